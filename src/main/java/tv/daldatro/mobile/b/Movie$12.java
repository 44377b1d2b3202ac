/*
 * Asks the user to confirm removing a downloaded clip before anything is removed. The title,
 * message and button labels come from string resources. The positive button hands off to
 * Movie$12$1 and the negative button to Movie$12$2.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.view.View;

class Movie$12 implements View.OnClickListener {

    final Movie      this$0;
    /**
     * The clip id is fixed when the listener is built, so each row's button acts on its own clip.
     */
    final int val$id_clip;

    Movie$12(Movie movie, int idClip) {
        this.this$0 = movie;
        this.val$id_clip = idClip;
    }

    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.this$0);
        builder.setTitle(2131493047);
        builder.setMessage(2131492995);
        AlertDialog alert11 = builder.create();
        String positive = this.this$0.getResources().getString(2131493122);
        String negative = this.this$0.getResources().getString(2131493113);
        // -1 and -2 are AlertDialog's positive and negative button ids; they are set on the built
        // dialog so the negative handler can receive it.
        alert11.setButton(-1, positive, new Movie$12$1(this));
        alert11.setButton(-2, negative, new Movie$12$2(this, alert11));
        alert11.show();
    }
}
