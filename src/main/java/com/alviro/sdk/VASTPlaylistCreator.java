/*
 * Turns a parsed VAST document into a single video playlist item, or into an error code and error
 * URL when no usable ad is found. createPlaylistItem walks the ads, then each inline's creatives,
 * then each creative's linear part, in document order. It stops at the first linear whose media
 * files include a supported type. The item is built from that linear and its inline: impressions,
 * click-through and click tracking, tracking events grouped by createTrackingEventsUrlsFromLinear,
 * and the inline error URL. Callers tell success from failure by whether Result.playlistItem is
 * set, because errorCode may still hold a value recorded for an earlier ad.
 */
package com.alviro.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VASTPlaylistCreator {

  /**
   * Scans in list order and returns the first entry whose type is exactly "video/mp4" or
   * "video/3gpp", or null if there is none. equals is called on mediaFile.type, so each entry
   * needs a non-null type.
   */
  private static VAST.Ad.InLine.Creative.Linear.MediaFile chooseSupportedMediaFile(final List<VAST.Ad.InLine.Creative.Linear.MediaFile> mediaFiles) {
    for (VAST.Ad.InLine.Creative.Linear.MediaFile mediaFile : mediaFiles) {
      if (mediaFile.type.equals("video/mp4") || mediaFile.type.equals("video/3gpp")) {
        return mediaFile;
      }
    }
    return null;
  }

  /**
   * Same as the two-argument form with lockFastForward false, so the linear's own skip offset is
   * kept.
   */
  public static VASTPlaylistCreator.Result createPlaylistItem(final VAST vast) {
    return createPlaylistItem(vast, false);
  }

  /**
   * Earlier ads or creatives that cannot be used are only logged, and the walk moves on. The first
   * usable linear returns at once, so later ads are never examined.
   */
  public static VASTPlaylistCreator.Result createPlaylistItem(final VAST vast, boolean lockFastForward) {
    final VASTPlaylistCreator.Result result = new VASTPlaylistCreator.Result();
    // A null or empty ad list gets the document-level error URL and UNDEFINED_ERROR (900).
    if (vast.ads == null || vast.ads.size() == 0) {
      if (Logger.isLoggable(Log.VERBOSE)) {
        Logger.v(VASTPlaylistCreator.class, "VAST doesn't contain any ads.");
      }
      result.errorUrl = vast.error;
      result.errorCode = VASTErrorCodes.UNDEFINED_ERROR;
    } else {
      for (final VAST.Ad ad : vast.ads) {
        if (ad.inLine != null) {
          final VAST.Ad.InLine inLine = ad.inLine;
          if (inLine.creatives != null) {
            for (final VAST.Ad.InLine.Creative creative : inLine.creatives) {
              if (creative.linear != null) {

                final VAST.Ad.InLine.Creative.Linear linear = creative.linear;
                final VAST.Ad.InLine.Creative.Linear.MediaFile mediaFile = chooseSupportedMediaFile(linear.mediaFiles);
                if (mediaFile != null) {
                  final String videoPath = mediaFile.url.trim();
                  final int videoWidth = mediaFile.width;
                  final int videoHeight = mediaFile.height;
                  // Locking replaces the linear's offset with 0, so a skipoffset of 5 becomes 0
                  // when lockFastForward is true and stays 5 otherwise.
                  final int skipOffset = lockFastForward ? 0 : linear.skipoffset;

                  final List<String> impressionUrls = new ArrayList<String>();
                  // A null impressions list gives an empty list rather than null, while click
                  // values stay null when videoClicks is absent.
                  if (inLine.impressions != null) {
                    for (final VAST.Ad.InLine.Impression impression : inLine.impressions) {
                      impressionUrls.add(impression.url);
                    }
                  }

                  String clickUrl = null;
                  List<String> clickTrackingUrls = null;
                  if (linear.videoClicks != null) {
                    clickUrl = linear.videoClicks.clickThrough;
                    clickTrackingUrls = linear.videoClicks.clickTracking;
                  }

                  final Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls = createTrackingEventsUrlsFromLinear(linear);

                  final String errorUrl = inLine.error;

                  result.playlistItem = new VideoPlayerPlaylistItem(videoPath, videoWidth, videoHeight, true, skipOffset, true, impressionUrls, clickUrl, clickTrackingUrls, trackingEventsUrls, errorUrl, true);
                  return result;

                } else {
                  if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.v(VASTPlaylistCreator.class, "Linear is missing supported mediaFile.");
                  }
                }

              } else {
                if (Logger.isLoggable(Log.VERBOSE)) {
                  Logger.v(VASTPlaylistCreator.class, "Creative is missing linear.");
                }
              }
            }
          } else {
            if (Logger.isLoggable(Log.VERBOSE)) {
              Logger.v(VASTPlaylistCreator.class, "Ad inLine is missing creatives.");
            }
          }

        } else {
          // The trafficking code (200) is recorded, but the loop goes on. A later ad can still
          // succeed, and if none does, the check after the loop overwrites the code with 403.
          result.errorUrl = vast.error;
          result.errorCode = VASTErrorCodes.TRAFFICKING_ERROR;
          if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(VASTPlaylistCreator.class, "Ad is missing inLine.");
          }
        }
      }

      // Every success returns from inside the loop, so reaching this point means no ad produced an
      // item. The 403 code then replaces any 200 set for an ad without an inline.
      if (result.playlistItem == null) {
        result.errorUrl = vast.error;
        result.errorCode = VASTErrorCodes.CANNOT_FIND_SUPPORTED_MEDIA_FILE_ERROR;
        if (Logger.isLoggable(Log.WARN)) {
          Logger.w(VASTPlaylistCreator.class, "Failed to find supported ad.");
        }
      }
    }
    return result;
  }

  /**
   * Groups tracking URLs by event, appending URLs for a repeated event in document order. Names
   * that fromName maps to null are dropped. trackingEvents is iterated directly, so it must not be
   * null.
   */
  private static Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> createTrackingEventsUrlsFromLinear(final VAST.Ad.InLine.Creative.Linear linear) {
    final Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls = new HashMap<VAST.Ad.InLine.Creative.Tracking.Event, List<String>>();

    List<String> urls = null;
    VAST.Ad.InLine.Creative.Tracking.Event trackingEvent = null;
    for (final VAST.Ad.InLine.Creative.Tracking tracking : linear.trackingEvents) {
      trackingEvent = VAST.Ad.InLine.Creative.Tracking.Event.fromName(tracking.event);
      if (trackingEvent != null) { //ignore if the event is not supported

        if (trackingEventsUrls.containsKey(trackingEvent)) {
          urls = trackingEventsUrls.get(trackingEvent);
        } else {
          urls = new ArrayList<String>();
          trackingEventsUrls.put(trackingEvent, urls);
        }
        urls.add(tracking.url);
      }
    }

    return trackingEventsUrls;
  }

  /**
   * errorCode stays 0 and errorUrl stays null unless a failure path sets them.
   */
  public static class Result {

    public int errorCode;
    public String errorUrl;
    public VideoPlayerPlaylistItem playlistItem;
  }
}
