/*
 * Checks that Synopsis screens record themselves in Instance's shared daldatro_history and that
 * Back walks that history.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alviro.sdk.AdServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CustomHistoryActivityTest {

    /** Back on a history screen reopens the one before it, which then adds itself again. */
    @Test
    public void backReopensThePreviousScreen() throws Exception {
        AppServer server = LocalServer.start();
        Intent first = new Intent(RuntimeEnvironment.getApplication(), Synopsis.class).putExtra("titolo", "First");
        Intent second = new Intent(RuntimeEnvironment.getApplication(), Synopsis.class).putExtra("titolo", "Second");
        Robolectric.buildActivity(Synopsis.class, first).setup();
        Synopsis top = Robolectric.buildActivity(Synopsis.class, second).setup().get();
        // Each set-up screen has added one entry.
        assertEquals(2, Instance.getInstance().daldatro_history.size());

        top.onBackPressed();
        // Back starts the earlier screen again with its own extras.
        assertEquals("First", shadowOf(top).getNextStartedActivity().getStringExtra("titolo"));
        // Both entries are gone: the reopened screen has not started yet, so it has not added
        // itself back.
        assertEquals(0, Instance.getInstance().daldatro_history.size());
        assertEquals(true, top.isFinishing());
        // Pending ad requests are awaited before the server stops.
        AdServerTest.awaitRequests();
        server.stop();
    }
}
