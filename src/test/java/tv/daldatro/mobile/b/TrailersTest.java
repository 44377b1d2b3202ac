/*
 * Robolectric tests of the Trailers list screen: sorting and tabs, opening a movie, and the ad
 * banners shown on the screen and in the list's in-feed row. setUp clears the four static lists
 * and opens mode 3, waiting until list1 has an adapter. click presses a button, runs the main
 * looper, waits until loading is over and reads back the movie titles, skipping the null banner
 * rows. tearDown waits for ad requests, then turns MASTAdView test fill off and resets the ad
 * server in Instance, so static ad state does not carry into the next test.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.MASTAdView.MASTAdView;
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
import org.robolectric.annotation.Config;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.managers.MovieListAdapter;
import tv.daldatro.mobile.b.rest.models.resources.Movie;

@RunWith(RobolectricTestRunner.class)
public class TrailersTest {

    AppServer server;
    Trailers trailers;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // All four static lists are cleared, so each tab loads from this test's server instead of
        // an earlier test's data.
        Trailers.movie_list_1 = Trailers.movie_list_2 = Trailers.movie_list_3 = Trailers.movie_list_4 = null;
        // Home's "Newest"
        trailers = Robolectric.buildActivity(Trailers.class,
                new Intent(RuntimeEnvironment.getApplication(), Trailers.class).putExtra("mode", 3)).setup().get();
        // list1 is static; a non-null adapter means the first list has loaded.
        LocalServer.idleUntil(() -> Trailers.list1.getAdapter() != null);
    }

    @After
    public void tearDown() throws Exception {
        AdServerTest.awaitRequests();
        MASTAdView.setTestFill(false);
        Instance.resetAdserver();
        server.stop();
    }

    /** Clicks a button of the screen and waits for the list it loads. */
    List<String> click(int button) throws Exception {
        trailers.findViewById(button).performClick();
        // Running the main looper first lets the work the click posted begin, so the wait below
        // does not return at once on the old list.
        shadowOf(Looper.getMainLooper()).idle();
        // Both conditions are needed: loading must be over, and list1 must have an adapter again.
        LocalServer.idleUntil(() -> !trailers.loading && Trailers.list1.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = Trailers.list1.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) != null)
                titles.add(((Movie) adapter.getItem(i)).getTitle());
        return titles;
    }

    /**
     * The list sorts by title, by date and back, other tabs show other lists; a tap on a movie
     * opens its page, the in-feed banner row opens nothing.
     */
    @Test
    public void listsSortAndOpenTheMovie() throws Exception {
        assertEquals("Newest", trailers.getSupportActionBar().getSubtitle());
        // Only the first three titles are compared, which is enough to show the order changed.
        assertEquals(List.of("Glass Atlas", "Hollow Pines", "Iron Orchard"), click(R.id.sort_title).subList(0, 3));
        assertEquals(List.of("Glass Atlas", "The Last Supper Club", "Quiet Tides"), click(R.id.sort_date).subList(0, 3));
        // sort_clear returns to the server's order, which differs from both sorted orders.
        assertEquals(List.of("Hollow Pines", "Midnight Ledger", "Snowfield"), click(R.id.sort_clear).subList(0, 3));

        // the server's in-feed position
        assertNull(Trailers.list1.getAdapter().getItem(3));
        // Clicking the null banner row at position 3 starts no activity.
        Trailers.list1.performItemClick(null, 3, 3);
        assertNull(shadowOf(trailers).getNextStartedActivity());
        Trailers.list1.performItemClick(null, 4, 4);
        Intent opened = shadowOf(trailers).getNextStartedActivity();
        assertEquals(tv.daldatro.mobile.b.Movie.class.getName(), opened.getComponent().getClassName());
        // The started Movie page gets the tapped row's movie id under "id".
        assertEquals(((Movie) Trailers.list1.getAdapter().getItem(4)).getId(), opened.getIntExtra("id", 0));

        // These tabs show shorter lists, so the whole list is compared.
        assertEquals(List.of("Lanterns of Vey", "Paper Comets", "The Harbour Lights", "Iron Orchard"), click(R.id.beigeview_selector));
        assertEquals(List.of("Quiet Tides", "The Last Supper Club", "Glass Atlas"), click(R.id.box_office_selector));
    }

    /**
     * The ad server names the app's own SDK: the screen's banner and the list's in-feed row show
     * the ad server stand-in's banner.
     */
    @Test
    @Config(shadows = AdServerTest.LoadingWebView.class)
    public void bannerAndInFeedRowShowTheOwnSdksAd() throws Exception {
        View banner = trailers.findViewById(R.id.banner_container);
        // getView at position 3 binds the in-feed row directly, without the list laying it out.
        View row = Trailers.list1.getAdapter().getView(3, null, Trailers.list1);
        // Both banners load in the background, so both pages must exist before their contents are
        // checked.
        LocalServer.idleUntil(() -> LocalServer.adPage(banner) != null && LocalServer.adPage(row) != null);
        assertTrue(LocalServer.adPage(banner).contains("Films tonight"));
        assertTrue(LocalServer.adPage(row).contains("Films tonight"));
        // Two requests reach the ad server, both for the same site path: one for the screen's
        // banner and one for the in-feed row.
        assertEquals(List.of("/site/4001", "/site/4001"), LocalServer.adServer.hits);
        // The second request asks for the banner_type xx_large.
        assertEquals("xx_large", LocalServer.adServer.posts.get(1).get("banner_type"));
    }

    /**
     * With the own SDK's banner failing (its ad server down), the in-feed row falls back to Google's;
     * a Google banner that a re-bind of the row took out hands nothing on when it fails, and the row
     * goes on along the chain of its current banner.
     */
    @Test
    public void googleBannerTakenOutOfTheRowHandsNothingOn() throws Exception {
        // With the own SDK's ad server down, its banner fails and the row moves on to the next
        // network in its chain.
        LocalServer.adServer.stop();
        Trailers.movie_list_3 = null;
        // A new screen is built after the stop, so its banners are requested against the stopped
        // server.
        Robolectric.buildActivity(Trailers.class, new Intent().putExtra("mode", 3)).setup();
        LocalServer.idleUntil(() -> Trailers.list1.getAdapter() != null);
        LinearLayout row = null;
        for (int bind = 0; bind < 3; bind++) { // the list scrolled away from the row and back
            // Passing the previous row back as the convertView makes the adapter re-bind that same
            // view, replacing the banner it held.
            row = (LinearLayout) Trailers.list1.getAdapter().getView(3, row, Trailers.list1);
            LinearLayout bound = row;
            // Each bind waits until a Google AdView is the row's first child before the next bind.
            LocalServer.idleUntil(() -> bound.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        }
        // Only the last bound row is checked, since it is the one the current banner belongs to.
        LinearLayout last = row;
        LocalServer.idleUntil(() -> last.getVisibility() == View.GONE); // Google's banners and then DFP's fill nothing here
    }

    /**
     * A banner network that fills no ad hands the row on to the ad server's next network; the end
     * of the chain hides the row.
     */
    @Test
    public void bannerRowFallsBackAlongTheAdServer() throws Exception {
        // The ad server config is built from JSON: hi-media first, then inmobi and webads as
        // backups, each with its own tags.
        Instance.adserver = new com.google.gson.Gson().fromJson("{name:'hi-media',tag:'1|2|3',backup_servers:[{name:'inmobi',tag:'4'},{name:'webads',tag:'5|6'}]}",
                tv.daldatro.mobile.b.webservice.objects.Daldatro_adserver.class);
        // The config has to be initialised for hi-media before the adapter loads a banner from it.
        Instance.initSingleAdServer("hi-media", "1|2|3", trailers);
        MovieListAdapter adapter = (MovieListAdapter) Trailers.list1.getAdapter();
        // A standalone row is enough, because loadBanner fills whatever layout it is given.
        LinearLayout row = new LinearLayout(trailers);
        // With test fill on, a MASTAdView fills, so the first network keeps the row.
        MASTAdView.setTestFill(true);
        adapter.loadBanner("hi-media", row);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.getChildAt(0) instanceof MASTAdView);
        // isBannerFixed stays false after this load.
        assertFalse(adapter.isBannerFixed);

        // With test fill off, hi-media fills nothing and the row is handed along the backups; when
        // the chain ends, the row is hidden.
        MASTAdView.setTestFill(false);
        adapter.loadBanner("hi-media", row);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row.getVisibility());
    }
}
