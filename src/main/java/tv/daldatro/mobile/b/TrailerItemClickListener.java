/*
 * Handles a tap in the list of a dialog offered for one downloaded trailer. The first item plays
 * the trailer by file name, clip id and name, and any other item deletes it by clip id. The dialog
 * is dismissed after either action.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

class TrailerItemClickListener implements AdapterView.OnItemClickListener {

    final VideoPlayerControllerChromecast controller;
    final Daldatro_downloaded_trailer trailer;
    final AlertDialog dialog;

    TrailerItemClickListener (VideoPlayerControllerChromecast controller, Daldatro_downloaded_trailer trailer, AlertDialog dialog) {
        this.controller = controller;
        this.trailer = trailer;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Position 0 is the only play choice; every position from 1 up deletes.
        if (position == 0) {
            controller.startVideo(trailer.filename, trailer.id_clip, trailer.name);
        } else {
            controller.deleteVideo(trailer.id_clip);
        }
        dialog.dismiss();
    }

}
