/*
 * Sizes a VideoAdPlayerView inside an activity to match the player's fullscreen state, and hides
 * or shows the window's status and action bars to match. The provider registers itself as the
 * player's UI listener, so any fullscreen change the player reports runs apply(). update() turns a
 * changed orientation into a new player mode and then reapplies the layout. The ignore flags and
 * the listener are read on each apply, so changing them takes effect from the next change.
 */
package com.alviro.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Keeps a video ad player in an activity sized for its mode. Out of fullscreen the player spans
 * the width at the video's aspect ratio; in fullscreen it fills the screen. Turning the device to
 * landscape enters fullscreen and back to portrait leaves it; the player's fullscreen button
 * toggles it in between. Unless told to ignore them, the status bar and the action bar are hidden
 * in fullscreen.
 */
class VideoAdViewFullscreenModeProvider implements VideoAdPlayerView.UIChangeListener {

    interface Listener {
        void onFullscreenChanged(boolean fullscreen);
    }

    private Activity activity;
    private VideoAdPlayerView videoAdPlayerView;
    private int aspectWidth;
    private int aspectHeight;
    private boolean ignoreActionBar;
    private boolean ignoreStatusBar;
    /**
     * Last orientation seen by update(). Starting as undefined makes the first call with a defined
     * orientation set the player's mode.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    private Listener listener;

    VideoAdViewFullscreenModeProvider(Activity activity, VideoAdPlayerView videoAdPlayerView, int aspectWidth, int aspectHeight) {
        this.activity = activity;
        this.videoAdPlayerView = videoAdPlayerView;
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        // Registering here routes the player's fullscreen toggles into apply().
        videoAdPlayerView.setUIChangeListener(this);
    }

    private void apply(boolean fullscreen) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = videoAdPlayerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height keeps the aspect ratio over the screen width: 1080 px wide at 16:9 gives 1080
        // * 9 / 16 = 607 px by integer division. aspectWidth must not be 0.
        layoutParams.height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : displayMetrics.widthPixels * aspectHeight / aspectWidth;
        videoAdPlayerView.setLayoutParams(layoutParams);

        if (!ignoreStatusBar) {
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // getActionBar() may return null; then the action bar is neither hidden nor shown.
        ActionBar actionBar = activity.getActionBar();
        if (!ignoreActionBar && actionBar != null) {
            if (fullscreen) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }

        // Called on every apply, including update() calls that leave the mode unchanged, so the
        // listener may hear the same value more than once.
        if (listener != null) {
            listener.onFullscreenChanged(fullscreen);
        }
    }

    @Override
    public void onVideoAdControlsVisibilityChanged(VideoAdPlayerView videoAdPlayerView, boolean visible) {
    }

    @Override
    public void onVideoAdFullscreenModeChanged(VideoAdPlayerView videoAdPlayerView, boolean fullscreen, boolean fromUser) {
        apply(fullscreen);
    }

    public void setIgnoreActionBar(boolean ignoreActionBar) {
        this.ignoreActionBar = ignoreActionBar;
    }

    public void setIgnoreStatusBar(boolean ignoreStatusBar) {
        this.ignoreStatusBar = ignoreStatusBar;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Follows an orientation change, then lays the player out for the current mode.
     */
    public void update() {
        int newOrientation = activity.getResources().getConfiguration().orientation;
        if (newOrientation != orientation) {
            orientation = newOrientation;
            // Landscape enters fullscreen; portrait or any other orientation leaves it.
            videoAdPlayerView.setFullscreenMode(orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        // Runs even without an orientation change, so the layout follows the player's own state,
        // e.g. after the user toggled fullscreen in portrait.
        apply(videoAdPlayerView.isFullscreenMode());
    }
}
