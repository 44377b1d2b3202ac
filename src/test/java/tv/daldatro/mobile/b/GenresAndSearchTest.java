/*
 * Exercises genre browsing and the system search screen under Robolectric against a local app
 * server. The helpers turn an adapter into the texts of its rows, click a list item and return the
 * intent it started, and rebuild the intents the platform search would send. Those intents cover
 * both a typed query and a suggestion read from DaldatroSuggestionProvider. Screens are chained by
 * hand: every started intent is passed to buildActivity to make the next screen. Search commands
 * that begin with # change static Instance state, and the command test switches debugging back at
 * its end.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.sdk.AdServerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.managers.EndlessMoviePerGenreAdapter;
import tv.daldatro.mobile.b.rest.DaldatroOauth;

@RunWith(RobolectricTestRunner.class)
public class GenresAndSearchTest {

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

    /** The texts (TextView textId) of an adapter's rows. */
    static List<String> rows(ListAdapter adapter, ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // getView with a null convertView inflates a fresh row on every call, so the texts can be
        // read even from a list that was never laid out.
        for (int i = 0; i < adapter.getCount(); i++)
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        return texts;
    }

    static Intent click(Activity screen, ListView list, int position) {
        // The position is also passed as the row id. The return value is the next activity the
        // screen started, or null if the click started none.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Home's Genre button opens Genres with the categories; a genre opens Genre with its movies,
     * newest first or by title, the list asks for the next page at its end, and a movie opens its page.
     */
    @Test
    public void browseByGenre() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Home shows its menu a fixed delay after asking for its interstitial, so the main looper
        // is moved on 3 s before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LocalServer.idleUntil(() -> home.findViewById(R.id.view_main).getVisibility() == View.VISIBLE && FullScreenActivity.Promo != null);
        home.findViewById(R.id.btnSearchGenre).performClick();
        Genres genres = Robolectric.buildActivity(Genres.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView categories = genres.findViewById(R.id.ListViewGenres);
        LocalServer.idleUntil(() -> categories.getAdapter() != null);
        List<String> names = rows(categories.getAdapter(), categories, R.id.txtName);
        assertEquals("Action", names.get(0));
        // The server sends 8 categories. Drama is found by name, not by index, so a change in
        // their order does not move the click.
        assertEquals(8, names.size());

        Intent toGenre = click(genres, categories, names.indexOf("Drama"));
        // Drama's genre extra is 3.
        assertEquals(3, toGenre.getIntExtra("genre", 0));
        // alphabetical is static and survives from earlier tests, so it is set before the screen
        // is built to get the newest-first order.
        Genre.alphabetical = false;
        Genre genre = Robolectric.buildActivity(Genre.class, toGenre).setup().get();
        // the categories Genres passed on: the side list holds the others
        assertEquals("Drama", ((TextView) genre.findViewById(R.id.episode_button)).getText().toString());
        // The side list holds 7 entries: the 8 categories less the one shown as the title.
        assertEquals(7, ((ListView) genre.findViewById(R.id.listViewGenre)).getAdapter().getCount());
        ListView movies = genre.findViewById(R.id.searchlistview);
        LocalServer.idleUntil(() -> movies.getAdapter() instanceof EndlessMoviePerGenreAdapter);
        assertEquals(List.of("Snowfield", "Midnight Ledger", "The Harbour Lights"), rows(((EndlessMoviePerGenreAdapter) movies.getAdapter()).getMovieListAdapter(), movies, R.id.tv_name));
        // scrolled to its end, the list draws the row below the last movie, which asks for page 2 (no more movies)
        ListAdapter endless = movies.getAdapter();
        // There are 4 rows for 3 movies, because the endless adapter adds one row below the last
        // movie.
        assertEquals(4, endless.getCount());
        for (int i = 0; i < 4; i++)
            movies.scrollListBy(movies.getHeight() / 2);
        // The empty page 2 removes the extra row, which leaves 3.
        LocalServer.idleUntil(() -> endless.getCount() == 3);
        assertTrue(Genre.movies.getItems().isEmpty());

        // Switching to A–Z installs a new adapter. The wait therefore compares the adapter
        // instance with the old one instead of counting rows, since both orders have 3 movies.
        genre.findViewById(R.id.btn_search_az).performClick();
        LocalServer.idleUntil(() -> movies.getAdapter() != endless && movies.getAdapter() != null);
        assertEquals(List.of("Midnight Ledger", "Snowfield", "The Harbour Lights"), rows(((EndlessMoviePerGenreAdapter) movies.getAdapter()).getMovieListAdapter(), movies, R.id.tv_name));
        assertFalse(genre.findViewById(R.id.btn_search_az).isEnabled());

        // In A–Z order, position 1 is Snowfield, which carries movie id 6.
        Intent toMovie = click(genre, movies, 1);
        assertEquals(Movie.class.getName(), toMovie.getComponent().getClassName());
        assertEquals(6, toMovie.getIntExtra("id", 0));
    }

    /** DaldatroSearch opened by the system search with this intent. */
    static DaldatroSearch search(Intent intent) {
        // setClass points the bare search or view intent at DaldatroSearch, the screen the
        // platform search would route it to.
        return Robolectric.buildActivity(DaldatroSearch.class, intent.setClass(RuntimeEnvironment.getApplication(), DaldatroSearch.class)).setup().get();
    }

    /** The texts of the rows DaldatroSearch finds. */
    static List<String> results(DaldatroSearch search, int textId) throws InterruptedException {
        LocalServer.idleUntil(() -> search.ListViewSearch.getAdapter() != null);
        return rows(search.ListViewSearch.getAdapter(), search.ListViewSearch, textId);
    }

    /** What the system search sends when a suggestion is picked (searchable.xml: VIEW, data + id). */
    static Intent suggestion(Cursor row) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int id = row.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        Uri data = Uri.parse("content://" + DaldatroSuggestionProvider.AUTHORITY + "/search");
        // A missing or null intent-data-id column leaves the base data URI. Otherwise the id is
        // URI-encoded and added as one more path segment.
        intent.setData(id < 0 || row.isNull(id) ? data : Uri.withAppendedPath(data, Uri.encode(row.getString(id))));
        int query = row.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY);
        // The query column is optional. When it is present, its value becomes the QUERY extra, as
        // the platform search does.
        if (query >= 0)
            intent.putExtra(SearchManager.QUERY, row.getString(query));
        return intent;
    }

    /** The suggestions for the typed text, each as the intent that picks it, by its second text or else its first. */
    static Map<String, Intent> suggestions(String typed) {
        Map<String, Intent> picks = new HashMap<>();
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + DaldatroSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[] {typed}, null)) {
            while (rows.moveToNext()) {
                int text2 = rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2);
                // Each row is keyed by TEXT_2 when that column exists and is non-null, and
                // otherwise by TEXT_1. A later row with the same key replaces an earlier one.
                picks.put(rows.getString(text2 < 0 || rows.isNull(text2) ? rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1) : text2), suggestion(rows));
            }
        }
        return picks;
    }

    /**
     * The system search finds movies; its suggestions give the typed text as a search of people and
     * of cinemas, the genres, and the recent searches; each list opens its screen; nothing found says so;
     * the search ad at the bottom shows no "Missing AdActivity" text.
     */
    @Test
    public void searchFindsMoviesPeopleAndCinemas() throws Exception {
        DaldatroSearch movies = search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "harbour"));
        assertEquals(List.of("The Harbour Lights"), results(movies, R.id.text));
        ArrayList<View> missing = new ArrayList<>();
        // findViewsWithText collects every view under the ad container whose text contains the
        // phrase. An empty list means no such error text is shown.
        movies.findViewById(R.id.search_ad).findViewsWithText(missing, "Missing AdActivity", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(List.of(), missing);
        Intent toMovie = click(movies, movies.ListViewSearch, 0);
        assertEquals(Movie.class.getName(), toMovie.getComponent().getClassName());
        assertEquals(1, toMovie.getIntExtra("id", 0));
        // The recent search for "harbour" is listed only once the search above has been stored, so
        // the provider is polled. Its key is the query, a newline and "m".
        LocalServer.idleUntil(() -> suggestions("harb").containsKey("harbour\nm"));
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + DaldatroSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[] {"harb"}, null)) {
            // The index is read before any row is moved to, the way the search box reads it.
            int text1 = rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1); // read once, as the search box does
            // The recent search is the provider's last row.
            assertTrue(rows.moveToLast());
            assertEquals("harbour\nm", rows.getString(text1));
        }
        // Picking the recent search runs the same movie search again.
        DaldatroSearch again = search(suggestions("harb").get("harbour\nm"));
        assertEquals(List.of("The Harbour Lights"), results(again, R.id.text));

        // For "mar", the People suggestion turns the typed text into a people search.
        DaldatroSearch people = search(suggestions("mar").get("People"));
        assertEquals(List.of("Giulia Marin", "Marta Keller"), results(people, R.id.tv_name));
        // A person row passes the name as an extra, not an id.
        Intent toPerson = click(people, people.ListViewSearch, 1);
        assertEquals(Person.class.getName(), toPerson.getComponent().getClassName());
        assertEquals("Marta Keller", toPerson.getStringExtra("name"));

        DaldatroSearch cinemas = search(suggestions("cinema").get("Cinemas"));
        assertEquals(List.of("Cinema Aurora", "Cinema Tevere", "Cinema Ticino"), results(cinemas, R.id.cinemaItemName));
        // The third cinema row carries id 5.
        Intent toCinema = click(cinemas, cinemas.ListViewSearch, 2);
        assertEquals(Cinema.class.getName(), toCinema.getComponent().getClassName());
        assertEquals(5, toCinema.getIntExtra("id", 0));

        DaldatroSearch nobody = search(suggestions("zzz").get("People"));
        // A people search with no hits shows the no-results view and sets no adapter.
        LocalServer.idleUntil(() -> nobody.SearchNoResults.getVisibility() == View.VISIBLE);
        assertEquals(null, nobody.ListViewSearch.getAdapter());

        // An empty text still offers Genres. Picking it forwards to the Genres screen and finishes
        // the search screen.
        DaldatroSearch genres = search(suggestions("").get("Genres"));
        assertEquals(Genres.class.getName(), shadowOf(genres).getNextStartedActivity().getComponent().getClassName());
        assertTrue(genres.isFinishing());
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        // the search ads, of Google's library, fail here some seconds later (no ad for the test unit); each screen then drops its own
        for (DaldatroSearch screen : List.of(movies, again, people, cinemas, nobody))
            LocalServer.idleUntil(() -> screen.search_ad.getChildCount() == 0);
    }

    /**
     * Runs one # command through the search screen. The screen must finish at once and add nothing
     * to the search history.
     */
    static void command(String query) throws InterruptedException {
        DaldatroSearch search = search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        assertTrue(search.isFinishing());
        assertTrue(Instance.getInstance().daldatro_history.isEmpty());
        // the screen still asks for the promo ("#debug" drops it)
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
    }

    /** The search box's commands switch debugging, the ad servers of a code and the REST calls' logging (Retrofit 2's and RoboSpice's), then close. */
    @Test
    public void searchBoxCommands() throws Exception {
        // Clearing the cached servers by code and resetting selects the default ad server, so the
        // name checks start from a known value.
        Instance.adservers_by_code = null;
        Instance.resetAdserver();
        assertEquals("madvertise", Instance.getAdserver().name);
        command("#debug");
        assertEquals("Debug: true", ShadowToast.getTextOfLatestToast());
        assertFalse(Instance.adserver_loaded);

        command("#ad-dfp");
        // The ad servers for the code load in the background, so the test waits for them before
        // reading the chosen code.
        LocalServer.idleUntil(() -> Instance.adservers_by_code != null);
        assertEquals("dfp#1101|2101|3101", Instance.getAdserver().getCode());

        command("#logging");
        assertEquals("Logging: true", ShadowToast.getTextOfLatestToast());
        // from then on the REST calls are logged
        List<String> logged = new ArrayList<>();
        // This handler collects every message the OkHttp logger publishes while the login call
        // runs.
        java.util.logging.Handler log = new java.util.logging.Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(log);
        // blockingGet waits for the call, so its log line exists before the handler goes. The
        // finally block removes the handler even if the call fails, which keeps it off later
        // tests.
        try {
            DaldatroOauth.getInstance().Login("ana@example.org", "ana-secret").blockingGet();
        } finally {
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(log);
        }
        assertTrue(logged.contains("--> POST " + server.baseUrl() + "Token"));
        // RoboSpice's requests too: a cinema page's
        UrlListener link = Robolectric.buildActivity(UrlListener.class, new Intent(Intent.ACTION_VIEW, Uri.parse("daldatro://cinema/3"))).setup().get();
        LocalServer.idleUntil(() -> shadowOf(link).peekNextStartedActivity() != null);
        Cinema cinema = Robolectric.buildActivity(Cinema.class, shadowOf(link).getNextStartedActivity()).setup().get();
        LocalServer.idleUntil(() -> cinema.theater_result != null);
        // RoboSpice's requests are logged under the Retrofit tag, as "---> HTTP GET" followed by
        // the full URL.
        assertTrue(ShadowLog.getLogsForTag("Retrofit").stream().anyMatch(l -> l.msg.startsWith("---> HTTP GET " + server.baseUrl() + "api/v1/it/cinema/3")));
        // A second #debug switches debugging off, and the default ad server comes back.
        command("#debug");
        assertEquals("Debug: false", ShadowToast.getTextOfLatestToast());
        assertEquals("madvertise", Instance.getAdserver().name);
    }
}
