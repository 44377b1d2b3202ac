/*
 * Opens the downloads screen on a click. It first shows a short toast with that screen's title
 * string, then starts the Downloads activity from the application context of the shared Trailers
 * activity.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class DownloadsOpenListener implements OnClickListener {
	final Trailers trailers;
	
	DownloadsOpenListener(Trailers trailers) {
		this.trailers = trailers;
	}

	public void onClick(View v) {
		Toast.makeText(
				trailers.getApplicationContext(),
				String.valueOf(trailers.getResources().getString(
						R.string.title_activity_downloads)), Toast.LENGTH_SHORT).show();
		Intent newActivity = new Intent(
				trailers.getApplicationContext(), Downloads.class);
		trailers.startActivity(newActivity);
	}
}
