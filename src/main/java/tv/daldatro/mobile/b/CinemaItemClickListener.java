/*
 * Forwards taps on a cinema row of the showtimes list to the owning MovieShowtimes activity, which
 * opens the next screen.
 */
package tv.daldatro.mobile.b;

import android.view.View;
import android.widget.AdapterView;

class CinemaItemClickListener implements AdapterView.OnItemClickListener {

	final MovieShowtimes showtimes;
	
	CinemaItemClickListener(MovieShowtimes movieShowtimes) {
		showtimes = movieShowtimes;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		showtimes.onCinemaItemSelected(av, v, position, id);
	}
}
