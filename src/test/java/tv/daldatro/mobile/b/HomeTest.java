/*
 * Tests the start-up path and Home's menu under Robolectric against a local server, including the
 * interstitial Home opens through the com.alviro SDK's AdActivity. Each step takes the intent an
 * activity started and builds the next activity from it. It then idles until that screen's loading
 * is done.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alviro.sdk.AdActivity;
import com.alviro.sdk.AdServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    AppServer server;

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
     * The launcher opens Splash, Splash opens Home, Home shows its menu and each button opens its
     * screen.
     */
    @Test
    public void launcherOpensHomeAndEachMenuButtonItsScreen() throws Exception {
        // The launch intent comes from the package manager, so the manifest's launcher entry must
        // be Splash.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tv.daldatro.mobile.b");
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        LocalServer.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent toHome = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), toHome.getComponent().getClassName());

        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        // the menu shows 2 s after the interstitial was asked for
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        LocalServer.idleUntil(() -> home.findViewById(R.id.view_main).getVisibility() == View.VISIBLE);
        // My Movies is hidden in this setup.
        assertEquals(View.GONE, home.findViewById(R.id.btnMyMovies).getVisibility());

        // Each row holds the button id, its label, the target activity and the expected mode
        // extra. A 0 is expected where the screen gets no mode, because getIntExtra falls back to
        // 0.
        Object[][] menu = {
                {R.id.btnNewest, "Newest", Trailers.class, 3},
                {R.id.btnInCinemas, "In cinemas", Trailers.class, 1},
                {R.id.btnComingSoon, "Coming soon", Trailers.class, 2},
                {R.id.btnHomeVideo, "Home video", Trailers.class, 4},
                {R.id.btnSearchGenre, "Genre", Genres.class, 0},
                {R.id.btnDownloads, "Downloads", Downloads.class, 0},
                {R.id.btnShowtimes, "Showtimes", Showtimes.class, 0}};
        for (Object[] item : menu) {
            Button button = home.findViewById((Integer) item[0]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(item[1], button.getText().toString());
            button.performClick();
            // Each click is read back at once, so every check sees only the intent of the button
            // just clicked.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) item[2]).getName(), opened.getComponent().getClassName());
            assertEquals(item[3], opened.getIntExtra("mode", 0));
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) item[2], opened).setup().get();
            assertNotNull(screen.getWindow().getDecorView());
            // what the screen loads: a tab's trailer list, the genres, the promo
            LocalServer.idleUntil(() -> FullScreenActivity.Promo != null
                    && !(screen instanceof Trailers && ((Trailers) screen).loading)
                    && !(screen instanceof Genres && ((ListView) screen.findViewById(R.id.ListViewGenres)).getAdapter() == null));
        }
    }

    /**
     * Home's interstitial comes from the app's own SDK and its ad server (the stand-in's rich media
     * ad): it opens over the menu in the SDK's AdActivity, and Back closes it to the menu.
     */
    @Test
    @Config(shadows = AdServerTest.LoadingWebView.class)
    public void interstitialFromTheAdServerClosesBackToTheMenu() throws Exception {
        // The LoadingWebView shadow set by the Config annotation is in force for every WebView
        // here, including the ad page checked below.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        LocalServer.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null && FullScreenActivity.Promo != null);
        Intent toAd = shadowOf(home).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), toAd.getComponent().getClassName());
        // The first request the SDK sends to the ad server is for the site path 4002.
        assertEquals("/site/4002", LocalServer.adServer.hits.get(0));
        // Home is paused and stopped, as the system does when another activity covers it.
        controller.pause().stop();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, toAd).setup();
        assertTrue(LocalServer.adPage(ad.get().getWindow().getDecorView()).contains("Interstitial ad</div>"));

        ad.get().onBackPressed();
        assertTrue(ad.get().isFinishing());
        // The ad is destroyed and Home runs restart, start and resume, the calls made when the
        // user returns to it.
        ad.pause().stop().destroy();
        controller.restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_main).getVisibility());
        // No second ad or other screen is started after the return.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
