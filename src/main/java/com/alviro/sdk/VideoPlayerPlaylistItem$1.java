package com.alviro.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rebuilds a VideoPlayerPlaylistItem from the layout that its writeToParcel produces, field for
 * field.
 */
final class VideoPlayerPlaylistItem$1 implements Parcelable.Creator<VideoPlayerPlaylistItem> {
  
  VideoPlayerPlaylistItem$1() {

  }

  @Override
  public VideoPlayerPlaylistItem createFromParcel(final Parcel source) {
    final String videoPath = source.readString();
    final int width = source.readInt();
    final int height = source.readInt();
    final boolean lockFastForward = source.readByte() != 0;
    final int skipOffset = source.readInt();
    final boolean skipOnError = source.readByte() != 0;

    // Lists are read into fresh ArrayLists, so the rebuilt item holds mutable lists.
    final List<String> impressionUrls = new ArrayList<String>();
    source.readStringList(impressionUrls);

    final String clickUrl = source.readString();

    final List<String> clickTrackingUrls = new ArrayList<String>();
    source.readStringList(clickTrackingUrls);

    final Map<VAST$Ad$InLine$Creative$Tracking$Event, List<String>> trackingEventsUrls = new HashMap<VAST$Ad$InLine$Creative$Tracking$Event, List<String>>();
    final Bundle bundle = source.readBundle();
    // A key that maps to no event is dropped rather than failing the whole item. Arrays.asList
    // gives fixed-size lists, unlike the ArrayLists above.
    for (String key : bundle.keySet()) {
      final String[] value = bundle.getStringArray(key);
      final VAST$Ad$InLine$Creative$Tracking$Event event = VAST$Ad$InLine$Creative$Tracking$Event.fromName(key);
      if (event != null) {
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
}
