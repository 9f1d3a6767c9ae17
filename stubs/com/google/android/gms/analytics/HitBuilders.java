// Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics): builds hit maps as plain key/value pairs.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /** Builds a screen-view hit: {"&t": "screenview"}. */
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
