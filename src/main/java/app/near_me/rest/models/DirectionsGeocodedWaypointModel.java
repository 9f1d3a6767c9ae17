package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the geocoding of a directions request's origin or destination.
 */
public class DirectionsGeocodedWaypointModel {

    @SerializedName("geocoder_status")
    public String geocoderStatus;

    @SerializedName("place_id")
    public String placeId;

    public List<String> types = new ArrayList<>();
}
