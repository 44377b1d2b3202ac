package com.alviro.sdk;

/**
 * Maps resizer events onto screen events: resize presents, re-resize refreshes, shrink dismisses,
 * all with RESIZE.
 */
class AdCreativeView$4
  implements AdCreativeViewResizer$Listener
{
  final AdCreativeView adCreativeView;

  AdCreativeView$4(AdCreativeView adCreativeView)
  {
    this.adCreativeView = adCreativeView;
  }

  public void onReResize(AdCreativeViewResizer resizer)
  {
    this.adCreativeView.notifyRefreshScreen(AdCreativeView$Listener$Reason.RESIZE);
  }

  public void onResize(AdCreativeViewResizer resizer)
  {
    this.adCreativeView.notifyPresentScreen(AdCreativeView$Listener$Reason.RESIZE);
  }

  public void onShrink(AdCreativeViewResizer resizer)
  {
    this.adCreativeView.notifyDismissScreen(AdCreativeView$Listener$Reason.RESIZE);
  }
}
