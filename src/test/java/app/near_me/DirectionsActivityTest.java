/*
 * Checks the directions screen that PlaceDetailsActivity opens from its map button. It covers the
 * route summary, the two markers and route polyline on the map, the step list and step
 * highlighting, back handling, and that a resume draws nothing twice. One maps server is started
 * for the whole class. Each test waits for the description text, since the route arrives after
 * setup returns. The second test builds the intent by hand with the extras the activity reads.
 */
package app.near_me;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static app.near_me.PlaceDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectionsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // @BeforeClass runs once before either test, so both tests share this server.
        TestSupport.startMapsServer();
    }


    @Test
    public void mapButtonShowsRouteSummaryAndSteps_stepTapHighlights_backCollapsesList() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<PlaceDetailsActivity> details = PlaceDetailsActivityTest.details(PlaceDetailsActivityTest.LUIGIS);
        details.get().findViewById(R.id.mapBtn).performClick();
        // The test takes the intent from the details screen and passes it to buildActivity, so the
        // screen receives exactly the extras the button sets.
        Intent started = shadowOf(details.get()).getNextStartedActivity();

        ActivityController<DirectionsActivity> controller = Robolectric.buildActivity(DirectionsActivity.class, started).setup();
        DirectionsActivity activity = controller.get();
        TextView description = (TextView) activity.findViewById(R.id.description);
        TestSupport.waitFor("the route", () -> description.length() > 0);
        // The stand-in's route: 511 m in 3 steps (north, east, north), about a minute.
        assertEquals("Distance 0.3 ml, Duration 1 min", description.getText().toString());
        assertEquals("Luigi's Pizza House", activity.getSupportActionBar().getTitle());
        GoogleMap map = PlaceDetailsActivityTest.map(activity);
        assertEquals(2, map.getMarkers().size());
        // The first marker is the device position; the second sits at the destination latitude.
        assertEquals("Current location", map.getMarkers().get(0).getTitle());
        assertEquals(52.189501, map.getMarkers().get(1).getPosition().latitude, 1e-6);
        List<Polyline> lines = map.getPolylines();
        assertEquals(1, lines.size());
        List<LatLng> route = lines.get(0).getPoints();
        // The polyline runs from the device latitude to the destination latitude.
        assertEquals(TestSupport.LAT, route.get(0).latitude, 1e-5);
        assertEquals(52.189501, route.get(route.size() - 1).latitude, 1e-5);

        ListView steps = (ListView) activity.findViewById(R.id.directions_list);
        assertEquals(3, steps.getAdapter().getCount());
        // getView with a null convertView builds row 0 directly. Its count label is 1-based, so
        // position 0 reads "1.".
        View row = steps.getAdapter().getView(0, null, steps);
        assertEquals("1.", text(row, R.id.direction_count));
        assertEquals("Head north on London Road", text(row, R.id.direction));

        // Tapping the route description expands the step list.
        activity.findViewById(R.id.route_description).performClick();
        assertEquals(View.VISIBLE, steps.getVisibility());
        shadowOf(steps).performItemClick(1);
        shadowOf(steps).performItemClick(2);
        // One highlight at a time: the route and the last tapped step.
        lines = map.getPolylines();
        assertEquals(2, lines.size());
        List<LatLng> step = lines.get(1).getPoints();
        assertEquals(2, step.size());
        // The last tapped step (index 2) runs from 52.1882505 to the destination. The camera
        // centres on its start at zoom 15.
        assertEquals(52.1882505, step.get(0).latitude, 1e-5);
        assertEquals(52.189501, step.get(1).latitude, 1e-5);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertEquals(52.1882505, map.getCameraPosition().target.latitude, 1e-5);

        activity.onBackPressed();
        // The first back press only collapses the list; the second finishes the activity.
        assertEquals(View.GONE, steps.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        details.pause().stop().destroy();
    }

    @Test
    public void comingBackToTheRouteAddsNoSecondMarkersOrBanner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectionsActivity.class)
                .putExtra("place_name", "Luigi's Pizza House").putExtra("lat", TestSupport.LAT).putExtra("lng", TestSupport.LNG)
                .putExtra("target_lat", 52.189501).putExtra("target_lng", -1.352577);
        ActivityController<DirectionsActivity> controller = Robolectric.buildActivity(DirectionsActivity.class, intent).setup();
        TextView description = (TextView) controller.get().findViewById(R.id.description);
        TestSupport.waitFor("the route", () -> description.length() > 0);
        // After a pause and resume there are still two markers and one banner.
        controller.pause().resume();
        GoogleMap map = PlaceDetailsActivityTest.map(controller.get());
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, TestSupport.ads(controller.get()));
        controller.pause().stop().destroy();
    }
}
