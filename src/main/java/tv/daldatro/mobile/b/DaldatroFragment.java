/*
 * Only adds a protected view field, which stays null until a subclass assigns it.
 */
package tv.daldatro.mobile.b;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments; view is the layout the fragment inflated.
 */
public class DaldatroFragment extends Fragment {

	protected View view;
}
