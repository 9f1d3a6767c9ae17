package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a polyline for the points in a direction step.
 */
public class DirectionsPolylineModel {

    /**
     * Encoded polyline string; buildRoute turns it into LatLng points with PolyUtil.decode.
     */
    @SerializedName("points")
    public String points;

}
