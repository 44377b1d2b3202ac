package com.alviro.sdk;

/**
 * Outcome of a loader run. Only a successful load passes the view.
 */
public abstract interface AdCreativeViewLoader$Callback
{
  public abstract void onAdCreativeViewLoadFailed();

  public abstract void onAdCreativeViewLoaded(AdCreativeView view);
}
