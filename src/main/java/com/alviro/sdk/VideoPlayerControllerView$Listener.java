/*
 * Callbacks a controller view sends as the user works the playback controls: visibility,
 * fullscreen, mute, pause, skip, seeking and the ads page.
 */
package com.alviro.sdk;

public interface VideoPlayerControllerView$Listener {
  public void onControlsVisibilityChanged(boolean controlsVisible);
  public void onFullscreenSelected(boolean fullscreenActive);
  public void onGoToAdsPage();
  public void onMuteSelected(boolean mute);
  public void onPauseResumeSelected(boolean pause);
  public void onSkip();
  public void onSeekEnd(int previousPosition, int targetPosition);
  public void onSeekStart();
}
