/*
 * Shows the help screen with a toolbar that has an up arrow, a smart banner ad and an analytics
 * screen view. onCreate sets the layout, takes the application's tracker, builds and loads the ad,
 * then sets up the action bar. onStart reports the screen each time the activity becomes visible.
 */
package app.near_me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * HelpActivity class. Shows the help screen.
 */
public class HelpActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read in onStart, which the lifecycle runs after onCreate, so it is set
     * by then.
     */
    private Tracker mGaTracker;

    @Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        NearByMeApplication application = (NearByMeApplication) getApplication();
        mGaTracker = application.getDefaultTracker();

        // Create the AdView, add it to the banner layout and build a request.
        RelativeLayout banner = (RelativeLayout) findViewById(R.id.bannerLayout);
        // No child count check is needed here, because onCreate runs once per activity instance.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.AdmobKey));
        adView.setAdSize(AdSize.SMART_BANNER);
        banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().
                build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so this
        // order matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Help));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow reports android.R.id.home and is handled as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mGaTracker.setScreenName("/HelpActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
