/*
 * Download button of a clip row. It reads the saved video quality for the current network type,
 * then either opens the quality chooser or downloads the clip's address for that quality at once.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.webservice.objects.Daldatro_clip;

class DownloadClipClickListener implements View.OnClickListener {
	
	/**
	 * The clip this row belongs to; every click on the row builds its address from it.
	 */
	private final Daldatro_clip CC;
	
	
	final  VideoPlayerController controller;
	
	
	DownloadClipClickListener(VideoPlayerController controller,Daldatro_clip CC){
		this.controller=controller;
		this.CC=CC;
	}
	
	
	@Override
    public void onClick(View v){
    	
    	// The preference is read again on every click, so a quality saved from the dialog applies
    	// at once.
    	controller.videoQuality = Instance.getInstance().getVideoQuality();
    	// "ask" and an empty value both open the chooser; the flag passed differs between them.
    	if(controller.videoQuality.equals("ask")){
    		controller.showVideoQualityDialog(CC,"download",true);
    	}
    	else if(controller.videoQuality.equals("")){
    		controller.showVideoQualityDialog(CC,"download",false);
    	}
    	else{
	    	// Any other value is used directly as the quality key for the clip address.
	    	String url 	= CC.url(controller.videoQuality);
	    	
	    	// Example: with "hd" saved for Wi-Fi, a click on Wi-Fi calls CC.url("hd") and
	    	// downloads that address without asking.
	    	controller.downloadVideo(url,CC);
    	}
    	
    }

};
