/*
 * Turns an ad server HTTP response into a NativeAd. Only a 200 response is read and parsed as
 * JSON; any other status returns null without an error. Malformed JSON, and a parsed ad that fails
 * NativeAd.isValid, are both reported as ResponseDecoder.Exception.
 */
package com.alviro.sdk;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.alviro.sdk.HTTPRequest.ResponseDecoder;

class NativeAdDataDecoder implements HTTPRequest.ResponseDecoder {
  @Override
  public Object decode(URL url, int responseCode, Map<String, List<String>> headers, InputStream inputStream)
      throws ResponseDecoder.Exception {
    NativeAd nativeAd = null;
    if (responseCode == HttpURLConnection.HTTP_OK) {
      String jsonStr = null;
      jsonStr = Utils.readInputStream(inputStream);
      if (Logger.isLoggable(Log.VERBOSE)) {
        Logger.v(this, "Received JSON: " + jsonStr);
      }
      // A null body also yields a null result rather than an exception.
      if (jsonStr != null) {
        try {
          JSONObject jsonObj = new JSONObject(jsonStr);
          nativeAd = new NativeAd(jsonObj);
          if (!nativeAd.isValid()) {
            throw new ResponseDecoder.Exception("Native ad is invalid. json: " + jsonStr);
          }
        } catch (JSONException e) {
          // The parse error is kept as the cause.
          throw new ResponseDecoder.Exception("Failed to parse json.", e);
        }
      }
    }
    return nativeAd;
  }
}
