package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes notifications from the ad activity to the presenter's listener. Notifications carrying
 * another presenter's token are dropped.
 */
class AdActivityPresenter$1 extends BroadcastReceiver {

    final AdActivityPresenter presenter;
    
    AdActivityPresenter$1(AdActivityPresenter presenter) {
    	this.presenter = presenter;
    }

    public void onReceive(Context context, Intent intent) {
        // A missing token reads as -1, which matches only if the hash code is also -1.
        int token = intent.getIntExtra(AdActivity.ACTION_EXTRA_COMMUNICATION_TOKEN, -1);

        if (token != presenter.getCommunicationToken()) {
            return;
        }

        String notificationName = intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_NAME);

        // The notification name must be present, since it is compared by calling equals on it.
        if (notificationName.equals("PresentScreen")) {
            if (presenter.listener != null) {
                // The parameter must be the exact name of a Reason constant, or valueOf throws.
                AdCreativeView$Listener$Reason reason = AdCreativeView$Listener$Reason.valueOf(
                        intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
                presenter.listener.onPresentScreen(presenter, reason);
            }

            // screenDepth counts presented screens not yet dismissed. It is counted even when
            // there is no listener.
            ++presenter.screenDepth;
        } else if (notificationName.equals("RefreshScreen")) {
            if (presenter.listener != null) {
                AdCreativeView$Listener$Reason reason = AdCreativeView$Listener$Reason.valueOf(
                        intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
                presenter.listener.onRefreshScreen(presenter, reason);
            }
        } else if (notificationName.equals("DismissScreen")) {
            --presenter.screenDepth;

            // Once the last screen is dismissed the receiver is unregistered and showing is
            // cleared before the listener runs. isShowing is therefore already false inside
            // onDismissScreen.
            if (presenter.screenDepth == 0) {
                context.unregisterReceiver(presenter.broadcastReceiver);
                presenter.showing = false;
            }

            if (presenter.listener != null) {
                AdCreativeView$Listener$Reason reason = AdCreativeView$Listener$Reason.valueOf(
                        intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
                presenter.listener.onDismissScreen(presenter, reason);
            }
        } else if (notificationName.equals("LeaveApplication")) {
            if (presenter.listener != null) {
                AdCreativeView$Listener$Reason reason = AdCreativeView$Listener$Reason.valueOf(
                        intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
                presenter.listener.onLeaveApplication(presenter, reason);
            }
        } else {
            // Any other name, including "RequestClose", is passed through with its raw parameter,
            // which may be null.
            if (presenter.listener != null) {
            presenter.listener.onCustomNotification(presenter, notificationName,
                    intent.getStringExtra(AdActivity.ACTION_NOTIFICATION_PARAMETER));
            }
        }
    }
}
