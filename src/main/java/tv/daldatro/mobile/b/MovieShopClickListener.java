/*
 * On a click, records analytics for the movie's shop page. It then opens MovieShop with the movie,
 * shop results and banner flag. Unlike the cast listener, it leaves this screen open.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class MovieShopClickListener implements View.OnClickListener {
	final Movie activity;
	MovieShopClickListener(Movie activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

		DaldatroActivity.trackCustomDimension(4, activity.movie.getCategoriesForAnalytics());
		DaldatroActivity.trackPageView("movie/" + String.valueOf(activity.movie.getId()) + "/" + activity.movie.getTitle() + "/shop");

		Intent i = new Intent(activity.getApplicationContext(), MovieShop.class);
		i.putExtra("movie", activity.movie);
		i.putExtra("shop_movies_result", activity.shop_movies_result);
		i.putExtra("hidebanner", activity.hidebanner);
		// movie_link is always false when MovieShop is opened from here.
		i.putExtra("movie_link", false);
		activity.startActivity(i);
	}
}
