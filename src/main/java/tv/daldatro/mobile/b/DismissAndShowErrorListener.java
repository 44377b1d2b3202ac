/*
 * Dialog button handler that chains one alert into the next: it dismisses its own dialog and then
 * asks the controller for the extended error alert.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissAndShowErrorListener implements DialogInterface.OnClickListener {

    final VideoPlayerControllerChromecast controller;
    final AlertDialog dialog;

    DismissAndShowErrorListener (VideoPlayerControllerChromecast controller, AlertDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        dialog.dismiss();
        // This runs after dismissal, so the follow-up alert replaces the first one rather than
        // stacking on it.
        controller.displayAlertErrorExtended();
    }

}
