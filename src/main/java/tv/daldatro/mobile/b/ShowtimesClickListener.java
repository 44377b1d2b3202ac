/*
 * Click listener that shows a short toast with the showtimes_header_title label and then starts
 * the Showtimes activity from the Cinema screen passed to its constructor.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ShowtimesClickListener implements View.OnClickListener {

	public void onClick(View v) {
		Toast toast = Toast.makeText(cinema.getApplicationContext(), String.valueOf(cinema.getResources().getString(R.string.showtimes_header_title)), Toast.LENGTH_SHORT);
		toast.show();
		Intent intent = new Intent(cinema.getApplicationContext(), Showtimes.class);
		cinema.startActivity(intent);
	}

	final Cinema cinema;
	
	ShowtimesClickListener( Cinema c )
    {
      cinema = c;
    }
}
