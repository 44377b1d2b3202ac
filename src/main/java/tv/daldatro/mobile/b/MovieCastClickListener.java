/*
 * On a click, records analytics for the movie's cast page. It then opens the Cast screen and
 * closes this one.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class MovieCastClickListener implements View.OnClickListener {
	final Movie activity;
	MovieCastClickListener(Movie activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

		DaldatroActivity.trackCustomDimension(4, activity.movie.getCategoriesForAnalytics());
		// The page path has the form movie/<id>/<title>/cast. For example, id 42 and title Up give
		// movie/42/Up/cast.
		DaldatroActivity.trackPageView("movie/" + String.valueOf(activity.movie.getId()) + "/" + activity.movie.getTitle() + "/cast");

		Intent i = new Intent(activity.getApplicationContext(), Cast.class);
		i.putExtra("hidebanner", activity.hidebanner);
		i.putExtra("shop_movies_result", activity.shop_movies_result);
		i.putExtra("movie", activity.movie);
		activity.startActivity(i);
		// This screen finishes, so the movie and shop results go to Cast as extras instead of
		// staying here.
		activity.finish();
	}
}
