/*
 * Robolectric tests of the location sheet that the cinemas-nearby screen shows when no location is
 * known. One test finds a place by name; the other grants the device position and feeds it a fix.
 * Both then read the nearest cinema from the static nearby result, once the screen's promo has
 * arrived. setUp clears that static result and the promo first, because nearestCinema waits on the
 * one and reads the other. The Geocoder shadow fails name lookups at once, so the name search
 * never waits on the platform geocoder.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alviro.sdk.AdServerTest;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.components.CustomBottomSheetDialogFragment;

/**
 * The Geocoder shadow applies to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSheetTest.NoGeocoder.class)
public class LocationSheetTest {

    /** A device without a geocoding service, which answers at once (Robolectric's waits 15 s). */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            // An IOException is how the platform geocoder reports that no service is present, so
            // the app takes its failure path right away.
            throw new IOException("Service not Available");
        }
    }

    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Cleared so that nearestCinema's wait ends only on a promo that this test's screen asked
        // for.
        FullScreenActivity.Promo = null;
        // Cleared so that a result left by an earlier test cannot answer nearestCinema.
        ShowtimesNearby.theaters_by_coords_result = null;
    }

    @After
    public void tearDown() throws Exception {
        AdServerTest.awaitRequests();
        server.stop();
    }

    /** Cinemas nearby, opened without a location. */
    static ShowtimesNearby cinemasNearby() {
        // Mode 0 is the value this helper uses for the cinemas-nearby list. With no stored
        // location, the screen opens the location sheet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowtimesNearby.class).putExtra("mode", 0);
        ShowtimesNearby screen = Robolectric.buildActivity(ShowtimesNearby.class, intent).setup().get();
        // Idling runs the pending fragment work that shows the sheet, so sheet() can then find it
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The sheet that asks for a location. */
    static Dialog sheet(ShowtimesNearby screen) {
        // The sheet is the fragment tagged "location", and its dialog holds the views the tests
        // click. If no such fragment exists, this line throws a NullPointerException.
        return ((CustomBottomSheetDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("location")).getDialog();
    }

    /** The nearest cinema on the screen, once its further ranges and the promo it asks for came too. */
    static String nearestCinema(ShowtimesNearby screen) throws InterruptedException {
        // Every range of the list is loaded first. The promo arriving is taken as the sign that
        // the screen's requests are done, and only then is the static result read.
        ShowtimesTest.loadAll(screen.findViewById(R.id.ListViewCinemasNearby));
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        // The first item of the nearby result is taken as the nearest cinema.
        return ShowtimesNearby.theaters_by_coords_result.getItems().get(0).getName();
    }

    /** Without a location the cinemas nearby ask for one: a place found by name becomes the user's position, and the cinemas near it show. */
    @Test
    public void choosePlaceByName() throws Exception {
        ShowtimesNearby screen = cinemasNearby();
        Dialog dialog = sheet(screen);
        // Switches the sheet to manual search before the name is typed.
        dialog.findViewById(R.id.manual_location_choice_ll).performClick();
        ((EditText) dialog.findViewById(R.id.search_edit_text)).setText("Monza");
        dialog.findViewById(R.id.search_button).performClick();
        ListView places = dialog.findViewById(R.id.search_list_view);
        // The result list gets its adapter only once the search has finished off the main thread.
        LocalServer.idleUntil(() -> places.getAdapter() != null);
        // Clicking row 0 picks the first place found, which the screen stores as the user's
        // location.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        Location location = Instance.getInstance().getLocation();
        // The 1e-6 tolerance absorbs floating-point rounding in the stored coordinates.
        assertEquals(45.5845, location.getLatitude(), 1e-6);
        assertEquals(9.2744, location.getLongitude(), 1e-6);
        assertEquals("Arena Monza", nearestCinema(screen));
    }

    /** "Use my position" asks for the permission to read it; once allowed, the cinemas near the device show. */
    @Test
    public void useTheDevicePosition() throws Exception {
        ShowtimesNearby screen = cinemasNearby();
        sheet(screen).findViewById(R.id.geolocation_choice_ll).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Exactly one permission, fine location, is requested.
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(asked.requestedPermissions));

        // allowed, on a device at Monza
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(45.5845);
        device.setLongitude(9.2744);
        // The fix is simulated before the permission result is delivered, so a position is already
        // available when the screen reacts to the grant.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(device);
        // Robolectric does not answer permission requests by itself, so the test delivers a
        // granted result using the request's own code.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Arena Monza", nearestCinema(screen));
    }
}
