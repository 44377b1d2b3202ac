/*
 * Main-thread end of the clip-list fetch: any message received here refreshes the controller's
 * trailer rows and then hides its header progress.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;

class ClipListHandler extends Handler {
	
	final  VideoPlayerController controller;
	
	ClipListHandler(VideoPlayerController controller){
		super();
		this.controller=controller;
	}
	
	/**
	 * Posted once the clip list has been fetched; rebuilds the trailer rows before hiding the
	 * header progress.
	 */
	@Override
    public void handleMessage(Message msg) {
    	controller.load_trailers();
    	controller.hideHeaderProgress();
    }
	
}
