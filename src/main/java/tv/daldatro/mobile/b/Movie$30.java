/*
 * Marks interest in the movie for logged-in users; anyone else is sent to LoginActivity with
 * request code 0.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

import tv.daldatro.mobile.b.rest.DaldatroOauth;

class Movie$30 implements View.OnClickListener {

	final Movie this$0;
	
	Movie$30(Movie movie) {
		this.this$0 = movie;
	}

	public void onClick(View view) {
		if (DaldatroOauth.getInstance().IsUserLogged())
			  this.this$0.InterestMovie();
			else {
			     Intent i = new Intent(this.this$0.getApplicationContext(), LoginActivity.class);
			     this.this$0.startActivityForResult(i, 0);
			}
	  
	}
}
