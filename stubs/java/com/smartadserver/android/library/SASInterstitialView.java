/*
 * Stand-in for SASInterstitialView of the SmartAdServer display SDK (6.x), which Maven does not
 * serve: an interstitial SASAdView.
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

    public SASInterstitialView(Context context) {
        super(context);
    }
}
