/*
 * Flips Trailers to page 1 on a click, but ignores the click while the loading flag is set.
 */
package tv.daldatro.mobile.b;

import android.view.View;
import android.view.View.OnClickListener;

class IdleFlipListener1 implements OnClickListener {
	final Trailers trailers;
	
	IdleFlipListener1(Trailers trailers) {
		this.trailers = trailers;
	}

	public void onClick(View v) {
		if (trailers.loading == false) {
			trailers.flip_to(1);
		}
	}
}
