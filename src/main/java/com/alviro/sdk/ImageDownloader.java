package com.alviro.sdk;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * A helper class to download an image and decode it to a bitmap.
 */
class ImageDownloader {
	
	// Public -----------------------------------------------------------------
	
	/**
	 * An interface that ImageDownloader uses to dispatch events.
	 */
	public interface Listener {
		
		/**
		 * Called when an image download is completed and has been decoded
		 * successfully.
		 * 
		 * @param imageDownloader
		 *            the ImageDownloader that made the callback.
		 * @param bitmap
		 *            the decoded Bitmap.
		 */
		public void onImageDownload(ImageDownloader imageDownloader, Bitmap bitmap);
		
		/**
		 * Called when an image download failed, was rejected or the image failed
		 * to be decoded.
		 * 
		 * @param imageDownloader
		 *            the ImageDownloader that made the callback.
		 */
		public void onImageFailedToDownload(ImageDownloader imageDownloader);
	}
	
	public ImageDownloader() {
		imageRequestCallback = createRequestCallback();
	}
	
	/**
	 * Start downloading the image.
	 * 
	 * @param imageUrl
	 *            the url to the image.
	 * @return true if downloading of the image has started, false if another
	 *         image is still loading.
	 */
	public boolean downloadImage(String imageUrl) {
		// Only one download runs at a time: a non-null imageRequest means one is in flight, and
		// every finishing callback clears it again.
		boolean started = imageRequest == null;
		
		if (started) {
			// The ImageDecoder passed here produces the ImageDecoder.Result that requestCompleted
			// casts the response result to.
			imageRequest = new HTTPRequest(HTTPRequest.Method.GET, imageUrl, null, null, new ImageDecoder(), 5000);
			SDK.getInstance().getRequestCenter().performRequest(imageRequest, imageRequestCallback);
		} else if (Logger.isLoggable(Log.WARN)) {
			Logger.w(this, "Can't load image, because another one is still loading.");
		}
		
		return started;
	}
	
	/**
	 * Get the Listener of the ImageDownloader.
	 */
	public Listener getListener() {
		return listener;
	}
	
	/**
	 * Query whether the image is currently being downloaded.
	 * 
	 * @return true if the image is currently being downloaded, false otherwise.
	 */
	public boolean isDownloading() {
		return imageRequest != null;
	}
	
	/**
	 * Set a Listener to receive callbacks.
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * Stop downloading the image.
	 */
	public void stopDownloading() {
		if (imageRequest != null) {
			SDK.getInstance().getRequestCenter().cancelRequest(imageRequest);
			// Cleared right away, so isDownloading turns false and a new download can start
			// without waiting for any callback.
			imageRequest = null;
		}
	}
	
	// Private ----------------------------------------------------------------
	
	/**
	 * Create a callback listener for the HTTPRequest.
	 * 
	 * @return a HTTPRequestCenter.Callback to be associated with the HTTPRequest.
	 */
	private HTTPRequestCenter.Callback createRequestCallback() {
		return new HTTPRequestCenter.Callback() {
			
			@Override
			public void requestCancelled(HTTPRequest request) {
				// A cancelled download clears the slot and logs, but the listener is not told.
				ImageDownloader.this.imageRequest = null;
				
				if (Logger.isLoggable(Log.WARN)) {
					Logger.w(ImageDownloader.this, "Download cancelled.");
				}
			}
			
			@Override
			public void requestCompleted(HTTPRequest request, HTTPResponse response) {
				// Cleared before the listener runs, so the listener may call downloadImage again
				// from inside the callback.
				ImageDownloader.this.imageRequest = null;
				
				// This cast holds only because every request is built with an ImageDecoder.
				ImageDecoder.Result result = (ImageDecoder.Result) response.getResult();
				if (result != null && result.isValid()) {
					if (listener != null) {
						listener.onImageDownload(ImageDownloader.this, result.getBitmap());
					}
				} else {
					if (Logger.isLoggable(Log.WARN)) {
						Logger.w(ImageDownloader.this, "Failed to decode picture.");
					}
					
					if (listener != null) {
						listener.onImageFailedToDownload(ImageDownloader.this);
					}
				}
			}
			
			@Override
			public void requestFailed(HTTPRequest request, Exception e) {
				// Cleared before the listener runs, so a retry from onImageFailedToDownload is
				// accepted.
				ImageDownloader.this.imageRequest = null;
				
				if (Logger.isLoggable(Log.WARN)) {
					Logger.w(ImageDownloader.this, "Failed to download picture.");
				}
				
				if (listener != null) {
					listener.onImageFailedToDownload(ImageDownloader.this);
				}
			}
			
			@Override
			public void requestRejected(HTTPRequest request) {
				// A rejected request is reported to the listener the same way as a failed
				// download.
				ImageDownloader.this.imageRequest = null;
				
				if (Logger.isLoggable(Log.WARN)) {
					Logger.w(ImageDownloader.this, "Failed to download picture.");
				}
				
				if (listener != null) {
					listener.onImageFailedToDownload(ImageDownloader.this);
				}
			}
			
			@Override
			public void requestStarted(HTTPRequest request) {
			}
		};
	}
	
	/** The listener to receive callbacks. */
	Listener listener;
	
	/** The request that actually does the downloading. */
	HTTPRequest imageRequest;
	
	/**
	 * A private reference to a listener for request events dispatched by the
	 * request to download a picture.
	 */
	private HTTPRequestCenter.Callback imageRequestCallback;
}
