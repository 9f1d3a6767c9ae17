/*
 * Hosts the app's main screen: a navigation drawer whose entries swap fragments into one content
 * frame, plus network-provider location tracking whose fixes are posted to EventBus as sticky
 * Location events. onCreate wires the toolbar and drawer toggle, then InitializePage builds the
 * drawer items and, on a fresh start, selects the first entry. Location updates are requested on
 * each resume, after asking for permission if neither location permission is held, and removed on
 * pause. Fixes are ignored while a sticky ManualLocationModel marks the address as manual. Sticky
 * NetworkDetails events drive a network warning, and a visit counter in default SharedPreferences
 * can trigger a rate-app dialog.
 */
package app.near_me;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.near_me.database.DatabaseHandler;
import app.near_me.models.ConstantsModel;
import app.near_me.models.HomePageDrawerModel;
import app.near_me.models.ManualLocationModel;
import app.near_me.models.NetworkDetails;
import app.near_me.models.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AppCompatActivity {

    private LocationManager mlocManager;
    /**
     * Replaced by a new instance on every initializeLocation call; while it is still null, the
     * first call falls back to the last known location.
     */
    private LocationListener mlocListener;
    private DrawerLayout mDrawerLayout;
    private ListView drawerList;
    private FrameLayout leftDrawer;
    /**
     * Filled by InitializePage on a worker thread, so drawerSelectItem and the adapter need it
     * built before use.
     */
    private ArrayList<HomePageDrawerModel> drawerTitles;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Page title that onDrawerClosed restores after the drawer shows the app name.
     */
    private CharSequence mTitle;
    private String[] homeTitles ;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    private final int LOCATION_PERMISSION = 200;
    /**
     * Latest fix, either from getLastKnownLocation or the listener; every non-null value assigned
     * here is also posted sticky.
     */
    private Location currentLocation;
    /**
     * True once the activity was recreated from saved state or the first drawer entry has been
     * selected.
     */
    private boolean isSavedInstance = false;
    private DatabaseHandler db;
    /**
     * Mirrors the latest ManualLocationModel; while true, MyLocationListener drops incoming fixes.
     */
    private boolean manualAddress = false;
    /**
     * Starts false, so the warning appears only on a change from connected to disconnected: events
     * false→no change, true→stored, then false→crouton shown.
     */
    private boolean netConnection = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Used in onPostCreate to prune recent entries and seed default options.
        db = new DatabaseHandler(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (FrameLayout) findViewById(R.id.leftDrawer);
        drawerList = (ListView) findViewById(R.id.left_drawer_list);
        TextView websiteEdition = (TextView)findViewById(R.id.websiteEdition);

        // Set onSavedInstance variable
        if (savedInstanceState != null) {
            isSavedInstance = true;
        }

        // Get Title
        mTitle = getTitle();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        homeTitles = getResources().getStringArray(R.array.home_drawer_array);


        // Swaps the toolbar title between the app name while the drawer is open and the current
        // page title once it closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                // Redraws the options menu so it matches the new drawer state.
                supportInvalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(getString(R.string.app_name));
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // Without this listener the toggle icon would not follow drawer slides.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Set Listener to link item of navigation view
        websiteEdition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from a string resource and opens in whatever app handles
                // ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.WebsiteEditionUrl)));
                startActivity(browserIntent);
            }
        });


        // Trigger initialize NavigationView
        if(!isSavedInstance) {
            // "true" makes onPostExecute select drawer entry 0; after recreation "false" leaves
            // the fragment restored from saved state in place.
            new InitializePage().execute("true");
        }
        else {
            new InitializePage().execute("false");
        }
    }


    @Override
    protected void onResume() {
        // Menu is redrawn because drawer or fragment state may have changed while paused.
        supportInvalidateOptionsMenu();
        // false skips removing an old listener here, because onPause has already removed it.
        initializeLocation(false);

        // Check network Connection
        Utils.isNetworkAvailable(this, true);

        // Check rate app (if not already rated)
        if(!getNotDisplayRateAgain()) {
            // Counts resumes, not launches: a stored 10 becomes 11, and 11 > 10 shows the dialog
            // if the display flag is true.
            int visitTimes = getVisitTimes();
            visitTimes = visitTimes + 1;
            setVisitTimes(visitTimes);

            if(visitTimes > 10 && getDisplayRateAlert()) {
                displayRateAlert();
            }
        }

        super.onResume();
    }


    // If permission is needed, grant it
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the location request uses this code; an empty grantResults, as when the request is
        // interrupted, counts as a denial and closes the activity.
        if(LOCATION_PERMISSION == requestCode) {
            if(grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED){
                // Permission now held, so this call proceeds to request updates instead of asking
                // again.
                initializeLocation(false);
            }
            else {
                showToast("NearBy Me could not work without location permission");
                finish();
            }
        }

    }

    // Register to event bus on start of activity
    @Override
    public void onStart() {
        super.onStart();

        // register to the event bus
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // Unregister from event bus on close of activity
    @Override
    public void onStop() {
        // unregister from event bus
        EventBus.getDefault().unregister(this);
        // Unregistering first stops events from reaching the activity while it is stopped.
        super.onStop();

    }


    /**
     * Called when an NetworkDetails is posted.
     * Do not remove the @sticky annotation here (and generally with onEvent() method)
     * The NetworkDetails could be posted to the event bus before this Activity is created
     */

    @Subscribe(sticky = true ,threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkDetails event) {
        // Acts only on changes, so repeated identical events show no repeated crouton.
        if(event.isConnected != netConnection) {
            netConnection = event.isConnected;
            if(!netConnection) {
                showCrouton(getString(R.string.NetworkError), ConstantsModel.DANGER);
            }
        }
    }


    /**
     * Called when ManualLocationModel is posted.
     * Do not remove the @sticky annotation here (and generally with onEvent() method)
     * The ManualLocationModel could be posted to the event bus before this Activity is created
     */
    @Subscribe(sticky = true ,threadMode = ThreadMode.MAIN)
    public void onEvent(ManualLocationModel manualLocation) {
        // Only the manual flag is read; the model's other data is left to other subscribers.
        if(manualLocation != null) {
            manualAddress = manualLocation.isManual;
        }
    }


    // Stop Location check when app is not running
    public void onPause() {
        // Updates are removed only when a location permission is held, and only after
        // initializeLocation has set the manager.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        } else {
            if(mlocManager != null) {
                mlocManager.removeUpdates(mlocListener);
            }
        }
        super.onPause();
    }

    /**
     * The toggle consumes the home/up press to open or close the drawer; every other id goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;

        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            value = true;
        }
        else {
            switch (item.getItemId()) {
                default:
                    value = super.onOptionsItemSelected(item);
                    break;

            }
        }

        return value;
    }


    @Override
    public void onBackPressed() {
        // Home is tagged with the app name, not "Home", because drawerSelectItem renames it before
        // the transaction.
        HomeFragment myFragment = (HomeFragment)getSupportFragmentManager().findFragmentByTag(getString(R.string.app_name));

        // If current Fragment is HomeFragment, return to previous Fragment (if any)
        if (myFragment != null && myFragment.isVisible()) {
            super.onBackPressed();
        }

        // If current Fragment isn't HomeFragment, return to HomeFragment
        else {
            // Any other visible page sends the user to the first drawer entry instead of leaving
            // the activity.
            drawerSelectItem(0);
        }
    }




    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title so the drawer-close callback can restore it, then shows it in the
        // toolbar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The toggle has to be synced after state restore so its icon matches whether the drawer
        // is open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();

        // Delete old recent entries
        db.deleteOldRecent(60);

        // Check if options exist, insert if doesn't exist yet
        if (db.OptionsExists() <= 0){
            // Seeds default options only when OptionsExists reports zero or fewer, so existing
            // options are kept.
            db.insertDefaultOptions();
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toggle needs the new configuration to redraw its indicator correctly.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }



    /** Swaps fragments in the home_page */
    public void drawerSelectItem(int position) {
        // Routes by the display name of the entry at position, so the array entries must match
        // these literal names; any other name only checks the row, sets the title and closes the
        // drawer.
        String drawerTitle;

        drawerTitle = drawerTitles.get(position).name;
        if (drawerTitle.contentEquals("Home")) {
            // Home uses the app name as both its tag and its title, which onBackPressed relies on.
            drawerTitle = getString(R.string.app_name);
            HomeFragment myFragment = (HomeFragment)getSupportFragmentManager().findFragmentByTag(drawerTitle);

            // Open Fragment only if it is different from current
            if (myFragment == null || !myFragment.isVisible()) {
                HomeFragment home = new HomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, home, drawerTitle);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        } else if (drawerTitle.contentEquals("My Location")) {
            LocationFragment myFragment = (LocationFragment)getSupportFragmentManager().findFragmentByTag(drawerTitle);
            if (myFragment == null || !myFragment.isVisible()) {
                LocationFragment location = new LocationFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, location, drawerTitle);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        } else if (drawerTitle.contentEquals("Favorites")) {
            FavoritesFragment myFragment = (FavoritesFragment)getSupportFragmentManager().findFragmentByTag(drawerTitle);
            if (myFragment == null || !myFragment.isVisible()) {
                FavoritesFragment favorites = new FavoritesFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, favorites, drawerTitle);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        } else if (drawerTitle.contentEquals("History")) {
            HistoryFragment myFragment = (HistoryFragment)getSupportFragmentManager().findFragmentByTag(drawerTitle);
            if (myFragment == null || !myFragment.isVisible()) {
                HistoryFragment history = new HistoryFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, history, drawerTitle);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        } else if (drawerTitle.contentEquals("Options")) {
            OptionsFragment myFragment = (OptionsFragment)getSupportFragmentManager().findFragmentByTag(drawerTitle);
            if (myFragment == null || !myFragment.isVisible()) {
                // Options and About go through their helpers, which also set the title and close
                // the drawer.
                openOptionsFragment(drawerTitle);
            }
        } else if (drawerTitle.contentEquals("About")) {
            AboutFragment myFragment = (AboutFragment)getSupportFragmentManager().findFragmentByTag(drawerTitle);
            if (myFragment == null || !myFragment.isVisible()) {
                openAboutFragment(drawerTitle);
            }
        }

        // Highlight the selected item, update the title, and close the drawer
        drawerList.setItemChecked(position, true);
        setTitle(drawerTitle);
        mDrawerLayout.closeDrawer(leftDrawer);
    }




    // Get current location or set listener until it gets your location
    public void initializeLocation(boolean destroyPrev) {
        // Asks for fine location only; the answer arrives in onRequestPermissionsResult, which
        // calls this method again when it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
        }
        else {

            boolean useLastKnownLoc = false;

            // Create Listener on first use
            if(mlocListener == null) {
                // No listener yet means this is the first successful call since the activity was
                // created.
                useLastKnownLoc = true;
            }


            mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


            // On first use, fall back to the last known location if none is set yet
            if(useLastKnownLoc && currentLocation == null) {
                // The network provider's cached fix may be null, for example when it has never
                // produced one.
                currentLocation = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if(currentLocation != null) {
                    // Posted sticky so fragments that subscribe later still get the latest
                    // location.
                    EventBus.getDefault().postSticky(currentLocation);
                }
            }


            // Remove Old location listener
            if(destroyPrev && mlocManager != null) {
                // With destroyPrev false the old listener is not removed here, and the caller must
                // already have removed it, as onPause does.
                mlocManager.removeUpdates(mlocListener);
            }

            mlocListener = new MyLocationListener();

            // Updates come at most once per 1000 ms and only after the device moves at least 300
            // m.
            mlocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 1000, 300, mlocListener);
        }
    }



    // Open About Fragment
    public void openAboutFragment(String drawerTitle) {
        // Replaces the content frame unconditionally; drawerSelectItem checks visibility before
        // calling.
        AboutFragment about = new AboutFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, about, drawerTitle);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
        setTitle(drawerTitle);
        mDrawerLayout.closeDrawer(leftDrawer);
    }


    // Open Options Fragment
    public void openOptionsFragment(String drawerTitle) {
        // Replaces the content frame unconditionally, like openAboutFragment, so callers decide
        // whether it is already showing.
        OptionsFragment options = new OptionsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, options, drawerTitle);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
        setTitle(drawerTitle);
        mDrawerLayout.closeDrawer(leftDrawer);
    }



    // Rate App Alert Dialog
    private void displayRateAlert () {
        // Display alert
        final Dialog d = new Dialog(this, R.style.AppCompatAlertDialog);
        // The three buttons come from the custom layout, so its ids must stay rate, askLater and
        // neverAsk.
        d.setContentView(R.layout.alert_rate_app);
        Button rate = (Button)d.findViewById(R.id.rate);
        Button askLater = (Button)d.findViewById(R.id.askLater);
        Button neverAsk = (Button)d.findViewById(R.id.neverAsk);

        rate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Link Intent
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                    // Preferences change only after the store opened; on failure they stay as they
                    // were and the counter keeps growing.
                    setVisitTimes(0);
                    setNotDisplayRateAgain(true);
                    setDisplayRateAlert(false);
                }
                catch (ActivityNotFoundException e) {
                    showCrouton("Couldn't launch the market", ConstantsModel.DANGER);
                }

                d.dismiss();
            }
        });

        askLater.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                // Ask later resets the counter to 0 and clears both flags, so the never-ask flag
                // is false and counting continues.
                setVisitTimes(0);
                setNotDisplayRateAgain(false);
                setDisplayRateAlert(false);
                d.dismiss();
            }
        });

        neverAsk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                // Never ask sets the never-ask flag, which makes onResume skip counting entirely.
                setVisitTimes(0);
                setNotDisplayRateAgain(true);
                setDisplayRateAlert(false);
                d.dismiss();
            }
        });

        d.show();
    }

    // Set amount of visit times counted towards the rate alert
    private void setVisitTimes(int value) {
        // apply writes to disk in the background, and the value is readable at once through the
        // same preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("visit_times", value);
        editor.apply();
    }

    // If you should display the Rate alert or not
    private void setDisplayRateAlert(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("display_rate_alert", value);
        editor.apply();
    }

    // If the user has decided to never see the rate alert
    private void setNotDisplayRateAgain(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("not_display_rate_again", value);
        editor.apply();
    }


    // If you should display the Rate alert or not
    private boolean getDisplayRateAlert() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to false when the key was never written.
        return prefs.getBoolean("display_rate_alert", false);
    }

    // Gets amount of visit times counted towards the rate alert
    private int getVisitTimes() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to 0 before the first resume is counted.
        return prefs.getInt("visit_times", 0);
    }

    // If the user has decided to never see the rate alert
    private boolean getNotDisplayRateAgain() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to false, so counting starts on first use.
        return prefs.getBoolean("not_display_rate_again", false);
    }

    // Initialize Location Change Listener
    public class MyLocationListener implements LocationListener {
        public void onLocationChanged(Location loc) {
            // Manual mode keeps the previous currentLocation and posts nothing.
            if(!manualAddress) {
                currentLocation = loc;
                EventBus.getDefault().postSticky(currentLocation);
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }


    // Initialize Navigation Drawer
    private class InitializePage extends AsyncTask<String, Void, String> {
        private boolean selectItem = false;

        @Override
        protected String doInBackground(String... params) {
            // Any first parameter other than "true", or none at all, leaves selection off.
            if(params.length > 0) {
                selectItem = params[0].contentEquals("true");
            }
            // Replaced on the worker thread; homeTitles was loaded in onCreate before execute, so
            // it is ready.
            drawerTitles = new ArrayList<HomePageDrawerModel>();
            for (String homeTitle : homeTitles) {
                drawerTitles.add(new HomePageDrawerModel(homeTitle));
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            ArrayAdapter<HomePageDrawerModel> listAdapter;
            // Runs on the UI thread, where setting the adapter on the ListView must happen.
            listAdapter = new HomeActivity.DrawerArrayAdapter(HomeActivity.this, drawerTitles);
            drawerList.setAdapter(listAdapter);
            if( selectItem){
                drawerSelectItem(0);
                // Marks the first selection as done so later logic treats the page as already set
                // up.
                isSavedInstance = true;
            }
        }
    }




    /**
     * Initialize Navigation Drawer Array Adapter
     */
    private class DrawerArrayAdapter extends ArrayAdapter<HomePageDrawerModel> {
        private LayoutInflater inflater;

        public DrawerArrayAdapter(Context context, List<HomePageDrawerModel> drawerItems) {
            // R.id.name is the TextView the base adapter would fill; getView below fills both
            // views itself.
            super(context, R.layout.item_home_drawer, R.id.name, drawerItems);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Drawer item for this position
            HomePageDrawerModel drawerTitle = getItem(position);

            TextView name;
            ImageView icon;

            // View lookup cache
            if (convertView == null) {
                // If convertView is null then inflate the appropriate layout file
                convertView = inflater.inflate(R.layout.item_home_drawer, null);

                name = (TextView)convertView.findViewById(R.id.name);
                icon = (ImageView)convertView.findViewById(R.id.icon);
                // The holder in the tag lets recycled rows skip the findViewById lookups.
                convertView.setTag(new DrawerViewHolder(name, icon));
            }
            else {
                DrawerViewHolder viewHolder = (DrawerViewHolder)convertView.getTag();
                name = viewHolder.title;
                icon = viewHolder.icon;
            }


            // Populate the data into the template view using the data object
            name.setText(drawerTitle.name);
            // The model supplies a drawable resource id for each entry.
            icon.setImageResource(drawerTitle.icon);

            return convertView;
        }
    }


    /**
     * Drawer list button on click listener
     * Call selectItem method when a button is tapped
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
            // Every row tap goes through the same routing as onBackPressed.
            drawerSelectItem(position);
        }
    }



    /**
     * ViewHolder cache class storing the views of a drawer list item
     */
    private class DrawerViewHolder {
        /**
         * Named title but holds the row's name TextView.
         */
        public TextView title;
        public ImageView icon;

        public DrawerViewHolder(TextView name, ImageView icon) {
            this.title = name;
            this.icon = icon;
        }
    }




    // Create Error message with crouton lib
    public void showCrouton (String msg, int type) {
        View croutonView;
        // SUCCESS and DANGER pick their own layouts; any other type value falls back to the
        // warning layout.
        if(type == ConstantsModel.SUCCESS) {
            croutonView = getLayoutInflater().inflate(R.layout.crouton_success, null);
        }
        else if (type == ConstantsModel.DANGER) {
            croutonView = getLayoutInflater().inflate(R.layout.crouton_danger, null);
        }
        else {
            croutonView = getLayoutInflater().inflate(R.layout.crouton_warning, null);
        }

        TextView croutonTxt = (TextView)croutonView.findViewById(R.id.message);
        croutonTxt.setText(msg);
        // Crouton attaches the view to this activity's window, so it is tied to this activity.
        Crouton.make(this, croutonView).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
