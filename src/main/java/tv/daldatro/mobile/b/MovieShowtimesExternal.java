/*
 * Shows a movie's showtimes as a web page rather than a native list. onCreate reads the movie and
 * shop extras, sets the banner, and gives the WebView DaldaTroViewClient with JavaScript enabled.
 * The page itself loads in get_movie_showtimes, which runs on every onResume and after a location
 * is chosen. The progress dialog shown before each load is hidden by DaldaTroViewClient when the
 * page finishes.
 */
package tv.daldatro.mobile.b;

import android.location.Location;
import android.os.Bundle;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.ArrayList;

import tv.daldatro.mobile.b.rest.models.resources.Shops;
import tv.daldatro.mobile.b.webservice.StringCrypt;

public class MovieShowtimesExternal extends FullScreenActivity {

	WebView movie_showtimes_webview;
	boolean hidebanner;
	tv.daldatro.mobile.b.rest.models.resources.Movie movie;
	String titolo;
	int idpn;
	Shops.List shop_movies_result = new Shops.List();

	@SuppressWarnings("deprecation")
	private void get_movie_showtimes() {
		showProgressDialog();

		Location location = Instance.getInstance().getLocation();
		if (location != null) {
			// The one-argument URLEncoder.encode uses the platform default charset and turns
			// spaces into '+'.
			String url = StringCrypt.decrypt("Kx0aFU5dTggcFQEOV0ETGhoAH09JHUFDEAEQBlIRBg8OF1siBwoXGxsFRw0WH1g=", "Reelhub - cinema in your pocket")+"/getGoogleShowtimes?cinema=true&day=0&region="+Instance.getInstance().settings_region+"&coords="+location.getLatitude() + "," + location.getLongitude()+"&title="+URLEncoder.encode(titolo);

			movie_showtimes_webview.loadUrl(url);
		} else {
			displayAlertLocation();
			hideProgressDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		setContentView(R.layout.movie_showtimes_external);
		setHeader();

		Bundle extras = getIntent().getExtras();
		movie = (tv.daldatro.mobile.b.rest.models.resources.Movie) extras.getSerializable("movie");
		dfp_bundle.putString("movie_id", String.valueOf(movie.getId()));
		dfp_bundle.putString("genres", movie.getCategoryIdsString());
		setBanner();
		@SuppressWarnings("unchecked")
		ArrayList tmpResult = (ArrayList) extras.getSerializable("shop_movies_result");
		if (tmpResult != null)
			shop_movies_result.addAll(tmpResult);

		hidebanner = extras.getBoolean("hidebanner");
		titolo = movie.getTitle();
		idpn = movie.getId();

		movie_showtimes_webview = (WebView) findViewById(R.id.movie_showtimes_webview);
		movie_showtimes_webview.setWebViewClient(new DaldaTroViewClient(this));
		movie_showtimes_webview.getSettings().setJavaScriptEnabled(true);
		movie_showtimes_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		setSubHeaderText("");

		movie_menu_sx(movie, shop_movies_result, hidebanner);
	}

	@Override
	protected void onLocationChosen() {
		get_movie_showtimes();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen always loads the page again.
		get_movie_showtimes();
	}
}
