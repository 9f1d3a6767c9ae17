/*
 * Declares a Retrofit GET for driving directions from an origin to a destination string.
 */
package app.near_me.rest.service;

import app.near_me.rest.models.DirectionsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Direction API method declaration.
 */
public interface DirectionsService {

    /**
     * The sensor and mode values are fixed in the path, so only the two endpoints vary per call.
     */
    @GET("json?sensor=true&mode=driving")
    Call<DirectionsModel> getDirections(
            @Query("origin") String originString,
            @Query("destination") String destinationString
    );
}
