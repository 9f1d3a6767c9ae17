/*
 * Robolectric tests of Home's location-permission flow. startWithoutPermission puts the phone at
 * the TestSupport fix but denies fine location, and Home then asks for it. Each test feeds a
 * result back through onRequestPermissionsResult. A grant must produce the sticky Location event
 * and the street in Home's header; a denial must show a toast and finish Home.
 */
package app.near_me;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {

    /** Starts Home on a phone with a fix and a street but no location permission yet. */
    private static ActivityController<HomeActivity> startWithoutPermission() {
        TestSupport.deviceAt(TestSupport.LAT, TestSupport.LNG, "14 High Street");
        // Only ACCESS_FINE_LOCATION is denied, so the request that askedFineLocation checks must
        // name exactly that one permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** The permission request Home made on resume; fails if it asked for anything else. */
    private static PermissionsRequest askedFineLocation(HomeActivity home) {
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        return request;
    }

    @Test
    public void grantedPermissionBringsTheLastKnownFixToHomesHeader() {
        ActivityController<HomeActivity> controller = startWithoutPermission();
        HomeActivity home = controller.get();
        PermissionsRequest request = askedFineLocation(home);
        TestSupport.waitFor("the Home list", () -> HomeActivityTest.homeRows(home).size() > 1);
        // The list is already shown, yet no sticky Location exists until the permission is
        // granted.
        assertNull(EventBus.getDefault().getStickyEvent(Location.class));

        // The grant is applied to the shadow application before the callback, so any permission
        // check Home makes inside onRequestPermissionsResult sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        TestSupport.waitFor("the street in the header",
                () -> HomeActivityTest.homeRows(home).get(0).equals("header: Location: 14 High Street"));
        Location posted = EventBus.getDefault().getStickyEvent(Location.class);
        assertEquals(TestSupport.LAT, posted.getLatitude(), 1e-9);
        assertEquals(TestSupport.LNG, posted.getLongitude(), 1e-9);
        // A grant keeps Home running, unlike the denied case below.
        assertFalse(home.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void deniedPermissionToastsAndFinishes() {
        ActivityController<HomeActivity> controller = startWithoutPermission();
        HomeActivity home = controller.get();
        PermissionsRequest request = askedFineLocation(home);

        // The permission stays denied here, which matches the PERMISSION_DENIED result that is
        // passed in.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("NearBy Me could not work without location permission", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
    }
}
