package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the an opening hour for a specific place.
 */
public class OpeningHoursModel implements Serializable{

    //This field is populated only in the "Places" response.
    @SerializedName("open_now")
    public boolean openNow = false;

    //This field is populated only in the "Places Details" response.
    @SerializedName("weekday_text")
    public List<Object> weekdayText = new ArrayList<>();
}
