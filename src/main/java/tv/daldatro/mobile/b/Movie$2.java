/*
 * Handler that runs on its thread's Looper, typically after a background load. It shows the shop
 * section, hides the header spinner and clears the loading flag.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;

class Movie$2 extends Handler {

	final Movie this$0;
	
	Movie$2(Movie movie) {
		this.this$0 = movie;
		
		
	}

	/**
	 * The message contents are ignored; any message triggers the same update.
	 */
	public void handleMessage(Message message) {
		this.this$0.show_shop();
		this.this$0.hideHeaderProgress();
		this.this$0.loading = false;
	}
}
