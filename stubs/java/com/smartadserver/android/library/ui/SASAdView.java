/*
 * Stand-in for SASAdView of the SmartAdServer display SDK (6.x), which Maven does not serve. The ad
 * service is not rebuilt: a load fills no ad, hides the view and reports the failure.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {

    public interface AdResponseHandler {

        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception exception);
    }

    public SASAdView(Context context) {
        super(context);
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target) {
        loadAd(siteId, pageId, formatId, master, target, null);
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
            AdResponseHandler handler) {
        Log.d("SASAdView", "ad request site " + siteId + " page " + pageId + " format " + formatId
                + " target \"" + target + "\": no ad");
        // The handler hears of the failure before loadAd returns, where the SmartAdServer SDK
        // calls it later, from a background thread.
        setVisibility(GONE);
        if (handler != null) {
            handler.adLoadingFailed(new Exception("No ad to deliver"));
        }
    }
}
