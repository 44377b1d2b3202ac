/*
 * Reports a VAST error by putting the numeric code into every macro occurrence in the error URL
 * and sending a GET with a 5000 timeout through the SDK's request center.
 */
package com.alviro.sdk;

import android.util.Log;

class VASTUtils {

  private static final String VAST_ERROR_MACRO = "%5BERRORCODE%5D";

  public static void sendVastError(final String urlStr, final int errorCode) {

    if (Logger.isLoggable(Log.VERBOSE)) {
      Logger.v(VASTUtils.class, "VAST error. url: " + urlStr);
    }

    if (urlStr != null) {
      final String errorCodeStr = Integer.toString(errorCode);
      // Only the percent-encoded macro form matches. A null URL sends nothing and is just logged.
      final String url = urlStr.replace(VAST_ERROR_MACRO, errorCodeStr);
      final HTTPRequest request = new HTTPRequest(HTTPRequest.Method.GET, url, null, (String) null, null, 5000);
      SDK.getInstance().getRequestCenter().performRequest(request);
    }
  }
}
