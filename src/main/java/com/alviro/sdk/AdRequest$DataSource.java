package com.alviro.sdk;

/**
 * Queried afresh each time a request starts, so values may change between requests.
 */
public interface AdRequest$DataSource {
    AdRequestParameters getAdRequestParameters(AdRequest adRequest);

    String getSiteToken(AdRequest adRequest);
}
