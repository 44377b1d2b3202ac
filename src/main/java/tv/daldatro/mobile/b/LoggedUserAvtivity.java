/*
 * Checks the login both when the screen is created and each time it returns to the front, and
 * finishes the screen when the check fails.
 */
package tv.daldatro.mobile.b;

import android.os.Bundle;

import tv.daldatro.mobile.b.rest.DaldatroOauth;

/**
 * A screen for logged users only: it closes when nobody is logged in, also after a logout
 * elsewhere.
 */
public class LoggedUserAvtivity extends FullScreenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState, boolean addActionBar, boolean addLogo) {
		// finish() only marks the activity to close and does not return, so super.onCreate still
		// runs and builds the screen.
		if (!DaldatroOauth.getInstance().IsUserLogged())
			finish();
		super.onCreate(savedInstanceState, addActionBar, addLogo);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!DaldatroOauth.getInstance().IsUserLogged())
			finish();
	}
}
