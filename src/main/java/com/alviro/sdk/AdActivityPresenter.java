/*
 * Launches an AdActivity command and relays the activity's broadcast notifications to a listener.
 * show registers a receiver for AdActivity.ACTION_NOTIFICATION, then starts AdActivity with the
 * command id, the reason and a communication token taken from this object's hash code, and the
 * receiver drops any broadcast whose token differs. Present and dismiss notifications keep a
 * screen depth count, and when that count returns to zero the receiver is unregistered and showing
 * is cleared. close sends the ACTION_CLOSE broadcast that AdActivityShowAdCreativeView listens for
 * under the same token.
 */
package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

class AdActivityPresenter {

    AdActivityPresenter.Listener listener;
    BroadcastReceiver broadcastReceiver;
    /**
     * Counts presented screens not yet dismissed; only the receiver changes it, and reaching zero
     * on a dismiss ends the showing state.
     */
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
        final AdActivityPresenter presenter = this;
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int token = intent.getIntExtra(AdActivity.ACTION_EXTRA_COMMUNICATION_TOKEN, -1);

                // Broadcasts from other presenters carry their own token, and one missing the
                // extra reads as -1, so both are ignored here.
                if (token != presenter.getCommunicationToken()) {
                    return;
                }

                String notificationName = intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_NAME);

                if (notificationName.equals("PresentScreen")) {
                    if (presenter.listener != null) {
                        // valueOf requires the parameter to be the exact name of a Reason
                        // constant; any other string throws IllegalArgumentException.
                        AdCreativeView.Listener.Reason reason = AdCreativeView.Listener.Reason.valueOf(
                                intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
                        presenter.listener.onPresentScreen(presenter, reason);
                    }

                    // The depth grows even with no listener set, so the dismiss count stays
                    // balanced.
                    ++presenter.screenDepth;
                } else if (notificationName.equals("RefreshScreen")) {
                    if (presenter.listener != null) {
                        AdCreativeView.Listener.Reason reason = AdCreativeView.Listener.Reason.valueOf(
                                intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
                        presenter.listener.onRefreshScreen(presenter, reason);
                    }
                } else if (notificationName.equals("DismissScreen")) {
                    --presenter.screenDepth;

                    // Example: Present, Present, Dismiss leaves depth 1 and the receiver
                    // registered; the next Dismiss brings it to 0, unregisters and clears showing
                    // before the listener is told, so onDismissScreen already sees isShowing
                    // return false.
                    if (presenter.screenDepth == 0) {
                        context.unregisterReceiver(presenter.broadcastReceiver);
                        presenter.showing = false;
                    }

                    if (presenter.listener != null) {
                        AdCreativeView.Listener.Reason reason = AdCreativeView.Listener.Reason.valueOf(
                                intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
                        presenter.listener.onDismissScreen(presenter, reason);
                    }
                } else if (notificationName.equals("LeaveApplication")) {
                    if (presenter.listener != null) {
                        AdCreativeView.Listener.Reason reason = AdCreativeView.Listener.Reason.valueOf(
                                intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
                        presenter.listener.onLeaveApplication(presenter, reason);
                    }
                } else {
                    // Any other name, such as the RequestClose used by
                    // AdActivityShowAdCreativeView, goes to onCustomNotification with its raw
                    // parameter.
                    if (presenter.listener != null) {
                    presenter.listener.onCustomNotification(presenter, notificationName,
                            intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
                    }
                }
            }
        };
    }

    private IntentFilter createBroadcastReceiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AdActivity.ACTION_NOTIFICATION);
        return intentFilter;
    }

    /**
     * The token is the hash code, so it stays fixed for this object's life and ties broadcasts in
     * both directions to this presenter.
     */
    final int getCommunicationToken() {
        return this.hashCode();
    }

    /**
     * Only asks the activity to close under this presenter's token; nothing here changes showing
     * or screenDepth, which follow only from received notifications.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction(AdActivityShowAdCreativeView.ACTION_CLOSE);
        intent.putExtra(AdActivity.ACTION_EXTRA_COMMUNICATION_TOKEN, getCommunicationToken());
        context.sendBroadcast(intent);
    }

    public AdActivityPresenter.Listener getListener() {
        return this.listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setListener(AdActivityPresenter.Listener listener) {
        this.listener = listener;
    }

    /**
     * The receiver is registered before the activity starts so its early notifications are caught;
     * the bundle is added first, so the command id, token and reason written after it replace any
     * same-named keys it holds.
     */
    public void show(int commandId, Bundle argumentBundle, AdCreativeView.Listener.Reason reason) {
        showing = true;

        context.registerReceiver(broadcastReceiver, broadcastReceiverIntentFilter);

        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtras(argumentBundle);
        intent.putExtra(AdActivity.INTENT_EXTRA_COMMAND_ID, commandId);
        intent.putExtra(AdActivity.INTENT_EXTRA_COMMUNICATION_TOKEN, getCommunicationToken());
        intent.putExtra(AdActivity.INTENT_EXTRA_REASON, reason.toString());
        Utils.startActivity(context, intent);
    }

    public interface Listener {
        public void onCustomNotification(AdActivityPresenter adActivityPresenter, String notificationName, String notificationParameter);

        /**
         * Callback that is called when the ad activity reports a dismissed screen.
         * @param adActivityPresenter The adActivityPresenter calling the callback.
         */
        public void onDismissScreen(AdActivityPresenter adActivityPresenter, AdCreativeView.Listener.Reason reason);


        /**
         * Callback that is called when the ad activity reports leaving the application.
         * @param adActivityPresenter The adActivityPresenter calling the callback.
         */
        public void onLeaveApplication(AdActivityPresenter adActivityPresenter, AdCreativeView.Listener.Reason reason);


        /**
         * Callback that is called when the ad activity reports a presented screen.
         * @param adActivityPresenter The adActivityPresenter calling the callback.
         */
        public void onPresentScreen(AdActivityPresenter adActivityPresenter, AdCreativeView.Listener.Reason reason);


        /**
         * Callback that is called when the ad activity reports a refreshed screen.
         * @param adActivityPresenter The adActivityPresenter calling the callback.
         */
        public void onRefreshScreen(AdActivityPresenter adActivityPresenter, AdCreativeView.Listener.Reason reason);
    }
}
