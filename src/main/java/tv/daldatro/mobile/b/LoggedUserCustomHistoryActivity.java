/*
 * A history-aware screen for logged users. When the login is missing at creation or on resume, it
 * takes itself off the shared history list in Instance and reopens the previous entry, or simply
 * closes.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import tv.daldatro.mobile.b.rest.DaldatroOauth;

public class LoggedUserCustomHistoryActivity extends CustomHistoryActivity {

	/** The screen's own action bar, for layouts that hold one. */
	protected Toolbar toolbar;

	/**
	 * Returns to the previous history entry. With history [A, B, C] it starts B and leaves [A].
	 * With one entry it drops that entry; on an empty list the removal throws and is ignored. It
	 * finishes in every case.
	 */
	protected void closeActivity() {		
		if (Instance.getInstance().daldatro_history.size() > 1) {

			Intent i = Instance.getInstance().daldatro_history
					.get(Instance.getInstance().daldatro_history
							.size() - 2);

			// The two removals drop this screen's entry and then the entry being started, so i is
			// no longer in the list when startActivity runs.
			Instance.getInstance().daldatro_history
					.remove(Instance.getInstance().daldatro_history.size() - 1);
			
			Instance.getInstance().daldatro_history
					.remove(Instance.getInstance().daldatro_history.size() - 1);

			startActivity(i);
			finish();

			return;
		}

		try {

			Instance.getInstance().daldatro_history
					.remove(Instance.getInstance().daldatro_history.size() - 1);

		} catch (Exception e) {
		}

		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The login check runs before the layout is built. onResume repeats it so a logout
		// elsewhere also closes this screen.
		if (!DaldatroOauth.getInstance().IsUserLogged()) {
			closeActivity();
		}
		
		// The one-argument onCreate builds the screen without an action bar but with the logo.
		super.onCreate(savedInstanceState, false, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState, boolean addActionBar, boolean addLogo) {
		
		if (!DaldatroOauth.getInstance().IsUserLogged()) {
			// closeActivity ends in finish(), which does not stop this method, so super.onCreate
			// still builds the layout.
			closeActivity();
		}
		
		super.onCreate(savedInstanceState, addActionBar, addLogo);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (!DaldatroOauth.getInstance().IsUserLogged()){
			closeActivity();
		}
	}

}
