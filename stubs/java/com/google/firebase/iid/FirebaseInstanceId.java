/*
 * Stand-in for FirebaseInstanceId of Firebase (firebase-iid), which Maven serves only in AndroidX
 * versions that cannot sit beside the support library: the push token of this app instance, made
 * at random once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /**
     * The token is never stored, so each new process gets a new one, while Firebase keeps the
     * token across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
