/*
 * Plays a clip when its view is tapped. It chooses the stream from the saved video quality
 * setting, or has the VideoPlayerController show a quality dialog when no quality is fixed.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.webservice.objects.Daldatro_clip;

class PlayClipClickListener implements View.OnClickListener {
	
	private final Daldatro_clip CC;
	
	private final int id_clip;
	
	
	final  VideoPlayerController controller;
	
	
	PlayClipClickListener(VideoPlayerController controller, Daldatro_clip CC,int id_clip){
		this.controller=controller;
		this.CC=CC;
		this.id_clip=id_clip;
	}
	
	
	@Override
    public void onClick(View v){
    	// Same quality rules as for downloads, but the chosen address is played instead of saved.
    	controller.videoQuality = Instance.getInstance().getVideoQuality();
    	// Both "ask" and the empty setting open the dialog; they differ only in the third
    	// argument, which is true for "ask".
    	if(controller.videoQuality.equals("ask")){
    		controller.showVideoQualityDialog(CC,"play",true);
    	}
    	else if(controller.videoQuality.equals("")){
    		controller.showVideoQualityDialog(CC,"play",false);
    	}
    	else{
	    	// Any other setting is taken as a quality key: the stream address comes from CC.url
	    	// for that value and plays under the clip's id and name.
	    	String url = CC.url(controller.videoQuality);
	    	controller.startVideo(url,this.id_clip, CC.name);
    	}
    }
    
};
