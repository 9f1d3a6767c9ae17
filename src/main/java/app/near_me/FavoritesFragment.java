package app.near_me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.near_me.database.DatabaseHandler;
import app.near_me.models.ConstantsModel;
import app.near_me.models.FavoritesModel;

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

/**
 * Shows saved favorites. A tap opens place details and needs a known location. A long press offers
 * removal, and the menu clears everything.
 */
public class FavoritesFragment extends Fragment {

    private DatabaseHandler db; //SQLite DB helper
    private SwipeRefreshLayout refreshLayout; //Tracks swipe refresh
    private RelativeLayout banner;  //Banner layout
    private RecyclerView rv; //Recycler view
    private RVAdapter adapter; //Recycler adapter
    /**
     * The same instance is cleared and refilled on each load and is only replaced when the view is
     * created. RVAdapter's bind and count methods read this field directly.
     */
    private ArrayList<FavoritesModel> favoritesList; //Data model
    private Tracker mGaTracker; //Tracker
    /**
     * Null until a Location event is delivered. Click handling checks it before opening details.
     */
    private Location currentLocation; //Holds current location

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        NearByMeApplication application = (NearByMeApplication) getActivity().getApplication();
        mGaTracker = application.getDefaultTracker();
        banner = (RelativeLayout)view.findViewById(R.id.bannerLayout);
        rv = (RecyclerView)view.findViewById(R.id.favorites_list); //Get the RecyclerView
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        db = new DatabaseHandler(getActivity()); //Initialize DB helper
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);    //Enable ActionBar events

        //Bind to Recycler view
        favoritesList = new ArrayList<FavoritesModel>(); //Initialize ArrayList

        LinearLayoutManager llm = new LinearLayoutManager(getActivity()); //Layout manager
        // Changing the list's contents does not change the RecyclerView's own size, so it can skip
        // remeasuring itself.
        rv.setHasFixedSize(true);   //Fixed size
        rv.setLayoutManager(llm);   //Set LLM
        adapter = new RVAdapter(favoritesList);      //Create adapter
        rv.setAdapter(adapter); //Attach adapter

        //Initialize refresh listener
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Get favorites
                new GetFavorites().execute();
            }
        });
        return view;
    }

    public void onResume() {
        super.onResume();
        // Reloads on every resume, so removals made elsewhere show up when returning to this
        // screen.
        new GetFavorites().execute();
        // One ad for the screen: the banner keeps it across resumes.
        if (banner.getChildCount() == 0) {
            AdView adView = new AdView(getActivity());
            adView.setAdUnitId(getString(R.string.AdmobKey));
            adView.setAdSize(AdSize.SMART_BANNER);
            banner.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().
                    build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //Registers this fragment to receive events
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mGaTracker.setScreenName("/FavoritesFragment");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        //Pairs with the register in onStart
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorites, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here
        int id = item.getItemId();
        switch (id) {
            case R.id.action_clear:
                showClearDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Triggered when a location event is posted
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Location event)
    {
        // The event is sticky, so the last Location posted is delivered right at registration even
        // if it was posted earlier. MAIN mode means the click handlers read it on the same thread.
        currentLocation = event; //Store the location
    }

    //Show clear dialog
    private void showClearDialog() {
        final Dialog d = new Dialog(getActivity(), R.style.AppCompatAlertDialog);
        d.setContentView(R.layout.alert_favorites_clear); //Set the dialog layout
        //Initialize the dialog components
        Button close = (Button) d.findViewById(R.id.close);
        Button delete = (Button) d.findViewById(R.id.delete);
        TextView title = (TextView) d.findViewById(R.id.title);
        TextView message = (TextView) d.findViewById(R.id.message);

        title.setText(getString(R.string.ClearFavorites));
        message.setText(getString(R.string.ClearFavoritesMsg));

        //Hook up the event listeners
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        // The table is cleared on the main thread before the reload, so the reload returns an
        // empty list.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Clear the DB
                db.clearFavoritesTable();
                d.dismiss();

                //Get favorites
                new GetFavorites().execute();
            }
        });
        d.show();
    }

    //Show favorite dialog
    private void showFavoriteDialog(final int position) {
        // position must be a valid index into favoritesList. It is read again when delete is
        // pressed.
        final Dialog d = new Dialog(getActivity(), R.style.AppCompatAlertDialog);
        d.setContentView(R.layout.alert_favorite_delete); //Set the dialog layout
        //Initialize the dialog components
        Button close = (Button) d.findViewById(R.id.close);
        Button delete = (Button) d.findViewById(R.id.delete);
        TextView name = (TextView) d.findViewById(R.id.name);
        TextView address = (TextView) d.findViewById(R.id.address);
        TextView telephone = (TextView) d.findViewById(R.id.telephone);
        TextView title = (TextView) d.findViewById(R.id.title);

        title.setText(getString(R.string.RemoveFromFavorites));
        name.setText(favoritesList.get(position).name);
        address.setText(favoritesList.get(position).address);
        telephone.setText(favoritesList.get(position).phone);

        //Hook up the event listeners
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Remove this favorite from the DB
                db.deleteFavorite(favoritesList.get(position).id);
                d.dismiss();

                //Get favorites
                new GetFavorites().execute();
            }
        });
        d.show();
    }

    /**
     * Call this method to display crouton.
     * @param type 1 = Success, 2 = Failure, 3 = Warning
     */
    public void showCrouton(String msg, int type)
    {
        View croutonView;
        // The fragment must be attached; both the inflater and the crouton come from the host
        // activity.
        Activity activity = getActivity();

        //Load crouton layout according to type
        if(type == ConstantsModel.SUCCESS)           //Success
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_success,null);
        else if (type == ConstantsModel.DANGER)     //Failure
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_danger,null);
        else croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_warning,null); //Warning

        TextView croutonTxt = (TextView) croutonView.findViewById(R.id.message); //Crouton text view
        croutonTxt.setText(msg);    //Set the message
        Crouton.make(activity, croutonView).show(); //Show crouton
    }

    // RecyclerView.Adapter class definition
    public class RVAdapter extends RecyclerView.Adapter<FavoritesViewHolder> {

        List<FavoritesModel> favorites;

        RVAdapter(List<FavoritesModel> userFavorites){
            this.favorites = userFavorites;
        }

        @Override
        public FavoritesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorite_row, viewGroup, false);
            // One callback per created holder. The row position is looked up at click time because
            // a holder is reused for different rows.
            return new FavoritesViewHolder(v, new FavoritesViewHolder.IMyViewHolderClicks() {
                @Override
                public void onClick(View caller) {
                    // Without a location there is no lat/lng to pass, so a warning crouton is
                    // shown instead.
                    if (currentLocation == null)
                    {
                        showCrouton( //Ask user to set a location
                                getString(R.string.PleaseSpecifyYourLocation), ConstantsModel.WARNING);
                    }
                    else {
                        //Go to place details activity
                        int position = rv.getChildLayoutPosition(caller); //Get the clicked view position
                        Intent intent = new Intent(getActivity(), PlaceDetailsActivity.class);
                        // PlaceDetailsActivity receives the place id plus the user's current
                        // coordinates under the keys place_id, lat and lng.
                        intent.putExtra("place_id", favoritesList.get(position).id); //Place ID
                        intent.putExtra("lat", currentLocation.getLatitude()); //Current lat
                        intent.putExtra("lng", currentLocation.getLongitude()); //Current lng
                        startActivity(intent);
                        // Must follow startActivity directly for the slide transition to apply to
                        // this launch.
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }

                @Override
                public boolean onLongClick(View caller) {
                    //Ask to remove this place from favorites
                    showFavoriteDialog(rv.getChildLayoutPosition(caller));
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(FavoritesViewHolder favoritesViewHolder, int i) {
            favoritesViewHolder.name.setText(favoritesList.get(i).name);
            favoritesViewHolder.address.setText(favoritesList.get(i).address);
            // A recycled holder may have its phone hidden, so VISIBLE is set again explicitly.
            // Example: phone "555 0100" is shown as "Phone: 555 0100"; a null phone hides the
            // view.
            if (favoritesList.get(i).phone != null) {
                favoritesViewHolder.phone.setVisibility(View.VISIBLE);
                favoritesViewHolder.phone.setText("Phone: " + favoritesList.get(i).phone);
            } else {
                favoritesViewHolder.phone.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return favoritesList.size();
        }
    }

    //FavoritesViewHolder Definition
    public static class FavoritesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        CardView cv;    //Background view
        TextView name;  //Place name
        TextView address;   //Place address
        TextView phone; //Place phone
        /**
         * Card clicks are forwarded to this callback from the adapter, so this static holder needs
         * no fragment reference.
         */
        IMyViewHolderClicks mListener;

        public static interface IMyViewHolderClicks{
            public void onClick(View caller);
            public boolean onLongClick(View caller);
        }

        //Definition
        FavoritesViewHolder(View itemView, IMyViewHolderClicks listener) {
            super(itemView);
            mListener = listener;

            //CardView
            cv = (CardView)itemView.findViewById(R.id.cv);
            name = (TextView)itemView.findViewById(R.id.place_name);
            address = (TextView)itemView.findViewById(R.id.place_address);
            phone = (TextView)itemView.findViewById(R.id.place_phone);

            cv.setOnClickListener(this);
            cv.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
        @Override
        public boolean onLongClick(View v) {
            return mListener.onLongClick(v);
        }
    }
    //End: FavoritesViewHolder

    //GetFavorites AsyncTask definition
    private class GetFavorites extends AsyncTask<String, Void, String> {
        private final List<FavoritesModel> rows = new ArrayList<FavoritesModel>();

        /**
         * Reads the favorites apart on the background thread. The shared list the adapter holds
         * changes only in onPostExecute, on the UI thread.
         */
        protected String doInBackground(String... s) {
            //Get all favorites
            rows.addAll(db.getAllFavorites());
            return "Executed"; //Set the result as executed
        }

        @Override
        protected void onPostExecute(String result)
        {
            //Remove any existing entries from the list
            favoritesList.clear();
            favoritesList.addAll(rows);
            //Reload the list
            adapter.notifyDataSetChanged();

            //Stop refresh
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }    //End GetFavorites
}
