/*
 * Runs on the handler's thread once UrlFetchThread has stored the resolved address. It parses url
 * into uri, maps it through getIntent(Uri) and starts the result, ignoring the message code.
 */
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
		urlListener.uri = Uri.parse(urlListener.url);

		Intent newActivity = urlListener.getIntent(urlListener.uri);
		urlListener.startListenedActivity(newActivity);
	}
}
