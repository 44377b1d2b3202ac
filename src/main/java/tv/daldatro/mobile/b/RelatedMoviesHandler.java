/*
 * Handler bound to the looper of the thread that creates it: any message, whatever its code, makes
 * the controller fill the related movies section and then hide the header progress.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;

class RelatedMoviesHandler extends Handler {
	
	final  VideoPlayerController controller;
	
	RelatedMoviesHandler(VideoPlayerController controller){
		super();
		this.controller=controller;
	}
	
	@Override
    public void handleMessage(Message msg) {
		controller.load_related();
		controller.hideHeaderProgress();
    }
	
}
