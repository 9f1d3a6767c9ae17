/*
 * Builds one shared Retrofit PlacesService when the class loads, and get() returns it. Unlike the
 * directions client, its OkHttpClient carries a PlacesServiceInterceptor built with the Places
 * key, so each call made through the service passes through that interceptor. Gson parses the
 * responses, and the base URL is the maps root plus "place/".
 */
package app.near_me.rest;

import app.near_me.models.ConstantsModel;
import app.near_me.rest.service.PlacesService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The type Places rest client.
 */
public class PlacesRestClient {

    private static final String ROOT = ConstantsModel.MAPS_API_ROOT + "place/";
    private static PlacesService REST_CLIENT;
    private static final String PLACES_API_KEY = "YOUR_PLACES_API_KEY";
    private static OkHttpClient okHttpClient;


    static {
        // The interceptor and client must be created before setupRestClientPlaces runs, because
        // Retrofit takes the client at build time.
        PlacesServiceInterceptor serviceInterceptor = new PlacesServiceInterceptor(PLACES_API_KEY);
        okHttpClient = new OkHttpClient.Builder().addInterceptor(serviceInterceptor).build();
        setupRestClientPlaces();
    }

    private PlacesRestClient() {
    }

    /**
     * Get places service.
     *
     * @return the places service
     */
    public static PlacesService get() {
        return REST_CLIENT;
    }

    private static void setupRestClientPlaces() {
        Retrofit builder = new Retrofit.Builder()
                .baseUrl(ROOT)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        REST_CLIENT = builder.create(PlacesService.class);
    }
}
