/*
 * Holds a whole directions response, and buildRoute turns the step polylines of the first route's
 * first leg into map points. Callers run buildRoute after parsing, and until then
 * routes.get(0).points stays empty.
 */
package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the Model for a general directions request.
 */
public class DirectionsModel {

    @SerializedName("geocoded_waypoints")
    public List<DirectionsGeocodedWaypointModel> geocodedWaypoints = new ArrayList<>();

    @SerializedName("routes")
    public List<DirectionsRouteModel> routes = new ArrayList<>();

    @SerializedName("status")
    public String status;


    /**
     * Fills the points object of a route.
     */
    public void buildRoute(){
        if (routes != null && routes.size() > 0
                && routes.get(0).legs != null && routes.get(0).legs.size() > 0
                && routes.get(0).legs.get(0).steps != null && routes.get(0).legs.get(0).steps.size() > 0)
            for (int i = 0; i < routes.get(0).legs.get(0).steps.size(); i++){
                // Steps without a polyline are skipped. Decoded points are appended in step order
                // and never cleared, so calling buildRoute again repeats them.
                if (routes.get(0).legs.get(0).steps.get(i).polyline != null)
                    routes.get(0).points.addAll(PolyUtil.decode(routes.get(0).legs.get(0).steps.get(i).polyline.points));
            }
    }
}
