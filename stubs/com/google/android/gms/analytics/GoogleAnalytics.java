// Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

/** Entry point for trackers. Keeps no state and contacts nothing. */
public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** A new tracker for trackingId. */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
