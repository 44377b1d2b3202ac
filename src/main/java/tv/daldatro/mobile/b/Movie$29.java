/*
 * Shows or hides the vote panel for logged-in users; anyone else is sent to LoginActivity first.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

import tv.daldatro.mobile.b.rest.DaldatroOauth;

class Movie$29 implements View.OnClickListener {

	final Movie this$0;

	Movie$29(Movie movie) {
		this.this$0 = movie;
	}

	public void onClick(View view) {
		if (DaldatroOauth.getInstance().IsUserLogged())
			this.this$0.toggleVoteLayout();
		else {
			Intent i = new Intent(this.this$0.getApplicationContext(), LoginActivity.class);
			// Request code 0 is what the movie screen receives in its result callback when login
			// returns.
			this.this$0.startActivityForResult(i, 0);
		}
	}
}
