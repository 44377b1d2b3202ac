/*
 * Handles taps on the movie title in MovieShowtimes: when movie_link is set it opens the Movie
 * screen with idpn and the title and then finishes; otherwise it acts like the back button.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class TitleClickListener implements View.OnClickListener {
	
	final MovieShowtimes showtimes;
	final String titolo;
	
	TitleClickListener(MovieShowtimes movieShowtimes, String movieDetailsTitle) {
		showtimes = movieShowtimes;
		titolo = movieDetailsTitle;
	}

	@Override
	public void onClick(View v) {
		if (showtimes.movie_link == true) {
			Intent intent = new Intent(showtimes.getApplicationContext(), Movie.class);
			intent.putExtra("id", showtimes.idpn);
			intent.putExtra("title", titolo);
			showtimes.startActivity(intent);
			showtimes.finish();
		} else {
			showtimes.onBackPressed();
		}
	}
}
