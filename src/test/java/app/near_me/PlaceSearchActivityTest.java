/*
 * Exercises the place results screen under Robolectric. Helpers build Home at a fixed device
 * position, tap a category or search from it, and build the results screen from the intent Home
 * recorded. Rows are read back by creating and binding holders straight from the adapter. Tests
 * cover row contents and card types, paging on scroll, the sort and refresh menu items, the map
 * hand-off, the category drawer, empty and error states, and Home's warnings without a location
 * fix. Answers arrive asynchronously, so waits go through TestSupport.waitFor with a predicate
 * before anything is asserted.
 */
package app.near_me;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.near_me.models.PlaceSearchModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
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
public class PlaceSearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startMapsServer();
    }

    // No screen cancels its croutons when it is destroyed: a crouton of an earlier test would
    // stay queued ahead of this test's on the paused clock.

    /** Home, with the device at the town centre, once its category rows are listed. */
    static ActivityController<HomeActivity> home() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Home lists its rows asynchronously; a row named "Atm" being present is the sign used
        // here that the category rows are in, so callers can tap rows right away.
        TestSupport.waitFor("the Home rows", () -> HomeActivityTest.homeRows(controller.get()).contains("Atm"));
        return controller;
    }

    /** Scrolls Home's list to the category row, taps it and returns what Home started. */
    static Intent tapCategory(HomeActivity home, String name) {
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.categories);
        // RecyclerView only has children for rows in view, so the loop scrolls 150 px at a time,
        // up to 60 times (9000 px), stopping once the name is among the shown rows. It only
        // scrolls down, so a second call on the same Home must name a row further down.
        for (int i = 0; i < 60 && !HomeActivityTest.homeRows(home).contains(name); i++) {
            rv.scrollBy(0, 150);
        }
        // The row's index in homeRows is used as the child index, so both must list the attached
        // rows in the same order; if the name was never reached, indexOf gives -1, getChildAt
        // returns null and the test fails here.
        rv.getChildAt(HomeActivityTest.homeRows(home).indexOf(name)).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Builds the results screen from the started intent and waits for its first answer. */
    static ActivityController<PlaceSearchActivity> results(Intent started) {
        ActivityController<PlaceSearchActivity> controller = Robolectric.buildActivity(PlaceSearchActivity.class, started).setup();
        waitForAnswer(controller.get());
        return controller;
    }

    static void waitForAnswer(PlaceSearchActivity a) {
        // Item 0 is the search header, so a count above 1 means at least one place arrived; a
        // visible empty view covers zero results and a crouton covers warnings and errors, so the
        // wait ends on each outcome.
        TestSupport.waitFor("the search answer", () -> list(a).getAdapter().getItemCount() > 1
                || a.findViewById(R.id.no_available_results).getVisibility() == View.VISIBLE
                || TestSupport.crouton(a) != null);
    }

    static RecyclerView list(PlaceSearchActivity a) {
        return (RecyclerView) a.findViewById(R.id.places_list);
    }

    /** The result row at an adapter position, bound as the list binds it when scrolled there. */
    static RecyclerView.ViewHolder row(PlaceSearchActivity a, int position) {
        RecyclerView.Adapter adapter = list(a).getAdapter();
        // A fresh holder is created and bound off-screen, so any position can be read without
        // scrolling to it; the holder's class tells which card the adapter chose for that
        // position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(a), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** The place names the list shows, below its search header. */
    static List<String> names(PlaceSearchActivity a) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the header: 8 items give 7 names, and only the header or nothing
        // gives an empty list.
        for (int i = 1; i < list(a).getAdapter().getItemCount(); i++) {
            names.add(text(row(a, i), R.id.place));
        }
        return names;
    }

    /** Runs animation frames (Robolectric draws none) until the drawer has settled. */
    static DrawerLayout settledDrawer(PlaceSearchActivity a) {
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        // 40 steps of 16 ms move the paused clock 640 ms; computeScroll after each lets the
        // drawer's scroller take that step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer;
    }

    /** The search box of the results screen's header row (scrolled to the top). */
    static View header(PlaceSearchActivity a) {
        // scrollToPosition only takes effect at the next layout, so the wait below polls until the
        // first attached child is adapter position 0 before returning it.
        list(a).scrollToPosition(0);
        TestSupport.waitFor("the header row", () -> list(a).getChildCount() > 0
                && list(a).getChildAdapterPosition(list(a).getChildAt(0)) == 0);
        return list(a).getChildAt(0);
    }

    static int resId(ImageView view) {
        // The shadow knows the resource id the drawable was made from, so icons are compared as
        // R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void categoryTapListsNearbyPlacesWithDistanceRatingPriceOpenAndIcons() {
        ActivityController<HomeActivity> home = home();
        Intent started = tapCategory(home.get(), "Bar");
        // Home is paused and stopped as it would be under the results screen, and destroyed only
        // at the end.
        home.pause().stop();
        ActivityController<PlaceSearchActivity> controller = results(started);
        PlaceSearchActivity a = controller.get();

        // Ranked by distance (the default): every bar, nearest first.
        assertEquals(List.of("The Black Swan", "Club Velvet", "The Grand Wrenfield Hotel", "Taverna Olympia",
                "The Old Mill Inn", "El Toro Cantina", "Riverside Steakhouse"), names(a));
        // Position 1 is the first place, since 0 is the header.
        RecyclerView.ViewHolder swan = row(a, 1);
        assertEquals("3 Church Street, Wrenfield", text(swan, R.id.address));
        assertEquals("0.4 ml", text(swan, R.id.distance));
        assertEquals(4.2f, ((RatingBar) swan.itemView.findViewById(R.id.rating)).getRating(), 0.01f);
        assertEquals("$$", text(swan, R.id.price_level));
        assertEquals(View.VISIBLE, swan.itemView.findViewById(R.id.is_open).getVisibility());
        assertEquals(R.drawable.bar, resId((ImageView) swan.itemView.findViewById(R.id.cat_1)));
        assertEquals(R.drawable.food, resId((ImageView) swan.itemView.findViewById(R.id.cat_2)));
        RecyclerView.ViewHolder velvet = row(a, 2);
        assertEquals("$$$", text(velvet, R.id.price_level));
        // A closed place hides the open badge as INVISIBLE, not GONE, so the row keeps its space.
        assertEquals(View.INVISIBLE, velvet.itemView.findViewById(R.id.is_open).getVisibility());
        // CENTER_CROP is the scale type a row uses for a photo; the large card test checks it
        // against CENTER for an icon.
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) velvet.itemView.findViewById(R.id.place_image)).getScaleType());
        assertEquals(View.GONE, a.findViewById(R.id.no_available_results).getVisibility());

        controller.pause().stop().destroy();
        home.destroy();
    }

    @Test
    public void typedSearchOrPickedSuggestionListsTextSearchResults() {
        ActivityController<HomeActivity> home = home();
        // Child 0 of Home's list is its search header.
        View header = ((RecyclerView) home.get().findViewById(R.id.categories)).getChildAt(0);
        ((TextView) header.findViewById(R.id.searchT)).setText("pizza");
        header.findViewById(R.id.searchB).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        ActivityController<PlaceSearchActivity> controller = results(started);
        PlaceSearchActivity a = controller.get();

        assertEquals(List.of("Luigi's Pizza House"), names(a));
        // Text search rows show the full address.
        assertEquals("14 High Street, Wrenfield ZW1 1AB, United Kingdom", text(row(a, 1), R.id.address));

        // Picking a suggestion in the results screen's own search box searches for it.
        AutoCompleteTextView box = (AutoCompleteTextView) header(a).findViewById(R.id.searchT);
        // The user taps the box (focus), types, and the suggestion list drops down.
        controller.windowFocusChanged(true);
        box.requestFocus();
        box.setText("Bake");
        // Filtering runs off the main thread; exactly one suggestion is expected for "Bake".
        TestSupport.waitFor("the suggestions", () -> box.getAdapter().getCount() == 1);
        box.showDropDown();
        TestSupport.waitFor("the suggestion list", box::isPopupShowing);
        box.setListSelection(0);
        // Completing with the selected row writes the suggestion into the box, and that pick
        // starts the new search waited for below.
        box.performCompletion();
        assertEquals("Bakery", box.getText().toString());
        waitForAnswer(a);
        assertEquals(List.of("Copper Kettle Cafe", "Bread & Butter Bakery"), names(a));

        controller.pause().stop().destroy();
        home.destroy();
    }

    @Test
    public void resultsScreenPagesSortsRefreshesMapsAndSwitchesCategory() {
        ActivityController<HomeActivity> home = home();
        Intent started = tapCategory(home.get(), "Restaurant");
        home.pause().stop();
        ActivityController<PlaceSearchActivity> controller = results(started);
        PlaceSearchActivity a = controller.get();
        // The first page holds 20 places, the header not counted.
        assertEquals(20, names(a).size());

        // Scrolling near the end asks for the next page (one more request, three more places).
        list(a).scrollBy(0, 5000);
        // The indicator shows as soon as the scroll asks for the page, before the answer arrives.
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_indicator).getVisibility());
        // 20 places from the first page plus 3 from the second give 23; the new places are
        // appended, so the last is at index 22.
        TestSupport.waitFor("the next page", () -> names(a).size() == 23);
        assertEquals("The Hilltop Carvery", names(a).get(22));
        assertEquals(View.GONE, a.findViewById(R.id.loading_indicator).getVisibility());

        shadowOf(a).clickMenuItem(R.id.action_rating);
        // Changing the order reloads the list from its first page, so the count drops back to 20.
        TestSupport.waitFor("the rating order", () -> names(a).size() == 20);
        // The default is true, so only a stored false passes; the sort choice is kept in the
        // default shared preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("sortDistance", true));
        // Within the 5 km radius, best rated first.
        assertEquals(List.of("Le Petit Bistro", "Bread & Butter Bakery", "Luigi's Pizza House"), names(a).subList(0, 3));
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        // Refresh empties the adapter at once, header included, before the new answer comes in.
        assertEquals(0, list(a).getAdapter().getItemCount());
        waitForAnswer(a);
        assertEquals("Le Petit Bistro", names(a).get(0));

        shadowOf(a).clickMenuItem(R.id.action_map);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(PlacesMapActivity.class.getName(), map.getComponent().getClassName());
        List<String> onMap = new ArrayList<>();
        // Entries without a name are skipped, so the comparison covers only named places, in the
        // list's order.
        for (PlaceSearchModel place : map.<PlaceSearchModel>getParcelableArrayListExtra("allPlacesObject")) {
            if (place.getName() != null) {
                onMap.add(place.getName());
            }
        }
        assertEquals(names(a), onMap);

        ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Each drawer label is read by asking the adapter for a fresh view, so rows off-screen
            // are read too; the index of "Bar" is then tapped.
            categories.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.name)).getText().toString());
        }
        shadowOf(drawer).performItemClick(categories.indexOf("Bar"));
        // The rating order stored above still applies, and it lists six bars against the seven
        // listed by distance.
        TestSupport.waitFor("the bars", () -> names(a).size() == 6);
        assertEquals(List.of("Taverna Olympia", "The Black Swan", "The Grand Wrenfield Hotel", "The Old Mill Inn",
                "El Toro Cantina", "Club Velvet"), names(a));
        shadowOf(a).clickMenuItem(R.id.action_distance);
        TestSupport.waitFor("the distance order", () -> names(a).size() == 7);
        // The default is false here, so only a stored true passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("sortDistance", false));
        assertEquals("The Black Swan", names(a).get(0));

        controller.pause().stop().destroy();
        home.destroy();
    }

    @Test
    public void pagingStopsWithoutNextPageToken() {
        ActivityController<HomeActivity> home = home();
        Intent started = tapCategory(home.get(), "Bar");
        home.pause().stop();
        ActivityController<PlaceSearchActivity> controller = results(started);
        PlaceSearchActivity a = controller.get();

        // Seven bars: one page, no next_page_token, so scrolling to the end requests nothing.
        list(a).scrollBy(0, 5000);
        // GONE right after the scroll shows that no page request began.
        assertEquals(View.GONE, a.findViewById(R.id.loading_indicator).getVisibility());
        // Running every queued main-thread task shows that none of them adds places.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, names(a).size());

        // Back from a details screen: still one banner.
        controller.pause().resume();
        assertEquals(1, TestSupport.ads(a));
        controller.pause().stop().destroy();
        home.destroy();
    }

    @Test
    public void largeCardOnlyForPlacesRatedFourOrMoreWithPhoto() {
        ActivityController<HomeActivity> home = home();
        Intent started = tapCategory(home.get(), "Restaurant");
        home.pause().stop();
        ActivityController<PlaceSearchActivity> controller = results(started);
        PlaceSearchActivity a = controller.get();
        List<String> names = names(a);

        // rating 4.4 and 4.0 (the bound), with photos
        assertTrue(row(a, names.indexOf("Copper Kettle Cafe") + 1) instanceof PlaceSearchActivity.LargePlacesViewHolder);
        assertTrue(row(a, names.indexOf("Sakura Sushi") + 1) instanceof PlaceSearchActivity.LargePlacesViewHolder);
        // 3.9 with a photo: normal card showing the photo
        RecyclerView.ViewHolder golden = row(a, names.indexOf("Golden Dragon") + 1);
        assertTrue(golden instanceof PlaceSearchActivity.NormalPlacesViewHolder);
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) golden.itemView.findViewById(R.id.place_image)).getScaleType());
        // 4.2 without a photo, and no rating nor photo: normal card showing the icon
        for (String name : List.of("Harbour Fish & Chips", "Green Leaf Kitchen")) {
            // Adding 1 skips the header.
            RecyclerView.ViewHolder row = row(a, names.indexOf(name) + 1);
            assertTrue(name, row instanceof PlaceSearchActivity.NormalPlacesViewHolder);
            // CENTER rather than CENTER_CROP marks the icon shown in place of a photo.
            assertEquals(name, ImageView.ScaleType.CENTER, ((ImageView) row.itemView.findViewById(R.id.place_image)).getScaleType());
        }

        controller.pause().stop().destroy();
        home.destroy();
    }

    @Test
    public void iconFromALaterTypeFillsTheSecondSlotInBothCards() {
        ActivityController<HomeActivity> home = home();
        // Museum comes before Pharmacy in Home's list. The museum (museum, tourist_attraction,
        // library) has a large card, Market Pharmacy (pharmacy, health, store) a normal one.
        Intent museums = tapCategory(home.get(), "Museum");
        // tapCategory only scrolls down, so Pharmacy, further down, is tapped second on the same
        // Home.
        Intent pharmacies = tapCategory(home.get(), "Pharmacy");
        home.pause().stop();
        // Each case holds the intent, the place, the first slot's icon and the second slot's icon;
        // the second slot expects the third listed type's icon, not the second's.
        Object[][] cases = {{museums, "Wrenfield Museum & Library", R.drawable.museum, R.drawable.library},
                {pharmacies, "Market Pharmacy", R.drawable.pharmacy, R.drawable.store}};
        for (Object[] c : cases) {
            ActivityController<PlaceSearchActivity> controller = results((Intent) c[0]);
            PlaceSearchActivity a = controller.get();
            RecyclerView.ViewHolder row = row(a, names(a).indexOf(c[1]) + 1);
            // c[0] == museums compares references: it is true for the museum case, which must get
            // the large card, and false for the pharmacy's normal card.
            assertEquals(c[0] == museums, row instanceof PlaceSearchActivity.LargePlacesViewHolder);
            for (int slot = 0; slot < 2; slot++) {
                ImageView icon = (ImageView) row.itemView.findViewById(slot == 0 ? R.id.cat_1 : R.id.cat_2);
                assertEquals(View.VISIBLE, icon.getVisibility());
                // c[2 + slot] is a boxed Integer, so resId's int is boxed and compared with
                // equals.
                assertEquals(c[2 + slot], resId(icon));
            }
            controller.pause().stop().destroy();
        }
        home.destroy();
    }

    @Test
    public void zeroResultsShowEmptyViewAndOpenCategoryDrawer_emptyTextWarns() {
        ActivityController<HomeActivity> home = home();
        Intent started = tapCategory(home.get(), "Bar");
        home.pause().stop();
        ActivityController<PlaceSearchActivity> controller = results(started);
        PlaceSearchActivity a = controller.get();
        // The very first search opens the drawer once; the user closes it.
        DrawerLayout drawer = settledDrawer(a);
        drawer.closeDrawer(GravityCompat.START);
        assertFalse(settledDrawer(a).isDrawerOpen(GravityCompat.START));

        // The box is empty, so the tap only warns and the seven bars stay.
        header(a).findViewById(R.id.searchB).performClick();
        TestSupport.waitFor("the warning", () -> TestSupport.crouton(a) != null);
        assertEquals("Please type what to search for", TestSupport.crouton(a));
        assertEquals(7, names(a).size());

        AutoCompleteTextView box = (AutoCompleteTextView) header(a).findViewById(R.id.searchT);
        box.setText("unicorn stables");
        // The keyboard's search action runs the same search as the button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor("the empty view", () -> a.findViewById(R.id.no_available_results).getVisibility() == View.VISIBLE);
        // names is empty when the adapter holds no place rows.
        assertEquals(List.of(), names(a));
        // Zero results open the drawer again and title the screen to ask for a category.
        assertTrue(settledDrawer(a).isDrawerOpen(GravityCompat.START));
        assertEquals("Select a category", a.getSupportActionBar().getTitle());

        controller.pause().stop().destroy();
        home.destroy();
    }

    @Test
    public void failedRequestShowsNetworkErrorCrouton() {
        // A query longer than any request line the service accepts: it answers HTTP 414. (Typed
        // text stops at 5000 characters, so the intent is built as HomeFragment builds it.)
        StringBuilder query = new StringBuilder();
        // Appends 6 characters at a time until there are at least 70000: 11667 repeats, 70002
        // characters.
        while (query.length() < 70000) {
            query.append("pizza ");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceSearchActivity.class)
                .putExtra("isType", false).putExtra("isTextSearch", true).putExtra("keyword", query.toString())
                .putExtra("Lat", TestSupport.LAT).putExtra("Lng", TestSupport.LNG);
        ActivityController<PlaceSearchActivity> controller = results(intent);
        PlaceSearchActivity a = controller.get();

        // The failed request shows the network crouton and leaves the adapter empty, without even
        // the header.
        assertEquals("No internet connection", TestSupport.crouton(a));
        assertEquals(0, list(a).getAdapter().getItemCount());
        // The last dialog shown is no longer showing once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        controller.pause().stop().destroy();
    }

    @Test
    public void withoutLocationHomeTapsOnlyWarn_emptySearchWarns() {
        // Permission granted, but no fix yet.
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A null last known location leaves Home with permission but no fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.categories);
        TestSupport.waitFor("the Home rows", () -> HomeActivityTest.homeRows(home).contains("Atm"));

        rv.getChildAt(HomeActivityTest.homeRows(home).indexOf("Atm")).performClick();
        TestSupport.waitFor("the warning", () -> TestSupport.crouton(home) != null);
        assertEquals("Your location is not known yet", TestSupport.crouton(home));
        // Five seconds on the paused clock let the crouton go, so the next wait sees a new one
        // rather than this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(TestSupport.crouton(home));
        View header = rv.getChildAt(0);
        ((TextView) header.findViewById(R.id.searchT)).setText("pizza");
        header.findViewById(R.id.searchB).performClick();
        TestSupport.waitFor("the warning", () -> TestSupport.crouton(home) != null);
        assertEquals("Your location is not known yet", TestSupport.crouton(home));
        // Only the warning appears; no screen was started.
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // A fix arrives; an empty search box still only warns.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(TestSupport.LAT);
        fix.setLongitude(TestSupport.LNG);
        // Delivers the fix as the provider would; Home then shows the street in its header, which
        // the wait below looks for.
        shadowOf(lm).simulateLocation(fix);
        TestSupport.waitFor("the street", () -> HomeActivityTest.homeRows(home).contains("header: Location: 14 High Street"));
        // The header is looked up again after the update.
        header = rv.getChildAt(0);
        ((TextView) header.findViewById(R.id.searchT)).setText("");
        header.findViewById(R.id.searchB).performClick();
        TestSupport.waitFor("the warning", () -> TestSupport.crouton(home) != null);
        assertEquals("Please type what to search for", TestSupport.crouton(home));
        assertNull(shadowOf(home).getNextStartedActivity());

        controller.pause().stop().destroy();
    }
}
