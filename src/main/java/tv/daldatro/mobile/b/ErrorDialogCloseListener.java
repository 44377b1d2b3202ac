/*
 * Close button of the short playback error alert. The alert is dismissed before the activity
 * finishes, so the dialog does not outlive the window it belongs to.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ErrorDialogCloseListener implements DialogInterface.OnClickListener {
	
	private final AlertDialog ad;
	
	
	final  VideoPlayerController controller;
	
	
	ErrorDialogCloseListener(VideoPlayerController controller,AlertDialog ad){
    	this.controller=controller;
    	this.ad=ad;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
          ad.dismiss();
          // Closes the dialog and leaves the player screen.
          controller.finish();
    }

};
