/*
 * Stand-in for MASTAdView of the Mocean/MAST ad SDK, which Maven does not serve. The ad service is
 * not rebuilt: update() fills no ad and reports an error to the MASTOnAdDownload listener, unless
 * a test has called setTestFill(true); then it reports the end of the download. A view that sits
 * in no layout is an interstitial: show() puts it, once filled, in a full-screen dialog.
 */
package com.MASTAdView;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

public class MASTAdView extends WebView {

    /** The listener of an ad's download. */
    public interface MASTOnAdDownload {

        void begin(MASTAdView adView);

        void end(MASTAdView adView);

        void error(MASTAdView adView, String error);
    }

    private static boolean testFill;

    /** For tests only: whether the following updates get an ad. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    private final Map<String, Object> request = new LinkedHashMap<>();
    private MASTOnAdDownload listener;
    private boolean filled;

    public MASTAdView(Context context) {
        super(context);
    }

    public void setOnAdDownload(MASTOnAdDownload listener) {
        this.listener = listener;
    }

    public void setSite(int site) {
        request.put("site", site);
    }

    public void setZone(int zone) {
        request.put("zone", zone);
    }

    public void setTest(boolean test) {
        request.put("test", test);
    }

    public void setPremium(int premium) {
        request.put("premium", premium);
    }

    public void setKeywords(String keywords) {
        request.put("keywords", keywords);
    }

    public void setMaxSizeX(int maxSizeX) {
        request.put("size_x", maxSizeX);
    }

    public void setMaxSizeY(int maxSizeY) {
        request.put("size_y", maxSizeY);
    }

    public void setInjectionHeaderCode(String code) {
        request.put("header", code);
    }

    public void setInternalBrowser(boolean internalBrowser) {
        request.put("internal_browser", internalBrowser);
    }

    public void setContentAlignment(boolean contentAlignment) {
        request.put("content_alignment", contentAlignment);
    }

    /** Asks for an ad. */
    public void update() {
        // Unlike the MAST SDK, which sends this request to its ad server, the stub only logs it.
        // The listener is then called at once, on the caller's thread.
        Log.d("MASTAdView", "ad request " + request + (testFill ? ": filled" : ": no ad"));
        filled = testFill;
        if (listener == null) {
            return;
        }
        listener.begin(this);
        if (filled) {
            listener.end(this);
        } else {
            listener.error(this, "No ad to deliver");
        }
    }

    public boolean isInterstitial() {
        return getParent() == null;
    }

    public void show() {
        if (!filled || !isInterstitial()) {
            return;
        }
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(this);
        dialog.show();
    }
}
