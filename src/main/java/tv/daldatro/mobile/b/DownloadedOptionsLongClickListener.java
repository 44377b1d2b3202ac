/*
 * Long-press handler that passes its stored downloaded trailer to the controller's
 * showTrailerDialog. The trailer is fixed when the handler is built, so each row needs its own
 * instance.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

class DownloadedOptionsLongClickListener implements View.OnLongClickListener {
	
	private final Daldatro_downloaded_trailer CDT;
	
	final  VideoPlayerController controller;
	
	
	DownloadedOptionsLongClickListener(VideoPlayerController controller,Daldatro_downloaded_trailer CDT){
    	this.controller=controller;
    	this.CDT=CDT;
	}
	
	 @Override
	 public boolean onLongClick(View v){
		 // Returning true consumes the long press so no ordinary click fires after it.
		 controller.showTrailerDialog(this.CDT);
		 return true;
	}

};
