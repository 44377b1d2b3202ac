/*
 * Keeps two OAuth tokens as JSON in the preferences, under CLIENT_TOKEN and USER_TOKEN; the
 * presence of USER_TOKEN is what marks a user as logged in. getToken picks the stored token and,
 * through the synchronized currentToken, refreshes it when it has expired or falls back to a
 * client-credentials token. The login and account calls run inside Maybe.fromCallable, so nothing
 * is sent until subscription. logged stores the user token and then fetches the profile, while
 * answered only reports the outcome. Both turn an HTTP refusal into a LoginResult through refused,
 * and any other failure errors the Maybe.
 */
package tv.daldatro.mobile.b.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Maybe;
import retrofit2.HttpException;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.rest.models.account.UserInfo;
import tv.daldatro.mobile.b.rest.models.account.UserToken;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfacesDefaults;

/**
 * The OAuth session: a client token for every call, or the user's token once logged in, each
 * refreshed when it expires. Tokens are kept in "localUserPrefs".
 */
public class DaldatroOauth {

    static final String CLIENT_ID = "android";
    static final String CLIENT_SECRET = "android";

    private static DaldatroOauth instance;

    /**
     * A lazy singleton; synchronized so that two threads can't create two instances.
     */
    public static synchronized DaldatroOauth getInstance() {
        if (instance == null)
            instance = new DaldatroOauth();
        return instance;
    }

    SharedPreferences prefs() {
        return Instance.getInstance().getSharedPreferences("localUserPrefs", Context.MODE_PRIVATE);
    }

    UserToken loadToken(String key) {
        // A missing key gives a null string, which Gson reads as a null token.
        return RetrofitObservableInterfaces.gson.fromJson(prefs().getString(key, null), UserToken.class);
    }

    void storeToken(String key, UserToken token) {
        // The time of storing is stamped onto the token and written into its JSON.
        token.receivedAt = System.currentTimeMillis();
        prefs().edit().putString(key, RetrofitObservableInterfaces.gson.toJson(token)).apply();
    }

    RetrofitObservableInterfaces.ClientTokenInterface tokenInterface() {
        // Token requests use the adapter without a token, while account() uses the default
        // adapter.
        return RetrofitObservableInterfacesDefaults.getRetrofitNoTokenAdapter().create(RetrofitObservableInterfaces.ClientTokenInterface.class);
    }

    public boolean IsUserLogged() {
        // Only the presence of the key counts, so an expired user token still reads as logged in
        // until currentToken deals with it.
        return prefs().contains("USER_TOKEN");
    }

    public void Logout() {
        // Only the user token is removed; the client token stays for later calls.
        prefs().edit().remove("USER_TOKEN").apply();
        LocalSharedPrefsManager.storeUserInfo(null);
    }

    public UserInfo getUserInfo() {
        return LocalSharedPrefsManager.loadUserInfo();
    }

    /**
     * The token to send: the user's, else the client's. An expired one is refreshed; a user token
     * whose refresh the server refuses ends the login, and a new client token is asked for. Empty
     * when the server gives none, or when the refresh cannot reach it.
     */
    public Maybe<UserToken> getToken() {
        // Deferred: currentToken runs on the subscribing thread and blocks it during any network
        // call, and a null result completes the Maybe empty.
        return Maybe.fromCallable(this::currentToken);
    }

    /**
     * Synchronized, so parallel callers wait while one of them refreshes, then read the token it
     * stored; the lock is held through the blocking calls.
     */
    synchronized UserToken currentToken() {
        boolean user = IsUserLogged();
        UserToken token = loadToken(user ? "USER_TOKEN" : "CLIENT_TOKEN");
        if (token != null && !token.isExpired())
            return token;
        UserToken fresh = null;
        // refused stays true after an HTTP error or when no refresh was tried. It turns false only
        // for a failure without an answer from the server, such as no network.
        boolean refused = true;
        try {
            // A token without a refresh token isn't refreshed; for a user this counts as refused
            // and leads to logout.
            if (token != null && token.getRefreshToken() != null)
                fresh = tokenInterface().getRefreshedToken(token.getRefreshToken(), "refresh_token", CLIENT_ID, CLIENT_SECRET).blockingGet();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            refused = false;
        }
        // Traces: when a user token has expired and the refresh is answered with 401, the user is
        // logged out and a client token is fetched and stored as CLIENT_TOKEN. When the refresh
        // fails without an answer, the result is null, and the login and its old token are kept.
        if (fresh == null && user) {
            if (!refused)
                return null;
            Logout();
            user = false;
        }
        try {
            // This request is reached by a client whose refresh failed or wasn't possible, and by
            // a user who was just logged out.
            if (fresh == null)
                fresh = tokenInterface().getToken(CLIENT_ID, CLIENT_SECRET, "client_credentials").blockingGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key follows user after the fallback, so a client token is never stored as
        // USER_TOKEN.
        if (fresh != null)
            storeToken(user ? "USER_TOKEN" : "CLIENT_TOKEN", fresh);
        return fresh;
    }

    /**
     * Logs in with an account and its password.
     */
    public Maybe<LoginResult> Login(String username, String password) {
        // A password grant; the credentials are sent when the Maybe is subscribed, not when Login
        // is called.
        return Maybe.fromCallable(() -> logged(() -> tokenInterface()
                .getToken(username, password, "password", CLIENT_ID, CLIENT_SECRET).blockingGet()));
    }

    /**
     * Logs in with the token of an outside provider ("Google").
     */
    public Maybe<LoginResult> LoginExternal(String provider, String externalToken) {
        Map<String, String> query = new HashMap<>();
        query.put("provider", provider);
        query.put("externalaccesstoken", externalToken);
        // The provider and its token go as query parameters to an account call on the adapter
        // without a token, and the answer is kept as the user token.
        return Maybe.fromCallable(() -> logged(() -> RetrofitObservableInterfacesDefaults.getRetrofitNoTokenAdapter()
                .create(RetrofitObservableInterfaces.AccountInterface.class)
                .getLocalAccessToken(Instance.getInstance().settings_region, query).blockingGet()));
    }

    RetrofitObservableInterfaces.AccountInterface account() {
        return RetrofitObservableInterfacesDefaults.getRetrofitAdapter().create(RetrofitObservableInterfaces.AccountInterface.class);
    }

    /**
     * Registers an account; the server mails its password. gdpr: registration, marketing, third
     * parties, profiling.
     */
    public Maybe<LoginResult> Register(String email, String birthDate, String gender, String name, String surname, boolean[] gdpr) {
        // answered only reports the outcome and stores no token, so the user isn't logged in
        // afterwards. gdpr needs at least four entries, read at subscription; a shorter array
        // errors the Maybe.
        return Maybe.fromCallable(() -> answered(() -> account().registerFull(Instance.getInstance().settings_region,
                email, birthDate, gender, name, surname, gdpr[0], gdpr[1], gdpr[2], gdpr[3]).blockingGet()));
    }

    /**
     * Registers the account of an outside provider ("Google") and logs it in.
     */
    public Maybe<LoginResult> RegisterExternal(String email, String birthDate, String gender, String name, String surname, boolean[] gdpr,
                                               String provider, String externalToken) {
        // Unlike Register, this goes through logged, so a success stores the returned token and
        // then the profile.
        return Maybe.fromCallable(() -> logged(() -> account().registerFullExternal(Instance.getInstance().settings_region,
                email, birthDate, gender, name, surname, gdpr[0], gdpr[1], gdpr[2], gdpr[3], provider, externalToken).blockingGet()));
    }

    /**
     * Sends the logged user's consents (gdpr as in Register) and keeps the profile they give.
     */
    public Maybe<LoginResult> UpdateConsents(boolean[] gdpr) {
        return Maybe.fromCallable(() -> {
            LoginResult result = answered(() -> account().updateProfile(Instance.getInstance().settings_region,
                    gdpr[0], gdpr[1], gdpr[2], gdpr[3]).blockingGet());
            // The profile is fetched whether the consents were accepted or refused, and a failure
            // here errors the Maybe.
            LocalSharedPrefsManager.storeUserInfo(account().getUserInfo(Instance.getInstance().settings_region).blockingGet());
            return result;
        });
    }

    /**
     * Asks the server to mail a new password.
     */
    public Maybe<LoginResult> ForgottenPassword(String email) {
        return Maybe.fromCallable(() -> answered(() -> account().forgotPassword(Instance.getInstance().settings_region, email).blockingGet()));
    }

    LoginResult answered(java.util.concurrent.Callable<?> call) throws Exception {
        try {
            // The body of the answer is ignored; all that matters is whether an HttpException was
            // thrown. Any other exception propagates and errors the Maybe.
            call.call();
        } catch (HttpException e) {
            return refused(e);
        }
        LoginResult result = new LoginResult();
        result.error = "success";
        return result;
    }

    LoginResult refused(HttpException e) throws java.io.IOException {
        // The error body is read once and parsed as a LoginResult; an empty body gives null and a
        // new result.
        LoginResult refused = RetrofitObservableInterfaces.gson.fromJson(e.response().errorBody().string(), LoginResult.class);
        if (refused == null)
            refused = new LoginResult();
        if (refused.error == null)
            refused.error = String.valueOf(e.code());
        return refused;
    }

    /**
     * Keeps the token and the user's profile. A refusal comes back as its OAuth error and
     * description.
     */
    LoginResult logged(java.util.concurrent.Callable<UserToken> login) throws Exception {
        try {
            // The token is stored before the profile is fetched, so a failed profile call errors
            // the Maybe while the user is already logged in.
            storeToken("USER_TOKEN", login.call());
        } catch (HttpException e) {
            return refused(e);
        }
        LocalSharedPrefsManager.storeUserInfo(account().getUserInfo(Instance.getInstance().settings_region).blockingGet());
        LoginResult result = new LoginResult();
        result.error = "success";
        return result;
    }

    /**
     * Completes the profile with the name and surname that speedy tickets ask for
     * (TicketingManager), then keeps the profile the server now holds.
     */
    public Maybe<String> updateProfile(String name, String surname) {
        // Unlike the calls above, this isn't deferred: the request's Maybe is built at once, and
        // the profile fetch blocks whichever thread delivers the success.
        return account().updateProfile(Instance.getInstance().settings_region, name, surname, null, null)
                .doOnSuccess(response -> LocalSharedPrefsManager.storeUserInfo(account().getUserInfo(Instance.getInstance().settings_region).blockingGet()));
    }

    /**
     * Header values: printable ASCII only, as OkHttp wants.
     */
    public String getDevice() {
        // Every character outside the range from space to tilde is dropped, so an accented letter
        // in the model name simply vanishes.
        return (Build.MANUFACTURER + " " + Build.MODEL).replaceAll("[^\\x20-\\x7e]", "");
    }

    public String getAppVersion() {
        // Joins the version name and code with a dot; name 4.1 and code 52 give "4.1.52".
        return Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode();
    }

    public String getTimestamp() {
        // Unix time in whole seconds.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Gson fills the fields from the JSON keys of the same names; logged and answered set only
     * error.
     */
    public static class LoginResult {
        String error;
        String error_description;
        String message;

        /**
         * "success", or the server's error, e.g. "ExternalUserNotRegistered".
         */
        public String getCode() {
            return error;
        }

        public String getUserMessage() {
            // Prefers the OAuth description, then the message field, and gives null when the
            // server sent neither.
            return error_description != null ? error_description : message;
        }
    }
}
