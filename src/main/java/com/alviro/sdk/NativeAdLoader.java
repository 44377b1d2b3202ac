/*
 * Chains two stages: an AdRequest that fetches and decodes the ad JSON, then the image preloader.
 * The ad reaches the listener only after its images are attached. A failure in either stage
 * surfaces as onAdFailedToLoad. isLoading covers both stages, so startLoading ignores calls while
 * either one is running.
 */
package com.alviro.sdk;

import android.graphics.Bitmap;

import java.util.Map;

class NativeAdLoader {
  private AdRequest adRequest;
  NativeAdImageAssetsPreloader imageAssetsPreloader;
  NativeAdLoadListener listener;

  public NativeAdLoader(String url, int timeoutMillis, AdRequest.DataSource dataSource) {
    adRequest = new AdRequest(url, timeoutMillis, dataSource, new NativeAdDataDecoder());
    adRequest.setCallback(createAdRequestCallback());
    imageAssetsPreloader = new NativeAdImageAssetsPreloader();
    imageAssetsPreloader.setListener(createImageAssetsPreloaderListener());
  }

  private AdRequest.Callback createAdRequestCallback() {
    return new AdRequest.Callback() {
      @Override
      public void onAdRequestCompleted(AdRequest adRequest, Object data) {
        // data is what NativeAdDataDecoder returned; the ad is not reported yet because its images
        // come first.
        NativeAd nativeAd = (NativeAd) data;
        // start preloading images
        imageAssetsPreloader.startLoading(nativeAd);
      }

      @Override
      public void onAdRequestFailed(AdRequest adRequest) {
        if (listener != null) {
          listener.onAdFailedToLoad();
        }
      }
    };
  }

  private NativeAdImageAssetsPreloader.Listener createImageAssetsPreloaderListener() {
    return new NativeAdImageAssetsPreloader.Listener() {
      @Override
      public void onNativeAdImagesFailedToPreload() {
        if (listener != null) {
          listener.onAdFailedToLoad();
        }
      }

      @Override
      public void onNativeAdImagesPreloaded(NativeAd nativeAd, Map<String, Bitmap> assetImages) {
        // Bitmaps are attached before the listener sees the ad.
        nativeAd.setPreloadedImages(assetImages);
        if (listener != null) {
          listener.onAdLoad(nativeAd);
        }
      }
    };
  }

  public NativeAdLoadListener getListener() {
    return listener;
  }

  public boolean isLoading() {
    return adRequest.isRunning() || imageAssetsPreloader.isLoading();
  }

  public void setListener(NativeAdLoadListener listener) {
    this.listener = listener;
  }

  /**
   * Does nothing while the request or the image stage is still running.
   */
  public void startLoading() {
    if (!isLoading()) {
      this.adRequest.start();
    }
  }

  /**
   * Stops both stages. The preloader's stop suppresses its failure callback, so a stop made by the
   * caller does not show up as a load failure.
   */
  public void stopLoading() {
    this.adRequest.stop();
    this.imageAssetsPreloader.stopLoading();
  }
}
