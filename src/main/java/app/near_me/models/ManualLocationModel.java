/*
 * Holds a location chosen by hand. isManual starts false, and location stays null until it is set.
 */
package app.near_me.models;

import com.google.android.gms.maps.model.LatLng;

public class ManualLocationModel {
    public boolean isManual = false;
    public LatLng location;

}
