/*
 * Chains two asynchronous stages into one ad load: an AdRequest fetches and decodes AdData through
 * an AdDataDecoder, then an AdCreativeViewLoader builds the view from it. This loader registers
 * itself as the callback of both stages in its constructor and forwards each outcome to its own
 * Callback. A failure in either stage reaches that Callback as onAdLoadFailed, and a finished view
 * as onAdLoaded. Debug and HD settings are passed straight through to the view loader.
 */
package com.alviro.sdk;

import android.content.Context;

class AdLoader implements AdCreativeViewLoader.Callback, AdRequest.Callback {
    private AdLoader.Callback callback;
    private AdRequest adRequest;
    private AdCreativeViewLoader adCreativeViewLoader;

    public AdLoader(Context context, String serverUrl, int requestTimeout, AdType adType,
            AdRequest.DataSource adRequestDataSource) {
        this.adRequest = new AdRequest(serverUrl, requestTimeout, adRequestDataSource, new AdDataDecoder());
        this.adRequest.setCallback(this);

        this.adCreativeViewLoader = new AdCreativeViewLoader(context, adType);
        this.adCreativeViewLoader.setCallback(this);
    }

    public AdLoader.Callback getCallback() {
        return callback;
    }

    public AdCreativeViewContentBuilder.HDSetting getHDSetting() {
        return adCreativeViewLoader.getHDSetting();
    }

    public boolean isDebug() {
        return adCreativeViewLoader.isDebug();
    }

    public boolean isLoading() {
        // Stays true from the start of the request until the view loader finishes, so load cannot
        // begin a second ad while one is in flight.
        return (adRequest.isRunning() || adCreativeViewLoader.isLoading());
    }

    public void load() {
        // A call made while either stage is busy is ignored rather than queued.
        if (isLoading() == false) {
            adRequest.start();
        }
    }

    @Override
    public void onAdCreativeViewLoadFailed() {
        if (callback != null) {
            callback.onAdLoadFailed();
        }
    }

    @Override
    public void onAdCreativeViewLoaded(AdCreativeView adCreativeView) {
        if (callback != null) {
            callback.onAdLoaded(adCreativeView);
        }
    }

    @Override
    public void onAdRequestCompleted(AdRequest adRequest, Object result) {
        // The cast holds because the constructor always gives AdRequest an AdDataDecoder.
        adCreativeViewLoader.load((AdData) result);
    }

    @Override
    public void onAdRequestFailed(AdRequest adRequest) {
        if (callback != null) {
            callback.onAdLoadFailed();
        }
    }

    public void setCallback(AdLoader.Callback callback) {
        this.callback = callback;
    }

    public void setDebug(boolean debug) {
        adCreativeViewLoader.setDebug(debug);
    }

    public void setHDSetting(AdCreativeViewContentBuilder.HDSetting hdSetting) {
        adCreativeViewLoader.setHDSetting(hdSetting);
    }

    public void stopLoading() {
        // Both stages are stopped, because the load may be in either one at that moment.
        this.adRequest.stop();
        this.adCreativeViewLoader.stopLoading();
    }

    public interface Callback {
        void onAdLoadFailed();

        void onAdLoaded(AdCreativeView adCreativeView);
    }
}
