/*
 * Books tickets from a cinema's page under Robolectric, against a server started fresh for each
 * test. openCinema opens a cinema and waits until its shows and Home's promo state have loaded.
 * clickTime searches the list's view tree for a visible time button and taps it, and
 * clickDialogButton presses a button in the dialog fragment tagged "dialog". Each helper runs the
 * main looper after its click, so the next screen or dialog is ready for the following assertion.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alviro.sdk.AdServerTest;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.components.CustomTicketingDF;
import tv.daldatro.mobile.b.components.ScheduleView;
import tv.daldatro.mobile.b.managerservices.TicketingManager;
import tv.daldatro.mobile.b.rest.DaldatroOauth;

/**
 * Tickets from a cinema's page: book a show's times (cinema 2), speedy tickets for a time (cinema
 * 1, after a login), the cinema's ticketing page (cinema 4).
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Set fresh by setUp for every test and stopped in tearDown.
     */
    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Cleared so openCinema's wait passes only once the cinema screen has set it again.
        FullScreenActivity.Promo = null;
    }

    @After
    public void tearDown() throws Exception {
        AdServerTest.awaitRequests();
        server.stop();
    }

    /** The first show's "book" opens its times by day; a time, past the intro, opens the partner's page. */
    @Test
    public void bookAShowTime() throws Exception {
        Cinema cinema = openCinema(2);
        // Index 1 is the first show, since row 0 of this list comes before the shows.
        View firstShow = rows(cinema, R.id.cinema_shows).get(1);
        firstShow.findViewById(R.id.action_prenota).performClick();
        Intent toBooking = shadowOf(cinema).getNextStartedActivity();
        assertEquals(BookShowtimesActivity.class.getName(), toBooking.getComponent().getClassName());
        // The default is 0, so an absent extra fails; the show must be movie 3.
        assertEquals(3, toBooking.getIntExtra("ID_MOVIE_EXTRA_INTENT_TAG", 0));

        BookShowtimesActivity book = Robolectric.buildActivity(BookShowtimesActivity.class, toBooking).setup().get();
        LocalServer.idleUntil(() -> ((RecyclerView) book.findViewById(R.id.book_showtimes_list)).getChildCount() > 0);
        // The action bar's subtitle names the cinema of the booking.
        assertEquals("Multisala Navigli", book.getSupportActionBar().getSubtitle());
        // today's one show is IMAX, in Italian, without subtitles
        View show = rows(book, R.id.book_showtimes_list).get(0);
        assertEquals(View.VISIBLE, show.findViewById(R.id.imaxImageView).getVisibility());
        // All the other badges are GONE, not merely hidden.
        for (int badge : new int[] {R.id._3DImageView, R.id.imax3DImageView, R.id.language2DImageView, R.id.subtitledContainer})
            assertEquals(View.GONE, show.findViewById(badge).getVisibility());
        clickTime(book, R.id.book_showtimes_list, "19:00");
        // The positive button passes the intro dialog and starts the partner's page.
        clickDialogButton(book, R.id.positive_button);
        Intent page = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The URL is the base, then cinema, movie, date and time without its colon. For 19:00 at
        // cinema 2 and movie 3, that is web/ticketing/2/3/<today in ISO form>/1900.
        assertEquals(server.baseUrl() + "web/ticketing/2/3/" + LocalDate.now() + "/1900", page.getDataString());
    }

    /** Speedy tickets: logged out a time asks for the login, then, past the intro, opens the cinema's partner's page. */
    @Test
    public void speedyTicketsLogInFirst() throws Exception {
        Cinema cinema = openCinema(1);
        clickTime(cinema, R.id.cinema_shows, "17:30");
        // Logged out, the time starts the login screen for a result instead of ticketing.
        ShadowActivity.IntentForResult login = shadowOf(cinema).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginActivity.LoginTargetEnum.TICKETING_NAV, login.intent.getSerializableExtra("LOGIN_TARGET_TAG"));
        String url = server.baseUrl() + "web/ticketing/1/1/" + LocalDate.now() + "/1730";
        // The payload is a HashMap whose TICKETING_URL_PAYLOAD_TAG entry carries the ticketing URL
        // built for the chosen time.
        assertEquals(url, ((HashMap<?, ?>) login.intent.getSerializableExtra("LOGIN_TARGET_PAYLOAD_TAG")).get("TICKETING_URL_PAYLOAD_TAG"));

        // the login hands back its target and payload, and ticketing goes on
        DaldatroOauth.getInstance().Login("ana@example.org", "ana-secret").blockingGet();
        // Replays the login screen's reply, echoing the target and the payload, so the cinema
        // picks ticketing up again.
        shadowOf(cinema).receiveResult(login.intent, Activity.RESULT_OK, new Intent()
                .putExtra("LOGIN_TARGET_TAG", LoginActivity.LoginTargetEnum.TICKETING_NAV)
                .putExtra("LOGIN_TARGET_PAYLOAD_TAG", login.intent.getSerializableExtra("LOGIN_TARGET_PAYLOAD_TAG")));
        // Runs the looper so the intro dialog appears before its button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickDialogButton(cinema, R.id.positive_button);
        Intent page = shadowOf(cinema).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("urlToLoad"));
        // For cinema 1 the page opens in WebViewActivity with the P18TICKETS partner.
        assertEquals(TicketingManager.Partner.P18TICKETS, page.getSerializableExtra("PARTNER_INTENT_TAG"));
    }

    /** Logged in without a surname: the name and surname asked go to the server, then the intro shows; the next time goes straight on. */
    @Test
    public void completeTheRegistrationFirst() throws Exception {
        // The TestScheduler takes over every computation scheduler, so timed steps advance only
        // when the test moves its clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // An external login, so the account starts without the data the registration dialog
            // asks for.
            DaldatroOauth.getInstance().LoginExternal("Google", "google-token-ben").blockingGet();
            Cinema cinema = openCinema(1);
            clickTime(cinema, R.id.cinema_shows, "17:30");
            // The time opens the registration dialog, under the same "dialog" tag the intro later
            // uses.
            DialogFragment registration = (DialogFragment) cinema.getSupportFragmentManager().findFragmentByTag("dialog");
            ((EditText) registration.getDialog().findViewById(R.id.textEditText)).setText("Ben");
            ((EditText) registration.getDialog().findViewById(R.id.addressEditText)).setText("Bianchi");
            clickDialogButton(cinema, R.id.send);
            // Each poll moves the virtual clock 8 s on, until the intro dialog has replaced the
            // registration one.
            LocalServer.idleUntil(() -> {
                clock.advanceTimeBy(8, TimeUnit.SECONDS);
                return cinema.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CustomTicketingDF;
            });
            // The surname typed in the dialog is now the account's.
            assertEquals("Bianchi", DaldatroOauth.getInstance().getUserInfo().getSurname());
            // The negative button dismisses the intro without opening a page.
            clickDialogButton(cinema, R.id.negative_button);
            clickTime(cinema, R.id.cinema_shows, "20:00");
            // The next time goes straight to the intro, with no registration step.
            assertTrue(cinema.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CustomTicketingDF);
        } finally {
            // Resets the schedulers in the finally block, so later tests get the real ones even
            // after a failure.
            RxJavaPlugins.reset();
        }
    }

    /** A cinema that sells tickets only on its own page shows the ticketing row, which opens that page. */
    @Test
    public void cinemaTicketingPage() throws Exception {
        Cinema cinema = openCinema(4);
        // Row 0 of this cinema is the ticketing row; its filter_option view opens the page.
        rows(cinema, R.id.cinema_shows).get(0).findViewById(R.id.filter_option).performClick();
        Intent page = shadowOf(cinema).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The cinema's own page is web/ticketing/<cinema id>, here 4.
        assertEquals(server.baseUrl() + "web/ticketing/4", page.getStringExtra("urlToLoad"));
    }

    static Cinema openCinema(int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cinema.class).putExtra("id", id);
        Cinema cinema = Robolectric.buildActivity(Cinema.class, intent).setup().get();
        // Ready means more than one row in the shows list and a promo set again since setUp
        // cleared it.
        LocalServer.idleUntil(() -> ((RecyclerView) cinema.findViewById(R.id.cinema_shows)).getChildCount() > 1 && FullScreenActivity.Promo != null);
        return cinema;
    }

    /**
     * Only the children laid out at the moment, not every item of the adapter.
     */
    static List<View> rows(FragmentActivity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++)
            rows.add(view.getChildAt(i));
        return rows;
    }

    /** Clicks the first active time with that text, in any row of the list. */
    static void clickTime(FragmentActivity activity, int list, String time) {
        // Collects every ScheduleView under the list depth first, so the first match is the
        // topmost in layout order.
        List<ScheduleView> times = new ArrayList<>();
        find(activity.findViewById(list), times);
        for (ScheduleView view : times) {
            View button = view.findViewById(R.id.scheduleActiveButton);
            // Inactive times are skipped by their visibility; the text must match exactly, as in
            // "17:30".
            if (button.getVisibility() == View.VISIBLE && time.equals(((android.widget.TextView) button).getText().toString())) {
                button.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Thrown when no visible time carries that text, so a test fails here rather than clicking
        // nothing.
        throw new AssertionError("no active time " + time);
    }

    static void find(View view, List<ScheduleView> found) {
        // It does not look inside a ScheduleView, so times nested in one are not collected twice.
        if (view instanceof ScheduleView)
            found.add((ScheduleView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), found);
    }

    static void clickDialogButton(FragmentActivity activity, int button) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The dialog must already be showing; the click then runs, and the looper runs its
        // effects.
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
