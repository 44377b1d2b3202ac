/*
 * Binds a Shops.List to rows of the list_movie_shop layout, one shop offer per row. getView
 * inflates a row only when no recycled view is given and caches its child views in a
 * MovieShopViewHolder stored as the view's tag. It then fills the title, a currency-prefixed price
 * and either the merchant logo or the merchant name, with images loaded through the
 * ImageLoaderReloaded built in the constructor.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Currency;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Shops;

public class MovieShopListAdapter extends BaseAdapter {
	private Activity activity;
	private Shops.List data;
	/**
	 * Static, so all adapter instances share one inflater; each constructor call replaces it with
	 * one from its own activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoaderReloaded imageLoader;
	
	public MovieShopListAdapter (Activity a, Shops.List d){
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoaderReloaded(activity.getApplicationContext(), 0);
	}
	
	@Override
	public int getCount(){
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the shop entry, so callers must read the entry from the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MovieShopViewHolder viewHolder;
		// Lookups run only for a new row; a recycled row takes its holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_movie_shop, null);
			
			viewHolder = new MovieShopViewHolder();
			viewHolder.txtMovieShopTitle = (TextView)convertView.findViewById(R.id.tv_movieshop_title);
			viewHolder.txtMovieShopPrice = (TextView)convertView.findViewById(R.id.tv_movieshop_price);
			viewHolder.txtMovieShopMerchant = (TextView)convertView.findViewById(R.id.tv_movieshop_merchant);			
			viewHolder.imgMovieShop = (ImageView)convertView.findViewById(R.id.iv_movieshop);
			viewHolder.imgMerchant = (ImageView)convertView.findViewById(R.id.iv_merchantpic);
			
			convertView.setTag(viewHolder);
        }else{
        	viewHolder = (MovieShopViewHolder)convertView.getTag();
        }
		
		viewHolder.txtMovieShopTitle.setText(data.get(position).getTitle());
		// The currency code is upper-cased before lookup, so "eur" becomes "EUR"; a string that is
		// not an ISO 4217 code makes Currency.getInstance throw IllegalArgumentException.
		Currency currency = Currency.getInstance(data.get(position).getCurrency().toUpperCase());
		// The symbol depends on the default locale, so a price of 9.99 in "USD" may render as "$
		// 9.99" or "US$ 9.99".
		viewHolder.txtMovieShopPrice.setText(currency.getSymbol()+" "+data.get(position).getPrice());
		viewHolder.url = data.get(position).getUrl();
		
		viewHolder.imgMovieShop.setTag(data.get(position).getImage());
		imageLoader.DisplayImage(data.get(position).getImage(), activity, viewHolder.imgMovieShop, 1);
		// A non-empty logo is shown as an image; an empty one falls back to the merchant name as
		// text.
		if (!data.get(position).getLogo().equals("")){
			viewHolder.imgMerchant.setTag(data.get(position).getLogo());
			imageLoader.DisplayImage(data.get(position).getLogo(), activity, viewHolder.imgMerchant, 1);
			viewHolder.imgMerchant.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txtMovieShopMerchant.setText(data.get(position).getMerchant());
			viewHolder.txtMovieShopMerchant.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	public static class MovieShopViewHolder {
		public TextView txtMovieShopTitle;
		public TextView txtMovieShopPrice;
		public TextView txtMovieShopMerchant;
		public ImageView imgMovieShop;
		public ImageView imgMerchant;
		public String url;
	}
}
