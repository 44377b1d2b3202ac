/*
 * Handles the cancel button of a delete-download confirmation by closing the dialog, leaving every
 * download untouched.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DeleteDownloadCancelListener implements DialogInterface.OnClickListener {
	
	private final AlertDialog alert;
	final DeleteDownloadClickListener parent;
	
	DeleteDownloadCancelListener(DeleteDownloadClickListener parent, AlertDialog ad){
		this.parent=parent;
		this.alert=ad;
	}
	
   @Override
   public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog stored at construction, not the dialog passed in.
        alert.dismiss();
   }

};
