/*
 * Handles a pick in the video quality list. The chosen position indexes the trailer's clips, so
 * the list must show those clips in the same order. It may save the choice, then plays or
 * downloads the clip depending on the mode, and always dismisses the dialog.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import tv.daldatro.mobile.b.rest.models.resources.Clip;
import tv.daldatro.mobile.b.rest.models.resources.Trailer;

class Movie$34 implements AdapterView.OnItemClickListener {

    final Movie        this$0;
    final Trailer val$trailer;
    final String val$mode;
    final CheckBox val$chk;
    final String val$connection;
    final AlertDialog val$dialog;

    Movie$34(Movie movie, CheckBox chk, String connection,
             Trailer trailer, String mode, AlertDialog dialog) {
        this.this$0 = movie;
        this.val$chk = chk;
        this.val$connection = connection;
        this.val$trailer = trailer;
        this.val$mode = mode;
        this.val$dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the box is ticked, the clip's quality is stored under this connection key. Later
        // taps can then use it without the dialog.
        if (this.val$chk.isChecked()) {
            Instance.getInstance().setVideoQuality(this.val$connection,
                    ((Clip) this.val$trailer.getClips().get(position)).getQuality());
        }
        // The mode is compared case-insensitively; for example, position 1 with "play" streams the
        // second clip's URL, and an unknown mode only closes the dialog.
        if (this.val$mode.equalsIgnoreCase("play")) {
            // Playback is given the trailer's id and title, not a separate clip id.
            this.this$0.startVideo(((Clip) this.val$trailer.getClips().get(position)).getUrl(),
                    this.val$trailer.getId(), this.val$trailer.getTitle());
        } else if (this.val$mode.equalsIgnoreCase("download")) {
            this.this$0.downloadVideo(((Clip) this.val$trailer.getClips().get(position)).getUrl(),
                    this.val$trailer);
        }
        this.val$dialog.dismiss();
    }
}
