/*
 * Stand-in for SASBannerView of the SmartAdServer display SDK (6.x), which Maven does not serve:
 * a banner SASAdView.
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

    public SASBannerView(Context context) {
        super(context);
    }

    /** Drops the ad shown. */
    public void reset() {
        removeAllViews();
        setVisibility(GONE);
    }
}
