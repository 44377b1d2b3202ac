/*
 * Runnable that asks the owning AdView's loader for a new ad, but only while the view's autoreload
 * flag is set; otherwise it just logs a warning.
 */
package com.alviro.sdk;

import android.util.Log;

class AdViewAutoReloadTask implements Runnable {
    final AdView adView;

    AdViewAutoReloadTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.autoreload) {
            adView.loader.load();
        } else {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Can't autoreload when autoreload is disabled.");
            }
        }
    }
}
