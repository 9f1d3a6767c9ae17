// Stand-in for Google Play services' BitmapDescriptorFactory (com.google.android.gms.maps.model): wraps the given source; loads nothing.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Makes marker icons. Nothing is loaded or decoded. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }
}
