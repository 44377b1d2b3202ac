/*
 * Error callback for the video player: it resets the failed player, records the error and the clip
 * address as tracking variables, then closes the loading dialog and shows the controller's error
 * alert.
 */
package tv.daldatro.mobile.b;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	
	private final String url_video;
	
	final  VideoPlayerController controller;
	
	PlayerErrorListener(VideoPlayerController controller, String url_video){
		super();
		this.controller=controller;
		this.url_video=url_video;
	}
	
	@Override
	public boolean onError(MediaPlayer mp,int what, int extra){
        // Resetting returns the player to its idle state so a later clip can be loaded on it.
        if(mp!=null)
            mp.reset();
        
        //Tracking
        try{
	        // Both codes share one value as "what,extra", e.g. what 1 and extra -1004 give
	        // "1,-1004"; a tracking failure is caught, so the dialog steps still run.
	        controller.trackCustomVar(1, "video_error_code", String.valueOf(what)+","+String.valueOf(extra), 3);
			controller.trackCustomVar(2, "video_error_url", this.url_video, 3);
	        controller.trackDispatch();
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        
        controller.hideProgressDialog();
        
        controller.displayAlertError();
        
        // Returning true marks the error as handled, so the completion listener is not called
        // afterwards.
        return true;
	}
}
