// Stand-in for Google Play services' map (com.google.android.gms.maps): keeps what the app gives it; draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map held by a SupportMapFragment. It keeps markers, lines, map type, traffic flag, camera
 * and listeners. The camera starts at (0, 0), zoom 2. Camera changes are applied at once (no
 * animation) and reported to the OnCameraChangeListener right away; a change made from inside
 * that listener is reported after the listener returns, as the real map never calls it
 * re-entrantly. The map does not report a camera change by itself (e.g. on first layout).
 *
 * Tests act out a user with getMarkers, getPolylines, Marker.showInfoWindow (tap on a marker),
 * clickInfoWindow, dragMarker and clickMap.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final ArrayDeque<CameraPosition> unreportedCameraChanges = new ArrayDeque<>();
    private boolean reportingCameraChanges;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new MapMarker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new MapPolyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes all markers (closing their info windows) and all lines. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** Same as moveCamera: the change is applied at once. */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Test-facing: the markers now on the map, in the order they were added (a copy). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Test-facing: the lines now on the map, in the order they were added (a copy). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /**
     * Test-facing: the user taps the marker's info window. Opens the window first if it is not
     * open (as tapping the marker would), then calls the OnInfoWindowClickListener.
     */
    public void clickInfoWindow(Marker marker) {
        requireOnMap(marker);
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * Test-facing: the user drags the marker to newPosition. Calls onMarkerDragStart, moves the
     * marker, then calls onMarkerDrag and onMarkerDragEnd. A marker that is not draggable stays
     * put and no listener is called, as on a real map.
     */
    public void dragMarker(Marker marker, LatLng newPosition) {
        requireOnMap(marker);
        if (!marker.isDraggable()) {
            return;
        }
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(newPosition);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
        }
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /**
     * Test-facing: the user taps the map (not a marker) at point. Closes any open info window, as
     * the real map does, then calls the OnMapClickListener.
     */
    public void clickMap(LatLng point) {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    private void requireOnMap(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map (removed or cleared?)");
        }
    }

    private void changeCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        unreportedCameraChanges.add(camera);
        if (reportingCameraChanges) {
            // Called from inside the listener: the loop below reports it once the listener returns.
            return;
        }
        reportingCameraChanges = true;
        try {
            while (!unreportedCameraChanges.isEmpty()) {
                CameraPosition position = unreportedCameraChanges.poll();
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                }
            }
        } finally {
            reportingCameraChanges = false;
            unreportedCameraChanges.clear();
        }
    }

    private final class MapMarker extends Marker {
        MapMarker(MarkerOptions options) {
            super(options);
        }

        @Override
        protected void onRemove() {
            markers.remove(this);
        }

        @Override
        protected View buildInfoWindow() {
            for (Marker other : markers) {
                if (other != this) {
                    other.hideInfoWindow();
                }
            }
            if (infoWindowAdapter == null) {
                return null;
            }
            View view = infoWindowAdapter.getInfoWindow(this);
            return view != null ? view : infoWindowAdapter.getInfoContents(this);
        }
    }

    private final class MapPolyline extends Polyline {
        MapPolyline(PolylineOptions options) {
            super(options);
        }

        @Override
        protected void onRemove() {
            polylines.remove(this);
        }
    }
}
