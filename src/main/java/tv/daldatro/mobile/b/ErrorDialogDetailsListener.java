/*
 * Details button of the short error alert. The short alert is dismissed first, so only one error
 * dialog is on screen when the controller shows the extended one.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ErrorDialogDetailsListener implements DialogInterface.OnClickListener {
	
	private final AlertDialog ad;
	
	
	final  VideoPlayerController controller;
	
	
	ErrorDialogDetailsListener(VideoPlayerController controller,AlertDialog ad){
    	this.controller=controller;
    	this.ad=ad;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
          ad.dismiss();
          // Replaces the short error alert with the extended one.
          controller.displayAlertErrorExtended();
    }

};
