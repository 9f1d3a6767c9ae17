package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the photos of a place. This may contain more photos for the same location.
 */
public class PhotoModel implements Serializable{

    /**
     * Integer, not int, so a missing dimension reads as null. Every field type must stay
     * Serializable for this class to serialize.
     */
    @SerializedName("height")
    public Integer height;

    @SerializedName("width")
    public Integer width;

    @SerializedName("html_attributions")
    public List<String> htmlAttributions = new ArrayList<>();

    @SerializedName("photo_reference")
    public String photoReference;

}
