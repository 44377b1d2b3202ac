package com.alviro.sdk;

/**
 * Notified of control visibility and fullscreen changes. fromUser is true when the controller's
 * button caused the change.
 */
public interface VideoAdPlayerView$UIChangeListener {

  void onVideoAdControlsVisibilityChanged(final VideoAdPlayerView videoAdPlayerView, final boolean visible);

  void onVideoAdFullscreenModeChanged(final VideoAdPlayerView videoAdPlayerView, final boolean fullscreen, final boolean fromUser);
}
