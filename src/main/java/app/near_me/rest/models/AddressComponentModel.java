package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents one component of a place's address.
 */
public class AddressComponentModel {

    @SerializedName("long_name")
    public String longName;

    @SerializedName("short_name")
    public String shortName;

    public List<String> types = new ArrayList<>();
}
