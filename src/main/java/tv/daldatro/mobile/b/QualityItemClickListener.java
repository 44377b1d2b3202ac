/*
 * Row handler for the quality chooser list: the tapped row picks one of the clip's addresses, may
 * save its size as the preferred quality, then plays or downloads that address according to the
 * mode and closes the dialog.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import tv.daldatro.mobile.b.webservice.objects.Daldatro_clip;

class QualityItemClickListener implements AdapterView.OnItemClickListener {
	
	private final Daldatro_clip CC;
	/**
	 * The remember-choice box of the same dialog, read when a row is tapped.
	 */
	private final CheckBox chk;
	/**
	 * Key under which the chosen size is saved, one value per connection type.
	 */
	private final String connection;
	private final String mode;
	private final AlertDialog ad;
	
	final  VideoPlayerController controller;
	
	
	QualityItemClickListener(VideoPlayerController controller, CheckBox chk,String connection,Daldatro_clip CC,String mode,AlertDialog ad){
    	this.controller=controller;
    	this.chk=chk;
    	this.connection=connection;
    	this.CC=CC;
    	this.mode=mode;
    	this.ad=ad;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v,int position, long id) {
		// When the box is ticked, the chosen size becomes the saved quality for this connection
		// type, so later taps skip the chooser.
		if(chk.isChecked()){
			Instance.getInstance().setVideoQuality(connection,CC.urls[position].size);
		}
		
		// The mode is compared ignoring case; a value other than play or download only closes the
		// dialog.
		if(mode.equalsIgnoreCase("play")){
			// Position indexes the clip address array, so list rows must follow the order of that
			// array.
			String url 	= CC.urls[position].url;
	    	controller.startVideo(url,CC.id_clip, CC.name);
		}
		else if(mode.equalsIgnoreCase("download")){
	    	String url 	= CC.urls[position].url;
			controller.downloadVideo(url,CC);
		}
		// Reached on every path, including an unknown mode.
		ad.dismiss();
	}
};
