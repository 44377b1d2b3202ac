/*
 * Handles a pick in a downloaded trailer's options list, either playing the local file or deleting
 * the download, then closes the dialog.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

class Movie$36 implements AdapterView.OnItemClickListener {
    final Movie this$0;
    final Daldatro_downloaded_trailer val$downloaded;
    final AlertDialog val$dialog;

    Movie$36(Movie movie, Daldatro_downloaded_trailer downloaded, AlertDialog dialog) {
        this.this$0 = movie;
        this.val$downloaded = downloaded;
        this.val$dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // first entry plays the trailer, any other deletes it
        if (position == 0) {
            // For example, position 0 plays the stored file, while position 1 or higher deletes by
            // clip id alone.
            this.this$0.startVideo(this.val$downloaded.filename, this.val$downloaded.id_clip, this.val$downloaded.name);
        } else {
            this.this$0.deleteVideo(this.val$downloaded.id_clip);
        }

        // Dismissing after either branch keeps the dialog from staying on screen over the player
        // or the reloaded list.
        this.val$dialog.dismiss();
    }
}
