package tv.daldatro.mobile.b;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class UrlListenerHandler extends Handler {
	final UrlListener urlListener;
	
	UrlListenerHandler(UrlListener urlListener) {
		this.urlListener = urlListener;
	}

	public void handleMessage(Message msg) {
		// what 1: the short link was not resolved, and a null uri opens the home screen
		urlListener.uri = msg.what == 0 ? Uri.parse(urlListener.url) : null;

		Intent newActivity = urlListener.getIntent(urlListener.uri);
		urlListener.startListenedActivity(newActivity);
	}
}
