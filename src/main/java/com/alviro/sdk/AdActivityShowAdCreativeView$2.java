package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the activity on a close broadcast that carries this command's token. Broadcasts for
 * other tokens, or with no token at all (read as -1), are ignored.
 */
class AdActivityShowAdCreativeView$2 extends BroadcastReceiver {

	final AdActivityShowAdCreativeView showAdCreativeView;

	AdActivityShowAdCreativeView$2(AdActivityShowAdCreativeView view) {
		this.showAdCreativeView = view;
	}

	public void onReceive(Context context, Intent intent) {
		int token = intent.getIntExtra(AdActivity.ACTION_EXTRA_COMMUNICATION_TOKEN, -1);

		if (token != showAdCreativeView.communicationToken) {
			return;
		}

		if (intent.getAction().equals(AdActivityShowAdCreativeView.ACTION_CLOSE)) {
			showAdCreativeView.activity.finish();
		}
	}
}
