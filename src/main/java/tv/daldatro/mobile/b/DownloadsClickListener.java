/*
 * Click listener that shows a short toast with the app_downloads label and then starts the
 * Downloads activity from the Cinema screen passed to its constructor.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class DownloadsClickListener implements View.OnClickListener {

	public void onClick(View v) {
		Toast toast = Toast.makeText(cinema.getApplicationContext(), String.valueOf(cinema.getResources().getString(R.string.app_downloads)), Toast.LENGTH_SHORT);
		toast.show();
		Intent intent = new Intent(cinema.getApplicationContext(), Downloads.class);
		cinema.startActivity(intent);
	}
	
	final Cinema cinema;
	
	  DownloadsClickListener( Cinema c )
	    {
	      cinema = c;
	    }
}
