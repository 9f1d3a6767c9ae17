package app.near_me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the device state a phone gives (permission, a fix, the geocoder's answer),
 * the local Maps web-service stand-in, and waiting for background work.
 */
final class TestSupport {
    // The centre of the stand-in's town (stubs/maps-server/places.json).
    static final double LAT = 52.187, LNG = -1.356;

    private static Process server;

    private TestSupport() {
    }

    /** Starts stubs/maps-server on the port of maps.api.root, unless something answers there. */
    static synchronized void startMapsServer() throws Exception {
        URI root = URI.create(System.getProperty("maps.api.root"));
        try (Socket ignored = new Socket(root.getHost(), root.getPort())) {
            return;
        } catch (Exception notRunning) {
            // started below
        }
        server = new ProcessBuilder("python3", new File("stubs/maps-server/server.py").getAbsolutePath(),
                String.valueOf(root.getPort())).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening")) {
            throw new IllegalStateException("maps server did not start: " + line);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    }

    /** Location permission granted, a last-known network fix and the geocoder's street for it. */
    static void deviceAt(double lat, double lng, String street) {
        // EventBus and Crouton's queue live on across the tests of one sandbox: no fix of an earlier
        // test stays, and no crouton left by one (the screens never cancel theirs) holds back the next.
        EventBus.getDefault().removeAllStickyEvents();
        Crouton.cancelAllCroutons();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        PhoneGeocoder.answer(lat, lng, street);
    }

    /**
     * The geocoder's answers, the same for every Geocoder the app makes (Robolectric's own shadow
     * keeps them per instance); registered in robolectric.properties.
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        private static List<Address> answers = Collections.emptyList();

        static void answer(double lat, double lng, String line) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, line);
            address.setLatitude(lat);
            address.setLongitude(lng);
            answers = Collections.singletonList(address);
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return answers;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return answers;
        }
    }

    /** The text of the crouton that the activity shows, or null. */
    static String crouton(Activity activity) {
        TextView message = (TextView) activity.getWindow().getDecorView().findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** How many ad views the screen's banner holds. */
    static int ads(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.bannerLayout)).getChildCount();
    }

    /**
     * Does the action, holding back the AsyncTasks it starts; the Runnable returned runs them, and
     * their onPostExecute then waits on the main looper.
     */
    static Runnable holdBackground(Runnable action) {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        action.run();
        ShadowPausedAsyncTask.overrideExecutor(null);
        return background::runAll;
    }

    /** Runs the main looper until the condition holds (AsyncTasks and network callbacks finish). */
    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
