package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents one place of a nearby or text search response.
 */
public class PlaceResultModel implements Serializable{

    public String name;

    //Nearby search results carry the vicinity, text search results the formatted address.
    public String vicinity;

    @SerializedName("formatted_address")
    public String formattedAddress;

    public String icon;

    @SerializedName("place_id")
    public String placeId;

    public GeometryModel geometry;

    public float rating = 0;

    /**
     * -1 stays when the JSON has no price_level, as in PlaceDetailsResultModel.
     */
    @SerializedName("price_level")
    public int priceLevel = -1;

    @SerializedName("opening_hours")
    public OpeningHoursModel openingHours;

    public List<String> types = new ArrayList<>();

    public List<PhotoModel> photos = new ArrayList<>();
}
