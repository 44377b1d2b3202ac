/*
 * Plays a streamed trailer at the saved video quality, or asks for a quality when none fits.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.rest.models.resources.Trailer;

class Movie$20 implements View.OnClickListener {

    final Movie        this$0;
    final Trailer val$trailer;
    final int val$id_clip;

    Movie$20(Movie movie, Trailer trailer, int idClip) {
        this.this$0 = movie;
        this.val$trailer = trailer;
        this.val$id_clip = idClip;
    }

    public void onClick(View view) {
        this.this$0.videoQuality = Instance.getInstance().getVideoQuality();
        // "ask" and an empty value both open the quality dialog, and only the last argument
        // differs; any other value is resolved to a URL and played right away.
        if (this.this$0.videoQuality.equals("ask")) {
            this.this$0.showVideoQualityDialog(this.val$trailer, "play", true);
        } else if (this.this$0.videoQuality.equals("")) {
            this.this$0.showVideoQualityDialog(this.val$trailer, "play", false);
        } else {
            String url = this.val$trailer.GetRightUrl(this.this$0.videoQuality);
            // The clip id given to the constructor is passed here, while Movie$34's play path
            // passes the trailer's own id.
            this.this$0.startVideo(url, this.val$id_clip, this.val$trailer.getTitle());
        }
    }
}
