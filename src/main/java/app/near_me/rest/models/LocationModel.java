package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class represents the latitude and longitude details for a place.
 */
public class LocationModel implements Serializable {

    /**
     * Boxed Doubles, so a missing coordinate reads as null, not 0.0.
     */
    @SerializedName("lat")
    public Double lat;

    @SerializedName("lng")
    public Double lng;

}
