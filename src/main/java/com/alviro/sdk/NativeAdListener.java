/*
 * Callbacks reporting a NativeAd's click, impression, screen present and dismiss, and
 * leave-application events.
 */
package com.alviro.sdk;

public interface NativeAdListener {
  void onAdClick(NativeAd nativeAd);
  void onAdDismissScreen(NativeAd nativeAd);
  void onAdImpression(NativeAd nativeAd);
  void onAdLeaveApplication(NativeAd nativeAd);
  void onAdPresentScreen(NativeAd nativeAd);
}
