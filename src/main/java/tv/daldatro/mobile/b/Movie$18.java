/*
 * Starts a trailer download at the saved video quality, or asks for a quality when none fits.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.rest.models.resources.Trailer;

class Movie$18 implements View.OnClickListener {

    final Movie        this$0;
    final Trailer val$trailer;

    Movie$18(Movie movie, Trailer trailer) {
        this.this$0 = movie;
        this.val$trailer = trailer;
    }

    public void onClick(View view) {
        // The preference is read again on every click and copied into the screen's field, so a
        // change takes effect on the next tap.
        this.this$0.videoQuality = Instance.getInstance().getVideoQuality();
        // "ask" and an empty value both open the quality dialog, and only the last argument
        // differs; any other value is treated as a quality name and resolved to a URL directly.
        if (this.this$0.videoQuality.equals("ask")) {
            this.this$0.showVideoQualityDialog(this.val$trailer, "download", true);
        } else if (this.this$0.videoQuality.equals("")) {
            this.this$0.showVideoQualityDialog(this.val$trailer, "download", false);
        } else {
            String url = this.val$trailer.GetRightUrl(this.this$0.videoQuality);
            this.this$0.downloadVideo(url, this.val$trailer);
        }
    }
}
