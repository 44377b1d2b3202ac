/*
 * Asks Trailers to flip to page 0 on every click, even while its loading flag is set.
 */
package tv.daldatro.mobile.b;

import android.view.View;
import android.view.View.OnClickListener;

class FlipListener0 implements OnClickListener
{
    final Trailers trailers;

    FlipListener0(Trailers trailers) {
		this.trailers = trailers;
	}

	public void onClick(View v)
    {
        trailers.flip_to(0);
    }
}
