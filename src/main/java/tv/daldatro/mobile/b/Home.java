/*
 * Drives the app's main menu screen: onCreate binds the menu buttons, tints their right-hand icons
 * with the theme colour, and keeps the content hidden until show_view runs. That happens either
 * directly or after interstitial() has started at most one interstitial ad from whichever ad
 * server is configured. The static error flag is set in onNewIntent and read once in onResume to
 * decide whether trailers open automatically. exitalert links onResume to onKeyDown for the
 * press-back-twice-to-exit rule, while onRestart and onNewIntent replay saved or incoming intents.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.MASTAdView.MASTAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.alviro.sdk.Ad;
import com.alviro.sdk.AdListener;
import com.smartadserver.android.library.SASInterstitialView;

import java.util.Map;

import tv.daldatro.mobile.b.objects.Appirater;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_app_update;

public class Home extends FullScreenActivity {

	/**
	 * Set from the "error" extra in onNewIntent; onResume reads it once to skip auto-launching
	 * trailers, then clears it.
	 */
	public static boolean error = false;

	/**
	 * Holds the most recently constructed Home; getInstance returns null until a Home has been
	 * created.
	 */
	private static Home instance = null;

	Button btnNewest, btnInCinemas, btnComingSoon, btnHomeVideo, btnShowtimes,
			btnDownloads, btnSearchGenre, btnMyMovies;
	ImageView btnShowtimesDivider;
	ScrollView sv_home;
	LinearLayout view_main;
	/**
	 * True after one back press; onResume resets it so a warning is needed again after returning.
	 */
	boolean exitalert;

	public static Daldatro_app_update Update;

	/**
	 * These hold interstitial objects for their ad server branch and stay null when another server
	 * is configured.
	 */
	private SASInterstitialView mAdInterstitialView;
	PublisherInterstitialAd dfpinterstitial;
	com.alviro.sdk.InterstitialAd interstitialAd;
	InterstitialAd interstitial;

	/**
	 * The message content is ignored; any message sent here only re-checks the config and shows
	 * the update info when version control exists and reports an update.
	 */
	public Handler version_control_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (Instance.getInstance().config.getVersionControl() != null
					&& Instance.getInstance().config.getVersionControl()
							.HasUpdate()) {
				displayUpdateInfo();
			}
		}
	};

	/**
	 * Any message triggers the rating prompt check, passing the rating alert settings from the
	 * shared config.
	 */
	public Handler app_rating_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Appirater.appLaunched(Home.this, Instance.getInstance().config
					.getRatingAlert());
		}
	};

	public static Home getInstance() {
		return instance;
	}

	public Home() {
		// Each new activity overwrites the shared static reference, so getInstance always reflects
		// the latest one.
		instance = this;
	}

	@Override
	public void onResume() {
		super.onResume();

		hideBanner();


		// A "close" action finishes the activity before anything else runs; error is still cleared
		// so a later Home does not inherit it.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			String action = extras.getString("action");
			if (action != null && action.equals("close")) {
				finish();

				error = false;
				return;
			}
		}
        
		// Re-arms the double-back exit so the first press after resuming only warns.
		exitalert = false;

		getPromo();

		// Trailers open automatically only in layouts that contain vg_overlay, and not when the
		// last intent flagged an error.
		if (findViewById(R.id.vg_overlay) != null && !error) {
			lauchTrailers(3);
		}

		Instance.getInstance().updateRegistrationId();

		// Clearing here makes the error flag affect a single resume only.
		error = false;
		
		

	}

	/**
	 * Shows at most one interstitial per shared Instance because interstitial_showed is set before
	 * loading. Each branch ends in show_view, either immediately or after a delay, so the hidden
	 * content always becomes visible.
	 */
	private void interstitial() {
		if (Instance.HasInterstitial()
				&& !Instance.getInstance().interstitial_showed) {
			Instance.getInstance().interstitial_showed = true;

			String adserver = Instance.getAdserver().interstitial_adserver;

			Instance.initSingleAdServer(adserver, Instance.getAdserver().interstitial_tag, this);

			if (adserver.equals("hi-media")) {
				// Needs an API level above 7 and a non-empty format id; otherwise the content is
				// shown with no ad.
				if (Build.VERSION.SDK_INT > 7
						&& !SMART_ADS_INTERSTITIAL_FORMAT_ID.equals("")) {
					mAdInterstitialView = new SASInterstitialView(this);

					mAdInterstitialView.loadAd(
							Integer.parseInt(SMART_ADS_SITE_ID),
							SMART_ADS_PAGE_ID,
							Integer.parseInt(SMART_ADS_INTERSTITIAL_FORMAT_ID),
							true, "");

					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							show_view();
						}
					};

					// The two-second delay gives the ad time to load before the content is
					// revealed.
					handler.postDelayed(r, 2000);
				} else {
					show_view();
				}
			} else if (adserver.equals("admob")) {
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(MY_AD_UNIT_ID);
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
				// The ad appears from onAdLoaded only if it actually loaded; the content still
				// appears after two seconds whatever happens.
				interstitial
						.setAdListener(new com.google.android.gms.ads.AdListener() {
							@Override
							public void onAdLoaded() {
								if (interstitial != null
										&& interstitial.isLoaded()) {
									interstitial.show();
								}
							}
						});

				interstitial.loadAd(adRequest);

				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						show_view();
					}
				};

				handler.postDelayed(r, 2000);
			} else if (adserver.equals("dfp")) {
				dfpinterstitial = new PublisherInterstitialAd(this);
				dfpinterstitial.setAdUnitId("/YOUR_DFP_NETWORK_CODE/YOUR_AD_CLIENT_ID/" + DFP_INTERSTITIAL_ZONE);

				dfp_bundle = new Bundle();
				// The user's region is sent as a network extra so the request can be targeted.
				dfp_bundle.putString("region", Instance.getInstance().settings_region);

				AdMobExtras adMobExtras = new AdMobExtras(dfp_bundle);
				PublisherAdRequest publisherRequest = new PublisherAdRequest.Builder().addNetworkExtras(adMobExtras).build();

				
				dfpinterstitial.loadAd(publisherRequest);
				
				dfpinterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
							@Override
							public void onAdLoaded() {								
								if (dfpinterstitial != null && dfpinterstitial.isLoaded()) {
									dfpinterstitial.show();
								}
							}
						});

				// Unlike the hi-media and admob branches, the content is shown at once and the ad
				// covers it when it loads.
				show_view();
			} else if (adserver.equals("inmobi")) {

				if (INMOBI_SITE_ID.equals("")) {
					show_view();
				} else {

					try {

						IMInterstitial interstitial = new IMInterstitial(this,
								INMOBI_SITE_ID);


						interstitial
								.setIMInterstitialListener(new IMInterstitialListener() {

									public void onInterstitialLoaded(
											IMInterstitial ad) {
										// Only shows the ad in the READY state; failures and the
										// other callbacks are ignored.
										if (ad.getState() == IMInterstitial.State.READY) {
											ad.show();
										}
									}

									public void onInterstitialFailed(
											IMInterstitial ad, IMErrorCode error) {
									}

									public void onShowInterstitialScreen(
											IMInterstitial ad) {
									}

									public void onInterstitialInteraction(
											IMInterstitial ad,
											Map<String, String> params) {
									}

									public void onDismissInterstitialScreen(
											IMInterstitial ad) {
									}

									public void onLeaveApplication(
											IMInterstitial ad) {
									}
								});

						interstitial.loadInterstitial();

					} catch (Exception e) {
					}

					show_view();
				}
			} else if (adserver.equals("yoc")) {
				if (android.os.Build.VERSION.SDK_INT > 9) {
					if (YOC_ID_INTERSTITIAL.length() > 0) {

					}
				}

				show_view();
			} else if (adserver.equals("mmedia")) {
				show_view();
			} else if (adserver.equals("webads")) {
				// A zone id of zero or less disables this ad; the view reports back through end,
				// error and begin on this activity.
				if (WEBADS_INTERSTITIAL_ZONEID > 0) {
					MASTAdView interstitial = new com.MASTAdView.MASTAdView(
							this);
					interstitial.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					interstitial.setOnAdDownload(this);
					interstitial.setSite(WEBADS_SITEID);
					interstitial.setZone(WEBADS_INTERSTITIAL_ZONEID);
					interstitial.setTest(false);
					interstitial.setPremium(1);
					interstitial.setKeywords("cinema");

					interstitial.setMaxSizeX(320);
					interstitial.setMaxSizeY(480);

					interstitial.setBackgroundColor(0x00000000);
					// Scales the ad's page by screen density, e.g. a density of 2.0 gives
					// initial-scale=2.0.
					interstitial.setInjectionHeaderCode("<meta name=\"viewport\" content=\"initial-scale="
							+ getResources().getDisplayMetrics().density
							+ "\"/ >");
					interstitial.setInternalBrowser(false);

					interstitial.setContentAlignment(true);
					interstitial.update();
				}

				show_view();
			} else if (adserver.equals("madvertise")) {

				interstitialAd = new com.alviro.sdk.InterstitialAd(this, MADVERTISE_SITE_TOKEN);
				interstitialAd.setListener(new AdListener() {
					@Override
					public void onAdLoad(Ad ad) {
						// Shown as soon as it loads; a failed load leaves the already visible
						// content alone.
						interstitialAd.show();
					}

					@Override
					public void onAdFailedToLoad(Ad ad) {
					}
					
					@Override
					public void onAdPresentScreen(Ad ad) {
					}

					@Override
					public void onAdLeaveApplication(Ad ad) {
					}

					@Override
					public void onAdDismissScreen(Ad ad) {
					}

					@Override
					public void onAdClick(Ad ad) {
					}

				});

				interstitialAd.loadAd();

				show_view();
			} else {
				show_view();
			}
 
		} else {
			show_view();
		}
	}

	/**
	 * Reveals the menu content hidden in onCreate, then asks for the vote notification three
	 * seconds later.
	 */
	final void show_view() {

		view_main.setVisibility(View.VISIBLE);

		Handler handler = new Handler();

		Runnable r = new Runnable() {
			public void run() {

				Instance.getInstance().RequestVoteNotification(Home.this);

			}
		};

		handler.postDelayed(r, 3000);

	}

	/**
	 * NEW_TASK with CLEAR_TOP makes the shortcut restart from Splash instead of stacking on
	 * existing screens.
	 */
	public Intent getIntentShortcut() {
		Intent intent = new Intent(this, Splash.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The two extra arguments are passed to the base class's own onCreate overload.
		super.onCreate(savedInstanceState, false, true);

		setContentView(R.layout.home);

		if (Instance.getInstance().isFirstInstall()) {


		}
 
		setHeader();

		// Picks the colour string for the current theme index; Color.parseColor below throws if
		// the entry is not a valid colour.
		final String app_color = getResources().getStringArray(
				R.array.theme_color)[Instance.getInstance().getThemeIndex()];

		/*
		 * Setup the view
		 */
		btnNewest = (Button) findViewById(R.id.btnNewest);
		btnInCinemas = (Button) findViewById(R.id.btnInCinemas);
		btnComingSoon = (Button) findViewById(R.id.btnComingSoon);
		btnHomeVideo = (Button) findViewById(R.id.btnHomeVideo);
		btnShowtimes = (Button) findViewById(R.id.btnShowtimes);
		btnDownloads = (Button) findViewById(R.id.btnDownloads);
		btnSearchGenre = (Button) findViewById(R.id.btnSearchGenre);
		btnMyMovies = (Button) findViewById(R.id.btnMyMovies);
		btnShowtimesDivider = (ImageView) findViewById(R.id.btnShowtimesDivider);
		sv_home = (ScrollView) findViewById(R.id.sv_home);
		view_main = (LinearLayout) findViewById(R.id.view_main);

		// Stays invisible until show_view runs, so no menu shows behind a loading interstitial.
		view_main.setVisibility(View.INVISIBLE);

		 

		/* Newest */

		btnNewest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(
						getApplicationContext(),
						String.valueOf(getResources().getString(
								R.string.menu_newest)), Toast.LENGTH_SHORT)
						.show();

				// Newest opens trailers with 3, the same value onResume uses for the automatic
				// launch.
				lauchTrailers(3);
			}
		});

		// Index 2 of getCompoundDrawables is the right drawable, so each tinted button must have
		// one in the layout or this call fails.
		btnNewest.getCompoundDrawables()[2].setColorFilter(
				Color.parseColor(app_color), PorterDuff.Mode.SRC_ATOP);

		/* InCinemas */

		btnInCinemas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(
						getApplicationContext(),
						String.valueOf(getResources().getString(
								R.string.menu_cinema)), Toast.LENGTH_SHORT)
						.show();

				lauchTrailers(1);
			}
		});

		btnInCinemas.getCompoundDrawables()[2].setColorFilter(
				Color.parseColor(app_color), PorterDuff.Mode.SRC_ATOP);

		/* Coming Soon */

		btnComingSoon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(
						getApplicationContext(),
						String.valueOf(getResources().getString(
								R.string.menu_soon)), Toast.LENGTH_SHORT)
						.show();

				lauchTrailers(2);
			}
		});

		btnComingSoon.getCompoundDrawables()[2].setColorFilter(
				Color.parseColor(app_color), PorterDuff.Mode.SRC_ATOP);

		/* HomeVideo */

		btnHomeVideo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(
						getApplicationContext(),
						String.valueOf(getResources().getString(
								R.string.menu_video)), Toast.LENGTH_SHORT)
						.show();

				lauchTrailers(4);
			}
		});

		btnHomeVideo.getCompoundDrawables()[2].setColorFilter(
				Color.parseColor(app_color), PorterDuff.Mode.SRC_ATOP);

		/* Genre */

		btnSearchGenre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(
						getApplicationContext(),
						String.valueOf(getResources().getString(
								R.string.menu_genre)), Toast.LENGTH_SHORT)
						.show();

				Intent i = new Intent(getApplicationContext(), Genres.class);
				startActivity(i);
			}
		});

		btnSearchGenre.getCompoundDrawables()[2].setColorFilter(
				Color.parseColor(app_color), PorterDuff.Mode.SRC_ATOP);

		// My Movies is always hidden on this screen.
		btnMyMovies.setVisibility(View.GONE);

		/* Downloads */

		btnDownloads.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(
						getApplicationContext(),
						String.valueOf(getResources().getString(
								R.string.menu_downloads)), Toast.LENGTH_SHORT)
						.show();

				Intent i = new Intent(getApplicationContext(), Downloads.class);
				startActivity(i);
			}
		});

		btnDownloads.getCompoundDrawables()[2].setColorFilter(
				Color.parseColor(app_color), PorterDuff.Mode.SRC_ATOP);

		/* Show times */

		if (Instance.hasInternalShowtimes()) {
			btnShowtimes.setVisibility(View.VISIBLE);
			btnShowtimesDivider.setVisibility(View.VISIBLE);

			btnShowtimes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(
							getApplicationContext(),
							String.valueOf(getResources().getString(
									R.string.menu_showtimes)),
							Toast.LENGTH_SHORT).show();

					Intent i = new Intent(getApplicationContext(),
							Showtimes.class);
					startActivity(i);
				}
			});

			btnShowtimes.getCompoundDrawables()[2].setColorFilter(
					Color.parseColor(app_color), PorterDuff.Mode.SRC_ATOP);
		} else {
			btnShowtimes.setVisibility(View.GONE);
			btnShowtimesDivider.setVisibility(View.GONE);
		}
 

		if (Instance.getInstance().isNewVersion()) {}

		// Layouts without vg_overlay go through the interstitial flow; the overlay layout shows
		// content at once and relies on onResume to open trailers.
		if (findViewById(R.id.vg_overlay) == null) {
			interstitial();

		} else {
			show_view();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is handled here; every other key goes to the superclass.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press only warns; the next one closes the activity
			if (exitalert) {
				finish();
				// Leaving the switch this way still passes the second press to super.onKeyDown
				// below.
				break;
			}
			// Hides the Smart AdServer interstitial on the first press; if it was never created
			// the exception is printed and the warning still shows.
			if (Instance.getAdServerName().equals("hi-media")) {
				try {
					mAdInterstitialView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Toast.makeText(this, R.string.error_back, Toast.LENGTH_SHORT)
					.show();
			exitalert = true;
			handled = true;
			// Returning true consumes the first press so the activity stays open.
			return handled;
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// interstitialAd is null unless the madvertise branch ran, and the resulting exception
			// is ignored.
			interstitialAd.stopLoading();
		} catch (Exception e) {
		}
	}

	@Override
	public void onRestart() {
		// Treats daldatro_history as a stack: the last saved intent is removed and started, so
		// repeated restarts replay earlier entries in reverse order.
		if (Instance.getInstance().daldatro_history.size() > 0) {

			super.onRestart();

			Intent i = Instance.getInstance().daldatro_history
					.get((Instance.getInstance().daldatro_history.size() - 1));
			Instance.getInstance().daldatro_history
					.remove(Instance.getInstance().daldatro_history.size() - 1);
			startActivity(i);
		} else {
			super.onRestart();
		}
	}

	@Override
	protected void onNewIntent(Intent i) {

		Bundle data = i.getExtras();

		if (data != null) {

			String action = data.getString("action");

			// "close" returns early, so the page view below is not tracked and super.onNewIntent
			// is not called.
			if (action != null && action.equals("close")) {
				finish();
				return;
			} else if (action != null && action.equals("restart")) {
				// "restart" finishes this instance and starts a fresh Home with CLEAR_TOP, then
				// continues with the remaining checks.
				finish();
				Intent restartIntent = new Intent(this, Home.class);
				restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(restartIntent);
			} else {

				try {
					// getBoolean returns false when the key is missing, so an intent without
					// "error" clears the flag.
					error = data.getBoolean("error");
				} catch (Exception e) {
					error = false;
				}
			}

			if (data.getString("WebNotificationUrl") != null
					&& !data.getString("WebNotificationUrl").equals("")) {
				String url = data.getString("WebNotificationUrl");
				// Removing the extra before showing the dialog stops the same intent from opening
				// it again if it is processed a second time.
				i.removeExtra("WebNotificationUrl");
				displayWebViewDialog(url);
			}
		}

		if (i.getAction() != null
				&& i.getAction().equals("tv.daldatro.mobile.b.lang")) {
			// These two different literals never compare equal, so the intent is always restarted
			// and this activity finished.
			if (!"android".equals("blackberry")) {
				startActivity(i);
				finish();

				
			}

		}

		// The "login" extra defaults to false, so the login screen opens only when it is set.
		if (data != null && data.getBoolean("login", false)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}

		// Tracks a path such as "home/dark" when the theme name is "dark".
		trackPageView("home" + "/" + Instance.getInstance().getThemeName());

		super.onNewIntent(i);
	}

	@Override
	public void end(MASTAdView arg0) {
		// Called when a MASTAdView finishes downloading; only interstitial views are shown here.
		if (arg0.isInterstitial()) {
			arg0.show();
		}
	}

	@Override
	public void error(MASTAdView arg0, String arg1) {
		// Interstitials are shown even when loading reports an error; banner errors go to the base
		// handling.
		if (arg0.isInterstitial()) {
			arg0.show();
		} else {
			super.error(arg0, arg1);
		}
	}

	@Override
	public void begin(MASTAdView arg0) {
	}

/**
 * Asks the launcher to add a home-screen icon that opens the intent from getIntentShortcut.
 */
private void createShortcutOnDesktop() {
        final Intent i = new Intent();

        i.putExtra(Intent.EXTRA_SHORTCUT_INTENT, this.getIntentShortcut());

        // Sets the custom shortcut's title
        i.putExtra(Intent.EXTRA_SHORTCUT_NAME, "TrailerBox");

        // Set the icon
        if("android".equals("vodafoneit")){
        i.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
          Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher_vodafone));
        }
        else{
        	i.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
        			 Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher_daldatro));	
        }

        // Sent as a broadcast, which only launchers listening for this action will act on.
        i.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        sendBroadcast(i);

}
}
