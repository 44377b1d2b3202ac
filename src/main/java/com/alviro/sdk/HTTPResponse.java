/*
 * Holds a finished request's status code, response headers and the object its decoder produced;
 * fields are set only in the constructor.
 */
package com.alviro.sdk;

import java.util.List;
import java.util.Map;

class HTTPResponse {
    private int code;

    private Map<String, List<String>> headers;

    private Object result;

    public HTTPResponse(int code, Map<String, List<String>> headers, Object result) {
        this.code = code;
        this.headers = headers;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public Object getResult() {
        return result;
    }

}
