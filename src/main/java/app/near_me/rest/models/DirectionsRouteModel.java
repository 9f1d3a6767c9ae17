/*
 * Holds one route of a directions response, plus a points list of map coordinates that the JSON
 * does not fill. The list stays empty after parsing until DirectionsModel.buildRoute decodes the
 * step polylines into it, and only for the first route.
 */
package app.near_me.rest.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a route of a direction.
 */
public class DirectionsRouteModel {
    @SerializedName("bounds")
    public DirectionsBoundsModel bounds;

    @SerializedName("copyrights")
    public String copyrights;

    @SerializedName("legs")
    public List<DirectionsLegModel> legs = new ArrayList<>();

    @SerializedName("overview_polyline")
    public DirectionsPolylineModel overviewPolyline;

    @SerializedName("summary")
    public String summary;

    //Google Maps points.
    @Expose
    public List<LatLng> points = new ArrayList<>();

}
