/*
 * Shows a scrolling list of places found around a latitude and longitude passed in the launching
 * intent, fetched page by page through the PlacesRestClient Retrofit service. Every new search
 * (first load, drawer category, typed keyword, refresh or sort change) clears placesList and runs
 * placesGeneralApiCall, which picks one of six request variants from isTextSearch, isType,
 * searchFor and sortByDistance. The response is kept in placesResponse, and parseModel appends
 * converted rows to placesList, the very list the RVAdapter renders, whose row 0 is a placeholder
 * shown as the search header. Scrolling within a few rows of the end requests the next page with
 * the stored nextPageToken, and the loading flag keeps a second page request from starting before
 * the first returns. The categories drawer is filled by a background database query that runs
 * alongside the first request, and the same scroll listener also slides the toolbar in and out.
 */
package app.near_me;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.near_me.database.DatabaseHandler;
import app.near_me.models.CategoriesIconDictionary;
import app.near_me.models.CategoryProviderMapping;
import app.near_me.models.ConstantsModel;
import app.near_me.models.EmbeddedKeywordModel;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds the search state, the request callbacks and the list adapter; network callbacks, scroll
 * handling and adapter binds all read and write the fields below directly.
 */
public class PlaceSearchActivity extends AppCompatActivity {

    /**
     * Keyword or place type sent to the service; the drawer's "All Places" entry sets it to an
     * empty string, which with isType false sends the radius-only general request.
     */
    private String searchFor;
    private double lat;
    private double lng;
    /**
     * Replaced in onCreate by the "isMiles" preference, which reads as true when never stored, so
     * distances default to miles.
     */
    private boolean isMiles = true;
    /**
     * When true, searchFor is sent as a place type instead of a free keyword.
     */
    private boolean isType = false;
    /**
     * Replaced in onCreate by the "sortDistance" preference; true asks the service to rank by
     * distance, false searches inside radius.
     */
    private boolean sortByDistance = true;
    /**
     * Set only by a typed search from the header; it switches both the first-page and next-page
     * requests to the text-search endpoints and makes parseModel use the formatted address.
     */
    private boolean isTextSearch = false;

    /**
     * Gate for pagination: the scroll listener sets it before asking for a next page, and it is
     * cleared when that page arrives, when a request fails, or when there is no token to follow.
     */
    private boolean loading = false;
    private RecyclerView rv;
    private LinearLayoutManager llm;
    /**
     * The next three are refreshed from the layout manager on each downward scroll and used only
     * for the near-end test.
     */
    private int pastVisibleItems;
    private int visibleItemCount;
    private int totalItemCount;
    private TextView loadingIndicator;
    private LinearLayout noAvailableResults;
    /**
     * Shared by reference with the adapter's mPlaces, so additions made by parseModel become
     * visible after notifyDataSetChanged; index 0 is a header placeholder.
     */
    private ArrayList<PlaceSearchModel> placesList;
    /**
     * Most recent page received; its nextPageToken is what loadMorePlacesGeneralApiCall follows,
     * and clearPlacesList sets it to null so a stale token is not reused after a new search.
     */
    private PlaceListModel placesResponse;
    private DatabaseHandler db;
    private RelativeLayout banner;
    private Toolbar mToolbar;
    /**
     * Search radius in meters; the initial 5000 is replaced by the stored option in onCreate.
     */
    private int radius = 5000;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Drawer categories, null until InitializePage finishes in the background; the drawer click
     * handler indexes into it.
     */
    private ArrayList<EmbeddedKeywordModel> allCategories;
    private ActionBarDrawerToggle mDrawerToggle;
    private RVAdapter adapter;
    private Tracker mGaTracker;

    /**
     * Request code that ties onRequestPermissionsResult back to the request made in
     * checkStoragePermission.
     */
    private static final int STORAGE_PERMISSION = 201;
    /**
     * Cleared after the first permission answer so later resumes of this instance stop prompting.
     */
    private boolean checkPermissions = true;

    /**
     * Elevation in pixels given to the toolbar once the list has scrolled past one toolbar height.
     */
    private static final float TOOLBAR_ELEVATION = 3f;
    /**
     * Photo widths requested from Utils.getImageUrlWidth: the smaller one for normal rows, the
     * larger one for rows shown in the large layout.
     */
    private static final int IMAGE_WIDTH_NORMAL = 160;
    private static final int IMAGE_WIDTH_LARGE = 420;

    /**
     * Holds only the most recently shown progress dialog; showProgress replaces the reference each
     * time.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the search parameters from the intent, wires list, drawer and toolbar, then fires
        // the category load and the first search; without extras it shows an error and finishes
        // without doing any of that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_search);

        NearByMeApplication application = (NearByMeApplication) getApplication();
        mGaTracker = application.getDefaultTracker();
        rv = (RecyclerView) findViewById(R.id.places_list);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        banner = (RelativeLayout) findViewById(R.id.bannerLayout);
        loadingIndicator = (TextView) findViewById(R.id.loading_indicator);
        noAvailableResults = (LinearLayout) findViewById(R.id.no_available_results);
        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            finish();
        } else {
            // Missing extras fall back to false for both flags and 0.0 for the coordinates, as
            // Bundle defaults.
            isTextSearch = extras.getBoolean("isTextSearch", false);
            isType = extras.getBoolean("isType");
            searchFor = extras.getString("keyword");
            lat = extras.getDouble("Lat");
            lng = extras.getDouble("Lng");
            placesList = new ArrayList<>();
            llm = new LinearLayoutManager(this);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(llm);

            // The adapter gets the same list instance that parseModel fills, so no copying happens
            // between fetch and display.
            adapter = new RVAdapter(placesList);
            rv.setAdapter(adapter);

            db = new DatabaseHandler(this);

            // Both preferences read as true when never set.
            isMiles = getDefaults("isMiles");
            sortByDistance = getDefaults("sortDistance");

            // Must follow the DatabaseHandler creation above, since the radius comes from the
            // stored options.
            loadSearchRadius();

            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.SearchResult));

            // Loads the drawer categories off the main thread; it is not awaited, so the first
            // search below may finish and open the drawer before the drawer list has an adapter.
            new InitializePage().execute();

            // Swapping the title and invalidating the options menu on open and close makes
            // onPrepareOptionsMenu hide the map and more items while the drawer is open.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                public void onDrawerClosed(View view) {
                    getSupportActionBar().setTitle(getString(R.string.SearchResult));
                    supportInvalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {
                    getSupportActionBar().setTitle(getString(R.string.SelectCategory));
                    supportInvalidateOptionsMenu();
                }
            };

            mDrawerLayout.addDrawerListener(mDrawerToggle);

            // A category choice copies its keyword and type flag, leaves text-search mode, and
            // restarts the search from an empty list; the "All Places" entry carries an empty
            // keyword and leads to the general radius request.
            mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                    searchFor = allCategories.get(position).keyword;
                    isType = allCategories.get(position).isType;
                    isTextSearch = false;
                    mDrawerList.setItemChecked(position, true);
                    mDrawerLayout.closeDrawer(mDrawerList);

                    clearPlacesList();
                    placesGeneralApiCall();
                }
            });

            // One listener drives two things: loading the next page near the end of the list, and
            // sliding the toolbar off screen as content moves up and back as it moves down.
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // True when the last dy was positive, meaning the list moved toward its end; read
                // again when scrolling settles to decide whether to snap the toolbar hidden.
                boolean scrollingUp;
                // Running sum of every dy since the listener was attached, used as the distance
                // from the top of the list.
                int verticalOffset;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    this.verticalOffset += dy;
                    scrollingUp = dy > 0;
                    // Adds how far the toolbar is already hidden to this step; for example with
                    // the toolbar translated to -20 and dy of 10 the result is 30, so the toolbar
                    // moves to -30.
                    int toolbarYOffset = (int) (dy - mToolbar.getTranslationY());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Stops a running show or hide animation so it does not fight the
                        // translation set by hand below.
                        mToolbar.animate().cancel();
                    }

                    if (scrollingUp) {
                        visibleItemCount = llm.getChildCount();
                        totalItemCount = llm.getItemCount();
                        pastVisibleItems = llm.findFirstVisibleItemPosition();

                        if (!loading) {
                            // For example with 5 visible rows, the first at position 12 and 20
                            // rows in total, 17 >= 17 so the next page is requested.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount - 3) { //to start loading before the user scroll on 3 left cells
                                loading = true;
                                loadMorePlacesGeneralApiCall();
                            }
                        }
                        // While the new offset is under the toolbar height the toolbar follows the
                        // finger partway; beyond that it is pinned fully hidden with no elevation.
                        if (toolbarYOffset < mToolbar.getHeight()) {
                            if (this.verticalOffset > mToolbar.getHeight()) {
                                toolbarSetElevation(TOOLBAR_ELEVATION);
                            }
                            mToolbar.setTranslationY(-toolbarYOffset);
                        } else {
                            toolbarSetElevation(0);
                            mToolbar.setTranslationY(-mToolbar.getHeight());
                        }
                    } else {
                        // Moving back toward the top: a negative offset would push the toolbar
                        // below its home spot, so it is pinned at 0, and the shadow goes away only
                        // when the list is back at the very top.
                        if (dy < 0) {
                            if (toolbarYOffset < 0) {
                                if (this.verticalOffset <= 0) {
                                    toolbarSetElevation(0);
                                }
                                mToolbar.setTranslationY(0);
                            } else {
                                if (this.verticalOffset > mToolbar.getHeight()) {
                                    toolbarSetElevation(TOOLBAR_ELEVATION);
                                }
                                mToolbar.setTranslationY(-toolbarYOffset);
                            }
                        }
                    }
                } // END onScrolled.

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Once scrolling stops the toolbar snaps fully in or out so it never rests
                    // half visible. After moving toward the end it hides if the list is past one
                    // toolbar height; after moving back it hides only if more than 60% already
                    // hidden and past that height, so with a 56 pixel toolbar the translation must
                    // be below -33.6.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (scrollingUp) {
                            if (verticalOffset > mToolbar.getHeight()) {
                                toolbarAnimateHide();
                            } else {
                                toolbarAnimateShow(verticalOffset);
                            }
                        } else {
                            if (mToolbar.getTranslationY() < mToolbar.getHeight() * -0.6 && verticalOffset > mToolbar.getHeight()) {
                                toolbarAnimateHide();
                            } else {
                                toolbarAnimateShow(verticalOffset);
                            }
                        }
                    }
                }
            });
            placesGeneralApiCall();
        }
    }

    /**
     * The smart-size banner is created only while the banner layout is empty, then the storage and
     * phone permission check runs on every resume until answered.
     */
    @Override
    public void onResume() {
        // A smart-size banner is built and loaded into the banner layout on the first resume; the
        // banner keeps it across later ones.
        if (banner.getChildCount() == 0) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.AdmobKey));
            adView.setAdSize(AdSize.SMART_BANNER);
            banner.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        checkStoragePermission();

        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_place_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called after supportInvalidateOptionsMenu from the drawer callbacks, so the two items
        // follow the drawer state.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        menu.findItem(R.id.action_map).setVisible(!drawerOpen);
        menu.findItem(R.id.action_more).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button and returns true; only other items reach the
        // switch.
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.action_refresh:
                    clearPlacesList();
                    placesGeneralApiCall();
                    break;
                case R.id.action_map:
                    // Passes the whole list, header placeholder included, plus the search origin
                    // to the map screen.
                    if (placesList != null && placesList.size() > 0) {
                        Intent i = new Intent(this, PlacesMapActivity.class);
                        i.putExtra("lat", lat);
                        i.putExtra("lng", lng);
                        i.putParcelableArrayListExtra("allPlacesObject", placesList);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                    break;
                case R.id.action_distance:
                    // The choice is written to preferences and read straight back so the sort
                    // order also applies to later launches; the list is then rebuilt from the
                    // first page.
                    setDefaults("sortDistance", true);
                    sortByDistance = getDefaults("sortDistance");
                    clearPlacesList();
                    placesGeneralApiCall();

                    break;
                case R.id.action_rating:
                    setDefaults("sortDistance", false);
                    sortByDistance = getDefaults("sortDistance");
                    clearPlacesList();
                    placesGeneralApiCall();

                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }

            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view to analytics each time the activity becomes visible.
        mGaTracker.setScreenName("/PlacesSearchActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Elevation exists only from API 21, so on older devices this does nothing.
     */
    private void toolbarSetElevation(float elevation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(elevation);
        }
    }

    /**
     * Slides the toolbar back to its home position over 180 ms. It is raised as the animation
     * starts unless the list sits exactly at the top, and below API 12 nothing animates.
     */
    private void toolbarAnimateShow(final int verticalOffset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            mToolbar.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(180).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toolbarSetElevation(verticalOffset == 0 ? 0 : TOOLBAR_ELEVATION);
                }
            });
        }
    }

    /**
     * Slides the toolbar up by its own height over 180 ms and drops the shadow when it ends, so no
     * shadow floats at the top of the screen.
     */
    private void toolbarAnimateHide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            mToolbar.animate().translationY(-mToolbar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    toolbarSetElevation(0);
                }
            });
        }
    }

    /**
     * Requests both permissions together when either one is missing, and stops asking once the
     * first answer has arrived.
     */
    public void checkStoragePermission() {
        if (checkPermissions && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CALL_PHONE}, STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION:
                // Only the first result, the storage permission as ordered in the request array,
                // decides whether the toast appears; either way no further prompts follow.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("Please enable storage permission from your settings");
                }
                checkPermissions = false;
                break;
            default:
                break;
        }
    }

    /**
     * The stored option is in kilometers, so for example 3 becomes 3000 meters.
     */
    private void loadSearchRadius() {
        radius = db.optionsGetRadius() * 1000; //transform to meters
    }

    /**
     * A non-empty typed value switches to text-search mode, restarts the search and hides the
     * keyboard; an empty or null value only shows a warning and sends no request.
     */
    private void searchForUserKeyword(String value) {
        if (value != null && value.length() > 0) {
            isTextSearch = true;
            isType = false;
            searchFor = value;
            clearPlacesList();
            placesGeneralApiCall();
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            showCrouton(getString(R.string.PleaseGiveSearchCategory), ConstantsModel.WARNING);
        }
    }

    /**
     * Follows the token of the last page through the endpoint family matching the current mode;
     * with no token there is nothing more to load, so loading is released straight away.
     */
    private void loadMorePlacesGeneralApiCall() {
        if (placesResponse != null && placesResponse.nextPageToken != null && placesResponse.nextPageToken.length() > 0) {
            if (isTextSearch) {
                textSearchNextPage(placesResponse.nextPageToken);
            } else {
                nearByNextPage(placesResponse.nextPageToken);
            }
        } else {
            loading = false;
        }
    }

    /**
     * Missing keys read as true, which is why both isMiles and sortByDistance start out true on a
     * fresh install.
     */
    private boolean getDefaults(String key) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(key, true);
    }

    /**
     * apply writes asynchronously, but the in-memory preferences already hold the new value, so an
     * immediate getDefaults returns it.
     */
    private void setDefaults(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Checks the first category whose keyword equals the current search; when none matches nothing
     * is checked.
     */
    private void setSelectedCategory() {
        for (int i = 0; i < allCategories.size(); i++) {
            if (searchFor.contentEquals(allCategories.get(i).keyword)) {
                mDrawerList.setItemChecked(i, true);
                break;
            }
        }
    }

    /**
     * Reads true until setUpPlaces records the first search screen shown.
     */
    private boolean getFirstOpenTime() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("first_open_time_search", true);
    }

    private void setFirstOpenTime(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_open_time_search", value);
        editor.apply();
    }

    /**
     * Builds "lat,lng" (for example "40.7,-74.0") and the radius string. Text search wins first;
     * otherwise a non-empty keyword that is not a type goes to the keyword request, a type goes to
     * the type request, each ranked by distance when sortByDistance holds and limited by radius
     * otherwise, and an empty non-type search goes to the general radius request whatever the sort
     * order. Rank-by requests send no radius.
     */
    private void placesGeneralApiCall() {
        String locationVal = this.lat + "," + this.lng;
        String radiusVal = String.valueOf(this.radius);

        if (isTextSearch) {
            textSearchApiCall(searchFor, locationVal, radiusVal);
        } else {
            if (searchFor.length() > 0 && !isType) {
                if (sortByDistance && searchFor.length() > 0) {
                    nearbyKeywordRankByApiCall(searchFor, locationVal, "distance");
                } else {
                    nearbyKeywordRadiusApiCall(searchFor, locationVal, radiusVal);
                }
            } else {
                if (isType) {
                    if (sortByDistance && searchFor.length() > 0) {
                        nearbyTypeRankByApiCall(searchFor, locationVal, "distance");
                    } else {
                        nearbyTypeRadiusApiCall(searchFor, locationVal, radiusVal);
                    }
                } else {
                    nearbyGeneralRadiusApiCall(locationVal, radiusVal);
                }
            }
        }
    }

    /**
     * Type search inside radius. Like each first-page request here it shows the blocking dialog,
     * and on an HTTP success stores the body as the new page and renders it; a non-success code or
     * transport failure goes to handleApiFailure, which also takes down the dialog.
     */
    private void nearbyTypeRadiusApiCall(String searchVal, String location, String radiusVal) {
        showProgress();
        Call<PlaceListModel> call = PlacesRestClient.get().nearbyTypesRadius(searchVal, location, radiusVal);
        call.enqueue(new retrofit2.Callback<PlaceListModel>() {
            @Override
            public void onResponse(Call<PlaceListModel> call, Response<PlaceListModel> response) {
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    placesResponse = response.body();
                    setUpPlaces();
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<PlaceListModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    /**
     * Type search ranked by the given order instead of a radius; handles the response like the
     * other first-page requests.
     */
    private void nearbyTypeRankByApiCall(String searchVal, String location, String rankByVal) {
        showProgress();
        Call<PlaceListModel> call = PlacesRestClient.get().nearbyTypesRankBy(searchVal, location, rankByVal);
        call.enqueue(new retrofit2.Callback<PlaceListModel>() {
            @Override
            public void onResponse(Call<PlaceListModel> call, Response<PlaceListModel> response) {
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    placesResponse = response.body();
                    setUpPlaces();
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<PlaceListModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    /**
     * Keyword search inside radius; handles the response like the other first-page requests.
     */
    private void nearbyKeywordRadiusApiCall(final String searchVal, String location, String radiusVal) {
        showProgress();
        Call<PlaceListModel> call = PlacesRestClient.get().nearbyKeywordRadius(searchVal, location, radiusVal);
        call.enqueue(new retrofit2.Callback<PlaceListModel>() {
            @Override
            public void onResponse(Call<PlaceListModel> call, Response<PlaceListModel> response) {
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    placesResponse = response.body();
                    setUpPlaces();
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<PlaceListModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    /**
     * Keyword search ranked by the given order; handles the response like the other first-page
     * requests.
     */
    private void nearbyKeywordRankByApiCall(final String searchVal, String location, String rankByVal) {
        showProgress();
        Call<PlaceListModel> call = PlacesRestClient.get().nearbyKeywordRankBy(searchVal, location, rankByVal);
        call.enqueue(new retrofit2.Callback<PlaceListModel>() {
            @Override
            public void onResponse(Call<PlaceListModel> call, Response<PlaceListModel> response) {
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    placesResponse = response.body();
                    setUpPlaces();
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<PlaceListModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    /**
     * Radius-only request with no keyword or type, used for the "All Places" choice.
     */
    private void nearbyGeneralRadiusApiCall(String location, String radius) {
        showProgress();
        Call<PlaceListModel> call = PlacesRestClient.get().nearbyGeneralRadius(location, radius);
        call.enqueue(new retrofit2.Callback<PlaceListModel>() {
            @Override
            public void onResponse(Call<PlaceListModel> call, Response<PlaceListModel> response) {
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    placesResponse = response.body();
                    setUpPlaces();
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<PlaceListModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    /**
     * Free-text search sent with the location and radius, used after a typed search.
     */
    private void textSearchApiCall(final String value, String location, String radius) {
        showProgress();
        Call<PlaceListModel> call = PlacesRestClient.get().textSearch(value, location, radius);
        call.enqueue(new retrofit2.Callback<PlaceListModel>() {
            @Override
            public void onResponse(Call<PlaceListModel> call, Response<PlaceListModel> response) {
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    placesResponse = response.body();
                    setUpPlaces();
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<PlaceListModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    /**
     * Next page of a text search. It shows the small footer indicator rather than the dialog,
     * releases loading and appends through setUpNextPage on success.
     */
    private void textSearchNextPage(String token) {
        loadingIndicator.setVisibility(View.VISIBLE);
        Call<PlaceListModel> call = PlacesRestClient.get().textSearchNextPage(token);
        call.enqueue(new retrofit2.Callback<PlaceListModel>() {
            @Override
            public void onResponse(Call<PlaceListModel> call, Response<PlaceListModel> response) {
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    placesResponse = response.body();
                    loading = false;
                    setUpNextPage();
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PlaceListModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    /**
     * Next page of any nearby search, handled like the text-search next page.
     */
    private void nearByNextPage(String token) {
        loadingIndicator.setVisibility(View.VISIBLE);
        Call<PlaceListModel> call = PlacesRestClient.get().nearbyNextPage(token);
        call.enqueue(new retrofit2.Callback<PlaceListModel>() {
            @Override
            public void onResponse(Call<PlaceListModel> call, Response<PlaceListModel> response) {
                if (!response.isSuccessful()) {
                    handleApiFailure();
                } else {
                    placesResponse = response.body();
                    loading = false;
                    setUpNextPage();
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PlaceListModel> call, Throwable t) {
                handleApiFailure();
            }
        });
    }

    /**
     * Shared by every request: it clears both progress displays and releases loading, so a later
     * scroll near the end can ask for the page again.
     */
    private void handleApiFailure() {
        loadingIndicator.setVisibility(View.GONE);
        dismissProgress();
        loading = false;
        showCrouton(getString(R.string.NetworkError), ConstantsModel.WARNING);
    }

    /**
     * Renders a first page. Non-empty results are appended and the empty-state view hidden. With
     * no results, a null response shows an error, and a ZERO_RESULTS status shows the empty-state
     * view while parseModel(null) adds only the header placeholder so the search box stays
     * reachable; in any empty case the drawer opens so another category can be chosen.
     */
    private void setUpPlaces() {
        if (placesResponse != null && placesResponse.results != null && placesResponse.results.size() > 0) {
            parseModel(placesResponse.results);
            adapter.notifyDataSetChanged();
            noAvailableResults.setVisibility(View.GONE);
        } else {
            if (placesResponse == null) {
                showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            } else if (placesResponse != null && placesResponse.status.contentEquals("ZERO_RESULTS")) {
                noAvailableResults.setVisibility(View.VISIBLE);
                parseModel(null);
            }

            //open categories drawer
            mDrawerLayout.openDrawer(mDrawerList);
        }

        // On the very first search screen the drawer is also opened once, even with results, and
        // the flag is stored so it does not happen again.
        if (getFirstOpenTime()) {
            mDrawerLayout.openDrawer(mDrawerList);
            setFirstOpenTime(false);
        }
    }

    /**
     * Only an "OK" page with results is appended; any other status leaves the list as it is.
     */
    private void setUpNextPage() {
        loading = false;
        if (placesResponse != null && placesResponse.status.contentEquals("OK")) {
            if (placesResponse.results != null && placesResponse.results.size() != 0) {
                parseModel(placesResponse.results);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Converts service results into list rows, adding the header placeholder first when the list
     * is empty. Rows with a first photo and a rating at or above ConstantsModel.RATING_THRESHOLD
     * use the large layout and the larger photo width; the distance is computed from the search
     * origin and formatted in miles or kilometers according to isMiles.
     */
    private void parseModel(List<PlaceResultModel> places) {
        if (placesList == null) {
            placesList = new ArrayList<>();
        }

        if (placesList.size() <= 0) {
            placesList.add(new PlaceSearchModel(null, null, null, null, Double.MIN_VALUE, Double.MIN_VALUE));
        }

        if (places != null && places.size() > 0) {
            for (PlaceResultModel item : places) {
                String address;
                // Text-search results carry a formatted address while nearby results carry a
                // vicinity, so the field follows the current mode.
                if (isTextSearch) {
                    address = item.formattedAddress;
                } else {
                    address = item.vicinity;
                }

                PlaceSearchModel obj = new PlaceSearchModel(item.name, address, item.icon, item.placeId, item.geometry.locationModel.lat, item.geometry.locationModel.lng);
                obj.rating = item.rating;
                obj.priceLevel = item.priceLevel;
                // Places without opening hours count as not open.
                obj.isOpen = (item.openingHours != null) && (item.openingHours.openNow);
                obj.types.addAll(item.types);
                obj.largeView = false;

                if (item.photos != null && item.photos.size() > 0) {
                    if (obj.rating >= ConstantsModel.RATING_THRESHOLD) {
                        obj.image = Utils.getImageUrlWidth(this, item.photos.get(0).photoReference, IMAGE_WIDTH_LARGE);
                        obj.largeView = true;
                    } else {
                        obj.image = Utils.getImageUrlWidth(this, item.photos.get(0).photoReference, IMAGE_WIDTH_NORMAL);
                        obj.largeView = false;
                    }
                }

                float distance = Utils.distanceDiff(lat, lng, item.geometry.locationModel.lat, item.geometry.locationModel.lng);
                obj.distance = Utils.formatDistance(isMiles, distance);
                placesList.add(obj);
            }
        }
    }

    /**
     * Empties the list, header included, and drops the last page so its token cannot be followed;
     * the header returns when the next first page is parsed.
     */
    private void clearPlacesList() {
        placesList.clear();
        placesResponse = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * SUCCESS and DANGER pick their own layouts, and any other type falls back to the warning
     * layout.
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
     * The position comes from the clicked card's layout position, which matches an index into
     * placesList because the adapter renders that list directly.
     */
    private void openPlaceDetails(int position) {
        if (placesList != null && placesList.size() > 0) {
            Intent myIntent = new Intent(this, PlaceDetailsActivity.class);
            myIntent.putExtra("place_id", placesList.get(position).getPlaceId());
            myIntent.putExtra("lat", lat);
            myIntent.putExtra("lng", lng);
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Indeterminate dialog that the user can dismiss by touching outside it.
     */
    private void showProgress() {
        dialog = ProgressDialog.show(this, "", "Please wait...", true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Dismisses only the dialog held in the field.
     */
    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Place viewHolder for the large sized items
     */
    public static class LargePlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cv;
        TextView name;
        TextView address;
        TextView distance;
        RatingBar rating;
        ImageView image;
        TextView priceLevel;
        TextView isOpen;
        ImageView cat1, cat2;
        ILargeViewHolderClicks mListener;

        public interface ILargeViewHolderClicks {
            void onClick(View caller);
        }

        LargePlacesViewHolder(View itemView, ILargeViewHolderClicks listener) {
            super(itemView);
            mListener = listener;
            cv = (CardView) itemView.findViewById(R.id.cv);
            name = (TextView) itemView.findViewById(R.id.place);
            address = (TextView) itemView.findViewById(R.id.address);
            distance = (TextView) itemView.findViewById(R.id.distance);
            rating = (RatingBar) itemView.findViewById(R.id.rating);
            image = (ImageView) itemView.findViewById(R.id.place_image);
            priceLevel = (TextView) itemView.findViewById(R.id.price_level);
            isOpen = (TextView) itemView.findViewById(R.id.is_open);
            cat1 = (ImageView) itemView.findViewById(R.id.cat_1);
            cat2 = (ImageView) itemView.findViewById(R.id.cat_2);

            cv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * Place viewHolder for the small sized items
     */
    public static class NormalPlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cv;
        TextView name;
        TextView address;
        TextView distance;
        RatingBar rating;
        ImageView image;
        TextView priceLevel;
        TextView isOpen;
        ImageView cat1, cat2;
        IMyViewHolderClicks mListener;

        public interface IMyViewHolderClicks {
            void onClick(View caller);
        }

        NormalPlacesViewHolder(View itemView, IMyViewHolderClicks listener) {
            super(itemView);
            mListener = listener;
            cv = (CardView) itemView.findViewById(R.id.cv);
            name = (TextView) itemView.findViewById(R.id.place);
            address = (TextView) itemView.findViewById(R.id.address);
            distance = (TextView) itemView.findViewById(R.id.distance);
            rating = (RatingBar) itemView.findViewById(R.id.rating);
            image = (ImageView) itemView.findViewById(R.id.place_image);
            priceLevel = (TextView) itemView.findViewById(R.id.price_level);
            isOpen = (TextView) itemView.findViewById(R.id.is_open);
            cat1 = (ImageView) itemView.findViewById(R.id.cat_1);
            cat2 = (ImageView) itemView.findViewById(R.id.cat_2);

            cv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * Place viewHolder for the header item
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout search;
        AutoCompleteTextView searchText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            search = (RelativeLayout) itemView.findViewById(R.id.searchB);
            searchText = (AutoCompleteTextView) itemView.findViewById(R.id.searchT);
        }
    }

    /**
     * the recycler view adapter
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 3;
        private static final int PLACE_LARGE = 1;
        private static final int PLACE_NORMAL = 2;

        private List<PlaceSearchModel> mPlaces;
        private ImageLoader mImageLoader;
        private CategoryProviderMapping categoryMapping;

        /**
         * Keeps the caller's list by reference; the activity passes placesList, so both names
         * refer to one list.
         */
        RVAdapter(List<PlaceSearchModel> userPlaces) {
            this.mPlaces = userPlaces;
            this.mImageLoader = ImageLoader.getInstance();
            categoryMapping = new CategoryProviderMapping();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Only the three types returned by getItemViewType are produced, so the null default
            // is not reached for rows of this adapter.
            RecyclerView.ViewHolder holder = null;

            if (PLACE_NORMAL == viewType) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_place_search_row, viewGroup, false);
                holder = new NormalPlacesViewHolder(v, new NormalPlacesViewHolder.IMyViewHolderClicks() {
                    @Override
                    public void onClick(View caller) {
                        openPlaceDetails(rv.getChildLayoutPosition(caller));
                    }
                });
            } else if (PLACE_LARGE == viewType) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_place_large_search_row, viewGroup, false);
                holder = new LargePlacesViewHolder(v, new LargePlacesViewHolder.ILargeViewHolderClicks() {
                    @Override
                    public void onClick(View caller) {
                        openPlaceDetails(rv.getChildLayoutPosition(caller));
                    }
                });
            } else if (TYPE_HEADER == viewType) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_place_search_header, viewGroup, false);
                holder = new HeaderViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Holders are recycled, so every view in the row is set on each bind, including hiding
            // the price, the open marker and both category icons before deciding whether to show
            // them.
            if (viewHolder instanceof NormalPlacesViewHolder) {
                NormalPlacesViewHolder normalViewHolder = (NormalPlacesViewHolder) viewHolder;
                normalViewHolder.name.setText(placesList.get(i).getName());
                normalViewHolder.address.setText(placesList.get(i).getAddress());
                normalViewHolder.distance.setText(placesList.get(i).distance);
                normalViewHolder.rating.setRating(placesList.get(i).rating);

                // A photo fills the image with CENTER_CROP; without one the small type icon is
                // shown centered instead.
                if (placesList.get(i).image != null) {
                    normalViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mImageLoader.displayImage(placesList.get(i).image, normalViewHolder.image);
                } else {
                    normalViewHolder.image.setScaleType(ImageView.ScaleType.CENTER);
                    mImageLoader.displayImage(placesList.get(i).getIcon(), normalViewHolder.image);
                }

                // A price level of -1 means none; INVISIBLE keeps the row layout from shifting.
                if (placesList.get(i).priceLevel != -1) {
                    normalViewHolder.priceLevel.setText(Utils.calcPriceLevel(placesList.get(i).priceLevel));
                    normalViewHolder.priceLevel.setVisibility(View.VISIBLE);
                } else {
                    normalViewHolder.priceLevel.setVisibility(View.INVISIBLE);
                }

                if (placesList.get(i).isOpen) {
                    normalViewHolder.isOpen.setVisibility(View.VISIBLE);
                } else {
                    normalViewHolder.isOpen.setVisibility(View.INVISIBLE);
                }

                normalViewHolder.cat1.setVisibility(View.INVISIBLE);
                normalViewHolder.cat2.setVisibility(View.INVISIBLE);

                // At most two category icons are shown. Types with no icon (-1) are skipped, and
                // so is an icon equal to the one just placed. The first icon found fills slot one
                // and the second fills slot two.
                if (placesList.get(i).types != null && placesList.get(i).types.size() > 0) {
                    // The second icon placed is always compared with the first, so the two slots
                    // never show the same icon; the comparison unboxes to a plain int compare.
                    Integer previousDisplayCat = Integer.MIN_VALUE;
                    int typesCount = placesList.get(i).types.size();
                    int addCategories = 0;
                    for (int j = 0; j < typesCount; j++) {
                        if (addCategories >= 2) {
                            break;
                        }
                        int icon = categoryMapping.getIcon(placesList.get(i).types.get(j));
                        if (icon == -1 || previousDisplayCat == icon) {
                            continue;
                        }

                        if (addCategories == 0) {
                            normalViewHolder.cat1.setImageResource(icon);
                            normalViewHolder.cat1.setVisibility(View.VISIBLE);
                        } else if (addCategories == 1) {
                            normalViewHolder.cat2.setImageResource(icon);
                            normalViewHolder.cat2.setVisibility(View.VISIBLE);
                        }
                        previousDisplayCat = icon;
                        addCategories++;
                    }
                }

            } else if (viewHolder instanceof LargePlacesViewHolder) {
                LargePlacesViewHolder largeViewHolder = (LargePlacesViewHolder) viewHolder;
                largeViewHolder.name.setText(placesList.get(i).getName());
                largeViewHolder.address.setText(placesList.get(i).getAddress());
                largeViewHolder.distance.setText(placesList.get(i).distance);
                largeViewHolder.rating.setRating(placesList.get(i).rating);

                // Large rows are made only when a photo exists, so there is no icon fallback here.
                if (placesList.get(i).image != null) {
                    mImageLoader.displayImage(placesList.get(i).image, largeViewHolder.image);
                }

                if (placesList.get(i).priceLevel != -1) {
                    largeViewHolder.priceLevel.setText(Utils.calcPriceLevel(placesList.get(i).priceLevel));
                    largeViewHolder.priceLevel.setVisibility(View.VISIBLE);
                } else {
                    largeViewHolder.priceLevel.setVisibility(View.INVISIBLE);
                }

                if (placesList.get(i).isOpen) {
                    largeViewHolder.isOpen.setVisibility(View.VISIBLE);
                } else {
                    largeViewHolder.isOpen.setVisibility(View.INVISIBLE);
                }

                largeViewHolder.cat1.setVisibility(View.INVISIBLE);
                largeViewHolder.cat2.setVisibility(View.INVISIBLE);

                // Same two-icon selection as the normal row.
                if (placesList.get(i).types != null && placesList.get(i).types.size() > 0) {
                    Integer previousDisplayCat = Integer.MIN_VALUE;
                    int typesCount = placesList.get(i).types.size();
                    int addCategories = 0;
                    for (int j = 0; j < typesCount; j++) {
                        if (addCategories >= 2) {
                            break;
                        }
                        int icon = categoryMapping.getIcon(placesList.get(i).types.get(j));
                        if (icon == -1 || previousDisplayCat == icon) {
                            continue;
                        }

                        if (addCategories == 0) {
                            largeViewHolder.cat1.setImageResource(icon);
                            largeViewHolder.cat1.setVisibility(View.VISIBLE);
                        } else if (addCategories == 1) {
                            largeViewHolder.cat2.setImageResource(icon);
                            largeViewHolder.cat2.setVisibility(View.VISIBLE);
                        }
                        previousDisplayCat = icon;
                        addCategories++;
                    }
                }
            } else if (viewHolder instanceof HeaderViewHolder) {
                // Listeners and the suggestion adapter are attached anew on each bind of the
                // header, replacing the previous ones.
                final HeaderViewHolder hvh = (HeaderViewHolder) viewHolder;
                hvh.search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchForUserKeyword(hvh.searchText.getText().toString());
                    }
                });

                // Suggestions come from a fixed string array of category names.
                ArrayAdapter<String> autocompleteAdapter = new ArrayAdapter<>(PlaceSearchActivity.this, R.layout.item_autocomplete_text, getResources().getStringArray(R.array.autocomplete_categories));
                hvh.searchText.setAdapter(autocompleteAdapter);
                hvh.searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        // Starts the search only when the field's IME action label reads "Search";
                        // the listener returns false so the default editor handling still runs.
                        if (hvh.searchText.getImeActionLabel().equals("Search")) {
                            searchForUserKeyword(hvh.searchText.getText().toString());
                        }
                        return false;
                    }
                });
                hvh.searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a suggestion has already put its text in the field, so the
                        // search starts right away with it.
                        searchForUserKeyword(hvh.searchText.getText().toString());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the header placeholder as a row, so a list with results has one more row than
            // places.
            return mPlaces.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header; other positions use the largeView flag set in
            // parseModel.
            return position == 0 ? TYPE_HEADER : (placesList.get(position).largeView ? PLACE_LARGE : PLACE_NORMAL);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * Drawer list adapter that shows each category's name with an icon looked up by that name.
     */
    private class DrawerArrayAdapter extends ArrayAdapter<EmbeddedKeywordModel> {
        private LayoutInflater inflater;
        private CategoriesIconDictionary iconMap;

        public DrawerArrayAdapter(Context context, List<EmbeddedKeywordModel> model) {
            super(context, R.layout.item_home_drawer, R.id.name, model);
            inflater = LayoutInflater.from(context);
            iconMap = new CategoriesIconDictionary();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmbeddedKeywordModel drawerTitle = getItem(position);

            TextView name;
            ImageView icon;

            // Rows are inflated once and their views cached in a tag holder, so reused rows skip
            // the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_home_drawer, null);
                name = (TextView) convertView.findViewById(R.id.name);
                icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(new DrawerViewHolder(name, icon));
            } else {
                DrawerViewHolder viewHolder = (DrawerViewHolder) convertView.getTag();
                name = viewHolder.title;
                icon = viewHolder.icon;
            }
            name.setText(drawerTitle.name);
            icon.setImageResource(iconMap.getIcon(drawerTitle.name));
            return convertView;
        }
    }

    /**
     * Caches the two views of a drawer row.
     */
    private class DrawerViewHolder {
        public TextView title;
        public ImageView icon;

        public DrawerViewHolder(TextView name, ImageView icon) {
            this.title = name;
            this.icon = icon;
        }
    }

    /**
     * Reads the selected categories from the database off the main thread and builds the drawer on
     * the main thread.
     */
    private class InitializePage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            allCategories = db.getAllSelectedEmbeddedKeywords();
            String status;

            // A null list marks a database failure; otherwise the "All Places" entry is appended
            // after the stored categories.
            if (allCategories == null) {
                status = "Error";
            } else {
                allCategories.add(getAllPlacesKeyword());
                status = "Executed";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            // Without the categories the drawer stays empty.
            if (!result.contentEquals("Executed")) {
                showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
                return;
            }
            // Marks the current search in the drawer once the list has an adapter.
            ArrayAdapter<EmbeddedKeywordModel> listAdapter = new DrawerArrayAdapter(PlaceSearchActivity.this, allCategories);
            mDrawerList.setAdapter(listAdapter);
            setSelectedCategory();
        }

        /**
         * Synthetic drawer entry with id -1; its empty keyword and isType false make
         * placesGeneralApiCall send the general radius request.
         */
        private EmbeddedKeywordModel getAllPlacesKeyword() {
            EmbeddedKeywordModel result = new EmbeddedKeywordModel();
            result.id = -1;
            result.name = "All Places";
            result.keyword = "";
            result.isSelected = true;
            result.isCategory = false;
            result.isEmbedded = false;
            result.isType = false;
            result.containingKeywords = "";
            return result;
        }
    }
}
