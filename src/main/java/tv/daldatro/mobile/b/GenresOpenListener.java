/*
 * Opens the genres screen on a click. It first shows a short toast with that screen's title
 * string, then starts the Genres activity from the application context of the shared Trailers
 * activity.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class GenresOpenListener implements OnClickListener {
	final Trailers trailers;
	
	GenresOpenListener(Trailers trailers) {
		this.trailers = trailers;
	}

	public void onClick(View v) {
		Toast.makeText(
				trailers.getApplicationContext(),
				String.valueOf(trailers.getResources().getString(
						R.string.title_activity_genres)), Toast.LENGTH_SHORT).show();
		Intent newActivity = new Intent(
				trailers.getApplicationContext(), Genres.class);
		trailers.startActivity(newActivity);
	}
}
