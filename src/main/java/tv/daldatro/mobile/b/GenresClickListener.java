/*
 * Click listener that shows a short toast with the trailers_bygenre label and then starts the
 * Genres activity from the Cinema screen passed to its constructor.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class GenresClickListener implements View.OnClickListener {

	public void onClick(View v) {
		Toast toast = Toast.makeText(cinema.getApplicationContext(), String.valueOf(cinema.getResources().getString(R.string.trailers_bygenre)), Toast.LENGTH_SHORT);
		toast.show();
		Intent intent = new Intent(cinema.getApplicationContext(), Genres.class);
		cinema.startActivity(intent);
	}

	final Cinema cinema;
	
	GenresClickListener( Cinema c )
    {
      cinema = c;
    }
	
}
