// Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model): a marker icon that is never drawn.
package com.google.android.gms.maps.model;

/** A marker icon, made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
