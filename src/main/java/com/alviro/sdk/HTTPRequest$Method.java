package com.alviro.sdk;

/**
 * Only these two methods can be requested.
 */
public enum HTTPRequest$Method {
    GET,
    POST
}
