/*
 * Shows search results on a Google map next to the user's location, and opens PlaceDetailsActivity
 * when a place's info window is tapped. onCreate reads the Parcelable list "allPlacesObject" (an
 * empty list if absent) and "lat"/"lng" into currentLocation; with no extras at all it shows an
 * error and finishes. Each onResume asks the map fragment for its map, and only the first delivery
 * is stored in mapView and passed to the static helpers. Those helpers add the markers, collect
 * every marker position in builder so the camera can fit them once, and install the info window
 * adapter and click listener. Marker titles carry the placeId, which is how both listeners find
 * the place again.
 */
package app.near_me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.near_me.models.ConstantsModel;
import app.near_me.models.PlaceSearchModel;
import app.near_me.models.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

public class PlacesMapActivity extends AppCompatActivity{
    /**
     * Set in onCreate and never null after it; entries from the intent may themselves be null.
     */
    private List<PlaceSearchModel> placesList;
    /**
     * Null until the first onMapReady. Its being non-null is also what stops markers from being
     * added twice.
     */
    private GoogleMap mapView;
    private ImageLoader imageLoader;
    private LatLng currentLocation;
    /**
     * Collects every marker position; it is built only once the camera first changes.
     */
    private LatLngBounds.Builder builder;
    private RelativeLayout banner;
    private Tracker mGaTracker;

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
        getSupportActionBar().setTitle(getString(R.string.SearchResult));

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            finish();
        }
        else {
            // With no list in the intent, only the current-location marker is drawn.
            placesList = getIntent().getParcelableArrayListExtra("allPlacesObject");
            if (placesList == null) {
                placesList = new ArrayList<>();
            }
            // Bundle.getDouble returns 0.0 for a missing key, so a missing coordinate places the
            // current marker at 0 latitude or 0 longitude.
            double lat = extras.getDouble("lat");
            double lng = extras.getDouble("lng");
            currentLocation = new LatLng(lat, lng);
            builder = new LatLngBounds.Builder();
        }
    }
    @Override
    public void onResume() {
        // getMapAsync delivers the map on the main thread, and this request is repeated on every
        // resume.
        SupportMapFragment mapFragment =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Back from the details screen the map is the same one and already holds the
                // markers.
                if(mapView == null){
                    mapView = googleMap;
                    // The map is stored before the callback runs, because onMapReadyCallback reads
                    // mapView.
                    onMapReadyCallback();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_places_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                //This is the id for back button.
                onBackPressed();
                return true;
            }
            default:
                // Ids the map helper does not know make it return false, so they fall through to
                // the superclass.
                return onMapMenuItemSelected(mapView, id) || super.onOptionsItemSelected(item);
        }
    }
    /**
     * Handles the map items of menu_places_map (terrain, satellite, traffic) on mapView, which may
     * still be null. Returns false for any other item. Shared with NearbyMapActivity.
     */
    static boolean onMapMenuItemSelected(GoogleMap mapView, int id) {
        switch (id) {
            // Toggles the map type: from normal or hybrid it switches to terrain, and from terrain
            // it goes back to normal. The satellite item works the same way with hybrid.
            case R.id.action_terrain: {
                if(mapView != null){
                    if(mapView.getMapType() != GoogleMap.MAP_TYPE_TERRAIN){
                        mapView.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }else{
                        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
                // The item counts as handled even when the map is not ready yet; the tap then does
                // nothing.
                break;
            }
            case R.id.action_satellite: {
                if(mapView != null){
                    if(mapView.getMapType() != GoogleMap.MAP_TYPE_HYBRID){
                        mapView.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }else{
                        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
                break;
            }
            case R.id.action_traffic: {
                if(mapView != null){
                    // Flips traffic on or off.
                    mapView.setTrafficEnabled(!mapView.isTrafficEnabled());
                }
                break;
            }
            default:
                return false;
        }
        // Reached only by the three map items.
        return true;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The name is set before send so the hit is recorded under this path. Because this runs on
        // every onStart, each return to the screen counts as a new view.
        mGaTracker.setScreenName("/PlacesMapActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Runs only after the map arrives, using builder, placesList and currentLocation as set in
     * onCreate.
     */
    private void onMapReadyCallback(){
        if(mapView != null){
            // Points go in before the listeners, so builder already holds every position when the
            // camera listener first fires.
            addMapViewPoints(this, mapView, builder, placesList, currentLocation);
            setUpMapListeners(this, mapView, builder, placesList, currentLocation, imageLoader);
        }
    }
    /**
     * Fits the camera once to the points in builder, fills the info windows from placesList and
     * opens PlaceDetailsActivity (with currentLocation as lat / lng) for a tapped place's window.
     * Place markers must carry their placeId as the title; markers with any other title keep the
     * default window and do nothing when tapped. Shared with NearbyMapActivity.
     */
    static void setUpMapListeners(final AppCompatActivity activity, final GoogleMap mapView, final LatLngBounds.Builder builder,
            final List<PlaceSearchModel> placesList, final LatLng currentLocation, final ImageLoader imageLoader){
        if(mapView != null){
            // The first camera change fires this listener. The listener then removes itself, so
            // later pans and zooms by the user are not snapped back.
            mapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Fit all markers once, then stop listening.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
                    mapView.animateCamera(cu);
                    mapView.setOnCameraChangeListener(null);
                }
            });
            mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Matched with contains, so any title that includes the current-location
                    // string is ignored.
                    if(marker.getTitle().contains(activity.getString(R.string.CurrentLocation))){
                        return;
                    }
                    PlaceSearchModel place = null;
                    final int resultSize = placesList.size();
                    // Linear search by placeId; if two places share an id, the first one in the
                    // list wins.
                    for(int i=0; i < resultSize; i++){
                        if(placesList.get(i) != null && placesList.get(i).getPlaceId() != null) {
                            if (placesList.get(i).getPlaceId().contentEquals(marker.getTitle())) {
                                place = placesList.get(i);
                                break;
                            }
                        }
                    }
                    // A marker with no matching place opens nothing.
                    if(place == null || place.getPlaceId() == null){
                        return;
                    }
                    Intent intent = new Intent(activity, PlaceDetailsActivity.class);
                    intent.putExtra("place_id", place.getPlaceId());
                    // Passes the user's location, not the tapped place's coordinates.
                    intent.putExtra("lat", currentLocation.latitude);
                    intent.putExtra("lng", currentLocation.longitude);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            mapView.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null here keeps the default window frame, and getInfoContents
                    // supplies only the body.
                    return null;
                }
                @Override
                public View getInfoContents(Marker marker) {
                    // Returning null gives the current-location marker the default window showing
                    // just its title.
                    if(marker.getTitle().contentEquals(activity.getString(R.string.CurrentLocation))) {
                        return null;
                    }
                    View v = activity.getLayoutInflater().inflate(R.layout.info_window_places_map, null);
                    TextView name = (TextView) v.findViewById(R.id.name);
                    TextView address = (TextView) v.findViewById(R.id.address);
                    ImageView icon = (ImageView) v.findViewById(R.id.icon);
                    RatingBar rating = (RatingBar) v.findViewById(R.id.rating);
                    LinearLayout extraDetails = (LinearLayout) v.findViewById(R.id.extra_details);
                    TextView priceLevel = (TextView) v.findViewById(R.id.price_level);
                    TextView isOpen = (TextView) v.findViewById(R.id.is_open);
                    PlaceSearchModel place = null;
                    for(int i = 0; i < placesList.size(); i++){
                        if(placesList.get(i).getPlaceId() != null
                                && placesList.get(i).getPlaceId().contentEquals(marker.getTitle())){
                            place = placesList.get(i);
                            break;
                        }
                    }
                    // A marker with no matching place also falls back to the default window.
                    if(place == null) {
                        return null;
                    }
                    name.setText(place.getName());
                    rating.setRating(place.rating);
                    // An empty address leaves the layout's default text in place.
                    if(place.getAddress() != null && place.getAddress().length() > 0){
                        address.setText(place.getAddress());
                    }
                    String imageUrl;
                    // The place's own image is used first, and the category icon only when it has
                    // none.
                    if(place.image != null && place.image.length() > 0) {
                        imageUrl = place.image;
                    }else {
                        imageUrl = place.getIcon();
                    }
                    imageLoader.displayImage(imageUrl, icon);
                    // A priceLevel of -1 means no price. The extra row appears if there is a price
                    // or the place is open, and each part inside it is shown only when it applies.
                    if(place.priceLevel != -1 || place.isOpen) {
                        extraDetails.setVisibility(LinearLayout.VISIBLE);
                        if (place.priceLevel != -1) {
                            priceLevel.setText(Utils.calcPriceLevel(place.priceLevel));
                            priceLevel.setVisibility(TextView.VISIBLE);
                        } else {
                            priceLevel.setVisibility(TextView.GONE);
                        }
                        if(place.isOpen) {
                            isOpen.setVisibility(TextView.VISIBLE);
                        }else {
                            isOpen.setVisibility(TextView.GONE);
                        }
                    }else {
                        extraDetails.setVisibility(LinearLayout.GONE);
                    }
                    return v;
                }
            });
        }
    }
    /**
     * Adds a map_pin marker for each place and the current location marker, and includes them in
     * builder. Shared with NearbyMapActivity.
     */
    static void addMapViewPoints(AppCompatActivity activity, GoogleMap mapView, LatLngBounds.Builder builder,
            List<PlaceSearchModel> placesList, LatLng currentLocation){
        for(PlaceSearchModel place: placesList){
            // A place whose lat or lng equals Double.MIN_VALUE gets no marker and stays out of the
            // bounds.
            if(place != null && place.getLat() != Double.MIN_VALUE && place.getLng() != Double.MIN_VALUE){
                LatLng pos = new LatLng(place.getLat(), place.getLng());
                // The title holds the placeId, the key both listeners use to look up the place.
                MarkerOptions marker = new MarkerOptions().position(pos).title(place.getPlaceId())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin));
                mapView.addMarker(marker);
                builder.include(marker.getPosition());
            }
        }
        // This marker is always added, so builder has at least one point. Because of that,
        // builder.build() in the camera listener has something to enclose even when the list is
        // empty.
        MarkerOptions currentMarker = new MarkerOptions().position(currentLocation).title(activity.getString(R.string.CurrentLocation))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker));
        mapView.addMarker(currentMarker);
        builder.include(currentMarker.getPosition());
    }
    /**
     * SUCCESS and DANGER have their own layouts, and any other type gets the warning layout. The
     * message is written into R.id.message, and the crouton is shown on this activity.
     */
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
