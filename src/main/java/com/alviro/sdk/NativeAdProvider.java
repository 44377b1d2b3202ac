/*
 * Public entry point for native ads. It checks the site token and schema name, prepares the SDK,
 * and keeps the most recently loaded ad. Request parameters are built from device and app state
 * each time the loader asks. In manual mode loadAd and stopLoading drive the loader. In autoreload
 * mode a Timer starts loads, each outcome restarts the timer, and manual calls are refused with a
 * warning. The reload interval is clamped to the range 30 to 120 seconds.
 */
package com.alviro.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class NativeAdProvider {
  private static final boolean DEFAULT_DEBUG = false;
  private static final boolean DEFAULT_AUTORELOAD = false;
  private static final int DEFAULT_AUTORELOAD_INTERVAL_SECONDS = 45;
  /**
   * Bounds used to clamp any interval; the default of 45 lies inside them.
   */
  private static final int AUTORELOAD_INTERVAL_SECONDS_MIN = 30;
  private static final int AUTORELOAD_INTERVAL_SECONDS_MAX = 120;

  boolean autoreload;
  Context context;
  boolean debug;
  /**
   * Null until the first successful load, and reset to null on any failure.
   */
  NativeAd currentAd;
  NativeAdLoader adLoader;
  NativeAdLoadListener listener;
  String schemaName;
  String siteToken;

  Timer autoreloadTimer;
  private int autoreloadIntervalSeconds;

  public NativeAdProvider(Context context, String siteToken, String schemaName) {
    // Each null check comes before the isEmpty call that dereferences the same string.
    Utils.assertTrue(siteToken != null, "siteToken cannot be null");
    Utils.assertTrue(!siteToken.isEmpty(), "siteToken cannot be empty");
    Utils.assertTrue(schemaName != null, "schemaName cannot be null");
    Utils.assertTrue(!schemaName.isEmpty(), "schemaName cannot be empty");

    // The SDK is set up and app info gathered before the data source reads them on the first
    // request.
    SDK.warmUp(context);
    SDK.getInstance().gatherAppInfo(context);

    this.context = context;
    this.siteToken = siteToken;
    this.schemaName = schemaName;

    this.autoreloadIntervalSeconds = validateAutoreloadIntervalSeconds(DEFAULT_AUTORELOAD_INTERVAL_SECONDS);
    // Ad requests use a 5000 ms timeout.
    this.adLoader = new NativeAdLoader(SDK.AD_SERVER_URL, 5000, createAdRequestDataSource());
    this.adLoader.setListener(createNativeAdLoadListener());
    this.autoreloadTimer = createAutoreloadTimer(this.autoreloadIntervalSeconds);

    // Goes through the setter so the timer's wait matches the clamped interval.
    setAutoreloadIntervalSeconds(this.autoreloadIntervalSeconds);
    // autoreload already starts false, so the change check in setAutoreload makes this a no-op and
    // the timer is not started.
    setAutoreload(DEFAULT_AUTORELOAD);
    setDebug(DEFAULT_DEBUG);
  }

  private AdRequest.DataSource createAdRequestDataSource() {
    return new AdRequest.DataSource() {
      public String getSiteToken(AdRequest adRequest) {
        return NativeAdProvider.this.siteToken;
      }

      // Built fresh for every request, so orientation, location and the debug flag reflect the
      // state at that moment.
      public AdRequestParameters getAdRequestParameters(AdRequest adRequest) {
        AppInfo appInfo;
        DisplayMetrics screenMetrics;
        Location location;
        AdRequestParameters params;

        appInfo = SDK.getInstance().getAppInfo();
        screenMetrics = Resources.getSystem().getDisplayMetrics();
        params = new AdRequestParameters();

        params.app = true;
        params.appName = appInfo.getAppName();
        params.appVersion = appInfo.getAppVersion();
        params.androidApi = Build.VERSION.SDK_INT;
        // Joins the native size's request name and the schema name with "-"; for example schema
        // "feed" gives "<native name>-feed".
        params.bannerType = AdSize.NATIVE.getRequestName() + "-" + schemaName;
        params.debug = debug;
        params.deviceHeight = screenMetrics.heightPixels;
        params.deviceLanguage = Locale.getDefault().getLanguage();
        // A square screen counts as portrait: 1080x1920 is portrait and 1920x1080 is landscape.
        params.deviceOrientation = screenMetrics.widthPixels > screenMetrics.heightPixels
            ? "landscape"
            : "portrait";
        params.deviceWidth = screenMetrics.widthPixels;
        params.format = "json";
        params.ip = Utils.getLocalIpAddress();
        params.udidMd5 = appInfo.getUdidMd5();
        params.udidSha1 = appInfo.getUdidSha1();
        params.advertisingId = SDK.getInstance().getAdvertisementId(NativeAdProvider.this.context);
        params.limitAdTracking = SDK.getInstance().getAdvertisingLimitAdTracking(NativeAdProvider.this.context);
        params.requester = "android_sdk";
        params.trace = debug;
        params.userAgent = appInfo.getUserAgent();
        params.version = "5.3.1";

        location = SDK.getInstance().getCurrentLocation();
        // Coordinates are sent only when a location is known; otherwise those fields are left
        // unset.
        if (location != null) {
          params.lattitude = Double.toString(location.getLatitude());
          params.longtitude = Double.toString(location.getLongitude());
        }
        return params;
      }
    };
  }

  private Timer createAutoreloadTimer(int autoreloadIntervalSeconds) {
    // Converts seconds to milliseconds, so 45 becomes 45000.
    Timer autoreloadTimer = new Timer(autoreloadIntervalSeconds * 1000, new Runnable() {
      @Override
      public void run() {
        // Rechecked on each tick because autoreload may have been turned off since the timer
        // started.
        if (autoreload) {
          NativeAdProvider.this.adLoader.startLoading();
        } else if (Logger.isLoggable(Log.WARN)) {
          Logger.w(this, "Can't autoreload when autoreload is disabled.");
        }
      }
    });
    autoreloadTimer.reset(0L);
    return autoreloadTimer;
  }

  private NativeAdLoadListener createNativeAdLoadListener() {
    NativeAdLoadListener listener = new NativeAdLoadListener() {
      @Override
      public void onAdFailedToLoad() {
        // Clearing the ad keeps getCurrentAd from returning a stale ad after a failed reload.
        NativeAdProvider.this.currentAd = null;
        if (NativeAdProvider.this.listener != null) {
          NativeAdProvider.this.listener.onAdFailedToLoad();
        }
        // Restarting the timer after every outcome, success or failure, keeps the reload cycle
        // going.
        if (autoreload) {
          NativeAdProvider.this.autoreloadTimer.start();
        }
      }

      @Override
      public void onAdLoad(NativeAd nativeAd) {
        NativeAdProvider.this.currentAd = nativeAd;
        if (NativeAdProvider.this.listener != null) {
          NativeAdProvider.this.listener.onAdLoad(NativeAdProvider.this.currentAd);
        }
        if (autoreload) {
          NativeAdProvider.this.autoreloadTimer.start();
        }
      }
    };
    return listener;
  }

  /**
   * Clamps with a warning: 10 becomes 30, 200 becomes 120, and 60 stays 60.
   */
  private int validateAutoreloadIntervalSeconds(int autoreloadIntervalSeconds) {
    if (autoreloadIntervalSeconds < AUTORELOAD_INTERVAL_SECONDS_MIN) {
      if (Logger.isLoggable(Log.WARN)) {
        Logger
            .w(this, String
                .format(Locale.US,
                    "Invalid autoreload interval: %d. Shouldn't be less than %d. Setting it to %d.",
                    autoreloadIntervalSeconds, AUTORELOAD_INTERVAL_SECONDS_MIN, AUTORELOAD_INTERVAL_SECONDS_MIN));
      }
      autoreloadIntervalSeconds = AUTORELOAD_INTERVAL_SECONDS_MIN;
    } else if (autoreloadIntervalSeconds > AUTORELOAD_INTERVAL_SECONDS_MAX) {
      if (Logger.isLoggable(Log.WARN)) {
        Logger
            .w(this, String
                .format(Locale.US,
                    "Invalid autoreload interval: %d. Shouldn't be greater than %d. Setting it to: %d.",
                    autoreloadIntervalSeconds, AUTORELOAD_INTERVAL_SECONDS_MAX, AUTORELOAD_INTERVAL_SECONDS_MAX));
      }
      autoreloadIntervalSeconds = AUTORELOAD_INTERVAL_SECONDS_MAX;
    }
    return autoreloadIntervalSeconds;
  }

  public int getAutoreloadIntervalSeconds() {
    return autoreloadIntervalSeconds;
  }

  public NativeAd getCurrentAd() {
    return currentAd;
  }

  public NativeAdLoadListener getListener() {
    return listener;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public String getSiteToken() {
    return siteToken;
  }

  public boolean isAutoreload() {
    return autoreload;
  }

  public boolean isDebug() {
    return debug;
  }

  public boolean isLoading() {
    return adLoader.isLoading();
  }

  /**
   * Allowed only in manual mode; while autoreload is on, the timer owns loading.
   */
  public void loadAd() {
    if (!autoreload) {
      adLoader.startLoading();
    } else if (Logger.isLoggable(Log.WARN)) {
      Logger.w(this, "Can't manually load ad when autoreload is enabled.");
    }
  }

  /**
   * Acts only on a real change. Enabling stops any manual load before the timer starts. Disabling
   * stops the timer before the loader, so no tick can start a new load after the stop.
   */
  public void setAutoreload(boolean autoreload) {
    if (this.autoreload != autoreload) {
      this.autoreload = autoreload;
      if (autoreload) {
        this.adLoader.stopLoading();
        this.autoreloadTimer.start();
      } else {
        this.autoreloadTimer.stop();
        this.adLoader.stopLoading();
      }
    }
  }

  /**
   * The clamped value is applied to the existing timer: 5 becomes 30, which is 30000 ms.
   */
  public void setAutoreloadIntervalSeconds(int autoreloadIntervalSeconds) {
    this.autoreloadIntervalSeconds = validateAutoreloadIntervalSeconds(autoreloadIntervalSeconds);
    this.autoreloadTimer.setMillisToWait(this.autoreloadIntervalSeconds * 1000);
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setListener(NativeAdLoadListener listener) {
    this.listener = listener;
  }

  /**
   * Refused in autoreload mode, where only setAutoreload(false) stops loading.
   */
  public void stopLoading() {
    if (!autoreload) {
      adLoader.stopLoading();
    } else if (Logger.isLoggable(Log.WARN)) {
      Logger.w(this, "Can't manually stop loading when autoreload is enabled.");
    }
  }
}
