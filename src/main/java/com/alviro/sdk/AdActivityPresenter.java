package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

class AdActivityPresenter {

    AdActivityPresenter$Listener listener;
    BroadcastReceiver broadcastReceiver;
    int screenDepth;
    boolean showing;
    private IntentFilter broadcastReceiverIntentFilter;
    private Context context;

    public AdActivityPresenter(Context context) {
        this.context = context;
        broadcastReceiver = createBroadcastReceiver();
        broadcastReceiverIntentFilter = createBroadcastReceiverIntentFilter();
    }

    private BroadcastReceiver createBroadcastReceiver() {
        return new AdActivityPresenter$1(this);
    }

    private IntentFilter createBroadcastReceiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AdActivity.ACTION_NOTIFICATION);
        return intentFilter;
    }

    /**
     * The token is this presenter's hash code. show, close and the receiver must all use this same
     * value, because broadcasts with any other token are ignored.
     */
    final int getCommunicationToken() {
        return this.hashCode();
    }

    /**
     * Asks the ad activity started for this token to finish. Only a command that registered for
     * ACTION_CLOSE with a matching token reacts.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction(AdActivityShowAdCreativeView.ACTION_CLOSE);
        intent.putExtra(AdActivity.ACTION_EXTRA_COMMUNICATION_TOKEN, getCommunicationToken());
        context.sendBroadcast(intent);
    }

    public AdActivityPresenter$Listener getListener() {
        return this.listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setListener(AdActivityPresenter$Listener listener) {
        this.listener = listener;
    }

    /**
     * The receiver is registered before the activity starts so that no notification is missed. It
     * is unregistered only when screenDepth drops back to zero.
     */
    public void show(int commandId, Bundle argumentBundle, AdCreativeView$Listener$Reason reason) {
        showing = true;

        context.registerReceiver(broadcastReceiver, broadcastReceiverIntentFilter);

        Intent intent = new Intent(context, AdActivity.class);
        // The bundle's extras are put first, so the command id, token and reason added after it
        // replace any keys of the same name.
        intent.putExtras(argumentBundle);
        intent.putExtra(AdActivity.INTENT_EXTRA_COMMAND_ID, commandId);
        intent.putExtra(AdActivity.INTENT_EXTRA_COMMUNICATION_TOKEN, getCommunicationToken());
        intent.putExtra(AdActivity.INTENT_EXTRA_REASON, reason.toString());
        Utils.startActivity(context, intent);
    }
}
