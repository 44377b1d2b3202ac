/*
 * Shows a short toast with the trailers_new label, then calls lauchTrailers(1) on the Cinema
 * screen; the sibling listeners pass 2, 3 and 4.
 */
package tv.daldatro.mobile.b;

import android.view.View;
import android.widget.Toast;

class Trailers1ClickListener implements View.OnClickListener {

	public void onClick(View v) {
		Toast toast = Toast.makeText(cinema.getApplicationContext(), String.valueOf(cinema.getResources().getString(R.string.trailers_new)), Toast.LENGTH_SHORT);
		toast.show();
		cinema.lauchTrailers(1);
	}

	final Cinema cinema;
	
	Trailers1ClickListener( Cinema c )
    {
      cinema = c;
    }
	
}
