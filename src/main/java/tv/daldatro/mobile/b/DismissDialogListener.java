/*
 * Dialog button handler that only dismisses its dialog, leaving the player screen open, unlike the
 * sibling listeners that also finish the controller or open another alert.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final VideoPlayerControllerChromecast controller;
    final AlertDialog dialog;

    DismissDialogListener (VideoPlayerControllerChromecast controller, AlertDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        dialog.dismiss();
    }

}
