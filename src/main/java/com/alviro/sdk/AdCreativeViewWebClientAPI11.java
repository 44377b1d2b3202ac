/*
 * Answers requests for the MRAID script with the SDK's bundled script instead of letting the
 * WebView fetch it; every other URL goes to the parent client's handling.
 */
package com.alviro.sdk;

import android.annotation.TargetApi;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;

@TargetApi(11)
class AdCreativeViewWebClientAPI11 extends AdCreativeViewWebClientAPI8
{

 public AdCreativeViewWebClientAPI11(AdCreativeView adCreativeView)
 {
  super(adCreativeView);
 }

 @Override
 public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

  WebResourceResponse response;

  // Matches only the URL's end, so a URL such as ".../mraid.js?v=2" isn't intercepted.
  if (url.endsWith("mraid.js")) {
   if (Logger.isLoggable(3)) {
    Logger.d(this, "Injecting mraid.js");
   }

   response = new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream(Mraid.SCRIPT.getBytes()));
  } else {
   response = super.shouldInterceptRequest(view, url);
  }
  return response;
 }

}
