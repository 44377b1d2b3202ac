/*
 * Handler that loads the gallery section, hides the header spinner and clears the loading flag
 * whenever it gets any message.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;

class Movie$3 extends Handler {

	final Movie this$0;
	
	Movie$3(Movie movie) {
		this.this$0 = movie;
	}

	public void handleMessage(Message message) {
		this.this$0.load_gallery();
		this.this$0.hideHeaderProgress();
		this.this$0.loading = false;
	}
}
