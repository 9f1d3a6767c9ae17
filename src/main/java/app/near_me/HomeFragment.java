/*
 * Builds the home screen as one RecyclerView whose first and last rows are a header and a footer,
 * with the user's selected categories in between. Locations arrive as sticky EventBus events while
 * the fragment is started; each one starts a background reverse geocode whose result is shown in
 * the header. Each resume reloads the selected keywords from the database on a background thread
 * and swaps them into the list the adapter shares, on the UI thread. Tapping a category or
 * searching from the header opens PlaceSearchActivity with the keyword and coordinates, but only
 * once a location is known. Menu actions and dialogs add, unselect or delete keywords and then
 * reload the list.
 */
package app.near_me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.near_me.database.DatabaseHandler;
import app.near_me.models.CategoriesIconDictionary;
import app.near_me.models.ConstantsModel;
import app.near_me.models.EmbeddedKeywordModel;
import app.near_me.models.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Main View containing a list of:
// a header with the user position details and Search Box,
// all the user selected categories to search on them,
// and a footer that opens the category editor.
public class HomeFragment extends Fragment {

    /**
     * Text for the header row. It starts as the please-wait string and is replaced by the geocode
     * result or by the address-not-available string.
     */
    private String streetName;
    /**
     * Shows the header's progress wheel. It starts true and is set to false after the first
     * geocode finishes; nothing here sets it back to true.
     */
    private boolean spinLocationProcess = true;
    /**
     * Null until the first location event arrives. Every search path checks it first and shows a
     * warning instead of launching while it is null.
     */
    private Location currentLocation;
    private RVAdapter adapter;
    private RecyclerView rv;
    /**
     * The same list object is handed to the adapter in onCreateView, so clearing and refilling it
     * in GetKeywordsOperation, then notifying, is what updates the screen.
     */
    private ArrayList<EmbeddedKeywordModel> allCategories;
    private DatabaseHandler db;

    // The object that sends information to Google Analytics
    private Tracker mGaTracker;

    // The layout which contains AdMob banner
    private RelativeLayout banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_home, container, false);

        // Obtain the shared Tracker instance.
        NearByMeApplication application = (NearByMeApplication) getActivity().getApplication();
        mGaTracker = application.getDefaultTracker();

        rv = (RecyclerView) view.findViewById(R.id.categories);
        banner = (RelativeLayout) view.findViewById(R.id.bannerLayout);
        //to enable the use Overflow Menu
        setHasOptionsMenu(true);

        // The database handler is shared by the background keyword load and the add and delete
        // dialogs.
        db = new DatabaseHandler(getActivity());
        streetName = getString(R.string.PleaseWait);
        allCategories = new ArrayList<>();

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setHasFixedSize(true);
        rv.setLayoutManager(llm);

        // The adapter keeps a reference to allCategories rather than a copy, so it is empty until
        // the first GetKeywordsOperation completes.
        adapter = new RVAdapter(allCategories);
        rv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Turns currentLocation into display text off the UI thread; onEvent starts a new instance for
     * every location received.
     */
    private class GeoCodeLocation extends AsyncTask<String, Void, String> {

        // Geo code latitude/longitude to Human readable name
        @Override
        protected String doInBackground(String... params) {
            String result;
            // A missing location yields "Error". That text lacks the "Location" marker, so the
            // header shows it without the location icon.
            if (currentLocation == null)
                result = "Error";
            else {
                result = Utils.getStreetName(getActivity(), currentLocation);
                // The "Location: " prefix is the marker onBindViewHolder checks to show the
                // location icon. A null street name stays null so onPostExecute can substitute the
                // not-available string.
                if (result != null)
                    result = "Location: " + result;
            }
            return result;
        }

        // After geocode the location set the value
        @Override
        protected void onPostExecute(String result) {
            // getString and the adapter need the fragment attached; if it was detached during the
            // geocode, the result is dropped.
            if (isAdded()) {
                spinLocationProcess = false;
                streetName = result == null ? getString(R.string.AddressNameNotAvailable) : result;
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Execute DB operation on Background Thread
    private class GetKeywordsOperation extends AsyncTask<String, Void, String> {
        /**
         * Rows are built off the UI thread in this private list, and the shared list is only
         * touched in onPostExecute.
         */
        private final ArrayList<EmbeddedKeywordModel> rows = new ArrayList<>();

        // Get from DB all user selected categories
        @Override
        protected String doInBackground(String... params) {
            // The rows are built apart: the adapter holds allCategories, which only changes on the
            // UI thread, in onPostExecute, right before notifyDataSetChanged.
            rows.addAll(db.getAllSelectedEmbeddedKeywords());
            String result;
            if (rows == null)
                result = "Error";
            else {
                // Frames the selected keywords with placeholders for the adapter's view types. For
                // example, 3 selected keywords give 6 rows: position 0 is the header, 1 to 3 the
                // keywords, 4 "All Places" and 5 the footer.
                rows.add(0, new EmbeddedKeywordModel());
                // The synthetic "All Places" row always comes just before the footer, so it binds
                // as a normal category row.
                rows.add(getAllPlacesKeyword());
                rows.add(new EmbeddedKeywordModel());
                result = "Executed";
            }

            return result;
        }


        // Notify the user about the success of this process
        @Override
        protected void onPostExecute(String result) {
            // The shared list is replaced here on the UI thread before the adapter is notified, so
            // the adapter never sees a half-built list.
            allCategories.clear();
            allCategories.addAll(rows);
            if (result.contentEquals("Executed") && allCategories.size() > 0)
                adapter.notifyDataSetChanged();
            else
                showCrouton(getString(R.string.ErrorMessage), ConstantsModel.DANGER);
        }

        /**
         * Builds the in-memory "All Places" row, which is not read from the database. Its id of -1
         * and empty keyword pass to PlaceSearchActivity like any other row, and long-press skips
         * it by name.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // This refreshes the user Location.. We pass true in order to indicate to our method that we are in a refresh mode
                ((HomeActivity) getActivity()).initializeLocation(true);
                return true;
            case R.id.action_add:
                addKeyword();
                return true;
            case R.id.action_edit:
                // Opens the category editor with the same slide animation the footer row uses.
                Intent i = new Intent(getActivity(), EditKeywordsActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            case R.id.action_options:
                ((HomeActivity) getActivity()).openOptionsFragment("Options");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard avoids registering twice, since EventBus rejects a second registration of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A screen-view hit is sent on every start, not only on first creation.
        mGaTracker.setScreenName("/HomeFragment");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        // Unregistering stops location events while stopped. The sticky event is delivered again
        // on the next register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // This executes (Receives information from) on UI thread with the posting of user location (Latitude & Longitude)
    // The sticky = true Option delivers the last posted location right after the registration of this class for events
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Location event) {
        // Every event starts a fresh geocode, so a refresh from the menu updates the header
        // address.
        currentLocation = event;
        new GeoCodeLocation().execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads keywords on every resume, so changes made in EditKeywordsActivity show when the
        // user returns.
        new GetKeywordsOperation().execute();

        // One ad for the screen: the banner keeps it across resumes.
        if (banner.getChildCount() == 0) {
            AdView adView = new AdView(getActivity());
            // The ad unit id comes from a string resource, and the smart banner size adapts to the
            // screen width.
            adView.setAdUnitId(getString(R.string.AdmobKey));
            adView.setAdSize(AdSize.SMART_BANNER);
            banner.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    // The view holder of a category row
    public static class CategoriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        IMyViewHolderClicks mListener;
        CardView cv;
        TextView name;
        ImageView categoryIcon;

        CategoriesViewHolder(View itemView, IMyViewHolderClicks listener) {
            super(itemView);
            mListener = listener;
            cv = (CardView) itemView.findViewById(R.id.cv);
            name = (TextView) itemView.findViewById(R.id.name);
            categoryIcon = (ImageView) itemView.findViewById(R.id.icon);
            // Listeners go on the CardView, so the View passed to the interface is the card, and
            // the adapter uses it to find the row position.
            cv.setOnClickListener(this);
            cv.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onSelect(v);
        }

        @Override
        public boolean onLongClick(View v) {
            // The return value tells Android whether the long press was consumed.
            return mListener.onLongClick(v);
        }

        public interface IMyViewHolderClicks {
            void onSelect(View caller);
            boolean onLongClick(View caller);
        }
    }

    /**
     * Inner, not static; it only holds the header's views, and its behaviour is attached on each
     * bind.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView locationIcon;
        TextView addressName;
        RelativeLayout search;
        AutoCompleteTextView searchText;
        ProgressBar progressWheel;

        HeaderViewHolder(View itemView) {
            super(itemView);

            locationIcon = (ImageView) itemView.findViewById(R.id.location_icon);
            addressName = (TextView) itemView.findViewById(R.id.street_name);
            search = (RelativeLayout) itemView.findViewById(R.id.searchB);
            searchText = (AutoCompleteTextView) itemView.findViewById(R.id.searchT);
            progressWheel = (ProgressBar) itemView.findViewById(R.id.progress_wheel);
        }
    }

    /**
     * The footer card only forwards taps; the adapter opens the keyword editor in response.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        IMyFooterClicks mListener;
        CardView cv;

        FooterViewHolder(View itemView, IMyFooterClicks listener) {
            super(itemView);
            mListener = listener;
            cv = (CardView) itemView.findViewById(R.id.cv);
            cv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onSelect(v);
        }

        public interface IMyFooterClicks {
            void onSelect(View caller);
        }
    }

    /**
     * Chooses the view type by position alone, so it relies on GetKeywordsOperation putting
     * placeholder models at the first and last positions.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<EmbeddedKeywordModel> categories;
        CategoriesIconDictionary iconMap;

        // Setting membership to constant values helps alleviate errors
        // when checking the type membership of an item
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_FOOTER = 2;
        RVAdapter(List<EmbeddedKeywordModel> userCategories) {
            this.categories = userCategories;
            iconMap = new CategoriesIconDictionary();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Stays null only for a view type other than the three getItemViewType returns.
            RecyclerView.ViewHolder holder = null;

            View v;
            // If you are opening a row
            if (viewType == TYPE_ITEM) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_row, viewGroup, false);
                holder = new CategoriesViewHolder(v, new CategoriesViewHolder.IMyViewHolderClicks() {
                    @Override
                    public void onSelect(View caller) {

                        // Without a location there are no coordinates to send, so the user is
                        // warned instead.
                        if (currentLocation == null)
                            showCrouton(getString(R.string.PleaseSpecifyYourLocation), ConstantsModel.WARNING);
                        else {
                            // The card's layout position indexes allCategories, which is the
                            // adapter's list, so the row model matches what was tapped.
                            int position = rv.getChildLayoutPosition(caller);
                            String keyword = allCategories.get(position).keyword;
                            Intent intent = new Intent(getActivity(), PlaceSearchActivity.class);
                            // Category rows send isTextSearch false, unlike the header search, and
                            // pass the row's own isType flag.
                            intent.putExtra("isType", allCategories.get(position).isType);
                            intent.putExtra("isTextSearch", false);
                            intent.putExtra("keyword", keyword);
                            intent.putExtra("Lat", currentLocation.getLatitude());
                            intent.putExtra("Lng", currentLocation.getLongitude());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }

                    @Override
                    public boolean onLongClick(View caller) {
                        int position = rv.getChildLayoutPosition(caller);
                        // The synthetic "All Places" row gets no delete dialog, and the long press
                        // is still consumed.
                        if (!allCategories.get(position).name.contentEquals("All Places"))
                            displayKeywordInformation(position);
                        return true;
                    }
                });
            }
            else if (viewType == TYPE_HEADER) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_header, viewGroup, false);
                holder =  new HeaderViewHolder(v);
            }
            else if (viewType == TYPE_FOOTER) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_footer, viewGroup, false);
                holder =  new FooterViewHolder(v, new FooterViewHolder.IMyFooterClicks() {
                    @Override
                    public void onSelect(View caller) {
                        Intent i = new Intent(getActivity(), EditKeywordsActivity.class);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof CategoriesViewHolder) {
                CategoriesViewHolder categoriesViewHolder = (CategoriesViewHolder) viewHolder;
                // The icon is looked up by the display name, so a name without an entry in the
                // dictionary depends on what CategoriesIconDictionary returns.
                categoriesViewHolder.name.setText(categories.get(i).name);
                categoriesViewHolder.categoryIcon.setImageResource(iconMap.getIcon(categories.get(i).name));
            } else if (viewHolder instanceof HeaderViewHolder) {
                // Everything below runs again on each notifyDataSetChanged, including rebuilding
                // the listeners and the autocomplete adapter for the header.
                final HeaderViewHolder hvh = (HeaderViewHolder) viewHolder;

                // Check that there is any address
                if (streetName == null)
                    hvh.addressName.setText(getString(R.string.PleaseWait));
                else if (streetName.contains("Location")) {
                    hvh.addressName.setText(streetName);
                    hvh.locationIcon.setVisibility(View.VISIBLE);
                } else {
                    hvh.addressName.setText(streetName);
                    // GONE options just like VISIBLE option but does not take any space
                    hvh.locationIcon.setVisibility(View.GONE);
                }
                // Toggle Visual Progress Bar
                if (spinLocationProcess)
                    hvh.progressWheel.setVisibility(View.VISIBLE);
                else
                    hvh.progressWheel.setVisibility(View.GONE);

                hvh.search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchForUserKeyword(hvh.searchText.getText().toString());
                    }
                });

                // Suggestions come from a fixed resource array, not from the user's saved
                // keywords.
                final ArrayAdapter<String> autocompleteAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_autocomplete_text, getResources().getStringArray(R.array.autocomplete_categories));

                hvh.searchText.setAdapter(autocompleteAdapter);

                // In case pressed Enter after typed a keyword.
                hvh.searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        // Searches only when the keyboard action label is "Search". Returning
                        // false leaves the default editor-action handling in place.
                        if ((hvh.searchText.getImeActionLabel().equals("Search")))
                            searchForUserKeyword(hvh.searchText.getText().toString());
                        return false;
                    }
                });

                hvh.searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a suggestion searches right away, using the text the suggestion
                        // put in the box.
                        searchForUserKeyword(hvh.searchText.getText().toString());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the header and footer placeholder rows, and is 0 before the first
            // load.
            return categories.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so a list with a single row would show only a header.
            if (position == 0)
                return TYPE_HEADER;
            else if (position == getItemCount() - 1)
                return TYPE_FOOTER;
            return TYPE_ITEM;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    // Display a dialog that lets the user remove the selected category from the list
    // An embedded keyword is only unselected; a keyword the user added is deleted
    private void displayKeywordInformation(final int pos) {
        // pos is captured when the dialog opens and is used again on delete, against the list as
        // it is when the button is pressed.
        final Dialog d = new Dialog(getActivity(), R.style.AppCompatAlertDialog);
        d.setContentView(R.layout.alert_home_delete_keyword);

        ImageView icon = (ImageView) d.findViewById(R.id.icon);
        Button close = (Button) d.findViewById(R.id.close);
        Button delete = (Button) d.findViewById(R.id.delete);
        TextView message = (TextView) d.findViewById(R.id.message);

        message.setText(getString(R.string.DeleteCategoryMsg) + " '" + allCategories.get(pos).name + "'");

        // In case of embedded keyword set the icon of it (for display purpose)
        if (allCategories.get(pos).isEmbedded) {
            CategoriesIconDictionary iconMap = new CategoriesIconDictionary();
            icon.setBackgroundResource(iconMap.getIcon(allCategories.get(pos).name));
        }
        else
            icon.setBackgroundResource(R.drawable.new_palce);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In case of embedded keyword the keyword should not be deleted from the DB
                // rather it should be unselected "put false back to the isSelected field"
                if (allCategories.get(pos).isEmbedded) {
                    db.setKeywordSelected(allCategories.get(pos).id, false);
                    new GetKeywordsOperation().execute();
                }
                else {
                    db.deleteKeyword(allCategories.get(pos).id);
                    new GetKeywordsOperation().execute();
                }
                d.dismiss();
            }
        });
        d.show();
    }

    // Provide input category name from the user
    private void addKeyword() {

        // The dialog stays open after a validation warning or a duplicate, so the user can correct
        // the text; it closes only after a successful insert.
        final Dialog d = new Dialog(getActivity(), R.style.AppCompatAlertDialog);
        d.setContentView(R.layout.alert_home_add_keyword);

        final EditText input = (EditText) d.findViewById(R.id.keyword);
        Button close = (Button) d.findViewById(R.id.close);
        Button add = (Button) d.findViewById(R.id.add);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length alone is checked, so whitespace-only input passes.
                if (input.getText().toString().length() <= 0)
                    showCrouton(getString(R.string.InvalidCategory), ConstantsModel.WARNING);
                else {
                    // keywordExists returns -1 when the keyword is absent; any other value means a
                    // duplicate and triggers the exists warning.
                    if (db.keywordExists(input.getText().toString()) == -1L) {
                        db.insertKeyword(input.getText().toString());
                        showCrouton(getString(R.string.CategoryAddedSuccessfully), ConstantsModel.SUCCESS);
                        // Reloading puts the new keyword into the list with the header and footer
                        // placeholders around it.
                        new GetKeywordsOperation().execute();
                        d.dismiss();
                    }
                    else
                        showCrouton(getString(R.string.CategoryExists), ConstantsModel.WARNING);
                }
            }
        });
        d.show();
    }

    /**
     * Shared by the header's button, keyboard and suggestion paths. The location check comes
     * before the keyword check, so a missing location warns first even when the text is empty.
     */
    private void searchForUserKeyword(final String keyword) {
        if (currentLocation == null)
            showCrouton(getString(R.string.PleaseSpecifyYourLocation), ConstantsModel.WARNING);
        else if (keyword != null && keyword.length() > 0) {
            Intent intent = new Intent(getActivity(), PlaceSearchActivity.class);
            intent.putExtra("isType", false);
            // isTextSearch true and isType false mark this as a free-text search, unlike a tap on
            // a category row.
            intent.putExtra("isTextSearch", true);
            intent.putExtra("keyword", keyword);
            intent.putExtra("Lat", currentLocation.getLatitude());
            intent.putExtra("Lng", currentLocation.getLongitude());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else
            showCrouton(getString(R.string.PleaseGiveSearchCategory), ConstantsModel.WARNING);
    }

    // type: 1 = success, 2 = error, anything else = warning
    public void showCrouton(String msg, int type) {
        LayoutInflater inflater;
        View croutonView;
        // Only the layout differs between types; each layout must contain a TextView with id
        // message for the text below.
        if (type == ConstantsModel.SUCCESS) {
            inflater = getActivity().getLayoutInflater();
            // Inflated without a parent because Crouton attaches the view to the activity itself.
            croutonView = inflater.inflate(R.layout.crouton_success, null);
        }
        else if (type == ConstantsModel.DANGER) {
            inflater = getActivity().getLayoutInflater();
            croutonView = inflater.inflate(R.layout.crouton_danger, null);
        }
        else {
            inflater = getActivity().getLayoutInflater();
            croutonView = inflater.inflate(R.layout.crouton_warning, null);
        }
        TextView croutonTxt = (TextView) croutonView.findViewById(R.id.message);
        croutonTxt.setText(msg);
        // getActivity() must be non-null, so this is only called while the fragment is attached.
        Crouton.make(getActivity(), croutonView).show();
    }
}
