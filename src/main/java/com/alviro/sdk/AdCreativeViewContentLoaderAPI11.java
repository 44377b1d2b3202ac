/*
 * Loads content straight into the creative view: HTML goes to _loadDataWithBaseURL unchanged and
 * URLs go to _loadUrl, so nothing is fetched or rewritten here.
 */
package com.alviro.sdk;

class AdCreativeViewContentLoaderAPI11
  implements AdCreativeViewContentLoader
{
  private AdCreativeView adCreativeView;

  public AdCreativeViewContentLoaderAPI11(AdCreativeView adCreativeView)
  {
    this.adCreativeView = adCreativeView;
  }

  public void loadFromHtml(String baseUrl, String html)
  {
    if (Logger.isLoggable(2))
      Logger.v(this, "Ad html: " + html);
    this.adCreativeView._loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
  }

  public void loadFromUrl(String url)
  {
    this.adCreativeView._loadUrl(url);
  }

  /**
   * There is nothing to cancel, because this loader never starts a fetch of its own.
   */
  public void stopLoading()
  {
  }
}
