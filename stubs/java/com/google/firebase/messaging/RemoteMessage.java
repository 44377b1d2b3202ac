/*
 * Stand-in for RemoteMessage of Firebase Cloud Messaging (firebase-messaging), which Maven serves
 * only in AndroidX versions that cannot sit beside the support library: one push, read from a
 * Bundle whose "from" is the sender and whose other string values are the data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only "from" is left out here; Firebase's getData also leaves out its reserved keys,
            // such as those starting with "google." or "gcm.".
            if (!"from".equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
