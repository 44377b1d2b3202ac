/*
 * Starts playback of a downloaded trailer on tap, passing its stored file name, clip id and name
 * to VideoPlayerController.startVideo.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

class PlayDownloadedClickListener implements View.OnClickListener {
	
	/**
	 * Fixed at construction, so each listener always plays the trailer it was built for.
	 */
	private final Daldatro_downloaded_trailer CDT;
	
	final  VideoPlayerController controller;
	
	
	PlayDownloadedClickListener(VideoPlayerController controller,Daldatro_downloaded_trailer CDT){
    	this.controller=controller;
    	this.CDT=CDT;
	}
	
	@Override
    public void onClick(View v){
		// Plays the saved file from local storage rather than a streaming address.
		controller.startVideo(this.CDT.filename,this.CDT.id_clip, this.CDT.name);
    }

};
