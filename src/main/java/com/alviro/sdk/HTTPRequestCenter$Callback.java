package com.alviro.sdk;

/**
 * Callbacks for one request. Started may come before an end; cancelled, completed, failed and
 * rejected each end tracking of the request.
 */
public interface HTTPRequestCenter$Callback {
    void requestCancelled(HTTPRequest request);
    void requestCompleted(HTTPRequest request, HTTPResponse response);
    void requestRejected(HTTPRequest request);
    void requestFailed(HTTPRequest request, Exception e);
    void requestStarted(HTTPRequest request);
}
