/*
 * Robolectric tests of a movie's page and the screens it opens, all fed by the local app server.
 * They cover details, synopsis, cast and filmography, side menus, poster, gallery, calendar,
 * shops, showtimes, voting and the watchlist. The helpers open a page by id and wait on the page's
 * own fields: movie, loading and the clip and gallery results. They follow each click by building
 * the next activity from the intent Robolectric recorded. setUp clears static state of Trailers
 * and FullScreenActivity, because pages and waits read it across tests. Some tests log in through
 * the DaldatroOauth singleton first, while others reach the login screen through the page.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.os.Looper;

import com.alviro.sdk.AdServerTest;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.rest.DaldatroOauth;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // no trailer list behind the movie pages (a page updates the lists it finds)
        Trailers.instance = null;
        // With the lists null, a movie page finds no list to update.
        Trailers.movie_list_1 = Trailers.movie_list_2 = Trailers.movie_list_3 = Trailers.movie_list_4 = null;
        // Cleared so that waits on the promo see only one loaded in this test.
        FullScreenActivity.Promo = null;
    }

    @After
    public void tearDown() throws Exception {
        AdServerTest.awaitRequests();
        server.stop();
    }

    static Intent intent(Class<?> screen) {
        // This explicit intent for an activity class is the base of every screen these tests open.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Opens a movie page as a list row does, visible and laid out, and waits for its details,
     * trailers and gallery.
     */
    static Movie open(int id) throws Exception {
        // setup() takes the page through create, start and resume, so it is visible and starts its
        // requests.
        Movie page = Robolectric.buildActivity(Movie.class, intent(Movie.class).putExtra("id", id)).setup().get();
        loaded(page);
        return page;
    }

    /** Waits for the movie page's details, trailers and gallery. */
    static void loaded(Movie page) throws InterruptedException {
        // Trailers and gallery are awaited only when the details say the movie has them. Otherwise
        // their results can stay null, and an unconditional wait would time out.
        LocalServer.idleUntil(() -> page.movie != null && !page.loading
                && (!page.movie.getDetails().HasTrailers() || page.clip_list_result != null)
                && (!page.movie.getDetails().HasGallery() || page.gallery_result != null));
    }

    /** Starts the screen a click started. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Throws a NullPointerException when the click started nothing, and fails the assertion
        // when it started a different screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int drawable(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the drawable came from, so icons are compared
        // by resource rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The page shows the movie's data, the user's own five-star vote, its trailers, gallery and
     * home-video shops; share hands its text to the system.
     */
    @Test
    public void pageShowsTheMovieAndShares() throws Exception {
        // Logged in first, so the page shows this user's own vote, five stars.
        DaldatroOauth.getInstance().Login("ana@example.org", "ana-secret").blockingGet();
        Movie page = open(8);
        assertEquals("The Last Supper Club", text(page, R.id.txtMovieDetailsTitle));
        // The page reports its view under the "TrackManager" log tag, with a message that starts
        // with movie/<id>/<title>.
        assertTrue(ShadowLog.getLogsForTag("TrackManager").stream().anyMatch(log -> log.msg.startsWith("page movie/8/The Last Supper Club ")));
        assertEquals("Tom Varga, Irene Costa, Elena Bruni", text(page, R.id.txtMovieDetailsCast));
        assertEquals("Giulia Marin", text(page, R.id.txtMovieDetailsDirectors));
        assertTrue(text(page, R.id.txtMovieDetailsSynopsis).length() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_vote_box).getVisibility());
        assertEquals(R.drawable.vote_5_on_icon, drawable(page, R.id.vote5));
        // Movie 8 comes with 2 trailers and 1 gallery picture from the local server.
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.ll_movie_trailers_content)).getChildCount());
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.ll_movie_gallery_content)).getChildCount());
        // The home-video row appears only after its own request, so it is awaited apart from the
        // page's load.
        LocalServer.idleUntil(() -> page.findViewById(R.id.ll_movie_homevideo).getVisibility() == View.VISIBLE);

        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        // Share starts a chooser, and the text to share is in the intent it carries as
        // EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("The Last Supper Club: "));
    }

    /**
     * A plot cut at its six lines shows the "more" link, and the synopsis row opens the full plot;
     * a plot that fits shows no link. (Robolectric lays each paragraph out on one line.)
     */
    @Test
    public void synopsisOpensTheFullPlot() throws Exception {
        // Movie 2's plot fits, so the link stays hidden and clicking the row starts nothing.
        Movie short_plot = open(2);
        assertEquals(View.GONE, short_plot.findViewById(R.id.continueSynopsis).getVisibility());
        short_plot.findViewById(R.id.ll_movie_synopsis).performClick();
        assertNull(shadowOf(short_plot).getNextStartedActivity());

        // Movie 1's plot runs past six paragraphs, so it is cut and the link shows.
        Movie page = open(1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.continueSynopsis).getVisibility());
        page.findViewById(R.id.ll_movie_synopsis).performClick();
        Synopsis synopsis = follow(page, Synopsis.class);
        // The synopsis screen shows the whole plot, equal to the one the page holds.
        assertEquals(page.movie.getDetails().getPlot(), text(synopsis, R.id.synopsis_plot));
        assertEquals("The Harbour Lights", text(synopsis, R.id.synopsis_title));
    }

    /** The cast opens Cast, a name the person's films, a film its page. */
    @Test
    public void castOpensPersonAndItsFilms() throws Exception {
        Movie page = open(1);
        page.findViewById(R.id.ll_movie_cast).performClick();
        Cast cast = follow(page, Cast.class);
        LinearLayout actors = cast.findViewById(R.id.ll_movie_actors);
        assertEquals(2, actors.getChildCount());
        actors.getChildAt(0).performClick();
        Person person = follow(cast, Person.class);
        ListView films = person.findViewById(R.id.ListViewFilmography);
        // The promo is awaited as well, because the person screen also asks for one.
        LocalServer.idleUntil(() -> films.getAdapter() != null && FullScreenActivity.Promo != null);
        assertEquals(3, films.getAdapter().getCount());
        // Row 2 is the third film, and its intent carries movie id 10.
        films.performItemClick(films.getAdapter().getView(2, null, films), 2, 2);
        Intent film = shadowOf(person).getNextStartedActivity();
        assertEquals(Movie.class.getName(), film.getComponent().getClassName());
        assertEquals(10, film.getIntExtra("id", 0));
    }

    /**
     * The side menus of a person (through the cast) and of a cinema (through the showtimes) name
     * the lists that their buttons open.
     */
    @Test
    public void sideMenusNameTheListsTheyOpen() throws Exception {
        // addLocation returns the new location's index, and setLocationIndex makes it current. The
        // showtimes list below needs a current location.
        Instance.getInstance().setLocationIndex(Instance.getInstance().addLocation("Milano", 45.4642, 9.19));
        Movie page = open(1);
        page.findViewById(R.id.ll_movie_cast).performClick();
        Cast cast = follow(page, Cast.class);
        ((LinearLayout) cast.findViewById(R.id.ll_movie_actors)).getChildAt(0).performClick();
        Person person = follow(cast, Person.class);
        ListView films = person.findViewById(R.id.ListViewFilmography);
        LocalServer.idleUntil(() -> films.getAdapter() != null && FullScreenActivity.Promo != null);
        for (int button : new int[] {R.id.btnTrailerType1, R.id.btnTrailerType2, R.id.btnTrailerType3, R.id.btnTrailerType4})
            assertNamesItsList(person, button);

        page.findViewById(R.id.ll_movie_showtimes).performClick();
        MovieShowtimes showtimes = follow(page, MovieShowtimes.class);
        // The showtimes list has an adapter only once the request for cinemas near the location
        // has answered.
        LocalServer.idleUntil(() -> showtimes.ListViewShowtimes.getAdapter() != null);
        showtimes.ListViewShowtimes.performItemClick(showtimes.ListViewShowtimes.getAdapter().getView(0, null, showtimes.ListViewShowtimes), 0, 0);
        Cinema cinema = follow(showtimes, Cinema.class);
        // The cinema's buttons are checked only after its theater data arrives.
        LocalServer.idleUntil(() -> cinema.theater_result != null);
        for (int button : new int[] {R.id.cinema_trailers_1, R.id.cinema_trailers_2, R.id.cinema_trailers_3, R.id.cinema_trailers_4})
            assertNamesItsList(cinema, button);
    }

    /** The button's label is the title of the trailer list (the mode) that its click opens. */
    static void assertNamesItsList(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Modes start at 1, so mode 1 reads TITLES[0]. A missing mode gives 0 and an index of -1,
        // which throws.
        int mode = shadowOf(screen).getNextStartedActivity().getIntExtra("mode", 0);
        assertEquals(screen.getString(Trailers.TITLES[mode - 1]), text(screen, button));
    }

    /** A tap on the poster shows it full screen, and its menu saves it. */
    @Test
    public void posterOpensFullScreenAndSaves() throws Exception {
        Movie page = open(1);
        page.findViewById(R.id.imgMovieDetailsPoster).performClick();
        Poster poster = follow(page, Poster.class);
        // Saving needs the loaded bitmap, so the wait is for a BitmapDrawable rather than whatever
        // shows before it.
        LocalServer.idleUntil(() -> poster.imgPosterLarge.getDrawable() instanceof BitmapDrawable);
        poster.onOptionsItemSelected(new RoboMenuItem(R.id.poster_menu_downloadPoster));
        assertEquals(poster.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    /** The date row hands the premiere to the calendar. */
    @Test
    public void premiereGoesIntoTheCalendar() throws Exception {
        Movie page = open(5);
        page.findViewById(R.id.ll_movie_date).performClick();
        Intent event = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Midnight Ledger", event.getStringExtra(Events.TITLE));
        // The event starts at the premiere date, in milliseconds.
        assertEquals(page.movie.getPremiereDate().getTime(), event.getLongExtra(Events.DTSTART, 0));
    }

    /** The gallery opens its thumbnails, a thumbnail the swipe viewer, whose menu saves the picture. */
    @Test
    public void galleryOpensThumbnailsViewerAndSaves() throws Exception {
        Movie page = open(1);
        page.findViewById(R.id.ll_movie_gallery).performClick();
        MovieGalleryGrid grid = follow(page, MovieGalleryGrid.class);
        // Movie 1's gallery shows 3 thumbnails.
        assertEquals(3, grid.gridGallery.getAdapter().getCount());
        grid.gridGallery.performItemClick(grid.gridGallery.getAdapter().getView(1, null, grid.gridGallery), 1, 1);
        MovieGallery viewer = follow(grid, MovieGallery.class);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_pic)); // still loading: nothing to save
        LocalServer.idleUntil(() -> viewer.gallery_result != null && !viewer.loading);
        // The viewer holds one view per picture, 3 in all.
        assertEquals(3, viewer.work.getChildCount());
        assertEquals("Marta Keller, Luca Ferri", viewer.txtGalleryInfo.getText().toString());
        // The clicked picture, index 1, must have its bitmap before it can be saved.
        LocalServer.idleUntil(() -> ((ImageView) viewer.work.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_pic));
        assertEquals(viewer.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    /** A movie the server doesn't know: the page says so in its own window and stops loading. */
    @Test
    public void unknownMovieSaysSoAndStopsLoading() throws Exception {
        Movie page = Robolectric.buildActivity(Movie.class, intent(Movie.class).putExtra("id", 99)).setup().get();
        // While loading, the latest dialog is the progress dialog, so any other latest dialog
        // means the error window has appeared.
        LocalServer.idleUntil(() -> ShadowDialog.getLatestDialog() != page.progressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // TYPE_APPLICATION marks an ordinary window of the activity rather than a system one.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
        assertFalse(page.progressDialog.isShowing());
    }

    /** The home-video row lists the shops; a shop opens its page. */
    @Test
    public void shopsOpenTheirPage() throws Exception {
        Movie page = open(8);
        LocalServer.idleUntil(() -> page.findViewById(R.id.ll_movie_homevideo).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_movie_homevideo).performClick();
        MovieShop shop = follow(page, MovieShop.class);
        ListView shops = shop.findViewById(R.id.listViewResults);
        assertEquals(2, shops.getAdapter().getCount());
        // Row 1 is the second shop, opened as a VIEW of the server's web/shop address.
        shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 1);
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.baseUrl() + "web/shop/304", web.getDataString());
    }

    /**
     * Logged out, the star asks for the login first; logged in, a vote is sent on the ratings'
     * 0..1 scale and shown, and the same vote again takes it back.
     */
    @Test
    public void voteAfterLogin() throws Exception {
        // Built step by step so that the same controller can pause and resume the page after the
        // login.
        org.robolectric.android.controller.ActivityController<Movie> controller = Robolectric.buildActivity(Movie.class, intent(Movie.class).putExtra("id", 1));
        Movie page = controller.create().start().resume().get();
        loaded(page);
        page.findViewById(R.id.graphic_star).performClick();
        // Logged out, the vote row stays hidden and the login screen is started for a result
        // instead.
        assertEquals(View.GONE, page.findViewById(R.id.ll_vote).getVisibility());
        Intent toLogin = shadowOf(page).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.login_email)).setText("ana@example.org");
        ((TextView) login.findViewById(R.id.login_password)).setText("ana-secret");
        login.findViewById(R.id.login_button).performClick();
        LocalServer.idleUntil(login::isFinishing);
        // Pause and resume bring the page back after the login, and the wait then covers the
        // reload that follows. Logged in, the gallery shows 3 pictures.
        controller.pause().resume();
        LocalServer.idleUntil(() -> page.movie != null && !page.loading);
        assertEquals(3, ((LinearLayout) page.findViewById(R.id.ll_movie_gallery_content)).getChildCount());

        page.findViewById(R.id.graphic_star).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_vote).getVisibility());
        page.findViewById(R.id.vote3).performClick();
        LocalServer.idleUntil(() -> !page.loading);
        // Star 3 of five is stored as 0.5, the middle of the 0..1 scale.
        assertEquals(0.5, page.movie.getUser().getRating(), 0);
        assertEquals(R.drawable.vote_3_on_icon, drawable(page, R.id.vote3));

        // A second click on the same star withdraws the vote: the rating becomes null and the
        // star's icon turns off.
        page.findViewById(R.id.vote3).performClick();
        LocalServer.idleUntil(() -> !page.loading);
        assertNull(page.movie.getUser().getRating());
        assertEquals(R.drawable.vote_3_off_icon, drawable(page, R.id.vote3));
    }

    /** The heart adds the movie to the watchlist and takes it off again. */
    @Test
    public void watchlistAddAndRemove() throws Exception {
        DaldatroOauth.getInstance().Login("ana@example.org", "ana-secret").blockingGet();
        Movie page = open(2);
        // Movie 2 starts off this user's watchlist.
        assertEquals(R.drawable.heart_icon, drawable(page, R.id.btn_interest));
        page.findViewById(R.id.btn_interest).performClick();
        LocalServer.idleUntil(() -> !page.loading);
        assertEquals(R.drawable.heart_icon_select, drawable(page, R.id.btn_interest));
        page.findViewById(R.id.btn_interest).performClick();
        LocalServer.idleUntil(() -> !page.loading);
        assertEquals(R.drawable.heart_icon, drawable(page, R.id.btn_interest));
    }

    /**
     * Movie 2's page plays its trailer, whose player opens a related movie's page; back on movie
     * 2's page, the heart goes to movie 2, which keeps its own rating.
     */
    @Test
    public void pageBackInFrontActsOnItsOwnMovie() throws Exception {
        DaldatroOauth.getInstance().Login("ana@example.org", "ana-secret").blockingGet();
        ActivityController<Movie> controller = Robolectric.buildActivity(Movie.class, intent(Movie.class).putExtra("id", 2)).setup();
        Movie page = controller.get();
        loaded(page);
        // The rating text is kept so the test can check it is unchanged after the page returns.
        String rating = text(page, R.id.vote);
        page.findViewById(R.id.PlayImage).performClick();
        // Paused as it would be behind the player.
        controller.pause();
        ActivityController<VideoPlayerControllerChromecast> player = Robolectric.buildActivity(VideoPlayerControllerChromecast.class, shadowOf(page).getNextStartedActivity()).setup();
        LinearLayout related = player.get().findViewById(R.id.ll_movie_trailers_content);
        LocalServer.idleUntil(() -> related.getChildCount() > 0);
        related.getChildAt(0).performClick();
        // The player is closed before its recorded intent is followed, so only movie 2's page
        // remains beneath the new page.
        player.pause().stop().destroy();
        Movie other = follow(player.get(), Movie.class);
        loaded(other);
        // The related movie opened from the trailer is movie 7.
        assertEquals(7, other.movie.getId());

        // Bringing movie 2's page back to the front, the heart must act on movie 2 and not on the
        // movie opened last.
        controller.resume();
        page.findViewById(R.id.btn_interest).performClick();
        LocalServer.idleUntil(() -> !page.loading);
        assertEquals(R.drawable.heart_icon_select, drawable(page, R.id.btn_interest));
        assertEquals(rating, text(page, R.id.vote));
    }

    /**
     * The find-cinema row lists the cinemas showing the movie near the user, a cinema opens its
     * page; where the region has no showtimes of its own, the web page is asked for them.
     */
    @Test
    public void showtimesListCinemasOrTheWebPage() throws Exception {
        Instance.getInstance().setLocationIndex(Instance.getInstance().addLocation("Milano", 45.4642, 9.19));
        Movie page = open(1);
        page.findViewById(R.id.ll_movie_showtimes).performClick();
        MovieShowtimes showtimes = follow(page, MovieShowtimes.class);
        LocalServer.idleUntil(() -> showtimes.ListViewShowtimes.getAdapter() != null);
        showtimes.ListViewShowtimes.performItemClick(showtimes.ListViewShowtimes.getAdapter().getView(0, null, showtimes.ListViewShowtimes), 0, 0);
        Intent cinema = shadowOf(showtimes).getNextStartedActivity();
        assertEquals(Cinema.class.getName(), cinema.getComponent().getClassName());
        assertEquals(1, cinema.getIntExtra("id", 0));

        // For region "nl" the app has no showtimes of its own and opens the web page instead.
        Instance.getInstance().settings_region = "nl";
        Movie other = open(1);
        other.findViewById(R.id.ll_movie_showtimes).performClick();
        MovieShowtimesExternal web = follow(other, MovieShowtimesExternal.class);
        // the page's address is one of the app's hidden strings; its query is the movie's and the place's
        assertTrue(shadowOf(web.movie_showtimes_webview).getLastLoadedUrl()
                .endsWith("/getGoogleShowtimes?cinema=true&day=0&region=nl&coords=45.4642,9.19&title=The+Harbour+Lights"));
    }

    /** A failed trailer request ends the trailer loading and leaves the gallery as it is. */
    @Test
    public void failedTrailersLeaveTheGalleryAlone() throws Exception {
        Movie page = open(1);
        // Set by hand so the test can see the listener clear it.
        page.loading = true;
        // The listener is an inner class of the page, created on it and called directly with a
        // failure.
        page.new TrailersRequestListener().onRequestFailure(new SpiceException("no trailers"));
        // Runs whatever the failure posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.loading);
        // The gallery keeps the 3 pictures it had before the failure.
        assertEquals(3, ((LinearLayout) page.findViewById(R.id.ll_movie_gallery_content)).getChildCount());
    }
}
