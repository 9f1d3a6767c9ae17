package app.near_me;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.near_me.database.DatabaseHandler;
import app.near_me.models.CategoriesIconDictionary;
import app.near_me.models.ConstantsModel;
import app.near_me.models.EmbeddedKeywordModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every keyword with a checkbox. Ticking or unticking a box writes the choice straight to
 * the DB; there is no separate save step.
 */
public class EditKeywordsActivity extends AppCompatActivity {

    private ListView keywordsList; //List view to show keywords
    /**
     * Static so the static adapter's click listener can look up ids by row position. Each load
     * replaces the whole list.
     */
    private static ArrayList<EmbeddedKeywordModel> allKeywords; //Keywords shown in the list view
    /**
     * Static so the static adapter class can reach it from its click listener. It is assigned in
     * onCreate, before any load is started.
     */
    private static DatabaseHandler db; //SQLite DB helper
    private RelativeLayout banner; //Holds ads layout
    private Tracker mGaTracker;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_keywords);
        NearByMeApplication application = (NearByMeApplication) getApplication();
        mGaTracker = application.getDefaultTracker();
        keywordsList = (ListView) findViewById(R.id.keywordList);
        banner = (RelativeLayout) findViewById(R.id.bannerLayout);
        db = new DatabaseHandler(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar, so these two
        // lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.SelectCategories));
    }

    public void onResume() {
        super.onResume();
        // Reloads on every resume. The DB read runs off the main thread, and the list view gets
        // its adapter only in onPostExecute.
        new GetKeywordsOperation().execute();
        // One ad for the screen: the banner keeps it across resumes.
        if (banner.getChildCount() == 0) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.AdmobKey));
            adView.setAdSize(AdSize.SMART_BANNER);
            banner.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, so coming back to this screen counts as another view.
        mGaTracker.setScreenName("/EditKeywordsActivity");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Call this method to display crouton.
     * @param type 1 = Success, 2 = Failure, 3 = Warning
     */
    public void showCrouton(String msg, int type)
    {
        // Any type other than 1 or 2, including 0 or a negative value, gets the warning layout.
        View croutonView;

        //Load crouton layout according to type
        if(type == ConstantsModel.SUCCESS)           //Success
            croutonView = this.getLayoutInflater().inflate(R.layout.crouton_success,null);
        else if (type == ConstantsModel.DANGER)     //Failure
            croutonView = this.getLayoutInflater().inflate(R.layout.crouton_danger,null);
        else croutonView = this.getLayoutInflater().inflate(R.layout.crouton_warning,null); //Warning

        // Each of the three crouton layouts must contain a TextView with id message.
        TextView croutonTxt = (TextView) croutonView.findViewById(R.id.message); //Crouton text view
        croutonTxt.setText(msg);    //Set the message
        Crouton.make(this, croutonView).show(); //Show crouton
    }

    /**
     * Holds references to the list view items of EditKeywordsActivityAdapter.
     */
    private static class CategoryViewHolder {
        public CheckBox isSelected;
        public TextView name;
        public ImageView icon;

        public CategoryViewHolder(TextView name, CheckBox isSelected, ImageView icon) {
            this.isSelected = isSelected;
            this.name = name;
            this.icon = icon;
        }
    }

    /**
     * EditKeywordsActivityAdapter class. Loads keywords into the list view.
     */
    private static class EditKeywordsActivityAdapter extends ArrayAdapter<EmbeddedKeywordModel> {
        private LayoutInflater inflater; //Row layout inflater
        private CategoriesIconDictionary iconMap = null; //Holds mapping of category names to icon resource IDs

        /**
         * Class constructor including given parameters
         */
        public EditKeywordsActivityAdapter(Context context, List<EmbeddedKeywordModel> categoryList) {
            // Passing keywordName tells ArrayAdapter which TextView to fill. getView below builds
            // every row itself and never calls super.
            super(context, R.layout.item_edit_keywords_row, R.id.keywordName, categoryList);
            inflater = LayoutInflater.from(context);    //Get the layout
            iconMap = new CategoriesIconDictionary(); //Initialize map
        }

        /*
         * (non-Javadoc)
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View cv, ViewGroup parent) {
            // Model for this row. The row view may be a recycled one that showed another keyword.
            EmbeddedKeywordModel category = getItem(position); //Get model item
            TextView name;
            CheckBox isSelected;
            ImageView icon;

    		/* create a new row view if there is no recycled one to reuse */
            if (cv == null) {
                cv = inflater.inflate(R.layout.item_edit_keywords_row, null);

                name = (TextView) cv.findViewById(R.id.keywordName); //Name
                isSelected = (CheckBox) cv.findViewById(R.id.keywordCheckbox); //Is selected
                icon = (ImageView) cv.findViewById(R.id.keywordIcon); //Icon

    			 /* keep the row's views in a view holder attached as the view's tag */
                cv.setTag(new CategoryViewHolder(name, isSelected,icon));

            } else {
    			/* reuse the views stored in the recycled row's view holder */
                CategoryViewHolder viewHolder = (CategoryViewHolder) cv.getTag();
                isSelected = viewHolder.isSelected;
                name = viewHolder.name;
                icon = viewHolder.icon;
            }

            // The tags are reset on every bind so a recycled row's checkbox points at the current
            // model, not the previous one.
            isSelected.setTag(category);
            icon.setTag(category);
            icon.setImageResource(iconMap.getIcon(category.name)); //Set the obtained icon
            // The tick comes from the model on each bind; otherwise a recycled row would show the
            // previous item's state.
            isSelected.setChecked(category.isSelected); //check/uncheck
            name.setText(category.name); // add text name


            // handling check event of check box
            isSelected.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    EmbeddedKeywordModel keyword = (EmbeddedKeywordModel) cb.getTag();
                    // The in-memory model is updated too, so the tick survives when the row
                    // scrolls away and is bound again.
                    keyword.isSelected = cb.isChecked(); //Mark as checked / unchecked
                    if ((cb.isChecked()))
                    {
                        // The id is looked up in allKeywords by position. This only works because
                        // the same list is handed to the adapter when it is built.
                        db.setKeywordSelected(allKeywords.get(position).id, true); //Update the DB
                    }
                    else if (!(cb.isChecked()))
                    {
                        db.setKeywordSelected(allKeywords.get(position).id, false); //Update the DB
                    }
                }
            });
            return cv; //return the whole view to be shown
        }

    } //END: EditKeywordsActivityAdapter

    /**
     * AsyncTask class GetKeywordsOperation. Loads keywords from the DB and fills the list view.
     */
    private class GetKeywordsOperation extends AsyncTask<String, Void, String> {
        /**
         * If an exception is thrown, allKeywords keeps its previous value and the result stays
         * "Error".
         */
        protected String doInBackground(String... s) {
            String result = "Error";

            try { //Fetch all the keywords from the DB
                allKeywords = db.getAllEmbeddedKeywords(); //Get keywords
                result = "Executed"; //Set the result as executed
            }
            catch (Exception e) { } //Do nothing

            return result; //Return the result
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Any result other than "Executed" shows the failure crouton. The adapter is still
            // rebuilt below from whatever allKeywords holds, unless no load ever set it.
            if (!result.contentEquals("Executed"))
                showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER); //Failed

            // Each load builds a new adapter that replaces the previous one.
            if (allKeywords != null) {
                EditKeywordsActivityAdapter adapter = new EditKeywordsActivityAdapter(EditKeywordsActivity.this, allKeywords); //Generate adapter
                keywordsList.setAdapter(adapter); //Set the adapter
            }
        }
    }    //End GetKeywordsOperation
}
