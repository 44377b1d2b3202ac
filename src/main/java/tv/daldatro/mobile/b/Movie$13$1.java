/*
 * Positive-button handler for the dialog from Movie$13. It removes the stored download for this
 * clip and reloads the trailer list.
 */
package tv.daldatro.mobile.b;

import android.content.DialogInterface;

class Movie$13$1 implements DialogInterface.OnClickListener {
    final Movie$13 this$1;

    Movie$13$1(Movie$13 listener) {
        this.this$1 = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        Instance.getInstance().removeDownload(Movie.id_movie, this.this$1.val$id_clip);
        // Reloading the trailers rebuilds the rows, so the removed download no longer appears.
        this.this$1.this$0.load_trailers();
    }
}
