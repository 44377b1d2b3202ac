package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import android.content.Context;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.rest.DaldatroOauth;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginTest.PlayServices.class)
public class LoginTest {

    /** The device has Google Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.login_message)).getText().toString();
    }

    /** Home's "login" extra opens the login; a wrong password is refused, the right one logs in and hands the caller back. */
    @Test
    public void homeExtraOpensLoginThatRefusesAWrongPasswordAndLogsIn() throws Exception {
        FullScreenActivity.Promo = null;
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        home.newIntent(new Intent().putExtra("login", true));
        Intent toLogin = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.login_email, "ana@example.org");
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_button).performClick();
        LocalServer.idleUntil(() -> message(login).length() > 0);
        assertEquals("The user name or password is incorrect.", message(login));
        assertFalse(DaldatroOauth.getInstance().IsUserLogged());

        type(login, R.id.login_password, "ana-secret");
        login.findViewById(R.id.login_button).performClick();
        LocalServer.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(DaldatroOauth.getInstance().IsUserLogged());
        assertEquals("Ana", DaldatroOauth.getInstance().getUserInfo().getName());
    }

    /** A Google account the server does not know is registered, then logged in. */
    @Test
    public void googleAccountIsRegisteredThenLoggedIn() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account carl = new Account("carl@example.org", "com.google");
        shadowOf(accounts).addAccount(carl);
        accounts.setAuthToken(carl, "id_token", "google-token-carl");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_google).performClick();
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "carl@example.org"));
        LocalServer.idleUntil(() -> login.findViewById(R.id.register_form).getVisibility() == View.VISIBLE);
        assertEquals("carl@example.org", ((EditText) login.findViewById(R.id.login_email)).getText().toString());

        type(login, R.id.register_name, "Carl");
        login.findViewById(R.id.gdpr_registration).performClick();
        login.findViewById(R.id.register_send).performClick();
        LocalServer.idleUntil(login::isFinishing);
        assertTrue(DaldatroOauth.getInstance().IsUserLogged());
        assertEquals("Carl", DaldatroOauth.getInstance().getUserInfo().getName());
        assertEquals("Google", DaldatroOauth.getInstance().getUserInfo().getLoginProvider());
    }

    /** An account of one's own is registered, its password and a forgotten one are sent by mail; an unknown e-mail is refused. */
    @Test
    public void registerAndForgottenPasswordAreSentByMail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String sent = login.getString(R.string.password_sent);
        type(login, R.id.login_email, "dana@example.org");
        login.findViewById(R.id.login_register).performClick();
        login.findViewById(R.id.register_send).performClick();
        LocalServer.idleUntil(() -> message(login).equals(sent));

        type(login, R.id.login_email, "nobody@example.org");
        login.findViewById(R.id.login_forgot).performClick();
        LocalServer.idleUntil(() -> message(login).contains("nobody@example.org"));
        type(login, R.id.login_email, "dana@example.org");
        login.findViewById(R.id.login_forgot).performClick();
        LocalServer.idleUntil(() -> message(login).equals(sent));
        assertFalse(DaldatroOauth.getInstance().IsUserLogged());
    }
}
