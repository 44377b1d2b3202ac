/*
 * Web client for the external showtimes page: it closes the activity's progress dialog when a page
 * finishes, and keeps every link navigation inside the same WebView.
 */
package tv.daldatro.mobile.b;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class DaldaTroViewClient extends WebViewClient {
	
	final MovieShowtimesExternal external;

	DaldaTroViewClient(MovieShowtimesExternal movieShowtimesExternal) {
		super();
		external = movieShowtimesExternal;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		external.hideProgressDialog();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains("q="))
			;
		// Loading the URL here and returning true keeps the link inside this view instead of
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}
}
