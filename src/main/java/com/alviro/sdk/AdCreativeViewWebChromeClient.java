/*
 * Passes every request for a new window from the creative's web view to
 * AdCreativeView.openWebViewWindow, together with the result message that the new window has to be
 * bound to.
 */
package com.alviro.sdk;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The creative's web view supports multiple windows, so window.open and target="_blank" links
 * arrive here; the new window is handed to the ad activity.
 */
class AdCreativeViewWebChromeClient extends WebChromeClient {

    private AdCreativeView adCreativeView;

    public AdCreativeViewWebChromeClient(AdCreativeView adCreativeView) {
        this.adCreativeView = adCreativeView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        adCreativeView.openWebViewWindow(resultMsg);
        // Returning true tells WebView that the host will create the window, so resultMsg must
        // later be sent with a WebView for the open to complete.
        return true;
    }
}
