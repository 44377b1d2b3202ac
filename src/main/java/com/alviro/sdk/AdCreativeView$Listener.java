package com.alviro.sdk;

/**
 * Receives screen and leave-application events for a view, each tagged with the reason that caused
 * it.
 */
public abstract interface AdCreativeView$Listener
{
  public abstract void onAdCreativeViewDismissScreen(AdCreativeView view, AdCreativeView$Listener$Reason reason);

  public abstract void onAdCreativeViewLeaveApplication(AdCreativeView view, AdCreativeView$Listener$Reason reason);

  public abstract void onAdCreativeViewPresentScreen(AdCreativeView view, AdCreativeView$Listener$Reason reason);

  public abstract void onAdCreativeViewRefreshScreen(AdCreativeView view, AdCreativeView$Listener$Reason reason);
}
