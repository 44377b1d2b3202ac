/*
 * Fills the Cinema screen's promo image each time a message arrives. A promoted movie in
 * cinema.Promo takes precedence. Otherwise the home promo from Instance is used. If neither
 * exists, the promo view is left untouched. In every case the header progress indicator is hidden
 * at the end. The click listeners it installs keep this handler and read cinema back through it.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;

class PromoHandler extends Handler {

	PromoHandler(final Cinema c) {
		this.cinema = c;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		if(cinema.Promo != null && cinema.Promo.has_movie == true) {
			cinema.hideBanner();
			try {
				// Sizes the promo to its parent's full width at a 2.5:1 ratio; for example, a
				// width of 1000 px gives a height of 400 px. A zero width, as before layout, keeps
				// the current size.
				final LinearLayout parent = (LinearLayout)cinema.promo.getParent();
				float width = parent.getWidth();
		    	if(width>0) {
		    		cinema.promo.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)(float)(width/2.5)));
		    	}
			}
			catch(final Exception e) {
				e.printStackTrace();
			}
			final ImageLoaderReloaded loader = new ImageLoaderReloaded(cinema.getApplicationContext(), 0);
			loader.setAnimation(AnimationUtils.loadAnimation(cinema, R.anim.quick_fade_in));
			cinema.promo.setTag(cinema.Promo.movie.img);
			loader.DisplayImage(cinema.Promo.movie.img, cinema, cinema.promo, 1);
			cinema.promo.setOnClickListener(new PromoMovieClickListener(this));
			cinema.promo.setVisibility(View.VISIBLE);
		}
		else if(Instance.getInstance().getMovies_home() != null){
			cinema.hideBanner();
			try {
				final LinearLayout parent = (LinearLayout)cinema.promo.getParent();
				float width = parent.getWidth();
		    	if(width>0) {
		    		cinema.promo.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)(float)(width/2.5)));
		    	}
			}
			catch(final Exception e) {
				e.printStackTrace();
			}
			final ImageLoaderReloaded loader = new ImageLoaderReloaded(cinema.getApplicationContext(), 0);
			loader.setAnimation(AnimationUtils.loadAnimation(cinema, R.anim.quick_fade_in));
			cinema.promo.setTag(Instance.getInstance().getMovies_home().img);
			loader.DisplayImage(Instance.getInstance().getMovies_home().img, cinema, cinema.promo, 1);
			cinema.promo.setOnClickListener(new PromoHomeClickListener(this));
			cinema.promo.setVisibility(View.VISIBLE);
		}
		// Runs after either branch and also when no promo was shown.
		cinema.hideHeaderProgress();
	}
	final Cinema cinema;
}
