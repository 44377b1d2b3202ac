/*
 * Dialog button handler that dismisses the AlertDialog handed in at construction when pressed; the
 * controller reference is stored beside it, and pressing the button leaves it untouched.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DeleteTrailerCancelListener implements DialogInterface.OnClickListener {
	
	private final AlertDialog alert;
	
	final  VideoPlayerController controller;
	
	
	DeleteTrailerCancelListener(VideoPlayerController controller,AlertDialog ad){
		this.controller=controller;
		this.alert=ad;
	}
	
   @Override
   public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog.
        alert.dismiss();
   }

};
