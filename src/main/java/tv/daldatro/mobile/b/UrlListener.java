/*
 * Turns an incoming view link into the app screen it names and starts that screen. onCreate
 * handles the daldatro scheme itself: movie, cinema or kino, login, or an exported activity named
 * by the host, with extras taken from the path. Other links go through getIntent, which maps movie
 * and cinema or kino paths to screens. The short-link host is first resolved by UrlFetchThread,
 * and the answer comes back through the handler. Each route ends in startListenedActivity or a
 * direct start.
 */
package tv.daldatro.mobile.b;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.TaskStackBuilder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.daldatro.mobile.b.rest.DaldatroOauth;

public class UrlListener extends Activity {
	int id;
	/**
	 * Written by UrlFetchThread with the resolved link; the handler parses it back into uri.
	 */
	String url;
	Uri uri;

	Handler listener_handler = new UrlListenerHandler(this);

	/**
	 * Returns Home for a null uri, for an unknown first segment, or when any step throws, such as
	 * a missing path segment or a host with no dot.
	 */
	final Intent getIntent(Uri uri) {
		Intent newActivity;
		newActivity = new Intent(this.getApplicationContext(), Home.class);

		if (uri != null) {
			try {
				String page = uri.getPathSegments().get(0);

				if (page.equals("movie")) {
					// The first run of digits in the last segment is the id, so "some-title-4107"
					// gives 4107; with no digits, id is 0.
					Pattern p = Pattern.compile("\\d+");
					Matcher m = p.matcher(uri.getLastPathSegment());
					if (m.find()) {
						id = Integer.parseInt(m.group(0));
					} else {
						id = 0;
					}

					newActivity = new Intent(this.getApplicationContext(),
							Movie.class);
					newActivity.putExtra("id", id);
					// Region is the host text before its first dot, and it is passed on only when
					// it differs from the region in settings.
					String region = uri.getHost().substring(0,
							uri.getHost().indexOf("."));
					if (!region
							.equals(Instance.getInstance().settings_region)) {
						newActivity.putExtra("override_region", region);
					}
				} else if (page.equals("cinema") || page.equals("kino")) {
					Pattern p = Pattern.compile("\\d+");
					int pn = 0;
					// With four segments the id comes from the last one. With five, the last gives
					// the page number and the fourth gives the id. Any other count leaves the id
					// field as it was and pn at 0.
					if (uri.getPathSegments().size() == 4) {
						Matcher m = p.matcher(uri.getLastPathSegment());
						if (m.find()) {
							id = Integer.parseInt(m.group(0));
						} else {
							id = 0;
						}
					} else if (uri.getPathSegments().size() == 5) {
						Matcher m = p.matcher(uri.getLastPathSegment());
						if (m.find()) {
							pn = Integer.parseInt(m.group(0));
						}

						m = p.matcher(uri.getPathSegments().get(3));
						if (m.find()) {
							id = Integer.parseInt(m.group(0));
						} else {
							id = 0;
						}
					}

					newActivity = new Intent(this.getApplicationContext(),
							Cinema.class);
					newActivity.putExtra("id", id);
					// idpn is added only when a positive page number was found.
					if (pn > 0) {
						newActivity.putExtra("idpn", pn);
					}
					String region = uri.getHost().substring(0,
							uri.getHost().indexOf("."));
					if (!region
							.equals(Instance.getInstance().settings_region)) {
						newActivity.putExtra("override_region", region);
					}
				}
			} catch (Exception e) {
				newActivity = new Intent(this.getApplicationContext(),
						Home.class);
			}
		}

		return newActivity;
	}

	private void get_uri_asynch() {
		UrlFetchThread ft = new UrlFetchThread(this);
		ft.start();
	}

	final void startListenedActivity(Intent newActivity) {
		// With empty app history the target goes through a TaskStackBuilder pending intent, which
		// places Home below it; if that intent is cancelled, the target starts alone.
		if (Instance.getInstance().daldatro_history.size() > 0) {
			this.startActivity(newActivity);
		} else {
			Intent backIntent = new Intent(this, Home.class);
			PendingIntent pending = TaskStackBuilder
					.create(Instance.getInstance().getApplicationContext())
					.addNextIntentWithParentStack(backIntent)
					.addNextIntentWithParentStack(newActivity)
					.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

			try {
				pending.send();
			} catch (PendingIntent.CanceledException e) {
				this.startActivity(newActivity);
			}
		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Home is the default, used when the launch is not a view action.
		Intent newActivity = getIntent(null);

		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			uri = getIntent().getData();

			if (uri.getScheme().equals("daldatro")) {
				// daldatro://movie/41079/hidebanner|true
				if (uri.getHost().equals("movie")) {
					// The id comes from the first segment when the last holds a pipe, else from
					// the last: for "movie/41079/hidebanner|true" the id is 41079.
					int id = Integer.parseInt(uri.getLastPathSegment().contains("|") ? uri.getPathSegments().get(0) : uri.getLastPathSegment());
					List<String> params = uri.getPathSegments();
					boolean hidebanner = false;
					// Only segments that split into exactly two parts with key hidebanner count,
					// and a later one overrides an earlier one.
					for (int i = 0; i < params.size(); i++) {
						String[] param = params.get(i).split("\\|");
						if (param.length == 2
								&& param[0].equals("hidebanner")) {
							hidebanner = Boolean.parseBoolean(param[1]);

						}
					}
					newActivity = new Intent(this.getApplicationContext(),
							Movie.class);
					newActivity.putExtra("hidebanner", hidebanner);
					newActivity.putExtra("id", id);
					startListenedActivity(newActivity);
					return;
				} else if (uri.getHost().equals("cinema")
						|| uri.getHost().equals("kino")) {
					int id = Integer.parseInt(uri.getLastPathSegment().contains("|") ? uri.getPathSegments().get(0) : uri.getLastPathSegment());
					List<String> params = uri.getPathSegments();
					boolean hidebanner = false;
					for (int i = 0; i < params.size(); i++) {
						String[] param = params.get(i).split("\\|");
						if (param.length == 2
								&& param[0].equals("hidebanner")) {
							hidebanner = Boolean.parseBoolean(param[1]);
						}
					}
					newActivity = new Intent(this.getApplicationContext(),
							Cinema.class);
					newActivity.putExtra("hidebanner", hidebanner);
					newActivity.putExtra("id", id);
					startListenedActivity(newActivity);
					return;
				} else if (uri.getHost().equals("login")) {
					if (!DaldatroOauth.getInstance().IsUserLogged()) {

						newActivity = new Intent(
								this.getApplicationContext(),
								LoginActivity.class);
						newActivity.putExtra("mode", "login");
						startListenedActivity(newActivity);
						return;
					} else {
						newActivity = new Intent(this.getApplicationContext(),
								Home.class);
						this.startActivity(newActivity);
					}
				} else {
					try {
						// The host names an activity class in the app package. A missing class, an
						// activity that is not exported, or a bad int falls into the catches
						// below.
						newActivity = new Intent(this.getApplicationContext(),
								Class.forName(getPackageName() + "."
										+ uri.getHost().toString()));
						// a link opens only a screen that the manifest opens to other apps
						if (!getPackageManager().getActivityInfo(newActivity.getComponent(), 0).exported)
							throw new PackageManager.NameNotFoundException(uri.getHost());
						newActivity.setAction(uri.getHost());
						// The timestamp gives each intent its own data URI.
						newActivity.setData(Uri.parse("daldatro://"
								+ System.currentTimeMillis()));

						// parse & add extras (key|value|type|key|value|type|...)
						{
							List<String> params = uri.getPathSegments();
							for (int i = 0; i < params.size(); i++) {
								String[] param = params.get(i).split("\\|");
								// Segments are read as key, value, type triples:
								// "page|2|int|title|Foo|str" puts page as int 2 and title as the
								// String "Foo".
								for (int j = 0; j < param.length - 1; j += 3) {
									if (param[j + 2].equals("int")) {

										newActivity.putExtra(param[j],
												Integer.parseInt(param[j + 1]));
									} else if (param[j + 2].equals("bool")) {
										newActivity
												.putExtra(param[j],
														Boolean.parseBoolean(param[j + 1]));

									} else {
										// Any type word other than int or bool stores the value as
										// a String.
										newActivity.putExtra(param[j],
												param[j + 1]);
									}
								}
							}
						}

						startListenedActivity(newActivity);
						return;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}

			// For the short-link host nothing starts here; the handler starts the screen once the
			// fetch thread reports.
			if (uri.getHost().equals("shortlink.example")) {
				get_uri_asynch();
			} else {
				newActivity = getIntent(uri);
				startListenedActivity(newActivity);
			}
		} else {
			startListenedActivity(newActivity);
		}
	}
}
