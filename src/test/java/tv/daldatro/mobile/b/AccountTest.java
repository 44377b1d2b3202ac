/*
 * Robolectric tests of the logged-in account screens, run against the local server that
 * LocalServer starts. They cover the profile with its favourite cinemas and movie previews,
 * reordering those cinemas, logout, the full movie list, GDPR consents, the vote notification and
 * the promo page. Before each test the server starts and a user logs in; after it, pending ad
 * requests are awaited and the server stops. Each screen is built from the intent the previous
 * screen or link started, and LocalServer.idleUntil polls until the server's answers have reached
 * the views. Stopping the server partway through a test is how a failed request is produced.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.alviro.sdk.AdServerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.adapters.UserProfileRecyclerViewAdapter;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.account.UserInfo;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;

/** The logged user's screens: profile, logout, my movies, the films to rate, the promo page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountTest {

    /**
     * Started fresh in setUp and stopped in tearDown. Tests that need a failing request stop it
     * earlier.
     */
    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // blockingGet waits until the login request has returned, so every test starts logged in.
        DaldatroOauth.getInstance().Login("ana@example.org", "ana-secret").blockingGet();
    }

    @After
    public void tearDown() throws Exception {
        // Waits for pending ad requests before the server goes away.
        AdServerTest.awaitRequests();
        server.stop();
    }

    /** Taps the row at position, as a finger does. */
    static void tap(RecyclerView list, int position) {
        // The row must be laid out. findViewByPosition returns null for a row that is not, and the
        // next line would then throw.
        View row = list.getLayoutManager().findViewByPosition(position);
        // One pixel inside the row's top-left corner, in the list's coordinates, so both events
        // land on that row.
        float x = row.getX() + 1, y = row.getY() + 1;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make a tap, not a scroll, so the
        // row's click handling runs.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static RecyclerView preview(UserProfile profile, int id) {
        View grid = profile.findViewById(id);
        // Returns null when the profile has no view with that id; otherwise it looks up the grid
        // inside that fragment's view.
        return grid == null ? null : grid.findViewById(R.id.moviesGridRecyclerView);
    }

    /** The profile as the link daldatro://UserProfile opens it, once its lists have loaded. */
    static UserProfile profile() throws Exception {
        // The link router must hand on to the profile. Its intent is read and checked, then the
        // queue is cleared so later reads see only what the profile starts.
        Robolectric.buildActivity(UrlListenerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("daldatro://UserProfile"))).setup();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), open.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        UserProfile profile = Robolectric.buildActivity(UserProfile.class, open).setup().get();
        RecyclerView cinemas = profile.findViewById(R.id.my_recycler_view_cinemas);
        // The cinemas list and the two previews fill in asynchronously. The wait ends only when
        // the list has four children and both preview grids have an adapter.
        LocalServer.idleUntil(() -> cinemas.getChildCount() == 4 && preview(profile, R.id.fragment_watchlist).getAdapter() != null
                && preview(profile, R.id.fragment_voted).getAdapter() != null);
        return profile;
    }

    /** The profile shows the account, its favourite cinemas in its order, and its voted and watchlist previews. */
    @Test
    public void profileShowsFavouriteCinemasAndVotedAndWatchlistPreviews() throws Exception {
        UserProfile host = profile();
        RecyclerView cinemas = host.findViewById(R.id.my_recycler_view_cinemas);
        // Child 0 of the cinemas list is the account row. The favourite cinemas follow from child
        // 1, in the server's order.
        assertEquals("ana@example.org", text(cinemas.getChildAt(0), R.id.user_email));
        assertEquals("Multisala Navigli", text(cinemas.getChildAt(1), R.id.movietitle));
        assertEquals("Cinema Aurora", text(cinemas.getChildAt(2), R.id.movietitle));
        assertEquals(View.VISIBLE, cinemas.getChildAt(0).findViewById(R.id.user_login_image_big).getVisibility());

        // Each preview shows two movies. The voted preview's show-all must open the movies screen
        // with isWatchlist false.
        assertEquals(2, preview(host, R.id.fragment_watchlist).getAdapter().getItemCount());
        assertEquals(2, preview(host, R.id.fragment_voted).getAdapter().getItemCount());
        host.findViewById(R.id.fragment_voted).findViewById(R.id.user_movie_grid_show_all_button).performClick();
        Intent all = shadowOf(host).getNextStartedActivity();
        assertEquals(UserMoviesActivity.class.getName(), all.getComponent().getClassName());
        assertFalse(all.getBooleanExtra("isWatchlist", true));

        // Navigli dragged under Aurora: the first row now opens Aurora
        ((UserProfileRecyclerViewAdapter) cinemas.getAdapter()).onItemMove(1, 2);
        LocalServer.idleUntil(() -> "Cinema Aurora".equals(text(cinemas.getLayoutManager().findViewByPosition(1), R.id.movietitle)));
        cinemas.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("Cinema Aurora", shadowOf(host).getNextStartedActivity().getStringExtra("name"));
    }

    /** A drag as the touch helper reports it: row by row, then the drop. */
    static void drag(UserProfileRecyclerViewAdapter rows, int from, int to) {
        // For from below to, one move is reported per row, each swapping neighbours, and then a
        // single drop from the first position to the last. For 1 to 3 that is (1,2), then (2,3),
        // then drop (1,3). When from is not below to, only the drop is reported.
        for (int row = from; row < to; row++)
            rows.onItemMove(row, row + 1);
        rows.onItemDropped(from, to);
    }

    /** The three cinemas, as the adapter binds their rows now. */
    static List<String> cinemaRows(RecyclerView cinemas) {
        // Binds positions into fresh holders instead of reading laid-out children, so the names
        // come from the adapter's data even before the list lays out again.
        RecyclerView.Adapter rows = cinemas.getAdapter();
        List<String> names = new ArrayList<>();
        // Position 0 is the account row, so the three cinemas are at positions 1 to 3.
        for (int row = 1; row <= 3; row++) {
            RecyclerView.ViewHolder holder = rows.createViewHolder(cinemas, rows.getItemViewType(row));
            rows.bindViewHolder(holder, row);
            names.add(text(holder.itemView, R.id.movietitle));
        }
        return names;
    }

    /**
     * A favourite cinema dragged across two rows moves there, on the server too, and the next drag
     * moves the cinema its row shows; a move that the server does not take goes back.
     */
    @Test
    public void profileCinemaDraggedAcrossRowsMovesThereOrGoesBack() throws Exception {
        // Adds cinema 3 before the profile opens, so the server order is 2, 1, 3. Moving row 1 to
        // row 3 gives 1, 3, 2. Moving row 1 to row 2 then gives 3, 1, 2, which is the starting
        // rows reversed.
        RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.CinemaInterface.class).addFavoriteCinema("it", 3).blockingGet();
        Robolectric.buildActivity(UrlListenerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("daldatro://UserProfile"))).setup();
        UserProfile profile = Robolectric.buildActivity(UserProfile.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView cinemas = profile.findViewById(R.id.my_recycler_view_cinemas);
        UserProfileRecyclerViewAdapter rows = (UserProfileRecyclerViewAdapter) cinemas.getAdapter();
        // The adapter fills in from the server, so the starting order is read only after it
        // reports five items.
        LocalServer.idleUntil(() -> rows.getItemCount() == 5);
        List<String> start = cinemaRows(cinemas);

        drag(rows, 1, 3);
        // Each wait reads the server's own list, so it passes only after that drop's request has
        // been taken.
        LocalServer.idleUntil(() -> ShowtimesTest.serverFavourites().equals(List.of(1, 3, 2)));
        drag(rows, 1, 2);
        LocalServer.idleUntil(() -> ShowtimesTest.serverFavourites().equals(List.of(3, 1, 2)));
        List<String> moved = List.of(start.get(2), start.get(1), start.get(0));
        assertEquals(moved, cinemaRows(cinemas));

        // With the server stopped, the drop's request fails. A toast must show and the rows must
        // go back to the last order the server took.
        server.stop();
        // The count is taken before the drag, so the wait ends on the toast this failure shows.
        int toasts = ShadowToast.shownToastCount();
        drag(rows, 1, 3);
        LocalServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(moved, cinemaRows(cinemas));
    }

    /** My movies, from the watchlist's "show all". */
    static ActivityController<UserMoviesActivity> myMovies(UserProfile profile) {
        // Clicks the watchlist preview's show-all. The intent must carry isWatchlist true, and the
        // movies screen built from it is returned already set up.
        profile.findViewById(R.id.fragment_watchlist).findViewById(R.id.user_movie_grid_show_all_button).performClick();
        Intent all = shadowOf(profile).getNextStartedActivity();
        assertTrue(all.getBooleanExtra("isWatchlist", false));
        return Robolectric.buildActivity(UserMoviesActivity.class, all).setup();
    }

    /**
     * The logout dialog ends the login and goes back home, which reopens no logged-in screen of
     * the history; the logged-in screens close.
     */
    @Test
    public void logoutEndsTheLoginGoesHomeAndClosesTheLoggedScreens() throws Exception {
        // Cleared so the wait below ends only once this Home has set it again.
        FullScreenActivity.Promo = null;
        ActivityController<Home> start = Robolectric.buildActivity(Home.class).setup();
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        // Home is paused and stopped, like a screen left in the history behind the profile.
        start.pause().stop();
        UserProfile host = profile();
        ActivityController<UserMoviesActivity> movies = myMovies(host);
        LocalServer.idleUntil(() -> ((RecyclerView) movies.get().findViewById(R.id.moviesListRecyclerView)).getChildCount() == 2);
        // The movies screen is paused, a logged-in screen behind the one where logout happens.
        movies.pause();
        RecyclerView cinemas = host.findViewById(R.id.my_recycler_view_cinemas);
        // The logout button sits in the account row. The dialog it shows is confirmed with its
        // positive button, and the looper is idled after each step so the posted work runs.
        cinemas.getChildAt(0).findViewById(R.id.user_logout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(DaldatroOauth.getInstance().IsUserLogged());
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // With CLEAR_TOP, the Home that starts clears the screens above it in the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Restarted after logout, Home must start nothing, so no logged-in screen comes back.
        start.restart();
        assertNull(shadowOf(start.get()).getNextStartedActivity());
        // Resumed after logout, the movies screen must finish itself.
        movies.resume();
        assertTrue(movies.get().isFinishing());
    }

    static String first(RecyclerView list) {
        // Rows carry their Movie model as the view tag. The title is read from the first laid-out
        // child.
        return ((tv.daldatro.mobile.b.rest.models.resources.Movie) list.getChildAt(0).getTag()).getTitle();
    }

    /** My movies, from the profile: the full watchlist, with no "Promo" label, sorted again on request; a row opens its movie. */
    @Test
    public void myMoviesAreSortedAndARowOpensItsMovie() throws Exception {
        UserMoviesActivity screen = myMovies(profile()).get();
        RecyclerView list = screen.findViewById(R.id.moviesListRecyclerView);
        LocalServer.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Midnight Ledger", first(list));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_promo_activated).getVisibility()); // no promo names it
        // Asks for another sort. Once the server's answer is shown, the first row changes and the
        // button is disabled as the current choice.
        screen.findViewById(R.id.btn_trailers_3).performClick();
        LocalServer.idleUntil(() -> list.getChildCount() == 2 && first(list).equals("Hollow Pines"));
        assertFalse(screen.findViewById(R.id.btn_trailers_3).isEnabled());
        // Row 1 is touched through tap. The started movie screen must carry that row's movie id,
        // 5.
        tap(list, 1);
        Intent movie = shadowOf(screen).getNextStartedActivity();
        assertEquals(Movie.class.getName(), movie.getComponent().getClassName());
        assertEquals(5, movie.getIntExtra("id", 0));
    }

    /** The profile's GDPR row shows the user's four consents; the choice sent reaches the server. */
    @Test
    public void gdprCheckShowsTheConsentsAndSendsTheChoice() throws Exception {
        UserProfile profile = profile();
        // The GDPR row sits inside the account row, child 0 of the cinemas list.
        TextView row = ((RecyclerView) profile.findViewById(R.id.my_recycler_view_cinemas)).getChildAt(0).findViewById(R.id.gdpr_question);
        assertEquals(profile.getString(R.string.gdpr_question), row.getText().toString());
        row.performClick();
        // Built from the intent the row started, the login screen works as a consent check. Its
        // login button is hidden, registration consent is checked and marketing is not.
        LoginActivity check = Robolectric.buildActivity(LoginActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, check.findViewById(R.id.login_button).getVisibility());
        CheckBox registration = check.findViewById(R.id.gdpr_registration), marketing = check.findViewById(R.id.gdpr_marketing);
        assertTrue(registration.isShown() && registration.isChecked());
        assertFalse(marketing.isChecked());
        // Ticking marketing and sending stores registration and marketing as true, with the other
        // two consents false, as the server's user info then shows.
        marketing.performClick();
        check.findViewById(R.id.register_send).performClick();
        LocalServer.idleUntil(check::isFinishing);
        UserInfo stored = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.AccountInterface.class)
                .getUserInfo("it").blockingGet();
        assertArrayEquals(new boolean[] {true, true, false, false}, stored.getGdpr());
    }

    /**
     * Home asks for the vote notification: it holds the films showing near the user that the user
     * has not voted; a star sends the vote, then the thank-you page shows.
     */
    @Test
    public void voteNotificationOpensTheFilmsToRateAndAVoteShowsTheThankYouPage() throws Exception {
        // Adds Milano and selects it, so the notification's intent carries that latitude.
        Instance.getInstance().setLocationIndex(Instance.getInstance().addLocation("Milano", 45.4668, 9.186));
        // Cleared so the final wait also covers this Home's promo request.
        FullScreenActivity.Promo = null;
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to three rounds of three seconds of looper time, each followed by a server idle, give
        // the notification time to be posted. The loop stops early once the notification exists.
        for (int i = 0; i < 3 && shadowOf(notifications).getNotification(122) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            LocalServer.idleUntil(() -> true);
        }
        LocalServer.idleUntil(() -> shadowOf(notifications).getNotification(122) != null && FullScreenActivity.Promo != null);
        // The content intent is read back through the PendingIntent shadow and must open the
        // Finished screen.
        Intent open = shadowOf(shadowOf(notifications).getNotification(122).contentIntent).getSavedIntent();
        assertEquals(Finished.class.getName(), open.getComponent().getClassName());
        assertEquals(45.4668, open.getDoubleExtra("lat", 0), 0);

        // turned, the screen shows its list once
        Finished finished = Robolectric.buildActivity(Finished.class, open).setup().recreate().get();
        assertEquals(1, ((ViewGroup) finished.findViewById(R.id.finished_layout)).getChildCount());
        ExpandableListView films = finished.findViewById(R.id.exp_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The films offered travel in the intent as a serializable Movies. The list has one group
        // per film, and no film has id 3 or 8.
        Movies toVote = (Movies) open.getSerializableExtra("movies");
        assertEquals(toVote.getItems().size(), films.getExpandableListAdapter().getGroupCount());
        for (tv.daldatro.mobile.b.rest.models.resources.Movie movie : toVote.getItems())
            assertTrue(movie.getId() != 3 && movie.getId() != 8);
        films.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A five-star tap on the expanded first film sends the vote. user_promo appearing marks
        // the thank-you page.
        finished.findViewById(R.id.fifth_start).performClick();
        LocalServer.idleUntil(() -> finished.findViewById(R.id.user_promo) != null);
        // the promo banners, of Google's library, fail here some seconds later (no ad for the test units) and leave their slots
        for (int slot : new int[] {R.id.dfp_1, R.id.dfp_11, R.id.dfp_12, R.id.dfp_2, R.id.dfp_3})
            LocalServer.idleUntil(() -> finished.findViewById(slot).getVisibility() == View.GONE);
        Map<String, Object> page = new HashMap<>();
        page.put("pageSize", 20);
        // Reads the server's voted list with page size 20. It must then hold three films.
        Movies voted = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.MoviesInterface.class)
                .getMovies("it", "voted", page).blockingGet();
        assertEquals(3, voted.getItems().size());

        // a vote that does not reach the server: the films stay, to vote again
        Finished again = Robolectric.buildActivity(Finished.class, open).setup().get();
        ExpandableListView list = again.findViewById(R.id.exp_list);
        shadowOf(Looper.getMainLooper()).idle();
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        again.findViewById(R.id.fifth_start).performClick();
        // The wait ends when pd stops showing. The list must then remain, with no thank-you page.
        LocalServer.idleUntil(() -> !again.pd.isShowing());
        assertNotNull(again.findViewById(R.id.exp_list));
        assertNull(again.findViewById(R.id.user_promo));
    }

    /** The promo page, under both its names, shows to a logged user and closes for anyone else. */
    @Test
    public void promoPageShowsToALoggedUserOnly() {
        // Logged in from setUp, each of the two promo screens shows its own content.
        assertNotNull(Robolectric.buildActivity(UserPromo.class).setup().get().findViewById(R.id.user_promo_download_ios));
        assertNotNull(Robolectric.buildActivity(UserPromoActivity.class).setup().get().findViewById(R.id.activity_pro_ll_promo));
        // turned, each shows its page once
        assertEquals(1, ((ViewGroup) Robolectric.buildActivity(UserPromo.class).setup().recreate().get().findViewById(R.id.conteiner)).getChildCount());
        assertEquals(1, ((ViewGroup) Robolectric.buildActivity(UserPromoActivity.class).setup().recreate().get().findViewById(R.id.container)).getChildCount());
        // After logout, a freshly built UserPromoActivity finishes at once.
        DaldatroOauth.getInstance().Logout();
        assertTrue(Robolectric.buildActivity(UserPromoActivity.class).setup().get().isFinishing());
    }
}
