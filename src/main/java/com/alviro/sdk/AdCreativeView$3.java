package com.alviro.sdk;

/**
 * Forwards presenter events to the view's notify methods with the same reason. Custom
 * notifications are ignored here.
 */
class AdCreativeView$3
  implements AdActivityPresenter$Listener
{
  final AdCreativeView adCreativeView;

  AdCreativeView$3(AdCreativeView adCreativeView)
  {
    this.adCreativeView = adCreativeView;
  }

  public void onCustomNotification(AdActivityPresenter presenter, String name, String value)
  {
  }

  public void onDismissScreen(AdActivityPresenter presenter, AdCreativeView$Listener$Reason reason)
  {
    this.adCreativeView.notifyDismissScreen(reason);
  }

  public void onLeaveApplication(AdActivityPresenter presenter, AdCreativeView$Listener$Reason reason)
  {
    this.adCreativeView.notifyLeaveApplication(reason);
  }

  public void onPresentScreen(AdActivityPresenter presenter, AdCreativeView$Listener$Reason reason)
  {
    this.adCreativeView.notifyPresentScreen(reason);
  }

  public void onRefreshScreen(AdActivityPresenter presenter, AdCreativeView$Listener$Reason reason)
  {
    this.adCreativeView.notifyRefreshScreen(reason);
  }
}
