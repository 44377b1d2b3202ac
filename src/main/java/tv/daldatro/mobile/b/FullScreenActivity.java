/*
 * Shared base activity for the app's screens. onCreate records the login state and applies the
 * theme, and onResume checks it again to call the onLoginChanged hook. Subclasses fill hooks such
 * as getShareIntent, onLoginChanged and onLocationChosen. The header helpers all go through the
 * support action bar and do nothing when it is absent. The banner, promo and side menu act only
 * when the layout contains their views, and the static ad ids and Promo are shared by every screen
 * in the process.
 */
package tv.daldatro.mobile.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.MASTAdView.MASTAdView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.Serializable;
import java.util.List;

import tv.daldatro.mobile.b.components.CustomBottomSheetDialogFragment;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.network.PromoRequest;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_promo;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_share;

/**
 * Base of the app's screens: the header (the action bar: logo, title, sub-header, a small
 * progress), the ad banner in R.id.banner_container, the promo image, the progress dialog, the
 * share item and the common dialogs.
 */
public class FullScreenActivity extends DaldatroActivity implements MASTAdView.MASTOnAdDownload, CustomBottomSheetDialogFragment.OnChoiceSelectedListener {

	/* ids of the ad networks, filled by AdsManager from the ad server's tags */
	public static String MY_AD_UNIT_ID = "";
	/**
	 * Static fields: a value set once applies to every screen for the rest of the process.
	 */
	public static String DFP_AD_ZONE = "";
	public static String DFP_INTERSTITIAL_ZONE = "";
	public static String INMOBI_SITE_ID = "";
	public static String MADVERTISE_SITE_TOKEN = "";
	public static String SMART_ADS_SITE_ID = "";
	public static String SMART_ADS_PAGE_ID = "";
	public static String SMART_ADS_FORMAT_ID = "";
	public static String SMART_ADS_INTERSTITIAL_FORMAT_ID = "";
	public static String YOC_ID_INTERSTITIAL = "";
	public static int WEBADS_SITEID = 0;
	public static int WEBADS_INTERSTITIAL_ZONEID = 0;

	/**
	 * The current promo of the legacy web service, loaded once by getPromo.
	 */
	public static Daldatro_promo Promo;

	/**
	 * Targeting sent with DFP ads.
	 */
	public Bundle dfp_bundle = new Bundle();

	/**
	 * Set by a subclass before the options menu is built to get the share item; getShareIntent
	 * must then return an intent, or tapping the item does nothing.
	 */
	public boolean isSharable = false;
	public View shareHeader;

	/**
	 * Whether setHeader shows the logo; set from the three-argument onCreate.
	 */
	boolean addLogo = true;
	/**
	 * Login state seen at the last check; onResume compares against it to detect a login or logout
	 * made on another screen.
	 */
	boolean wasLogged;
	/**
	 * Kept so showProgressDialog does not stack a second dialog and hideProgressDialog can dismiss
	 * the one shown.
	 */
	ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState, boolean addActionBar) {
		// Defaults to showing the logo.
		onCreate(savedInstanceState, addActionBar, true);
	}

	/**
	 * addActionBar shows the "up" arrow in the header, addLogo the app's logo.
	 */
	public void onCreate(Bundle savedInstanceState, boolean addActionBar, boolean addLogo) {
		super.onCreate(savedInstanceState);
		this.addLogo = addLogo;
		// Taken here, so the first onResume reports only a change made after this point.
		wasLogged = DaldatroOauth.getInstance().IsUserLogged();
		// Instance.setTheme colours the action bar only when one exists, so on screens without one
		// this does nothing.
		Instance.getInstance().setTheme(this);
		ActionBar bar = getSupportActionBar();
		if (bar != null)
			bar.setDisplayHomeAsUpEnabled(addActionBar);
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean logged = DaldatroOauth.getInstance().IsUserLogged();
		// Example: logged out at onCreate, logged in on another screen, then back here: logged is
		// true and wasLogged false, so onLoginChanged runs once and wasLogged becomes true.
		if (logged != wasLogged) {
			wasLogged = logged;
			onLoginChanged();
		}
	}

	/**
	 * Called when the user logged in or out while the screen was away.
	 */
	protected void onLoginChanged() {
	}

	/* HEADER */

	public void setHeader() {
		setHeader(false);
	}

	/**
	 * Shows the header; back adds the "up" arrow, which closes the screen.
	 */
	public void setHeader(boolean back) {
		ActionBar bar = getSupportActionBar();
		// Screens without an action bar skip the header entirely.
		if (bar == null)
			return;
		bar.show();
		bar.setTitle(R.string.app_name);
		bar.setDisplayShowHomeEnabled(addLogo);
		bar.setDisplayUseLogoEnabled(addLogo);
		bar.setLogo(R.drawable.ic_launcher_daldatro);
		// back only turns the arrow on; it never clears an arrow set by onCreate.
		if (back)
			bar.setDisplayHomeAsUpEnabled(true);
	}

	public void setSubHeaderText(String text) {
		ActionBar bar = getSupportActionBar();
		if (bar != null)
			bar.setSubtitle(text);
	}

	public void hideHeaderBottom() {
		// A null subtitle removes the sub-header line.
		setSubHeaderText(null);
	}

	public void showHeaderProgress() {
		ActionBar bar = getSupportActionBar();
		if (bar == null)
			return;
		// Each call builds a new small spinner that replaces any earlier custom view.
		bar.setCustomView(new ProgressBar(this, null, android.R.attr.progressBarStyleSmall));
		bar.setDisplayShowCustomEnabled(true);
	}

	public void hideHeaderProgress() {
		ActionBar bar = getSupportActionBar();
		if (bar != null)
			bar.setDisplayShowCustomEnabled(false);
	}

	public void showProgressDialog() {
		// Checks isShowing so repeated calls while loading give a single dialog; a dismissed
		// dialog is replaced by a new one.
		if (progressDialog == null || !progressDialog.isShowing())
			progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Marks the button of the current section in a side menu.
	 */
	public void switchButtonSelected(Button button, boolean selected) {
		if (button == null)
			return;
		button.setSelected(selected);
		// Bold marks the selected section; the rest go back to normal weight.
		button.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
	}

	/* BANNER */

	/**
	 * Puts the banner of the current ad server into R.id.banner_container, when the layout has
	 * one. Only the app's own SDK (madvertise) shows banners here.
	 */
	public void setBanner() {
		ViewGroup container = (ViewGroup) findViewById(R.id.banner_container);
		if (container == null)
			return;
		// Cleared first so a refresh does not add a second banner.
		container.removeAllViews();
		container.setVisibility(View.VISIBLE);
		String adserver = Instance.getAdServerName();
		// getAdServerName has already fetched and cached the server, so this reads the cache; its
		// tag is applied before any banner is built.
		if (Instance.getAdserver() != null)
			AdsManager.initSingleAdServer(adserver, Instance.getAdserver().tag, this);
		// getAdServerName gives an empty string when no server is known, so this comparison never
		// sees null.
		if (adserver.equals("madvertise")) {
			com.alviro.sdk.AdView adView = new com.alviro.sdk.AdView(this, MADVERTISE_SITE_TOKEN, com.alviro.sdk.AdSize.XX_LARGE);
			container.addView(adView);
			adView.loadAd();
		}
	}

	public void hideBanner() {
		View container = findViewById(R.id.banner_container);
		if (container != null)
			container.setVisibility(View.GONE);
	}

	public void refresh_banner() {
		setBanner();
	}

	/* MAST banner and interstitial download events */

	public void begin(MASTAdView adView) {
	}

	public void end(MASTAdView adView) {
	}

	public void error(MASTAdView adView, String error) {
		// A failed ad hides its view instead of leaving an empty slot.
		adView.setVisibility(View.GONE);
	}

	/* PROMO */

	/**
	 * Loads the current promo once (GET /api/v2/{region}/promo/current) and shows it in
	 * R.id.PromoImage, when the layout has one; a tap opens the promoted movie.
	 */
	public void getPromo() {
		// Promo is static, so once any screen has loaded it the others show it without a request.
		if (Promo != null) {
			showPromo();
			return;
		}
		// A failure is ignored and leaves Promo null, so the next call sends the request again.
		getSpiceManager().execute(new PromoRequest(null), "promo", -1L, new RequestListener<tv.daldatro.mobile.b.rest.models.resources.Promo>() {
			public void onRequestFailure(SpiceException e) {
			}

			public void onRequestSuccess(tv.daldatro.mobile.b.rest.models.resources.Promo result) {
				// Assigning the result to a Daldatro_promo field requires the REST Promo type to
				// be assignable to it.
				Promo = result;
				showPromo();
			}
		});
	}

	void showPromo() {
		View view = findViewById(R.id.PromoImage);
		// Skips quietly when the layout has no ImageView with this id or the promo has no movie;
		// has_movie is a Boolean, so null counts as false.
		if (!(view instanceof ImageView) || Promo == null || Promo.has_movie == null || !Promo.has_movie)
			return;
		ImageView promo = (ImageView) view;
		promo.setTag(Promo.movie.img);
		new ImageLoaderReloaded(getApplicationContext(), 0).DisplayImage(Promo.movie.img, this, promo, 1);
		promo.setVisibility(View.VISIBLE);
		promo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Movie.class);
				// Promo is read at tap time, so a later reload of Promo changes which movie opens.
				intent.putExtra("id", Promo.movie.id_previewnetwork);
				startActivity(intent);
			}
		});
	}

	/* NAVIGATION */

	/**
	 * Opens the trailer lists: 1 in cinemas, 2 coming soon, 3 newest, 4 home video.
	 */
	public void lauchTrailers(int mode) {
		Intent intent = new Intent(getApplicationContext(), Trailers.class);
		intent.putExtra("mode", mode);
		startActivity(intent);
	}

	public void startCinetreasureActivity(Intent intent) {
		startActivity(intent);
	}

	/**
	 * The side menu of the movie pages, on layouts that have R.id.menu_sx: synopsis, cast,
	 * gallery, shop and showtimes of the movie.
	 */
	public void movie_menu_sx(final tv.daldatro.mobile.b.rest.models.resources.Movie movie, final List<?> shops, final boolean hidebanner) {
		ViewGroup menu = (ViewGroup) findViewById(R.id.menu_sx);
		if (menu == null || movie == null)
			return;
		// Rebuilt from scratch on each call, so buttons are not added twice.
		menu.removeAllViews();
		// screens and labels are parallel arrays: a new screen needs its label at the same index.
		Class<?>[] screens = {Synopsis.class, Cast.class, MovieGalleryGrid.class, MovieShop.class, MovieShowtimes.class};
		int[] labels = {R.string.synopsis, R.string.movie_persons, R.string.gallery, R.string.shop, R.string.label_showtimes};
		for (int i = 0; i < screens.length; i++) {
			// Example: the region "us" is not in SHOWTIMES_REGIONS, so its menu has no showtimes
			// button; an empty or null shop list drops the shop button.
			if ((screens[i] == MovieShop.class && (shops == null || shops.isEmpty()))
					|| (screens[i] == MovieShowtimes.class && !Instance.hasInternalShowtimes()))
				continue;
			final Class<?> screen = screens[i];
			Button button = new Button(this);
			button.setText(labels[i]);
			// The current screen's button is marked by comparing its class with this activity's
			// class.
			switchButtonSelected(button, screen == getClass());
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), screen);
					intent.putExtra("movie", movie);
					// shops is cast to Serializable at click time, so the list given must be of a
					// serializable type; null passes the cast.
					intent.putExtra("shop_movies_result", (Serializable) shops);
					intent.putExtra("hidebanner", hidebanner);
					intent.putExtra("movie_link", false);
					startActivity(intent);
				}
			});
			menu.addView(button);
		}
	}

	/* SHARE */

	/**
	 * The intent to share this screen with; null when it has nothing to share.
	 */
	public Intent getShareIntent() {
		// Base screens have nothing to share; a subclass overrides this to make Share work.
		return null;
	}

	protected void Share() {
		Intent intent = getShareIntent();
		if (intent == null)
			return;
		// The intent's "analyticspath" extra labels the share event, and is null when absent.
		trackEvent("share", "open", intent.getStringExtra("analyticspath"), 0);
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isSharable)
			menu.add(Menu.NONE, R.id.menu_share, Menu.NONE, R.string.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_share) {
			Share();
			return true;
		}
		// The up arrow is handled like the back key, so it returns to the previous screen.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lets the user pick one of the apps that take the share, and sends the share's text to it.
	 */
	public void displayAlertShare(final Activity activity, final Intent shareIntent, final List<ResolveInfo> targets, final Daldatro_share share) {
		ArrayAdapter<CharSequence> names = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
		// Labels are added in the order of targets, so the clicked index which picks the matching
		// entry from targets.
		for (ResolveInfo target : targets)
			names.add(target.loadLabel(getPackageManager()));
		new AlertDialog.Builder(activity).setTitle(R.string.share).setAdapter(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ResolveInfo target = targets.get(which);
				// Pins the intent to the chosen app's activity, so no system chooser appears.
				shareIntent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
				// Without a share object the intent goes out with only the extras it already
				// carries.
				if (share != null) {
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, share.title);
					// Example: short_text "Watch this" and url "u" give the text "Watch this u".
					shareIntent.putExtra(Intent.EXTRA_TEXT, share.short_text + " " + share.url);
				}
				activity.startActivity(shareIntent);
			}
		}).show();
	}

	/* DIALOGS */

	/**
	 * No location is known: the sheet to take the device's own or to find a place.
	 */
	public void displayAlertLocation() {
		CustomBottomSheetDialogFragment sheet = new CustomBottomSheetDialogFragment();
		sheet.setOnChoiceSelectedListener(this);
		sheet.show(getSupportFragmentManager(), "location");
	}

	/**
	 * The device's position chosen in the location sheet: read once the user allows it.
	 */
	public void onGeolocationChoiceClicked() {
		// When permission is missing the system asks, and the answer arrives in
		// onRequestPermissionsResult, which continues the flow.
		if (Instance.askLocationPermission(this))
			onLocationChosen();
	}

	public void onManualLocationChoiceClicked() {
		onLocationChosen();
	}

	/**
	 * The answer to the location permission: the screen goes on, with the device's position once
	 * allowed, else by asking for a location again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Called whatever the request code and result, so a denial also moves the screen on.
		onLocationChosen();
	}

	/**
	 * A location was chosen in the sheet that displayAlertLocation showed: the screen that asked
	 * for it loads what it shows there.
	 */
	protected void onLocationChosen() {
	}

	public void displayAlertConnection() {
		new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.toast_not_connected)
				.setPositiveButton(R.string.ok, null).show();
	}

	public void displayWebViewDialog(String url) {
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		Dialog dialog = new Dialog(this);
		dialog.setContentView(webView);
		dialog.show();
	}

	/**
	 * A newer version is out; the store page opens on request.
	 */
	public void displayUpdateInfo() {
		// The message text comes from the version control part of the server config.
		new AlertDialog.Builder(this).setTitle(R.string.update_available).setMessage(Instance.getInstance().config.getVersionControl().getMessage())
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens this package's store page through the market: scheme.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
