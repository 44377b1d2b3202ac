/*
 * Base class of every ad test. Before each test it starts a new server, sets the SDK's static
 * server address and sets up a plain host activity. After each test it waits out the SDK's open
 * requests and stops the server. All work runs on Robolectric's main looper, so waiting means
 * idling that looper in a loop. The fields server, host and activity are valid only between those
 * two steps.
 */
package com.alviro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import stubs.adserver.AdServer;

/**
 * Runs the SDK against the ad server stand-in, with the SDK pointed at it. Robolectric's web view
 * runs no JavaScript; LoadingWebView makes its pages finish loading, as a real one would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdServerTest.LoadingWebView.class)
public abstract class AdServerTest {

    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // Reports a successful page load to the web view's client on every
            // loadDataWithBaseURL, then lets the shadow record the data that pageOf reads back.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** Records listener calls by name, e.g. "load", "present", "leave". */
    static class Events implements AdListener {
        /**
         * Kept in call order with repeats, so tests can compare whole sequences.
         */
        final List<String> names = new ArrayList<String>();

        public void onAdClick(Ad ad) { names.add("click"); }
        public void onAdDismissScreen(Ad ad) { names.add("dismiss"); }
        public void onAdFailedToLoad(Ad ad) { names.add("fail"); }
        public void onAdLeaveApplication(Ad ad) { names.add("leave"); }
        public void onAdLoad(Ad ad) { names.add("load"); }
        public void onAdPresentScreen(Ad ad) { names.add("present"); }
    }

    AdServer server;
    ActivityController<Activity> host;
    Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new AdServer();
        // This field is static, so it has to be set before the SDK's first request, and it keeps
        // this server until the next test sets it again.
        SDK.AD_SERVER_URL = server.url();
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
    }

    @After
    public void stopServer() throws Exception {
        // Waiting first keeps any request from still being open against a stopped server.
        awaitRequests();
        server.stop();
    }

    /**
     * Runs the main looper until the SDK's requests came back, tracking hits too (they tell no
     * listener), so that none reaches the next test; the app's tests call it for the ads of their screens.
     */
    public static void awaitRequests() throws Exception {
        // The SDK's map of running requests is private, so it is read by reflection; an empty map
        // means every answer was handled.
        Field tasks = HTTPRequestCenter.class.getDeclaredField("requestsTasks");
        tasks.setAccessible(true);
        // With no SDK instance yet, there are no requests to wait for.
        if (SDK.getInstance() != null)
            await(((Map<?, ?>) tasks.get(SDK.getInstance().getRequestCenter()))::isEmpty);
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000; // a loaded machine may need a minute
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still passes; the short sleep gives the server threads time to answer.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    void awaitHit(String path) throws InterruptedException {
        await(() -> server.hits.contains(path));
    }

    /** Starts the ad activity that the SDK asked for last. */
    ActivityController<AdActivity> startAdActivity(int command) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A default of -1 makes an intent without the command extra fail here;
        // getNextStartedActivity also removes that intent, so the next call sees the next start.
        assertEquals(command, intent.getIntExtra(AdActivity.INTENT_EXTRA_COMMAND_ID, -1));
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }
}
