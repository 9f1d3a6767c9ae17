// Stand-in for Google Play services' Polyline (com.google.android.gms.maps.model): keeps its points and colour; draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a GoogleMap, made by GoogleMap.addPolyline; the owning map fills in onRemove. */
public class Polyline {
    private final List<LatLng> points;
    private final int color;
    private boolean removed;

    protected Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    /** Takes the line off its map. */
    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        onRemove();
    }

    /** Hook for the owning map: called once when the line is removed. */
    protected void onRemove() {
    }
}
