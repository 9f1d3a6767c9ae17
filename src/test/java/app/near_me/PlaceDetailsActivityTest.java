/*
 * Robolectric tests of the place details screen and the screens it opens. details builds the
 * activity with the place_id, lat and lng extras that the results screen sends, and loaded waits
 * until a name shows or the activity finishes. map reads a screen's GoogleMap. The tests cover a
 * result tap into details and History, today's and weekly hours, favourite toggling, dialling and
 * sharing, and taps made before the data arrives. They also cover an unknown id, a place lacking
 * phone and photos, the nearby cafes and hotels maps, and the website screen.
 */
package app.near_me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.near_me.database.DatabaseHandler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.FileReader;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsActivityTest {
    /**
     * The place id that the keyword search for "pizza" returns; several tests open its details.
     */
    static final String LUIGIS = "wf-luigis-pizza-house";

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startMapsServer();
    }


    /** The details screen as the results screen opens it (place_id, lat, lng), once loaded. */
    static ActivityController<PlaceDetailsActivity> details(String placeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceDetailsActivity.class)
                .putExtra("place_id", placeId).putExtra("lat", TestSupport.LAT).putExtra("lng", TestSupport.LNG);
        return loaded(Robolectric.buildActivity(PlaceDetailsActivity.class, intent).setup());
    }

    static ActivityController<PlaceDetailsActivity> loaded(ActivityController<PlaceDetailsActivity> controller) {
        PlaceDetailsActivity activity = controller.get();
        TextView name = (TextView) activity.findViewById(R.id.name);
        // The wait also ends on isFinishing, so a place that fails to load returns the finished
        // activity instead of waiting for a name that never appears.
        TestSupport.waitFor("the details", () -> name.length() > 0 || activity.isFinishing());
        return controller;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static GoogleMap map(FragmentActivity activity) {
        // A one-element array lets the lambda store the map; it is read right after getMapAsync,
        // so it stays null unless the callback ran before the call returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void resultTapShowsDetailsAndRecordsVisit() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        // What Home's search box sends for "pizza"; the nearby keyword search finds only Luigi's.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), PlaceSearchActivity.class)
                .putExtra("isType", false).putExtra("isTextSearch", false).putExtra("keyword", "pizza")
                .putExtra("Lat", TestSupport.LAT).putExtra("Lng", TestSupport.LNG);
        ActivityController<PlaceSearchActivity> results = Robolectric.buildActivity(PlaceSearchActivity.class, search).setup();
        RecyclerView rv = (RecyclerView) results.get().findViewById(R.id.places_list);
        // Luigi's is child 1, so waiting for more than one child means waiting for the first
        // result row.
        TestSupport.waitFor("the results", () -> rv.getChildCount() > 1);
        // Clearing earlier started activities makes getNextStartedActivity return the one started
        // by the row tap.
        shadowOf(results.get()).clearNextStartedActivities();
        rv.getChildAt(1).performClick();
        Intent started = shadowOf(results.get()).getNextStartedActivity();
        assertEquals(LUIGIS, started.getStringExtra("place_id"));

        ActivityController<PlaceDetailsActivity> controller =
                loaded(Robolectric.buildActivity(PlaceDetailsActivity.class, started).setup());
        PlaceDetailsActivity d = controller.get();
        View v = d.getWindow().getDecorView();
        assertEquals("Luigi's Pizza House", text(v, R.id.name));
        assertEquals(4.6f, ((RatingBar) d.findViewById(R.id.rating)).getRating(), 0.05f);
        assertEquals("14 High Street, Wrenfield ZW1 1AB, United Kingdom", text(v, R.id.place_address));
        // The distance is shown in miles ("ml"), the default unit, since this test saves no
        // Options.
        assertEquals("Distance: ~ 0.3 ml", text(v, R.id.place_distance));
        assertEquals("+44 1632 960101", text(v, R.id.place_phone));
        assertEquals("https://example.com/luigis-pizza-house", text(v, R.id.place_website));
        assertEquals("$$", text(v, R.id.place_price));
        // The open flag, the fourth photo and the more-photos view are all visible for this place.
        assertEquals(View.VISIBLE, d.findViewById(R.id.is_open).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.place_image_4).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.place_image_more).getVisibility());
        assertTrue(((ViewGroup) d.findViewById(R.id.categories_layout)).getChildCount() > 0);
        ViewGroup reviews = (ViewGroup) d.findViewById(R.id.reviews_layout);
        assertEquals(3, reviews.getChildCount());
        assertEquals("Hannah Price", text(reviews.getChildAt(0), R.id.author_name));
        // Open 11:30-23:00 every day, so today's hours are the same whatever the day.
        assertEquals("Today Hours: 11:30 - 23:00", text(v, R.id.working_hours));
        LinearLayout week = (LinearLayout) d.findViewById(R.id.week_days_layout);
        // Each tap on the hours block toggles the week list (seven rows, Monday first) and
        // switches the label between "Close" and "More".
        d.findViewById(R.id.working_hours_block).performClick();
        assertEquals(View.VISIBLE, week.getVisibility());
        assertEquals(7, week.getChildCount());
        assertEquals("Monday: 11:30 AM \u2013 11:00 PM", text(week.getChildAt(0), R.id.hours));
        assertEquals("Close", text(v, R.id.working_hours_more));
        d.findViewById(R.id.working_hours_block).performClick();
        assertEquals(View.GONE, week.getVisibility());
        assertEquals("More", text(v, R.id.working_hours_more));

        DatabaseHandler db = new DatabaseHandler(d);
        // The visit is written to History after the details load; getRecentId returns -1 until the
        // row exists.
        TestSupport.waitFor("the visit in History", () -> db.getRecentId(LUIGIS) != -1);
        controller.pause().stop().destroy();
        results.pause().stop().destroy();
    }

    @Test
    public void todayHoursComeFromThePeriodThatOpensToday() throws Exception {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        // Expected hours are read from the places data file rather than written into the test.
        JsonObject data = new Gson().fromJson(new FileReader("stubs/maps-server/places.json"), JsonObject.class);
        // "hours" there lists 7 days, Sunday first, as the service's open.day counts them.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Open Thursday to Saturday; closed on Mondays.
        for (String id : List.of("wf-club-velvet", "wf-wrenfield-museum-library")) {
            JsonElement hours = null;
            for (JsonElement place : data.getAsJsonArray("places")) {
                if (place.getAsJsonObject().get("place_id").getAsString().equals(id)) {
                    // A JSON null for today marks a closed day, and on such a day the hours block
                    // must be hidden.
                    hours = place.getAsJsonObject().getAsJsonArray("hours").get(today);
                }
            }
            ActivityController<PlaceDetailsActivity> controller = details(id);
            View v = controller.get().getWindow().getDecorView();
            if (hours.isJsonNull()) {
                assertEquals(id, View.GONE, v.findViewById(R.id.working_hours_block).getVisibility());
            } else {
                // An entry such as "1130-2300" becomes "Today Hours: 11:30 - 23:00". Characters
                // 0-1 and 2-3 give the opening hour and minute, 5-6 and 7 onward the closing ones,
                // and the character at 4 is skipped.
                String h = hours.getAsString();
                assertEquals(id, "Today Hours: " + h.substring(0, 2) + ":" + h.substring(2, 4) + " - " + h.substring(5, 7) + ":" + h.substring(7),
                        text(v, R.id.working_hours));
            }
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void favoriteTogglesSaveThenRemove_callDialsAndShareSendsPlace() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<PlaceDetailsActivity> controller = details(LUIGIS);
        PlaceDetailsActivity d = controller.get();
        DatabaseHandler db = new DatabaseHandler(d);
        // Waiting for the visit first makes sure the details have loaded before the favourite
        // button is tapped.
        TestSupport.waitFor("the visit in History", () -> db.getRecentId(LUIGIS) != -1);

        // The same button saves and then removes; getFavoriteId is positive while the place is
        // saved and -1 once it is removed.
        d.findViewById(R.id.saveBtn).performClick();
        TestSupport.waitFor("the saved crouton", () -> "Place saved on favorite list".equals(TestSupport.crouton(d)));
        assertTrue(db.getFavoriteId(LUIGIS) > 0);
        // Cancelling the first crouton lets the next wait see the removal message instead of the
        // earlier save message.
        Crouton.cancelAllCroutons();
        d.findViewById(R.id.saveBtn).performClick();
        TestSupport.waitFor("the removed crouton", () -> "Place removed from favorite list".equals(TestSupport.crouton(d)));
        assertEquals(-1, db.getFavoriteId(LUIGIS));

        // With telephony declared, the call button starts ACTION_DIAL with a tel: URI holding the
        // number exactly as it is displayed.
        shadowOf(d.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        d.findViewById(R.id.callBtn).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+44 1632 960101", dial.getData().toString());

        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // Share starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent carrying the
        // place name and a maps link.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Have a look at Luigi's Pizza House\nhttps://maps.google.com/?cid="));
        controller.pause().stop().destroy();
    }

    @Test
    public void tapsBeforeTheDetailsArriveDoNothing_comingBackAddsNoBanners() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceDetailsActivity.class)
                .putExtra("place_id", LUIGIS).putExtra("lat", TestSupport.LAT).putExtra("lng", TestSupport.LNG);
        // Created, the request not sent yet: details are still unknown.
        ActivityController<PlaceDetailsActivity> controller = Robolectric.buildActivity(PlaceDetailsActivity.class, intent).create();
        PlaceDetailsActivity d = controller.get();
        // Save, call, website and nearby bars are all tapped before any data exists; none of them
        // may start an activity or store a favourite.
        for (int id : new int[]{R.id.saveBtn, R.id.callBtn, R.id.websiteBtn, R.id.nearby_bars}) {
            d.findViewById(id).performClick();
        }
        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(-1, new DatabaseHandler(d).getFavoriteId(LUIGIS));

        // The remaining lifecycle steps are run by hand, and then loaded waits for the details.
        loaded(controller.start().postCreate(null).resume().visible());
        // A pause and resume after loading must leave one ad in total and one child in
        // bannerLayout3.
        controller.pause().resume();
        assertEquals(1, TestSupport.ads(d));
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.bannerLayout3)).getChildCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void unknownPlaceShowsErrorAndCloses() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<PlaceDetailsActivity> controller = details("wf-no-such-place");
        // For an id the server does not know, the screen shows a toast and finishes, which
        // loaded's isFinishing check lets through.
        assertTrue(controller.get().isFinishing());
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void placeWithoutPhoneOrPhotosHidesThem_callWarns_staticMapOpensDirections() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<PlaceDetailsActivity> controller = details("wf-green-leaf-kitchen");
        PlaceDetailsActivity d = controller.get();
        assertEquals("Green Leaf Kitchen", text(d.getWindow().getDecorView(), R.id.name));
        // For a place with no phone, website, price or photos, all of these views are hidden.
        for (int id : new int[]{R.id.callBtn, R.id.websiteBtn, R.id.phone_block, R.id.website_block,
                R.id.price_block, R.id.profile_image, R.id.horizontal_images_scroll}) {
            assertEquals(View.GONE, d.findViewById(id).getVisibility());
        }
        d.findViewById(R.id.callBtn).performClick();
        // performClick still runs on a hidden view, so the warning path is reached, and no dial
        // intent follows.
        TestSupport.waitFor("the warning", () -> "No phone number for this place".equals(TestSupport.crouton(d)));
        assertNull(shadowOf(d).getNextStartedActivity());

        // No photo: a static map of the place; tapping it opens the directions.
        GoogleMap map = map(d);
        assertEquals(52.18229, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        // Any map click opens directions; target_lat carries the place's latitude, not that of the
        // tapped point.
        map.clickMap(new LatLng(52.18, -1.36));
        Intent directions = shadowOf(d).getNextStartedActivity();
        assertEquals(DirectionsActivity.class.getName(), directions.getComponent().getClassName());
        assertEquals(52.18229, directions.getDoubleExtra("target_lat", 0), 1e-6);
        controller.pause().stop().destroy();
    }

    @Test
    public void nearbyCafesAndHotelsShowAroundPlaceAndOpenDetails() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<PlaceDetailsActivity> details = details(LUIGIS);
        details.get().findViewById(R.id.nearby_cafes).performClick();
        // nearby starts the map screen from the intent the cafes button started and waits until
        // there is more than one marker.
        ActivityController<NearbyMapActivity> cafes = nearby(shadowOf(details.get()).getNextStartedActivity());
        assertEquals("Cafes", cafes.get().getSupportActionBar().getTitle());
        GoogleMap map = map(cafes.get());
        // Nearest to Luigi's first (type search ranked by distance), then the two fixed markers.
        assertEquals(List.of("wf-copper-kettle-cafe", "wf-the-station-buffet", "wf-bread-butter-bakery",
                "wf-green-leaf-kitchen", "Current location", "Luigi's Pizza House"), titles(map));
        // Marker 5 is the place itself and its info window starts nothing; marker 1, a result,
        // opens that result's details with the same lat that was passed along.
        map.clickInfoWindow(map.getMarkers().get(5));
        assertNull(shadowOf(cafes.get()).getNextStartedActivity());
        map.clickInfoWindow(map.getMarkers().get(1));
        Intent next = shadowOf(cafes.get()).getNextStartedActivity();
        assertEquals(PlaceDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wf-the-station-buffet", next.getStringExtra("place_id"));
        assertEquals(TestSupport.LAT, next.getDoubleExtra("lat", 0), 1e-9);
        // A pause and resume of the nearby map must keep a single ad.
        cafes.pause().resume();
        assertEquals(1, TestSupport.ads(cafes.get()));
        cafes.pause().stop().destroy();

        // Hotels go as a keyword (no "hotel" type exists).
        details.get().findViewById(R.id.nearby_hotels).performClick();
        ActivityController<NearbyMapActivity> hotels = nearby(shadowOf(details.get()).getNextStartedActivity());
        // One hotel result, followed by the same two fixed markers.
        assertEquals(List.of("wf-the-grand-wrenfield-hotel", "Current location", "Luigi's Pizza House"),
                titles(map(hotels.get())));
        hotels.pause().stop().destroy();
        details.pause().stop().destroy();
    }

    private static ActivityController<NearbyMapActivity> nearby(Intent intent) {
        ActivityController<NearbyMapActivity> controller = Robolectric.buildActivity(NearbyMapActivity.class, intent).setup();
        TestSupport.waitFor("the nearby markers", () -> map(controller.get()).getMarkers().size() > 1);
        return controller;
    }

    private static List<String> titles(GoogleMap map) {
        // Marker titles in the map's order: place ids for the results and plain titles for the two
        // fixed markers.
        return map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
    }

    @Test
    public void websiteOpensInWebView_missingSiteCloses() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<PlaceDetailsActivity> details = details(LUIGIS);
        details.get().findViewById(R.id.websiteBtn).performClick();
        Intent started = shadowOf(details.get()).getNextStartedActivity();
        ActivityController<PlaceWebsiteActivity> site = Robolectric.buildActivity(PlaceWebsiteActivity.class, started).setup();
        WebView web = (WebView) site.get().findViewById(R.id.place_website);
        // The web view loads the place's website, and the action bar shows the place name.
        assertEquals("https://example.com/luigis-pizza-house", shadowOf(web).getLastLoadedUrl());
        assertEquals("Luigi's Pizza House", site.get().getSupportActionBar().getTitle());
        site.pause().resume();
        assertEquals(1, TestSupport.ads(site.get()));
        site.pause().stop().destroy();
        details.pause().stop().destroy();

        // An intent that has a place_name but no website.
        Intent noSite = new Intent(RuntimeEnvironment.getApplication(), PlaceWebsiteActivity.class).putExtra("place_name", "Luigi's");
        ActivityController<PlaceWebsiteActivity> broken = Robolectric.buildActivity(PlaceWebsiteActivity.class, noSite).create();
        // Crouton shows nothing on a finishing activity, so only the finish can be seen.
        assertTrue(broken.get().isFinishing());
        broken.destroy();
    }
}
