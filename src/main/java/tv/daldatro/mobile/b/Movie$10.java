/*
 * Handles the showtimes button by logging analytics and then opening one of two showtimes screens.
 * MovieShowtimes is used when internal showtimes exist and either the region setting is not "uk"
 * or the location country code is empty, "UK", "GB" or "IE". Every other case opens
 * MovieShowtimesExternal. All three branches pass the same four extras.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class Movie$10 implements View.OnClickListener {

	final Movie this$0;
	
	Movie$10(Movie movie) {
		this.this$0 = movie;
	}

	public void onClick(View view) {
		// The dimension and page view are logged before navigating, so every tap is counted
		// whichever screen opens.
		DaldatroActivity.trackCustomDimension(4, this.this$0.movie.getCategoriesForAnalytics());
		DaldatroActivity.trackPageView("movie/" + this.this$0.movie.getId() + "/" + this.this$0.movie.getTitle() + "/trovacinema");
		if (Instance.hasInternalShowtimes()) {
			if (Instance.getInstance().settings_region.equals("uk")) {
				String locationCountrycode = Instance.getInstance().getLocationCountrycode();
				// For example, region "uk" with country "FR" falls to the external screen, while
				// an empty code is treated like a domestic one.
				if(locationCountrycode.equals("") || locationCountrycode.equals("UK") || locationCountrycode.equals("GB") || locationCountrycode.equals("IE")){
				 Intent ino = new Intent(this.this$0.getApplicationContext(), MovieShowtimes.class);
					ino.putExtra("movie", this.this$0.movie);
					ino.putExtra("hidebanner",this.this$0.hidebanner);
					ino.putExtra("shop_movies_result",this.this$0.shop_movies_result);
					ino.putExtra("movie_link",false);
					this.this$0.startActivity(ino);
					// Finishing here removes the movie screen from the back stack on the internal
					// path; the external paths leave it open to return to.
					this.this$0.finish();
				}else{
					Intent ino = new Intent(this.this$0.getApplicationContext(), MovieShowtimesExternal.class);
					ino.putExtra("movie", this.this$0.movie);
					ino.putExtra("hidebanner",this.this$0.hidebanner);
					ino.putExtra("shop_movies_result",this.this$0.shop_movies_result);
					ino.putExtra("movie_link",false);
					this.this$0.startActivity(ino);
				
				}
			
			}else{
				Intent ino = new Intent(this.this$0.getApplicationContext(), MovieShowtimes.class);
				ino.putExtra("movie", this.this$0.movie);
				ino.putExtra("hidebanner",this.this$0.hidebanner);
				ino.putExtra("shop_movies_result",this.this$0.shop_movies_result);
				ino.putExtra("movie_link",false);
				this.this$0.startActivity(ino);
				this.this$0.finish();	
			
			
			}
			
		
		} else {
			Intent ino = new Intent(this.this$0.getApplicationContext(), MovieShowtimesExternal.class);
			ino.putExtra("movie", this.this$0.movie);
			ino.putExtra("hidebanner",this.this$0.hidebanner);
			ino.putExtra("shop_movies_result",this.this$0.shop_movies_result);
			ino.putExtra("movie_link",false);
			this.this$0.startActivity(ino);
		
		}
	}

}
