/*
 * Runs one ad request at a time through the shared request center that SDK.getInstance() returns.
 * start builds a form-encoded POST from the DataSource and submits it with this object as the
 * center's callback. The httpRequest field is non-null only while a request is outstanding, and
 * each terminal callback (completed, failed, rejected, cancelled) clears it. A 200 response is
 * passed on with the decoder's result; any other outcome reaches the Callback as
 * onAdRequestFailed, except a cancellation, which only clears the state.
 */
package com.alviro.sdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class AdRequest implements HTTPRequestCenter.Callback {
    private HTTPRequest httpRequest;
    private AdRequest.Callback callback;
    private int requestTimeout;
    private String serverUrl;
    private AdRequest.DataSource dataSource;
    private HTTPRequest.ResponseDecoder responseDecoder;

    public AdRequest(String serverUrl, int requestTimeout, AdRequest.DataSource dataSource,
            HTTPRequest.ResponseDecoder responseDecoder) {

        // prepareRequest asks the data source for both the URL token and the body, so it cannot be
        // null.
        Utils.assertTrue(dataSource != null, "dataSource cannot be null.");

        this.serverUrl = serverUrl;
        this.requestTimeout = requestTimeout;
        this.dataSource = dataSource;
        this.responseDecoder = responseDecoder;
    }

    private void cancelRequest() {
        SDK.getInstance().getRequestCenter().cancelRequest(httpRequest);
    }

    private HTTPRequest prepareRequest() {
        HTTPRequest.Method method = HTTPRequest.Method.POST;
        // The token is appended directly, so serverUrl needs its trailing slash; with serverUrl
        // "X/" and token "abc" the URL is "X/site/abc".
        String url = serverUrl + "site/" + dataSource.getSiteToken(this);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        headers.put("Accept", "application/vnd.madad+json; version=3");

        // Parameters are fetched again on each request, so every request carries the data source's
        // current values.
        Map<String, String> parameters = dataSource.getAdRequestParameters(this).convertToParametersMap();
        String body = Utils.createXWWWFormUrlEncodedString(parameters);
        HTTPRequest.ResponseDecoder responseDecoder = this.responseDecoder;

        if (Logger.isLoggable(4)) {
            Logger.i(this, "Requesting new ad.");
        }
        return new HTTPRequest(method, url, headers, body, responseDecoder, requestTimeout);
    }

    private void startRequest() {
        this.httpRequest = prepareRequest();
        SDK.getInstance().getRequestCenter().performRequest(httpRequest, this);
    }

    public AdRequest.Callback getCallback() {
        return callback;
    }

    /**
     * Running means a request was submitted and no terminal callback has arrived yet.
     */
    public boolean isRunning() {
        return (this.httpRequest != null);
    }

    @Override
    public void requestCancelled(HTTPRequest request) {
        if (Logger.isLoggable(4)) {
            Logger.i(this, "Ad request was cancelled.");
        }
        // Cleared without notifying the Callback, so a stopped load reports neither success nor
        // failure.
        this.httpRequest = null;
    }

    @Override
    public void requestCompleted(HTTPRequest request, HTTPResponse response) {
        if (Logger.isLoggable(4)) {
            Logger.i(this, "Ad request has completed.");
        }
        // Cleared before the Callback runs, so a handler that calls start again is not blocked by
        // isRunning.
        this.httpRequest = null;
        if (response.getCode() == 200) {
            if (Logger.isLoggable(4)) {
                Logger.i(this, "Ad server has sent an advertisement.");
            }
            if (callback != null) {
                callback.onAdRequestCompleted(this, response.getResult());
            }
        }
        else if (response.getCode() == 204) {
            if (Logger.isLoggable(4)) {
                Logger.i(this, "Ad server has no ad to serve at the moment.");
            }
            if (callback != null) {
                callback.onAdRequestFailed(this);
            }
        }
        else {
            // Any status other than 200 or 204 is logged as a warning and then treated like the
            // 204 case.
            if (Logger.isLoggable(5)) {
                Logger.w(this, String.format(Locale.US, "Ad server responded with code %d.", response.getCode()));
            }
            if (callback != null) {
                callback.onAdRequestFailed(this);
            }
        }
    }

    @Override
    public void requestFailed(HTTPRequest request, Exception exception) {
        if (Logger.isLoggable(4)) {
            Logger.i(this, "Ad request failed.");
        }
        this.httpRequest = null;
        if (callback != null) {
            callback.onAdRequestFailed(this);
        }
    }

    @Override
    public void requestRejected(HTTPRequest request) {
        if (Logger.isLoggable(4)) {
            Logger.i(this, "Ad request was rejected.");
        }
        // A rejected request is reported the same way as a failed one.
        this.httpRequest = null;
        if (callback != null) {
            callback.onAdRequestFailed(this);
        }
    }

    @Override
    public void requestStarted(HTTPRequest request) {
        if (Logger.isLoggable(4)) {
            Logger.i(this, "Ad request has started.");
        }
    }

    public void setCallback(AdRequest.Callback callback) {
        this.callback = callback;
    }

    public void start() {
        // Repeated calls while a request is outstanding are no-ops, so at most one HTTP request
        // exists per AdRequest.
        if (this.isRunning() == false) {
            if (Logger.isLoggable(3)) {
                Logger.d(this, "Start.");
            }
            startRequest();
        }
    }

    public void stop() {
        if (this.isRunning() == true) {
            if (Logger.isLoggable(3)) {
                Logger.d(this, "Stop.");
            }
            // httpRequest is not cleared here; isRunning stays true until requestCancelled
            // arrives, so a start in between does nothing.
            cancelRequest();
        }
    }

    public interface Callback {
        void onAdRequestCompleted(AdRequest adRequest, Object object);

        void onAdRequestFailed(AdRequest adRequest);
    }

    public interface DataSource {
        AdRequestParameters getAdRequestParameters(AdRequest adRequest);

        String getSiteToken(AdRequest adRequest);
    }
}
