/*
 * Casts a vote of 0, the lowest of the values 0, 0.25, 0.5, 0.75 and 1.
 */
package tv.daldatro.mobile.b;

import android.view.View;

class Movie$24 implements View.OnClickListener {

	final Movie this$0;
	
	Movie$24(Movie movie) {
		this.this$0 = movie;
	}

	public void onClick(View view) {
		this.this$0.VoteMovie(0);
	}

}
