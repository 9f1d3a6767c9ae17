/*
 * Shows the details of one place. onCreate reads place_id, lat and lng from the starting intent
 * and wires the buttons; if any extra is missing it reports an error and finishes. onPostCreate
 * then fetches the details asynchronously through PlacesRestClient while a progress dialog is up.
 * On success the shared details field is filled, and initializeView builds every section, checks
 * the favorite state and records the visit in the database. The call, website, directions, nearby,
 * save and share handlers all read that same details field, so until it has loaded they do nothing
 * or show a warning.
 */
package app.near_me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.near_me.database.DatabaseHandler;
import app.near_me.models.ConstantsModel;
import app.near_me.models.Utils;
import app.near_me.rest.PlacesRestClient;
import app.near_me.rest.models.CategoryProvider;
import app.near_me.rest.models.OpeningHoursDetailsPeriodModel;
import app.near_me.rest.models.PlaceDetailsModel;
import app.near_me.rest.models.ReviewModel;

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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Deprecation warnings are silenced for the whole class, which covers uses such as ProgressDialog
 * and the android.preference PreferenceManager.
 */
@SuppressWarnings("deprecation")
public class PlaceDetailsActivity extends AppCompatActivity {

    /**
     * Created only when the required intent extras are present. The save button, checkFavorite and
     * the background thread in setHistoryVisit use it.
     */
    private DatabaseHandler db;
    /**
     * The user's position from the intent extras. It is the origin for the distance text and is
     * sent as lat/lng to the directions and nearby screens.
     */
    private LatLng currentLocation;
    private String placeId;

    /**
     * Set by showProgress and closed by dismissProgress, which tolerates it being null or already
     * gone.
     */
    private ProgressDialog dialog;
    /**
     * Stays null until a successful response sets it in the Retrofit callback. Every handler that
     * reads details.result checks for null first or runs only after initializeView.
     */
    private PlaceDetailsModel details;
    /**
     * Starts false, is set true by checkFavorite when the database has this place, and is flipped
     * by each save tap.
     */
    private boolean isFavorite = false;
    /**
     * Comes from the application object; onStart sends one screen view through it on each start.
     */
    private Tracker mGaTracker;

    /**
     * The three ad containers, filled once in onResume.
     */
    private RelativeLayout banner;
    private RelativeLayout banner2;
    private RelativeLayout banner3;
    /**
     * The More/Close label of the working hours block. setUpWeekDays shows it only when there is
     * weekday text.
     */
    private TextView weekDays;
    private LinearLayout workingHoursBlock;
    private LinearLayout weekDaysLayout;
    private LinearLayout categoriesLayout;
    private RatingBar rating;
    private TextView name;
    private ImageView topRated;
    private TextView isOpen;
    private ImageLoader imageLoader;
    private ImageView profileImage;
    private TextView address;
    private TextView distance;
    /**
     * Set in initializeView before setUpMap runs, because the map-ready callback and
     * addPlaceMarker read it.
     */
    private LatLng placeLocation;
    /**
     * Set only once the map fragment reports ready; addPlaceMarker does nothing while it is null.
     */
    private GoogleMap mapView;
    private RelativeLayout phoneBlock;
    private LinearLayout callBtn;
    /**
     * Overwritten in onCreate from the "isMiles" preference, which defaults to true when unset.
     */
    private boolean isMiles = true;
    private LinearLayout websiteBtn;
    private RelativeLayout websiteBlock;
    private ImageView saveIcon;

    /**
     * Photo references in response order, handed to the gallery screen. Null until setupImages
     * finds at least one photo.
     */
    private ArrayList<String> allImages;

    /**
     * The width requested from Utils.getImageUrlWidth for the large profile photo.
     */
    private static final int largeImageSize = 840;
    /**
     * The width requested for each thumbnail in the horizontal strip.
     */
    private static final int imageSmallSize = 125;

    /**
     * Finds the views, sets up the toolbar with up navigation and the app name as a temporary
     * title, then branches on the intent extras. The details request is not started here but in
     * onPostCreate, which runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_details);

        NearByMeApplication application = (NearByMeApplication) getApplication();
        mGaTracker = application.getDefaultTracker();

        LinearLayout mapBtn = (LinearLayout) findViewById(R.id.mapBtn);
        callBtn = (LinearLayout) findViewById(R.id.callBtn);
        websiteBtn = (LinearLayout) findViewById(R.id.websiteBtn);
        LinearLayout saveBtn = (LinearLayout) findViewById(R.id.saveBtn);
        banner = (RelativeLayout) findViewById(R.id.bannerLayout);
        banner2 = (RelativeLayout) findViewById(R.id.bannerLayout2);
        banner3 = (RelativeLayout) findViewById(R.id.bannerLayout3);
        name = (TextView) findViewById(R.id.name);
        topRated = (ImageView) findViewById(R.id.top_rated);
        rating = (RatingBar) findViewById(R.id.rating);
        isOpen = (TextView) findViewById(R.id.is_open);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        workingHoursBlock = (LinearLayout) findViewById(R.id.working_hours_block);
        categoriesLayout = (LinearLayout) findViewById(R.id.categories_layout);
        weekDays = (TextView) findViewById(R.id.working_hours_more);
        weekDaysLayout = (LinearLayout) findViewById(R.id.week_days_layout);
        address = (TextView) findViewById(R.id.place_address);
        distance = (TextView) findViewById(R.id.place_distance);
        phoneBlock = (RelativeLayout) findViewById(R.id.phone_block);
        websiteBlock = (RelativeLayout) findViewById(R.id.website_block);
        saveIcon = (ImageView) findViewById(R.id.save_icon);
        RelativeLayout nearbyHotels = (RelativeLayout) findViewById(R.id.nearby_hotels);
        RelativeLayout nearbyRestaurants = (RelativeLayout) findViewById(R.id.nearby_restaurants);
        RelativeLayout nearbyCafes = (RelativeLayout) findViewById(R.id.nearby_cafes);
        RelativeLayout nearbyBars = (RelativeLayout) findViewById(R.id.nearby_bars);

        imageLoader = ImageLoader.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        // All three extras are required. Because hasExtra was checked, the Double.MIN_VALUE
        // defaults below are never used.
        if (getIntent().hasExtra("place_id") && getIntent().hasExtra("lat") && getIntent().hasExtra("lng")) {
            db = new DatabaseHandler(this);
            placeId = getIntent().getStringExtra("place_id");

            double lat = getIntent().getDoubleExtra("lat", Double.MIN_VALUE);
            double lng = getIntent().getDoubleExtra("lng", Double.MIN_VALUE);
            currentLocation = new LatLng(lat, lng);

            // getDefaults returns true for a missing key, so distances are in miles unless the
            // preference was set to false.
            isMiles = getDefaults("isMiles");

            // Tapping the hours block shows or hides the full week list and switches the label
            // between More and Close to match.
            workingHoursBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weekDaysLayout.getVisibility() == View.VISIBLE) {
                        weekDaysLayout.setVisibility(View.GONE);
                        weekDays.setText(getString(R.string.More));
                    } else {
                        weekDaysLayout.setVisibility(View.VISIBLE);
                        weekDays.setText(getString(R.string.Close));
                    }
                }
            });

            // The phone row and the call button share makeCall, which itself checks for loaded
            // details and a phone number.
            phoneBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeCall();
                }
            });

            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeCall();
                }
            });

            // The map button and, later, a tap on the static map both open the directions screen
            // through openMapActivity.
            mapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMapActivity();
                }
            });

            websiteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToWebsite();
                }
            });

            websiteBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToWebsite();
                }
            });

            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches change the database and icon first, then flip isFavorite, so
                    // the next tap takes the other branch. Nothing happens until details have
                    // loaded.
                    if (details == null || details.result == null) {
                        return;
                    }
                    if (isFavorite) {
                        saveIcon.setBackgroundResource(R.drawable.heart_line);
                        db.deleteFavorite(details.result.placeId);
                        showCrouton("Place removed from favorite list", ConstantsModel.SUCCESS);
                        isFavorite = !isFavorite;
                    } else {
                        saveIcon.setBackgroundResource(R.drawable.heart_line_green);
                        db.insertFavorite(details.result.name, details.result.formattedAddress, details.result.internationalPhoneNumber, details.result.placeId);
                        showCrouton("Place saved on favorite list", ConstantsModel.SUCCESS);
                        isFavorite = !isFavorite;
                    }
                }
            });

            // Hotels pass isType false while restaurants, cafes and bars pass true. findNearby
            // forwards this flag as the "is_type" extra.
            nearbyHotels.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findNearby("hotel", "Hotels", false);
                }
            });

            nearbyRestaurants.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findNearby("restaurant", "Restaurants", true);
                }
            });

            nearbyCafes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findNearby("cafe", "Cafes", true);
                }
            });

            nearbyBars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findNearby("bar", "Bars", true);
                }
            });

        } else {
            // The crouton is shown first and then the activity finishes, since nothing on this
            // screen can work without a place id and a location.
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            finish();
        }
    }

    @Override
    public void onResume() {
        // A banner view is added to each of the three containers on the first resume, and all
        // three load from one shared AdRequest. The containers keep them across later resumes.
        if (banner.getChildCount() == 0) {
            // All three ad views share one ad unit id and SMART_BANNER size, and each goes into
            // its own container.
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.AdmobKey));
            adView.setAdSize(AdSize.SMART_BANNER);
            banner.addView(adView);

            AdView adView2 = new AdView(this);
            adView2.setAdUnitId(getString(R.string.AdmobKey));
            adView2.setAdSize(AdSize.SMART_BANNER);
            banner2.addView(adView2);

            AdView adView3 = new AdView(this);
            adView3.setAdUnitId(getString(R.string.AdmobKey));
            adView3.setAdSize(AdSize.SMART_BANNER);
            banner3.addView(adView3);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView2.loadAd(adRequest);
            adView3.loadAd(adRequest);
        }
        // The superclass onResume is called only after the ad views have been added and asked to
        // load.
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_place_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home behaves like Back and reports the item as handled. Share runs sharePlace but returns
     * false. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            case R.id.action_share:
                sharePlace();
                result = false;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Starts the details request, then sets the rate-alert preference when both the stored visit
     * count and the opt-out flag allow it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getPlaceDetails(placeId);

        // For example, visit_times 11 with not_display_rate_again false sets display_rate_alert to
        // true, while a count of 10 does nothing. Nothing in this class increments visit_times.
        if(getVisitTimes()>10 && !getNotDisplayRateAgain()){
            setDisplayRateAlert(true);
        }
    }

    /**
     * Each start sends a fresh screen view, including when the user returns from a screen opened
     * here.
     */
    @Override
    public void onStart() {
        super.onStart();
        mGaTracker.setScreenName("/PlaceDetailsActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Shows the progress dialog, then enqueues the Retrofit call. On Android, Retrofit delivers
     * the callbacks on the main thread, so they can touch views directly.
     */
    private void getPlaceDetails(String placeId) {
        showProgress();
        Call<PlaceDetailsModel> call = PlacesRestClient.get().placeDetails(placeId);
        call.enqueue(new retrofit2.Callback<PlaceDetailsModel>() {
            @Override
            public void onResponse(Call<PlaceDetailsModel> call, Response<PlaceDetailsModel> response) {
                // A non-2xx HTTP response is handled exactly like a network failure: the dialog
                // closes, a toast appears and the activity finishes.
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    // The body can be null. initializeView checks for that, and the dialog is
                    // closed right after it returns either way.
                    details = response.body();
                    initializeView();
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<PlaceDetailsModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    /**
     * Closes the dialog before finishing so it does not outlive the activity, then shows the
     * network error toast.
     */
    private void handleApiFailure() {
        dismissProgress();
        Toast.makeText(this, getString(R.string.NetworkError), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Fills every section from details. It returns early and finishes when the response holds no
     * result. Sections whose data is missing keep their default visibility from the layout.
     */
    private void initializeView() {
        if (details == null || details.result == null) {
            Toast.makeText(this, getString(R.string.ErrorMessage), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Only the top action buttons are hidden here. The phone and website rows lower down are
        // made visible further on, and only when a value exists.
        if (details.result.internationalPhoneNumber == null) {
            callBtn.setVisibility(View.GONE);
        }

        if (details.result.website == null) {
            websiteBtn.setVisibility(View.GONE);
        }

        getSupportActionBar().setTitle(details.result.name);
        // placeLocation must be set before setUpMap, because the map-ready callback and
        // addPlaceMarker read it.
        placeLocation = new LatLng(details.result.geometry.locationModel.lat, details.result.geometry.locationModel.lng);
        name.setText(details.result.name);
        rating.setRating(details.result.rating);
        address.setText(details.result.formattedAddress);
        // The distance goes from the user's position to the place through Utils.distanceDiff, then
        // Utils.formatDistance renders it in miles or not according to isMiles.
        float dist = Utils.distanceDiff(currentLocation.latitude, currentLocation.longitude, details.result.geometry.locationModel.lat, details.result.geometry.locationModel.lng);
        distance.setText("Distance: ~ " + Utils.formatDistance(isMiles, dist));

        // Without photos a static map of the place is shown instead
        if (details.result.photos != null && details.result.photos.size() > 0) {
            String profileUrl = Utils.getImageUrlWidth(this, details.result.photos.get(0).photoReference, largeImageSize);
            imageLoader.displayImage(profileUrl, profileImage);
            profileImage.setVisibility(View.VISIBLE);
            // The top-rated badge lives inside the photo branch. A place with no photos never
            // shows it, whatever its rating, and the rating must be strictly above
            // ConstantsModel.RATING_THRESHOLD.
            if (details.result.rating > ConstantsModel.RATING_THRESHOLD) {
                topRated.setVisibility(View.VISIBLE);
            }
        } else {
            setUpMap();
        }

        // buildTypeIcons runs before provCategory is checked, so what provCategory holds at this
        // point is what setupCategories lays out.
        details.result.buildTypeIcons();

        if (details.result.provCategory != null && details.result.provCategory.size() > 0) {
            setupCategories();
        }

        if (details.result.internationalPhoneNumber != null) {
            TextView phone = (TextView) findViewById(R.id.place_phone);
            phone.setText(details.result.internationalPhoneNumber);
            phoneBlock.setVisibility(View.VISIBLE);
        }

        if (details.result.website != null) {
            TextView website = (TextView) findViewById(R.id.place_website);
            website.setText(details.result.website);
            websiteBlock.setVisibility(View.VISIBLE);
        }

        // A priceLevel of -1 is treated as no price level. Any other value is turned into display
        // text by Utils.calcPriceLevel.
        if (details.result.priceLevel != -1) {
            RelativeLayout priceBlock = (RelativeLayout) findViewById(R.id.price_block);
            TextView price = (TextView) findViewById(R.id.place_price);
            price.setText(Utils.calcPriceLevel(details.result.priceLevel));
            priceBlock.setVisibility(View.VISIBLE);
        }

        // Each of these sections checks its own data. setHistoryVisit comes last and writes to the
        // database on a separate thread.
        setupImages();
        setUpWorkingHours();
        setupReviews();
        checkFavorite();
        setHistoryVisit();
    }

    /**
     * Inflates the map layout into the map_img container and then looks up the map fragment by id,
     * so the lookup depends on the inflated layout holding R.id.mapView. The map arrives
     * asynchronously, and gestures are turned off so it behaves like a static picture.
     */
    private void setUpMap() {
        RelativeLayout mapImg = (RelativeLayout) findViewById(R.id.map_img);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.item_place_details_map, null);

        mapImg.addView(inflatedView, params);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapView = googleMap;
                IconGenerator iconFactory = new IconGenerator(PlaceDetailsActivity.this);
                iconFactory.setStyle(IconGenerator.STYLE_RED);
                // The red bubble marker carries the place name and sits at placeLocation. This
                // reads details inside the callback, after initializeView has already checked it.
                addPlaceMarker(iconFactory, details.result.name, placeLocation);

                mapView.getUiSettings().setAllGesturesEnabled(false);
            }
        });
    }

    /**
     * Builds a marker whose icon is the bitmap of the given text. The generator's anchor puts the
     * bubble's tip on the position. The camera then jumps to placeLocation and animates to zoom
     * level 17.
     */
    private void addPlaceMarker(IconGenerator iconFactory, String text, LatLng position) {
        if (mapView != null) {
            MarkerOptions markerOptions = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                    position(position).
                    anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

            mapView.addMarker(markerOptions);
            mapView.moveCamera(CameraUpdateFactory.newLatLng(placeLocation));
            mapView.animateCamera(CameraUpdateFactory.zoomTo(17));

            // The map ignores gestures, but a tap on it still opens the directions screen.
            mapView.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    openMapActivity();
                }
            });

        }
    }

    /**
     * Copies every photo reference into allImages for the gallery screen. The thumbnail strip
     * appears only when there is more than one photo.
     */
    private void setupImages() {
        if (details.result.photos != null && details.result.photos.size() > 0) {
            allImages = new ArrayList<>();
            int imagesCount = details.result.photos.size();
            for (int i = 0; i < imagesCount; i++) {
                allImages.add(details.result.photos.get(i).photoReference);
            }

            // With 3 photos, thumbnails 1 and 2 are shown and the loop breaks at i = 3. With 5
            // photos, thumbnails 1 to 4 are shown with no "more" image. With 7 photos, thumbnails
            // 1 to 4 are shown and the "more" image appears because the count is above 5.
            if (imagesCount > 1) {
                HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_images_scroll);
                TextView imagesHeader = (TextView) findViewById(R.id.images_header);
                imagesHeader.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);

                // The first photo is the profile image; up to four more go into the thumbnail strip
                for (int i = 1; i < 5; i++) {
                    if (i < imagesCount) {
                        if (i == 1) {
                            ImageView img1 = (ImageView) findViewById(R.id.place_image_1);
                            imageLoader.displayImage(Utils.getImageUrlWidth(this, details.result.photos.get(i).photoReference, imageSmallSize), img1);
                            img1.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            ImageView img2 = (ImageView) findViewById(R.id.place_image_2);
                            imageLoader.displayImage(Utils.getImageUrlWidth(this, details.result.photos.get(i).photoReference, imageSmallSize), img2);
                            img2.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            ImageView img3 = (ImageView) findViewById(R.id.place_image_3);
                            imageLoader.displayImage(Utils.getImageUrlWidth(this, details.result.photos.get(i).photoReference, imageSmallSize), img3);
                            img3.setVisibility(View.VISIBLE);
                        } else if (i == 4) {
                            ImageView img4 = (ImageView) findViewById(R.id.place_image_4);
                            imageLoader.displayImage(Utils.getImageUrlWidth(this, details.result.photos.get(i).photoReference, imageSmallSize), img4);
                            img4.setVisibility(View.VISIBLE);
                        }
                    } else {
                        break;
                    }
                }

                if (imagesCount > 5) {
                    ImageView imagesMore = (ImageView) findViewById(R.id.place_image_more);
                    imagesMore.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * The open-now badge depends only on openNow. Today's hours and the week list depend on
     * finding a usable period for today.
     */
    private void setUpWorkingHours() {
        if (details.result.openingHours != null) {
            if (details.result.openingHours.openNow) {
                isOpen.setVisibility(View.VISIBLE);
            }

            if (details.result.openingHours.periods != null) {
                int weekDay = Utils.getDayOfWeek();
                // The day value is lowered by one to match the periods' open.day (0 = Sunday).
                // Today's hours come from the first period that opens today; with none, today's
                // hours, the header and the week list all stay hidden.
                --weekDay;
                for (OpeningHoursDetailsPeriodModel workingHours : details.result.openingHours.periods) {
                    // Each null and length check guards the substring calls below. A period with a
                    // missing close or a time shorter than four characters is skipped rather than
                    // causing a crash.
                    if (workingHours != null &&
                            workingHours.open != null &&
                            workingHours.open.day == weekDay &&
                            workingHours.close != null &&
                            workingHours.open.time != null &&
                            workingHours.open.time.length() >= 4 &&
                            workingHours.close.time != null &&
                            workingHours.close.time.length() >= 4) {

                        // Times come as "HHmm"
                        TextView todayHours = (TextView) findViewById(R.id.working_hours);
                        // For open "0930" and close "2200" this builds "Today Hours: 09:30 -
                        // 22:00".
                        String hours = workingHours.open.time.substring(0, 2) + ":" + workingHours.open.time.substring(2);
                        hours += " - " + workingHours.close.time.substring(0, 2) + ":" + workingHours.close.time.substring(2);
                        hours = "Today Hours: " + hours;
                        todayHours.setText(hours);
                        TextView workingHoursHeader = (TextView) findViewById(R.id.working_hours_header);
                        workingHoursHeader.setVisibility(View.VISIBLE);
                        workingHoursBlock.setVisibility(View.VISIBLE);
                        // The week list is built only after today's hours are found. The break
                        // means only the first matching period is used, so a second opening on the
                        // same day is not shown.
                        setUpWeekDays();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears the list first so that a repeat call does not duplicate rows, then adds one row per
     * weekdayText entry in order. Whether the list is visible is left to the toggle set up in
     * onCreate; only the More label is revealed here.
     */
    private void setUpWeekDays() {
        if (details.result.openingHours != null &&
                details.result.openingHours.weekdayText != null &&
                details.result.openingHours.weekdayText.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f);

            weekDaysLayout.removeAllViews();
            int weekDaysCount = details.result.openingHours.weekdayText.size();
            for (int i = 0; i < weekDaysCount; i++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflatedView = inflater.inflate(R.layout.item_place_details_week_day, null);

                TextView hours = (TextView) inflatedView.findViewById(R.id.hours);
                hours.setText(details.result.openingHours.weekdayText.get(i));
                weekDaysLayout.addView(inflatedView, params);
            }

            weekDays.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the container, then adds one row per group of three categories. With 7 categories, i
     * takes the values 0, 3 and 6, giving the rows (0,1,2), (3,4,5) and (6,null,null).
     */
    private void setupCategories() {
        categoriesLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);

        // Category icons are laid out in rows of three
        int categoriesSize = details.result.provCategory.size();
        for (int i = 0; i < categoriesSize; i += 3) {
            CategoryProvider cat1 = null;
            CategoryProvider cat2 = null;
            CategoryProvider cat3 = null;

            if (i < categoriesSize) {
                cat1 = details.result.provCategory.get(i);
            }

            if (i + 1 < categoriesSize) {
                cat2 = details.result.provCategory.get(i + 1);
            }

            if (i + 2 < categoriesSize) {
                cat3 = details.result.provCategory.get(i + 2);
            }

            if (cat1 != null) {
                View categoryRow = singleCategoryRow(cat1, cat2, cat3);
                if (categoryRow != null) {
                    categoriesLayout.addView(categoryRow, params);
                }
            }
        }
    }

    /**
     * Returns null only when cat1 is null. A null cat2 or cat3 leaves that icon slot as the layout
     * defines it.
     */
    private View singleCategoryRow(CategoryProvider cat1, CategoryProvider cat2, CategoryProvider cat3) {
        View inflatedView = null;

        if (cat1 != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflatedView = inflater.inflate(R.layout.item_place_details_category, null);

            ImageView cat1Icon = (ImageView) inflatedView.findViewById(R.id.category_icon_1);
            cat1Icon.setImageResource(cat1.icon);

            if (cat2 != null) {
                ImageView cat2Icon = (ImageView) inflatedView.findViewById(R.id.category_icon_2);
                cat2Icon.setImageResource(cat2.icon);
            }

            if (cat3 != null) {
                ImageView cat3Icon = (ImageView) inflatedView.findViewById(R.id.category_icon_3);
                cat3Icon.setImageResource(cat3.icon);
            }
        }

        return inflatedView;
    }


    /**
     * The reviews header and list are shown only when there is at least one review. Old rows are
     * cleared and one row is added per review, in response order.
     */
    private void setupReviews() {
        if (details.result.reviews != null && details.result.reviews.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f);

            TextView reviewsHeader = (TextView) findViewById(R.id.reviews_header);
            LinearLayout reviewsLayout = (LinearLayout) findViewById(R.id.reviews_layout);
            reviewsHeader.setVisibility(View.VISIBLE);
            reviewsLayout.removeAllViews();
            reviewsLayout.setVisibility(View.VISIBLE);
            int reviewsCount = details.result.reviews.size();

            for (int i = 0; i < reviewsCount; i++) {
                reviewsLayout.addView(drawSingleReviewRow(details.result.reviews.get(i)), params);
            }
        }
    }

    private View drawSingleReviewRow(ReviewModel review) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.item_single_review, null);

        TextView author = (TextView) inflatedView.findViewById(R.id.author_name);
        TextView date = (TextView) inflatedView.findViewById(R.id.review_date);
        TextView comment = (TextView) inflatedView.findViewById(R.id.comment);
        RatingBar ratingBar = (RatingBar) inflatedView.findViewById(R.id.review_rating);

        // Review time is in seconds
        date.setText(Utils.formatDateNoTime(review.time * 1000L));
        author.setText(review.authorName);
        comment.setText(review.text);
        ratingBar.setRating(review.rating);

        return inflatedView;
    }

    /**
     * Sends both ends of the route: the user's position as lat/lng and the place as
     * target_lat/target_lng. Before details load, a tap does nothing.
     */
    private void openMapActivity() {
        if (details != null && details.result != null) {
            Intent intent = new Intent(this, DirectionsActivity.class);
            intent.putExtra("place_name", details.result.name);
            intent.putExtra("lat", currentLocation.latitude);
            intent.putExtra("lng", currentLocation.longitude);
            intent.putExtra("target_lat", details.result.geometry.locationModel.lat);
            intent.putExtra("target_lng", details.result.geometry.locationModel.lng);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Records the visit in the recent list on a new thread so that the database work stays off the
     * main thread.
     */
    private void setHistoryVisit() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // The "yyyyMMdd_HHmmss" pattern gives fixed-width digits from year down to second,
                // so comparing the strings compares the times. A new formatter is made for each
                // run inside the thread.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                long recentExistsId = db.getRecentId(details.result.placeId);
                // getRecentId returns -1 for a place not yet in the recent list. In that case a
                // full row is inserted; otherwise only the existing row's timestamp is updated.
                if (recentExistsId != -1) {
                    db.updateRecent((int) recentExistsId, sdf.format(new Date()));
                } else {
                    db.insertRecent(details.result.name, details.result.formattedAddress,
                                    details.result.internationalPhoneNumber, details.result.placeId,
                                    sdf.format(new Date()));
                }
            }
        });

        thread.start();
    }

    /**
     * Does nothing before details load. It warns when there is no phone number or when the device
     * lacks telephony, as many tablets do. ACTION_DIAL only opens the dialer with the number
     * filled in and does not place the call.
     */
    private void makeCall() {
        if (details == null || details.result == null) {
            return;
        }
        if (details.result.internationalPhoneNumber == null) {
            showCrouton(getString(R.string.PhoneNumberNotAvailable), ConstantsModel.WARNING);
        } else {
            boolean hasTelephony = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            if (hasTelephony) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + details.result.internationalPhoneNumber));
                startActivity(callIntent);
            } else {
                showCrouton(getString(R.string.PhoneCallsNotSupported), ConstantsModel.WARNING);
            }
        }
    }

    /**
     * The single View parameter matches the signature Android requires for an android:onClick
     * handler. The gallery receives the place name and every photo reference collected by
     * setupImages.
     */
    public void openImagesActivity(View v) {
        if (details.result.photos != null && details.result.photos.size() > 0) {
            Intent i = new Intent(this, PlaceImagesActivity.class);
            i.putExtra("place_name", details.result.name);
            i.putStringArrayListExtra("place_images", allImages);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Opens the site inside PlaceWebsiteActivity rather than an external browser. A missing
     * website shows the generic error message styled as a warning.
     */
    private void goToWebsite() {
        if (details == null || details.result == null) {
            return;
        }
        if (details.result.website == null) {
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.WARNING);
        } else {
            Intent intent = new Intent(this, PlaceWebsiteActivity.class);
            intent.putExtra("place_name", details.result.name);
            intent.putExtra("place_website", details.result.website);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Any id above 0 counts as saved. This only ever sets isFavorite to true and otherwise relies
     * on the field's initial false.
     */
    private void checkFavorite() {
        if (db.getFavoriteId(details.result.placeId) > 0) {
            isFavorite = true;
            saveIcon.setBackgroundResource(R.drawable.heart_line_green);
        }
    }

    /**
     * The text holds the share phrase with the place name, then the place url, then "@" with the
     * app name, and last the store link. The subject and the title both repeat the share phrase
     * with the name.
     */
    private void sharePlace() {
        if (details == null || details.result == null) {
            return;
        }
        String msg = getString(R.string.ShareMessage)  + " " + details.result.name + "\n";
        msg += details.result.url + "\n@" + getString(R.string.app_name) + "\n";
        msg += "https://play.google.com/store/apps/details?id=app.near_me&hl=en";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ShareMessage)  + " " + details.result.name);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.ShareMessage) + " " + details.result.name);
        startActivity(Intent.createChooser(sendIntent, "share"));
    }

    /**
     * Reads a boolean from the default shared preferences, returning true when the key has never
     * been stored.
     */
    public boolean getDefaults(String key) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(key, true);
    }

    /**
     * Returns 0 when the visit count has never been stored, so the rate alert check in
     * onPostCreate stays false.
     */
    private int getVisitTimes() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("visit_times", 0);
    }

    /**
     * apply writes the preference in the background without waiting. The only call passes true.
     */
    private void setDisplayRateAlert(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("display_rate_alert", value);
        editor.apply();
    }

    /**
     * Defaults to false, so the rate alert is allowed until something stores true under this key.
     */
    private boolean getNotDisplayRateAgain() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("not_display_rate_again", false);
    }

    public void findNearby(String category, String displayName, boolean isType) {
        // A null or empty category, or details not loaded yet, opens nothing. isType is passed
        // through unchanged.
        if (category != null && category.length() > 0 && details != null && details.result != null) {
            // Besides the category and its display name, it passes the place name, both coordinate
            // pairs and the isType flag.
            Intent intent = new Intent(this, NearbyMapActivity.class);
            intent.putExtra("place_name", details.result.name);
            intent.putExtra("category", category);
            intent.putExtra("display_name", displayName);
            intent.putExtra("lat", currentLocation.latitude);
            intent.putExtra("lng", currentLocation.longitude);
            intent.putExtra("target_lat", details.result.geometry.locationModel.lat);
            intent.putExtra("target_lng", details.result.geometry.locationModel.lng);
            intent.putExtra("is_type", isType);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * SUCCESS and DANGER each pick their own layout, and every other type value falls back to the
     * warning layout. The message goes into the view's message field, and the crouton is shown on
     * this activity.
     */
    public void showCrouton(String msg, int type) {
        View croutonView;
        if (type == ConstantsModel.SUCCESS) {
            croutonView = getLayoutInflater().inflate(R.layout.crouton_success, null);
        } else if (type == ConstantsModel.DANGER) {
            croutonView = getLayoutInflater().inflate(R.layout.crouton_danger, null);
        } else {
            croutonView = getLayoutInflater().inflate(R.layout.crouton_warning, null);
        }
        TextView croutonTxt = (TextView) croutonView.findViewById(R.id.message);
        croutonTxt.setText(msg);
        Crouton.make(this, croutonView).show();
    }

    /**
     * The dialog is indeterminate and closes on an outside touch. Closing it does not cancel the
     * request, so the callback can still arrive and fill the screen afterwards.
     */
    private void showProgress() {
        dialog = ProgressDialog.show(PlaceDetailsActivity.this, "", "Please wait...", true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The null and isShowing checks make this a no-op when no dialog was created or the user
     * already closed it.
     */
    private void dismissProgress() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
