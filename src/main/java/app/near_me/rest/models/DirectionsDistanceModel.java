package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents the distance between two locations for a single directions step.
 */
public class DirectionsDistanceModel {

    /**
     * Boxed Float, so a missing value reads as null, not 0.
     */
    @SerializedName("value")
    public Float value;

    @SerializedName("text")
    public String text;

}
