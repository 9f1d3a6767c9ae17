/*
 * Shows a route between two coordinates passed as intent extras: the current position, the target
 * position and a place name. onCreate reads the extras and wires the step list, and onResume asks
 * the map fragment for its map. The first time the map is ready, it stores the map, starts the
 * asynchronous directions request and adds both markers, putting each into a bounds builder. When
 * the response arrives, the route polyline is drawn, and the distance and duration summary and the
 * step list are filled. Camera fitting is deferred: a one-shot flag plus a one-pixel camera nudge
 * make the camera-change listener animate to the stored bounds.
 */
package app.near_me;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.near_me.models.ConstantsModel;
import app.near_me.models.Utils;
import app.near_me.rest.DirectionsRestClient;
import app.near_me.rest.models.DirectionsModel;
import app.near_me.rest.models.DirectionsStepModel;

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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectionsActivity extends AppCompatActivity {
    /**
     * Null until the first onMapReady; once set it also shows that the route and markers were
     * added, so later map callbacks return early.
     */
    private GoogleMap mapView;
    private LatLng currentLocation;
    private LatLng targetLocation;
    private String placeName;
    /**
     * Loaded from the default shared preferences in onCreate (true when never stored) and passed
     * to the distance formatter.
     */
    private boolean isMiles = true;
    /**
     * Holds only the two marker positions from showLocations; the camera-change listener builds
     * bounds from it.
     */
    private LatLngBounds.Builder builder;
    /**
     * The highlighted line of the tapped step; it is removed before a new one is drawn, so at most
     * one step is highlighted.
     */
    private Polyline stepPolyline;
    /**
     * One-shot request to fit the camera; drawPath and toggleDescription set it, and the
     * camera-change listener clears it after animating.
     */
    private boolean updateCameraPosition = false;
    private Tracker mGaTracker;
    private RelativeLayout banner;
    private TextView description;
    private ListView directionsList;
    private ImageView descriptionArrow;
    /**
     * The parsed directions response; it stays null until a successful reply, and the step click
     * handler checks this.
     */
    private DirectionsModel directions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directions);

        //get google analytics tracker
        NearByMeApplication application = (NearByMeApplication) getApplication();
        mGaTracker = application.getDefaultTracker();

        //admob
        banner = (RelativeLayout) findViewById(R.id.bannerLayout);

        //get views
        description = (TextView) findViewById(R.id.description);
        RelativeLayout descriptionLayout = (RelativeLayout) findViewById(R.id.route_description);
        descriptionArrow = (ImageView) findViewById(R.id.description_arrow);
        directionsList = (ListView) findViewById(R.id.directions_list);

        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to route, so an error crouton is shown and the rest of
        // the setup is skipped.
        if (extras == null) {
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            finish();
        } else {
            isMiles = getDefaults("isMiles");

            // Bundle.getDouble returns 0.0 for a missing key, so an absent coordinate becomes 0.
            double lat = extras.getDouble("lat");
            double lng = extras.getDouble("lng");
            double targetLat = extras.getDouble("target_lat");
            double targetLng = extras.getDouble("target_lng");
            placeName = extras.getString("place_name");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(placeName);
            currentLocation = new LatLng(lat, lng);
            targetLocation = new LatLng(targetLat, targetLng);
            builder = new LatLngBounds.Builder();

            descriptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDescription();
                }
            });

            directionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Checks each level of the response before reading the tapped step; only the
                    // first route's first leg is used, which matches the steps given to the list
                    // adapter.
                    if (directions != null
                            && directions.routes != null
                            && directions.routes.size() > 0
                            && directions.routes.get(0).legs != null
                            && directions.routes.get(0).legs.size() > 0
                            && directions.routes.get(0).legs.get(0).steps != null
                            && directions.routes.get(0).legs.get(0).steps.size() >= position
                            && directions.routes.get(0).legs.get(0).steps.get(position).polyline != null) {
                        if (stepPolyline != null) {
                            stepPolyline.remove();
                        }
                        if (mapView != null) {
                            // The step's points field is an encoded polyline string, and
                            // PolyUtil.decode expands it into the LatLng list drawn here.
                            List<LatLng> stepPoints = PolyUtil.decode(directions.routes.get(0).legs.get(0).steps.get(position).polyline.points);

                            PolylineOptions polyline = new PolylineOptions()
                                    .width(12)
                                    .color(ContextCompat.getColor(DirectionsActivity.this, R.color.blue))
                                    .addAll(stepPoints);
                            stepPolyline = mapView.addPolyline(polyline);

                            LatLng pos = new LatLng(directions.routes.get(0).legs.get(0).steps.get(position).startLocation.lat, directions.routes.get(0).legs.get(0).steps.get(position).startLocation.lng);
                            // moveCamera centres on the step's start at once, and animateCamera
                            // then zooms to level 15 around that centre.
                            mapView.moveCamera(CameraUpdateFactory.newLatLng(pos));
                            mapView.animateCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //send data to google analytics
        mGaTracker.setScreenName("/DirectionsActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        // The map is requested again on each resume. The first time it is ready it is stored, the
        // route request starts, and the markers are added.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Back on this screen the map is the same one and already holds the route.
                if (mapView != null) {
                    return;
                }
                // The map is stored before getDirectionsApi and showLocations run, because drawing
                // and marker placement do nothing while mapView is null.
                mapView = googleMap;
                getDirectionsApi();
                showLocations();
                // Every camera change checks the flag, and clearing it after starting the
                // animation keeps the camera changes caused by that animation from starting
                // another fit.
                mapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Move camera.
                        if (updateCameraPosition) {
                            CameraUpdate cu = CameraUpdateFactory
                                    .newLatLngBounds(builder.build(), 50);

                            mapView.animateCamera(cu);
                            updateCameraPosition = false;
                        }
                    }
                });
            }
        });

        //admob
        // One ad for the screen: the banner keeps it across resumes.
        if (banner.getChildCount() == 0) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.AdmobKey));
            adView.setAdSize(AdSize.SMART_BANNER);
            banner.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_places_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // While the step list is open, back closes it; only a press with the list hidden leaves
        // the screen.
        if (directionsList.getVisibility() == View.VISIBLE) {
            directionsList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Each map-type item switches between its own type and normal: from terrain, choosing
            // satellite goes to hybrid, and choosing satellite again returns to normal.
            case R.id.action_terrain:
                if (mapView != null) {
                    if (mapView.getMapType() != GoogleMap.MAP_TYPE_TERRAIN) {
                        mapView.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    } else {
                        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
                break;
            case R.id.action_satellite:
                if (mapView != null) {
                    if (mapView.getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
                        mapView.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else {
                        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
                break;
            case R.id.action_traffic:
                if (mapView != null) {
                    mapView.setTrafficEnabled(!mapView.isTrafficEnabled());
                }
                break;
            default:
                // Items not handled here, such as anything else in the inflated menu, fall through
                // to the superclass for its result.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    // get directions with Google Directions API
    private void getDirectionsApi() {
        // The origin and destination are sent as "lat,lng" text; for example 40.5 and -3.25 become
        // "40.5,-3.25".
        String origin = String.valueOf(currentLocation.latitude) + "," + String.valueOf(currentLocation.longitude);
        String destination = String.valueOf(targetLocation.latitude) + "," + String.valueOf(targetLocation.longitude);

        Call<DirectionsModel> call = DirectionsRestClient.get().getDirections(origin, destination);
        // enqueue runs the request in the background, and on Android Retrofit delivers the
        // callbacks on the main thread, which the view updates inside them need.
        call.enqueue(new Callback<DirectionsModel>() {
            @Override
            public void onResponse(Call<DirectionsModel> call, Response<DirectionsModel> response) {
                // A non-successful HTTP status is handled the same way as a transport failure in
                // onFailure: one network warning.
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    directions = response.body();
                    // buildRoute is called on the model before drawPath, which reads the first
                    // route's points list.
                    directions.buildRoute();
                    drawPath();
                    buildDescription();
                }
            }

            @Override
            public void onFailure(Call<DirectionsModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    // handle directions api failure
    private void handleApiFailure() {
        showCrouton(getString(R.string.NetworkError), ConstantsModel.WARNING);
    }

    // draw directions api response on map
    private void drawPath() {
        // Draws only when the first route has decoded points and the map exists; otherwise the map
        // shows just the markers.
        if (directions.routes != null
                && directions.routes.size() > 0
                && directions.routes.get(0) != null
                && directions.routes.get(0).points != null
                && directions.routes.get(0).points.size() > 0
                && mapView != null) {
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(11)
                    .color(ContextCompat.getColor(DirectionsActivity.this, R.color.accent_color))
                    .addAll(directions.routes.get(0).points);
            mapView.addPolyline(polylineOptions);
            //move camera
            updateCameraPosition = true;
            // Scrolling by one pixel fires the camera-change listener, which sees the flag that
            // was just set and animates to the marker bounds.
            mapView.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
        }
    }

    private void buildDescription() {
        if (directions.routes != null
                && directions.routes.size() > 0
                && directions.routes.get(0) != null
                && directions.routes.get(0).legs != null
                && directions.routes.get(0).legs.size() > 0) {
            // The text is the Distance label, a space and the formatted first-leg distance, then a
            // comma, the Duration label and the leg's duration text exactly as the API returned
            // it.
            String desc = getString(R.string.Distance);
            desc += " " + Utils.formatDistanceMeters(isMiles, directions.routes.get(0).legs.get(0).distance.value);
            desc += ", " + getString(R.string.Duration) + " ";
            desc += directions.routes.get(0).legs.get(0).duration.text;
            description.setText(desc);
            // The step list is filled only when the summary was, so it can rely on the first leg
            // being present.
            buildDirectionsList();
        }
    }

    // build directions instruction list
    private void buildDirectionsList() {
        // The adapter shows the first leg's steps in order, so a list position is also the step
        // index the click handler reads.
        DirectionsAdapter listAdapter = new DirectionsAdapter(this, R.layout.item_directions_row, directions.routes.get(0).legs.get(0).steps);
        directionsList.setAdapter(listAdapter);
    }

    // add the location points to the map
    private void showLocations() {
        if (mapView != null) {
            MarkerOptions currentMarker = new MarkerOptions()
                    .position(currentLocation)
                    .title(getString(R.string.CurrentLocation))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker));

            mapView.addMarker(currentMarker);
            // Every marker position goes into the builder so that the later camera fit shows both
            // endpoints.
            builder.include(currentMarker.getPosition());

            IconGenerator iconFactory = new IconGenerator(DirectionsActivity.this);
            iconFactory.setStyle(IconGenerator.STYLE_RED);

            // The target gets a red text bubble with the place name in place of a plain pin.
            addIcon(iconFactory, placeName, targetLocation);
            builder.include(targetLocation);
        }
    }

    //add a marker point
    private void addIcon(IconGenerator iconFactory, String text, LatLng position) {

        if (mapView != null) {
            MarkerOptions markerOptions = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                    position(position).
                    anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

            mapView.addMarker(markerOptions);
        }
    }

    /**
     * Hiding the list shows the up arrow, and showing it shows the down arrow; either way the
     * camera is then refitted through the same flag and nudge as drawPath.
     */
    private void toggleDescription() {
        if (directionsList.getVisibility() == View.VISIBLE) {
            directionsList.setVisibility(View.GONE);
            descriptionArrow.setImageResource(R.drawable.arrow_up_xsmall);
        } else {
            directionsList.setVisibility(View.VISIBLE);
            descriptionArrow.setImageResource(R.drawable.arrow_down_xsmall);
        }

        updateCameraPosition = true;
        if (mapView != null) {
            mapView.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
        }
    }

    /**
     * Returns the stored boolean for key, or true when the key has never been saved.
     */
    public boolean getDefaults(String key) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(key, true);
    }

    /**
     * display a crouton
     * 1 = success
     * 2 = danger
     * otherwise = warning
     *
     * @param msg
     * @param type
     */
    public void showCrouton(String msg, int type) {
        View croutonView;
        if (type == ConstantsModel.SUCCESS) {//success
            croutonView = getLayoutInflater().inflate(R.layout.crouton_success, null);
        } else if (type == ConstantsModel.DANGER) {//danger
            croutonView = getLayoutInflater().inflate(R.layout.crouton_danger, null);
        } else {//warning
            croutonView = getLayoutInflater().inflate(R.layout.crouton_warning, null);
        }
        // Each of the three crouton layouts must contain a TextView with the message id.
        TextView croutonTxt = (TextView) croutonView.findViewById(R.id.message);
        croutonTxt.setText(msg);
        Crouton.make(this, croutonView).show();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists route steps with their 1-based numbers, reusing row views through a tag holder.
     */
    class DirectionsAdapter extends ArrayAdapter<DirectionsStepModel> {
        private Context context;
        private List<DirectionsStepModel> data = null;

        public DirectionsAdapter(Context context, int layoutResourceId, List<DirectionsStepModel> data) {
            super(context, layoutResourceId, data);
            this.context = context;
            this.data = data;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            TextView direction;
            TextView directionCount;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated and its two TextViews are stored in a holder tag; a recycled
            // row reads them back from the tag instead of searching its views again.
            if (row == null) {
                row = inflater.inflate(R.layout.item_directions_row, null);
                direction = (TextView) row.findViewById(R.id.direction);
                directionCount = (TextView) row.findViewById(R.id.direction_count);
                //Associate the view holder to the list item.
                row.setTag(new DirectionViewHolder(direction, directionCount));
            } else {
                DirectionViewHolder viewHolder = (DirectionViewHolder) row.getTag();
                direction = viewHolder.direction;
                directionCount = viewHolder.directionCount;
            }

            // A null entry in the step list leaves the row's text as it is.
            if (data.get(position) != null) {
                // From API N the flagged fromHtml is used; older versions use the one-argument
                // form, which is deprecated from N on, hence the SuppressWarnings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    direction.setText(Html.fromHtml(data.get(position).htmlInstructions, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    direction.setText(Html.fromHtml(data.get(position).htmlInstructions));
                }
                // Numbering is 1-based: position 0 shows "1.".
                directionCount.setText(String.valueOf(position + 1) + ".");
            }

            return row;
        }

        private class DirectionViewHolder {
            public TextView direction;
            public TextView directionCount;

            public DirectionViewHolder(TextView direction, TextView directionCount) {
                this.direction = direction;
                this.directionCount = directionCount;
            }
        }
    }
}
