/*
 * Fetches a URL's body as a UTF-8 string through the shared request center and reports success or
 * failure to a single Callback. The class is both the response decoder and the request callback
 * for its own requests. The request field marks a load in progress and is cleared when that
 * request completes, fails, is rejected or is cancelled.
 */
package com.alviro.sdk;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads content from url.
 * 
 */
class UrlContentLoader implements HTTPRequest.ResponseDecoder, HTTPRequestCenter.Callback {

	public interface Callback {

		void onUrlFailedToLoad(String url);

		void onUrlLoaded(String url, String content);

	}

	private static final int REQUEST_TIMEOUT = 5000;

	private HTTPRequest request;

	private Callback callback;

	@Override
	public Object decode(URL url, int code, Map<String, List<String>> headers, InputStream resultInputStream) {
		// The body becomes a String here; requestCompleted later casts getResult() back to String.
		return Utils.readInputStream(resultInputStream);
	}

	public Callback getCallback() {
		return callback;
	}

	public boolean isLoading() {
		return request != null;
	}

	public void load(String url) {
		// Each call starts a new GET with a 5000 ms timeout and points request at it; the handlers
		// below only clear the field when the finishing request is this current one.
		request = new HTTPRequest(HTTPRequest.Method.GET, url, null, null, this, REQUEST_TIMEOUT);
		HTTPRequestCenter requestCenter = SDK.getInstance().getRequestCenter();
		requestCenter.performRequest(request, this);
	}

	@Override
	public void requestCancelled(HTTPRequest request) {
		// The identity check keeps a finishing older request from clearing the reference to a
		// newer one.
		if (this.request == request) {
			this.request = null;
		}
		// Cancellation is only logged; the callback is not notified.
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.d(this, String.format(Locale.US, "Failed to load url: %s. Request cancelled.", request.getUrl()));
		}
	}

	@Override
	public void requestCompleted(HTTPRequest request, HTTPResponse response) {
		if (this.request == request) {
			this.request = null;
		}
		int code = response.getCode();
		// Only 200 counts as success; any other code, including other 2xx codes, is reported as a
		// failure.
		if (code == HttpURLConnection.HTTP_OK) {
			String responseContent = (String) response.getResult();
			if (callback != null) {
				callback.onUrlLoaded(request.getUrl(), responseContent);
			}
		} else {
			if (Logger.isLoggable(Log.WARN)) {
				Logger.w(this, String.format(Locale.US, "Failed to load url: %s. Server responded with code %d.", request.getUrl(), response.getCode()));
			}
			if (callback != null) {
				callback.onUrlFailedToLoad(request.getUrl());
			}
		}
	}

	@Override
	public void requestFailed(HTTPRequest request, java.lang.Exception exception) {
		if (this.request == request) {
			this.request = null;
		}
		if (Logger.isLoggable(Log.WARN)) {
			Logger.w(this, String.format(Locale.US, "Failed to load url: %s.", request.getUrl()), exception);
		}
		if (callback != null) {
			callback.onUrlFailedToLoad(request.getUrl());
		}
	}

	@Override
	public void requestRejected(HTTPRequest request) {
		if (this.request == request) {
			this.request = null;
		}
		if (Logger.isLoggable(Log.WARN)) {
			Logger.w(this, String.format(Locale.US, "Failed to load url: %s. Request rejected.", request.getUrl()));
		}
		if (callback != null) {
			callback.onUrlFailedToLoad(request.getUrl());
		}
	}

	@Override
	public void requestStarted(HTTPRequest request) {
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void stopLoading() {
		if (request != null) {
			HTTPRequestCenter requestCenter = SDK.getInstance().getRequestCenter();
			// The field stays set here; it is cleared only when one of the request callbacks
			// reports back.
			requestCenter.cancelRequest(request);
		}
	}

}
