/*
 * Base activity for the app's screens. Subclasses get a RoboSpice manager, an Rx lifecycle
 * provider, static pass-throughs to TrackManager, action-bar toggling and saving a bitmap to the
 * media store. Requests must be issued while the manager runs, which is from just before
 * super.onStart until onStop. The isStarted checks keep a second start or stop from being issued.
 */
package tv.daldatro.mobile.b;

import android.arch.lifecycle.Lifecycle;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import tv.daldatro.mobile.b.rest.DaldatroRetrofitSpiceService;

/**
 * Root of the app's activities: the RoboSpice manager the requests run on, bound to the activity
 * between onStart and onStop, the Rx lifecycle provider, and the static tracking calls
 * (TrackManager holds them).
 */
public class DaldatroActivity extends AppCompatActivity {

	/**
	 * One manager per activity instance, bound to DaldatroRetrofitSpiceService.
	 */
	private final SpiceManager spiceManager = new SpiceManager(DaldatroRetrofitSpiceService.class);

	/**
	 * Binds Rx calls to this activity's lifecycle.
	 */
	public final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);

	public SpiceManager getSpiceManager() {
		return spiceManager;
	}

	@Override
	protected void onStart() {
		if (!spiceManager.isStarted())
			spiceManager.start(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (spiceManager.isStarted())
			spiceManager.shouldStop();
		super.onStop();
	}

	public static void trackPageView(String path) {
		TrackManager.trackPageView(path);
	}

	public static void trackEvent(String category, String action, String label, long value) {
		TrackManager.trackEvent(category, action, label, value);
	}

	public static void trackCustomDimension(int index, String value) {
		TrackManager.trackCustomDimension(index, value);
	}

	public static void trackCustomVar(int slot, String name, String value, int scope) {
		TrackManager.trackCustomVar(slot, name, value, scope);
	}

	public static void trackDispatch() {
		TrackManager.trackDispatch();
	}

	public void ShowHideActionBar(boolean show) {
		ActionBar bar = getSupportActionBar();
		// Does nothing when the activity has no support action bar.
		if (bar == null)
			return;
		if (show)
			bar.show();
		else
			bar.hide();
	}

	/**
	 * Stores the picture in the device's gallery and tells whether it worked.
	 */
	public void saveImage(Bitmap bitmap, String title, String description) {
		String uri = null;
		try {
			// insertImage gives null when the insert fails; an exception is logged and treated the
			// same way.
			uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title, description);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The toast reports success only when a URI came back.
		Toast.makeText(this, uri != null ? R.string.image_saved : R.string.image_not_saved, Toast.LENGTH_SHORT).show();
	}
}
