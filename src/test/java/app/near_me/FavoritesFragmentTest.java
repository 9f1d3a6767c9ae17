/*
 * Tests the Favorites list that HomeActivity opens from its drawer. Rows come from favorites
 * stored through DatabaseHandler. A tap opens PlaceDetailsActivity with the place id and device
 * coordinates, or warns when there is no location fix. A long press, or the clear menu, removes
 * rows after the dialog is confirmed, and a pull-to-refresh reloads the list. openFromDrawer,
 * names and confirmDialog are package helpers that other tests also call. They read laid-out child
 * views, so each step waits for an expected child count.
 */
package app.near_me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import app.near_me.database.DatabaseHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    /**
     * Used both as the stored favorite's place id and as the place_id extra checked on the details
     * intent.
     */
    private static final String LUIGIS = "wf-luigis-pizza-house";

    /** Picks the drawer entry and returns its list once it shows that many rows. */
    static RecyclerView openFromDrawer(HomeActivity home, int drawerPosition, int listId, int rows) {
        // The drawer adapter may be set only after setup, so the click waits for it.
        TestSupport.waitFor("the drawer", () -> ((ListView) home.findViewById(R.id.left_drawer_list)).getAdapter() != null);
        shadowOf((ListView) home.findViewById(R.id.left_drawer_list)).performItemClick(drawerPosition);
        // A null view means the fragment is not attached yet. The wait counts children, not
        // adapter items, because names reads children.
        TestSupport.waitFor(rows + " rows", () -> home.findViewById(listId) != null
                && ((RecyclerView) home.findViewById(listId)).getChildCount() == rows);
        return (RecyclerView) home.findViewById(listId);
    }

    /** The place names the list shows. */
    static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so rows off screen are not included.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.place_name)).getText().toString());
        }
        return names;
    }

    /** Taps the remove dialog's Delete button. */
    static void confirmDialog() {
        // It takes the most recent dialog, so call it right after the action that opened the
        // remove dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        // A closed dialog shows that Delete was handled.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedFavoriteIsListedAndTapOpensItsDetailsAtTheLocation() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // As the details screen's save button stores it
        new DatabaseHandler(home).insertFavorite("Luigi's Pizza House", "3 Mill Lane", "+44 1632 960123", LUIGIS);

        // Drawer position 2 is Favorites. The favorite was saved after setup, and the list loads
        // it when the entry opens.
        RecyclerView rv = openFromDrawer(home, 2, R.id.favorites_list, 1);
        assertEquals(List.of("Luigi's Pizza House"), names(rv));
        // The phone is shown with a "Phone: " prefix.
        assertEquals("Phone: +44 1632 960123", ((TextView) rv.getChildAt(0).findViewById(R.id.place_phone)).getText().toString());

        rv.getChildAt(0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(LUIGIS, details.getStringExtra("place_id"));
        // The details intent carries the device coordinates set by deviceAt.
        assertEquals(TestSupport.LAT, details.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(TestSupport.LNG, details.getDoubleExtra("lng", 0), 1e-9);

        // Back from the details: one banner still; once stopped, no more location events.
        controller.pause().resume();
        assertEquals(1, TestSupport.ads(home));
        Fragment favorites = HomeActivityTest.shown(home);
        controller.pause().stop();
        // After stop, the fragment is no longer registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(favorites));
        controller.destroy();
    }

    @Test
    public void withoutAFixTapWarns_longPressRemoves_swipeRefreshReloads_clearAllEmpties() throws Exception {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        // Clearing the network provider's last known location, before the activity is built,
        // leaves it without a fix. That makes the tap below warn.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        DatabaseHandler db = new DatabaseHandler(home);
        db.insertFavorite("Luigi's Pizza House", "3 Mill Lane", null, LUIGIS);
        db.insertFavorite("Le Petit Bistro", "8 Church Street", null, "wf-le-petit-bistro");
        RecyclerView rv = openFromDrawer(home, 2, R.id.favorites_list, 2);

        rv.getChildAt(0).performClick();
        TestSupport.waitFor("the warning", () -> home.getString(R.string.PleaseSpecifyYourLocation).equals(TestSupport.crouton(home)));
        // With no fix, no activity is started.
        assertNull(shadowOf(home).getNextStartedActivity());

        assertTrue(rv.getChildAt(1).performLongClick());
        // The dialog names the row that was long-pressed.
        assertEquals("Le Petit Bistro", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
        confirmDialog();
        TestSupport.waitFor("one row", () -> rv.getChildCount() == 1);
        assertEquals(List.of("Luigi's Pizza House"), names(rv));
        assertEquals(-1, db.getFavoriteId("wf-le-petit-bistro"));

        // Saved meanwhile (e.g. on the details screen); the pull-down calls the layout's listener
        db.insertFavorite("Green Leaf Kitchen", "21 Park Road", null, "wf-green-leaf-kitchen");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private mListener field, so reflection
        // fetches it to call onRefresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set as a real pull would set it. The wait below then checks that the reload turns the
        // spinner off.
        swipe.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        TestSupport.holdBackground(refresh::onRefresh).run();
        // Read, not yet shown: the list the adapter holds changes only on the UI thread.
        assertEquals(1, rv.getAdapter().getItemCount());
        TestSupport.waitFor("the reload", () -> rv.getChildCount() == 2 && !swipe.isRefreshing());
        // The newly saved favorite is listed after the existing one.
        assertEquals(List.of("Luigi's Pizza House", "Green Leaf Kitchen"), names(rv));

        shadowOf(home).clickMenuItem(R.id.action_clear);
        confirmDialog();
        TestSupport.waitFor("an empty list", () -> rv.getChildCount() == 0);
        // Clear all empties the stored table as well as the list.
        assertTrue(db.getAllFavorites().isEmpty());
        controller.pause().stop().destroy();
    }
}
