/*
 * Robolectric tests of Home's offline warning. network sets what ConnectivityManager reports;
 * connectivityChanges also sends the connectivity broadcast and drains the main looper; the tests
 * read the crouton text through TestSupport. They check that only a change from online to offline
 * shows "No internet connection", whether it is noticed through the broadcast or on resume. They
 * also check the crouton's background colour.
 */
package app.near_me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

    /** What the phone's ConnectivityManager reports as the active network. */
    static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Builds a Wi-Fi NetworkInfo whose detailed state and state agree, both connected or both
        // disconnected; the subtype 0 and the available flag true stay fixed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** The system's connectivity broadcast, sent to the app as the phone sends it. */
    static void connectivityChanges(boolean connected) {
        network(connected);
        // The network is set before the broadcast, so a receiver reading ConnectivityManager sees
        // the new state. Idling the looper then delivers the broadcast and runs whatever it posts
        // before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when the message view's parent has a ColorDrawable background equal to the fixed ARGB
     * value. A background that is not a ColorDrawable throws ClassCastException instead of
     * returning false.
     */
    static boolean dangerCrouton(Activity activity) {
        View message = activity.getWindow().getDecorView().findViewById(R.id.message);
        return ((ColorDrawable) ((View) message.getParent()).getBackground()).getColor() == 0xFFE53935;
    }

    @Test
    public void connectionDropShowsNoInternetDangerCrouton() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        network(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // After idling, a start while online shows no crouton.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestSupport.crouton(home));

        connectivityChanges(false);
        assertEquals("No internet connection", TestSupport.crouton(home));
        assertTrue(dangerCrouton(home));
        controller.pause().stop().destroy();
    }

    @Test
    public void onlyAChangeToOfflineWarns_byBroadcastOrOnResume() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        network(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();

        // Dropped while the app was in the background: the resume check warns.
        controller.pause();
        // The network drops while Home is paused and no broadcast is sent, so only the check on
        // resume can notice.
        network(false);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", TestSupport.crouton(home));

        // Still offline: no second warning; back online: none either.
        Crouton.cancelAllCroutons();
        connectivityChanges(false);
        assertNull(TestSupport.crouton(home));
        connectivityChanges(true);
        assertNull(TestSupport.crouton(home));
        // Dropping again warns again.
        connectivityChanges(false);
        assertEquals("No internet connection", TestSupport.crouton(home));
        controller.pause().stop().destroy();
    }
}
