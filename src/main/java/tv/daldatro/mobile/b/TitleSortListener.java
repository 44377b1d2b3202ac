/*
 * Sets the sort order to "title" when no load is running, then empties the first cached list and
 * its adapter and reloads, so the new order applies.
 */
package tv.daldatro.mobile.b;

import android.view.View;
import android.view.View.OnClickListener;

class TitleSortListener implements OnClickListener {
	final Trailers trailers;
	
	TitleSortListener(Trailers trailers) {
		this.trailers = trailers;
	}

	public void onClick(View v) {
		if (trailers.loading == false) {
			trailers._sortby = "title";
			Trailers.movie_list_1 = null;
			Trailers.list1.setAdapter(null);
			trailers.get_movie_list();
		}
	}
}
