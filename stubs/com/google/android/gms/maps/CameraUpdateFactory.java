// Stand-in for Google Play services' CameraUpdateFactory (com.google.android.gms.maps): makes plain camera changes; no projection or screen size involved.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes CameraUpdates. */
public final class CameraUpdateFactory {
    // scrollBy moves the target 0.00001 degrees per pixel, whatever the zoom.
    private static final double DEGREES_PER_PIXEL = 0.00001;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(c -> new CameraPosition(latLng, c.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(c -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(c -> new CameraPosition(c.target, zoom));
    }

    /**
     * Moves the target by 0.00001 degrees per pixel, whatever the zoom: x pixels to the east
     * (longitude grows), y pixels to the south (latitude shrinks). scrollBy(1, 1) from (10, 20)
     * gives (9.99999, 20.00001).
     */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(c -> new CameraPosition(
                new LatLng(c.target.latitude - yPixel * DEGREES_PER_PIXEL,
                        c.target.longitude + xPixel * DEGREES_PER_PIXEL),
                c.zoom));
    }

    /** Centres the camera on the bounds' centre; the zoom and padding are left alone. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        return new CameraUpdate(c -> new CameraPosition(bounds.getCenter(), c.zoom));
    }
}
