package com.alviro.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;

import com.alviro.sdk.AdCreativeView.Listener.Reason;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Supports ads obtained through <i>video_int</i> <i>ad tag</i> schema.
 * 
 */
public class NativeVideoInterstitialAd {

	/**
	 * Provides a means to receive ads server callbacks.
	 */
	public interface Listener {

		/**
		 * Called when the ad is clicked.
		 * 
		 * @param ad
		 *           The ad being presented
		 */
		void onAdClick(NativeVideoInterstitialAd ad);

		/**
		 * Called when user is about to return to the application after tapping on an ad.
		 * 
		 * @param ad
		 *           The ad being presented
		 */
		void onAdDismissScreen(NativeVideoInterstitialAd ad);

		/**
		 * Called when user is about to leave the application after tapping on an ad.
		 * 
		 * @param ad
		 *           The ad being presented
		 */
		void onAdLeaveApplication(NativeVideoInterstitialAd ad);

		/**
		 * Called when an ad is loaded.
		 */
		void onAdLoad(NativeVideoInterstitialAd ad);

		/**
		 * Called when an ad can't be loaded.
		 */
		void onAdLoadFailed(NativeVideoInterstitialAd ad);

		/**
		 * Called when the ad is presented on the device screen.
		 *
		 * @param ad
		 *           The ad being presented
		 */
		void onAdPresentScreen(NativeVideoInterstitialAd ad);

	};

	static final String SCHEMA_IMAGE_URL = "image";
	static final String SCHEMA_NAME = "video_int";
	static final String SCHEMA_VIDEO_VAST = "video";

	private NativeAdProvider nativeAdProvider;
	private AdActivityPresenter adActivityPresenter;

	/**
	 * Screens presented and not yet dismissed. The listener hears onAdPresentScreen only on 0 to 1
	 * and onAdDismissScreen only on 1 to 0, so nested screens raise no extra callbacks.
	 */
	int screenDepth;

	NativeAd loadedNativeAd;

	private NativeAd shownNativeAd;

	Listener listener;
	private boolean debug;

	/**
	 * Initializes a <code>NativeVideoInterstitialAd</code>.
	 * 
	 * @param context
	 *           The Android context
	 * 
	 * @param placementId
	 *           The identifier for this placement in the application
	 */
	public NativeVideoInterstitialAd(Context context, String placementId) {
		// Requests go out under the video_int schema. show() later reads the "image" and "video"
		// fields from the returned ad.
		nativeAdProvider = new NativeAdProvider(context, placementId, SCHEMA_NAME);
		nativeAdProvider.setListener(createNativeAdLoadListener());
		adActivityPresenter = new AdActivityPresenter(context);
		adActivityPresenter.setListener(createAdActivityPresenterListener());
	}

	private AdActivityPresenter.Listener createAdActivityPresenterListener() {
		return new AdActivityPresenter.Listener() {

			@Override
			public void onCustomNotification(AdActivityPresenter adActivityPresenter, String notification, String arg) {
			}

			// Decrement comes before the zero test, so only the last open screen ends the
			// presentation.
			@Override
			public void onDismissScreen(AdActivityPresenter adActivityPresenter, Reason reason) {
				screenDepth--;
				if (screenDepth == 0) {
					// Clearing the shown ad here is the only thing that makes isReady() false again, so
					// a shown ad must be reloaded before the next show().
					if (loadedNativeAd == shownNativeAd) {
						loadedNativeAd = null;
					}
					shownNativeAd = null;
					if (listener != null) {
						listener.onAdDismissScreen(NativeVideoInterstitialAd.this);
					}
				}
			}

			// Every leave also counts as a click. onAdLeaveApplication always fires before
			// onAdClick, and neither fires without a listener.
			@Override
			public void onLeaveApplication(AdActivityPresenter adActivityPresenter, Reason reason) {
				if (listener != null) {
					listener.onAdLeaveApplication(NativeVideoInterstitialAd.this);
					listener.onAdClick(NativeVideoInterstitialAd.this);
				}
			}

			@Override
			public void onPresentScreen(AdActivityPresenter adActivityPresenter, Reason reason) {
				// The test comes before the increment so that only the first screen of a
				// presentation reports onAdPresentScreen.
				if (screenDepth == 0) {
					if (listener != null) {
						listener.onAdPresentScreen(NativeVideoInterstitialAd.this);
					}
				}
				screenDepth++;
			}

			@Override
			public void onRefreshScreen(AdActivityPresenter adActivityPresenter, Reason reason) {
			}
		};
	}

	private NativeAdLoadListener createNativeAdLoadListener() {
		return new NativeAdLoadListener() {

			@Override
			public void onAdFailedToLoad() {
				if (listener != null) {
					listener.onAdLoadFailed(NativeVideoInterstitialAd.this);
				}
			}

			@Override
			public void onAdLoad(NativeAd nativeAd) {
				// The ad is kept even without a listener, so isReady() turns true regardless.
				loadedNativeAd = nativeAd;
				if (listener != null) {
					listener.onAdLoad(NativeVideoInterstitialAd.this);
				}
			}
		};
	}

	/**
	 * Provides the <code>Listener</code> for the ad server.
	 * 
	 * @return <code>Listener</code> that was previously set.
	 * 
	 * @see #setListener(Listener)
	 */
	public Listener getListener() {
		return listener;
	}

	/**
	 * Indicate whether <code>DEBUG</code> mode is active.
	 * 
	 * @return <code>true</code> if debug mode is active.
	 * 
	 * @see #setDebug(boolean)
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * Indicates whether the ad is loading.
	 * 
	 * @return <code>true</code> if the ad is loading.
	 * 
	 * @see #loadAd()
	 */
	public boolean isLoading() {
		return nativeAdProvider.isLoading();
	}

	/**
	 * Indicates whether the ad is ready to be shown.
	 * 
	 * @return <code>true</code> if the ad is loaded and is ready for presentation.
	 * 
	 * @see #show()
	 */
	public boolean isReady() {
		return loadedNativeAd != null;
	}

	/**
	 * Loads an ad from an external source ad server.
	 * 
	 * @see #loadAd()
	 * @see #stopLoading()
	 */
	public void loadAd() {
		nativeAdProvider.loadAd();
	}

	/**
	 * Enables or disables DEBUG mode.
	 * <p>
	 * The default value is <code>false</code>.
	 * 
	 * @param debug
	 *           <code>true</code> to enable debug mode, otherwise <code>false</code> for normal operation
	 * 
	 * @see #isDebug()
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
		nativeAdProvider.setDebug(debug);
	}

	/**
	 * Provides a means to receive ads server callbacks.
	 * 
	 * @param listener
	 *           The <code>Listener</code> for the ad server.
	 * 
	 * @see #getListener()
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Presents the loaded ad to application.
	 * 
	 * @return True if ad can be shown, otherwise false.
	 */
	public boolean show() {
		// Returns false with no log when nothing is loaded. Every later check runs only if all
		// earlier ones passed.
		boolean success = isReady();
		if (success) {
			// A second show() while one is on screen is refused with a warning and leaves the
			// loaded ad untouched.
			if (!adActivityPresenter.isShowing()) {
				Bundle bundle = new Bundle();
				NativeAd nativeAd = loadedNativeAd;

				String imageUrl = nativeAd.getString(SCHEMA_IMAGE_URL);
				// A missing or non-network image URL fails the whole show, and the video is never
				// parsed.
				if (!URLUtil.isNetworkUrl(imageUrl)) {
					success = false;
					if (Logger.isLoggable(Log.ERROR)) {
						Logger.e(this, "Image url is invalid. imageUrl: " + imageUrl);
					}
				}

				VideoPlayerPlaylistItem playlistItem = null;
				if (success) {
					String videoVastXml = nativeAd.getString(SCHEMA_VIDEO_VAST);
					VAST vast = null;
					// A missing "video" field and unparsable XML both end in false. Neither
					// reaches the playlist step.
					if (videoVastXml != null) {
						try {
							vast = VASTXMLParser.createVastFromXml(videoVastXml);
						} catch (XmlPullParserException e) {
							success = false;
							if (Logger.isLoggable(Log.ERROR)) {
								Logger.e(this, "Failed to parse video vast.", e);
							}
						} catch (IOException e) {
							success = false;
							if (Logger.isLoggable(Log.ERROR)) {
								Logger.e(this, "Failed to parse video vast.", e);
							}
						}
					} else {
						success = false;
						if (Logger.isLoggable(Log.ERROR)) {
							Logger.e(this, "Native ad 'video' field is missing.");
						}
					}

					if (success) {
						VASTPlaylistCreator.Result result = VASTPlaylistCreator.createPlaylistItem(vast, true);
						if (result.playlistItem != null) {
							playlistItem = result.playlistItem;
						} else {
							if (Logger.isLoggable(Log.ERROR)) {
								Logger.e(this, "Invalid vast.");
							}
							// The VAST error URL is reported only when the playlist creator
							// supplies one. The show still fails either way.
							if (result.errorUrl != null) {
								VASTUtils.sendVastError(result.errorUrl, result.errorCode);
							}
							success = false;
						}
					}
				}

				// A failed show keeps loadedNativeAd, so isReady() stays true. The ad itself is
				// handed to the activity along with the built playlist item.
				if (success) {
					bundle.putParcelable(AdActivityShowNativeVideoInterstitial.INTENT_EXTRA_NATIVE_AD, nativeAd);
					bundle.putParcelable(AdActivityShowNativeVideoInterstitial.INTENT_EXTRA_VIDEO_PLAYLIST_ITEM, playlistItem);
					shownNativeAd = nativeAd;
					adActivityPresenter.show(4, bundle, Reason.SHOW_INTERSTITIAL);
				}
			} else {
				success = false;
				if (Logger.isLoggable(Log.WARN)) {
					Logger.w(this, "Can't show ad, because it is already being shown.");
				}
			}
		}
		return success;
	}

	/**
	 * Stops loading the ad.
	 * 
	 * @see #loadAd()
	 * @see #isLoading()
	 */
	public void stopLoading() {
		nativeAdProvider.stopLoading();
	}

}
