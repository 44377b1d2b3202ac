/*
 * Closes a dialog when one of its buttons is clicked.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class MovieDismissDialogListener implements DialogInterface.OnClickListener {
	final Movie activity; final AlertDialog dialog;
	MovieDismissDialogListener(Movie activity, AlertDialog dialog) { this.activity = activity; this.dialog = dialog; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses the AlertDialog passed to the constructor, not the interface passed to this
		// callback.
		this.dialog.dismiss();
	}
}
