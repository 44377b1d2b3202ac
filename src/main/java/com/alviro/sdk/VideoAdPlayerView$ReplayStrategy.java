package com.alviro.sdk;

/**
 * When set, it takes over what happens after the replay button is tapped, instead of restarting
 * the playlist.
 */
public interface VideoAdPlayerView$ReplayStrategy {

  void onVideoReplay(final VideoAdPlayerView videoAdPlayerView);
}
