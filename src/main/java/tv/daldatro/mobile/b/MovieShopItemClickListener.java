/*
 * Opens the URL of a tapped shop row with an ACTION_VIEW intent started from the MovieShop screen.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import tv.daldatro.mobile.b.managers.MovieShopListAdapter.MovieShopViewHolder;

class MovieShopItemClickListener implements AdapterView.OnItemClickListener {

	final MovieShop shop;
	
	MovieShopItemClickListener(MovieShop shop) {
		super();
		this.shop = shop;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// The row is fetched again through the adapter so its view holder tag can be read; a row
		// without a holder is ignored.
		View row = av.getAdapter().getView(position, v, av);
		MovieShopViewHolder holder = (MovieShopViewHolder) row.getTag();
		if (holder != null) {
			// A row whose url is the empty string starts nothing.
			if (!holder.url.equals("")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.url));
				shop.startActivity(browserIntent);
			}
		}
	}
}
