/*
 * Builds one shared Retrofit implementation of DirectionsService when the class is first loaded,
 * and get() returns it. Requests go through a plain OkHttpClient to the maps root plus
 * "directions/", and Gson turns the JSON responses into model objects.
 */
package app.near_me.rest;

import app.near_me.models.ConstantsModel;
import app.near_me.rest.service.DirectionsService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The type Directions rest client.
 */
public class DirectionsRestClient {
    private static DirectionsService REST_CLIENT;
    /**
     * Static fields are set in textual order, so this client exists before the static block below
     * hands it to Retrofit.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder().build();


    static {
        setupRestClientDirections();
    }

    private DirectionsRestClient() {
    }

    /**
     * Get directions service.
     *
     * @return the directions service
     */
    public static DirectionsService get() {
        return REST_CLIENT;
    }

    private static void setupRestClientDirections() {
        // Retrofit rejects a base URL that does not end in a slash and resolves relative endpoint
        // paths against it.
        String ROOT = ConstantsModel.MAPS_API_ROOT + "directions/";

        Retrofit builder = new Retrofit.Builder()
                .baseUrl(ROOT)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        REST_CLIENT = builder.create(DirectionsService.class);
    }
}
