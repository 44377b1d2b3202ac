/*
 * Opens the Poster screen for the current movie, passing its title and high-resolution poster URL;
 * the movie screen stays open underneath.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class Movie$11 implements View.OnClickListener {

	final Movie this$0;
	
	Movie$11(Movie movie) {
		this.this$0 = movie;
	}

	public void onClick(View view) {
		Intent i = new Intent(this.this$0,Poster.class);
		i.putExtra("title", this.this$0.movie.getTitle());
		i.putExtra("url", this.this$0.movie.getPosterHigh());
		this.this$0.startActivity(i);
		
		
	}
}
