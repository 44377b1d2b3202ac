/*
 * Handler callback on the collector's handler thread: it stores the id and limit-tracking pair the
 * worker sent and clears the collector's thread, so a later collect can start again.
 */
package com.alviro.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

class AdvertisingIdCollectorCallback implements Handler.Callback {

    final AdvertisingIdCollector collector;

    AdvertisingIdCollectorCallback(AdvertisingIdCollector collector) {
        this.collector = collector;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message message) {
        collector.thread = null;
        Pair<String, Boolean> result = (Pair<String, Boolean>) message.obj;
        collector.advertisingId = result.first;
        collector.limitAdTracking = result.second;
        return false;
    }
}
