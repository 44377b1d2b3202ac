/*
 * Negative-button handler that only dismisses the dialog passed in at construction.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class Movie$33 implements DialogInterface.OnClickListener {
    final Movie this$0;
    final AlertDialog val$alert;

    Movie$33(Movie movie, AlertDialog alert) {
        this.this$0 = movie;
        this.val$alert = alert;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.val$alert.dismiss();
    }
}
