package app.near_me.rest;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the API key to every Places request as the query parameter key.
 */
public class PlacesServiceInterceptor implements Interceptor {

    private final String apiKey;

    public PlacesServiceInterceptor(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url().newBuilder().addQueryParameter("key", apiKey).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
