/*
 * Worker run on the collector's background thread: it asks Play services for the advertising id
 * info, a blocking call, and sends the id and limit-tracking flag to the collector's handler as a
 * Pair message. On any of the three caught failures it logs and posts a reset of the collector's
 * thread field instead. Either way thread ends up cleared on the handler's thread, and a failure
 * leaves the previous id and flag unchanged.
 */
package com.alviro.sdk;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

class AdvertisingIdCollectorTask implements Runnable {

    final AdvertisingIdCollector collector;

    final Context context;

    AdvertisingIdCollectorTask(AdvertisingIdCollector collector, Context context) {
        this.collector = collector;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String id = info.getId();
            boolean limitAdTracking = info.isLimitAdTrackingEnabled();
            Message message = collector.handler.obtainMessage();
            message.obj = new Pair<String, Boolean>(id, limitAdTracking);
            message.sendToTarget();
        } catch (IOException e) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Failed to collect advertising id.", e);
            }
            clearCollectorThread();
        } catch (GooglePlayServicesRepairableException e) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Failed to collect advertising id.", e);
            }
            clearCollectorThread();
        } catch (GooglePlayServicesNotAvailableException e) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Failed to collect advertising id.", e);
            }
            clearCollectorThread();
        }
    }

    /**
     * Posting rather than assigning here keeps the write to collector.thread on the handler's
     * thread; once it runs, a later collect may start a new fetch.
     */
    private void clearCollectorThread() {
        collector.handler.post(new Runnable() {
            @Override
            public void run() {
                collector.thread = null;
            }
        });
    }
}
