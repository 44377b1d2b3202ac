/*
 * Negative-button handler for the dialog from Movie$13. It only dismisses the dialog and leaves
 * the download untouched.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class Movie$13$2 implements DialogInterface.OnClickListener {
    final Movie$13 this$1;
    final AlertDialog val$alert;

    Movie$13$2(Movie$13 listener, AlertDialog alert) {
        this.this$1 = listener;
        // The dialog is passed in because the listener is created after create() and must close
        // that same instance.
        this.val$alert = alert;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.val$alert.dismiss();
    }
}
