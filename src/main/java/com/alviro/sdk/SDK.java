/*
 * Lazily created singleton holding the shared request center, advertising id collector, location
 * provider and app info. It also holds two id-keyed depots that pass objects to AdActivity, which
 * cannot receive them through an intent. A sender pushes an AdCreativeView or a window Message
 * under an id; the activity pops it, which removes it, so each entry is handed over once.
 */
package com.alviro.sdk;

import android.content.Context;
import android.location.Location;
import android.os.Message;
import android.util.SparseArray;
import android.webkit.WebSettings;

/**
 * Process-wide state of the SDK: the ad server address, the shared request center, app info,
 * location and advertising id, and the depots that hand views and window messages to AdActivity.
 * warmUp must run on the main thread, because the request center and the advertising id collector
 * deliver their results through Handlers of the constructing thread.
 */
public class SDK {

    /**
     * Base address of the ad server, ending in "/"; ads are requested from AD_SERVER_URL + "site/"
     * + site token. Set it before the first ad is created: each ad reads it when constructed.
     */
    public static String AD_SERVER_URL;

    /**
     * Null until warmUp runs; getInstance returns null before that.
     */
    private static SDK instance;

    private HTTPRequestCenter requestCenter = new HTTPRequestCenter();
    private AdvertisingIdCollector advertisingIdCollector = new AdvertisingIdCollector();
    private LocationProvider locationProvider;
    private AppInfo appInfo;
    private SparseArray<AdCreativeView> adCreativeViewDepot = new SparseArray<AdCreativeView>();
    private SparseArray<Message> messageDepot = new SparseArray<Message>();

    private SDK(Context context) {
        locationProvider = new LocationProvider(context);
    }

    /**
     * Only the first call builds the instance; later contexts are ignored.
     */
    static void warmUp(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new SDK(context.getApplicationContext());
        }
    }

    static SDK getInstance() {
        return instance;
    }

    boolean adCreativeViewDepotContainsAdCreativeView(int id) {
        return adCreativeViewDepot.get(id) != null;
    }

    /**
     * App info is gathered once; later calls keep the first values.
     */
    void gatherAppInfo(Context context) {
        if (appInfo == null) {
            // The Android id goes into AppInfo only as its MD5 and SHA-1 digests.
            String androidId = Utils.getAndroidId(context);
            appInfo = new AppInfo(Utils.getApplicationName(context), Utils.getApplicationVersion(context),
                    WebSettings.getDefaultUserAgent(context), Utils.calculateMD5Digest(androidId),
                    Utils.calculateSHA1Digest(androidId));
        }
    }

    /**
     * Starts a collection if none is running and returns the last collected id, which is null
     * until the first collection has finished.
     */
    String getAdvertisementId(Context context) {
        advertisingIdCollector.collect(context);
        return advertisingIdCollector.getAdvertisingId();
    }

    /**
     * Starts or shares the same collection as getAdvertisementId; null until a collection has
     * finished.
     */
    Boolean getAdvertisingLimitAdTracking(Context context) {
        advertisingIdCollector.collect(context);
        return advertisingIdCollector.getLimitAdTracking();
    }

    AppInfo getAppInfo() {
        return appInfo;
    }

    Location getCurrentLocation() {
        return locationProvider.getLocation();
    }

    HTTPRequestCenter getRequestCenter() {
        return requestCenter;
    }

    /**
     * Null for an unknown id or one that was already popped.
     */
    AdCreativeView popAdCreativeViewFromDepot(int id) {
        AdCreativeView adCreativeView = adCreativeViewDepot.get(id);
        adCreativeViewDepot.remove(id);
        return adCreativeView;
    }

    Message popMessageFromDepot(int id) {
        Message message = messageDepot.get(id);
        messageDepot.remove(id);
        return message;
    }

    void pushAdCreativeViewToDepot(int id, AdCreativeView adCreativeView) {
        adCreativeViewDepot.put(id, adCreativeView);
    }

    /**
     * Stores the message under the id, replacing any earlier one with the same id.
     */
    void pushMessageDepotToDepot(int id, Message message) {
        messageDepot.put(id, message);
    }
}
