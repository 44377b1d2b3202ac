package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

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

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.components.CustomBottomSheetDialogFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSheetTest.NoGeocoder.class)
public class LocationSheetTest {

    /** A device without a geocoding service, which answers at once (Robolectric's waits 15 s). */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            throw new IOException("Service not Available");
        }
    }

    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        FullScreenActivity.Promo = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Without a location the cinemas nearby ask for one: a place found by name becomes the user's position. */
    @Test
    public void choosePlaceByName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowtimesNearby.class).putExtra("mode", 0);
        ShowtimesNearby screen = Robolectric.buildActivity(ShowtimesNearby.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomBottomSheetDialogFragment sheet = (CustomBottomSheetDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("location");
        Dialog dialog = sheet.getDialog();
        dialog.findViewById(R.id.manual_location_choice_ll).performClick();
        ((EditText) dialog.findViewById(R.id.search_edit_text)).setText("Monza");
        dialog.findViewById(R.id.search_button).performClick();
        ListView places = dialog.findViewById(R.id.search_list_view);
        LocalServer.idleUntil(() -> places.getAdapter() != null && FullScreenActivity.Promo != null);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        Location location = Instance.getInstance().getLocation();
        assertEquals(45.5845, location.getLatitude(), 1e-6);
        assertEquals(9.2744, location.getLongitude(), 1e-6);
    }
}
