package app.near_me;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.near_me.database.DatabaseHandler;
import app.near_me.models.ConstantsModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Options screen: the search radius in kilometres, kept in the Options table, and whether
 * distances show in miles or kilometres, kept in the isMiles preference.
 */
public class OptionsFragment extends Fragment {

    private DatabaseHandler db; //SQLite DB helper
    private EditText radius; //Search radius in km
    private RadioButton miles; //Miles choice
    private RadioButton kilometers; //Kilometres choice
    private Tracker mGaTracker; //Tracker

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_options, container, false);

        //get google analytics tracker
        NearByMeApplication application = (NearByMeApplication) getActivity().getApplication();
        mGaTracker = application.getDefaultTracker();

        db = new DatabaseHandler(getActivity()); //Initialize DB helper

        //get views
        radius = (EditText) view.findViewById(R.id.radius);
        miles = (RadioButton) view.findViewById(R.id.miles);
        kilometers = (RadioButton) view.findViewById(R.id.kilometers);
        Button save = (Button) view.findViewById(R.id.save);

        //admob
        RelativeLayout banner = (RelativeLayout) view.findViewById(R.id.bannerLayout);
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.AdmobKey));
        adView.setAdSize(AdSize.SMART_BANNER);
        banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Show the stored values
        radius.setText(String.valueOf(db.optionsGetRadius()));
        // A missing "isMiles" preference counts as true, as in the screens that read it.
        if (getDefaults("isMiles")) {
            miles.setChecked(true);
        } else {
            kilometers.setChecked(true);
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOptions();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        //send data to google analytics
        mGaTracker.setScreenName("/OptionsFragment");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * An empty radius, one that is not a number or one that is not above zero shows a warning and
     * saves nothing, not even the units choice.
     */
    private void saveOptions() {
        String value = radius.getText().toString().trim();
        int r;
        try {
            r = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Covers the empty field, and digits too many for an int.
            r = 0;
        }
        if (r <= 0) {
            showCrouton("Please give a search radius above 0 km", ConstantsModel.WARNING);
            return;
        }

        // The provider is not edited here, so it goes back as stored.
        db.UpdateOptions(r, db.optionsGetProvider(), db.OptionsId());
        setDefaults("isMiles", miles.isChecked());

        showCrouton("Options saved", ConstantsModel.SUCCESS);
    }

    /**
     * Every key read here defaults to true when it has never been stored.
     */
    private boolean getDefaults(String key) {
        return PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean(key, true);
    }

    private void setDefaults(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Call this method to display crouton.
     * @param type 1 = Success, 2 = Failure, 3 = Warning
     */
    public void showCrouton(String msg, int type) {
        View croutonView;
        // The fragment must be attached; both the inflater and the crouton come from the host
        // activity.
        Activity activity = getActivity();

        //Load crouton layout according to type
        if (type == ConstantsModel.SUCCESS)           //Success
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_success, null);
        else if (type == ConstantsModel.DANGER)       //Failure
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_danger, null);
        else croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_warning, null); //Warning

        TextView croutonTxt = (TextView) croutonView.findViewById(R.id.message); //Crouton text view
        croutonTxt.setText(msg);    //Set the message
        Crouton.make(activity, croutonView).show(); //Show crouton
    }
}
