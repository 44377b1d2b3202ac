/*
 * A frame layout that plays an ordered list of video items, stacking a player, a controller
 * overlay, a replay screen and a tap-to-retry error screen. Player events go to tracking, an
 * internal listener and the controller. Controller actions such as pause, seek, mute, skip,
 * fullscreen and opening the ads page are turned into player calls. playNext takes the next item
 * from a shared iterator and loads it; onPrepared seeks to the stored start offset once and starts
 * playback, and completion advances. The end of the list shows the replay screen. On an error, an
 * item either skips ahead or shows the error screen, whose tap reloads the current item at the
 * recorded position.
 */
package com.alviro.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class VideoAdPlayerView extends FrameLayout {

  private static final int REPLAY_VIEW_BACKGROUND_COLOR = 0xFF000000;
  /**
   * True from the first error of an item until a later onPrepared. While it is set,
   * positionOnError stays pinned to the first failure.
   */
  boolean handlingError;
  VideoAdPlayerView.Listener listener;
  VideoPlayerPlaylistItem playlistCurrentItem;
  /**
   * Retry position handed to the error screen. For example, a failure at 12000 ms followed by a
   * retry that fails at 0 still retries from 12000.
   */
  int positionOnError;
  VideoAdPlayerView.ReplayStrategy replayStrategy;
  /**
   * Applied by onPrepared only while started is false, that is, once per load.
   */
  int seekToMsecOnStart;
  /**
   * Cleared on completion and error so the next prepare seeks to seekToMsecOnStart again.
   */
  boolean started;
  VideoAdPlayerView.UIChangeListener uiChangeListener;
  VideoPlayerView videoPlayerView;
  private boolean debug;
  private boolean fullscreenMode;
  private FrameLayout errorView;
  private ErrorViewClickListener errorViewClickListener;
  private FrameLayout replayView;
  AdActivityPresenter adActivityPresenter;
  private VideoPlayerControllerView videoPlayerControllerView;
  /**
   * Null means the next playNext starts from the first item. Adding or removing items while it is
   * live makes its next() throw ConcurrentModificationException, since ArrayList iterators are
   * fail-fast.
   */
  private Iterator<VideoPlayerPlaylistItem> playlistIterator;
  private List<VideoPlayerPlaylistItem> playlist = new ArrayList<VideoPlayerPlaylistItem>();
  private VideoPlayerTracking tracking;

  public VideoAdPlayerView(final Context context) {
    this(context, false);
  }

  /**
   * Children are added bottom to top: player, controller, replay screen, error screen. The last
   * two cover the video while visible.
   */
  public VideoAdPlayerView(final Context context, final boolean fullscreenButtonVisible) {
    super(context);

    videoPlayerView = new VideoPlayerView(context);
    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    frameLayoutParams.gravity = Gravity.CENTER;
    addView(videoPlayerView, frameLayoutParams);

    videoPlayerControllerView = new VideoPlayerControllerView(context, videoPlayerView, false);
    videoPlayerControllerView.setFullscreenButtonVisible(fullscreenButtonVisible);
    frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    frameLayoutParams.gravity = Gravity.CENTER;
    addView(videoPlayerControllerView, frameLayoutParams);

    ImageButton replayButton = new ImageButton(context);
    final StateListDrawable replayButtonStatesDrawable = new StateListDrawable();
    replayButtonStatesDrawable.addState(new int[]{android.R.attr.state_pressed}, Res.getDrawable(context, "replay_pressed.png"));
    replayButtonStatesDrawable.addState(new int[]{}, Res.getDrawable(context, "replay.png"));
    replayButton.setImageDrawable(replayButtonStatesDrawable);
    replayButton.setPadding(0, 0, 0, 0);
    replayButton.setBackgroundColor(Color.TRANSPARENT);
    // With no replay strategy, playNext runs with a null iterator after the list ended, so
    // playback restarts at the first item.
    replayButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(final View v) {
        hideReplayView();
        if (replayStrategy != null) {
          replayStrategy.onVideoReplay(VideoAdPlayerView.this);
        } else {
          playNext();
        }
      }
    });

    replayView = new FrameLayout(context);
    replayView.setBackgroundColor(REPLAY_VIEW_BACKGROUND_COLOR);
    replayView.setVisibility(GONE);
    frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    frameLayoutParams.gravity = Gravity.CENTER;
    replayView.addView(replayButton, frameLayoutParams);

    frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    frameLayoutParams.gravity = Gravity.CENTER;
    addView(replayView);

    TextView errorTextView = new TextView(context);
    errorTextView.setText("An error occured during play.\nTap to retry.");
    errorTextView.setGravity(Gravity.CENTER);

    errorView = new FrameLayout(context);
    errorView.setBackgroundColor(REPLAY_VIEW_BACKGROUND_COLOR);
    errorView.setVisibility(GONE);
    errorViewClickListener = new ErrorViewClickListener(this);
    errorView.setOnClickListener(errorViewClickListener);
    frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    frameLayoutParams.gravity = Gravity.CENTER;
    errorView.addView(errorTextView, frameLayoutParams);

    frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    frameLayoutParams.gravity = Gravity.CENTER;
    addView(errorView);

    adActivityPresenter = new AdActivityPresenter(context);
    adActivityPresenter.setListener(createAdActivityPresenter());

    // Tracking observes both player and controller events. The controller itself also listens to
    // the player.
    tracking = new VideoPlayerTracking();
    videoPlayerView.addListener(tracking);
    videoPlayerControllerView.addListener(tracking);

    videoPlayerView.addListener(createVideoPlayerViewListener());
    videoPlayerView.addListener(videoPlayerControllerView);
    videoPlayerControllerView.addListener(createVideoPlayerControllerViewListener());
  }

  /**
   * Forwards present, dismiss and leave-application events to the outer listener when one is set.
   * Custom notification and refresh events are ignored.
   */
  private AdActivityPresenter.Listener createAdActivityPresenter() {
    return new AdActivityPresenter.Listener() {

      @Override
      public void onCustomNotification(final AdActivityPresenter adActivityPresenter, final String className, final String dataStr) {
      }

      @Override
      public void onDismissScreen(final AdActivityPresenter adActivityPresenter, final AdCreativeView.Listener.Reason reason) {
        if (listener != null) {
          listener.onAdDismissScreen(VideoAdPlayerView.this);
        }
      }

      @Override
      public void onLeaveApplication(final AdActivityPresenter adActivityPresenter, final AdCreativeView.Listener.Reason reason) {
        if (listener != null) {
          listener.onAdLeaveApplication(VideoAdPlayerView.this);
        }
      }

      @Override
      public void onPresentScreen(final AdActivityPresenter adActivityPresenter, final AdCreativeView.Listener.Reason reason) {
        if (listener != null) {
          listener.onAdPresentScreen(VideoAdPlayerView.this);
        }
      }

      @Override
      public void onRefreshScreen(final AdActivityPresenter adActivityPresenter, final AdCreativeView.Listener.Reason reason) {
      }
    };
  }

  private VideoPlayerControllerView.Listener createVideoPlayerControllerViewListener() {
    return new VideoPlayerControllerView.Listener() {

      @Override
      public void onControlsVisibilityChanged(final boolean visible) {
        if (uiChangeListener != null) {
          uiChangeListener.onVideoAdControlsVisibilityChanged(VideoAdPlayerView.this, visible);
        }
      }

      @Override
      public void onFullscreenSelected(final boolean fullscreen) {
        setFullscreenMode(fullscreen, true);
      }

      @Override
      public void onGoToAdsPage() {
        // Does nothing when no item is current. Otherwise the current item's click URL travels in
        // the extras to the presenter.
        if (playlistCurrentItem != null) {
          final Bundle extras = new Bundle();
          extras.putString(AdActivityOpenUrl.INTENT_EXTRA_URL, playlistCurrentItem.getClickUrl());

          adActivityPresenter.show(1, extras, AdCreativeView.Listener.Reason.OPEN_URL);
        }
      }

      @Override
      public void onMuteSelected(final boolean muted) {
        // Mute is all or nothing: both channels are set to 0, or both to 100.
        final int volume = muted ? 0 : 100;
        videoPlayerView.setVolume(volume, volume);
      }

      @Override
      public void onPauseResumeSelected(final boolean isPaused) {
        if (isPaused) {
          videoPlayerView.pause();
        } else {
          videoPlayerView.start();
        }
      }

      // Seeking pauses on start. On end it seeks only if the position moved, but it always
      // resumes.
      @Override
      public void onSeekEnd(final int oldPositionMsec, final int newPositionMsec) {
        if (oldPositionMsec != newPositionMsec) {
          videoPlayerView.seekTo(newPositionMsec);
        }
        videoPlayerView.start();
      }

      @Override
      public void onSeekStart() {
        videoPlayerView.pause();
      }

      @Override
      public void onSkip() {
        playNext();
      }
    };
  }

  private VideoPlayerView.Listener createVideoPlayerViewListener() {
    return new VideoPlayerView.Listener() {

      @Override
      public void onCompletion(final VideoPlayerView videoPlayerView) {
        // Clearing started lets the next item's onPrepared apply its start offset.
        started = false;
        playNext();
      }

      // playlistCurrentItem must be set here. A skip-on-error item advances like a completion; any
      // other item keeps its first failure position and shows the retry screen.
      @Override
      public void onError(final VideoPlayerView videoPlayerView, final int what, final int extra, final int currentPosition) {
        started = false;
        if (playlistCurrentItem.isSkipOnError()) {
          playNext();

        } else {
          if (!handlingError) {
            positionOnError = currentPosition;
            handlingError = true;
          }

          showErrorView(positionOnError);
        }
      }

      @Override
      public void onPause(final VideoPlayerView videoPlayerView) {
      }

      @Override
      public void onPrepared(final VideoPlayerView videoPlayerView) {
        // Later prepares of the same load only start playback, without seeking back. Reaching this
        // branch also ends error handling, so a new error records a fresh position.
        if (!started) {
          videoPlayerView.seekTo(seekToMsecOnStart);
          handlingError = false; //we have successfully played - handling error is over
          started = true;
        }
        videoPlayerView.start();
      }

      @Override
      public void onProgress(final VideoPlayerView videoPlayerView, final int currentPositionMsec, final int durationMsec) {
      }

      @Override
      public void onSeekTo(final VideoPlayerView videoPlayerView, final int newPositionMsec) {
      }

      @Override
      public void onSetVideoPath(final VideoPlayerView videoPlayerView, final String videoPath) {
      }

      @Override
      public void onStart(final VideoPlayerView videoPlayerView) {
      }

      @Override
      public void onVolumeChanged(final float leftVolume, final float rightVolume) {
      }
    };
  }

  final void hideErrorView() {
    errorView.setVisibility(GONE);
  }

  final void hideReplayView() {
    replayView.setVisibility(GONE);
  }

  /**
   * Reloads the current item at the given offset. When playback has run off the end (current item
   * null), it only logs, distinguishing a stopped list from an empty one.
   */
  final void playAgain(final int seekToMsecOnStart) {
    if (playlistCurrentItem != null) {
      playItem(playlistCurrentItem, seekToMsecOnStart);
    } else {
      if (playlist.size() > 0) {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Playlist is stopped.");
        }
      } else {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Playlist is empty.");
        }
      }
    }
  }

  /**
   * Playback begins when the player reports onPrepared, which reads the offset stored here. The
   * controller's fast-forward lock, skip offset and ads-page button, plus the tracking URLs, are
   * reset for each item.
   */
  private void playItem(final VideoPlayerPlaylistItem playlistItem, final int seekToMsecOnStart) {
    videoPlayerView.setVideoPath(playlistItem.getVideoPath());

    videoPlayerControllerView.setLockFastForward(playlistItem.isLockFastForward());
    videoPlayerControllerView.setSkipOffsetMillis(playlistItem.getSkipOffset());
    // The ads-page button only appears when the item has a click URL.
    videoPlayerControllerView.setGoToAdsPageButtonVisible(playlistItem.getClickUrl() != null);

    tracking.setup(playlistItem.getImpressionUrls(), playlistItem.getClickTrackingUrls(), playlistItem.getTrackingEventsUrls(), playlistItem.getErrorUrl());

    this.seekToMsecOnStart = seekToMsecOnStart;
  }

  /**
   * Creates the iterator lazily. At the end of a non-empty list it clears the iterator and current
   * item and shows the replay screen, so the next call starts over. An empty list only logs.
   */
  private void playNext(final int seekToMsecOnStart) {
    if (playlistIterator == null) {
      playlistIterator = playlist.iterator();
    }

    if (playlistIterator.hasNext()) {
      playlistCurrentItem = playlistIterator.next();
      playItem(playlistCurrentItem, seekToMsecOnStart);

    } else {
      if (playlist.size() > 0) {
        playlistIterator = null;
        playlistCurrentItem = null;
        showReplayView();
      } else {
        if (Logger.isLoggable(Log.ASSERT)) {
          Logger.wtf(this, "Playlist is empty.");
        }
      }
    }
  }

  /**
   * A no-op when the mode is unchanged. Otherwise the controller, tracking and UI listener all
   * receive the new mode with fromUser. Controller taps pass true, and the public setter passes
   * false.
   */
  final void setFullscreenMode(final boolean fullscreenMode, final boolean fromUser) {
    if (this.fullscreenMode != fullscreenMode) {
      this.fullscreenMode = fullscreenMode;

      videoPlayerControllerView.onVideoAdFullscreenModeChanged(this, this.fullscreenMode, fromUser);
      if (tracking != null) {
        tracking.onVideoAdFullscreenModeChanged(this, this.fullscreenMode, fromUser);
      }
      if (uiChangeListener != null) {
        uiChangeListener.onVideoAdFullscreenModeChanged(this, this.fullscreenMode, fromUser);
      }
    }
  }

  /**
   * The position is stored in the click listener so a tap on the error screen retries from there.
   */
  final void showErrorView(final int seekToMsecOnStart) {
    errorViewClickListener.setSeekToMsec(seekToMsecOnStart);
    errorView.setVisibility(VISIBLE);
  }

  private void showReplayView() {
    replayView.setVisibility(VISIBLE);
  }

  /**
   * index must lie between 0 and the list size, or ArrayList throws IndexOutOfBoundsException.
   */
  public void addPlaylistItem(final int index, final VideoPlayerPlaylistItem playlistItem) {
    playlist.add(index, playlistItem);
  }

  public void addPlaylistItem(final VideoPlayerPlaylistItem playlistItem) {
    playlist.add(playlistItem);
  }

  public VideoAdPlayerView.Listener getListener() {
    return listener;
  }

  public VideoAdPlayerView.ReplayStrategy getReplayStrategy() {
    return replayStrategy;
  }

  public VideoAdPlayerView.UIChangeListener getUIChangeListener() {
    return uiChangeListener;
  }

  public boolean isDebug() {
    return debug;
  }

  public boolean isFullscreenButtonVisible() {
    return videoPlayerControllerView.isFullscreenButtonVisible();
  }

  public boolean isFullscreenMode() {
    return fullscreenMode;
  }

  /**
   * Always starts the next item from position 0.
   */
  public void playNext() {
    playNext(0);
  }

  /**
   * Removes every item flagged as an ad through the iterator's own remove. The item currently
   * playing stays in playlistCurrentItem.
   */
  public void removeAdsFromPlaylist() {
    final Iterator<VideoPlayerPlaylistItem> iterator = playlist.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().isAd()) {
        iterator.remove();
      }
    }
  }

  public void setDebug(final boolean debug) {
    this.debug = debug;
    videoPlayerControllerView.setDebug(debug);
  }

  public void setFullscreenButtonVisible(final boolean fullscreenButtonVisible) {
    videoPlayerControllerView.setFullscreenButtonVisible(fullscreenButtonVisible);
  }

  public void setFullscreenMode(final boolean fullscreenMode) {
    setFullscreenMode(fullscreenMode, false);
  }

  public void setListener(final VideoAdPlayerView.Listener listener) {
    this.listener = listener;
  }

  public void setReplayStrategy(final VideoAdPlayerView.ReplayStrategy strategy) {
    replayStrategy = strategy;
  }

  public void setUIChangeListener(final VideoAdPlayerView.UIChangeListener listener) {
    uiChangeListener = listener;
  }

  public interface Listener {

    void onAdDismissScreen(final VideoAdPlayerView videoAdPlayerView);

    void onAdLeaveApplication(final VideoAdPlayerView videoAdPlayerView);

    void onAdPresentScreen(final VideoAdPlayerView videoAdPlayerView);
  }

  /**
   * When set, a tap on the replay button calls onVideoReplay instead of restarting the list.
   */
  public interface ReplayStrategy {

    void onVideoReplay(final VideoAdPlayerView videoAdPlayerView);
  }

  public interface UIChangeListener {

    void onVideoAdControlsVisibilityChanged(final VideoAdPlayerView videoAdPlayerView, final boolean visible);

    void onVideoAdFullscreenModeChanged(final VideoAdPlayerView videoAdPlayerView, final boolean fullscreen, final boolean fromUser);
  }

  /**
   * A tap hides the error screen and reloads the current item at the last position given through
   * setSeekToMsec.
   */
  static class ErrorViewClickListener implements View.OnClickListener {

    final VideoAdPlayerView adPlayerView;
    private int seekToMsec;

    ErrorViewClickListener(final VideoAdPlayerView adPlayer) {
      this.adPlayerView = adPlayer;
    }

    public int getSeekToMsec() {
      return seekToMsec;
    }

    @Override
    public void onClick(final View v) {
      adPlayerView.hideErrorView();
      adPlayerView.playAgain(seekToMsec);
    }

    public void setSeekToMsec(final int seekToMsec) {
      this.seekToMsec = seekToMsec;
    }
  }
}
