package com.alviro.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alviro.sdk.AdCreativeView.Listener.Reason;

import java.util.Locale;

/**
 * Class InterstitialAd creates a full screen ad that covers the entire screen
 * when active.
 */
public class InterstitialAd implements Ad {
	
	// Public -----------------------------------------------------------------
	
	/**
	 * Create a new interstitial ad.
	 * 
	 * @param context
	 *            Application context.
	 * @param siteToken
	 *            the site id.
	 */
	public InterstitialAd(Context context, String siteToken) {
		// The SDK is warmed up first, before anything else here uses SDK.getInstance().
		SDK.warmUp(context);
		
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.d(this, "Constructing.");
		}
		
		initialize(context, siteToken, DEFAULT_MRAID, DEFAULT_DEBUG);
	}
	
	@Override
	public AdListener getListener() {
		return listener;
	}
	
	@Override
	public String getSiteToken() {
		return siteToken;
	}
	
	@Override
	public boolean isDebug() {
		return debug;
	}
	
	@Override
	public boolean isLoading() {
		return loader.isLoading();
	}
	
	@Override
	public boolean isMraid() {
		return mraid;
	}
	
	/**
	 * Query whether the ad is ready to be shown.
	 * 
	 * @return true if the ad is ready to be shown, false otherwise.
	 */
	public boolean isReady() {
		return loadedAdCreativeView != null;
	}
	
	@Override
	public void loadAd() {
		loader.load();
	}
	
	@Override
	public void setDebug(boolean debug) {
		this.debug = debug;
		loader.setDebug(debug);
	}
	
	@Override
	public void setListener(AdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setMraid(boolean mraid) {
		this.mraid = mraid;
	}
	
	/**
	 * Show the ad.
	 * 
	 * @return true if an ad was ready, false otherwise.
	 */
	public boolean show() {
		// The return value reflects readiness only. If a creative is already on screen, nothing
		// new is presented, yet true is still returned.
		boolean shown = isReady();
		
		if (shown) {
			if (presentedAdCreativeView == null) {
				presentedAdCreativeView = loadedAdCreativeView;
				
				Bundle parameters = new Bundle();
				// The depot key is the view's hashCode. onDismissScreen computes it again to pop
				// the entry, so presentedAdCreativeView must stay the same object until it is
				// dismissed.
				int depotId = presentedAdCreativeView.hashCode();
				SDK.getInstance().pushAdCreativeViewToDepot(depotId, presentedAdCreativeView);
				parameters.putInt(AdActivityShowAdCreativeView.INTENT_EXTRA_ADCREATIVEVIEW_DEPOT_ID, depotId);
				adActivityPresenter.show(0, parameters, Reason.SHOW_INTERSTITIAL);
				// The creative is consumed by showing it, so isReady turns false and another
				// loadAd is needed before the next show.
				loadedAdCreativeView = null;
				
			} else if (Logger.isLoggable(Log.WARN)) {
				Logger.w(this, "Can't show ad, because it is already being shown.");
			}
		}
		
		return shown;
	}
	
	@Override
	public void stopLoading() {
		loader.stopLoading();
	}
	
	// Package-local ----------------------------------------------------------
	
	/**
	 * Get the current HD settings.
	 */
	AdCreativeViewContentBuilder.HDSetting getHDSetting() {
		return loader.getHDSetting();
	}
	
	/**
	 * Set the current HD settings.
	 */
	void setHDSetting(AdCreativeViewContentBuilder.HDSetting HDSetting) {
		loader.setHDSetting(HDSetting);
	}
	
	// Private ----------------------------------------------------------------
	
	/**
	 * Create the AdActivityPresenter listener that relays the callbacks from the
	 * AdActivity to the client.
	 * 
	 * @return A AdActivityPresenter.Listener listener.
	 */
	private AdActivityPresenter.Listener createAdActivityPresenterListener() {
		return new AdActivityPresenter.Listener() {
			
			@Override
			public void onCustomNotification(AdActivityPresenter presenter, String type, String name) {
				// Ignore custom notifications.
			}
			
			@Override
			public void onDismissScreen(AdActivityPresenter presenter, Reason reason) {
				// screenDepth counts nested AdActivity screens, and only the outermost screen
				// reaches the listener. For example, present, present, dismiss, dismiss gives one
				// onAdPresentScreen, then one onAdDismissScreen when the depth returns to 0.
				--screenDepth;
				if (screenDepth == 0) {
					int depotId = presentedAdCreativeView.hashCode();
					SDK.getInstance().popAdCreativeViewFromDepot(depotId);
					// The listener is detached before the view is dropped, so the released
					// creative can no longer call back.
					presentedAdCreativeView.setAdListener(null);
					presentedAdCreativeView = null;
					
					if (listener != null) {
						listener.onAdDismissScreen(InterstitialAd.this);
					}
				}
			}
			
			@Override
			public void onLeaveApplication(AdActivityPresenter presenter, Reason reason) {
				if (listener != null) {
					listener.onAdLeaveApplication(InterstitialAd.this);
					// Leaving the application is also reported as a click, always after
					// onAdLeaveApplication.
					listener.onAdClick(InterstitialAd.this);
				}
			}
			
			@Override
			public void onPresentScreen(AdActivityPresenter presenter, Reason reason) {
				// The depth is checked before it is incremented, so only the first screen counts
				// as presenting.
				if (screenDepth == 0 && listener != null) {
					listener.onAdPresentScreen(InterstitialAd.this);
				}
				++screenDepth;
			}
			
			@Override
			public void onRefreshScreen(AdActivityPresenter presenter, Reason reason) {
				// Ignore refresh notifications.
			}
		};
	}
	
	/**
	 * Create an AdLoader callback that relays the callbacks from the AdLoader to
	 * the client.
	 * 
	 * @return A AdLoader.Callback callback.
	 */
	private AdLoader.Callback createAdLoaderCallback() {
		return new AdLoader.Callback() {
			
			@Override
			public void onAdLoadFailed() {
				if (listener != null) {
					listener.onAdFailedToLoad(InterstitialAd.this);
				}
			}
			
			@Override
			public void onAdLoaded(AdCreativeView adCreativeView) {
				// A newer creative replaces one that was loaded but not yet shown.
				loadedAdCreativeView = adCreativeView;
				
				if (listener != null) {
					listener.onAdLoad(InterstitialAd.this);
				}
			}
			
		};
	}
	
	/**
	 * Create a request data source that provides request parameters and site token
	 * for a new ad request.
	 * 
	 * @return An AdRequest.DataSource object.
	 */
	private AdRequest.DataSource createAdRequestDataSource() {
		return new AdRequest.DataSource() {
			
			@Override
			public AdRequestParameters getAdRequestParameters(AdRequest request) {
				AppInfo appInfo = SDK.getInstance().getAppInfo();
				// These are the system display metrics, not the app context's. A square display
				// counts as portrait.
				DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
				AdRequestParameters parameters = new AdRequestParameters();
				
				parameters.userAgent = appInfo.getUserAgent();
				parameters.debug = debug;
				parameters.trace = debug;
				parameters.app = true;
				parameters.version = "5.3.1";
				parameters.requester = "android_sdk";
				parameters.format = "json";
				parameters.bannerType = AdSize.INTERSTITIAL.toString();
				parameters.mraid = mraid;
				parameters.deviceOrientation = dm.widthPixels > dm.heightPixels ? "landscape" : "portrait";
				parameters.deviceWidth = dm.widthPixels;
				parameters.deviceHeight = dm.heightPixels;
				parameters.deviceLanguage = Locale.getDefault().getLanguage();
				Location loc = SDK.getInstance().getCurrentLocation();
				// Without a current location, the latitude and longitude parameters are left
				// unset.
				if (loc != null) {
					parameters.lattitude = Double.toString(loc.getLatitude());
					parameters.longtitude = Double.toString(loc.getLongitude());
				}
				parameters.appName = appInfo.getAppName();
				parameters.appVersion = appInfo.getAppVersion();
				parameters.ip = Utils.getLocalIpAddress();
				parameters.udidMd5 = appInfo.getUdidMd5();
				parameters.udidSha1 = appInfo.getUdidSha1();
				parameters.advertisingId = SDK.getInstance().getAdvertisementId(context);
				parameters.limitAdTracking = SDK.getInstance().getAdvertisingLimitAdTracking(context);
				parameters.androidApi = Build.VERSION.SDK_INT;
				
				return parameters;
			}
			
			@Override
			public String getSiteToken(AdRequest request) {
				return siteToken;
			}
			
		};
	}
	
	/**
	 * Initialize the interstitial ad.
	 * 
	 * @param context
	 *            Application context.
	 * @param siteToken
	 *            the site id.
	 * @param mraid
	 *            whether to use MRAID in this ad or not.
	 * @param debug
	 *            the value of the debug flag to send with an ad request.
	 */
	private void initialize(Context context, String siteToken, boolean mraid, boolean debug) {
		// The null check must come first, because the empty check calls equals on siteToken.
		Utils.assertTrue(siteToken != null, "siteToken cannot be null");
		Utils.assertTrue(!siteToken.equals(""), "siteToken cannot be empty");
		
		SDK.getInstance().gatherAppInfo(context);
		
		// The loader is created before setDebug runs below, because setDebug forwards the flag to
		// it.
		this.loader = new AdLoader(context, SDK.AD_SERVER_URL, 5000, AdType.INTERSTITIAL,
				createAdRequestDataSource());
		this.loader.setCallback(createAdLoaderCallback());
		this.context = context;
		this.siteToken = siteToken;
		// setDebug is used rather than a field write so the loader receives the flag too.
		this.setDebug(debug);
		this.setMraid(mraid);
		this.adActivityPresenter = new AdActivityPresenter(context);
		this.adActivityPresenter.setListener(createAdActivityPresenterListener());
	}
	
	// Members ----------------------------------------------------------------
	
	/** The default value of the debug flag. */
	private static final boolean DEFAULT_DEBUG = false;
	
	/** The default value of the MRAID flag. */
	private static final boolean DEFAULT_MRAID = true;
	
	/** The object that presents the ad in an activity. */
	private AdActivityPresenter adActivityPresenter;
	
	/** Application context. */
	Context context;
	
	/** Indicates whether or not the ad should send debug requests. */
	boolean debug;
	
	/** The object that receives the ad notifications. */
	AdListener listener;
	
	/** The loaded ad creative. */
	AdCreativeView loadedAdCreativeView;
	
	/** The object that handles loading ads. */
	private AdLoader loader;
	
	/** A flag indicating whether MRAID is enabled or not. */
	boolean mraid;
	
	/** The presented AdCreativeView. */
	AdCreativeView presentedAdCreativeView;
	
	/** The length of the AdActivity screen stack. */
	int screenDepth;
	
	/** The site token of the ad. */
	String siteToken;
	
}
