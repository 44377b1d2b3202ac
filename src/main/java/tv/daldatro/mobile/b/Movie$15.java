/*
 * Plays a downloaded trailer on click by passing its stored filename, clip id and name to the
 * movie screen's startVideo, so no network URL is resolved.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

class Movie$15 implements View.OnClickListener {

    final Movie                               this$0;
    final Daldatro_downloaded_trailer val$downloaded;

    Movie$15(Movie movie, Daldatro_downloaded_trailer downloaded) {
        this.this$0 = movie;
        this.val$downloaded = downloaded;
    }

    public void onClick(View view) {
        this.this$0.startVideo(this.val$downloaded.filename, this.val$downloaded.id_clip,
                this.val$downloaded.name);
    }

}
