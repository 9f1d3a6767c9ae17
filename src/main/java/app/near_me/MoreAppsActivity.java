/*
 * Shows a list of two other apps under a toolbar with up navigation and a banner ad. Tapping a row
 * opens that app's store page in whichever app handles the view intent. The list rows come from an
 * array whose order must match the position checks in the click listener. An analytics screen view
 * is sent each time the activity starts.
 */
package app.near_me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.near_me.models.MoreAppsActivityAdapter;
import app.near_me.models.MoreAppsModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MoreAppsActivity extends AppCompatActivity {
    private Tracker mGaTracker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_apps);
        NearByMeApplication application = (NearByMeApplication) getApplication();
        // The tracker is fetched here because onStart, which uses it, runs after onCreate.
        mGaTracker = application.getDefaultTracker();

        ListView listView = (ListView) findViewById(R.id.listView1);
        RelativeLayout banner =(RelativeLayout) findViewById(R.id.bannerLayout);

        // The ad is built and requested once per activity instance, during creation.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.AdmobKey));
        adView.setAdSize(AdSize.SMART_BANNER);
        banner.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the up arrow, which onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.More_apps));

        // Array order sets list positions: index 0 and index 1 are matched by the position checks
        // in the click listener, so reordering entries needs the same change there.
        MoreAppsModel app_data[] = new MoreAppsModel[]{
                new MoreAppsModel(R.drawable.photo_effects,
                        getString(R.string.PhotoEffects),
                        getString(R.string.PhotoEffectsDesc)),
                new MoreAppsModel(R.drawable.artooning,
                        getString(R.string.Artooning),
                        getString(R.string.ArtooningDesc))

        };

        MoreAppsActivityAdapter adapter = new MoreAppsActivityAdapter(this,
                R.layout.item_more_apps_row, app_data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions other than 0 and 1 do nothing.
                if (position == 0) {

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.photoeffects&hl=en");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                } else if (position == 1) {

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.sketchapp&hl=en");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }

            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ok;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button rather than navigating to a
            // declared parent.
            case android.R.id.home:
                onBackPressed();
                ok = true;
                break;
            default:
                ok = super.onOptionsItemSelected(item);
                break;
        }

        return ok;

    }

    @Override
    public void onStart() {
        super.onStart();
        mGaTracker.setScreenName("/MoreAppsActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
