/*
 * Calls DatabaseHandler directly with the Robolectric application context. It covers keyword
 * lookup and insertion, favorites keyed by place id, history filtered by listed days and pruned by
 * age, and the single options row with its defaults. Visit times go in as yyyyMMdd_HHmmss strings
 * and come back formatted as yyyy/MM/dd HH:mm. Each test expects the database in its initial
 * contents; for example, the options test finds no row at first.
 */
package app.near_me;

import app.near_me.database.DatabaseHandler;
import app.near_me.models.EmbeddedKeywordModel;
import app.near_me.models.FavoritesModel;
import app.near_me.models.HistoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own handler.
     */
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void keywordsMatchOnExactName_userKeywordAddedOnceAndSelected() {
        // keywordExists returns a positive id for a stored name and -1 otherwise, including for
        // null.
        assertTrue(db.keywordExists("Atm") > 0);
        // the name, not the keyword, and case counts
        assertEquals(-1, db.keywordExists("bowling_alley"));
        assertTrue(db.keywordExists("Bowling") > 0);
        assertEquals(-1, db.keywordExists("atm"));
        assertEquals(-1, db.keywordExists(null));

        int all = db.getAllEmbeddedKeywords().size();
        db.insertKeyword("Antiques");
        db.insertKeyword("Antiques");
        db.insertKeyword("Atm");
        // Antiques twice and the existing Atm add only one row in total: duplicate names are
        // ignored.
        assertEquals(all + 1, db.getAllEmbeddedKeywords().size());
        List<EmbeddedKeywordModel> selected = db.getAllSelectedEmbeddedKeywords();
        // Inserting a keyword also selects it, and it sorts ahead of Atm in the selected list.
        EmbeddedKeywordModel antiques = selected.get(0);
        assertEquals("Antiques", antiques.name);
        assertEquals("Atm", selected.get(1).name);
        assertEquals(db.keywordExists("Antiques"), antiques.id);
        // For a user keyword the keyword equals the name, and all three flags are false. The
        // built-in Atm has isEmbedded set.
        assertEquals("Antiques", antiques.keyword);
        assertFalse(antiques.isEmbedded || antiques.isType || antiques.isCategory);
        assertTrue(selected.get(1).isEmbedded);

        // Deletion is by id; the count returns to its starting value.
        db.deleteKeyword(antiques.id);
        assertEquals(all, db.getAllEmbeddedKeywords().size());
    }

    @Test
    public void favoritesFoundAndRemovedByPlaceId() {
        assertEquals(-1, db.getFavoriteId("wf-le-petit-bistro"));
        assertEquals(-1, db.getFavoriteId(null));
        db.insertFavorite("Le Petit Bistro", "8 Church Street", "+44 1632 960200", "wf-le-petit-bistro");
        // A null phone is accepted.
        db.insertFavorite("Burger Shack", "2 Station Road", null, "wf-burger-shack");
        assertTrue(db.getFavoriteId("wf-le-petit-bistro") > 0);

        FavoritesModel first = db.getAllFavorites().get(0);
        assertEquals("Le Petit Bistro", first.name);
        assertEquals("+44 1632 960200", first.phone);
        // FavoritesModel.id holds the place id, the same value as placeIdGoogle.
        assertEquals("wf-le-petit-bistro", first.id);
        assertEquals("wf-le-petit-bistro", first.placeIdGoogle);

        db.deleteFavorite("wf-le-petit-bistro");
        assertEquals(-1, db.getFavoriteId("wf-le-petit-bistro"));
        // Deleting by place id removes only that favorite; Burger Shack remains.
        assertEquals(1, db.getAllFavorites().size());
    }

    @Test
    public void historyRangeTakesWholeListedDaysNewestFirst_repeatVisitUpdatesOneRow() {
        // The four visits sit one second either side of the two listed days. Only First (00:00:00
        // on the 4th) and Last (23:59:59 on the 5th) fall inside.
        db.insertRecent("Before", "a", null, "wf-before", "20240303_235959");
        db.insertRecent("First", "b", "+44 1632 960300", "wf-first", "20240304_000000");
        db.insertRecent("Last", "c", null, "wf-last", "20240305_235959");
        db.insertRecent("After", "d", null, "wf-after", "20240306_000000");

        // Days are listed newest first, and the result comes back newest first too.
        ArrayList<String> days = new ArrayList<>(List.of("20240305", "20240304"));
        List<HistoryModel> shown = db.getRecentInRange(days);
        assertEquals(2, shown.size());
        assertEquals("Last", shown.get(0).name);
        HistoryModel first = shown.get(1);
        assertEquals("First", first.name);
        // The stored 20240304_000000 is reformatted for display as 2024/03/04 00:00.
        assertEquals("2024/03/04 00:00", first.visitDate);
        assertEquals("wf-first", first.id);
        assertEquals("+44 1632 960300", first.phone);

        // A second visit (as PlaceDetailsActivity records it) moves the one row to the new date
        long id = db.getRecentId("wf-first");
        assertTrue(id > 0);
        // updateRecent takes an int id, hence the cast. The id stays the same while the time moves
        // to the 6th.
        db.updateRecent((int) id, "20240306_101500");
        assertEquals(id, db.getRecentId("wf-first"));
        List<HistoryModel> later = db.getRecentInRange(new ArrayList<>(List.of("20240306")));
        // On the 6th, First at 10:15 is newer than After at 00:00, so it comes first.
        assertEquals("First", later.get(0).name);
        assertEquals("2024/03/06 10:15", later.get(0).visitDate);
        assertEquals("After", later.get(1).name);
    }

    @Test
    public void deleteOldRecentPrunesOnlyVisitsOlderThanTheDays() {
        // The same timestamp format that insertRecent stores.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000, hour = 60L * 60 * 1000;
        db.insertRecent("Today", "a", null, "wf-today", format.format(now));
        // Within is one hour newer than the 60-day cut-off and Past one hour older. That margin
        // keeps the result independent of the moment the test runs.
        db.insertRecent("Within", "b", null, "wf-within", format.format(now - 60 * day + hour));
        db.insertRecent("Past", "c", null, "wf-past", format.format(now - 60 * day - hour));
        db.insertRecent("Long ago", "d", null, "wf-long-ago", format.format(now - 400 * day));

        db.deleteOldRecent(60);

        assertTrue(db.getRecentId("wf-today") > 0);
        assertTrue(db.getRecentId("wf-within") > 0);
        assertEquals(-1, db.getRecentId("wf-past"));
        assertEquals(-1, db.getRecentId("wf-long-ago"));
    }

    @Test
    public void optionsFallBackToDefaultsUntilInsertedThenUpdateTheOneRow() {
        // Before any options row exists, the getters return defaults (radius 5, provider "2") and
        // OptionsId returns 0.
        assertEquals(0, db.OptionsExists());
        assertEquals(5, db.optionsGetRadius());
        assertEquals("2", db.optionsGetProvider());
        assertEquals(0, db.OptionsId());

        // The inserted row holds the same values the getters returned without a row.
        db.insertDefaultOptions();
        assertEquals(1, db.OptionsExists());
        assertEquals(5, db.optionsGetRadius());
        assertEquals("2", db.optionsGetProvider());

        // The update targets the row id from OptionsId; the count stays at one.
        db.UpdateOptions(12, "1", db.OptionsId());
        assertEquals(1, db.OptionsExists());
        assertEquals(12, db.optionsGetRadius());
        assertEquals("1", db.optionsGetProvider());
    }
}
