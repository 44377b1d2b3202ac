/*
 * Holds one playlist entry: a video path with its size and playback rules, plus the tracking URLs
 * that belong to it. It travels between components as a Parcelable. writeToParcel flattens the
 * fields in a fixed order, and CREATOR rebuilds an item by reading that same order, turning the
 * per-event URL map into a Bundle and back. The getters return the stored references directly.
 */
package com.alviro.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoPlayerPlaylistItem implements Parcelable {

  private boolean ad;
  private boolean lockFastForward;
  private boolean skipOnError;
  private int height;
  private int skipOffset;
  private int width;
  private List<String> clickTrackingUrls;
  private List<String> impressionUrls;
  /**
   * Keyed by tracking event, and each value is the list of URLs for that event; it must not be
   * null when writeToParcel runs, since it is iterated there.
   */
  private Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls;
  private String clickUrl;
  private String errorUrl;
  private String videoPath;

  public static final Parcelable.Creator<VideoPlayerPlaylistItem> CREATOR = new Parcelable.Creator<VideoPlayerPlaylistItem>() {
    @Override
    public VideoPlayerPlaylistItem createFromParcel(final Parcel source) {
      final String videoPath = source.readString();
      final int width = source.readInt();
      final int height = source.readInt();
      // Booleans travel as one byte, written as 1 or 0, and any non-zero byte reads back as true.
      final boolean lockFastForward = source.readByte() != 0;
      final int skipOffset = source.readInt();
      final boolean skipOnError = source.readByte() != 0;

      // readStringList fills the list it is given, so a fresh empty list is created before each
      // string list is read.
      final List<String> impressionUrls = new ArrayList<String>();
      source.readStringList(impressionUrls);

      final String clickUrl = source.readString();

      final List<String> clickTrackingUrls = new ArrayList<String>();
      source.readStringList(clickTrackingUrls);

      final Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls = new HashMap<VAST.Ad.InLine.Creative.Tracking.Event, List<String>>();
      final Bundle bundle = source.readBundle();
      // Each key is an event name written by writeToParcel; a name that fromName resolves to null
      // is dropped rather than stored under a null key.
      for (String key : bundle.keySet()) {
        final String[] value = bundle.getStringArray(key);
        final VAST.Ad.InLine.Creative.Tracking.Event event = VAST.Ad.InLine.Creative.Tracking.Event.fromName(key);
        if (event != null) {
          // Arrays.asList returns a fixed-size list backed by the array, so add and remove fail on
          // these lists after unparceling.
          trackingEventsUrls.put(event, Arrays.asList(value));
        }        
      }

      final String errorUrl = source.readString();
      final boolean ad = source.readByte() != 0;

      return new VideoPlayerPlaylistItem(videoPath, width, height, lockFastForward, skipOffset, skipOnError, impressionUrls, clickUrl, clickTrackingUrls, trackingEventsUrls, errorUrl, ad);
    }

    @Override
    public VideoPlayerPlaylistItem[] newArray(final int size) {
      return new VideoPlayerPlaylistItem[size];
    }
  };

  /**
   * Stores each argument as given, with no copying and no null checks, so the caller's lists and
   * map stay shared with this item.
   */
  public VideoPlayerPlaylistItem(final String videoPath, final int width, final int height, final boolean lockFastForward, final int skipOffset, final boolean skipOnError, final List<String> impressionUrls, final String clickUrl, final List<String> clickTrackingUrls, final Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls, final String errorUrl, final boolean ad) {
    this.videoPath = videoPath;
    this.width = width;
    this.height = height;
    this.lockFastForward = lockFastForward;
    this.skipOffset = skipOffset;
    this.skipOnError = skipOnError;
    this.impressionUrls = impressionUrls;
    this.clickUrl = clickUrl;
    this.clickTrackingUrls = clickTrackingUrls;
    this.trackingEventsUrls = trackingEventsUrls;
    this.errorUrl = errorUrl;
    this.ad = ad;
  }

  @Override
  public int describeContents() {
    // Nothing written here is a file descriptor, so no special content flags are reported.
    return 0;
  }

  public List<String> getClickTrackingUrls() {
    return clickTrackingUrls;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public String getErrorUrl() {
    return errorUrl;
  }

  public int getHeight() {
    return height;
  }

  public List<String> getImpressionUrls() {
    return impressionUrls;
  }

  public int getSkipOffset() {
    return skipOffset;
  }

  public Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> getTrackingEventsUrls() {
    return trackingEventsUrls;
  }

  public String getVideoPath() {
    return videoPath;
  }

  public int getWidth() {
    return width;
  }

  public boolean isAd() {
    return ad;
  }

  public boolean isLockFastForward() {
    return lockFastForward;
  }

  public boolean isSkipOnError() {
    return skipOnError;
  }

  /**
   * Field order here is the wire format. CREATOR.createFromParcel reads in
   * exactly this order, so a change to one must be made to the other.
   */
  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(this.videoPath);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
    dest.writeByte((byte) (this.lockFastForward ? 1 : 0));
    dest.writeInt(this.skipOffset);
    dest.writeByte((byte) (this.skipOnError ? 1 : 0));

    dest.writeStringList(this.impressionUrls);

    dest.writeString(this.clickUrl);

    dest.writeStringList(this.clickTrackingUrls);

    // A map keyed by event cannot be written as is, so it becomes a Bundle keyed by getName(); for
    // example, a MIDPOINT entry with two URLs becomes one key holding a two-element string array.
    Bundle bundle = new Bundle();
    for (final Map.Entry<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> entry : this.trackingEventsUrls.entrySet()) {
      bundle.putStringArray(entry.getKey().getName(), entry.getValue().toArray(new String[entry.getValue().size()]));
    }
    dest.writeBundle(bundle);

    dest.writeString(this.errorUrl);
    dest.writeByte((byte) (this.ad ? 1 : 0));
  }
}
