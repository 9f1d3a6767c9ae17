package app.near_me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.near_me.models.ConstantsModel;
import app.near_me.models.PlaceSearchModel;
import app.near_me.models.Utils;
import app.near_me.rest.PlacesRestClient;
import app.near_me.rest.models.PlaceListModel;
import app.near_me.rest.models.PlaceResultModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Plots the places of one category (hotels, restaurants, cafes, bars) around a place, nearest
 * first, together with the place itself and the current location. Opened from
 * PlaceDetailsActivity.findNearby. Markers, info windows, camera fit and map menu are shared with
 * PlacesMapActivity.
 */
public class NearbyMapActivity extends AppCompatActivity {
    private List<PlaceSearchModel> placesList;
    private GoogleMap mapView;
    private ImageLoader imageLoader;
    private LatLng currentLocation;
    private LatLng targetLocation;
    private String placeName;
    private LatLngBounds.Builder builder;
    private RelativeLayout banner;
    private Tracker mGaTracker;
    private Call<PlaceListModel> call;
    // Set once the search has answered, successfully or not.
    private boolean searchDone = false;
    // Set once the markers are on the map, so they are added only once.
    private boolean pointsAdded = false;

    /**
     * Same width PlaceSearchActivity asks for the photos of its normal rows.
     */
    private static final int IMAGE_WIDTH = 160;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_map);
        // Get tracker.
        NearByMeApplication application = (NearByMeApplication) getApplication();
        mGaTracker = application.getDefaultTracker();
        banner = (RelativeLayout) findViewById(R.id.bannerLayout);
        imageLoader = ImageLoader.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every extra findNearby sends is required, except is_type: without it the category is
        // searched as a keyword.
        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.containsKey("place_name") || !extras.containsKey("display_name")
                || !extras.containsKey("lat") || !extras.containsKey("lng")
                || !extras.containsKey("target_lat") || !extras.containsKey("target_lng")
                || extras.getString("category") == null || extras.getString("category").length() == 0) {
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            finish();
        }
        else {
            getSupportActionBar().setTitle(extras.getString("display_name"));
            // A null name would break the info-window handlers, which read every marker title.
            placeName = extras.getString("place_name", "");
            currentLocation = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            targetLocation = new LatLng(extras.getDouble("target_lat"), extras.getDouble("target_lng"));
            placesList = new ArrayList<>();
            builder = new LatLngBounds.Builder();
            searchNearby(extras.getString("category"), extras.getBoolean("is_type", false));
        }
    }
    @Override
    public void onResume() {
        SupportMapFragment mapFragment =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Back from the details screen the map is the same one and already holds the
                // markers.
                if(mapView == null){
                    mapView = googleMap;
                    showPoints();
                }
            }
        });
        // One ad for the screen: the banner keeps it across resumes.
        if (banner.getChildCount() == 0) {
            //Load the ad.
            AdView mAdView = new AdView(this);
            //Set your ad unit id.
            mAdView.setAdUnitId(getString(R.string.AdmobKey));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            //Add this ad to the banner layout.
            banner.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // A reply after the screen is gone has nothing left to show.
        if(call != null){
            call.cancel();
        }
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_places_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            //This is the id for back button.
            onBackPressed();
            return true;
        }
        // Terrain, satellite and traffic work as on the search results map.
        return PlacesMapActivity.onMapMenuItemSelected(mapView, id) || super.onOptionsItemSelected(item);
    }
    @Override
    public void onStart() {
        super.onStart();
        mGaTracker.setScreenName("/NearbyMapActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Asks for the places of category around the target, ranked by distance, as a type or as a
     * keyword.
     */
    private void searchNearby(String category, boolean isType){
        String location = targetLocation.latitude + "," + targetLocation.longitude;
        if(isType){
            call = PlacesRestClient.get().nearbyTypesRankBy(category, location, "distance");
        }else{
            call = PlacesRestClient.get().nearbyKeywordRankBy(category, location, "distance");
        }
        call.enqueue(new retrofit2.Callback<PlaceListModel>() {
            @Override
            public void onResponse(Call<PlaceListModel> call, Response<PlaceListModel> response) {
                if(!response.isSuccessful()){
                    handleApiFailure();
                }else if(response.body() == null){
                    showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
                    searchDone = true;
                    showPoints();
                }else{
                    // Any status without results, ZERO_RESULTS included, leaves only the place
                    // and the current location on the map.
                    parseModel(response.body().results);
                    searchDone = true;
                    showPoints();
                }
            }

            @Override
            public void onFailure(Call<PlaceListModel> call, Throwable t) {
                if(!call.isCanceled()){
                    handleApiFailure();
                }
            }
        });
    }
    /**
     * The place and the current location are still shown after a failed search.
     */
    private void handleApiFailure(){
        showCrouton(getString(R.string.NetworkError), ConstantsModel.WARNING);
        searchDone = true;
        showPoints();
    }
    /**
     * Builds the models the shared info window reads, as PlaceSearchActivity.parseModel does for
     * nearby results. The order of the response, nearest first, is kept.
     */
    private void parseModel(List<PlaceResultModel> places){
        for(PlaceResultModel item : places){
            PlaceSearchModel obj = new PlaceSearchModel(item.name, item.vicinity, item.icon, item.placeId,
                    item.geometry.locationModel.lat, item.geometry.locationModel.lng);
            obj.rating = item.rating;
            obj.priceLevel = item.priceLevel;
            obj.isOpen = (item.openingHours != null) && (item.openingHours.openNow);
            obj.types.addAll(item.types);
            if(item.photos != null && item.photos.size() > 0){
                obj.image = Utils.getImageUrlWidth(this, item.photos.get(0).photoReference, IMAGE_WIDTH);
            }
            placesList.add(obj);
        }
    }
    /**
     * Runs once both the map and the search answer are in, whichever comes last. Markers are
     * added before the camera listener is set, so builder holds every point before bounds are
     * built.
     */
    private void showPoints(){
        if(mapView == null || !searchDone || pointsAdded){
            return;
        }
        pointsAdded = true;
        // A map_pin for each result (titled with its placeId) and the current location.
        PlacesMapActivity.addMapViewPoints(this, mapView, builder, placesList, currentLocation);
        // The place itself, as DirectionsActivity shows it. Its title matches no result, so its
        // info window shows just the name and tapping it does nothing.
        IconGenerator iconFactory = new IconGenerator(NearbyMapActivity.this);
        iconFactory.setStyle(IconGenerator.STYLE_RED);
        MarkerOptions targetMarker = new MarkerOptions().position(targetLocation).title(placeName)
                .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(placeName)))
                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        mapView.addMarker(targetMarker);
        builder.include(targetLocation);
        PlacesMapActivity.setUpMapListeners(this, mapView, builder, placesList, currentLocation, imageLoader);
        // The map's first camera change may be over before the answer came, so a one pixel
        // scroll triggers the fit, as DirectionsActivity does.
        mapView.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
    }
    public void showCrouton(String msg, int type){
        View croutonView;
        if(type == ConstantsModel.SUCCESS){
            croutonView = getLayoutInflater().inflate(R.layout.crouton_success, null);
        }else if(type == ConstantsModel.DANGER){
            croutonView = getLayoutInflater().inflate(R.layout.crouton_danger, null);
        }else{
            croutonView = getLayoutInflater().inflate(R.layout.crouton_warning, null);
        }
        TextView croutonTxt = (TextView)croutonView.findViewById(R.id.message);
        croutonTxt.setText(msg);
        Crouton.make(this, croutonView).show();
    }
}
