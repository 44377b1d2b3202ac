/*
 * Downloads every IMAGE-typed asset of a NativeAd through the shared request center and reports
 * the batch once. startLoading issues one GET per image asset and maps each request to its asset
 * name. Each callback stores a Bitmap, or null for a failure, under that name. When the results
 * map is as large as the request map, finishDownloading reports success or failure and clears all
 * state. Only one batch runs at a time, and stopLoading cancels it without reporting a failure.
 */
package com.alviro.sdk;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

class NativeAdImageAssetsPreloader implements HTTPRequestCenter.Callback {
  public interface Listener {
    void onNativeAdImagesFailedToPreload();
    void onNativeAdImagesPreloaded(NativeAd nativeAd, Map<String, Bitmap> assetImages);
  }

  /**
   * Request to asset name; its size is the number of results the batch waits for.
   */
  private Map<HTTPRequest, String> assetImagesRequests;
  /**
   * Asset name to bitmap, where null marks a failed asset; it fills as callbacks arrive.
   */
  private Map<String, Bitmap> assetImages;
  private Listener listener;
  private NativeAd nativeAd;
  private boolean loading;
  /**
   * Set by stopLoading so the failure caused by its own cancellations is not reported.
   */
  private boolean userRequestedStopLoading;

  public NativeAdImageAssetsPreloader() {
  }

  private boolean allRequestFinished() {
    return assetImages.size() == assetImagesRequests.size();
  }

  private void cancelAllRequests() {
    for (HTTPRequest request : assetImagesRequests.keySet()) {
      SDK.getInstance().getRequestCenter().cancelRequest(request);
    }
  }

  private void finishDownloading() {
    // Repeats the completion test so an early call does nothing. With no image assets both sizes
    // are 0, the loop is skipped, allLoaded stays true, and the listener gets an empty map.
    if (assetImages.size() == assetImagesRequests.size()) {
      boolean allLoaded = true;
      for (Entry<String, Bitmap> entry : assetImages.entrySet()) {
        allLoaded = allLoaded && entry.getValue() != null;
      }
      // A single null bitmap fails the whole batch.
      if (allLoaded) {
        if (Logger.isLoggable(Log.DEBUG)) {
          Logger.d(this, "Finished preloading images.");
        }
        if (listener != null) {
          listener.onNativeAdImagesPreloaded(nativeAd, assetImages);
        }
      } else {
        if (Logger.isLoggable(Log.DEBUG)) {
          Logger.d(this, "Failed to preload images.");
        }
        if (!userRequestedStopLoading) {
          if (listener != null) {
            listener.onNativeAdImagesFailedToPreload();
          }
        }
      }
      // Clearing loading lets startLoading accept the next ad.
      nativeAd = null;
      assetImagesRequests = null;
      assetImages = null;
      loading = false;
    }
  }

  public Listener getListener() {
    return listener;
  }

  public boolean isLoading() {
    return loading;
  }

  // HTTPRequestCenter.Callback
  public void requestCancelled(HTTPRequest request) {
    // A cancelled asset counts as failed. If others are still pending, the rest are cancelled
    // because the batch can no longer succeed.
    String assetName = assetImagesRequests.get(request);
    if (assetName != null) {
      assetImages.put(assetName, null);
    } else {
      if (Logger.isLoggable(Log.ASSERT)) {
        Logger.wtf(this, "Unknown request cancelled.");
      }
    }
    if (allRequestFinished()) {
      finishDownloading();
    } else {
      cancelAllRequests();
    }
  }

  public void requestCompleted(HTTPRequest request, HTTPResponse response) {
    // The cast holds because every request is built with an ImageDecoder.
    ImageDecoder.Result res = (ImageDecoder.Result) response.getResult();
    String assetName = assetImagesRequests.get(request);
    if (assetName != null) {
      // A missing or invalid result is stored as null. Unlike the cancel, fail and reject paths,
      // this one lets the other requests keep running.
      if (res != null && res.isValid()) {
        if (Logger.isLoggable(Log.DEBUG)) {
          Logger.d(this, "Preloaded image for '" + assetName + "' asset.");
        }
        assetImages.put(assetName, res.getBitmap());
      } else {
        if (Logger.isLoggable(Log.ERROR)) {
          Logger.e(this, "Failed to preload picture for '" + assetName + "' asset.");
        }
        assetImages.put(assetName, null);
      }
    } else {
      if (Logger.isLoggable(Log.ASSERT)) {
        Logger.wtf(this, "Unknown request completed.");
      }
    }
    if (allRequestFinished()) {
      finishDownloading();
    }
  }

  public void requestFailed(HTTPRequest request, Exception exception) {
    // A failed request marks its asset null and cancels the remaining ones unless it was the last.
    String assetName = assetImagesRequests.get(request);
    if (assetName != null) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "Failed to preload picture for '" + assetName + "' asset.");
      }
      assetImages.put(assetName, null);
    } else {
      if (Logger.isLoggable(Log.ASSERT)) {
        Logger.wtf(this, "Unknown request failed.");
      }
    }
    if (allRequestFinished()) {
      finishDownloading();
    } else {
      cancelAllRequests();
    }
  }

  public void requestRejected(HTTPRequest request) {
    // A rejected request is handled like a failed one.
    String assetName = assetImagesRequests.get(request);
    if (assetName != null) {
      if (Logger.isLoggable(Log.ERROR)) {
        Logger.e(this, "Failed to preload picture for '" + assetName + "' asset.");
      }
      assetImages.put(assetName, null);
    } else {
      if (Logger.isLoggable(Log.ASSERT)) {
        Logger.wtf(this, "Unknown request rejected.");
      }
    }
    if (allRequestFinished()) {
      finishDownloading();
    } else {
      cancelAllRequests();
    }
  }

  public void requestStarted(HTTPRequest request) {
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void startLoading(NativeAd nativeAd) {
    if (!loading) {
      this.nativeAd = nativeAd;
      assetImagesRequests = new HashMap<HTTPRequest, String>();
      assetImages = new HashMap<String, Bitmap>();
      HTTPRequest request;
      String imageUrl;
      userRequestedStopLoading = false;
      // Iterating the ad yields asset names; only those whose descriptor is IMAGE are fetched,
      // using the asset's string value as the URL.
      for (String assetName : nativeAd) {
        if (nativeAd.getAssetDescriptor(assetName) != null && nativeAd.getAssetDescriptor(assetName).getAssetType().equals(NativeAdAssetDescriptor.AssetType.IMAGE)) {
          imageUrl = nativeAd.getString(assetName);
          // Each image gets a 5000 ms timeout.
          request = new HTTPRequest(HTTPRequest.Method.GET, imageUrl, null, null, new ImageDecoder(), 5000);
          SDK.getInstance().getRequestCenter().performRequest(request, this);
          assetImagesRequests.put(request, assetName);
        }
      }
      // Set before the empty check so that finishDownloading can clear it again.
      loading = true;
      // with no image to fetch, the batch is done at once
      if (assetImagesRequests.isEmpty()) {
        // This reaches onNativeAdImagesPreloaded with an empty map.
        finishDownloading();
      }
    } else {
      if (Logger.isLoggable(Log.WARN)) {
        Logger.w(this, "Can't start loading, because already loading images");
      }
    }
  }

  /**
   * Does nothing when idle. Any bitmaps that already loaded are dropped along with the batch.
   */
  public void stopLoading() {
    if (loading) {
      userRequestedStopLoading = true;
      cancelAllRequests();
    }
  }
}
