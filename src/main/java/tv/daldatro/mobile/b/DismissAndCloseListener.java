/*
 * Dialog button handler that dismisses the dialog it was built with and then finishes the
 * controller screen, so one tap removes the prompt and leaves the player.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissAndCloseListener implements DialogInterface.OnClickListener {

    final VideoPlayerControllerChromecast controller;
    final AlertDialog dialog;

    DismissAndCloseListener (VideoPlayerControllerChromecast controller, AlertDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        dialog.dismiss();
        controller.finish();
    }

}
