/*
 * Tests of the OAuth singleton's tokens: the client token is kept until it expires, a login keeps
 * a user token and refreshes it after expiry, a refused refresh ends the login, and an unreachable
 * server leaves it in place. Tokens are stored as JSON in the singleton's preferences under
 * CLIENT_TOKEN and USER_TOKEN. expire rewrites a stored token's receivedAt to make it stale
 * without waiting.
 */
package tv.daldatro.mobile.b.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.LocalServer;
import tv.daldatro.mobile.b.rest.models.account.UserToken;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;

@RunWith(RobolectricTestRunner.class)
public class DaldatroOauthTest {

    AppServer server;
    /**
     * The same singleton is used by every test.
     */
    DaldatroOauth oauth = DaldatroOauth.getInstance();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Marks the stored token as received a day and a half ago, so it has expired. */
    void expire(String key) {
        // The key must already hold a token, so a token has to be fetched or a login made before
        // expire is called.
        String json = oauth.prefs().getString(key, null);
        UserToken token = RetrofitObservableInterfaces.gson.fromJson(json, UserToken.class);
        // 36 × 3600 × 1000 = 129,600,000 ms ago, which the tests rely on being past the token's
        // lifetime.
        token.receivedAt = System.currentTimeMillis() - 36 * 3600 * 1000L;
        // commit writes synchronously, so the next getToken reads the expired token.
        oauth.prefs().edit().putString(key, RetrofitObservableInterfaces.gson.toJson(token)).commit();
    }

    @Test
    public void clientTokenIsKeptUntilItExpires() {
        String first = oauth.getToken().blockingGet().getAccessToken();
        // A second call returns the stored token rather than asking the server again.
        assertEquals(first, oauth.getToken().blockingGet().getAccessToken());
        expire("CLIENT_TOKEN");
        // After expiry a new client token is fetched.
        assertNotEquals(first, oauth.getToken().blockingGet().getAccessToken());
        // A client token alone does not count as a login.
        assertFalse(oauth.IsUserLogged());
    }

    @Test
    public void loginKeepsUserTokenAndRefreshesItWhenExpired() {
        // A wrong password returns the error code invalid_grant and stores no user token.
        assertEquals("invalid_grant", oauth.Login("ana@example.org", "wrong").blockingGet().getCode());
        assertFalse(oauth.IsUserLogged());

        assertEquals("success", oauth.Login("ana@example.org", "ana-secret").blockingGet().getCode());
        assertTrue(oauth.IsUserLogged());
        // User info is available straight after a successful login.
        assertEquals("ana@example.org", oauth.getUserInfo().getEmail());
        String first = oauth.getToken().blockingGet().getAccessToken();
        expire("USER_TOKEN");
        // The expired user token is refreshed, which gives a new access token while the login
        // stays in place.
        String refreshed = oauth.getToken().blockingGet().getAccessToken();
        assertNotEquals(first, refreshed);
        assertTrue(oauth.IsUserLogged());
    }

    @Test
    public void loginEndsWhenTheRefreshIsRefused() {
        oauth.Login("ana@example.org", "ana-secret").blockingGet();
        expire("USER_TOKEN");
        // The regex replaces the stored refresh token's word characters with "stale", a value the
        // server refuses.
        String json = oauth.prefs().getString("USER_TOKEN", null).replaceAll("\"refresh_token\":\"\\w+\"", "\"refresh_token\":\"stale\"");
        oauth.prefs().edit().putString("USER_TOKEN", json).commit();

        // The refused refresh ends the login and clears the user info; the token returned carries
        // no user name.
        UserToken token = oauth.getToken().blockingGet();
        assertFalse(oauth.IsUserLogged());
        assertEquals(null, oauth.getUserInfo());
        assertEquals(null, token.getUserName());
    }

    @Test
    public void loginOutlivesARefreshThatCannotReachTheServer() {
        oauth.Login("ana@example.org", "ana-secret").blockingGet();
        expire("USER_TOKEN");
        // With the server stopped, the refresh cannot complete: getToken yields null, yet the
        // stored login is kept.
        server.stop();
        assertEquals(null, oauth.getToken().blockingGet());
        assertTrue(oauth.IsUserLogged());
    }
}
