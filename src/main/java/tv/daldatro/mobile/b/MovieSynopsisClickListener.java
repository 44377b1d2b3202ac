/*
 * On a click, records analytics for the movie's plot page and opens the Synopsis screen. The
 * title, category names, plot, share data, id and category ids are passed as extras.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class MovieSynopsisClickListener implements View.OnClickListener {
	final Movie activity;
	MovieSynopsisClickListener(Movie activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

		DaldatroActivity.trackCustomDimension(4, activity.movie.getCategoriesForAnalytics());
		// The path ends in trama. For example, id 7 and title Heat give movie/7/Heat/trama.
		DaldatroActivity.trackPageView("movie/" + String.valueOf(activity.movie.getId()) + "/" + activity.movie.getTitle() + "/trama");

		Intent i = new Intent(activity.getApplicationContext(), Synopsis.class);
		i.putExtra("titolo", activity.movie.getTitle());
		i.putExtra("generi", activity.movie.getCategoriesString());
		// getDetails() is used without a null check, so this listener relies on the movie already
		// having details.
		i.putExtra("trama", activity.movie.getDetails().getPlot());
		i.putExtra("share", activity.movie.getDetails().getShare());
		i.putExtra("id_pn", activity.movie.getId());
		i.putExtra("categoryids", activity.movie.getCategoryIdsString());
		activity.startActivity(i);
	}
}
