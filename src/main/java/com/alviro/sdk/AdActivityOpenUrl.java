/*
 * Opens the URL from the launching intent, reports LeaveApplication under the caller's token when
 * that works, and closes the activity once the user comes back to it.
 */
package com.alviro.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.FrameLayout;

class AdActivityOpenUrl implements AdActivity.Command {

    private static final String PREFIX = AdActivityOpenUrl.class.getCanonicalName() + ".";

    static final String INTENT_EXTRA_URL = PREFIX + "Url";

    boolean initialized;
    private AdActivity activity;

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration configuration) {}

    @Override
    public boolean initialize(AdActivity activity, FrameLayout layout, Intent intent, int communicationToken, AdCreativeView.Listener.Reason reason) {
        this.activity = activity;

        String url = intent.getStringExtra(INTENT_EXTRA_URL);
        // The result of this call decides both the notification below and the value returned, so a
        // failed open sends nothing.
        boolean successful = Utils.openUrl(activity, url);

        if (successful) {
            activity.notifyReceiver(communicationToken, "LeaveApplication",
                                                        reason.toString());
        }

        return successful;
    }

    public void onPause() {}

    /**
     * The first resume comes right after initialize and only sets the flag; a later resume means
     * the user came back from the opened URL, so the activity finishes.
     */
    public void onResume() {
        if (!initialized) {
            initialized = true;
        } else {
            activity.finish();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {}
}
