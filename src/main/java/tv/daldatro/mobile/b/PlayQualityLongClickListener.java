/*
 * Long-press handler for a clip's play control: it passes the clip to the controller's quality
 * chooser in play mode and returns the controller's answer as the long-click result.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.webservice.objects.Daldatro_clip;

class PlayQualityLongClickListener implements View.OnLongClickListener {
	
	private final Daldatro_clip CC;
	
	
	final  VideoPlayerController controller;
	
	
	PlayQualityLongClickListener(VideoPlayerController controller, Daldatro_clip CC){
		this.controller=controller;
		this.CC=CC;
	}
	
	
	@Override
    public boolean onLongClick(View v){
    	
    	// A long press always opens the chooser, whatever quality has been saved.
    	return controller.showVideoQualityDialog(CC,"play",false);
    	
    }

};
