/*
 * Turns an HTTP response into an AdData for AdRequest. Only a 200 status is read; the body becomes
 * a JSONObject that is handed to AdData.createFromJsonObj.
 */
package com.alviro.sdk;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AdDataDecoder implements HTTPRequest.ResponseDecoder {
    @Override
    public Object decode(URL url, int code, Map<String, List<String>> headers, InputStream inputStream)
            throws HTTPRequest.ResponseDecoder.Exception {
        AdData adData = null;
        // Any other status, 204 included, returns null without reading the stream.
        if (code == 200) {
            String jsonString = Utils.readInputStream(inputStream);
            if (Logger.isLoggable(2)) {
                Logger.v(this, "Received JSON: " + jsonString);
            }
            if (jsonString != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    adData = AdData.createFromJsonObj(jsonObj);
                }
                catch (JSONException e) {
                    // The JSONException is wrapped in the decoder's own exception type and kept as
                    // its cause.
                    throw new HTTPRequest.ResponseDecoder.Exception("Failed to parse json.", e);
                }
            }
        }
        return adData;
    }
}
