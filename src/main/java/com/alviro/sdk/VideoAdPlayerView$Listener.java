package com.alviro.sdk;

/**
 * Receives screen events relayed from the ad activity presenter. It is called only when set.
 */
public interface VideoAdPlayerView$Listener {

  void onAdDismissScreen(final VideoAdPlayerView videoAdPlayerView);

  void onAdLeaveApplication(final VideoAdPlayerView videoAdPlayerView);

  void onAdPresentScreen(final VideoAdPlayerView videoAdPlayerView);
}
