/*
 * Opens a URI in a browsable VIEW intent without any UI, taking the URI from the launching
 * intent's action and finishing at once.
 */
package tv.daldatro.mobile.b;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PendingIntentListener extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String data = intent.getAction();

		// The incoming intent's action carries the URI to open
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		view.setComponent(null);
		view.setSelector(null);
		startActivity(view);
		finish();
	}
}
