package app.near_me;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.near_me.models.ConstantsModel;
import app.near_me.models.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

/**
 * Shows a place's images one to a page, read from the "place_name" and "place_images" intent
 * extras, starting at the "position" extra (the cell tapped in PlaceImagesActivity).
 */
public class PlaceImagePagerActivity extends AppCompatActivity {
    private ArrayList<String> images;
    private String placeName;
    private Tracker mGaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_image_pager);
        // Get tracker.
        NearByMeApplication application = (NearByMeApplication) getApplication();
        mGaTracker = application.getDefaultTracker();
        // Create the AdView, add it to the banner layout and build a request. Built here, it is
        // added once per activity instance.
        RelativeLayout banner = (RelativeLayout) findViewById(R.id.bannerLayout);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.AdmobKey));
        adView.setAdSize(AdSize.SMART_BANNER);
        banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Both extras are required, as in PlaceImagesActivity. A place_images extra that is not a
        // string list reads as null and counts as missing.
        if (getIntent().hasExtra("place_name") &&
                getIntent().hasExtra("place_images") &&
                getIntent().getStringArrayListExtra("place_images") != null) {
            placeName = getIntent().getStringExtra("place_name");
            images = getIntent().getStringArrayListExtra("place_images");
            int position = getIntent().getIntExtra("position", 0);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(placeName);
            pager.setAdapter(new ImagePagerAdapter(this, images));
            // ViewPager clamps a position outside the list to the first or last page.
            pager.setCurrentItem(position);
        } else {
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            finish();
        }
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
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mGaTracker.setScreenName("/PlaceImagePagerActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Static, so the adapter holds the activity only through con and not through a hidden outer
     * reference.
     */
    private static class ImagePagerAdapter extends PagerAdapter {
        /**
         * Every page passes this width to Utils.getImageUrlWidth; 1600 is the largest width the
         * Places photo service gives.
         */
        private static final int imageSize = 1600;
        private DisplayImageOptions options;
        private Context con;
        private ArrayList<String> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(Context context, ArrayList<String> img) {
            con = context;
            images = img;
            inflater = LayoutInflater.from(con);
            // image_break shows for an empty or failed URI, as in the grid. Pages are not recycled,
            // so no loading image is needed to clear an old one.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.image_break)
                    .showImageOnFail(R.drawable.image_break)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its own root view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = inflater.inflate(R.layout.item_image_pager_page, container, false);
            ImageView imageView = (ImageView) page.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.progress);
            String imgUrl = Utils.getImageUrlWidth(con, images.get(position), imageSize);
            ImageLoader.getInstance().displayImage(imgUrl, imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Type 1 uses the success layout and 2 the danger layout. Any other value falls back to
     * warning. The view is inflated without a parent because Crouton attaches it.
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
}
