/*
 * Decodes an HTTP response into a VAST object for requests that use it as their decoder. Responses
 * other than 200 yield null, and XML or I/O errors are rethrown as the request's decoder
 * exception.
 */
package com.alviro.sdk;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

class VASTDecoder implements HTTPRequest.ResponseDecoder {

	@Override
	public Object decode(URL url, int code, Map<String, List<String>> headers, InputStream resultInputStream) throws HTTPRequest.ResponseDecoder.Exception {
		VAST vast = null;
		try {
			if (code == 200) {
				if (Logger.isLoggable(Log.VERBOSE)) {
					// At verbose logging the body is first read into a string so it can be logged
					// and then parsed; otherwise the stream is parsed directly.
					String xml = Utils.readInputStream(resultInputStream);
					Logger.v(this, "Received XML: " + xml);
					if (xml != null) {
						vast = VASTXMLParser.createVastFromXml(xml);
					}
				} else {
					vast = VASTXMLParser.createVastFromXmlStream(resultInputStream);
				}
			}
		} catch (XmlPullParserException e) {
			throw new HTTPRequest.ResponseDecoder.Exception("Failed to parse vast xml.", e);
		} catch (IOException e) {
			throw new HTTPRequest.ResponseDecoder.Exception("Failed to parse vast xml.", e);
		}
		return vast;
	}

}
