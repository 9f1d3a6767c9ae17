/*
 * Checks the map screen reached through the results screen's map menu item. The results screen is
 * built from the intent a Restaurant tap on Home sends and is awaited until its first page is in.
 * The map is then built from the intent the menu recorded. The test reads markers by title, opens
 * info windows, follows one to the details screen, toggles map types and traffic, and checks that
 * a resume adds nothing.
 */
package app.near_me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static app.near_me.PlaceDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlacesMapActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startMapsServer();
    }


    @Test
    public void mapMenuShowsResultsWithInfoWindowsDetailsAndToggles() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        // What a tap on Home's Restaurant row sends; ranked by distance: the first page of 20.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), PlaceSearchActivity.class)
                .putExtra("isType", true).putExtra("isTextSearch", false).putExtra("keyword", "restaurant")
                .putExtra("Lat", TestSupport.LAT).putExtra("Lng", TestSupport.LNG);
        ActivityController<PlaceSearchActivity> results = Robolectric.buildActivity(PlaceSearchActivity.class, search).setup();
        RecyclerView rv = (RecyclerView) results.get().findViewById(R.id.places_list);
        // 21 items are expected: the search header and 20 places.
        TestSupport.waitFor("the results", () -> rv.getAdapter().getItemCount() == 21);
        // Drop the results screen's permission request; the next start is the map.
        shadowOf(results.get()).clearNextStartedActivities();
        // The menu handler is called directly, with a RoboMenuItem carrying the map item's id.
        results.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        Intent started = shadowOf(results.get()).getNextStartedActivity();

        ActivityController<PlacesMapActivity> controller = Robolectric.buildActivity(PlacesMapActivity.class, started).setup();
        PlacesMapActivity activity = controller.get();
        GoogleMap map = PlaceDetailsActivityTest.map(activity);
        // Markers are keyed by title, place markers by their place id and the device's own marker
        // by "Current location"; the count below comes from the map itself, so a repeated title
        // could not hide a marker from it.
        Map<String, Marker> markers = new HashMap<>();
        for (Marker marker : map.getMarkers()) {
            markers.put(marker.getTitle(), marker);
        }
        // 20 places plus the device's own marker.
        assertEquals(21, map.getMarkers().size());
        assertEquals(TestSupport.LAT, markers.get("Current location").getPosition().latitude, 1e-9);
        // Place markers are titled with the place id, not the name, so Luigi's is found by its id
        // while its info window shows the name.
        Marker luigis = markers.get("wf-luigis-pizza-house");

        luigis.showInfoWindow();
        View window = luigis.getInfoWindowView();
        assertEquals("Luigi's Pizza House", text(window, R.id.name));
        assertEquals(4.6f, ((RatingBar) window.findViewById(R.id.rating)).getRating(), 0.05f);
        assertEquals("14 High Street, Wrenfield", text(window, R.id.address));
        assertEquals("$$", text(window, R.id.price_level));
        assertEquals(View.VISIBLE, window.findViewById(R.id.is_open).getVisibility());
        // Closed, but priced: the extra row stays, without "open".
        markers.get("wf-le-petit-bistro").showInfoWindow();
        window = markers.get("wf-le-petit-bistro").getInfoWindowView();
        assertEquals("$$$$", text(window, R.id.price_level));
        assertEquals(View.GONE, window.findViewById(R.id.is_open).getVisibility());
        // The own location keeps the plain window and leads nowhere.
        map.clickInfoWindow(markers.get("Current location"));
        // A null info window view means the own marker keeps the default window.
        assertNull(markers.get("Current location").getInfoWindowView());
        assertNull(shadowOf(activity).getNextStartedActivity());

        map.clickInfoWindow(luigis);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the place id and the device's latitude.
        assertEquals("wf-luigis-pizza-house", details.getStringExtra("place_id"));
        assertEquals(TestSupport.LAT, details.getDoubleExtra("lat", 0), 1e-9);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_terrain));
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        // The satellite item switches between HYBRID and NORMAL on each selection, as the next two
        // steps show.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_satellite));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_satellite));
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_traffic));
        // The traffic item turns the traffic layer on.
        assertTrue(map.isTrafficEnabled());

        // Back from the details: the same markers and banner, none added again.
        controller.pause().resume();
        assertEquals(21, map.getMarkers().size());
        assertEquals(1, TestSupport.ads(activity));
        controller.pause().stop().destroy();
        results.pause().stop().destroy();
    }
}
