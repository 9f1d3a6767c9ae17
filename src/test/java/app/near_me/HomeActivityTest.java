/*
 * Checks HomeActivity's first start: the six drawer entries, the Home list built from the device
 * address and the selected categories, and the options row created at start. It also checks back
 * navigation from Favorites to Home and then out of the app. homeRows and shown are helpers that
 * the other screen tests call.
 */
package app.near_me;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.near_me.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The texts of the Home list's rows as the screen shows them. */
    static List<String> homeRows(HomeActivity home) {
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.categories);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.name);
            TextView street = (TextView) rv.getChildAt(i).findViewById(R.id.street_name);
            rows.add(street != null ? "header: " + street.getText() : name != null ? name.getText().toString() : "footer");
        }
        return rows;
    }

    static Fragment shown(HomeActivity home) {
        // Returns the fragment currently in content_frame, which the drawer and back presses
        // replace.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startShowsDrawerAndHome_backReturnsHomeThenLeaves() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer_list);
        // The header shows only once the address is known, so the test waits for it.
        TestSupport.waitFor("the Home rows", () -> homeRows(home).contains("header: Location: 14 High Street"));

        List<String> entries = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // getView builds every entry directly, whether or not the ListView has laid it out.
            View row = drawer.getAdapter().getView(i, null, drawer);
            entries.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        assertEquals(List.of("Home", "My Location", "Favorites", "History", "Options", "About"), entries);
        List<String> rows = homeRows(home);
        assertEquals("Atm", rows.get(1));
        assertEquals("Bakery", rows.get(2));
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.categories);
        // header, the selected built-in categories, All Places, footer
        int selected = new DatabaseHandler(home).getAllSelectedEmbeddedKeywords().size();
        // If five categories are selected, for example, the adapter holds 5 + 3 = 8 items.
        assertEquals(selected + 3, rv.getAdapter().getItemCount());
        // A positive count shows that starting Home created the options row.
        assertTrue(new DatabaseHandler(home).OptionsExists() > 0);

        shadowOf(drawer).performItemClick(2);
        TestSupport.waitFor("Favorites", () -> shown(home) instanceof FavoritesFragment);
        assertEquals("Favorites", home.getSupportActionBar().getTitle());
        // The first back press returns to Home and restores the app name as the title. The second
        // finishes the activity.
        home.onBackPressed();
        TestSupport.waitFor("Home again", () -> shown(home) instanceof HomeFragment);
        assertEquals(home.getString(R.string.app_name), home.getSupportActionBar().getTitle());

        home.onBackPressed();
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
    }
}
