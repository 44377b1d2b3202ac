/*
 * Completes a pending WebView window request: the Message stored in the SDK depot under the id
 * from the intent gets a new WebView through its WebViewTransport and is sent back to its target.
 * It then reports LeaveApplication under the caller's token and finishes the activity on the
 * second resume.
 */
package com.alviro.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.webkit.WebView;
import android.widget.FrameLayout;

class AdActivityOpenWebViewWindow implements AdActivity.Command {

    private static final String PREFIX = AdActivityOpenWebViewWindow.class.getCanonicalName() + ".";

    static final String INTENT_EXTRA_MESSAGE_DEPOT_ID = PREFIX + "MessageDepotId";

    boolean initialized;
    private AdActivity activity;

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration configuration) {}

    @Override
    public boolean initialize(AdActivity activity, FrameLayout layout, Intent intent, int communicationToken, AdCreativeView.Listener.Reason reason) {
        this.activity = activity;
        boolean success;

        int messageDepotId = intent.getIntExtra(INTENT_EXTRA_MESSAGE_DEPOT_ID, -1);

        // A missing id extra yields the -1 default, which makes initialize return false without
        // touching the depot.
        success = messageDepotId != -1;

        if (success) {
            Message resultMsg = SDK.getInstance().popMessageFromDepot(messageDepotId);
            WebView newWebView = new WebView(activity);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            // The WebView is set on the transport before the message goes back to its target, the
            // order the platform's new-window handoff uses.
            resultMsg.sendToTarget();

            activity.notifyReceiver(communicationToken, "LeaveApplication",
                                                        reason.toString());
        }

        return success;
    }

    public void onPause() {}

    public void onResume() {
        if (!initialized) {
            initialized = true;
        } else {
            activity.finish();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {}
}
