/*
 * Builds the about screen: it inflates the layout, takes the application's shared analytics
 * tracker, adds and loads a banner ad, and wires six rows to actions. Two rows open other
 * activities with a slide transition, two compose an email through a chooser, one opens the
 * website URL, and one opens this app's store page. When no app can handle the email or store
 * intent, the ActivityNotFoundException is caught and shown as a warning crouton through
 * showCrouton. The tracker is stored in onCreateView and used in onStart to report the screen
 * view, which relies on the fragment lifecycle running onCreateView first.
 */
package app.near_me;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.near_me.models.ConstantsModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class AboutFragment extends Fragment {
    /**
     * Assigned in onCreateView and read in onStart, so it must be set before the fragment starts.
     */
    private Tracker mGaTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_about, container, false);

        //get google analytics tracker
        NearByMeApplication application = (NearByMeApplication) getActivity().getApplication();
        mGaTracker = application.getDefaultTracker();

        //get views
        RelativeLayout more = (RelativeLayout) myView.findViewById(R.id.more);
        RelativeLayout bugReport = (RelativeLayout) myView.findViewById(R.id.bug);
        RelativeLayout contactUs = (RelativeLayout) myView.findViewById(R.id.contactUs);
        RelativeLayout website = (RelativeLayout) myView.findViewById(R.id.website);
        RelativeLayout rateUs = (RelativeLayout) myView.findViewById(R.id.rateUs);
        RelativeLayout moreApps = (RelativeLayout) myView.findViewById(R.id.moreApps);

        //admob
        RelativeLayout banner = (RelativeLayout) myView.findViewById(R.id.bannerLayout);
        // The ad view is built in code and added to the bannerLayout container, so each call to
        // onCreateView creates a new AdView and sends a new ad request.
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.AdmobKey));
        // SMART_BANNER lets the ad height adapt to the screen while spanning its width.
        adView.setAdSize(AdSize.SMART_BANNER);
        banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
                // The transition override comes right after startActivity so that it applies to
                // this launch.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with the message/rfc822 type limits the choices to apps that handle
                // email; EXTRA_EMAIL takes an array of recipients, which here holds one address.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.EmailAccount)});
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                try {
                    // If no activity can take the chooser intent, startActivity throws
                    // ActivityNotFoundException, and the catch shows a warning instead of
                    // crashing.
                    startActivity(Intent.createChooser(i, getString(R.string.SendEmail)));
                } catch (ActivityNotFoundException ex) {
                    showCrouton(getString(R.string.NoEmailClients), ConstantsModel.WARNING);
                }
            }
        });

        bugReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.EmailAccount)});
                // This is the same as the contact row except the subject: the app name, then " -
                // ", then the ReportBug string.
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.ReportBug));
                try {
                    startActivity(Intent.createChooser(i, getString(R.string.SendEmail)));
                } catch (ActivityNotFoundException ex) {
                    showCrouton(getString(R.string.NoEmailClients), ConstantsModel.WARNING);
                }
            }
        });

        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.WebsiteEditionUrl)));
                startActivity(browserIntent);
            }
        });

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    showCrouton("Couldn't launch the market", ConstantsModel.WARNING);
                }
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreAppsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        return myView;
    }

    @Override
    public void onStart() {
        super.onStart();

        //send data to google analytics
        mGaTracker.setScreenName("/AboutFragment");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Picks the layout by type: SUCCESS gives the success layout, DANGER the danger layout, and
     * any other value the warning layout. It then puts msg in the layout's message TextView and
     * shows the view attached to the host activity, so the fragment must be attached when this is
     * called.
     */
    public void showCrouton(String msg, int type) {
        Activity activity = AboutFragment.this.getActivity();
        View croutonView;
        if (type == ConstantsModel.SUCCESS) {//success
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_success, null);
        } else if (type == ConstantsModel.DANGER) {//danger
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_danger, null);
        } else {//warning
            croutonView = activity.getLayoutInflater().inflate(R.layout.crouton_warning, null);
        }
        TextView croutonTxt = (TextView) croutonView.findViewById(R.id.message);
        croutonTxt.setText(msg);
        Crouton.make(activity, croutonView).show();
    }

}
