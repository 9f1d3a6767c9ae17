package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the Model user for a response of a Places request.
 */
public class PlaceListModel implements Serializable{

    /**
     * Serializing this needs every PlaceResultModel in results to be Serializable as well.
     */
    @SerializedName("html_attributions")
    public List<Object> htmlAttributions = new ArrayList<>();

    /**
     * Null when the JSON has no next_page_token key.
     */
    @SerializedName("next_page_token")
    public String nextPageToken;

    @SerializedName("results")
    public List<PlaceResultModel> results = new ArrayList<>();

    @SerializedName("status")
    public String status;

}
