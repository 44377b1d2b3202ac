package com.alviro.sdk;

/**
 * Why a screen was presented, dismissed, refreshed or left.
 */
public enum AdCreativeView$Listener$Reason
{
  OPEN_URL, EXPAND, RESIZE, STORE_PICTURE, CREATE_CALENDAR_EVENT, PLAY_VIDEO, SHOW_INTERSTITIAL;
}
