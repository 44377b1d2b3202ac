package com.alviro.sdk;

import android.app.Activity;

/**
 * Hider for URL-loaded views. Instead of hiding, it sends "RequestClose" with a null parameter so
 * the presenter's listener can close the ad.
 */
class AdActivityShowAdCreativeView$1 extends AdCreativeViewHider {

	final AdActivity activity;
	final int communicationToken;
	final AdActivityShowAdCreativeView  showAdCreativeView;

	AdActivityShowAdCreativeView$1(AdActivityShowAdCreativeView view, Activity activity, AdActivity adActivity, int communicationToken) {
		super(activity);
		this.showAdCreativeView = view;
		this.activity = adActivity;
		this.communicationToken = communicationToken;
	}

	public void hide() {
		activity.notifyReceiver(communicationToken, AdActivityShowAdCreativeView.NOTIFICATION_REQUEST_CLOSE, null);
	}
}
