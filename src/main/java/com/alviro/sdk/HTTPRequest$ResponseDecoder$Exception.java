package com.alviro.sdk;

/**
 * Thrown by a response decoder when the response cannot be turned into a result.
 */
public class HTTPRequest$ResponseDecoder$Exception extends Exception {
    private static final long serialVersionUID = 1L;

    public HTTPRequest$ResponseDecoder$Exception() {
        super();
    }

    public HTTPRequest$ResponseDecoder$Exception(String message) {
        super(message);
    }

    public HTTPRequest$ResponseDecoder$Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public HTTPRequest$ResponseDecoder$Exception(Throwable cause) {
        super(cause);
    }

}
