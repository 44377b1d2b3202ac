/*
 * Checks app links end to end. The package manager must resolve each link to the expected router
 * activity; the router is then built with the link, and the intents it starts are collected. The
 * open helper does the resolving, building and collecting. The tests check that a link lands on
 * its screen above Home with the right extras, that unknown or internal-only targets fall back to
 * Home, that a pending intent's action is forwarded as a browsable view, and that the in-app web
 * page loads its URL and handles Back.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alviro.sdk.AdServerTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubs.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    AppServer server;
    /**
     * The test application. The helpers read its package manager and its shadow's queue of started
     * intents.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AdServerTest.awaitRequests();
        server.stop();
    }

    /** Hands the link to the screen the system picks for it; returns the screens it starts, first to last. */
    @SuppressWarnings("unchecked")
    List<Intent> open(String url, Class<?> router) throws Exception {
        // CATEGORY_BROWSABLE is added, as on a link from a browser, so resolution matches only
        // activities the manifest exposes to such links.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must send the link to the expected router. resolveActivity returns null
        // when nothing matches, and the test then fails here.
        assertEquals(router.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity((Class<? extends Activity>) router, link).setup();
        // The router may start its screens only after a server answer, so the wait ends once any
        // started intent is queued.
        LocalServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        List<Intent> started = new ArrayList<>();
        // Each intent taken is put in front of those taken before it, so the list is the reverse
        // of the order getNextStartedActivity yields. Callers read Home at index 0 and the target
        // at index 1.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            started.add(0, next);
        return started;
    }

    /** Each kind of link opens its screen, with its extras, on top of the home screen. */
    @Test
    public void linksOpenTheirScreenOnTopOfHome() throws Exception {
        // Each row holds the link, the router it must resolve to, the screen it must open, the int
        // extra to check and that extra's value. Path parameters are written as name|value or
        // name|value|type segments.
        Object[][] links = {
                {"daldatro://movie/hidebanner|true/1", UrlListenerActivity.class, Movie.class, "id", 1},
                {"daldatro://movie/1/hidebanner|true", UrlListenerActivity.class, Movie.class, "id", 1},
                {"daldatro://cinema/2/hidebanner|true", UrlListenerActivity.class, Cinema.class, "id", 2},
                {"daldatro://TrailersActivity/mode|1|int", UrlListenerActivity.class, Trailers.class, "mode", 1},
                {"https://de.daldatro.tv/movie/3-iron-orchard", UrlListenerActivity.class, Movie.class, "id", 3},
                {"https://it.daldatro.tv/cinema/milano/cinema-aurora/1/7", UrlListenerActivity.class, Cinema.class, "idpn", 7},
                {"https://cn3.tv/ca1", UrlListenerActivity.class, Cinema.class, "id", 1},
                {"https://shortlink.example/hb1", UrlListener.class, Movie.class, "id", 1}};
        for (Object[] link : links) {
            List<Intent> started = open((String) link[0], (Class<?>) link[1]);
            // Exactly two screens: Home, then the target.
            assertEquals(2, started.size());
            assertEquals(Home.class.getName(), started.get(0).getComponent().getClassName());
            assertEquals(((Class<?>) link[2]).getName(), started.get(1).getComponent().getClassName());
            assertEquals(link[4], started.get(1).getIntExtra((String) link[3], 0));
        }
        // a link naming a screen that the manifest keeps inside the app, or a short link the server does not know: home
        Object[][] home = {
                {"daldatro://Settings/mode|change_loc|string", UrlListenerActivity.class},
                {"https://cn3.tv/zz9", UrlListenerActivity.class},
                {"https://shortlink.example/zz9", UrlListener.class}};
        for (Object[] link : home) {
            List<Intent> started = open((String) link[0], (Class<?>) link[1]);
            assertEquals(Home.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
        }
        // This router is built directly, without the resolve check, and its intents are kept in
        // the order they are taken. The first must be Home.
        Robolectric.buildActivity(UrlListener.class, new Intent(Intent.ACTION_VIEW, Uri.parse("daldatro://Settings/mode|change_loc|string"))).setup();
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            started.add(next);
        assertEquals(Home.class.getName(), started.get(0).getComponent().getClassName());

        // A name|value segment placed before the id still reaches the movie screen as a boolean
        // extra.
        assertEquals(true, open("daldatro://movie/hidebanner|true/1", UrlListenerActivity.class).get(1).getBooleanExtra("hidebanner", false));
        // The subdomain of a site link becomes override_region.
        assertEquals("de", open("https://de.daldatro.tv/movie/3-iron-orchard", UrlListenerActivity.class).get(1).getStringExtra("override_region"));

        // The second intent carries the code from the link. MovieNativeNewActivity, built from it,
        // starts the movie with id 7 once the server answers.
        Intent sponsored = open("daldatro://native/lanterns/push", UrlListenerActivity.class).get(1);
        assertEquals("lanterns", sponsored.getStringExtra("advNativeCode"));
        Robolectric.buildActivity(MovieNativeNewActivity.class, sponsored).setup();
        LocalServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent movie = shadowOf(app).getNextStartedActivity();
        assertEquals(Movie.class.getName(), movie.getComponent().getClassName());
        assertEquals(7, movie.getIntExtra("id", 0));
    }

    /** A pending intent's action, a link, is handed on as a browsable view of it. */
    @Test
    public void pendingIntentListenerForwardsItsLink() {
        // The action string is itself the link. setClass makes the intent explicit, so the
        // listener receives it.
        Activity listener = Robolectric.buildActivity(PendingIntentListener.class,
                new Intent("daldatro://cinema/2").setClass(app, PendingIntentListener.class)).setup().get();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forwarded.getAction());
        assertEquals("daldatro://cinema/2", forwarded.getDataString());
        assertTrue(forwarded.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The forwarded intent must resolve to the link router, as a link from outside the app
        // would.
        assertEquals(UrlListenerActivity.class.getName(), app.getPackageManager().resolveActivity(forwarded, 0).activityInfo.name);
        assertTrue(listener.isFinishing());
    }

    /** A link to the in-app web page opens its URL there; Back walks the page's history first. */
    @Test
    public void webPageOpensItsUrlAndGoesBack() throws Exception {
        String page = server.baseUrl() + "web/promo/1";
        // The page URL is encoded so its slashes and colon stay inside the one urlToLoad segment
        // of the link path.
        Intent opened = open("daldatro://WebViewActivity/urlToLoad|" + Uri.encode(page) + "|string", UrlListenerActivity.class).get(1);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView view = web.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(page, shadow.getLastLoadedUrl());

        // Two entries are pushed, the opened page and then a second page, so there is a page to go
        // back to.
        shadow.pushEntryToHistory(page);
        shadow.pushEntryToHistory(server.baseUrl() + "web/promo/2");
        // With history to walk, Back is consumed: onKeyDown returns true, the view returns to the
        // first page and the activity stays open.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(page, view.getUrl());
        assertEquals(false, web.isFinishing());
    }
}
