/*
 * Shows the user's visit history as a list of cards limited to the last N days, with
 * swipe-to-refresh, a menu to pick the range or clear everything, and a long press to remove one
 * entry. Every reload runs through GetHistory, which reads rows from DatabaseHandler on a
 * background thread and then swaps them into historyList on the UI thread before notifying
 * RVAdapter. The current location arrives as a sticky EventBus event and must be known before
 * tapping a card opens place details. An ad banner is attached on the first resume, and a screen
 * view is sent to analytics on each start.
 */
package app.near_me;

import android.annotation.SuppressLint;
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
import app.near_me.models.HistoryModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends Fragment {
    private RelativeLayout banner;
    /**
     * The backing list for the adapter, which holds this same reference. It must be changed in
     * place with clear and addAll, because assigning a new list would leave the adapter showing
     * the old one.
     */
    private ArrayList<HistoryModel> historyList;
    /**
     * Null until the first Location event arrives. While it is null, tapping a card only shows a
     * warning.
     */
    private Location currentLocation;
    private DatabaseHandler db;
    private RecyclerView rv;
    private RVAdapter adapter;
    /**
     * The number of calendar days to load, counting today. The menu sets it to 1, 7, 15, 30 or 60,
     * and GetHistory reads it when it runs.
     */
    private int selectedDays = 7;
    private SwipeRefreshLayout refreshLayout;
    private Tracker mGaTracker;

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // Obtain the shared Tracker instance.
        NearByMeApplication application = (NearByMeApplication) getActivity().getApplication();
        mGaTracker = application.getDefaultTracker();

        banner = (RelativeLayout) view.findViewById(R.id.bannerLayout);
        rv = (RecyclerView) view.findViewById(R.id.history_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        db = new DatabaseHandler(getActivity());
        setHasOptionsMenu(true);
        historyList = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setHasFixedSize(true);
        rv.setLayoutManager(llm);
        // The adapter wraps historyList by reference, so later in-place changes plus
        // notifyDataSetChanged are enough to redraw the list.
        adapter = new RVAdapter(historyList);
        rv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This reload is what stops the spinner, because onPostExecute clears the
                // refreshing state.
                new GetHistory().execute();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so changes made while the fragment was hidden show
        // up when it returns.
        new GetHistory().execute();
        // One ad for the screen: the banner keeps it across resumes.
        if (banner.getChildCount() == 0) {
            AdView adView = new AdView(getActivity());
            adView.setAdUnitId(getString(R.string.AdmobKey));
            adView.setAdSize(AdSize.SMART_BANNER);
            banner.addView(adView);
            // Create an ad request. Check logcat output for the hashed device ID to
            // get test ads on a physical device
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber is registered twice, hence the check. Because the
        // subscription is sticky, registering here also delivers the last posted Location at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mGaTracker.setScreenName("/HistoryFragment");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        // Pairs with the register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_history, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each range item sets selectedDays and then starts a reload. For example, action_today
        // gives a one-element date list holding only today's yyyyMMdd string. The clear item asks
        // for confirmation instead of acting at once.
        switch (item.getItemId()) {
            case R.id.action_today:
                selectedDays = 1;
                new GetHistory().execute();
                return true;
            case R.id.action_last7:
                selectedDays = 7;
                new GetHistory().execute();
                return true;
            case R.id.action_last15:
                selectedDays = 15;
                new GetHistory().execute();
                return true;
            case R.id.action_last30:
                selectedDays = 30;
                new GetHistory().execute();
                return true;
            case R.id.action_last60:
                selectedDays = 60;
                new GetHistory().execute();
                return true;
            case R.id.action_clear:
                showClearDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The sticky flag means a Location posted before registration is still delivered. MAIN mode
     * means currentLocation is only written on the UI thread, which is where the click handler
     * reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Location event) {
        currentLocation = event;
    }

    @SuppressLint("SimpleDateFormat")
    private ArrayList<String> getHistoryRange(long days) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        ArrayList<String> dates = new ArrayList<>();
        for (long i = 0; i < days; i++) {
            // A day is 86,400,000 ms. The 1000L makes the product a long, because for i = 60 it
            // reaches 5,184,000,000, which is beyond the int range.
            dates.add(sdf.format(System.currentTimeMillis() - (1000L * 60 * 60 * 24 * i)));
        }
        return dates;
    }

    /**
     * Reuses the favorites-clear layout and fills in history titles and text. Confirming wipes all
     * history rows.
     */
    private void showClearDialog() {

        final Dialog d = new Dialog(getActivity(), R.style.AppCompatAlertDialog);
        d.setContentView(R.layout.alert_favorites_clear);
        Button close = (Button) d.findViewById(R.id.close);
        Button delete = (Button) d.findViewById(R.id.delete);
        TextView title = (TextView) d.findViewById(R.id.title);
        TextView message = (TextView) d.findViewById(R.id.message);
        title.setText(getString(R.string.ClearHistory));
        message.setText(getString(R.string.ClearHistoryMsg));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The table is cleared first, so the reload that follows reads the empty result
                // and the list goes blank.
                db.clearHistory();
                d.dismiss();
                new GetHistory().execute();
            }
        });
        d.show();
    }

    /**
     * position indexes historyList as it stands when the dialog opens. The dialog shows that row's
     * name, address and phone, and deleting removes the row by its id rather than by its position.
     */
    private void showHistoryDialog(final int position) {

        final Dialog d = new Dialog(getActivity(), R.style.AppCompatAlertDialog);
        d.setContentView(R.layout.alert_favorite_delete);
        Button close = (Button) d.findViewById(R.id.close);
        Button delete = (Button) d.findViewById(R.id.delete);
        TextView name = (TextView) d.findViewById(R.id.name);
        TextView address = (TextView) d.findViewById(R.id.address);
        TextView telephone = (TextView) d.findViewById(R.id.telephone);
        TextView title = (TextView) d.findViewById(R.id.title);
        title.setText(getString(R.string.RemoveFromHistory));
        name.setText(historyList.get(position).name);
        address.setText(historyList.get(position).address);
        telephone.setText(historyList.get(position).phone);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed from the database and then reloaded, rather than removed from
                // historyList directly, so the list always matches the stored data.
                db.deleteRecent(historyList.get(position).id);
                d.dismiss();
                new GetHistory().execute();
            }
        });
        d.show();
    }

    /**
     * Holds the views of one history card. It forwards clicks and long clicks on the CardView to a
     * listener supplied by the adapter, so this static class needs no reference to the fragment.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        TextView name, visitDate, address, phone;
        CardView cv;
        IMyViewHolderClicks mListener;

        HistoryViewHolder(View itemView, IMyViewHolderClicks listener) {
            super(itemView);
            mListener = listener;
            cv = (CardView) itemView.findViewById(R.id.cv);
            name = (TextView) itemView.findViewById(R.id.place_name);
            visitDate = (TextView) itemView.findViewById(R.id.visit_date);
            address = (TextView) itemView.findViewById(R.id.place_address);
            phone = (TextView) itemView.findViewById(R.id.place_phone);
            cv.setOnClickListener(this);
            cv.setOnLongClickListener(this);
        }

        /* Interfaces to get clicks of RecyclerView items */

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Passes on the listener's result. Returning true consumes the long press, so no plain
            // click follows it.
            return mListener.onLongClick(v);
        }

        public interface IMyViewHolderClicks {
            void onClick(View caller);

            boolean onLongClick(View caller);
        }
    }

    /**
     * A non-static inner class so that its click listeners can reach fragment state such as
     * currentLocation, rv and historyList.
     */
    public class RVAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        List<HistoryModel> history;

        RVAdapter(List<HistoryModel> userHistory) {
            this.history = userHistory;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history_row, viewGroup, false);
            // Each holder gets its own listener. The row is found from the clicked view when the
            // click happens, not stored at bind time, so it follows whatever row the recycled
            // holder currently shows.
            return new HistoryViewHolder(v, new HistoryViewHolder.IMyViewHolderClicks() {
                @Override
                public void onClick(View caller) {

                    // The details screen is given lat/lng extras taken from currentLocation, so
                    // without a location the user is warned instead.
                    if (currentLocation == null) {
                        showCrouton(getString(R.string.PleaseSpecifyYourLocation), ConstantsModel.WARNING);
                    } else {
                        int position = rv.getChildLayoutPosition(caller);
                        Intent intent = new Intent(getActivity(), PlaceDetailsActivity.class);
                        // The history row's id is passed as place_id, along with the current
                        // coordinates.
                        intent.putExtra("place_id", historyList.get(position).id);
                        intent.putExtra("lat", currentLocation.getLatitude());
                        intent.putExtra("lng", currentLocation.getLongitude());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }

                @Override
                public boolean onLongClick(View caller) {
                    showHistoryDialog(rv.getChildLayoutPosition(caller));
                    return true;
                }
            });
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder viewHolder, int i) {
            // history and historyList are the same list object, so reading from either gives the
            // same row.
            viewHolder.name.setText(history.get(i).name);
            viewHolder.visitDate.setText("Visit Date: " + historyList.get(i).visitDate);
            viewHolder.address.setText(historyList.get(i).address);
            // A null phone hides the line. Both branches set visibility because holders are
            // recycled, and a GONE left over from an earlier row would otherwise stay hidden.
            if (historyList.get(i).phone != null) {
                viewHolder.phone.setVisibility(View.VISIBLE);
                viewHolder.phone.setText("Phone: " + historyList.get(i).phone);
            } else {
                viewHolder.phone.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return history.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * A new instance is created for every reload, since an AsyncTask can be executed only once.
     * Several loads can overlap, and each one replaces the list when it finishes.
     */
    private class GetHistory extends AsyncTask<String, Void, String> {
        /**
         * A buffer private to this task. It is filled on the worker thread and only handed to the
         * UI thread in onPostExecute.
         */
        private final ArrayList<HistoryModel> rows = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            // The rows are read apart; historyList, which the adapter holds, changes only on the
            // UI thread in onPostExecute.
            rows.addAll(db.getRecentInRange(getHistoryRange(selectedDays)));
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The whole list is replaced, so a full data-set change is signalled rather than
            // individual item updates.
            historyList.clear();
            historyList.addAll(rows);
            adapter.notifyDataSetChanged();
            // Only a swipe starts the spinner. Reloads from the menu, the dialogs or onResume
            // leave it off, so they skip this step.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Picks a layout by type. SUCCESS and DANGER get their own layouts, and any other value falls
     * back to the warning layout. The view is inflated with no parent because Crouton attaches it
     * itself.
     */
    public void showCrouton(String msg, int type) {

        Activity activity = getActivity();
        View croutonView;
        if (type == ConstantsModel.SUCCESS) { //success
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_success, null);
        } else if (type == ConstantsModel.DANGER) { //danger
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_danger, null);
        } else { //warning
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_warning, null);
        }
        TextView croutonTxt = (TextView) croutonView.findViewById(R.id.message);
        croutonTxt.setText(msg);
        Crouton.make(activity, croutonView).show();
    }
}
