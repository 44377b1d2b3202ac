/*
 * Expands one creative view at a time into a full screen shown by AdActivityPresenter. Without a
 * URL, the view is detached, replaced by a placeholder in its parent, parked in the SDK depot
 * under its hashCode and handed to the activity by that id; with a URL, the view stays where it is
 * and the activity loads the URL itself. Presenter callbacks are relayed to the view's saved ad
 * listener, and screenDepth counts open screens so that restoring happens only when the last one
 * is dismissed. Restoring puts the view back, reinstates its listener and environment, and sets
 * its MRAID state to default.
 */
package com.alviro.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

class AdCreativeViewExpander
  implements AdActivityPresenter.Listener
{
  AdActivityPresenter adActivityPresenter;
  private Context context;
  private AdCreativeView expandedAdCreativeView;
  private AdCreativeView.Environment expandedAdCreativeViewEnvironment;
  private AdCreativeViewPlaceholder expandedAdCreativeViewPlaceholder;
  private AdCreativeView.Listener expandedAdCreativeViewListener;
  /**
   * Count of open screens, raised by onPresentScreen and lowered by onDismissScreen; cleanup runs
   * when it returns to 0.
   */
  private int screenDepth;
  /**
   * Decides both what the bundle carries and whether dismissal must swap the view back into its
   * parent.
   */
  private boolean transferAdCreativeView;

  public AdCreativeViewExpander(Context context)
  {
    this.context = context;
    this.expandedAdCreativeViewPlaceholder = new AdCreativeViewPlaceholder(context);
    this.adActivityPresenter = new AdActivityPresenter(context);
    this.adActivityPresenter.setListener(this);
  }

  /**
   * The placeholder takes the view's layout params and child index, so the parent's layout is
   * unchanged; it then serves as the view's default position source while the view is away.
   */
  private void swapAdCreativeViewWithPlaceholder()
  {
    this.expandedAdCreativeViewPlaceholder.setLayoutParams(this.expandedAdCreativeView.getLayoutParams());
    ViewGroup parent = (ViewGroup)this.expandedAdCreativeView.getParent();
    int index = parent.indexOfChild(this.expandedAdCreativeView);
    parent.removeView(this.expandedAdCreativeView);
    parent.addView(this.expandedAdCreativeViewPlaceholder, index);
    this.expandedAdCreativeView.setDefaultPositionSource(this.expandedAdCreativeViewPlaceholder.getDefaultPositionSource());
  }

  /**
   * Reverses the earlier swap: the position source is cleared, and the view returns at the
   * placeholder's index with the placeholder's layout params.
   */
  private void swapPlaceholderWithAdCreativeView()
  {
    this.expandedAdCreativeView.setDefaultPositionSource(null);
    ViewGroup parent = (ViewGroup)this.expandedAdCreativeViewPlaceholder.getParent();
    int index = parent.indexOfChild(this.expandedAdCreativeViewPlaceholder);
    this.expandedAdCreativeView.setLayoutParams(this.expandedAdCreativeViewPlaceholder.getLayoutParams());
    parent.removeView(this.expandedAdCreativeViewPlaceholder);
    parent.addView(this.expandedAdCreativeView, index);
  }

  public void expand(AdCreativeView adCreativeView, String url, int width, int height, boolean useCustomCloseButton)
  {
    // A call while a view is already expanded is ignored; the first view stays expanded until its
    // last screen is dismissed.
    if (this.expandedAdCreativeView == null)
    {
      this.expandedAdCreativeView = adCreativeView;
      // Without a url the view itself is moved into the expanded screen.
      this.transferAdCreativeView = (url == null);
      // The depot key is the view's hashCode; onDismissScreen recomputes it from the same object
      // to pop the view.
      int depotId = this.expandedAdCreativeView.hashCode();
      this.expandedAdCreativeViewListener = this.expandedAdCreativeView.getAdListener();
      this.expandedAdCreativeViewEnvironment = this.expandedAdCreativeView.getEnvironment();
      if (this.transferAdCreativeView)
      {
        // The listener and environment were saved just above and are detached here, so the view
        // carries neither while it lives in the other screen.
        this.expandedAdCreativeView.setAdListener(null);
        this.expandedAdCreativeView.setEnvironment(null);
        swapAdCreativeViewWithPlaceholder();
        SDK.getInstance().pushAdCreativeViewToDepot(depotId, this.expandedAdCreativeView);
      }
      else
      {
        // The view stays in place, and its only collaborator is a hider that closes the expanded
        // screen.
        // Hiding closes the expanded screen. The null activity is never used.
        this.expandedAdCreativeView.setEnvironment(new AdCreativeView.Environment(null, null, null, null, new AdCreativeViewHider(null)
        {
          public void hide()
          {
            adActivityPresenter.close();
          }
        }, null));
      }
      Bundle bundle = new Bundle();
      if (this.transferAdCreativeView)
      {
        bundle.putInt(AdActivityShowAdCreativeView.INTENT_EXTRA_ADCREATIVEVIEW_DEPOT_ID, depotId);
      }
      else
      {
        bundle.putString(AdActivityShowAdCreativeView.INTENT_EXTRA_AD_URL, url);
        bundle.putBoolean(AdActivityShowAdCreativeView.INTENT_EXTRA_AD_URL_DEBUG, this.expandedAdCreativeView.isDebug());
      }
      // Width, height, the current orientation and the close-button flag are passed in both modes.
      bundle.putInt(AdActivityShowAdCreativeView.INTENT_EXTRA_AD_WIDTH, width);
      bundle.putInt(AdActivityShowAdCreativeView.INTENT_EXTRA_AD_HEIGHT, height);
      bundle.putInt(AdActivityShowAdCreativeView.INTENT_EXTRA_AD_ORIENTATION, this.context.getResources().getConfiguration().orientation);
      bundle.putBoolean(AdActivityShowAdCreativeView.INTENT_EXTRA_AD_USE_CUSTOM_CLOSE_BUTTON, useCustomCloseButton);
      this.adActivityPresenter.show(0, bundle, AdCreativeView.Listener.Reason.EXPAND);
    }
  }

  public boolean isExpanded()
  {
    return this.expandedAdCreativeView != null;
  }

  public void onCustomNotification(AdActivityPresenter presenter, String name, String value)
  {
    // Only a RequestClose notification is acted on, and only while a view is expanded.
    if ((name.equals("RequestClose")) && (this.expandedAdCreativeView != null))
      this.expandedAdCreativeView.close();
  }

  public void onDismissScreen(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason)
  {
    if (this.expandedAdCreativeViewListener != null)
      this.expandedAdCreativeViewListener.onAdCreativeViewDismissScreen(this.expandedAdCreativeView, reason);
    // Example: two screens presented give a depth of 2; the first dismissal leaves 1 and keeps the
    // expansion, and the second reaches 0 and restores the view.
    this.screenDepth = (-1 + this.screenDepth);
    if (this.screenDepth == 0)
    {
      if (this.transferAdCreativeView)
      {
        // Same object, same hashCode, so this is the key that was used for the push.
        int depotId = this.expandedAdCreativeView.hashCode();
        SDK.getInstance().popAdCreativeViewFromDepot(depotId);
        swapPlaceholderWithAdCreativeView();
        this.expandedAdCreativeView.setAdListener(this.expandedAdCreativeViewListener);
      }
      this.expandedAdCreativeView.setEnvironment(this.expandedAdCreativeViewEnvironment);
      // However the screen was closed, even by the Back key, the creative is no longer expanded.
      this.expandedAdCreativeView.sendMessageToMraidBridge(MraidBridge.MSG_SET_STATE, "default");
      // Clearing these makes isExpanded false and lets a later expand proceed.
      this.expandedAdCreativeViewEnvironment = null;
      this.expandedAdCreativeViewListener = null;
      this.expandedAdCreativeView = null;
    }
  }

  public void onLeaveApplication(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason)
  {
    if (this.expandedAdCreativeViewListener != null)
      this.expandedAdCreativeViewListener.onAdCreativeViewLeaveApplication(this.expandedAdCreativeView, reason);
  }

  public void onPresentScreen(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason)
  {
    if (this.expandedAdCreativeViewListener != null)
      this.expandedAdCreativeViewListener.onAdCreativeViewPresentScreen(this.expandedAdCreativeView, reason);
    this.screenDepth = (1 + this.screenDepth);
  }

  public void onRefreshScreen(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason)
  {
    if (this.expandedAdCreativeViewListener != null)
      this.expandedAdCreativeViewListener.onAdCreativeViewRefreshScreen(this.expandedAdCreativeView, reason);
  }
}
