/*
 * Negative-button handler that only dismisses the dialog passed in at construction.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class Movie$35 implements DialogInterface.OnClickListener {
    final Movie this$0;
    final AlertDialog val$dialog;

    Movie$35(Movie movie, AlertDialog dialog) {
        this.this$0 = movie;
        this.val$dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.val$dialog.dismiss();
    }
}
