package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the Model to incapsulate the Opening hours details
 * for a location.
 */
public class OpeningHoursDetailsModel {

    /**
     * Stays false when the JSON has no open_now key.
     */
    @SerializedName("open_now")
    public boolean openNow = false;

    @SerializedName("weekday_text")
    public List<String> weekdayText = new ArrayList<>();

    /**
     * No SerializedName needed; the field name matches the JSON key.
     */
    public List<OpeningHoursDetailsPeriodModel> periods = new ArrayList<>();
}
