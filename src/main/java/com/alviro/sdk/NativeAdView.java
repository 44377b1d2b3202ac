package com.alviro.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Inflates and auto-manages NativeAds based on provided parameters.
 * <p/>
 * <p>
 * Loads new ads, optionally reloading them automatically, and fills the given template layout with them.
 * </p>
 * <p/>
 * <p>
 * The NativeAdView can be added to your layout in two ways:
 * 1. By adding it manually to your layout xml. The parameters can be entered directly in the xml. See documentation for the supported XML attributes.
 * 2. By adding it programatically. See constructors for more info.
 * </p>
 *
 * @see Listener
 */
public class NativeAdView extends FrameLayout {

    public interface Listener {
        /**
         * Called when an ad was loaded and dislayed.
         */
        public void onAdLoad(NativeAdView nativeAdView);

        /**
         * Called when loading an ad failed.
         */
        public void onAdFailedToLoad(NativeAdView nativeAdView);

        /**
         * Called when an ad impression was recorded.
         */
        public void onAdImpression(NativeAdView nativeAdView);

        /**
         * Called when an ad was clicked.
         */
        public void onAdClick(NativeAdView nativeAdView);

        /**
         * Called when the ad closes after an user interaction and returns control back to your application
         */
        public void onAdDismissScreen(NativeAdView nativeAdView);

        /**
         * Called when the ad is expanded and will take the user out of the application.
         */
        public void onAdLeaveApplication(NativeAdView nativeAdView);

        /**
         * Called when the ad is expanded within the application.
         */
        public void onAdPresentScreen(NativeAdView nativeAdView);
    }

    /**
     * Autoreload is off unless the XML attribute or setAutoreload turns it on.
     */
    private static final boolean DEFAULT_AUTORELOAD = false;
    private static final int DEFAULT_AUTORELOAD_INTERVAL_SECONDS = 45;

    /**
     * Every interval passes through validateAutoreloadIntervalSeconds, so the timer only ever runs
     * with 30 to 120 seconds.
     */
    private static final int AUTORELOAD_INTERVAL_SECONDS_MIN = 30;
    private static final int AUTORELOAD_INTERVAL_SECONDS_MAX = 120;

    private int templateLayoutResid;
    boolean autoreload;
    private int autoreloadIntervalSeconds;
    private boolean attachedToWindow;
    private boolean reloadSuspended;

    private View adView;
    private NativeAdViewFiller nativeAdViewFiller;
    NativeAdProvider nativeAdProvider;
    Timer autoreloadTimer;

    Listener listener;

    /**
     * Constructor for NativeAdView. It is useful for inflation from an XML layout.
     * <p/>
     * <p>
     * This constructor will be used automatically when the View is inflated from an XML layout file.
     * Manual construction should use {@link #NativeAdView(android.content.Context, String, String, int)} instead.
     * </p>
     *
     * @param context must not be null
     */
    public NativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor should not be called manually. It is only here to support automatic construction from XML
     * based on layout attributes and needs to be public. See {@link #NativeAdView(android.content.Context, String, String, int)} for manual construction.
     */
    public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor only a placeholder label is added and initialize never runs. The
        // provider and timer stay null, but autoreload also stays false, so the lifecycle
        // overrides never reach them.
        if (isInEditMode()) {
            TextView textView = new TextView(context);
            textView.setText("Ads from AlviRo");
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 10, 0, 10);
            addView(textView);
            return; // disable actual loading of NativeAds when in xml layout editor mode.
        }

        SDK.warmUp(context);

        if (Logger.isLoggable(Log.DEBUG)) Logger.d(this, "Constructing from xml.");

        String schemaNamespace = "http://schemas.android.com/apk/lib/com.alviro.sdk";

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Loading parameters from xml using namespace: " + schemaNamespace);
        }

        String siteToken = attrs.getAttributeValue(schemaNamespace, "siteToken");
        String schemaName = attrs.getAttributeValue(schemaNamespace, "schemaName");
        // -1 marks a missing template. It is rejected here and again in initialize.
        int templateResid = attrs.getAttributeResourceValue(schemaNamespace, "template", -1);

        // Only a missing attribute is caught here. An empty siteToken or schemaName is checked in
        // initialize.
        assertRequiredXMLAttributeIsSupplied("siteToken", siteToken);
        assertRequiredXMLAttributeIsSupplied("schemaName", schemaName);
        assertRequiredXMLResourceAttributeIsSupplied("template", templateResid);

        boolean autoreload = attrs.getAttributeBooleanValue(schemaNamespace, "autoreload", DEFAULT_AUTORELOAD);

        // Out-of-range values are not rejected; initialize clamps them, so 10 becomes 30 and 300
        // becomes 120.
        int autoreloadIntervalSeconds = attrs.getAttributeIntValue(schemaNamespace, "autoreloadIntervalSeconds", DEFAULT_AUTORELOAD_INTERVAL_SECONDS);

        initialize(context, siteToken, schemaName, templateResid, autoreload, autoreloadIntervalSeconds);
    }

    /**
     * Constructs a NativeAdView that shows ads from the given schema in the given template.
     * <p/>
     * <p>
     * Use this constructor when creating the {@code NativeAdView} from code.
     * </p>
     *
     * @param context    must not be null
     * @param siteToken  must not be null or empty
     * @param schemaName must not be null or empty
     * @param template   must be a resource that points to a custom layout
     */
    public NativeAdView(Context context, String siteToken, String schemaName, int template) {
        super(context);

        SDK.warmUp(context);

        if (Logger.isLoggable(Log.DEBUG)) Logger.d(this, "Constructing from code.");

        boolean autoreload = DEFAULT_AUTORELOAD;
        int autoreloadIntervalSeconds = DEFAULT_AUTORELOAD_INTERVAL_SECONDS;

        initialize(context, siteToken, schemaName, template, autoreload, autoreloadIntervalSeconds);
    }

    private void assertRequiredXMLAttributeIsSupplied(String attribute, String value) {
        boolean attributeIsSupplied = value != null;
        if (!attributeIsSupplied) {
            throw new RuntimeException(String.format(Locale.US, "Required XML attribute %s is missing.", attribute));
        }
    }

    private void assertRequiredXMLResourceAttributeIsSupplied(String attribute, int resourceId) {
        boolean attributeIsSupplied = resourceId != -1;
        if (!attributeIsSupplied) {
            throw new RuntimeException(String.format(Locale.US, "Required XML attribute %s is missing.", attribute));
        }
    }

    /**
     * Interval in milliseconds, e.g. 45 s gives 45000.
     */
    private Timer createAutoreloadTimer(int intervalSeconds) {
        int millisToWait = intervalSeconds * 1000;
        Runnable timerExpiredCallback = new Runnable() {
            @Override
            public void run() {
                // A tick can still arrive after autoreload was switched off; it is logged instead
                // of loading.
                if (autoreload) {
                    nativeAdProvider.loadAd();
                } else {
                    if (Logger.isLoggable(Log.WARN)) Logger.w(this, "Can't autoreload when autoreload is disabled.");
                }
            }
        };
        Timer autoreloadTimer = new Timer(millisToWait, timerExpiredCallback);
        autoreloadTimer.reset(0);
        return autoreloadTimer;
    }

    private NativeAdListener createNativeAdListener() {
        return new NativeAdListener() {
            @Override
            public void onAdClick(NativeAd ad) {
                if(listener != null) listener.onAdClick(NativeAdView.this);
            }

            @Override
            public void onAdImpression(NativeAd ad) {
                if(listener != null) listener.onAdImpression(NativeAdView.this);
            }

            @Override
            public void onAdDismissScreen(NativeAd ad) {
                // An ad screen was closed, so automatic reloading may resume.
                setReloadSuspended(false);
                if(listener != null) listener.onAdDismissScreen(NativeAdView.this);
            }

            @Override
            public void onAdLeaveApplication(NativeAd ad) {
                if(listener != null) listener.onAdLeaveApplication(NativeAdView.this);
            }

            @Override
            public void onAdPresentScreen(NativeAd ad) {
                // While an ad screen is presented the timer is stopped, so the displayed ad is not
                // replaced underneath it.
                setReloadSuspended(true);
                if(listener != null) listener.onAdPresentScreen(NativeAdView.this);
            }
        };
    }

    private NativeAdLoadListener createNativeAdLoadingListener() {
        return new NativeAdLoadListener() {
            @Override
            public void onAdFailedToLoad() {
                if(listener != null) listener.onAdFailedToLoad(NativeAdView.this);
                // The timer restarts only after a load ends, whether it failed or succeeded. The
                // interval therefore counts from the end of the last load, not from its start.
                if (autoreload && shouldStartAutoreloading()) autoreloadTimer.start();
            }

            @Override
            public void onAdLoad(NativeAd ad) {
                setAd(ad);
                if(listener != null) listener.onAdLoad(NativeAdView.this);
                if (autoreload && shouldStartAutoreloading()) autoreloadTimer.start();
            }
        };
    }

    /**
     * The parameters shadow the autoreload and autoreloadIntervalSeconds fields. Order matters:
     * the provider and timer must exist before the two setters below, which use both.
     */
    private void initialize(Context context, String siteToken, String schemaName, int template, boolean autoreload, int autoreloadIntervalSeconds) {
        Utils.assertTrue(siteToken != null, "siteToken cannot be null");
        Utils.assertTrue(!siteToken.isEmpty(), "siteToken cannot be empty");
        Utils.assertTrue(schemaName != null, "schemaName cannot be null");
        Utils.assertTrue(!schemaName.isEmpty(), "schemaName cannot be empty");
        Utils.assertTrue(template != -1, "template resource id cannot be missing");

        templateLayoutResid = template;

        // Clamped before the timer is built, so the timer never holds an out-of-range interval.
        // The second clamp in setAutoreloadIntervalSeconds leaves the value unchanged.
        autoreloadIntervalSeconds = validateAutoreloadIntervalSeconds(autoreloadIntervalSeconds);

        nativeAdProvider = new NativeAdProvider(context, siteToken, schemaName);
        nativeAdProvider.setListener(createNativeAdLoadingListener());

        nativeAdViewFiller = new NativeAdViewFiller();

        autoreloadTimer = createAutoreloadTimer(autoreloadIntervalSeconds);
        setAutoreloadIntervalSeconds(autoreloadIntervalSeconds);
        // The field is still false here, so passing true takes the enabling branch of
        // setAutoreload and may start the timer at once. Passing false does nothing.
        setAutoreload(autoreload);

        // Hidden until the first ad has been filled in by setAd.
        adView = LayoutInflater.from(context).inflate(templateLayoutResid, this, false);
        adView.setVisibility(GONE);
        addView(adView);
    }

    /**
     * Each fill gets a fresh NativeAdListener, which forwards ad events to this view's listener
     * and drives reload suspension. The template becomes visible only after it has been filled.
     */
    final void setAd(NativeAd ad) {
        if (Logger.isLoggable(Log.DEBUG)) Logger.d(this, "Set ad");
        nativeAdViewFiller.fillWithNativeAdData(adView, ad, createNativeAdListener());
        adView.setVisibility(VISIBLE);
    }

    /**
     * Acts only on a real change. Resuming restarts the timer only if every condition in
     * shouldStartAutoreloading holds.
     */
    final void setReloadSuspended(boolean reloadSuspended) {
        if(this.reloadSuspended != reloadSuspended) {
            this.reloadSuspended = reloadSuspended;
            if(autoreload) {
                if(this.reloadSuspended) {
                    autoreloadTimer.stop();
                } else if(autoreload && shouldStartAutoreloading()) autoreloadTimer.start();
            }
        }
    }

    private boolean shouldStartAutoreloading() {
        // All four must hold. Losing any one is handled by the matching callback, which stops the
        // timer.
        return !reloadSuspended && attachedToWindow && hasWindowFocus() && getVisibility() == VISIBLE;
    }

    /**
     * Clamps rather than rejects, logging a warning: 5 gives 30, 200 gives 120, and 60 stays 60.
     */
    private int validateAutoreloadIntervalSeconds(int intervalSeconds) {
        if (intervalSeconds < AUTORELOAD_INTERVAL_SECONDS_MIN) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, String.format(Locale.US, "Invalid autoreload interval: %d. Shouldn't be less than %d. Setting it to %d.",
                        intervalSeconds, AUTORELOAD_INTERVAL_SECONDS_MIN, AUTORELOAD_INTERVAL_SECONDS_MIN));
            }
            intervalSeconds = AUTORELOAD_INTERVAL_SECONDS_MIN;
        } else if (intervalSeconds > AUTORELOAD_INTERVAL_SECONDS_MAX) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, String.format(Locale.US, "Invalid autoreload interval: %d. Shouldn't be greater than %d. Setting it to: %d.",
                        intervalSeconds, AUTORELOAD_INTERVAL_SECONDS_MAX, AUTORELOAD_INTERVAL_SECONDS_MAX));
            }
            intervalSeconds = AUTORELOAD_INTERVAL_SECONDS_MAX;
        }
        return intervalSeconds;
    }

    // -- Getters & Setters

    public int getAutoreloadIntervalSeconds() {
        return autoreloadIntervalSeconds;
    }

    public Listener getListener() {
        return listener;
    }

    public String getSchemaName() {
        return nativeAdProvider.getSchemaName();
    }

    public String getSiteToken() {
        return nativeAdProvider.getSiteToken();
    }

    public NativeAdViewFiller getViewFiller() {
        return nativeAdViewFiller;
    }

    public boolean isAutoreload() {
        return autoreload;
    }

    public boolean isLoading() {
        return nativeAdProvider.isLoading();
    }

    // -- Public methods

    /**
     * Fetches a new NativeAd using the configuration provided by this NativeAdView.
     * Ignored when autoreload is enabled. While loading is suspended the load fails and the listener is notified.
     */
    public void loadAd() {
        // In autoreload mode the timer owns loading. Outside it, a suspended view reports a failed
        // load to the listener instead of loading silently doing nothing.
        if (!autoreload) {
            if(!reloadSuspended) {
                nativeAdProvider.loadAd();
            } else {
                if(Logger.isLoggable(Log.WARN)) Logger.w(this, "Failed to load ad. Loading is temporary suspended.");
                if(listener != null) listener.onAdFailedToLoad(this);
            }
        } else {
            if (Logger.isLoggable(Log.WARN)) Logger.w(this, "Can't manually load ad when autoreload is enabled.");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (Logger.isLoggable(Log.DEBUG)) Logger.d(this, "Attached to window");
        super.onAttachedToWindow();
        // Set before shouldStartAutoreloading, which reads this flag.
        attachedToWindow = true;
        if (autoreload && shouldStartAutoreloading()) {
            autoreloadTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (Logger.isLoggable(Log.DEBUG)) Logger.d(this, "Detached from window");
        super.onDetachedFromWindow();
        attachedToWindow = false;
        if (autoreload) {
            // Only the timer is stopped here; a load already in progress is left running.
            autoreloadTimer.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, String.format(Locale.US, "Window focus changed. hasWindowFocus: %b.", hasWindowFocus));
        }
        super.onWindowFocusChanged(hasWindowFocus);
        if (autoreload) {
            // Gaining focus starts the timer when all conditions hold. Losing focus also cancels
            // any load in progress. Gaining focus while another condition fails changes nothing.
            if (shouldStartAutoreloading()) {
                autoreloadTimer.start();
            } else if (!hasWindowFocus) {
                autoreloadTimer.stop();
                nativeAdProvider.stopLoading();
            }
        }
    }

    /**
     * Set or reset autoreload. When enabled, manual calls to {@link #loadAd()} and {@link #stopLoading()} are ignored. <p/>
     * <p>
     * New ads are loaded each time the interval set with {@link #setAutoreloadIntervalSeconds(int)} has elapsed,
     * as long as the following requirements are met:
     * - The NativeAdView is currently attached to a window and visible
     * - The NativeAdView currently has window focus
     * - Loading is not suspended while an ad screen is presented
     * </p>
     * <p/>
     * If not configured otherwise, autoreload is initially disabled.
     *
     * @param autoreload true if the view should automatically load new ads
     * @see #setAutoreloadIntervalSeconds(int)
     * @see #loadAd()
     * @see #stopLoading()
     */
    public void setAutoreload(boolean autoreload) {
        if (this.autoreload != autoreload) {
            this.autoreload = autoreload;
            if (autoreload) {
                // Enabling cancels any manually started load so the timer alone drives loading
                // from now on.
                nativeAdProvider.stopLoading();
                if (shouldStartAutoreloading()) {
                    autoreloadTimer.start();
                }
            } else {
                // Disabling stops both the timer and any in-flight automatic load.
                autoreloadTimer.stop();
                nativeAdProvider.stopLoading();
            }
        }
    }

    /**
     * Sets the autoreload interval in seconds.
     * <p/>
     * <p>
     * Autoreload works by initiating a new ad load if the required autoreload interval has elapsed
     * since the last ad load finished. When the interval is reached, a new ad load will be initiated only if the following requirements are met:
     * 1. The NativeAdView is currently attached to a visible window
     * 2. The NativeAdView currently has window focus
     * </p>
     * The default interval is 45 seconds. It can not be less than 30 and it can not be more than 120 seconds.
     * Values outside this range are adjusted to the nearest limit.
     * <p/>
     * Automatic reloading may then be disabled by setting autoreload to false using {@link #setAutoreload(boolean)}.
     */
    public void setAutoreloadIntervalSeconds(int intervalSeconds) {
        intervalSeconds = validateAutoreloadIntervalSeconds(intervalSeconds);
        autoreloadIntervalSeconds = intervalSeconds;
        // The interval is also pushed to the existing timer, e.g. 60 s gives 60000 ms.
        autoreloadTimer.setMillisToWait(intervalSeconds * 1000);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setViewFiller(NativeAdViewFiller filler) {
        nativeAdViewFiller = filler;
    }

    @Override
    public void setVisibility(int visibility) {
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, String.format(Locale.US, "Changed visibility. visibility: %d.", visibility));
        }
        super.setVisibility(visibility);
        if (autoreload) {
            if (shouldStartAutoreloading()) {
                autoreloadTimer.start();
            } else if (!isShown()) {
                autoreloadTimer.stop();
                nativeAdProvider.stopLoading();
            }
        }
    }

    /**
     * Stops any active fetch of new ads. The NativeAdView will keep showing the currently displayed ad (if any).
     * Ignored when autoreload is enabled.
     */
    public void stopLoading() {
        // Ignored in autoreload mode, so a manual call cannot interrupt the timer-driven cycle.
        if (!autoreload) {
            nativeAdProvider.stopLoading();
        } else {
            if (Logger.isLoggable(Log.WARN)) Logger.w(this, "Can't manually stop loading when autoreload is enabled.");
        }
    }

}
