/*
 * Robolectric tests of the Options screen. save fills the radius field, picks kilometres or miles,
 * taps Save and returns the crouton text. The tests check that saved values reach a later place
 * search, and that an empty or zero radius is refused without anything being written. Both tests
 * start from PlaceSearchActivityTest.home, and the maps server is started once for the class.
 */
package app.near_me;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import app.near_me.database.DatabaseHandler;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startMapsServer();
    }

    // No screen cancels its croutons when it is destroyed: one of an earlier test would stay
    // queued ahead of this test's on the paused clock.

    static Fragment shown(HomeActivity home) {
        // The fragment currently in Home's content_frame, the container that drawer and menu
        // choices swap screens into.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String save(HomeActivity home, String radius, boolean km) {
        View options = shown(home).getView();
        ((EditText) options.findViewById(R.id.radius)).setText(radius);
        ((RadioButton) options.findViewById(km ? R.id.kilometers : R.id.miles)).performClick();
        options.findViewById(R.id.save).performClick();
        // save returns only once a crouton exists, since Save answers with one both on success and
        // on a warning.
        TestSupport.waitFor("the crouton", () -> TestSupport.crouton(home) != null);
        return TestSupport.crouton(home);
    }

    @Test
    public void savedRadiusAndKilometresAreUsedBySearch() {
        ActivityController<HomeActivity> controller = PlaceSearchActivityTest.home();
        HomeActivity home = controller.get();
        // Drawer row 4 opens Options.
        shadowOf((ListView) home.findViewById(R.id.left_drawer_list)).performItemClick(4);
        TestSupport.waitFor("Options", () -> shown(home) instanceof OptionsFragment);
        View options = shown(home).getView();
        // Before any save, the field shows 5 and miles is checked.
        assertEquals("5", ((EditText) options.findViewById(R.id.radius)).getText().toString());
        assertTrue(((RadioButton) options.findViewById(R.id.miles)).isChecked());

        assertEquals("Options saved", save(home, "2", true));
        home.onBackPressed();
        TestSupport.waitFor("Home", () -> shown(home) instanceof HomeFragment
                && HomeActivityTest.homeRows(home).contains("Bar"));
        Intent started = PlaceSearchActivityTest.tapCategory(home, "Bar");
        // Home is paused and stopped before the results screen starts, as it would be when another
        // activity covers it.
        controller.pause().stop();
        ActivityController<PlaceSearchActivity> search = PlaceSearchActivityTest.results(started);
        PlaceSearchActivity a = search.get();
        // Sort by rating searches within the radius: only the bars within 2 km, in km.
        shadowOf(a).clickMenuItem(R.id.action_rating);
        TestSupport.waitFor("the bars within 2 km", () -> PlaceSearchActivityTest.names(a).size() == 3);
        assertEquals(List.of("The Black Swan", "The Grand Wrenfield Hotel", "Club Velvet"), PlaceSearchActivityTest.names(a));
        // The distance ends in "km", so the unit saved on Options reaches the results rows.
        assertEquals("0.7 km", PlaceSearchActivityTest.text(PlaceSearchActivityTest.row(a, 1), R.id.distance));

        search.pause().stop().destroy();
        controller.destroy();
    }

    @Test
    public void radiusEmptyOrNotAboveZeroWarnsAndSavesNothing() {
        ActivityController<HomeActivity> controller = PlaceSearchActivityTest.home();
        HomeActivity home = controller.get();
        // Here Options is opened from Home's menu rather than the drawer.
        shadowOf(home).clickMenuItem(R.id.action_options);
        TestSupport.waitFor("Options", () -> shown(home) instanceof OptionsFragment);

        // An empty field and zero both give the same warning.
        for (String radius : List.of("", "0")) {
            assertEquals("Please give a search radius above 0 km", save(home, radius, true));
            // Idling five seconds lets the crouton leave before the next save, so save waits for
            // the new one instead of returning the old text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The radius is still the default 5 and no isMiles preference exists, so neither refused
        // save stored anything.
        assertEquals(5, new DatabaseHandler(home).optionsGetRadius());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).contains("isMiles"));

        controller.pause().stop().destroy();
    }
}
