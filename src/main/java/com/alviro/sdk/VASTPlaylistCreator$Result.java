package com.alviro.sdk;

/**
 * Outcome of createPlaylistItem. On success playlistItem is set; otherwise errorCode and errorUrl
 * describe the failure.
 */
public class VASTPlaylistCreator$Result {

  public int errorCode;
  public String errorUrl;
  public VideoPlayerPlaylistItem playlistItem;
}
