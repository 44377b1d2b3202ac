/*
 * Adds the profile fragment only on a fresh start; after recreation the fragment manager restores
 * it, so adding it again would show two.
 */
package tv.daldatro.mobile.b;

import android.os.Bundle;

/**
 * The logged user's profile: hosts UserProfileFragment in the user home layout. Reached by the
 * link daldatro://UserProfile, a push naming it, and a Google login with no other target.
 */
public class UserProfile extends LoggedUserAvtivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, true);
		setContentView(R.layout.activity_user_home);
		setHeader();
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.conteiner, new UserProfileFragment()).commit();
	}
}
