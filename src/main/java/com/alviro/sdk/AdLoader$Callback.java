package com.alviro.sdk;

/**
 * Final outcome of AdLoader: a ready creative view, or a failure from either stage.
 */
public interface AdLoader$Callback {
    void onAdLoadFailed();

    void onAdLoaded(AdCreativeView adCreativeView);
}
