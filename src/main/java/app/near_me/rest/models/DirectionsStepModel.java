/*
 * Holds one step of a leg as parsed by Gson: its distance, duration, endpoints, HTML instructions,
 * maneuver and travel mode.
 */
package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a single step of a Directions leg.
 */
public class DirectionsStepModel {
    @SerializedName("distance")
    public DirectionsDistanceModel distance;

    @SerializedName("duration")
    public DirectionsDurationModel duration;

    @SerializedName("end_location")
    public DirectionsLocationModel endLocation;

    @SerializedName("html_instructions")
    public String htmlInstructions;

    //Maneuver for this step.
    @SerializedName("maneuver")
    public String maneuver;

    /**
     * This is null when the JSON omits it, and DirectionsModel.buildRoute skips such steps.
     * Otherwise it decodes the encoded points into the route's map coordinates.
     */
    @SerializedName("polyline")
    public DirectionsPolylineModel polyline;

    @SerializedName("start_location")
    public DirectionsLocationModel startLocation;

    @SerializedName("travel_mode")
    public String travelMode;


}
