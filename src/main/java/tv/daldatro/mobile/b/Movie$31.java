/*
 * Opens the gallery grid for the current movie after logging analytics. It passes the movie,
 * banner flag, shop result and loaded gallery data so the grid needs no new request.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class Movie$31 implements View.OnClickListener {

	final Movie this$0;
	
	Movie$31(Movie movie) {
		this.this$0 = movie;
	}

	public void onClick(View view) {
		DaldatroActivity.trackCustomDimension(4, this.this$0.movie.getCategoriesForAnalytics());
		DaldatroActivity.trackPageView("movie/" + this.this$0.movie.getId() + "/" + this.this$0.movie.getTitle() + "/gallery");

		Intent ino = new Intent(this.this$0.getApplicationContext(), MovieGalleryGrid.class);
		ino.putExtra("movie", this.this$0.movie);
		ino.putExtra("hidebanner",this.this$0.hidebanner);
		ino.putExtra("shop_movies_result",this.this$0.shop_movies_result);
		ino.putExtra("movie_link",false);
		ino.putExtra("gallery", this.this$0.gallery_result);
		this.this$0.startActivity(ino);
		
		// Finishing removes the movie screen from the back stack once the grid has been started.
		this.this$0.finish();
	}

}
