/*
 * Drives the Home category list and the keyword editor to check four things: adding a category
 * warns on an empty or existing name and saves a new one; a long press deletes a user keyword but
 * only unselects a built-in one; editor checkbox clicks change the selection stored in
 * DatabaseHandler; and Home then shows that choice. startHome, add and remove wrap the steps that
 * must wait on asynchronous UI updates. selected reads stored selections in database order, which
 * the assertions compare by position.
 */
package app.near_me;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.near_me.database.DatabaseHandler;
import app.near_me.models.EmbeddedKeywordModel;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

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
public class CategoriesTest {

    private static ActivityController<HomeActivity> startHome() {
        // deviceAt runs before the activity is built, so HomeActivity has the address and
        // coordinates from its first start. The wait on "Atm" covers the list filling after setup
        // returns.
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.waitFor("the Home list", () -> HomeActivityTest.homeRows(controller.get()).contains("Atm"));
        return controller;
    }

    /** Types the text in the Add dialog, taps Add and returns the crouton Home then shows. */
    private static String add(HomeActivity home, Dialog dialog, String text) {
        // Earlier croutons are cleared first. Otherwise the previous message would satisfy the
        // wait at once, and the result would belong to the wrong attempt.
        Crouton.clearCroutonsForActivity(home);
        ((EditText) dialog.findViewById(R.id.keyword)).setText(text);
        dialog.findViewById(R.id.add).performClick();
        TestSupport.waitFor("a crouton", () -> TestSupport.crouton(home) != null);
        return TestSupport.crouton(home);
    }

    /** Long-presses the Home row showing the name and confirms the remove dialog. */
    private static void remove(HomeActivity home, String name) {
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.categories);
        // The index into homeRows is used as a child index. This works only because homeRows walks
        // the laid-out children in order, so the named row must be on screen.
        int row = HomeActivityTest.homeRows(home).indexOf(name);
        // performLongClick returns true only when a listener handled the press.
        assertTrue(rv.getChildAt(row).performLongClick());
        FavoritesFragmentTest.confirmDialog();
        // The row disappears only after the list reloads, so the helper waits before callers check
        // the database.
        TestSupport.waitFor(name + " gone", () -> !HomeActivityTest.homeRows(home).contains(name));
    }

    private static List<String> selected(DatabaseHandler db) {
        List<String> names = new ArrayList<>();
        for (EmbeddedKeywordModel k : db.getAllSelectedEmbeddedKeywords()) {
            names.add(k.name);
        }
        return names;
    }

    @Test
    public void addWarnsOnEmptyAndExisting_savesNew_longPressDeletesOwnAndUnselectsBuiltIn() {
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        DatabaseHandler db = new DatabaseHandler(home);

        shadowOf(home).clickMenuItem(R.id.action_add);
        // The dialog that the Add menu item just opened. All three add calls reuse it while it
        // stays open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.InvalidCategory), add(home, dialog, ""));
        assertEquals(home.getString(R.string.CategoryExists), add(home, dialog, "Atm"));
        // After a warning the dialog stays open, so the next attempt types into the same dialog.
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.CategoryAddedSuccessfully), add(home, dialog, "Antiques"));
        assertFalse(dialog.isShowing());
        TestSupport.waitFor("the new row", () -> HomeActivityTest.homeRows(home).contains("Antiques"));
        // Index 0 is the header row. Positions 1 and 2 show that Antiques sorts ahead of Atm.
        assertEquals(List.of("Antiques", "Atm"), HomeActivityTest.homeRows(home).subList(1, 3));

        remove(home, "Antiques");
        // -1 means no row by that name remains, so the user keyword was deleted outright.
        assertEquals(-1, db.keywordExists("Antiques"));
        remove(home, "Atm");
        // Atm still has a positive id, but it has left the selected list: a built-in keyword is
        // unselected, not deleted.
        assertTrue(db.keywordExists("Atm") > 0);
        assertFalse(selected(db).contains("Atm"));
        controller.pause().stop().destroy();
    }

    /** The EditKeywordsActivity row showing the name (it must be on screen). */
    private static CheckBox checkbox(ListView list, String name) {
        // Only laid-out children are searched. A row scrolled off screen ends in the
        // AssertionError below, which names the missing entry.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.keywordName)).getText().toString().equals(name)) {
                return (CheckBox) row.findViewById(R.id.keywordCheckbox);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void editKeywordsCheckboxesSelectAndUnselect_homeShowsTheChoice() {
        ActivityController<HomeActivity> home = startHome();
        RecyclerView rv = (RecyclerView) home.get().findViewById(R.id.categories);
        // The footer row (scrolled to) opens the editor
        int footer = rv.getAdapter().getItemCount() - 1;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the footer is scrolled to and awaited before the click.
        rv.scrollToPosition(footer);
        TestSupport.waitFor("the footer", () -> rv.findViewHolderForAdapterPosition(footer) != null);
        rv.findViewHolderForAdapterPosition(footer).itemView.performClick();
        // The started intent is captured, not run. The editor is built from it below with the same
        // extras.
        Intent edit = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(EditKeywordsActivity.class.getName(), edit.getComponent().getClassName());
        // Home is paused and stopped, as it would be while the editor covers it.
        home.pause().stop();

        ActivityController<EditKeywordsActivity> editor = Robolectric.buildActivity(EditKeywordsActivity.class, edit).setup();
        ListView list = (ListView) editor.get().findViewById(R.id.keywordList);
        TestSupport.waitFor("the keywords", () -> list.getChildCount() > 6);
        CheckBox accounting = checkbox(list, "Accounting");
        CheckBox atm = checkbox(list, "Atm");
        assertFalse(accounting.isChecked());
        assertTrue(atm.isChecked());
        // Each click toggles the box. Accounting becomes selected and Atm unselected, so the
        // stored selection now starts Accounting, Bakery.
        accounting.performClick();
        atm.performClick();
        DatabaseHandler db = new DatabaseHandler(editor.get());
        assertEquals(List.of("Accounting", "Bakery"), selected(db).subList(0, 2));
        // A pause and resume must not add a second banner.
        editor.pause().resume();
        assertEquals(1, TestSupport.ads(editor.get()));
        editor.pause().stop().destroy();

        // Home comes back to the foreground. Scrolling to the top lays the first rows out again
        // for homeRows.
        home.restart().resume();
        rv.scrollToPosition(0);
        TestSupport.waitFor("Accounting on Home", () -> HomeActivityTest.homeRows(home.get()).contains("Accounting"));
        assertEquals(List.of("Accounting", "Bakery"), HomeActivityTest.homeRows(home.get()).subList(1, 3));
        assertEquals(1, TestSupport.ads(home.get()));
        home.pause().stop().destroy();
    }
}
