/*
 * Routes favourite-cinema change notices through the process-local LocalBroadcastManager, so they
 * stay inside the app. Registration, removal and sending all use the same action string, and a
 * sent HashMap travels as a serializable extra that receivers read back under the payload key.
 */
package tv.daldatro.mobile.b.managerservices;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;

public class DaldatroBroadcastManager {

    public static void registerToFavouritesUpdate(Activity activity, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(activity).registerReceiver( receiver,
                                                                      new IntentFilter("FAVORITES_UPDATED"));
    }

    public static void unregisterToFavouritesUpdate(Activity activity, BroadcastReceiver receiver) {
        // Drops the receiver from every filter it was registered with, so pass the same instance
        // that was given to registerToFavouritesUpdate.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    public static void sendFavouritesUpdateMessage(Context context, HashMap<String, Object> payload) {
        Intent intent = new Intent("FAVORITES_UPDATED");
        intent.putExtra( "BROADCAST_MESSAGES_PAYLOAD", payload);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
