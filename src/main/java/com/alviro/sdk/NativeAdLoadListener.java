/*
 * Outcome callbacks for one native ad load: the ready ad, or a failure.
 */
package com.alviro.sdk;

public interface NativeAdLoadListener {
  void onAdFailedToLoad();
  void onAdLoad(NativeAd nativeAd);
}
