/*
 * Describes one HTTP call: method, URL, headers, body, timeout and a decoder that turns the
 * response stream into a result object. Fields are only read after construction. HTTPRequestCenter
 * uses each instance as a map key to track its task, and since equals is not overridden here, two
 * requests with identical fields count as different requests.
 */
package com.alviro.sdk;

import java.util.Map;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

class HTTPRequest {
    /* Request method GET | POST */
    private HTTPRequest.Method method;

    /* URL to request to */
    private String url;

    /* HTTP headers to pass with the request */
    private Map<String, String> headers;

    /* Request body */
    private String body;

    /* Response decoder */
    private HTTPRequest.ResponseDecoder decoder;

    /* Timeout */
    private int timeout;

    public HTTPRequest(HTTPRequest.Method method, String url, Map<String, String> headers, String body, HTTPRequest.ResponseDecoder decoder, int timeout) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.decoder = decoder;
        this.timeout = timeout;
    }

    public String getBody() {
        return body;
    }

    public HTTPRequest.ResponseDecoder getDecoder() {
        return decoder;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HTTPRequest.Method getMethod() {
        return method;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Implementations get the URL, status code, headers and body stream and return the decoded
     * result, or throw the nested Exception when decoding fails.
     */
    public interface ResponseDecoder {
        Object decode(URL url, int code, Map<String, List<String>> headers, InputStream input) throws ResponseDecoder.Exception;

        /**
         * This nested Exception hides java.lang.Exception inside the interface, which is why its
         * superclass is written out in full.
         */
        public static class Exception extends java.lang.Exception {
            private static final long serialVersionUID = 1L;

            public Exception() {
                super();
            }

            public Exception(String message) {
                super(message);
            }

            public Exception(String message, Throwable cause) {
                super(message, cause);
            }

            public Exception(Throwable cause) {
                super(cause);
            }

        }
    }

    public enum Method {
        GET,
        POST
    }
}
