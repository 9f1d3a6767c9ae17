/*
 * Robolectric tests of the My Location screen reached from Home's drawer. Every test calls
 * openMyLocation first, because it stores the controller and the shown LocationFragment in fields
 * that tap, streetName and the @After teardown read. The first test follows a typed address to a
 * pin, then a drag and a save, and finally the saved point reaching Home's category search. The
 * second covers the map-type and traffic menu toggles and the empty-search toast. The third covers
 * saving with no fix at all, and a search whose answer arrives after the screen has been replaced.
 */
package app.near_me;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {
    // A square about 1 km north-east of the town centre, where the typed address lies.
    static final double SQUARE_LAT = 52.195, SQUARE_LNG = -1.345;

    /**
     * Set by openMyLocation; closeHome later drives it through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> controller;
    /**
     * The LocationFragment shown after the drawer tap; streetName and the address field lookups
     * read its view.
     */
    private LocationFragment screen;

    /**
     * Runs after every test, even after a failed assertion, so each test's Home goes through
     * pause, stop and destroy.
     */
    @After
    public void closeHome() {
        controller.pause().stop().destroy();
    }

    /** Home, then drawer → My Location; returns the screen's map. */
    GoogleMap openMyLocation() {
        // setup() runs create, start, resume and visible, so Home is resumed before the drawer is
        // touched.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TestSupport.waitFor("Home", () -> HomeActivityTest.shown(home) instanceof HomeFragment);
        // Drawer row 1 is the My Location entry; performItemClick runs the list's click listener
        // as a touch would.
        shadowOf((ListView) home.findViewById(R.id.left_drawer_list)).performItemClick(1);
        TestSupport.waitFor("My Location", () -> HomeActivityTest.shown(home) instanceof LocationFragment);
        screen = (LocationFragment) HomeActivityTest.shown(home);
        // The return relies on the callback having stored the map before getMapAsync returns;
        // otherwise null comes back.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(map::set);
        return map.get();
    }

    TextView streetName() {
        // Looked up on each call, so it always reads the view of the screen currently held in the
        // field.
        return (TextView) screen.getView().findViewById(R.id.street_name);
    }

    /** Taps an item of the toolbar's menu (or its overflow). */
    void tap(int item) {
        // performIdentifierAction returns false when no menu item has that id, and the assertion
        // turns that into a test failure.
        Toolbar toolbar = (Toolbar) controller.get().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
    }

    @Test
    public void typedAddressIsPinned_draggedPinSavedAndUsedByHome() {
        // The phone sits at the TestSupport fix on "14 High Street", so the screen first pins that
        // fix and shows that street.
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        GoogleMap map = openMyLocation();
        HomeActivity home = controller.get();
        assertEquals("My Location", home.getSupportActionBar().getTitle());
        // Waited for rather than read at once, since the street appears only after the fix has
        // been looked up.
        TestSupport.waitFor("the street of the fix", () -> "Location: 14 High Street".equals(streetName().getText().toString()));
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(TestSupport.LAT, TestSupport.LNG), map.getMarkers().get(0).getPosition());

        // The geocoder's answer is set before the search, so the typed "Market Square" resolves to
        // SQUARE_LAT, SQUARE_LNG with the street "3 Market Square".
        TestSupport.PhoneGeocoder.answer(SQUARE_LAT, SQUARE_LNG, "3 Market Square");
        ((EditText) screen.getView().findViewById(R.id.address)).setText("Market Square");
        screen.getView().findViewById(R.id.searchB).performClick();
        TestSupport.waitFor("the typed address", () -> "3 Market Square".equals(streetName().getText().toString()));
        // Still exactly one marker: the search moves the single pin instead of adding a second
        // one.
        assertEquals(1, map.getMarkers().size());
        Marker pin = map.getMarkers().get(0);
        assertEquals(new LatLng(SQUARE_LAT, SQUARE_LNG), pin.getPosition());
        assertEquals("Current location", pin.getTitle());
        // The camera is also centred on the found point.
        assertEquals(new LatLng(SQUARE_LAT, SQUARE_LNG), map.getCameraPosition().target);

        // 0.001 degrees north and 0.001 east of the square (52.196 vs 52.195, -1.344 vs -1.345),
        // so a saved value equal to this can only come from the drag.
        LatLng dropped = new LatLng(52.196, -1.344);
        map.dragMarker(pin, dropped);
        tap(R.id.action_save);
        // Home's header keeps the last looked-up street, "3 Market Square", while the stored
        // coordinates are the dragged ones.
        TestSupport.waitFor("Home with the saved place",
                () -> HomeActivityTest.shown(home) instanceof HomeFragment
                        && HomeActivityTest.homeRows(home).contains("header: Location: 3 Market Square"));
        // The saved place is read as the sticky Location event on the default EventBus.
        Location saved = EventBus.getDefault().getStickyEvent(Location.class);
        assertEquals(dropped, new LatLng(saved.getLatitude(), saved.getLongitude()));
        // Left, the screen gets no more location events.
        assertFalse(EventBus.getDefault().isRegistered(screen));
        // The phone's next network fix no longer replaces the saved place.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(TestSupport.LAT);
        fix.setLongitude(TestSupport.LNG);
        fix.setTime(System.currentTimeMillis());
        // A fresh network fix at the original point goes through the LocationManager; the sticky
        // event must still hold the dragged latitude.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertEquals(dropped.latitude, EventBus.getDefault().getStickyEvent(Location.class).getLatitude(), 1e-9);

        // A category search from Home now starts at the saved place.
        TestSupport.waitFor("the category rows", () -> HomeActivityTest.homeRows(home).size() > 2);
        ((RecyclerView) home.findViewById(R.id.categories)).getChildAt(1)
                .findViewById(R.id.cv).performClick();
        // Tapping category row 1 starts PlaceSearchActivity; its Lat and Lng extras must carry the
        // dragged point, and a missing extra would read as the default 0 and fail.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(dropped.latitude, search.getDoubleExtra("Lat", 0), 1e-9);
        assertEquals(dropped.longitude, search.getDoubleExtra("Lng", 0), 1e-9);
    }

    @Test
    public void mapMenuTogglesTerrainSatelliteTraffic_searchingNothingWarns() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        GoogleMap map = openMyLocation();
        HomeActivity home = controller.get();

        // Terrain and satellite each toggle between their own type and normal. Terrain followed by
        // satellite switches straight to hybrid, a second satellite tap returns to normal, and two
        // terrain taps end at normal.
        tap(R.id.action_terrain);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        tap(R.id.action_satellite);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        tap(R.id.action_satellite);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        tap(R.id.action_terrain);
        tap(R.id.action_terrain);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        tap(R.id.action_traffic);
        assertTrue(map.isTrafficEnabled());
        tap(R.id.action_traffic);
        assertFalse(map.isTrafficEnabled());

        // The keyboard's Search key with nothing typed.
        EditText address = (EditText) screen.getView().findViewById(R.id.address);
        address.setText("");
        // IME_ACTION_SEARCH takes the same path as the keyboard's Search key; with empty text the
        // ErrorMessage toast shows and the pin stays at the fix.
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.ErrorMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(new LatLng(TestSupport.LAT, TestSupport.LNG), map.getMarkers().get(0).getPosition());

        // Back from another app: still one banner.
        controller.pause().resume();
        assertEquals(1, TestSupport.ads(home));
    }

    @Test
    public void withoutAnyLocationSaveWarns_searchEndingAfterLeavingIsDropped() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        // Clearing the network provider's last known fix leaves the screen with no location, so
        // Save has nothing to store.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        openMyLocation();
        HomeActivity home = controller.get();
        tap(R.id.action_save);
        assertEquals(home.getString(R.string.PleaseSpecifyYourLocation), ShadowToast.getTextOfLatestToast());
        // The warning keeps the screen open instead of returning to Home.
        assertTrue(HomeActivityTest.shown(home) instanceof LocationFragment);

        // Search with nothing typed; the answer comes once Home has replaced the screen.
        ((EditText) screen.getView().findViewById(R.id.address)).setText("");
        // The click is made inside holdBackground; the test runs the returned Runnable later,
        // after Home has taken over.
        Runnable search = TestSupport.holdBackground(() -> screen.getView().findViewById(R.id.searchB).performClick());
        // Drawer item 0 is Home; idling the main looper for a second lets the fragment swap
        // finish, so the screen is no longer added.
        home.drawerSelectItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isAdded());
        // Letting the held search end after the swap must leave Home in place.
        search.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeActivityTest.shown(home) instanceof HomeFragment);
    }
}
