/*
 * Opens the Movie activity for the promoted movie and passes its id_previewnetwork as the "id"
 * extra. Promo is read from the Cinema screen at click time, not when the listener is built.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class PromoMovieClickListener implements View.OnClickListener {

	public void onClick(View v) {
		Intent intent = new Intent(handler.cinema.getApplicationContext(), Movie.class);
		intent.putExtra("id", handler.cinema.Promo.movie.id_previewnetwork);
		handler.cinema.startActivity(intent);
	}
	
	final PromoHandler handler;
	
	PromoMovieClickListener( PromoHandler promohandler )
    {
      handler = promohandler;
    }

}
