/*
 * Robolectric tests that open the About screen through the home drawer and check what each About
 * row starts: the help screen, two mail choosers, website and market views, the more-apps list,
 * and the warning shown when nothing resolves market links. openAbout places the device at a fixed
 * location, waits for HomeFragment, then taps drawer row 5 and waits for AboutFragment. chosenMail
 * and assertViews check the started intents, and each test destroys every controller it builds.
 */
package app.near_me;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /** Home, then drawer → About. */
    static ActivityController<HomeActivity> openAbout() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        // setup drives HomeActivity through create, start and resume, so the device location has
        // to be set before it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TestSupport.waitFor("Home", () -> HomeActivityTest.shown(home) instanceof HomeFragment);
        // Row 5 of the drawer list is expected to show AboutFragment, and the wait below fails the
        // test if it does not.
        shadowOf((ListView) home.findViewById(R.id.left_drawer_list)).performItemClick(5);
        TestSupport.waitFor("About", () -> HomeActivityTest.shown(home) instanceof AboutFragment);
        return controller;
    }

    /** The e-mail inside the chooser that was started. */
    static Intent chosenMail(HomeActivity home, Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT. The subject is checked by
        // the caller, because it differs between the contact and bug rows.
        Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{home.getString(R.string.EmailAccount)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return mail;
    }

    static void assertViews(String uri, Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(uri), started.getData());
    }

    @Test
    public void aboutRowsStartHelpMailWebsiteMarketAndMoreApps() {
        ActivityController<HomeActivity> controller = openAbout();
        HomeActivity home = controller.get();
        ShadowActivity shadow = shadowOf(home);
        assertEquals("About", home.getSupportActionBar().getTitle());

        home.findViewById(R.id.more).performClick();
        // getNextStartedActivity pops the recorded intents in order, so each click is checked
        // against the intent it started.
        Intent help = shadow.getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is built from the started intent and destroyed before the next click, so
        // only the home controller stays alive.
        ActivityController<HelpActivity> helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup();
        assertEquals("Help", helpScreen.get().getSupportActionBar().getTitle());
        helpScreen.pause().stop().destroy();

        home.findViewById(R.id.contactUs).performClick();
        assertEquals("NearBy Me", chosenMail(home, shadow.getNextStartedActivity()).getStringExtra(Intent.EXTRA_SUBJECT));
        home.findViewById(R.id.bug).performClick();
        assertEquals("NearBy Me - Bug report",
                chosenMail(home, shadow.getNextStartedActivity()).getStringExtra(Intent.EXTRA_SUBJECT));

        home.findViewById(R.id.website).performClick();
        assertViews(home.getString(R.string.WebsiteEditionUrl), shadow.getNextStartedActivity());
        home.findViewById(R.id.rateUs).performClick();
        // The market link is built from the package name, app.near_me.
        assertViews("market://details?id=app.near_me", shadow.getNextStartedActivity());

        home.findViewById(R.id.moreApps).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), more.getComponent().getClassName());
        ActivityController<MoreAppsActivity> moreScreen = Robolectric.buildActivity(MoreAppsActivity.class, more).setup();
        MoreAppsActivity moreApps = moreScreen.get();
        ListView list = (ListView) moreApps.findViewById(R.id.listView1);
        // Idling the main looper lets the list lay out its rows before getChildCount is read. Two
        // rows are expected, in this order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("Photo Effects", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Artooning", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Tapping row 0 and row 1 should each open that app's store page, so the two clicks are
        // checked against different URLs.
        shadowOf(list).performItemClick(0);
        assertViews("https://play.google.com/store/apps/details?id=com.example.photoeffects&hl=en",
                shadowOf(moreApps).getNextStartedActivity());
        shadowOf(list).performItemClick(1);
        assertViews("https://play.google.com/store/apps/details?id=com.example.sketchapp&hl=en",
                shadowOf(moreApps).getNextStartedActivity());
        moreScreen.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void rateUsWithoutMarketAppWarns() {
        ActivityController<HomeActivity> controller = openAbout();
        HomeActivity home = controller.get();
        // A phone without a store app: nothing resolves market:// links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException instead of being recorded. No intent is queued, and the
        // crouton text is what shows the failure.
        home.findViewById(R.id.rateUs).performClick();
        // Idling the main looper lets the crouton show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Couldn't launch the market", TestSupport.crouton(home));
        controller.pause().stop().destroy();
    }
}
