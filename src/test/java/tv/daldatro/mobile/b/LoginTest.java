/*
 * Robolectric tests of the login screen against the local app server: password login,
 * registration, forgotten password and Google sign-in. The screen is reached directly, from Home
 * or from a cinema's ticketing. The Play services shadow reports the services as present, so the
 * Google button takes its account path. Robolectric records started activities instead of
 * launching them. Tests therefore build each next screen from the recorded intent, hand results
 * back by hand, and check the login state through the DaldatroOauth singleton. The google helper
 * prepares a device account and answers the account chooser the login screen starts.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.alviro.sdk.AdServerTest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import android.content.Context;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.rest.DaldatroOauth;

/**
 * The Play services shadow applies to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginTest.PlayServices.class)
public class LoginTest {

    /** The device has Google Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            // SUCCESS is the result code that GoogleApiAvailability uses to mean the services are
            // usable.
            return ConnectionResult.SUCCESS;
        }
    }

    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AdServerTest.awaitRequests();
        server.stop();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String message(Activity screen) {
        // The login screen reports both errors and confirmations in this view. Tests poll its text
        // to learn that a request has been answered.
        return ((TextView) screen.findViewById(R.id.login_message)).getText().toString();
    }

    /** Home's "login" extra opens the login; a wrong password is refused, the right one logs in and hands the caller back. */
    @Test
    public void homeExtraOpensLoginThatRefusesAWrongPasswordAndLogsIn() throws Exception {
        // Cleared so that the wait below ends only on a promo loaded by this Home, which marks
        // Home's startup requests as done.
        FullScreenActivity.Promo = null;
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        // newIntent hands the "login" extra to the running Home, as a relaunch with that extra
        // would.
        home.newIntent(new Intent().putExtra("login", true));
        // The login screen was only recorded, not started, so it is built from this intent.
        Intent toLogin = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.login_email, "ana@example.org");
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_button).performClick();
        // Any message text means the server's answer has arrived.
        LocalServer.idleUntil(() -> message(login).length() > 0);
        assertEquals("The user name or password is incorrect.", message(login));
        // A refused password must leave the app logged out.
        assertFalse(DaldatroOauth.getInstance().IsUserLogged());

        // The same screen is retried with the password the local server accepts.
        type(login, R.id.login_password, "ana-secret");
        login.findViewById(R.id.login_button).performClick();
        // Finishing is how the login screen returns to its caller; the result code then reports
        // success.
        LocalServer.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(DaldatroOauth.getInstance().IsUserLogged());
        assertEquals("Ana", DaldatroOauth.getInstance().getUserInfo().getName());
    }

    /** Signs in with the device's Google account of that e-mail, whose ID token is token. */
    static void google(LoginActivity login, String email, String token) {
        // The account and its "id_token" auth token are put into the shadow account manager, so
        // the app reads the token without a real sign-in.
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(email, "com.google");
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "id_token", token);
        login.findViewById(R.id.login_google).performClick();
        // The click starts an account chooser for a result. The test answers it with the chosen
        // account name, as the system chooser would.
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
    }

    /** A Google account the server does not know is registered, then logged in. */
    @Test
    public void googleAccountIsRegisteredThenLoggedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        google(login, "carl@example.org", "google-token-carl");
        // An account the server does not know leads to the register form, with the e-mail already
        // filled in from the account.
        LocalServer.idleUntil(() -> login.findViewById(R.id.register_form).getVisibility() == View.VISIBLE);
        assertEquals("carl@example.org", ((EditText) login.findViewById(R.id.login_email)).getText().toString());

        type(login, R.id.register_name, "Carl");
        // The consent box is ticked before the registration is sent.
        login.findViewById(R.id.gdpr_registration).performClick();
        login.findViewById(R.id.register_send).performClick();
        LocalServer.idleUntil(login::isFinishing);
        assertTrue(DaldatroOauth.getInstance().IsUserLogged());
        assertEquals("Carl", DaldatroOauth.getInstance().getUserInfo().getName());
        // The login provider shows that the account came in through Google.
        assertEquals("Google", DaldatroOauth.getInstance().getUserInfo().getLoginProvider());
    }

    /** Home's login, by Google with no target of the caller's, opens the profile of the account. */
    @Test
    public void googleLoginFromHomeOpensTheProfile() throws Exception {
        FullScreenActivity.Promo = null;
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        home.newIntent(new Intent().putExtra("login", true));
        // Home starts the login without any target of its own, which is the case that ends on the
        // profile.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        google(login, "ben@example.org", "google-token-ben");
        LocalServer.idleUntil(login::isFinishing);
        // With no target from the caller, a Google login starts the profile instead of only
        // returning a result.
        Intent toProfile = shadowOf(login).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), toProfile.getComponent().getClassName());

        UserProfile profile = Robolectric.buildActivity(UserProfile.class, toProfile).setup().get();
        RecyclerView cinemas = profile.findViewById(R.id.my_recycler_view_cinemas);
        // Waits for the cinema list and both preview lists, so the check and the teardown do not
        // run while the profile is still loading.
        LocalServer.idleUntil(() -> cinemas.getChildCount() > 0 && AccountTest.preview(profile, R.id.fragment_watchlist).getAdapter() != null
                && AccountTest.preview(profile, R.id.fragment_voted).getAdapter() != null);
        assertEquals("ben@example.org", AccountTest.text(cinemas.getChildAt(0), R.id.user_email));
    }

    /** From a cinema's time, a Google login hands ticketing back its target, and ticketing goes on. */
    @Test
    public void googleLoginFromTicketingGoesOnToTicketing() throws Exception {
        // Ticketing needs a login, so clicking cinema 1's 17:30 time starts the login screen for a
        // result.
        Cinema cinema = BookingTest.openCinema(1);
        BookingTest.clickTime(cinema, R.id.cinema_shows, "17:30");
        Intent toLogin = shadowOf(cinema).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        google(login, "ben@example.org", "google-token-ben");
        LocalServer.idleUntil(login::isFinishing);
        // Robolectric does not deliver results between the activities it builds, so the login's
        // code and intent are passed to the cinema by hand.
        shadowOf(cinema).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Idling runs the work the result posts, including showing the dialog checked below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Ben's profile lacks a surname: ticketing asks to complete it
        assertTrue(cinema.getSupportFragmentManager().findFragmentByTag("dialog") != null);
    }

    /** An account of one's own is registered, its password and a forgotten one are sent by mail; an unknown e-mail is refused. */
    @Test
    public void registerAndForgottenPasswordAreSentByMail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The expected text is read from resources, so the check follows the app's own language.
        String sent = login.getString(R.string.password_sent);
        type(login, R.id.login_email, "dana@example.org");
        // Registers with the e-mail alone; the confirmation shown is that the password was sent.
        login.findViewById(R.id.login_register).performClick();
        login.findViewById(R.id.register_send).performClick();
        LocalServer.idleUntil(() -> message(login).equals(sent));

        type(login, R.id.login_email, "nobody@example.org");
        login.findViewById(R.id.login_forgot).performClick();
        // An unknown e-mail is refused with a message that contains that address.
        LocalServer.idleUntil(() -> message(login).contains("nobody@example.org"));
        type(login, R.id.login_email, "dana@example.org");
        login.findViewById(R.id.login_forgot).performClick();
        LocalServer.idleUntil(() -> message(login).equals(sent));
        // Neither registering nor resetting a password logs the user in.
        assertFalse(DaldatroOauth.getInstance().IsUserLogged());
    }
}
