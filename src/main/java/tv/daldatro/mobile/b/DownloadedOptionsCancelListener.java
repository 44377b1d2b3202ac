/*
 * Cancel button of the downloaded-trailer options dialog; it dismisses the dialog given at
 * construction and leaves the download as it is.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DownloadedOptionsCancelListener implements DialogInterface.OnClickListener {
	
	private final AlertDialog ad;
	
	
	final  VideoPlayerController controller;
	
	
	DownloadedOptionsCancelListener(VideoPlayerController controller,AlertDialog ad){
    	this.controller=controller;
    	this.ad=ad;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
          // Only closes the dialog.
          ad.dismiss();
    }

};
