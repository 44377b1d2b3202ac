/*
 * Keeps a shared list of screen intents and replays it on Back. Each new screen appends its
 * intent, and Back starts the entry before the current one.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A screen kept in Instance.daldatro_history, the app's own back stack: Back reopens the screen
 * before it ([A, B, C] starts B and leaves [A]; B adds itself again).
 */
public class CustomHistoryActivity extends FullScreenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState, boolean addActionBar, boolean addLogo) {
		// Only a fresh start records the intent; a recreation with saved state or a finishing
		// activity adds nothing, so rotations leave no duplicates.
		if (savedInstanceState == null && !isFinishing())
			Instance.getInstance().daldatro_history.add(getIntent());
		super.onCreate(savedInstanceState, addActionBar, addLogo);
	}

	@Override
	public void onBackPressed() {
		ArrayList<Intent> history = Instance.getInstance().daldatro_history;
		if (history.size() > 1) {
			Intent previous = history.get(history.size() - 2);
			history.remove(history.size() - 1);
			history.remove(history.size() - 1);
			startActivity(previous);
		} else if (history.size() == 1) {
			history.remove(0);
		}
		// Finishes in every case; with an empty history, Back just closes this screen.
		finish();
	}
}
