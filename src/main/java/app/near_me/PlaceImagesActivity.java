/*
 * Shows a grid of thumbnails for one place's image list, taken from the launching intent, and
 * opens PlaceImagePagerActivity at the tapped cell with the same name and list. onCreate needs
 * both "place_name" and "place_images"; if either is absent it shows an error crouton and
 * finishes. ImageAdapter turns each stored string into a width-limited URL through
 * Utils.getImageUrlWidth and loads it with the shared ImageLoader, driving a per-cell progress bar
 * from the loader callbacks. onStart sends a screen view to the application's tracker, and
 * onResume adds a banner ad only while the banner layout is empty.
 */
package app.near_me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

public class PlaceImagesActivity extends AppCompatActivity{
    /**
     * The list read from the intent. The adapter holds this same reference and the click handler
     * forwards it, so a grid position is also an index into what the pager receives.
     */
    protected ArrayList<String> images;
    private RelativeLayout banner;
    private String placeName;
    /**
     * Set in onCreate, which runs before onStart uses it.
     */
    private Tracker mGaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_images);
        // Get tracker.
        NearByMeApplication application = (NearByMeApplication) getApplication();
        mGaTracker = application.getDefaultTracker();
        banner = (RelativeLayout) findViewById(R.id.bannerLayout);
        GridView listView = (GridView) findViewById(R.id.images_grid);
        // The toolbar, adapter and click handler are set up only on this path.
        if(getIntent().hasExtra("place_name") &&
                getIntent().hasExtra("place_images")){
            placeName = getIntent().getStringExtra("place_name");
            images = getIntent().getStringArrayListExtra("place_images");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The Up arrow this enables reaches onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(placeName);
            listView.setAdapter(new ImageAdapter(this, images));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(PlaceImagesActivity.this, PlaceImagePagerActivity.class);
                    i.putExtra("place_name", placeName);
                    i.putStringArrayListExtra("place_images", images);
                    // Grid index of the tapped cell: tapping the third thumbnail passes 2, and the
                    // pager gets the whole list plus that start index.
                    i.putExtra("position", position);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }else{
            // Without the list there is nothing to show, so the error is shown and the activity
            // closes.
            showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
            finish();
        }
    }

    /**
     * Caches a cell's two views in the cell's tag so a recycled cell skips findViewById. Being a
     * static nested class, it holds no reference to the activity.
     */
    static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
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
        mGaTracker.setScreenName("/PlaceImagesActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    private static class ImageAdapter extends BaseAdapter {
        /**
         * Width passed to Utils.getImageUrlWidth for every cell.
         */
        private static final int imageSize = 220;
        private DisplayImageOptions options;
        private Context con;
        private ArrayList<String> images;
        private LayoutInflater inflater;
        ImageAdapter(Context context, ArrayList<String> img) {
            con = context;
            images = img;
            inflater = LayoutInflater.from(con);
            // While loading, a cell shows the divider colour; it shows image_break for an empty
            // URI or a failed load. Results are cached in memory and on disk, and EXIF orientation
            // is applied. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which
            // halves bitmap memory.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.color.divider_color)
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself; the click handler also works from position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                // parent supplies layout params, and false leaves attaching the view to the
                // GridView.
                view = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The URL is rebuilt on every bind, so a recycled cell loads the image of its new
            // position.
            String imgUrl = Utils.getImageUrlWidth(con, images.get(position), imageSize);
            // The anonymous listeners below can only capture a final local. They update the
            // progress bar of this holder.
            final ViewHolder finalHolder = holder;
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Reset before showing, so a recycled cell does not start from the previous
                    // image's progress.
                    finalHolder.progressBar.setProgress(0);
                    finalHolder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    finalHolder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    finalHolder.progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Converts bytes read into a percentage: 512 of 2048 bytes gives round(25.0) =
                    // 25.
                    finalHolder.progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
            return view;
        }
    }
    /**
     * Picks the crouton layout from type: SUCCESS and DANGER have their own layouts, and any other
     * value gets the warning layout. The text goes into that layout's R.id.message view, and the
     * crouton is shown on this activity.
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
