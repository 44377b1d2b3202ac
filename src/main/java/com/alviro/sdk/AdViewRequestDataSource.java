/*
 * Builds the parameters for an ad request from the AdView's own settings, the app info and device
 * data held by the SDK singleton, and the system display metrics, and supplies the AdView's site
 * token. Each call creates a new parameter object, so location, orientation, IP and advertising id
 * reflect the moment the request asks for them.
 */
package com.alviro.sdk;

import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

class AdViewRequestDataSource implements AdRequest.DataSource {
    final AdView adView;

    AdViewRequestDataSource(AdView adView) {
        this.adView = adView;
    }

    @Override
    public AdRequestParameters getAdRequestParameters(AdRequest adRequest) {
        AppInfo appInfo = SDK.getInstance().getAppInfo();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        AdRequestParameters adRequestParameters = new AdRequestParameters();

        adRequestParameters.userAgent = appInfo.getUserAgent();
        adRequestParameters.debug = adView.debug;
        // Trace follows the same debug flag as debug; the view has no separate trace setting.
        adRequestParameters.trace = adView.debug;
        adRequestParameters.app = true;
        adRequestParameters.version = "5.3.1";
        adRequestParameters.requester = "android_sdk";
        adRequestParameters.format = "json";
        adRequestParameters.bannerType = adView.adSize.getRequestName();
        adRequestParameters.mraid = adView.mraid;
        // Orientation comes from the whole-screen size: e.g. 1920x1080 gives landscape, while a
        // square screen with equal sides counts as portrait.
        adRequestParameters.deviceOrientation = displayMetrics.widthPixels > displayMetrics.heightPixels ? "landscape" : "portrait";
        adRequestParameters.deviceWidth = displayMetrics.widthPixels;
        adRequestParameters.deviceHeight = displayMetrics.heightPixels;
        adRequestParameters.deviceLanguage = Locale.getDefault().getLanguage();

        Location location = SDK.getInstance().getCurrentLocation();
        // With no known location the latitude and longitude fields are left at their defaults.
        if (location != null) {
            adRequestParameters.lattitude = Double.toString(location.getLatitude());
            adRequestParameters.longtitude = Double.toString(location.getLongitude());
        }

        adRequestParameters.appName = appInfo.getAppName();
        adRequestParameters.appVersion = appInfo.getAppVersion();
        adRequestParameters.ip = Utils.getLocalIpAddress();
        adRequestParameters.udidMd5 = appInfo.getUdidMd5();
        adRequestParameters.udidSha1 = appInfo.getUdidSha1();
        adRequestParameters.advertisingId = SDK.getInstance().getAdvertisementId(adView.getContext());
        adRequestParameters.limitAdTracking = SDK.getInstance().getAdvertisingLimitAdTracking(adView.getContext());
        adRequestParameters.androidApi = Build.VERSION.SDK_INT;

        return adRequestParameters;
    }

    @Override
    public String getSiteToken(AdRequest adRequest) {
        return adView.siteToken;
    }
}
