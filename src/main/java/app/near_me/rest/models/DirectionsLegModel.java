/*
 * Holds one leg of a directions route as parsed by Gson, with its endpoints, totals and ordered
 * steps.
 */
package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a leg of a direction.
 */
public class DirectionsLegModel {
    @SerializedName("distance")
    public DirectionsDistanceModel distance;

    @SerializedName("duration")
    public DirectionsDurationModel duration;

    @SerializedName("end_address")
    public String endAddress;

    @SerializedName("end_location")
    public DirectionsLocationModel endLocation;

    @SerializedName("start_address")
    public String startAddress;

    @SerializedName("start_location")
    public DirectionsLocationModel startLocation;

    /**
     * Gson replaces this empty default with the parsed array, or with null when the JSON gives
     * null, which is why DirectionsModel.buildRoute checks it.
     */
    @SerializedName("steps")
    public List<DirectionsStepModel> steps = new ArrayList<>();

    @SerializedName("via_waypoint")
    public List<Object> viaWaypoint = new ArrayList<>();

}
