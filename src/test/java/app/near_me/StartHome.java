package app.near_me;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not one of the tests): starts the Maps web-service stand-in,
 * launches HomeActivity on a device that grants the location permission, has a fix and is
 * connected, and prints what the Home screen shows. A tall screen lays out every category row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class StartHome {

    @Test
    public void start() throws Exception {
        TestSupport.startMapsServer();
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street, Wrenfield");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TestSupport.waitFor("the Home screen", () -> HomeActivityTest.homeRows(home).size() > 3
                && HomeActivityTest.homeRows(home).get(0).contains("Location"));

        System.out.println("== " + home.getSupportActionBar().getTitle());
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer_list);
        System.out.print("Drawer:");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            TextView name = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.name);
            System.out.print(" [" + name.getText() + "]");
        }
        System.out.println();
        for (String row : HomeActivityTest.homeRows(home)) {
            System.out.println("  " + row);
        }
        controller.pause().stop().destroy();
    }
}
