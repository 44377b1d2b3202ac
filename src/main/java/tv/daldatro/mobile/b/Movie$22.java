/*
 * Forwards a click to the trailer row, so tapping this view runs the same listener as tapping the
 * row.
 */
package tv.daldatro.mobile.b;

import android.view.View;
import android.widget.LinearLayout;

class Movie$22 implements View.OnClickListener {

	final Movie this$0;
	final LinearLayout val$ll_trailer;
	
	Movie$22(Movie movie, LinearLayout llTrailer) {
		this.this$0 = movie;
		this.val$ll_trailer = llTrailer;
	}

	public void onClick(View view) {
		this.val$ll_trailer.performClick();
	}
	
	
}
