// Stand-in for Google Play services' UiSettings (com.google.android.gms.maps): handles no gestures.
package com.google.android.gms.maps;

/** The map's gesture settings; there are no gestures to turn on or off. */
public final class UiSettings {
    UiSettings() {
    }

    /** Turns scroll, zoom, tilt and rotate gestures on or off together. */
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
