/*
 * Opens the home promo's url with ACTION_VIEW, starting it from the Cinema screen held by the
 * PromoHandler. The promo is read again from Instance at click time.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PromoHomeClickListener implements View.OnClickListener {

	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Instance.getInstance().getMovies_home().url));
		handler.cinema.startActivity(intent);
	}
	
	final PromoHandler handler;
	
	PromoHomeClickListener( PromoHandler promohandler )
    {
      handler = promohandler;
    }

}
