/*
 * Shows only the logo as its content while a worker thread fetches the ad server, then returns to
 * the main thread to open Home and finish, so Back from Home never comes back here.
 */
package tv.daldatro.mobile.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The launcher: shows the logo while the ad server is fetched for Home's interstitial, then opens
 * Home.
 */
public class Splash extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.ic_launcher_daldatro);
		setContentView(logo);
		new Thread(new Runnable() {
			public void run() {
				Instance.getAdserver();
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(Splash.this, Home.class));
						finish();
					}
				});
			}
		}).start();
	}
}
