/*
 * Turns player and control callbacks into calls that send ad tracking URLs. setup loads the URLs
 * for one item and gives each tracking event a sent-once flag; clear drops the URLs and flags.
 * Starting playback sends the impression and the start event, and progress ticks send the quartile
 * events. Completion, skip and errors send their own events. User actions such as mute, pause,
 * rewind, fullscreen and clicks send an event every time they happen.
 */
package com.alviro.sdk;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoPlayerTracking implements VideoPlayerControllerView.Listener, VideoPlayerView.Listener {
  
  /**
   * Token inside errorUrl that sendError replaces with the numeric error code.
   */
  private final static String ERROR_MACRO = "%5BERRORCODE%5D";
  /**
   * Fractions of the duration that a playback position must strictly exceed to send each quartile
   * event.
   */
  private final static float FIRST_QUARTILE_PERCENTAGE = 0.25f;
  private final static float MIDPOINT_PERCENTAGE = 0.5f;
  private final static float THIRD_QUARTILE_PERCENTAGE = 0.75f;

  private String errorUrl;
  private List<String> clickTrackingUrls;
  private List<String> impressionUrls;
  private Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls;
  /**
   * Holds one entry per event that had URLs in setup, false until that event is sent once;
   * sendTrackingEventOnce never sends an event missing from this map.
   */
  private Map<VAST.Ad.InLine.Creative.Tracking.Event, Boolean> trackingEventsFlags;

  private boolean impressionSent;

  public VideoPlayerTracking() {

  }

  private void sendError(final String url, final int errorCode) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Error. url: " + url + ", errorCode: " + errorCode);
    }

    // With no error URL nothing is sent; otherwise every occurrence of the token is replaced by
    // the code, for example 405 for an unsupported file.
    if (url != null) {
      Utils.reportUrl(url.replace(ERROR_MACRO, Integer.toString(errorCode)));
    }
  }

  private void sendImpressionOnce() {
    // setup and clear reset impressionSent, so the impression goes out at most once per item, even
    // when start runs again after a pause.
    if (! this.impressionSent) {
      if (Logger.isLoggable(Log.VERBOSE)) {
        Logger.v(this, "Impression. urls: " + this.impressionUrls);
      }
      Utils.reportUrls(this.impressionUrls);
      this.impressionSent = true;
    }
  }

  private void sendTrackingEvent(final VAST.Ad.InLine.Creative.Tracking.Event event) {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Tracking event: " + event.getName() + ". urls: " + (this.trackingEventsUrls != null ? this.trackingEventsUrls.get(event) : "null"));
    }

    // An event with no entry in the URL map sends nothing.
    if (this.trackingEventsUrls != null && this.trackingEventsUrls.containsKey(event)) {
      Utils.reportUrls(this.trackingEventsUrls.get(event));
    }
  }

  private boolean sendTrackingEventOnce(final VAST.Ad.InLine.Creative.Tracking.Event event) {
    // Sends only if setup seeded the event and its flag is still false, then sets the flag to
    // true; returns whether anything was sent.
    final boolean send = this.trackingEventsFlags != null && this.trackingEventsFlags.containsKey(event) && ! this.trackingEventsFlags.get(event).booleanValue();
    if (send) {
      sendTrackingEvent(event);
      this.trackingEventsFlags.put(event, true);
    }
    return send;
  }

  public void clear() {
    this.impressionUrls = null;
    this.impressionSent = false;
    this.clickTrackingUrls = null;
    this.trackingEventsUrls = null;
    this.errorUrl = null;
    // With an empty flag map, no once-only event can be sent until setup seeds the map again.
    this.trackingEventsFlags = new HashMap<VAST.Ad.InLine.Creative.Tracking.Event, Boolean>();
  }

  public void onCompletion(final VideoPlayerView videoView) {
    sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.COMPLETE);
  }

  @Override
  public void onControlsVisibilityChanged(final boolean controlsVisible) {
    // Do nothing
  }

  public void onError(final VideoPlayerView videoView, final int what, final int extra, final int progress) {
    // VAST error codes: 405 unsupported media file, 401 file not found, 900 undefined error
    switch (what) {
    case MediaPlayer.MEDIA_ERROR_MALFORMED:
    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
      sendError(this.errorUrl, 405);
      break;
    case MediaPlayer.MEDIA_ERROR_IO:
      sendError(this.errorUrl, 401);
      break;
    // Every other value of what, for example MEDIA_ERROR_SERVER_DIED, ends up here.
    default:
      sendError(this.errorUrl, 900);
      break;
    }
  }

  @Override
  public void onFullscreenSelected(final boolean fullscreenActive) {
    // Do nothing
  }

  @Override
  public void onGoToAdsPage() {
    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(this, "Tracking click. urls: " + this.clickTrackingUrls);
    }
    // Sent on every ads-page visit, with no once-only guard.
    Utils.reportUrls(this.clickTrackingUrls);
  }

  @Override
  public void onMuteSelected(final boolean mute) {
    if (mute) {
      sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.MUTE);
    } else {
      sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.UNMUTE);
    }
  }

  public void onPause(final VideoPlayerView videoView) {
    // Do nothing
  }

  @Override
  public void onPauseResumeSelected(final boolean pause) {
    if (pause) {
      sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.PAUSE);
    } else {
      sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.RESUME);
    }
  }

  public void onPrepared(final VideoPlayerView videoView) {
    // Do nothing
  }

  public void onProgress(final VideoPlayerView videoView, final int currentPosition, final int duration) {
    // A non-positive duration is skipped, which also avoids dividing by zero.
    if (duration > 0) {
      final float percentage = currentPosition / (float) duration;

      // The comparisons are strict: with a 10000 ms duration, position 2500 gives exactly 0.25 and
      // sends nothing, while 2600 gives 0.26 and sends the first quartile. A single tick past
      // 0.75, for example after a seek, sends all three events in order.
      if (percentage > FIRST_QUARTILE_PERCENTAGE) {
        sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.FIRST_QUARTILE);
      }

      if (percentage > MIDPOINT_PERCENTAGE) {
        sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.MIDPOINT);
      }

      if (percentage > THIRD_QUARTILE_PERCENTAGE) {
        sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.THIRD_QUARTILE);
      }
    }
  }

  @Override
  public void onSeekEnd(final int previousPosition, final int targetPosition) {
    // Only a backward seek sends rewind; a forward seek or a seek to the same position sends
    // nothing.
    if (targetPosition < previousPosition) {
      sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.REWIND);
    }
  }

  @Override
  public void onSeekStart() {
    // Do nothing
  }

  public void onSeekTo(final VideoPlayerView videoView, final int milliseconds) {
    // Do nothing
  }

  public void onSetVideoPath(final VideoPlayerView videoView, final String path) {
    // Do nothing
  }

  @Override
  public void onSkip() {
    sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.SKIP);
  }

  public void onStart(final VideoPlayerView videoView) {
    sendImpressionOnce();
    sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.START);
  }

  public void onVideoAdFullscreenModeChanged(final VideoAdPlayerView videoAdView, final boolean inFullscreenMode, final boolean animated) {
    if (inFullscreenMode) {
      // Each mode change sends two events with no once-only guard, so toggling fullscreen repeats
      // them.
      sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.FULLSCREEN);
      sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.EXPAND);
    } else {
      sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.EXIT_FULLSCREEN);
      sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.COLLAPSE);
    }
  }

  @Override
  public void onVolumeChanged(final float volumeA, final float volumeB) {
    // Do nothing
  }

  public void setup(final List<String> impressionUrls, final List<String> clickTrackingUrls, final Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls, final String errorUrl) {
    this.impressionUrls = impressionUrls;
    this.impressionSent = false;
    this.clickTrackingUrls = clickTrackingUrls;
    this.trackingEventsUrls = trackingEventsUrls;
    this.errorUrl = errorUrl;
    this.trackingEventsFlags = new HashMap<VAST.Ad.InLine.Creative.Tracking.Event, Boolean>();
    // trackingEventsUrls must not be null here, because its keys seed the flags; each event that
    // has a URL list gets one once-only slot.
    for (final VAST.Ad.InLine.Creative.Tracking.Event event : trackingEventsUrls.keySet()) {
      this.trackingEventsFlags.put(event, false);
    }
  }
}
