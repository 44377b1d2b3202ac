/*
 * Shows a video surface in a frame with a centred loading spinner and forwards MediaPlayer and
 * surface callbacks to its own listeners. setVideoPath shows the spinner and resets the position.
 * onPrepared keeps a weak reference to the player, hides the spinner and lets setVolume take
 * effect. start begins a progress loop on a Handler that reposts itself, records lastKnownPosition
 * and reports progress. Completion and errors stop playback, end the loop and clear the player
 * reference, and a surface recreated during playback seeks back to lastKnownPosition.
 */
package com.alviro.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class VideoPlayerView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, Runnable {
  
  private static final int LOADING_VIEW_BACKGROUND_COLOR = 0xff000000;
  private static final int VIDEO_BACKGROUND_COLOR = 0xff000000;
  /**
   * Range that setVolume accepts; values are clamped to it before being scaled to the player's 0
   * to 1 gain.
   */
  public final static int VOLUME_MAX = 100;
  public final static int VOLUME_MIN = 0;

  /**
   * Names for MediaPlayer info and error codes, used only in log messages.
   */
  private final static SparseArray<String> infosMessages = createInfosMessages();
  private final static SparseArray<String> errorsMessages = createErrorsMessages();

  /**
   * Set by start and cleared by completion or error, but not by pause; the surface callbacks use
   * it to decide whether to resume or stop the progress loop.
   */
  private boolean playing;
  /**
   * Last position in ms, taken from the progress loop or from seekTo; it is passed with errors and
   * used to seek back when the surface is recreated.
   */
  private int lastKnownPosition;
  private ProgressBar progressBar;
  private VideoView videoView;
  private Handler progressHandler;
  /**
   * Null before onPrepared and after completion, an error or a new path; because the reference is
   * weak, get() can also return null.
   */
  private WeakReference<MediaPlayer> mediaPlayer;
  private List<VideoPlayerView.Listener> listeners;

  public VideoPlayerView(final Context context) {
    super(context);
    
    setBackgroundColor(VIDEO_BACKGROUND_COLOR);
    
    this.videoView = new VideoView(context);
    this.videoView.setOnPreparedListener(this);
    this.videoView.setOnCompletionListener(this);
    
    final FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    videoParams.gravity = Gravity.CENTER;
    this.addView(this.videoView, videoParams);
    
    this.progressBar = new ProgressBar(context);
    final FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    progressBarParams.gravity = Gravity.CENTER;
    this.addView(this.progressBar, progressBarParams);
    
    // Bound to the thread that builds the view; run is posted on it.
    this.progressHandler = new Handler();

    this.videoView.setOnCompletionListener(this);
    attachOnInfoListener();
    this.videoView.setOnErrorListener(this);
    this.videoView.getHolder().addCallback(this);
    
    this.listeners = new ArrayList<VideoPlayerView.Listener>();
  }
  
  /**
   * VideoView.setOnInfoListener is called only on API 17 and later, so on older devices buffering
   * does not toggle the spinner.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)    
  private void attachOnInfoListener() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      this.videoView.setOnInfoListener(this);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static SparseArray<String> createErrorsMessages() {
    final SparseArray<String> errorsMessages = new SparseArray<String>();
    errorsMessages.put(MediaPlayer.MEDIA_ERROR_SERVER_DIED, "MEDIA_ERROR_SERVER_DIED");
    errorsMessages.put(MediaPlayer.MEDIA_ERROR_UNKNOWN, "MEDIA_ERROR_UNKNOWN");
    errorsMessages.put(MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
    
    // The I/O, malformed, timed-out and unsupported codes are added only on API 17 and later; on
    // older devices those codes log as UNKNOWN.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      errorsMessages.put(MediaPlayer.MEDIA_ERROR_IO, "MEDIA_ERROR_IO");
      errorsMessages.put(MediaPlayer.MEDIA_ERROR_MALFORMED, "MEDIA_ERROR_MALFORMED");
      errorsMessages.put(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "MEDIA_ERROR_TIMED_OUT");
      errorsMessages.put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, "MEDIA_ERROR_UNSUPPORTED");
    }
    
    return errorsMessages;
  }

  @SuppressLint("InlinedApi")
  public static SparseArray<String> createInfosMessages() {
    final SparseArray<String> infosMessages = new SparseArray<String>();
    infosMessages.put(MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING, "MEDIA_INFO_BAD_INTERLEAVING");
    infosMessages.put(MediaPlayer.MEDIA_INFO_NOT_SEEKABLE, "MEDIA_INFO_NOT_SEEKABLE");
    infosMessages.put(MediaPlayer.MEDIA_INFO_UNKNOWN, "MEDIA_INFO_UNKNOWN");
    infosMessages.put(MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
    infosMessages.put(MediaPlayer.MEDIA_INFO_METADATA_UPDATE, "MEDIA_INFO_METADATA_UPDATE");
    infosMessages.put(MediaPlayer.MEDIA_INFO_BUFFERING_END, "MEDIA_INFO_BUFFERING_END");
    infosMessages.put(MediaPlayer.MEDIA_INFO_BUFFERING_START, "MEDIA_INFO_BUFFERING_START");
    
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      infosMessages.put(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, "MEDIA_INFO_VIDEO_RENDERING_START");
    }
    
    return infosMessages;
  }

  /**
   * Maps a 0 to 100 volume v to a gain of 1 - ln(100 - v) / ln(100): v=0 gives 0, v=50 gives about
   * 0.15, v=90 gives 1 - ln 10 / ln 100 = 0.5, and v=99 and v=100 both give 1, so the gain rises
   * slowly at first and steeply near the top.
   */
  private float scaleVolume(float volume) {
    final float clampedVolume = VOLUME_MAX - volume;
    final double compensatedVolume = (clampedVolume > 0 ? Math.log(clampedVolume) : 0);
    final double maxVolume = Math.log(VOLUME_MAX);
    final double scaledVolume = 1 - (compensatedVolume / maxVolume);
    return (float) scaledVolume;
  }

  private void startProgressHandler() {
    // run executes on the next handler pass and keeps the loop going by reposting itself;
    // removeCallbacks below cancels any pending post.
    this.progressHandler.post(this);
  }

  private void stopProgressHandler() {
    this.progressHandler.removeCallbacks(this);
  }

  public void addListener(final VideoPlayerView.Listener listener) {
    this.listeners.add(listener);
  }

  public boolean canPause() {
      return this.videoView.canPause();
  }

  public boolean containsListener(final VideoPlayerView.Listener listener) {
    return this.listeners.contains(listener);
  }

  public int getBufferPercentage() {
    return this.videoView.getBufferPercentage();
  }

  public int getCurrentPosition() {
    return this.videoView.getCurrentPosition();
  }

  public int getDuration() {
    return this.videoView.getDuration();
  }

  public boolean isPlaying() {
    return this.videoView.isPlaying();
  }

  @Override
  public void onCompletion(final MediaPlayer mp) {
    if (Logger.isLoggable(Log.DEBUG)) {
      Logger.d(this, "Completed.");
    }
    this.mediaPlayer = null;
    
    this.videoView.stopPlayback();

    for (final VideoPlayerView.Listener listener : this.listeners) {
      listener.onCompletion(this);
    }
    
    // Clearing playing stops a later surfaceCreated from seeking back and restarting the progress
    // loop.
    stopProgressHandler();
    this.playing = false;
  }

  @Override
  public boolean onError(final MediaPlayer mp, final int what, final int extra) {
    if (Logger.isLoggable(Log.ERROR)) {
      Logger.e(this, "Error: " + errorsMessages.get(what, "UNKNOWN") + ", what: " + what + ", extra: " + extra);
    }
    stopProgressHandler();
    this.videoView.stopPlayback();
    this.mediaPlayer = null;
    this.playing = false;
    
    for (final VideoPlayerView.Listener listener : this.listeners) {
      listener.onError(this, what, extra, this.lastKnownPosition);
    }

    // Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
    return true;
  }

  @Override
  public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
    if (Logger.isLoggable(Log.DEBUG)) {
      Logger.d(this, "Info: " + infosMessages.get(what, "UNKNOWN") + ", what: " + what + ", extra: " + extra);
    }

    // Only buffering start and end toggle the spinner; other info codes are only logged.
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
      this.progressBar.setVisibility(View.VISIBLE);
    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
      this.progressBar.setVisibility(View.GONE);
    }

    return true;
  }

  @Override
  public void onPrepared(final MediaPlayer mp) {
    if (Logger.isLoggable(Log.DEBUG)) {
      Logger.d(this, "Prepared.");
    }

    this.mediaPlayer = new WeakReference<MediaPlayer>(mp);

    for (final VideoPlayerView.Listener listener : this.listeners) {
      listener.onPrepared(this);
    }

    setLoadingViewVisibility(false);
  }

  public void pause() {
    // Pausing leaves playing true, so the surface callbacks still treat playback as active.
    stopProgressHandler();
    this.videoView.pause();

    for (final VideoPlayerView.Listener listener : this.listeners) {
      listener.onPause(this);
    }
  }

  public void removeListener(final VideoPlayerView.Listener listener) {
    this.listeners.remove(listener);
  }

  public void run() {
    // While paused or stopped, no progress is reported, but the loop keeps rescheduling until
    // stopProgressHandler runs.
    if (this.videoView.isPlaying()) {
      final int currentPosition = getCurrentPosition();
      final int duration = getDuration();
      this.lastKnownPosition = currentPosition;

      for (final VideoPlayerView.Listener listener : this.listeners) {
        listener.onProgress(this, currentPosition, duration);
      }
    }
    // Aims the next tick at about half a second past the next whole second: at 12300 ms the delay
    // is 1000 - 300 + 500 = 1200 ms, landing near 13500. Delays range from 501 to 1500 ms.
    this.progressHandler.postDelayed(this, 1000 - (this.lastKnownPosition % 1000) + 500);
  }

  public void seekTo(final int milliseconds) {
    for (final VideoPlayerView.Listener listener : this.listeners) {
      listener.onSeekTo(this, milliseconds);
    }

    this.videoView.seekTo(milliseconds);
    // Recorded at once, so an error or a surface recreation before the next tick uses the seek
    // target.
    this.lastKnownPosition = milliseconds;
  }
  
  public void setLoadingViewVisibility(boolean visible) {
    this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    // While loading, the video area is opaque black behind the spinner; once loaded, it turns
    // transparent.
    this.videoView.setBackgroundColor(visible ? LOADING_VIEW_BACKGROUND_COLOR : Color.TRANSPARENT);
  }

  public void setVideoPath(final String path) {
    // Reset to 0 because the new video starts from the beginning; the player reference stays null
    // until onPrepared.
    this.lastKnownPosition = 0;
    this.mediaPlayer = null;
    this.videoView.setVideoPath(path);
    setLoadingViewVisibility(true);

    for (final VideoPlayerView.Listener listener : this.listeners) {
      listener.onSetVideoPath(this, path);
    }
  }

  public void setVolume(final int a, final int b) {
    // The player reference is only set once the video has been prepared
    final MediaPlayer player = this.mediaPlayer != null ? this.mediaPlayer.get() : null;

    if (player != null) {
      // Both channels are clamped to 0..100 before scaling, and listeners get the clamped
      // integers, not the gains; for example, a=150 becomes 100, the gain is 1, and listeners hear
      // 100.
      final int stageVolumeA = Utils.clamp(a, VOLUME_MIN, VOLUME_MAX);
      final int stageVolumeB = Utils.clamp(b, VOLUME_MIN, VOLUME_MAX);
      player.setVolume(scaleVolume(stageVolumeA), scaleVolume(stageVolumeB));

      for (final VideoPlayerView.Listener listener : this.listeners) {
        listener.onVolumeChanged(stageVolumeA, stageVolumeB);
      }
    }
  }

  public void start() {
    this.playing = true;
    this.videoView.start();
    startProgressHandler();

    for (final VideoPlayerView.Listener listener : this.listeners) {
      listener.onStart(this);
    }
  }

  @Override
  public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    // The surface size follows the view's layout rather than a fixed size.
    holder.setSizeFromLayout();
  }

  @Override
  public void surfaceCreated(final SurfaceHolder holder) {
    if (this.playing) {
      // The surface was recreated during playback, so seek back to the last recorded position and
      // restart the progress loop.
      this.videoView.seekTo(this.lastKnownPosition);
      startProgressHandler();
    }
  }

  @Override
  public void surfaceDestroyed(final SurfaceHolder holder) {
    // Only the progress loop stops; playing stays true so that surfaceCreated can resume.
    if (this.playing) {
      stopProgressHandler();
    }
  }
  

  public interface Listener {
    public void onCompletion(VideoPlayerView videoView);
    /**
     * progress is the last known position in ms when the error occurred.
     */
    public void onError(VideoPlayerView videoView, int what, int extra, int progress);
    public void onPause(VideoPlayerView videoView);
    public void onPrepared(VideoPlayerView videoView);
    public void onProgress(VideoPlayerView videoView, int currentPosition, int duration);
    public void onSeekTo(VideoPlayerView videoView, int milliseconds);
    public void onSetVideoPath(VideoPlayerView videoView, String path);
    public void onStart(VideoPlayerView videoView);
    public void onVolumeChanged(float volumeA, float volumeB);
  }
}
