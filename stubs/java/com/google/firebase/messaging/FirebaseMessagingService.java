/*
 * Stand-in for FirebaseMessagingService of Firebase Cloud Messaging (firebase-messaging), which
 * Maven serves only in AndroidX versions that cannot sit beside the support library. It is the push
 * service's end in the app: each intent that starts the service carries one push, whose extras
 * become the RemoteMessage handed to onMessageReceived; the ACTION_NEW_TOKEN intent hands the
 * instance id's token to onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(FirebaseInstanceId.getInstance().getToken());
            } else if (intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
