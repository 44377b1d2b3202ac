/*
 * Drives the promo features under Robolectric against a locally started AppServer: the cinema
 * page's promo image, and the external promo links that UrlListenerActivity handles. Before each
 * test the server starts and the static FullScreenActivity.Promo is cleared. After each test,
 * pending ad requests are awaited before the server stops, so none is still in flight when it goes
 * away. Screens are built with Robolectric, and loads are awaited through LocalServer.idleUntil.
 * Navigation is checked through the intents that the application's shadow records as started.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.sdk.AdServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.promostardust.PromoStardustActivity;
import tv.daldatro.mobile.b.promostardust.PromoStardustDettaglioActivity;
import tv.daldatro.mobile.b.rest.models.resources.Promo;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    AppServer server;
    /**
     * Serves both as the Context for building intents and as the source of the shadow that records
     * every activity started.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // FullScreenActivity.Promo is static and would carry over from an earlier test; clearing
        // it lets a wait on it see this test's own load.
        FullScreenActivity.Promo = null;
    }

    @After
    public void tearDown() throws Exception {
        // Pending ad requests are awaited first, so none is still running when the server stops.
        AdServerTest.awaitRequests();
        server.stop();
    }

    Cinema cinemaWithPromo() throws InterruptedException {
        Cinema cinema = Robolectric.buildActivity(Cinema.class, new Intent(app, Cinema.class).putExtra("id", 1)).setup().get();
        // Returns only once the theater result is set and the promo image is visible, so a click
        // on the promo acts on loaded data.
        LocalServer.idleUntil(() -> cinema.theater_result != null && cinema.promo.getVisibility() == View.VISIBLE);
        return cinema;
    }

    /** The promo image opens the promoted movie, or, with no movie promo, the home promo's page. */
    @Test
    public void promoImageOpensItsMovieOrPage() throws Exception {
        Cinema first = Robolectric.buildActivity(Cinema.class, new Intent(app, Cinema.class).putExtra("id", 1)).setup().get();
        // This first Cinema is built only so the promo loads into the static
        // FullScreenActivity.Promo; the Cinema built next then shows that promo.
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null && first.theater_result != null);
        cinemaWithPromo().promo.performClick();
        Intent movie = shadowOf(app).getNextStartedActivity();
        assertEquals(Movie.class.getName(), movie.getComponent().getClassName());
        // The loaded promo names movie 5, which the click passes on as the "id" extra.
        assertEquals(5, movie.getIntExtra("id", 0));

        // Replacing the static promo with one that has no movie makes the next Cinema take the
        // home promo's page instead.
        FullScreenActivity.Promo = new Promo();
        FullScreenActivity.Promo.has_movie = false;
        cinemaWithPromo().promo.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(Instance.getInstance().getMovies_home().url), page.getData());
        // The page intent carries only the URL as its data, so its target is checked by resolving
        // it through the package manager, which must pick UrlListenerActivity.
        assertEquals(UrlListenerActivity.class.getName(), app.getPackageManager().resolveActivity(page, 0).activityInfo.name);
    }

    /** The external promo links show the promos, and a promo's detail. */
    @Test
    public void externalPromosShowTheListAndOnePromo() throws Exception {
        Robolectric.buildActivity(UrlListenerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("daldatro://external_promos"))).setup();
        // UrlListenerActivity only starts the next screen; the intent it recorded is what builds
        // PromoStardustActivity.
        PromoStardustActivity promos = Robolectric.buildActivity(PromoStardustActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = promos.findViewById(R.id.promo_stardust_list);
        LocalServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second promo, so its detail must receive the id as the string "2".
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("id_promo"));

        Robolectric.buildActivity(UrlListenerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("daldatro://external_promo/2"))).setup();
        detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PromoStardustDettaglioActivity.class.getName(), detail.getComponent().getClassName());
        PromoStardustDettaglioActivity page = Robolectric.buildActivity(PromoStardustDettaglioActivity.class, detail).setup().get();
        TextView title = page.findViewById(R.id.promo_stardust_title);
        // The title is filled only after the request returns, so non-empty text marks the end of
        // the load.
        LocalServer.idleUntil(() -> title.getText().length() > 0);
        assertEquals("Student night", title.getText().toString());
        assertEquals("Reduced price with a student card.", ((TextView) page.findViewById(R.id.promo_stardust_text)).getText().toString());
    }
}
