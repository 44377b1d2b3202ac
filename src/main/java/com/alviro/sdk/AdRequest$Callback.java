package com.alviro.sdk;

/**
 * Per started request, exactly one of these fires, unless it was cancelled.
 */
public interface AdRequest$Callback {
    void onAdRequestCompleted(AdRequest adRequest, Object object);

    void onAdRequestFailed(AdRequest adRequest);
}
