/*
 * Handles the cancel button of a remove-download confirmation by closing the dialog, leaving every
 * download untouched.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class RemoveDownloadCancelListener implements DialogInterface.OnClickListener {
	
	private final AlertDialog alert;
	final RemoveDownloadClickListener parent;
	
	RemoveDownloadCancelListener(RemoveDownloadClickListener parent, AlertDialog ad){
		this.parent=parent;
		this.alert=ad;
	}
	
   @Override
   public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog stored at construction, not the dialog passed in.
        alert.dismiss();
   }

};
