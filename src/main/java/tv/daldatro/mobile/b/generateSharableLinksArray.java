/*
 * Both buttons get listeners from one factory that differ only by target package; a tap closes the
 * dialog, records a share event and starts a text send intent, and when that package has no
 * matching activity the same intent goes to the system chooser with no package.
 */
package tv.daldatro.mobile.b;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.getbase.floatingactionbutton.AddFloatingActionButton;

import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

/**
 * The share buttons of a downloaded trailer: each sends the trailer's title and address to its
 * app (Facebook, Twitter), or to any app that shares text when that one is missing.
 */
public class generateSharableLinksArray {

	/**
	 * May not be an Activity, which is why every intent started from it carries
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	final Context context;

	public generateSharableLinksArray(Context context) {
		this.context = context;
	}

	public void setOnClickListener(final Dialog dialog, AddFloatingActionButton facebook, AddFloatingActionButton twitter,
			final int idMovie, final String localPathSuffix, final Daldatro_downloaded_trailer trailer) {
		facebook.setOnClickListener(share(dialog, "com.facebook.katana", idMovie, localPathSuffix, trailer));
		twitter.setOnClickListener(share(dialog, "com.twitter.android", idMovie, localPathSuffix, trailer));
	}

	View.OnClickListener share(final Dialog dialog, final String app, final int idMovie, final String localPathSuffix, final Daldatro_downloaded_trailer trailer) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The label joins the ids and the suffix, e.g. movie 7, clip 12 and "/local" give
				// "movie/7/clip/12/local".
				DaldatroActivity.trackEvent("trailer", "share", "movie/" + idMovie + "/clip/" + trailer.id_clip + localPathSuffix, 0);
				// The text reads as regional title, " - ", clip name, a space, then the clip
				// address.
				Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, trailer.region_title + " - " + trailer.name + " " + trailer.url)
						.setPackage(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// setPackage(null) clears the target so the chooser lists every app that
					// accepts plain text.
					context.startActivity(Intent.createChooser(intent.setPackage(null), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		};
	}
}
