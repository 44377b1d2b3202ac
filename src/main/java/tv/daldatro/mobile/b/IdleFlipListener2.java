/*
 * Flips Trailers to page 2 on a click, but ignores the click while the loading flag is set.
 */
package tv.daldatro.mobile.b;

import android.view.View;
import android.view.View.OnClickListener;

class IdleFlipListener2 implements OnClickListener {
	final Trailers trailers;
	
	IdleFlipListener2(Trailers trailers) {
		this.trailers = trailers;
	}

	public void onClick(View v) {
		if (trailers.loading == false) {
			trailers.flip_to(2);
		}
	}
}
