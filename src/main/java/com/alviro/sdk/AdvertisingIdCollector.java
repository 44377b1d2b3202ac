/*
 * Fetches the Play services advertising id on a background thread and keeps the last result for
 * readers. collect starts at most one worker at a time; the worker hands the id and limit-tracking
 * flag back through the Handler, whose callback stores them and clears thread, so these fields are
 * written on the handler's thread. Both getters return null until a fetch succeeds.
 */
package com.alviro.sdk;

import android.content.Context;
import android.os.Handler;

class AdvertisingIdCollector {
    public static boolean SUPPORTED;

    static {
        boolean supported;

        try {
            // SUPPORTED is set once at class load by looking the client class up by name; when it
            // is absent, collect does nothing.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            supported = true;
        } catch (ClassNotFoundException e) {
            supported = false;
        }

        SUPPORTED = supported;
    }

    public static void assertGooglePlayServicesLibAttached() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Google Play services sdk is missing. Please setup it up for your project.", e);
        }
    }

    public Handler handler;
    public Thread thread;
    public String advertisingId;
    public Boolean limitAdTracking;

    public AdvertisingIdCollector() {
        // The Handler binds to the constructing thread's Looper, so the collector must be created
        // on a thread that has one, and results are stored on that thread.
        handler = new Handler(createCallback());
    }

    private Runnable createCollectAdvertisingIdAction(Context context) {
        return new AdvertisingIdCollectorTask(this, context);
    }

    public void collect(Context context) {
        if (SUPPORTED) {

            // A non-null thread means a collection is in flight; a second call does not start
            // another. thread is cleared when the collection ends, with a result or a failure.
            if (thread == null) {
                thread = new Thread(createCollectAdvertisingIdAction(context));
                thread.start();
            }
        }
    }

    public Handler.Callback createCallback() {
        return new AdvertisingIdCollectorCallback(this);
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public Boolean getLimitAdTracking() {
        return limitAdTracking;
    }
}
