package com.alviro.sdk;

public interface VideoPlayerView$Listener {
  public void onCompletion(VideoPlayerView videoView);
  /**
   * progress is the last known position in milliseconds, taken after the player has been stopped.
   */
  public void onError(VideoPlayerView videoView, int what, int extra, int progress);
  public void onPause(VideoPlayerView videoView);
  public void onPrepared(VideoPlayerView videoView);
  public void onProgress(VideoPlayerView videoView, int currentPosition, int duration);
  public void onSeekTo(VideoPlayerView videoView, int milliseconds);
  public void onSetVideoPath(VideoPlayerView videoView, String path);
  public void onStart(VideoPlayerView videoView);
  /**
   * Values are volumes clamped to 0–100, not player gains.
   */
  public void onVolumeChanged(float volumeA, float volumeB);
}
