/*
 * Item handler of the options dialog for a downloaded trailer. It plays the stored file or asks
 * the controller to delete the clip, then closes the dialog it was given.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

class DownloadedOptionItemClickListener implements AdapterView.OnItemClickListener {
	
	private final Daldatro_downloaded_trailer CDT;
	private final AlertDialog ad;
	
	final  VideoPlayerController controller;
	
	DownloadedOptionItemClickListener(VideoPlayerController controller, Daldatro_downloaded_trailer CDT,AlertDialog ad){
		this.controller=controller;
		this.CDT=CDT;
		this.ad=ad;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id){
		// Row 0 plays the saved file; any other row deletes it.
		if(position==0){
			// Plays from the local file path, passing the clip id and title along to the player.
			controller.startVideo(this.CDT.filename,CDT.id_clip, CDT.name);
		}
		else{
			 controller.deleteVideo(this.CDT.id_clip);
		}
		// The dialog is closed whichever row was chosen.
		this.ad.dismiss();
	}
};
