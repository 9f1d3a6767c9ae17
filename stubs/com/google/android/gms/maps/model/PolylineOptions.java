// Stand-in for Google Play services' PolylineOptions (com.google.android.gms.maps.model): a plain builder of line settings.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Settings for GoogleMap.addPolyline. The colour defaults to black, as in the real API. */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
