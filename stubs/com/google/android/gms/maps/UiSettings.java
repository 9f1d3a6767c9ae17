// Stand-in for Google Play services' UiSettings (com.google.android.gms.maps): keeps the gesture flag; handles no gestures.
package com.google.android.gms.maps;

/** The map's gesture settings. All gestures start enabled. */
public final class UiSettings {
    private boolean gesturesEnabled = true;

    UiSettings() {
    }

    /** Turns scroll, zoom, tilt and rotate gestures on or off together. */
    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return gesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return gesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return gesturesEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return gesturesEnabled;
    }
}
