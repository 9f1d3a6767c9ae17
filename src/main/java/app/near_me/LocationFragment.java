/*
 * Lets the user choose a location on a map and save it for the rest of the app. A location can
 * arrive as a sticky Location event, come from an address search, or come from dragging the pin.
 * Events and searches both set currentLocation and draw the pin through addMapMarker. A search
 * fills the street label itself, while an event starts a reverse-geocoding task that fills it. The
 * map arrives asynchronously after onResume, so every map step checks mapView for null, and saving
 * posts sticky events that come back to this fragment through onEvent.
 */
package app.near_me;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.near_me.models.ManualLocationModel;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationFragment extends Fragment {
    private GoogleMap mapView;
    private EditText searchAddress;
    private TextView streetNameTxt;
    private ImageView locationIcon;
    /**
     * The point shown by the pin and saved by the save action; set by Location events, address
     * searches and pin drags.
     */
    private LatLng currentLocation;
    private RelativeLayout banner;
    /**
     * The Location that GeoCodeLocation reverse-geocodes; set by Location events and rebuilt from
     * currentLocation on save.
     */
    private Location currentLoc;
    private Geocoder geocoder;
    /**
     * Set in onAttach only when the context is an Activity; GeoCodeLocation passes it to
     * Utils.getStreetName from its background thread.
     */
    private Activity mActivity;
    private MarkerOptions currentLocMarker;
    private Tracker mGaTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);

        NearByMeApplication application = (NearByMeApplication) getActivity().getApplication();
        mGaTracker = application.getDefaultTracker();

        banner =(RelativeLayout) view.findViewById(R.id.bannerLayout);

        streetNameTxt =(TextView) view.findViewById(R.id.street_name);
        searchAddress = (EditText) view.findViewById(R.id.address);
        RelativeLayout search =(RelativeLayout) view.findViewById(R.id.searchB);
        locationIcon = (ImageView) view.findViewById(R.id.location_icon);

        // Without this, onCreateOptionsMenu is not called for this fragment, so the save and
        // map-type actions would not appear.
        setHasOptionsMenu(true);
        geocoder = new Geocoder(getActivity());

        // The search button and the keyboard action below start the same forward-geocoding task;
        // each press creates a new task instance, since an AsyncTask can execute only once.
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new GetLocationFromAddress().execute();
            }
        });
        searchAddress.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // A lookup starts only when the field's IME action label is "Search";
                        // returning false otherwise leaves the key event to default handling.
                        if (searchAddress.getImeActionLabel().equals("Search")) {
                            new GetLocationFromAddress().execute();
                            handled = true;
                        }
                        return handled;
                    }
                });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One ad for the screen: the banner keeps it across resumes.
        if (banner.getChildCount() == 0) {
            AdView adView = new AdView(getActivity());
            adView.setAdUnitId(getString(R.string.AdmobKey));
            adView.setAdSize(AdSize.SMART_BANNER);
            banner.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // getMapAsync runs on every resume, so onMapReady can fire more than once; each call
        // reassigns mapView and reinstalls the listeners in onMapInitialized.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapView = googleMap;
                onMapInitialized();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids a second registration, which EventBus rejects with an exception;
        // registering also delivers the latest sticky Location to onEvent right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A screen view is sent each time the fragment starts.
        mGaTracker.setScreenName("/LocationFragment");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        // Pairs with the register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {

        inflater.inflate(R.menu.menu_my_location, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok;
        switch (item.getItemId()) {
            case R.id.action_save:
                // Both events are sticky, so subscribers that register later still get them. This
                // fragment also receives the posted Location through onEvent, which starts a new
                // reverse geocode. Until currentLocation is set there is nothing to save.
                if (currentLocation == null) {
                    Toast.makeText(getActivity(), getString(R.string.PleaseSpecifyYourLocation),
                            Toast.LENGTH_SHORT).show();
                    ok = true;
                    break;
                }
                ManualLocationModel manualLocation = new ManualLocationModel();
                // The saved Location is rebuilt from the LatLng rather than reusing currentLoc, so
                // a dragged or searched point is what gets posted.
                currentLoc = new Location("ManualProvider");
                currentLoc.setLatitude(currentLocation.latitude);
                currentLoc.setLongitude(currentLocation.longitude);
                manualLocation.location = currentLocation;
                manualLocation.isManual = true;
                EventBus.getDefault().postSticky(manualLocation);
                EventBus.getDefault().postSticky(currentLoc);
                ((HomeActivity) getActivity()).drawerSelectItem(0);
                ok = true;
                break;
            case R.id.action_terrain:
                if (mapView != null) {
                    // Terrain toggles back to normal only when terrain is already on; from hybrid,
                    // pressing terrain switches to terrain, not normal.
                    if (mapView.getMapType() != GoogleMap.MAP_TYPE_TERRAIN) {
                        mapView.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    } else {
                        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
                ok = true;
                break;
            case R.id.action_satellite:
                if (mapView != null) {
                    // Same toggle pattern with hybrid: from terrain, pressing satellite goes to
                    // hybrid.
                    if (mapView.getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
                        mapView.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else {
                        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
                ok = true;
                break;
            case R.id.action_traffic:
                if (mapView != null) {
                    mapView.setTrafficEnabled(!mapView.isTrafficEnabled());
                }
                // Each map action reports the item as handled even when the map is not ready yet.
                ok = true;

                break;
            default:
                ok = super.onOptionsItemSelected(item);
                break;
        }

        return ok;

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Location event) {
        // Runs on the main thread, for the latest sticky Location at registration and for each new
        // one posted, including this fragment's own save.
        currentLoc = event;
        currentLocation = new LatLng(event.getLatitude(),
                event.getLongitude());

        // Reverse geocoding starts before the map check, so the street label updates while the map
        // is still loading; in that case onMapInitialized draws the pin later.
        new GeoCodeLocation().execute();
        if (mapView != null) {

            addMapMarker(false);

        }
    }

    /**
     * Called when MapFragment is ready for use, adds camera/animation styles, as well as a pin at the current location.
     */
    private void onMapInitialized() {
        if (mapView != null) {


            // Draws the pin for a location that arrived before the map was ready.
            addMapMarker(false);
            // One-shot listener: the first camera change seen while currentLocation is set zooms
            // to it at level 15, then removes itself so later user pans are not pulled back.
            mapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (currentLocation != null) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation,
                                15);
                        mapView.animateCamera(cameraUpdate);
                        mapView.setOnCameraChangeListener(null);
                    }
                }
            });

            mapView.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {

                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    // Only the LatLng follows the drag; currentLoc and the street label keep the
                    // previous point until a new event or search.
                    currentLocation = marker.getPosition();
                }

                @Override
                public void onMarkerDrag(Marker marker) {

                }
            });

        }
    }

    /**
     * Adds a marker to the map for the current location.
     *
     * @param animate whether to animate the camera to the marker
     */
    private void addMapMarker(boolean animate) {
        if (mapView == null) {
            return;
        }
        LocationFragment myFragment;
        try {
            // The pin is drawn only when the fragment tagged "My Location" exists and is visible;
            // any exception during the lookup, such as having no attached activity, skips drawing.
            myFragment = (LocationFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("My Location");

        } catch (Exception e) {
            return;
        }
        if (myFragment != null && myFragment.isVisible() && currentLocation != null) {
            // Clearing first keeps a single pin on the map.
            mapView.clear();
            currentLocMarker = new MarkerOptions()
                    .position(currentLocation)
                    .title(getString(R.string.CurrentLocation))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
                    .draggable(true);
            mapView.addMarker(currentLocMarker);
            // A one-pixel camera move fires camera-change callbacks, so the one-shot listener from
            // onMapInitialized, if still installed, zooms to the new pin.
            mapView.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
            // Searches pass true to animate to the result; events and map setup pass false.
            if (animate) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 15);
                mapView.animateCamera(cameraUpdate);
            }
        }
    }

    /**
     * Background asynchronous task which converts the address entered in the search field to coords.
     */
    private class GetLocationFromAddress extends AsyncTask<String, Void, String> {
        private List<Address> addressList;
        private String locationName;

        @Override
        protected String doInBackground(String... params) {
            // flow becomes "Executed" only after the lookup returns, so an empty field or an
            // IOException both yield "Error".
            String flow = "Error";
            try {
                if (locationName != null && locationName.length() > 0) {
                    // At most one match is requested, and onPostExecute uses only the first.
                    addressList = geocoder.getFromLocationName(locationName
                            , 1);
                    flow = "Executed";
                } else {
                    flow = "Error";
                }
            } catch (IOException ignored) {

            }
            return flow;
        }

        @Override
        protected void onPostExecute(String s) {
            // The lookup can finish after the fragment is detached, when getString and the views
            // are no longer usable.
            if (!isAdded()) {
                return;
            }
            // Example: a blank field gives "Error" and the generic error toast, while a lookup
            // that succeeds with no matches gives "Executed" with an empty list and the
            // not-available toast below.
            if (!s.contentEquals("Executed")) {
                Toast.makeText(getActivity(),
                        getString(R.string.ErrorMessage), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            if (addressList != null && addressList.size() > 0) {
                // A match replaces currentLocation and sets the label to its first address line,
                // then draws the pin with animation.
                currentLocation = new LatLng(addressList.get(0).getLatitude(), addressList.get(0).getLongitude());
                streetNameTxt.setText(addressList.get(0).getAddressLine(0));
                addMapMarker(true);
            } else {
                Toast.makeText(getActivity(), getString(R.string.NotAvailableAddress)
                        , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // The text is read on the main thread before doInBackground, since views must not be
            // touched from the worker thread.
            locationName = searchAddress.getText().toString();
        }
    }

    /**
     * Background asynchronous task which converts the user's current location to an address.
     */
    private class GeoCodeLocation extends AsyncTask<String, Void, String> {
        private String streetName;

        @Override
        protected String doInBackground(String... params) {
            String flow;
            // currentLoc is read on the worker thread; when it is null, streetName stays null and
            // onPostExecute shows the not-available text.
            if (currentLoc == null) {
                flow = "Error";
            } else {
                streetName = Utils.getStreetName(mActivity, currentLoc);
                flow = "Executed";
            }
            return flow;
        }

        @Override
        protected void onPostExecute(String s) {
            // The result string is not consulted; only streetName decides which text is shown, and
            // the icon is made visible only when a name was found.
            if (isAdded()) {
                if (streetName == null) {
                    streetNameTxt.setText(getString(R.string.AddressNameNotAvailable));
                } else {
                    streetNameTxt.setText("Location: "+streetName);
                    locationIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
