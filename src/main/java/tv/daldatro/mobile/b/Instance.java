/*
 * Application subclass kept as a process-wide singleton. onCreate stores itself in instance, reads
 * the region and restores the saved lists from preferences. Lists are stored as serialized strings
 * through load and save, so every change to a list needs a save (or updateDownloads,
 * updateFavoriteCinemas) to survive a restart. The static helpers read instance, so they work only
 * after onCreate. removeDownloadFromIdClip moves download removals from other threads onto the
 * main thread, and the ad server is fetched lazily once and cached in static fields.
 */
package tv.daldatro.mobile.b;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.daldatro.mobile.b.managers.ObjectSerializer;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.objects.DaldatroLocationModel;
import tv.daldatro.mobile.b.objects.Daldatro_download;
import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;
import tv.daldatro.mobile.b.objects.TheaterFavouritesInterface;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.resources.Config;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;
import tv.daldatro.mobile.b.services.MyFcmMessagingService;
import tv.daldatro.mobile.b.services.UpdatedAppService;
import tv.daldatro.mobile.b.webservice.RestClient;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_adserver;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_adservers_debug;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_list_theater;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_movies_home;

/**
 * The application: region, theme, locations, downloads, favourite cinemas, video quality, the ad
 * server and the debug switches. Settings live in the default preferences (the Settings screen
 * writes the same keys); lists are kept there serialized.
 */
public class Instance extends Application {

	/** Regions whose cinemas and showtimes the server lists. */
	static final String SHOWTIMES_REGIONS = "|it|uk|de|fr|es|";
	/** Regions where a user can log in and keep favourite cinemas on the server. */
	static final String LOGIN_REGIONS = "|it|";

	/**
	 * Set in onCreate; static helpers called before then throw NullPointerException.
	 */
	private static Instance instance;

	/**
	 * Two-letter region code that picks the feature lists below and the locale.
	 */
	public String settings_region;
	public ArrayList<Intent> daldatro_history = new ArrayList<>();
	/**
	 * Holds the Daldatro_list_theater entries made by addFavoriteCinema; the whole list is
	 * serialized, so its entries must be serializable.
	 */
	public ArrayList<TheaterFavouritesInterface> daldatro_favorite_cinemas = new ArrayList<>();
	public ArrayList<DaldatroLocationModel> daldatro_locations = new ArrayList<>();
	public ArrayList<Daldatro_download> daldatro_downloads = new ArrayList<>();
	public Config config = new Config();
	public boolean interstitial_showed = false;

	public static Map<Integer, String> dictionary_genres = new HashMap<>();
	public static boolean override_mute_volume = false;

	/**
	 * Cached by getAdserver. adserver_loaded, not a null check, marks the fetch as done, so a
	 * failed fetch that left null is not repeated until resetAdserver.
	 */
	static Daldatro_adserver adserver;
	static boolean adserver_loaded = false;
	/**
	 * Set by adDebug; in debug mode getAdserver uses it instead of fetching the debug list.
	 */
	static Daldatro_adservers_debug adservers_by_code;

	/**
	 * Clip id to the position picked in that clip's quality list; kept in memory only, so it is
	 * gone with the process.
	 */
	final Map<Integer, Integer> temp_quality = new HashMap<>();
	/**
	 * Finished-download count shown in the download notification; reset by
	 * resetDownloadNotificationNumber.
	 */
	int download_notification_number = 0;
	/**
	 * Built on first use by getMovies_home.
	 */
	Daldatro_movies_home movies_home;

	public static Instance getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so code called from here can already reach getInstance.
		instance = this;
		// Defaults to "it" when no region was chosen.
		settings_region = prefs().getString("region", "it");
		// Each list falls back to the empty one created above when nothing is stored or reading
		// fails.
		daldatro_locations = load("locations", daldatro_locations);
		daldatro_downloads = load("downloads", daldatro_downloads);
		daldatro_favorite_cinemas = load("favorite_cinemas", daldatro_favorite_cinemas);
		MyFcmMessagingService.createNotificationChannel(this);
	}

	SharedPreferences prefs() {
		return getSharedPreferences("tv.daldatro.mobile.b_preferences", Context.MODE_PRIVATE);
	}

	@SuppressWarnings("unchecked")
	<T extends Serializable> T load(String key, T fallback) {
		try {
			String s = prefs().getString(key, null);
			if (s != null)
				return (T) ObjectSerializer.deserialize(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fallback;
	}

	void save(String key, Serializable value) {
		try {
			// apply returns at once and writes in the background; if serializing throws, the error
			// is printed and the stored value stays as it was.
			prefs().edit().putString(key, ObjectSerializer.serialize(value)).apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* THEME */

	public int getThemeIndex() {
		return prefs().getInt("theme", 0);
	}

	public String getThemeName() {
		// The stored index must lie within the theme arrays; an index past their end throws
		// ArrayIndexOutOfBoundsException.
		return getResources().getStringArray(R.array.settings_themes_ids)[getThemeIndex()];
	}

	/**
	 * Colours the activity's action bar with the chosen theme's primary colour.
	 */
	public void setTheme(Activity activity) {
		if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
			// Indexes a parallel array of colour strings; parseColor throws on a malformed entry.
			String color = getResources().getStringArray(R.array.themes_primary_color)[getThemeIndex()];
			((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
		}
	}

	/* VERSION, MARKET, LANGUAGE */

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getMarket() {
		return FlavourManager.getMarket();
	}

	public Locale getConfigLanguage() {
		// Example: region "de" gives de_DE, while "uk" maps to Locale.UK, whose country code is
		// GB.
		return settings_region.equals("uk") ? Locale.UK : new Locale(settings_region, settings_region.toUpperCase(Locale.US));
	}

	public boolean isFirstInstall() {
		// Checking and marking happen in one call, so only the first call ever returns true.
		boolean first = !prefs().contains("installed");
		prefs().edit().putBoolean("installed", true).apply();
		return first;
	}

	public boolean isNewVersion() {
		// True once per change of version code: the first call after an install (-1 matches no
		// stored code) or an update stores the new code.
		boolean changed = prefs().getInt("version_code", -1) != getVersionCode();
		prefs().edit().putInt("version_code", getVersionCode()).apply();
		return changed;
	}

	/* REGION FEATURES */

	public static boolean hasInternalShowtimes() {
		// The bars make only whole codes match: "|it|" is found, while a region "i" or "t" is not
		// matched inside "it".
		return SHOWTIMES_REGIONS.contains("|" + instance.settings_region + "|");
	}

	public static boolean hasLogin() {
		return LOGIN_REGIONS.contains("|" + instance.settings_region + "|");
	}

	public static boolean hasFaveCinemas() {
		// Favourite cinemas follow the login regions.
		return hasLogin();
	}

	public static int getFlag(String region) {
		// Example: region "fr" looks up the drawable flag_fr; a missing one gives id 0 and the
		// launcher icon is used.
		int id = instance.getResources().getIdentifier("flag_" + region, "drawable", instance.getPackageName());
		return id != 0 ? id : R.drawable.ic_launcher_daldatro;
	}

	/* DEVICE */

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isScreenSizeSmall() {
		return (instance.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	public boolean servicesConnected() {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}

	public Picasso getPicasso(Context context) {
		return Picasso.with(context);
	}

	/* NOTIFICATIONS */

	public String getNotificationSoundSetting() {
		return prefs().getString("notification_sound", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
	}

	/**
	 * The news the user subscribed to, each followed by "|".
	 */
	public String getNotificationNewsSetting() {
		return prefs().getString("notification_news", "");
	}

	public void setRegistration(String registrationId) {
		LocalSharedPrefsManager.storeRegistrationToken(registrationId);
	}

	/**
	 * Sends the push registration and the last location to the server (UpdatedAppService).
	 */
	public void updateRegistrationId() {
		try {
			startService(new Intent(this, UpdatedAppService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once a week a logged user is asked to vote the movies seen at the cinema (Finished), on the
	 * info channel that MyFcmMessagingService.createNotificationChannel registers: those showing
	 * near the user's location that the user has not voted yet, with that location.
	 */
	public void RequestVoteNotification(final Activity activity) {
		long last = prefs().getLong("vote_notification", 0);
		final Location location = getLocation();
		// Example: a run 3 days ago is inside the window of 604800000 ms, so nothing is sent; the
		// L suffix does the product in long arithmetic.
		if (!DaldatroOauth.getInstance().IsUserLogged() || location == null || System.currentTimeMillis() - last < 7 * 24 * 3600 * 1000L)
			return;
		// The time is stored before the request, so a failed request still waits a week before the
		// next try.
		prefs().edit().putLong("vote_notification", System.currentTimeMillis()).apply();
		Map<String, Object> near = new HashMap<>();
		near.put("lat", location.getLatitude());
		near.put("lon", location.getLongitude());
		RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.MoviesInterface.class)
				.getMovies(settings_region, "search", near)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(movies -> {
					Iterator<tv.daldatro.mobile.b.rest.models.resources.Movie> it = movies.getItems().iterator();
					while (it.hasNext()) {
						tv.daldatro.mobile.b.rest.models.resources.Movie movie = it.next();
						// Drops movies the user already rated, leaving only those still to vote.
						if (movie.getUser() != null && movie.getUser().getRating() != null)
							it.remove();
					}
					if (movies.getItems().isEmpty())
						return;
					Intent finished = new Intent(activity, Finished.class).putExtra("movies", movies)
							.putExtra("lat", location.getLatitude()).putExtra("lon", location.getLongitude());
					// Request code 122 matches the notification id; FLAG_UPDATE_CURRENT puts the
					// new movies into a pending intent left from an earlier week.
					PendingIntent open = PendingIntent.getActivity(activity, 122, finished, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationManagerCompat.from(activity).notify(122, new NotificationCompat.Builder(activity, "INFO_CHANNEL_ID")
							.setSmallIcon(R.drawable.ic_launcher_daldatro)
							.setContentTitle(getString(R.string.app_name))
							.setContentText(getString(R.string.vote_notification))
							.setContentIntent(open)
							.setAutoCancel(true)
							.build());
				}, error -> {
				});
	}

	/* LOCATION */

	/**
	 * The chosen saved location, -1 for the device position.
	 */
	public int getLocationIndex() {
		return prefs().getInt("location_index", -1);
	}

	public void setLocationIndex(int index) {
		// Choosing a location also clears any found position, so index -1 then falls back to the
		// device.
		prefs().edit().putInt("location_index", index).remove("position").apply();
	}

	/**
	 * Sets the position of index -1 to a place found for the user, which is not saved.
	 */
	public void setPosition(DaldatroLocationModel position) {
		save("position", position);
	}

	/**
	 * Adds a location unless one of that name is already saved; returns its index.
	 */
	public int addLocation(String name, double latitude, double longitude) {
		// Names are compared exactly, so "Rome" and "rome" are two entries; a match keeps its old
		// coordinates.
		for (int i = 0; i < daldatro_locations.size(); i++) {
			if (daldatro_locations.get(i).getName().equals(name))
				return i;
		}
		daldatro_locations.add(new DaldatroLocationModel(name, latitude, longitude));
		save("locations", daldatro_locations);
		// New entries are appended, so the returned index is the last one.
		return daldatro_locations.size() - 1;
	}

	/**
	 * The chosen saved location, else the position set, else the device's last known position; null
	 * when none exists.
	 */
	public Location getLocation() {
		int index = getLocationIndex();
		// An index past the list, e.g. after locations shrank, is handled like -1 and uses the
		// stored position.
		DaldatroLocationModel place = index >= 0 && index < daldatro_locations.size() ? daldatro_locations.get(index) : load("position", (DaldatroLocationModel) null);
		if (place != null) {
			Location location = new Location("saved");
			location.setLatitude(place.getLatitude());
			location.setLongitude(place.getLongitude());
			return location;
		}
		// Without the permission no device position is read and null is returned.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return null;
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Takes the first enabled provider that has any fix, not the newest or most accurate one.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null)
				return location;
		}
		return null;
	}

	/**
	 * Whether the device's position may be read; if not, the user is asked, and the answer goes
	 * to the activity's onRequestPermissionsResult.
	 */
	public static boolean askLocationPermission(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			return true;
		// Request code 1; FullScreenActivity ignores the code and continues either way.
		ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		return false;
	}

	public String getLocationCountrycode() {
		Location location = getLocation();
		try {
			// A null location, an empty result or a failed lookup all land in the catch and return
			// "".
			List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return addresses.get(0).getCountryCode();
		} catch (Exception e) {
			return "";
		}
	}

	/* FAVOURITE CINEMAS (kept on the device) */

	public boolean isCinemaFavorite(int id) {
		for (TheaterFavouritesInterface cinema : daldatro_favorite_cinemas) {
			if (cinema.getTheaterId() == id)
				return true;
		}
		return false;
	}

	/**
	 * Keeps a cinema, last, among the favourites on the device.
	 */
	public void addFavoriteCinema(tv.daldatro.mobile.b.rest.models.resources.Cinema cinema) {
		// A cinema already kept by id is not added again.
		if (isCinemaFavorite(cinema.getId()))
			return;
		Daldatro_list_theater theater = new Daldatro_list_theater();
		theater.id_theater = cinema.getId();
		theater.name = cinema.getName();
		theater.city = cinema.getCity();
		daldatro_favorite_cinemas.add(theater);
		updateFavoriteCinemas();
	}

	public void removeFavoriteCinema(int id) {
		// Removes every entry with that id, and saves even when none matched.
		for (Iterator<TheaterFavouritesInterface> i = daldatro_favorite_cinemas.iterator(); i.hasNext(); ) {
			if (i.next().getTheaterId() == id)
				i.remove();
		}
		updateFavoriteCinemas();
	}

	public void updateFavoriteCinemas() {
		save("favorite_cinemas", daldatro_favorite_cinemas);
	}

	/* VIDEO QUALITY */

	/**
	 * "wifi" or "mobile", the kind of the active network.
	 */
	public String networkType() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Any network that is not Wi-Fi, and no network at all, count as "mobile".
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * The quality chosen for the current network, "" when none was chosen yet (then the user is
	 * asked).
	 */
	public String getVideoQuality() {
		// Keys are quality_wifi and quality_mobile, so each network type keeps its own choice.
		return prefs().getString("quality_" + networkType(), "");
	}

	/**
	 * The quality to play or download now: the one chosen, else "hd" on Wi-Fi and "sd" on mobile.
	 */
	public String getTrailerQuality() {
		String quality = getVideoQuality();
		if (quality.equals("") || quality.equals("ask"))
			return networkType().equals("wifi") ? "hd" : "sd";
		return quality;
	}

	public void setVideoQuality(String connection, String quality) {
		prefs().edit().putString("quality_" + connection, quality).apply();
	}

	public void setMobileQuality(String quality) {
		setVideoQuality("mobile", quality);
	}

	public void setWifiQuality(String quality) {
		setVideoQuality("wifi", quality);
	}

	/**
	 * A quality picked for one clip only, by its position in the clip's list.
	 */
	public void setTempQuality(int idClip, int position) {
		temp_quality.put(idClip, position);
	}

	/* DOWNLOADS */

	public static String getTrailersFolder() {
		// Created on demand at each call, and returned with a trailing slash so callers can append
		// a file name.
		File folder = new File(instance.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "trailers");
		folder.mkdirs();
		return folder.getAbsolutePath() + "/";
	}

	/**
	 * Adds the download's trailers to the movie's entry, or the entry itself when the movie has
	 * none yet.
	 */
	public void addDownload(Daldatro_download download) {
		for (Daldatro_download d : daldatro_downloads) {
			// Matching on id_previewnetwork keeps one entry per movie; nothing is saved here, so
			// callers follow with updateDownloads.
			if (d.id_previewnetwork == download.id_previewnetwork) {
				d.trailers.addAll(download.trailers);
				return;
			}
		}
		daldatro_downloads.add(download);
	}

	public void updateDownloads() {
		save("downloads", daldatro_downloads);
	}

	public Daldatro_downloaded_trailer getDownloadedTrailer(int idMovie, int idClip) {
		for (Daldatro_download d : daldatro_downloads) {
			if (d.id_previewnetwork == idMovie) {
				for (Daldatro_downloaded_trailer t : d.trailers) {
					if (t.id_clip == idClip)
						return t;
				}
			}
		}
		return null;
	}

	public boolean downloadTrailerExists(int idClip) {
		for (Daldatro_download d : daldatro_downloads) {
			for (Daldatro_downloaded_trailer t : d.trailers) {
				if (t.id_clip == idClip)
					return true;
			}
		}
		return false;
	}

	public void setDownloadedTrailerStatus(int idClip, int status) {
		for (Daldatro_download d : daldatro_downloads) {
			for (Daldatro_downloaded_trailer t : d.trailers) {
				// Every trailer with this clip id is updated, across all movies, and the list is
				// saved at once.
				if (t.id_clip == idClip)
					t.Status = status;
			}
		}
		updateDownloads();
	}

	/**
	 * Drops the matching trailers (any movie when idMovie is 0), and movies left without any;
	 * with deleteFile their files too.
	 */
	void removeDownloads(int idMovie, int idClip, boolean deleteFile) {
		// Iterators let entries be removed while the lists are walked.
		for (Iterator<Daldatro_download> i = daldatro_downloads.iterator(); i.hasNext(); ) {
			Daldatro_download d = i.next();
			// idMovie 0 matches every movie: removeDownloads(0, 7, true) removes clip 7 wherever
			// it appears.
			if (idMovie != 0 && d.id_previewnetwork != idMovie)
				continue;
			for (Iterator<Daldatro_downloaded_trailer> j = d.trailers.iterator(); j.hasNext(); ) {
				Daldatro_downloaded_trailer t = j.next();
				if (t.id_clip == idClip) {
					// A null filename skips the file, but the entry is still removed.
					if (deleteFile && t.filename != null)
						new File(t.filename).delete();
					j.remove();
				}
			}
			// A movie that lost its last trailer is removed too, so no empty movie entries are
			// stored.
			if (d.trailers.isEmpty())
				i.remove();
		}
		updateDownloads();
	}

	public void removeDownload(int idMovie, int idClip) {
		removeDownloads(idMovie, idClip, false);
	}

	public void removeDownloadAndFile(int idMovie, int idClip) {
		removeDownloads(idMovie, idClip, true);
	}

	public void removeDownloadedTrailer(int idMovie, int idClip) {
		removeDownloads(idMovie, idClip, true);
	}

	/**
	 * The downloader calls this from its thread: the list is changed on the main thread, where it is read.
	 */
	public void removeDownloadFromIdClip(int idClip) {
		// Posting to the main looper runs the removal on the main thread, after the work already
		// queued there, instead of alongside readers of daldatro_downloads.
		new Handler(Looper.getMainLooper()).post(() -> removeDownloads(0, idClip, true));
	}

	/**
	 * Forgets finished downloads whose file was deleted outside the app.
	 */
	public void downloadRemoveDeleted() {
		// Walks copies because removeDownload edits the real lists during the loop, which would
		// throw ConcurrentModificationException on the originals.
		for (Daldatro_download d : new ArrayList<>(daldatro_downloads)) {
			for (Daldatro_downloaded_trailer t : new ArrayList<>(d.trailers)) {
				// Status 2 marks a finished download; only those are checked against the disk.
				if (t.Status == 2 && !new File(t.filename).exists())
					removeDownload(d.id_previewnetwork, t.id_clip);
			}
		}
	}

	/**
	 * Drops the downloads still waiting in the queue.
	 */
	public void downloadRemoveWaiting() {
		for (Daldatro_download d : new ArrayList<>(daldatro_downloads)) {
			for (Daldatro_downloaded_trailer t : new ArrayList<>(d.trailers)) {
				if (t.Status == 0)
					removeDownload(d.id_previewnetwork, t.id_clip);
			}
		}
	}

	public void downloadStopWaitingById(int idClip, int idMovie) {
		Daldatro_downloaded_trailer trailer = getDownloadedTrailer(idMovie, idClip);
		// Only unfinished trailers, any status but 2, are removed here, together with their file.
		if (trailer != null && trailer.Status != 2)
			removeDownloadAndFile(idMovie, idClip);
	}

	public void downloadStartService() {
		startService(new Intent(this, DownloadService.class));
	}

	public void resetDownloadNotificationNumber() {
		download_notification_number = 0;
		// Cancels by the same id DownloadService posts with, so the count and the notification
		// reset together.
		NotificationManagerCompat.from(this).cancel(DownloadService.NOTIFICATION_ID);
	}

	/* PROMO */

	/**
	 * The home promo image, served beside the legacy web service.
	 */
	public Daldatro_movies_home getMovies_home() {
		if (movies_home == null) {
			movies_home = new Daldatro_movies_home(settings_region);
			// Rebuilds the image address on the legacy server's base: the service path is cut from
			// the setting and img from "/daldatro/android/" on is appended; img must contain that
			// path, since indexOf otherwise gives -1 and substring throws.
			movies_home.img = LocalSharedPrefsManager.loadLegacyServerSetting().replace("/app/android.asmx", "")
					+ movies_home.img.substring(movies_home.img.indexOf("/daldatro/android/"));
		}
		return movies_home;
	}

	/* AD SERVER */

	/**
	 * The ad server of this region and market, fetched once from the legacy web service (the
	 * debug one when debugging); null when it could not be had.
	 */
	public static Daldatro_adserver getAdserver() {
		if (!adserver_loaded) {
			// Marked before fetching, so a failing fetch is not repeated on every call.
			adserver_loaded = true;
			if (instance.prefs().getBoolean("debug", false)) {
				// Prefers the list set by adDebug, and otherwise fetches the debug list.
				Daldatro_adservers_debug servers = adservers_by_code != null ? adservers_by_code : RestClient.WS_get_adservers_debug();
				// A missing list or missing adservers gives null, as a failed fetch does.
				adserver = servers != null && servers.adservers != null ? servers.getDebugAdServer() : null;
			} else {
				adserver = RestClient.getAdServer();
			}
		}
		return adserver;
	}

	public static void resetAdserver() {
		adserver = null;
		// Clearing the flag makes the next getAdserver fetch again.
		adserver_loaded = false;
	}

	public static String getAdServerName() {
		Daldatro_adserver server = getAdserver();
		// Returns "" rather than null so callers can call equals on it.
		return server != null && server.name != null ? server.name : "";
	}

	public static boolean HasInterstitial() {
		Daldatro_adserver server = getAdserver();
		// An interstitial needs a non-empty interstitial_adserver name.
		return server != null && server.interstitial_adserver != null && !server.interstitial_adserver.equals("");
	}

	public static void initSingleAdServer(String adserverName, String tag, Activity activity) {
		AdsManager.initSingleAdServer(adserverName, tag, activity);
	}

	/* DEBUG */

	public boolean switchDebug() {
		// Each call flips the stored flag and returns the new value.
		boolean enabled = !prefs().getBoolean("debug", false);
		prefs().edit().putBoolean("debug", enabled).apply();
		return enabled;
	}

	public boolean switchLog() {
		boolean enabled = !prefs().getBoolean("logging", false);
		prefs().edit().putBoolean("logging", enabled).apply();
		return enabled;
	}

	/**
	 * Whether the REST calls are logged (the search box's #logging).
	 */
	public boolean isLogging() {
		return prefs().getBoolean("logging", false);
	}

	/**
	 * Debugs the ad servers of a code: they are fetched in the background and the first one is
	 * used from then on.
	 */
	public void adDebug(final String code) {
		// Fetched off the main thread; a failed or empty result changes nothing.
		new Thread(new Runnable() {
			public void run() {
				Daldatro_adservers_debug servers = RestClient.WS_get_adservers_by_code(code);
				if (servers != null && servers.adservers != null && servers.adservers.length > 0) {
					adservers_by_code = servers;
					// Turns debug on and stores the first server's code; resetAdserver then makes
					// the next getAdserver choose from adservers_by_code.
					prefs().edit().putBoolean("debug", true).putString("adserver", servers.adservers[0].getCode()).apply();
					resetAdserver();
				}
			}
		}).start();
	}
}
