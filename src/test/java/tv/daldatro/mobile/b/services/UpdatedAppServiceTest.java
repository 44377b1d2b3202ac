/*
 * Checks what the app's registration service sends the app server and what it keeps from the
 * answer. Each call of update picks a new location, asks Instance for a registration update, and
 * runs the UpdatedAppService this started on the test thread. The server records the device's
 * fields under its FCM token. The test sends from one place, then a nearby one, then a farther
 * one, and tells a new send from none by whether the server's record object is replaced.
 */
package tv.daldatro.mobile.b.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.LocalServer;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.rest.models.resources.Config;

@RunWith(RobolectricTestRunner.class)
public class UpdatedAppServiceTest {

    AppServer server;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The FCM token the device registers with. Both the server's record and the saved token are
     * checked against it.
     */
    String token = FirebaseInstanceId.getInstance().getToken();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the service as the app starts it, at the given place. */
    void update(double lat, double lon) {
        // addLocation stores the place under the name "lat,lon" and returns its index, which
        // becomes the current location.
        Instance.getInstance().setLocationIndex(Instance.getInstance().addLocation(lat + "," + lon, lat, lon));
        Instance.getInstance().updateRegistrationId();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdatedAppService.class.getName(), start.getComponent().getClassName());
        // handleIntent runs onHandleIntent on the test thread. The config from the answer may
        // still arrive later, which is why the test waits.
        Robolectric.buildIntentService(UpdatedAppService.class, start).create().handleIntent();
    }

    /**
     * The device sends its push token, place and chosen news, and keeps the config it gets; the
     * same day it sends again only when it moved.
     */
    @Test
    public void deviceSendsItsTokenPlaceAndNewsAndKeepsTheConfig() throws Exception {
        app.getSharedPreferences("tv.daldatro.mobile.b_preferences", Context.MODE_PRIVATE).edit().putString("notification_news", "oggialcinema|").commit();
        update(45.4642, 9.19);
        // Waits until the config from the server's answer carries a rating alert.
        LocalServer.idleUntil(() -> Instance.getInstance().config.getRatingAlert() != null);
        Map<String, String> sent = server.device(token);
        // Coordinates reach the server as the decimal text of the doubles: 45.4642 and 9.19.
        assertEquals("45.4642", sent.get("lat"));
        assertEquals("9.19", sent.get("lon"));
        assertEquals("oggialcinema|", sent.get("notifications"));
        // 5 is the appstarted value in the server's config.
        assertEquals(5, Instance.getInstance().config.getRatingAlert().getAppstarted());
        assertEquals(token, LocalSharedPrefsManager.loadRegistrationToken());

        // This place is 0.0057° north and 0.01° west of the first one, and no new send is
        // expected.
        update(45.4699, 9.18);
        // A fixed pause, since with nothing sent there is no change to wait for.
        Thread.sleep(500);
        // The very same map object means the server recorded no new request.
        assertSame(sent, server.device(token));
        Config kept = Instance.getInstance().config;
        // 45.5642 is far enough from the earlier places to count as a move, so a new config
        // arrives and the new latitude is recorded.
        update(45.5642, 9.19);
        LocalServer.idleUntil(() -> Instance.getInstance().config != kept);
        assertEquals("45.5642", server.device(token).get("lat"));
    }
}
