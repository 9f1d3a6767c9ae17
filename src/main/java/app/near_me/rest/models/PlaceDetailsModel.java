package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the Model used as a response for a Place Details request.
 */
public class PlaceDetailsModel {

    @SerializedName("html_attributions")
    public List<Object> htmlAttributions = new ArrayList<>();

    /**
     * Unannotated fields map by their Java name, so result and status must keep these names.
     */
    public PlaceDetailsResultModel result;

    public String status;


}
