// Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model): remembers what the icon was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker icon. Made by BitmapDescriptorFactory; keeps its source so tests can check it. */
public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id given to fromResource, or 0 if made another way. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap given to fromBitmap, or null if made another way. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
