/*
 * Checks the two prompts Home raises on start: the update notice and the rating dialog. The update
 * notice depends on UpdatedAppService, which Home starts and the test runs by hand. The rating
 * dialog depends on counters in the app's appirater preferences, which are written before Home is
 * built so its start-up check sees them.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alviro.sdk.AdServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.services.UpdatedAppService;

@RunWith(RobolectricTestRunner.class)
public class HomePromptsTest {

    AppServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        FullScreenActivity.Promo = null;
    }

    @After
    public void tearDown() throws Exception {
        AdServerTest.awaitRequests();
        server.stop();
    }

    /**
     * With the config its start fetched, Home tells of the newer version and, the user's launches
     * and days being due, asks to rate the app; rating opens the store.
     */
    @Test
    public void homeShowsTheUpdateNoticeAndTheRatingPrompt() throws Exception {
        SharedPreferences rater = app.getSharedPreferences(app.getPackageName() + ".appirater", 0);
        // A launch count of 4, a first launch at epoch time 1 and the current version code put
        // both the launch and the day thresholds behind. commit writes the values synchronously,
        // before Home reads them.
        rater.edit().putLong("launch_count", 4).putLong("date_firstlaunch", 1).putInt("versioncode", Instance.getInstance().getVersionCode()).commit();
        Robolectric.buildActivity(Home.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric does not run started intent services itself. The intent Home started is
        // therefore handed to UpdatedAppService and handled on this thread.
        Robolectric.buildIntentService(UpdatedAppService.class, start).create().handleIntent();
        // The wait ends once an alert dialog (the update) exists and the latest dialog is a
        // different, non-alert one (the rating).
        LocalServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowDialog.getLatestDialog() != ShadowAlertDialog.getLatestAlertDialog()
                && FullScreenActivity.Promo != null);

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of the app is available.", shadowOf(update).getMessage().toString());
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.rate_btn).performClick();
        assertEquals("market://details?id=tv.daldatro.mobile.b", shadowOf(app).getNextStartedActivity().getDataString());
        // The rateclicked flag records the tap in the same preferences file.
        assertTrue(rater.getBoolean("rateclicked", false));
    }
}
