/*
 * Contract shared by ad placements: a caller sets a listener and the debug and MRAID flags, calls
 * loadAd, and may cancel a load in progress with stopLoading.
 */
package com.alviro.sdk;

/**
 * An ad placement that loads ads for a site token and reports to an AdListener: the banner AdView
 * and the InterstitialAd.
 */
public interface Ad {
    AdListener getListener();

    String getSiteToken();

    boolean isDebug();

    boolean isLoading();

    boolean isMraid();

    void loadAd();

    void setDebug(boolean debug);

    void setListener(AdListener listener);

    void setMraid(boolean mraid);

    void stopLoading();
}
