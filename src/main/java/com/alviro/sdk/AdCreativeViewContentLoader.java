/*
 * Common contract for loading a creative from HTML or a URL, and for stopping that load.
 */
package com.alviro.sdk;

abstract interface AdCreativeViewContentLoader
{
  public abstract void loadFromHtml(String baseUrl, String html);

  public abstract void loadFromUrl(String url);

  public abstract void stopLoading();
}
