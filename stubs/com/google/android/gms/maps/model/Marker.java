// Stand-in for Google Play services' Marker (com.google.android.gms.maps.model): keeps its settings and info-window state; draws nothing.
package com.google.android.gms.maps.model;

import android.view.View;

/**
 * A marker on a GoogleMap, made by GoogleMap.addMarker. The map that owns it fills in the two
 * protected hooks (removal and building the info window).
 */
public class Marker {
    private LatLng position;
    private final String title;
    private final boolean draggable;
    private boolean removed;
    private boolean infoWindowShown;
    private View infoWindowView;

    protected Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Takes the marker off its map and closes its info window. */
    public void remove() {
        if (removed) {
            return;
        }
        hideInfoWindow();
        removed = true;
        onRemove();
    }

    /**
     * Opens this marker's info window, as tapping the marker does: any other open window on the
     * map closes, and the map's InfoWindowAdapter builds the view (getInfoWindow, then
     * getInfoContents if that returned null). Does nothing once the marker is removed.
     */
    public void showInfoWindow() {
        if (removed) {
            return;
        }
        infoWindowView = buildInfoWindow();
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * The view the InfoWindowAdapter built when the window was last opened; null while the window
     * is closed, or when there is no adapter or both adapter methods returned null (the real map
     * would then show its default window with the title). Not in the real API; for tests.
     */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** Hook for the owning map: called once when the marker is removed. */
    protected void onRemove() {
    }

    /** Hook for the owning map: builds the info window view (null for the default window). */
    protected View buildInfoWindow() {
        return null;
    }
}
