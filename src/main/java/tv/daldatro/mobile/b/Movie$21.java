/*
 * On long press, always shows the play quality dialog, whatever quality is saved.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import tv.daldatro.mobile.b.rest.models.resources.Trailer;

class Movie$21 implements View.OnLongClickListener {

    final Movie        this$0;
    final Trailer val$trailer;

    Movie$21(Movie movie, Trailer trailer) {
        this.this$0 = movie;
        this.val$trailer = trailer;
    }

    public boolean onLongClick(View view) {
        // The dialog method's result decides whether the long press counts as consumed.
        return this.this$0.showVideoQualityDialog(this.val$trailer, "play", false);
    }

}
