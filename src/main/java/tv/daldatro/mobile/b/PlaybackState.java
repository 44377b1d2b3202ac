package tv.daldatro.mobile.b;

/**
 * Playback phases the listeners write to and check in the controller's mPlaybackState.
 */
public enum PlaybackState {
    PLAYING,
    PAUSED,
    BUFFERING,
    IDLE,
}
