/*
 * Adapter over a list it shares with its caller and edits in place when rows are removed or
 * dragged. Each change first updates the list, then either sends the change to
 * FavouritesCinemaManager and passes its reply to Showtimes.showFavorites, or asks Instance to
 * save, and finally redraws the rows.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.Showtimes;
import tv.daldatro.mobile.b.managerservices.FavouritesCinemaManager;
import tv.daldatro.mobile.b.objects.TheaterFavouritesInterface;

/**
 * The favourite cinemas in the user's order; moving or removing one saves the list, on the server
 * where the region keeps them there (Instance.hasFaveCinemas), else on the device.
 */
public class DnDFavoritesCinemaAdapter extends BaseAdapter implements RemoveListener, DropListener {

	final Activity activity;
	/**
	 * The caller's own list; removals and moves made here are seen by whoever else holds it.
	 */
	final ArrayList<TheaterFavouritesInterface> cinemas;

	public DnDFavoritesCinemaAdapter(Activity activity, ArrayList<TheaterFavouritesInterface> cinemas) {
		this.activity = activity;
		this.cinemas = cinemas;
	}

	public int getCount() {
		return cinemas.size();
	}

	public Object getItem(int position) {
		return cinemas.get(position);
	}

	public long getItemId(int position) {
		// Ids are row positions, so they change when rows move.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.dnd_favorite_cinema_row, parent, false);
		// A new holder is made on every call, recycled view or not, and stored as the row's tag
		// with its theater id.
		DnDFavoriteCinemasViewHolder holder = new DnDFavoriteCinemasViewHolder();
		holder.txtname = (TextView) convertView.findViewById(R.id.dnd_favorite_cinema_name);
		holder.txtname.setText(cinemas.get(position).getTheaterName());
		((TextView) convertView.findViewById(R.id.dnd_favorite_cinema_city)).setText(cinemas.get(position).getTheaterCity());
		holder.id = cinemas.get(position).getTheaterId();
		convertView.setTag(holder);
		return convertView;
	}

	public void onRemove(int position) {
		// Out-of-range positions are ignored, so a removal landing outside the list changes
		// nothing.
		if (position < 0 || position >= cinemas.size())
			return;
		TheaterFavouritesInterface cinema = cinemas.remove(position);
		if (Instance.hasFaveCinemas())
			Showtimes.showFavorites(activity, FavouritesCinemaManager.deleteFavouritesCinemaToPosition((FullScreenActivity) activity, cinema.getTheaterId()));
		else
			Instance.getInstance().updateFavoriteCinemas();
		notifyDataSetChanged();
	}

	public void onDrop(int from, int to) {
		if (from < 0 || from >= cinemas.size())
			return;
		// Removal comes before insertion, so to indexes the list without the moved item: moving 0
		// to 2 in [A, B, C] gives [B, C, A].
		cinemas.add(to, cinemas.remove(from));
		// the server counts positions from 1
		if (Instance.hasFaveCinemas())
			Showtimes.showFavorites(activity, FavouritesCinemaManager.addFavouritesCinemaToPosition((FullScreenActivity) activity, cinemas.get(to).getTheaterId(), to + 1));
		else
			Instance.getInstance().updateFavoriteCinemas();
		notifyDataSetChanged();
	}

	/**
	 * Tag object of each row view: the name view and the theater id.
	 */
	public static class DnDFavoriteCinemasViewHolder {
		public TextView txtname;
		public int id;
	}
}
