/*
 * Loads creatives by rewriting their HTML before display: an mraid.js script tag is swapped for an
 * inline copy of Mraid.SCRIPT, then the markup goes to the view with the given base URL. URLs are
 * fetched as text through a UrlContentLoader, whose callbacks either feed the downloaded body into
 * the same HTML path or report failure to the view's load listener.
 */
package com.alviro.sdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AdCreativeViewContentLoaderAPI8
  implements AdCreativeViewContentLoader, UrlContentLoader.Callback
{
  /**
   * Matches a script tag whose src is mraid.js in single or double quotes, either self-closing or
   * with a body up to </script>; (?s) lets that body span lines.
   */
  static final Pattern MRAID_SCRIPT_TAG_PATTERN = Pattern.compile("(?s)<script[^<>]*?src\\s*?=\\s*?['\"]mraid\\.js['\"][^<>]*?(>.*?</script>|/>)");
  private AdCreativeView adCreativeView;
  private UrlContentLoader urlContentLoader;

  public AdCreativeViewContentLoaderAPI8(AdCreativeView adCreativeView)
  {
    this.adCreativeView = adCreativeView;
    this.urlContentLoader = new UrlContentLoader();
    // The loader reports back to this object, so results of loadFromUrl arrive in onUrlLoaded or
    // onUrlFailedToLoad.
    this.urlContentLoader.setCallback(this);
  }

  // Replaces the first mraid.js script tag with an inline copy of the bridge script.
  private String replaceMraidJs(String html)
  {
    Matcher matcher = MRAID_SCRIPT_TAG_PATTERN.matcher(html);
    if (matcher.find())
    {
      html = matcher.replaceFirst("<script>\n" + Mraid.SCRIPT + "\n</script>");
      if (Logger.isLoggable(3))
        Logger.d(this, "Injected mraid.js.");
    }
    return html;
  }

  public void loadFromHtml(String baseUrl, String html)
  {
    html = replaceMraidJs(html);
    if (Logger.isLoggable(2))
      Logger.v(this, "Ad html: " + html);
    this.adCreativeView._loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
  }

  public void loadFromUrl(String url)
  {
    this.urlContentLoader.load(url);
  }

  public void onUrlFailedToLoad(String url)
  {
    AdCreativeView.LoadListener loadListener = this.adCreativeView.getLoadListener();
    if (loadListener != null)
      loadListener.onAdCreativeViewFailedToLoad(this.adCreativeView);
  }

  public void onUrlLoaded(String url, String content)
  {
    // The fetched URL doubles as the base URL, so relative links in the content resolve against
    // where it came from.
    loadFromHtml(url, content);
  }

  public void stopLoading()
  {
    this.urlContentLoader.stopLoading();
  }
}
