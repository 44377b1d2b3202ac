package com.alviro.sdk;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Turns a response (final URL, status code, headers, body stream) into a result object.
 */
public interface HTTPRequest$ResponseDecoder {
    Object decode(URL url, int code, Map<String, List<String>> headers, InputStream input) throws HTTPRequest$ResponseDecoder$Exception;
}
