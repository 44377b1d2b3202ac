/*
 * Starts the local app server and a fresh ad server for a test, writes their addresses into the
 * app's saved server settings, and registers RoboSpice's service so that screens binding it can
 * send requests. The static adServer spans tests: each start() stops the one before, so start()
 * belongs at the top of every test's setup. adPage searches a view tree depth-first for the first
 * web view that was loaded with data. idleUntil runs the main looper in 50 ms steps until a
 * condition holds, which is how tests wait for background requests to finish.
 */
package tv.daldatro.mobile.b;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.adserver.AdServer;
import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.rest.DaldatroRetrofitSpiceService;

/**
 * Test helper: starts the server stand-in and the ad server stand-in, points the app's server
 * settings at them, and hands RoboSpice its service when an activity binds it (Robolectric binds
 * no service by itself).
 */
public final class LocalServer {

    /** The ad server stand-in of the last start(); the next start() stops it. */
    public static AdServer adServer;

    /**
     * Returns the app server, which the caller owns and stops in its teardown. The ad server
     * instead stays up until the next start() stops it.
     */
    public static AppServer start() throws Exception {
        AppServer server = AppServer.start();
        LocalSharedPrefsManager.storeServerSetting(server.baseUrl());
        // The path is appended with no separator, so baseUrl() has to end with a slash.
        // MovieTest's expected shop address relies on the same thing.
        LocalSharedPrefsManager.storeLegacyServerSetting(server.baseUrl() + "app/android.asmx");
        // Stopping the previous ad server keeps only one running; on the first start() there is
        // none to stop.
        if (adServer != null)
            adServer.stop();
        adServer = new AdServer();
        LocalSharedPrefsManager.storeAdServerSetting(adServer.url());
        Instance.resetAdserver(); // the ad networks come from this test's server, not an earlier one's
        DaldatroRetrofitSpiceService service = Robolectric.setupService(DaldatroRetrofitSpiceService.class);
        // The service's binder is registered under the service's component name, so a bindService
        // from any activity receives this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DaldatroRetrofitSpiceService.class), service.onBind(null));
        return server;
    }

    /** The page that the first web view under v loaded (an ad of the app's own SDK), or null. */
    public static String adPage(View v) {
        // A web view counts only once loadDataWithBaseURL was called on it. Otherwise the search
        // carries on into its children, since WebView is itself a ViewGroup.
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null)
            return shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
        // The instanceof test in the condition ends the loop at once for a plain view, so a leaf
        // with no loaded page returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String page = adPage(((ViewGroup) v).getChildAt(i));
            if (page != null)
                return page;
        }
        return null;
    }

    /**
     * Runs the main looper until done holds; work on other threads posts its results there.
     * Gives up after a minute, which a loaded machine may need.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 1200 rounds with a 50 ms sleep make up the one-minute limit. The condition is checked
        // before each round, so one that already holds costs no sleep.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs the callbacks posted during the final sleep, so a result that arrives
        // right at the end still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean())
            throw new AssertionError("timed out");
    }
}
