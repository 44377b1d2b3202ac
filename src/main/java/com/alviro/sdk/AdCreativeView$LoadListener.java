package com.alviro.sdk;

/**
 * Reports whether a view's content loaded or failed.
 */
public abstract interface AdCreativeView$LoadListener
{
  public abstract void onAdCreativeViewFailedToLoad(AdCreativeView view);

  public abstract void onAdCreativeViewLoad(AdCreativeView view);
}
