/*
 * Shows a place's website inside this activity in a WebView, with the place name as the title.
 * onCreate needs both the "place_name" and "place_website" extras. If the intent has no extras, or
 * either key is missing, it shows an error crouton and finishes. Links followed on the page stay
 * in the WebView. onStart sends a screen view to the application's tracker, and onResume adds a
 * banner ad only while the banner layout is empty.
 */
package app.near_me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.near_me.models.ConstantsModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class PlaceWebsiteActivity extends AppCompatActivity{
    private RelativeLayout banner;
    private Tracker mGaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_website);
        // Get tracker.
        NearByMeApplication application = (NearByMeApplication) getApplication();
        mGaTracker = application.getDefaultTracker();
        banner = (RelativeLayout) findViewById(R.id.bannerLayout);
        WebView webView = (WebView) findViewById(R.id.place_website);
        Bundle extras = getIntent().getExtras();
        // Checked first, because the branch below reads from extras.
        if (extras == null) {
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            finish();
        }else if(getIntent().hasExtra("place_name") &&
                getIntent().hasExtra("place_website")){
            String placeName = extras.getString("place_name");
            String placeWebsite = extras.getString("place_website");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(placeName);

            // Many sites need JavaScript to render at all.
            webView.getSettings().setJavaScriptEnabled(true);
            // Together with the wide viewport on the next line, the page is laid out at its own
            // width and then zoomed out to fit the screen; the two zoom settings let the user
            // pinch back in.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.loadUrl(placeWebsite);
            // Returning false lets the WebView load each link itself instead of handing it to
            // another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false; // open url in webView
                }
            });
        }else{
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            finish();
        }
    }
    @Override
    public void onResume() {
        // One ad for the screen: the banner keeps it across resumes.
        if (banner.getChildCount() == 0) {
            //Load the ad.
            AdView mAdView = new AdView(this);
            //Set your ad unit id.
            mAdView.setAdUnitId(getString(R.string.AdmobKey));
            // SMART_BANNER sizes the ad to the screen width.
            mAdView.setAdSize(AdSize.SMART_BANNER);
            //Add this ad to the banner layout.
            banner.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        super.onResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up is handled as Back, and returning true marks the item as consumed.
            case android.R.id.home: {
                //This is the id for back button.
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // The name is set before send so the hit is recorded under this path. Because this runs on
        // every onStart, each return to the screen counts as a new view.
        mGaTracker.setScreenName("/PlaceWebsiteActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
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
