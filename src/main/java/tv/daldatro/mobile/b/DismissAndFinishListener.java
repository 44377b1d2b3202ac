/*
 * Alert button handler that dismisses its dialog, then finishes the controller screen; onClick
 * matches DismissAndCloseListener step for step, whichever button was pressed.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {

    final VideoPlayerControllerChromecast controller;
    final AlertDialog dialog;

    DismissAndFinishListener (VideoPlayerControllerChromecast controller, AlertDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        dialog.dismiss();
        controller.finish();
    }

}
