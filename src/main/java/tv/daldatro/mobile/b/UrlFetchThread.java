/*
 * Resolves a short link on a background thread and reports back to the activity's handler. It asks
 * the Retrofit interface for the real URL of the link's first path segment in the current settings
 * region, appends the rest of the path, and stores the result in the listener's url field. Any
 * exception sends what 1 instead of 0.
 */
package tv.daldatro.mobile.b;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.rest.DaldatroRetrofitSpiceService;
import tv.daldatro.mobile.b.rest.network.RetrofitInterfaces;

class UrlFetchThread extends Thread {
	final UrlListener urlListener;
	UrlFetchThread(UrlListener urlListener) {
		super();
		this.urlListener = urlListener;
	}

	public void run() {
		try {
			DaldatroRetrofitSpiceService daldatroRetrofitSpiceService = new DaldatroRetrofitSpiceService();
			
			int i_code = 0;
			RetrofitInterfaces.RealUrlInterface realUrlInterface = daldatroRetrofitSpiceService
					.createRestAdapterBuilder().build()
					.create(RetrofitInterfaces.RealUrlInterface.class);

			Map<String, String> params = new HashMap<String, String>();
			params.put("shorturl", urlListener.uri.getPathSegments().get(0));
			urlListener.url = realUrlInterface.geturl(
					Instance.getInstance().settings_region, params);

			// The first segment is removed from the path, so "/abc/extra" becomes "/extra" and is
			// appended to the resolved URL.
			String p =  urlListener.uri.getPath()
  				   .replace("/" + urlListener.uri.getPathSegments().get(0), "");

			urlListener.url = urlListener.url + p;
			urlListener.listener_handler.sendEmptyMessage(i_code);
		} catch (Exception e) {
			// not resolved: the handler opens the home screen
			urlListener.listener_handler.sendEmptyMessage(1);
		}
	}
}
