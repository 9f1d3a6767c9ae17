/*
 * Declares Retrofit GET calls for nearby, text and detail place searches, each returning a Call
 * that sends nothing until the caller executes or enqueues it. Nearby and text searches parse into
 * PlaceListModel, details into PlaceDetailsModel, and the next-page variants send only a page
 * token instead of the original search parameters.
 */
package app.near_me.rest.service;

import app.near_me.rest.models.PlaceDetailsModel;
import app.near_me.rest.models.PlaceListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Places API method declaration.
 */
public interface PlacesService {

    // Geo search with place types: radius or rankby.

    @GET("nearbysearch/json?sensor=true")
    Call<PlaceListModel> nearbyTypesRadius(@Query("type") String typesString, @Query("location") String locationString, @Query("radius") String radiusString);

    /**
     * Sends rankby in place of radius, passing the string as given.
     */
    @GET("nearbysearch/json?sensor=true")
    Call<PlaceListModel> nearbyTypesRankBy(@Query("type") String typesString, @Query("location") String locationString, @Query("rankby") String rankbyString);

    // Geo search with a keyword.

    @GET("nearbysearch/json?sensor=true")
    Call<PlaceListModel> nearbyKeywordRadius(@Query("keyword") String keywordString, @Query("location") String locationString, @Query("radius") String radiusString);

    /**
     * Pairs the keyword with rankby rather than a radius.
     */
    @GET("nearbysearch/json?sensor=true")
    Call<PlaceListModel> nearbyKeywordRankBy(@Query("keyword") String keywordString, @Query("location") String locationString, @Query("rankby") String rankbyString);

    /**
     * Has no type or keyword filter, so only location and radius narrow the results.
     */
    @GET("nearbysearch/json?sensor=true")
    Call<PlaceListModel> nearbyGeneralRadius(@Query("location") String locationString, @Query("radius") String radiusString);

    // Next page of a Geo search.

    @GET("nearbysearch/json?sensor=true")
    Call<PlaceListModel> nearbyNextPage(@Query("pagetoken")String nextPage);

    // Text

    @GET("textsearch/json?sensor=true")
    Call<PlaceListModel> textSearch(@Query("query") String queryString, @Query("location") String locationString, @Query("radius") String radiusString);

    /**
     * Sends only the page token, so query, location and radius are not repeated here.
     */
    @GET("textsearch/json?sensor=true")
    Call<PlaceListModel> textSearchNextPage(@Query("pagetoken")String nextPage);

    // Details

    @GET("details/json?sensor=true")
    Call<PlaceDetailsModel> placeDetails(@Query("placeid") String placeId);
}
