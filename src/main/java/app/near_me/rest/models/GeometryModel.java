package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class represents the location of a place.
 */
public class GeometryModel implements Serializable{

    /**
     * LocationModel must stay Serializable, or serializing this object throws
     * NotSerializableException.
     */
    @SerializedName("location")
    public LocationModel locationModel;

}
