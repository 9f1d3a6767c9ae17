// Stand-in for Google Play services' CameraPosition (com.google.android.gms.maps.model): a plain value of where the camera looks.
package com.google.android.gms.maps.model;

/** Where the map's camera points: its target and zoom. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
