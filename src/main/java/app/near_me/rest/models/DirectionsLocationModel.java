package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents the latitude and longitude of the location of a single step of a direction.
 */
public class DirectionsLocationModel {

    /**
     * Boxed Doubles, so a missing coordinate reads as null, not 0.0.
     */
    @SerializedName("lat")
    public Double lat;

    @SerializedName("lng")
    public Double lng;

}
