/*
 * Tests the History list in HomeActivity. Visits are written straight to DatabaseHandler at chosen
 * times, and the menu's range items (the last 7 days by default, last 15 days, today) decide which
 * rows show. A tap opens details at the device location, a long press or clear all removes rows
 * after confirmation, and the fragment leaves EventBus once stopped. It reuses the
 * FavoritesFragmentTest helpers for the drawer, row names and the dialog.
 */
package app.near_me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.near_me.database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Records a first visit the way PlaceDetailsActivity.setHistoryVisit does, at the given time. */
    static void visit(DatabaseHandler db, String name, String placeId, long when) {
        // The timestamp is written in yyyyMMdd_HHmmss form, as stored visits are.
        db.insertRecent(name, "1 Market Square", null, placeId, new SimpleDateFormat("yyyyMMdd_HHmmss").format(when));
    }

    @Test
    public void visitsOfTodayAndTenDaysAgoListedByRange_tapOpensDetails_longPressRemoves_clearAllEmpties() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        DatabaseHandler db = new DatabaseHandler(home);
        long now = System.currentTimeMillis();
        visit(db, "Luigi's Pizza House", "wf-luigis-pizza-house", now);
        // Ten days back falls outside the default seven-day view but inside the 15-day view.
        visit(db, "Le Petit Bistro", "wf-le-petit-bistro", now - 10 * DAY);

        // Opens on the last 7 days
        RecyclerView rv = FavoritesFragmentTest.openFromDrawer(home, 3, R.id.history_list, 1);
        TestSupport.holdBackground(() -> shadowOf(home).clickMenuItem(R.id.action_last15)).run();
        // Read, not yet shown: the list the adapter holds changes only on the UI thread.
        assertEquals(1, rv.getAdapter().getItemCount());
        TestSupport.waitFor("Last 15 days", () -> rv.getChildCount() == 2);
        // The newer visit is listed first.
        assertEquals(List.of("Luigi's Pizza House", "Le Petit Bistro"), FavoritesFragmentTest.names(rv));

        rv.getChildAt(1).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("wf-le-petit-bistro", details.getStringExtra("place_id"));
        assertEquals(TestSupport.LAT, details.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(TestSupport.LNG, details.getDoubleExtra("lng", 0), 1e-9);

        shadowOf(home).clickMenuItem(R.id.action_today);
        TestSupport.waitFor("Today", () -> rv.getChildCount() == 1);
        assertEquals(List.of("Luigi's Pizza House"), FavoritesFragmentTest.names(rv));
        // The row shows the visit to the minute; the stored seconds are dropped.
        assertEquals("Visit Date: " + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(now),
                ((TextView) rv.getChildAt(0).findViewById(R.id.visit_date)).getText().toString());

        assertTrue(rv.getChildAt(0).performLongClick());
        assertEquals(home.getString(R.string.RemoveFromHistory),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        FavoritesFragmentTest.confirmDialog();
        TestSupport.waitFor("today emptied", () -> rv.getChildCount() == 0);
        // Removal deletes the stored visit, not just the row.
        assertEquals(-1, db.getRecentId("wf-luigis-pizza-house"));

        shadowOf(home).clickMenuItem(R.id.action_last15);
        // Today's visit is gone, so Last 15 days now shows only the older one.
        TestSupport.waitFor("the older visit", () -> rv.getChildCount() == 1);
        shadowOf(home).clickMenuItem(R.id.action_clear);
        FavoritesFragmentTest.confirmDialog();
        TestSupport.waitFor("an empty list", () -> rv.getChildCount() == 0);
        assertEquals(-1, db.getRecentId("wf-le-petit-bistro"));

        // Back from a details screen: one banner still; once stopped, no more location events.
        controller.pause().resume();
        // After a pause and resume there is still one banner.
        assertEquals(1, TestSupport.ads(home));
        Fragment history = HomeActivityTest.shown(home);
        controller.pause().stop();
        assertFalse(EventBus.getDefault().isRegistered(history));
        controller.destroy();
    }
}
