/*
 * Walks one place's photos through three screens under Robolectric. A tap on the details screen's
 * photo strip records an intent, which builds the grid screen. A grid tap records an intent, which
 * builds the pager, and both screens keep the place's name as title. Each next screen is built by
 * hand from the recorded intent, since Robolectric does not start activities itself.
 */
package app.near_me;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceImagesActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startMapsServer();
    }


    @Test
    public void photoStripOpensGrid_photoTapOpensPagerAtThatPhoto() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        ActivityController<PlaceDetailsActivity> details = PlaceDetailsActivityTest.details(PlaceDetailsActivityTest.LUIGIS);
        // The strip's row carries the onClick named in the layout.
        ((View) details.get().findViewById(R.id.place_image_1).getParent()).performClick();
        // Only the intent is recorded here; the grid screen below is built from it.
        Intent started = shadowOf(details.get()).getNextStartedActivity();

        ActivityController<PlaceImagesActivity> grid = Robolectric.buildActivity(PlaceImagesActivity.class, started).setup();
        assertEquals("Luigi's Pizza House", grid.get().getSupportActionBar().getTitle());
        GridView cells = (GridView) grid.get().findViewById(R.id.images_grid);
        assertEquals(7, cells.getAdapter().getCount());
        // Position 3 is the fourth photo; the pager must open on the same zero-based index, as
        // checked below.
        shadowOf(cells).performItemClick(3);
        Intent pagerIntent = shadowOf(grid.get()).getNextStartedActivity();

        ActivityController<PlaceImagePagerActivity> pager = Robolectric.buildActivity(PlaceImagePagerActivity.class, pagerIntent).setup();
        ViewPager viewPager = (ViewPager) pager.get().findViewById(R.id.pager);
        assertEquals(7, viewPager.getAdapter().getCount());
        assertEquals(3, viewPager.getCurrentItem());
        assertEquals("Luigi's Pizza House", pager.get().getSupportActionBar().getTitle());
        pager.pause().stop().destroy();
        // Pausing and resuming the grid is what it goes through when the pager closes; the ad
        // count then shows that resuming adds no second banner.
        grid.pause().resume();
        assertEquals(1, TestSupport.ads(grid.get()));
        grid.pause().stop().destroy();
        details.pause().stop().destroy();
    }
}
