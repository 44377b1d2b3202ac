/*
 * Builds content for an ad and loads it into a fresh creative view, one load at a time.
 * AdCreativeViewContentBuilder turns the ad data into either a URL or HTML using the HD setting. A
 * new view is created with the debug flag and this object as its load listener. The view's load or
 * failure outcome is relayed to the Callback, after which the view is released so that isLoading
 * turns false; stopLoading detaches the view and stops it early.
 */
package com.alviro.sdk;

import android.content.Context;

class AdCreativeViewLoader
  implements AdCreativeView.LoadListener
{
  private AdCreativeView adCreativeView;
  private AdType adType;
  private AdCreativeViewLoader.Callback callback;
  private AdCreativeViewContentBuilder contentBuilder;
  private Context context;
  private boolean debug;
  private AdCreativeViewContentBuilder.HDSetting hdSetting;

  public AdCreativeViewLoader(Context context, AdType adType)
  {
    this.context = context;
    this.adType = adType;
    this.hdSetting = AdCreativeViewContentBuilder.HDSetting.AUTO;
    this.contentBuilder = new AdCreativeViewContentBuilder();
  }

  public AdCreativeViewLoader.Callback getCallback()
  {
    return this.callback;
  }

  public AdCreativeViewContentBuilder.HDSetting getHDSetting()
  {
    return this.hdSetting;
  }

  public boolean isDebug()
  {
    return this.debug;
  }

  public boolean isLoading()
  {
    // A view is held only between load and its outcome or stopLoading.
    return this.adCreativeView != null;
  }

  public void load(AdData adData)
  {
    // A load request while another is running is dropped without any callback.
    if (!isLoading())
    {
      AdCreativeViewContentBuilder.Result result = this.contentBuilder.build(adData, this.context, this.hdSetting);
      // A null result from the builder counts as a failure, and no view is created.
      boolean started = result != null;
      if (started)
      {
        this.adCreativeView = new AdCreativeView(this.context, this.adType);
        this.adCreativeView.setDebug(this.debug);
        this.adCreativeView.setLoadListener(this);
        switch (result.getType())
        {
        case URL:
          this.adCreativeView.loadAdFromUrl(result.getData());
          break;
        case HTML:
          this.adCreativeView.loadAdFromHTML(result.getData());
          break;
        // Any other content type also ends as a failure, which is reported after the switch.
        default:
          if (Logger.isLoggable(7))
            Logger.wtf(this, "Unknown content type: " + result.getType());
          started = false;
          break;
        }
      }
      // On a null result the view field is still null here, so the callback fires and there is
      // nothing to detach.
      if (!started)
        onAdCreativeViewFailedToLoad(this.adCreativeView);
    }
  }

  public void onAdCreativeViewFailedToLoad(AdCreativeView view)
  {
    if (this.callback != null)
      this.callback.onAdCreativeViewLoadFailed();
    if (this.adCreativeView != null)
      this.adCreativeView.setLoadListener(null);
    this.adCreativeView = null;
  }

  public void onAdCreativeViewLoad(AdCreativeView view)
  {
    if (this.callback != null)
      this.callback.onAdCreativeViewLoaded(view);
    // The listener is detached and the view dropped after the callback, which frees the loader for
    // the next load.
    this.adCreativeView.setLoadListener(null);
    this.adCreativeView = null;
  }

  public void setCallback(AdCreativeViewLoader.Callback callback)
  {
    this.callback = callback;
  }

  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  public void setHDSetting(AdCreativeViewContentBuilder.HDSetting hdSetting)
  {
    this.hdSetting = hdSetting;
  }

  public void stopLoading()
  {
    if (isLoading())
    {
      // The listener is removed before stopping, so no outcome from this view reaches the
      // callback.
      this.adCreativeView.setLoadListener(null);
      this.adCreativeView.stopLoading();
      this.adCreativeView = null;
    }
  }

  public abstract interface Callback
  {
    public abstract void onAdCreativeViewLoadFailed();

    public abstract void onAdCreativeViewLoaded(AdCreativeView view);
  }
}
