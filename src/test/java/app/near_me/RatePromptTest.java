package app.near_me;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import app.near_me.database.DatabaseHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /**
     * Runs once for the class; startMapsServer returns at once if something already answers on the
     * configured port.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startMapsServer();
    }

    @Before
    public void phone() {
        // Before each test this clears sticky EventBus events and croutons, grants location, and
        // puts the last-known fix at the town centre.
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
    }


    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** visit_times / display_rate_alert / not_display_rate_again as stored. */
    static String counters() {
        SharedPreferences p = prefs();
        // Produces a string such as "11 / false / false", so one assertEquals checks all three
        // stored values together.
        return p.getInt("visit_times", 0) + " / " + p.getBoolean("display_rate_alert", false)
                + " / " + p.getBoolean("not_display_rate_again", false);
    }

    /** The rate dialog if it is showing, else null. */
    static Dialog rateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog can return an older or dismissed dialog; requiring it to be showing and
        // to contain R.id.rate keeps only the rate prompt.
        return d != null && d.isShowing() && d.findViewById(R.id.rate) != null ? d : null;
    }

    static void resumeHome(ActivityController<HomeActivity> home, int times) {
        for (int i = 0; i < times; i++) {
            // Each pause/resume pair is one more onResume. Since setup() has already resumed once,
            // resumeHome(home, 10) leaves visit_times at 11.
            home.pause().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home → a place's details (as a result row starts them) → back to Home. */
    static void visitDetails(ActivityController<HomeActivity> home) {
        // Home is stopped, as it would be when the details screen covers it.
        home.pause().stop();
        Intent intent = new Intent(home.get(), PlaceDetailsActivity.class);
        intent.putExtra("place_id", "wf-luigis-pizza-house");
        intent.putExtra("lat", TestSupport.LAT);
        intent.putExtra("lng", TestSupport.LNG);
        ActivityController<PlaceDetailsActivity> details = Robolectric.buildActivity(PlaceDetailsActivity.class, intent).setup();
        // Waits until the title has loaded and the visit is recorded in the database, so the
        // details screen has done its work before it is destroyed.
        TestSupport.waitFor("the details and their visit",
                () -> "Luigi's Pizza House".equals(String.valueOf(details.get().getSupportActionBar().getTitle()))
                        && new DatabaseHandler(details.get()).getRecentId("wf-luigis-pizza-house") != -1);
        details.pause().stop().destroy();
        // The restart and resume count as one more Home resume, and this is when a flagged prompt
        // can appear.
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(int button) {
        // Throws NullPointerException if the rate dialog is not showing, so callers must check
        // that it is up first.
        rateDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void elevenResumesThenDetailsVisitPromptsOnHome_laterRestartsTheCount() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // 1 resume from setup plus 10 more gives 11. There is no prompt because no details visit
        // has set the flag.
        resumeHome(home, 10);
        assertEquals("11 / false / false", counters());
        assertNull(rateDialog());

        visitDetails(home);
        Dialog dialog = rateDialog();
        assertNotNull(dialog);
        assertEquals("Rate now", ((Button) dialog.findViewById(R.id.rate)).getText().toString());
        assertEquals("Later", ((Button) dialog.findViewById(R.id.askLater)).getText().toString());
        assertEquals("No, thanks", ((Button) dialog.findViewById(R.id.neverAsk)).getText().toString());

        // Later resets the counter to 0 without setting either flag, so the next resume counts
        // from 1 again.
        answer(R.id.askLater);
        assertFalse(dialog.isShowing());
        assertEquals("0 / false / false", counters());
        resumeHome(home, 1);
        assertEquals("1 / false / false", counters());
        assertNull(rateDialog());
        home.pause().stop().destroy();
    }

    @Test
    public void onlyADetailsVisitAfterTheTenthResumeFlagsThePrompt_neverStopsCounting() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        resumeHome(home, 9);
        visitDetails(home);
        // The visit came after 10 resumes: no flag; the 11th resume shows nothing.
        assertEquals("11 / false / false", counters());
        assertNull(rateDialog());
        // This visit follows 11 resumes, so it sets the flag, and the resume on return (the 12th)
        // shows the prompt.
        visitDetails(home);
        assertNotNull(rateDialog());
        assertEquals("12 / true / false", counters());

        // No thanks zeroes the counter and sets the never flag; after that, neither resumes nor
        // visits change anything.
        answer(R.id.neverAsk);
        assertEquals("0 / false / true", counters());
        resumeHome(home, 12);
        visitDetails(home);
        assertEquals("0 / false / true", counters());
        assertNull(rateDialog());
        home.pause().stop().destroy();
    }

    @Test
    public void eleventhResumeWithFlagPrompts_rateOpensMarketOrKeepsPromptWithoutOne() {
        // As left by a details visit: flagged, 9 resumes counted.
        prefs().edit().putInt("visit_times", 9).putBoolean("display_rate_alert", true).commit();
        // setup's resume brings the count to 10, one short of prompting; the next resume makes 11
        // with the flag set.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rateDialog());
        resumeHome(home, 1);
        assertNotNull(rateDialog());

        // No store app on the phone: a warning, nothing stored, asked again on the next resume.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that no activity resolves throws, so the
        // market launch fails.
        answer(R.id.rate);
        assertNull(rateDialog());
        assertEquals("Couldn't launch the market", TestSupport.crouton(home.get()));
        // The failure leaves the counter and flag unchanged, so the 12th resume prompts again.
        assertEquals("11 / true / false", counters());
        resumeHome(home, 1);
        assertNotNull(rateDialog());

        // With checks off, the start succeeds and is recorded, which lets getNextStartedActivity
        // read the intent back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        answer(R.id.rate);
        Intent market = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=app.near_me"), market.getData());
        // A successful rate stores the same values as No thanks: counter 0 and the never flag set.
        assertEquals("0 / false / true", counters());
        assertNull(rateDialog());
        home.pause().stop().destroy();
    }
}
