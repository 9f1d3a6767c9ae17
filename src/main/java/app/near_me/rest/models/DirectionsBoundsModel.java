package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents the box (using bounds) that outlines a route of a direction.
 */
public class DirectionsBoundsModel {

    /**
     * Opposite corners of the route's box; each stays null when absent from the JSON.
     */
    @SerializedName("northeast")
    public DirectionsLocationModel northeast;
    @SerializedName("southwest")
    public DirectionsLocationModel southwest;

}
