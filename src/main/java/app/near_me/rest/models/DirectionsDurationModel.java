package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents the duration of the travel between two locations for a single directions step.
 */
public class DirectionsDurationModel {

    /**
     * Boxed Float, so a missing value reads as null, not 0.
     */
    @SerializedName("value")
    public Float value;

    @SerializedName("text")
    public String text;

}
