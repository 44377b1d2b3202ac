/*
 * Positive-button handler that deletes a downloaded clip's record and file, then reloads the
 * trailer list to show the change.
 */
package tv.daldatro.mobile.b;

import android.content.DialogInterface;

class Movie$32 implements DialogInterface.OnClickListener {
    final Movie this$0;
    final int val$id_clip;

    Movie$32(Movie movie, int idClip) {
        this.this$0 = movie;
        this.val$id_clip = idClip;
    }

    public void onClick(DialogInterface dialog, int which) {
        // This calls removeDownloadAndFile, unlike the Movie$12/Movie$13 handlers, which call
        // removeDownload.
        Instance.getInstance().removeDownloadAndFile(Movie.id_movie, this.val$id_clip);
        this.this$0.load_trailers();
    }
}
