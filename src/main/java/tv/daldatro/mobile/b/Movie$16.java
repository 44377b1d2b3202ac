/*
 * Opens the options dialog for a downloaded trailer on long press.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

class Movie$16 implements View.OnLongClickListener {

    final Movie                               this$0;
    final Daldatro_downloaded_trailer val$downloaded;

    Movie$16(Movie movie, Daldatro_downloaded_trailer downloaded) {
        this.this$0 = movie;
        this.val$downloaded = downloaded;
    }

    public boolean onLongClick(View view) {
        this.this$0.showTrailerDialog(this.val$downloaded);
        // Returning true consumes the long press, so a click listener on the same view does not
        // also start playback.
        return true;
    }

}
