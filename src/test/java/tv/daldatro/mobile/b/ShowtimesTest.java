package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.sdk.AdServerTest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.managerservices.FavouritesCinemaManager;
import tv.daldatro.mobile.b.objects.TheaterFavouritesInterface;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_list_theater;

/**
 * Showtimes home, cinemas near a location, movies near me, the location, the cinema page and
 * favourite cinemas, each from where the app starts it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShowtimesTest {

    AppServer server;
    Instance app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        app = Instance.getInstance();
        ShowtimesNearby.theaters_by_coords_result = null;
        FullScreenActivity.Promo = null;
    }

    @After
    public void tearDown() throws Exception {
        // each test's first screen asks for the promo
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        AdServerTest.awaitRequests();
        server.stop();
    }

    void inMilano() {
        app.setLocationIndex(app.addLocation("Milano", 45.4642, 9.19));
    }

    Showtimes showtimes() {
        return Robolectric.buildActivity(Showtimes.class, new Intent(app, Showtimes.class)).setup().get();
    }

    /** The screen that a button of the Showtimes home opens. */
    <T extends Activity> T opened(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        return opened(from, screen);
    }

    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The text of one view in each row the adapter makes. */
    static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(id);
            if (text.getText().length() > 0)
                texts.add(text.getText().toString());
        }
        return texts;
    }

    static List<String> nearbyCinemas() {
        List<String> names = new ArrayList<>();
        for (tv.daldatro.mobile.b.rest.models.resources.Cinema c : ShowtimesNearby.theaters_by_coords_result.getItems())
            names.add(c.getName());
        return names;
    }

    /** Scrolls the cinemas nearby to their end: the farthest range came, no loading row below. */
    static void loadAll(ListView list) throws InterruptedException {
        LocalServer.idleUntil(() -> {
            list.scrollListBy(list.getHeight());
            return ShowtimesNearby.theaters_by_coords_result != null && list.getCount() == nearbyCinemas().size();
        });
    }

    static CheckBox star(ListView list, int position) {
        return list.getChildAt(position).findViewById(R.id.showtimesnearby_favorite);
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static Daldatro_list_theater theater(int id, String name) {
        Daldatro_list_theater t = new Daldatro_list_theater();
        t.id_theater = id;
        t.name = name;
        return t;
    }

    /** The rows of the shows on a cinema page. */
    static List<View> showRows(Cinema cinema) {
        idle();
        RecyclerView list = cinema.findViewById(R.id.cinema_shows);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.movie_info_title) != null)
                rows.add(list.getChildAt(i));
        return rows;
    }

    /** Each show on a cinema page: its movie and times. */
    static List<String> shows(Cinema cinema) {
        List<String> shows = new ArrayList<>();
        for (View row : showRows(cinema)) {
            StringBuilder show = new StringBuilder(((TextView) row.findViewById(R.id.movie_info_title)).getText());
            GridView times = row.findViewById(R.id.grid_cinema_times);
            for (int t = 0; t < times.getAdapter().getCount(); t++)
                show.append(' ').append(((TextView) times.getAdapter().getView(t, null, times).findViewById(R.id.scheduleTextView)).getText());
            shows.add(show.toString());
        }
        return shows;
    }

    /** The favourite cinemas the list shows, in its order. */
    static List<String> favourites(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.dnd_favorite_cinema_name);
            if (name != null)
                names.add(name.getText().toString());
        }
        return names;
    }

    /** Drags a row (a child of the list) by its handle, the row's right end, onto another row, dropping it at x. */
    static void drag(ListView list, int from, float x, int to) {
        float handle = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, handle, list.getChildAt(from).getTop() + 5);
        touch(list, MotionEvent.ACTION_MOVE, handle, list.getChildAt(to).getTop() + 5);
        touch(list, MotionEvent.ACTION_UP, x, list.getChildAt(to).getTop() + 5);
        idle();
    }

    /** Where the region keeps favourites on the device: in the user's order; a row dragged by its handle moves, dropped at the left it goes. */
    @Test
    public void showtimesHomeReordersAndRemovesFavourites() throws Exception {
        app.settings_region = "uk";
        app.daldatro_favorite_cinemas.add(theater(1, "Cinema Aurora"));
        app.daldatro_favorite_cinemas.add(theater(2, "Multisala Navigli"));
        app.daldatro_favorite_cinemas.add(theater(3, "Cineteatro Lambro"));
        Showtimes showtimes = showtimes();
        ListView list = showtimes.findViewById(R.id.ListViewFavoriteCinemas_DnD);
        assertEquals(List.of("Cinema Aurora", "Multisala Navigli", "Cineteatro Lambro"), favourites(list));

        // Aurora (row 1, under the header) onto Lambro's row
        drag(list, 1, list.getWidth() - 10, 3);
        assertEquals(List.of("Multisala Navigli", "Cineteatro Lambro", "Cinema Aurora"), favourites(list));

        // a drag that the system cancels over the left edge changes nothing
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, list.getChildAt(1).getTop() + 5);
        touch(list, MotionEvent.ACTION_CANCEL, 5, list.getChildAt(1).getTop() + 5);
        idle();
        assertEquals(List.of("Multisala Navigli", "Cineteatro Lambro", "Cinema Aurora"), favourites(list));

        // Navigli dropped on the left edge: removed, and the list is kept
        drag(list, 1, 5, 1);
        assertEquals(List.of("Cineteatro Lambro", "Cinema Aurora"), favourites(list));
        ArrayList<TheaterFavouritesInterface> kept = app.load("favorite_cinemas", new ArrayList<>());
        assertEquals(List.of(3, 1), List.of(kept.get(0).getTheaterId(), kept.get(1).getTheaterId()));

        list.performItemClick(list.getChildAt(2), 2, 2);
        Cinema cinema = opened(showtimes, Cinema.class);
        assertEquals(1, cinema.getIntent().getIntExtra("id", 0));
        LocalServer.idleUntil(() -> cinema.theater_result != null);
    }

    /** Where the region keeps favourites on the server: the logged-in user's, in their order; a drop moves and a removal deletes them there. */
    @Test
    public void showtimesHomeShowsTheServerFavourites() throws Exception {
        DaldatroOauth.getInstance().Login("ana@example.org", "ana-secret").blockingGet();
        ActivityController<Showtimes> first = Robolectric.buildActivity(Showtimes.class, new Intent(app, Showtimes.class)).setup();
        ListView list = first.get().findViewById(R.id.ListViewFavoriteCinemas_DnD);
        LocalServer.idleUntil(() -> favourites(list).size() == 2);
        assertEquals(List.of("Multisala Navigli", "Cinema Aurora"), favourites(list));
        // the bottom button opens a second Showtimes; back from it, this one's list is the one that moves
        opened(first.pause().get(), R.id.ButtonBottomInternalShowtimes, Showtimes.class);
        first.resume();
        LocalServer.idleUntil(() -> favourites(list).size() == 2);

        // Navigli onto Aurora's row; the list shows what the server answers
        ListAdapter shown = list.getAdapter();
        drag(list, 1, list.getWidth() - 10, 2);
        LocalServer.idleUntil(() -> list.getAdapter() != shown && !favourites(list).isEmpty());
        assertEquals(List.of("Cinema Aurora", "Multisala Navigli"), favourites(list));
        assertEquals(List.of(1, 2), serverFavourites());

        ListAdapter moved = list.getAdapter();
        drag(list, 2, 5, 2);
        LocalServer.idleUntil(() -> list.getAdapter() != moved && !favourites(list).isEmpty());
        assertEquals(List.of("Cinema Aurora"), favourites(list));
        assertEquals(List.of(1), serverFavourites());
    }

    /** Where the region has no showtimes of its own, the screen gives way to the home screen. */
    @Test
    public void showtimesGiveWayToHomeWithoutInternalShowtimes() throws Exception {
        showtimes(); // its promo, which the tear-down waits for
        app.settings_region = "nl";
        Showtimes showtimes = Robolectric.buildActivity(Showtimes.class, new Intent(app, Showtimes.class)).create().get();
        assertTrue(showtimes.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(showtimes).getNextStartedActivity().getComponent().getClassName());
    }

    /** A device whose geocoder finds Monza, with two address lines, the first time, and fails after. */
    @Implements(Geocoder.class)
    public static class MonzaGeocoder {
        static int calls;
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (calls++ > 0)
                throw new IOException("Service not Available");
            Address monza = new Address(Locale.ITALY);
            monza.setLocality("Monza");
            monza.setCountryCode("IT");
            monza.setLatitude(45.5845);
            monza.setLongitude(9.2744);
            monza.setAddressLine(0, "Via Vittorio Emanuele 1");
            monza.setAddressLine(1, "20900 Monza MB");
            return List.of(monza);
        }
    }

    /** A place found by the device's geocoder, asked off the main thread, with its whole address; an empty search asks nothing; one that nothing answers lists nothing. */
    @Test
    @Config(shadows = MonzaGeocoder.class)
    public void locationFoundByTheDevicesGeocoder() throws Exception {
        MonzaGeocoder.calls = 0;
        Settings settings = opened(showtimes(), R.id.ButtonShowtimesModifyLocation, Settings.class);
        confirm();
        SearchLocation search = Robolectric.buildActivity(SearchLocation.class, shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        search.findViewById(R.id.ButtonSearchByAddress).performClick();
        assertTrue(search.progressDialog == null || !search.progressDialog.isShowing());

        ((TextView) search.findViewById(R.id.EditTextSearchByAddress)).setText("monza");
        search.findViewById(R.id.ButtonSearchByAddress).performClick();
        LinearLayout found = search.findViewById(R.id.LinearLayoutLocations);
        LocalServer.idleUntil(() -> found.getChildCount() > 0);
        assertFalse(MonzaGeocoder.onMainThread);
        assertEquals("Via Vittorio Emanuele 1\n20900 Monza MB", ((TextView) found.getChildAt(0).findViewById(R.id.LocationSubLabel)).getText().toString());

        // neither the geocoder nor the server answers: no place, not Monza's again
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        server.stop();
        ((TextView) search.findViewById(R.id.EditTextSearchByAddress)).setText("lecco");
        search.findViewById(R.id.ButtonSearchByAddress).performClick();
        LocalServer.idleUntil(() -> search.findViewById(R.id.MovieListSearchNoResultsMessage).getVisibility() == View.VISIBLE);
        assertEquals(0, found.getChildCount());
    }

    /** Nearest first, the next 5 km loading as the list ends; a cinema opens its page. */
    @Test
    public void cinemasNearTheLocationLoadRangeByRange() throws Exception {
        inMilano();
        ShowtimesNearby screen = opened(showtimes(), R.id.ButtonShowtimesCinemaInZona, ShowtimesNearby.class);
        ListView list = screen.findViewById(R.id.ListViewCinemasNearby);
        LocalServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals("0-5 km", rows(list, R.id.cinema_range_header_).get(0));
        // scrolled to its end, the list loads range after range up to the farthest cinema
        loadAll(list);
        assertEquals(List.of("Cinema Aurora", "Multisala Navigli", "Cineteatro Lambro", "Arena Monza", "Cinema Ticino", "Cinema Tevere"),
                nearbyCinemas());
        assertEquals(List.of("425 m", "1.8 km", "8.3 km", "14.9 km", "31.2 km", "477.9 km"), rows(list, R.id.cinemalistitem_distance));

        list.performItemClick(list.getChildAt(0), 1, 1);
        Cinema cinema = opened(screen, Cinema.class);
        assertEquals(2, cinema.getIntent().getIntExtra("id", 0));
        LocalServer.idleUntil(() -> cinema.theater_result != null);
    }

    /** Top, distance and A-Z; a movie opens the cinemas showing it, a cinema its page with that movie's times. */
    @Test
    public void moviesNearMeSortAndOpenTheirCinemas() throws Exception {
        inMilano();
        ShowtimesNearby screen = opened(showtimes(), R.id.ButtonShowtimesMoviesInZona, ShowtimesNearby.class);
        ListView list = screen.findViewById(R.id.ListViewMoviesNearby);
        LocalServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("The Harbour Lights", "Paper Comets", "Lanterns of Vey", "Iron Orchard"), rows(list, R.id.tv_name));
        assertTrue(rows(list, R.id.search_premier_date).get(0).startsWith("Release date"));
        screen.findViewById(R.id.btn_showtimes_film_distance).performClick();
        assertEquals(List.of("425 m", "425 m", "425 m", "1.8 km"), rows(list, R.id.search_premier_date));
        screen.findViewById(R.id.btn_showtimes_film_az).performClick();
        assertEquals(List.of("Iron Orchard", "Lanterns of Vey", "Paper Comets", "The Harbour Lights"), rows(list, R.id.tv_name));
        assertFalse(screen.findViewById(R.id.btn_showtimes_film_az).isEnabled());

        list.performItemClick(list.getChildAt(0), 0, 0);
        MovieShowtimesSmall cinemas = opened(screen, MovieShowtimesSmall.class);
        assertEquals("Iron Orchard", ((TextView) cinemas.findViewById(R.id.txtMovieDetailsTitle)).getText().toString());
        ListView cinemaList = cinemas.findViewById(R.id.ListViewShowtimes);
        LocalServer.idleUntil(() -> cinemaList.getAdapter() != null);
        assertEquals(List.of("Multisala Navigli", "Arena Monza", "Cinema Tevere"), rows(cinemaList, R.id.cinemaItemName));
        assertEquals(cinemas.findViewById(R.id.movie_showtimes_date).getBottom(), cinemaList.getTop()); // the list fills the room below the date

        cinemaList.performItemClick(cinemaList.getChildAt(0), 0, 0);
        Cinema cinema = opened(cinemas, Cinema.class);
        LocalServer.idleUntil(() -> cinema.theater_result != null);
        assertEquals(List.of("Iron Orchard 19:00 22:00"), shows(cinema));
        assertEquals(View.VISIBLE, showRows(cinema).get(0).findViewById(R.id.movie_promo_active).getVisibility()); // a promo names it
    }

    /** A place found by name (here without a geocoding service: by the server's search) or the device's own once the user allows reading it, kept. */
    @Test
    @Config(shadows = LocationSheetTest.NoGeocoder.class)
    public void locationFoundByNameOrTakenFromTheDevice() throws Exception {
        Showtimes showtimes = showtimes();
        Settings settings = opened(showtimes, R.id.ButtonShowtimesModifyLocation, Settings.class);
        confirm();
        ShadowActivity.IntentForResult search = shadowOf(settings).getNextStartedActivityForResult();
        SearchLocation searchLocation = Robolectric.buildActivity(SearchLocation.class, search.intent).setup().get();
        ((TextView) searchLocation.findViewById(R.id.EditTextSearchByAddress)).setText("monza");
        searchLocation.findViewById(R.id.ButtonSearchByAddress).performClick();
        LinearLayout found = searchLocation.findViewById(R.id.LinearLayoutLocations);
        LocalServer.idleUntil(() -> found.getChildCount() > 0);
        assertEquals("Monza, MB, Italia", ((TextView) found.getChildAt(0).findViewById(R.id.LocationSubLabel)).getText().toString());
        found.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(searchLocation).getResultCode());
        shadowOf(settings).receiveResult(search.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());

        // kept: the nearest cinema is now Monza's
        assertEquals("Monza", app.<ArrayList<tv.daldatro.mobile.b.objects.DaldatroLocationModel>>load("locations", null).get(0).getName());
        showtimes = showtimes();
        assertEquals("Change location\n[Monza]", ((TextView) showtimes.findViewById(R.id.ButtonShowtimesModifyLocation)).getText().toString());
        loadAll(opened(showtimes, R.id.ButtonShowtimesCinemaInZona, ShowtimesNearby.class).findViewById(R.id.ListViewCinemasNearby));
        assertEquals("Arena Monza", nearbyCinemas().get(0));

        // the device's own position, from the host's location provider once the user allows reading it
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(45.1847);
        device.setLongitude(9.1582);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(device);
        settings = opened(showtimes, R.id.ButtonShowtimesModifyLocation, Settings.class);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(0);
        // the platform dismisses the list through its window's decor view, which Robolectric does not attach
        list.dismiss();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(asked.requestedPermissions));
        assertFalse(settings.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(settings.isFinishing());
        assertEquals(-1, app.getLocationIndex());
        assertEquals(45.1847, app.getLocation().getLatitude(), 1e-6);
    }

    /** From a link: address and phone, the call button dialing it, the shows day by day (a "Promo" label only where a promo names the movie), a show's poster or time opening its movie, the promo. */
    @Test
    public void cinemaPageFromALink() throws Exception {
        UrlListener link = Robolectric.buildActivity(UrlListener.class, new Intent(Intent.ACTION_VIEW, Uri.parse("daldatro://cinema/3"))).setup().get();
        LocalServer.idleUntil(() -> shadowOf(link).peekNextStartedActivity() != null);
        Cinema cinema = opened(link, Cinema.class);
        LocalServer.idleUntil(() -> cinema.theater_result != null && cinema.promo.getVisibility() == View.VISIBLE);
        assertEquals("Cineteatro Lambro", ((TextView) cinema.findViewById(R.id.cinema_name)).getText().toString());
        assertEquals("Via Marelli 44\nSesto San Giovanni\n+39 02 5550303", ((TextView) cinema.findViewById(R.id.cinema_address)).getText().toString());

        // the days with shows (today, +2, +4, +5, +6), today's chosen
        LinearLayout days = cinema.findViewById(R.id.cinema_days);
        assertEquals(5, days.getChildCount());
        assertFalse(days.getChildAt(0).isEnabled());
        assertEquals(List.of("The Harbour Lights 21:00"), shows(cinema));
        assertEquals(View.GONE, showRows(cinema).get(0).findViewById(R.id.movie_promo_active).getVisibility()); // no promo names it
        days.getChildAt(3).performClick();
        assertEquals(List.of("Paper Comets 16:00"), shows(cinema));
        showRows(cinema).get(0).findViewById(R.id.movie_image).performClick();
        Intent movie = shadowOf(cinema).getNextStartedActivity();
        assertEquals(Movie.class.getName(), movie.getComponent().getClassName());
        assertEquals(2, movie.getIntExtra("id", 0));
        GridView times = showRows(cinema).get(0).findViewById(R.id.grid_cinema_times);
        times.performItemClick(times.getChildAt(0), 0, 0); // a time, chosen with the keyboard, opens the show's movie
        assertEquals(2, shadowOf(cinema).getNextStartedActivity().getIntExtra("id", 0));

        cinema.findViewById(R.id.cinema_call).performClick();
        Intent dial = shadowOf(cinema).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+39 02 5550303", dial.getData().getSchemeSpecificPart());
    }

    static List<Integer> serverFavourites() {
        List<Integer> ids = new ArrayList<>();
        for (tv.daldatro.mobile.b.rest.models.resources.Cinema c : FavouritesCinemaManager.getFavouritesCinemaUpdated(false).blockingFirst().getItems())
            ids.add(c.getId());
        return ids;
    }

    /** Logged in, the star adds the cinema to the user's favourites on the server, or removes it. */
    @Test
    public void starKeepsFavouritesOnTheServerWhenLoggedIn() throws Exception {
        DaldatroOauth.getInstance().Login("ana@example.org", "ana-secret").blockingGet();
        inMilano();
        ShowtimesNearby screen = opened(showtimes(), R.id.ButtonShowtimesCinemaInZona, ShowtimesNearby.class);
        ListView list = screen.findViewById(R.id.ListViewCinemasNearby);
        LocalServer.idleUntil(() -> ShowtimesNearby.theaters_by_coords_result != null && nearbyCinemas().size() > 2 && list.getChildCount() > 3);
        assertEquals(List.of(true, true, false), List.of(star(list, 0).isChecked(), star(list, 1).isChecked(), star(list, 2).isChecked()));

        star(list, 2).performClick();
        LocalServer.idleUntil(() -> ShowtimesNearby.theaters_by_coords_result.getItems().get(2).isFavorite());
        assertEquals(List.of(2, 1, 3), serverFavourites());

        star(list, 0).performClick();
        confirm();
        LocalServer.idleUntil(() -> !ShowtimesNearby.theaters_by_coords_result.getItems().get(0).isFavorite());
        assertEquals(List.of(2, 3), serverFavourites());
        loadAll(list);
    }

    /** Logged out, the star asks for the login; where the region keeps no favourites on the server, they stay on the device. */
    @Test
    public void starKeepsFavouritesOnTheDevice() throws Exception {
        inMilano();
        ShowtimesNearby screen = opened(showtimes(), R.id.ButtonShowtimesCinemaInZona, ShowtimesNearby.class);
        ListView list = screen.findViewById(R.id.ListViewCinemasNearby);
        LocalServer.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 2);
        star(list, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(star(list, 0).isChecked());

        app.settings_region = "uk";
        star(list, 1).performClick();
        star(list, 0).performClick();
        star(list, 1).performClick();
        confirm();
        loadAll(list);
        assertEquals(List.of("Cinema Aurora"), favourites(showtimes().findViewById(R.id.ListViewFavoriteCinemas_DnD)));
        assertEquals(1, app.<ArrayList<TheaterFavouritesInterface>>load("favorite_cinemas", null).size());
    }
}
