/*
 * Shows inline ads in a FrameLayout and replaces each loaded creative with an animated transition.
 * Both constructors funnel into initialize, which builds the AdLoader, its callback, the
 * autoreload Timer and a black overlay view used for crossfades. A successful load reaches
 * setAdCreativeView, which adds the new creative, animates from the old one and removes the old
 * one only after the animation ends. When autoreload is on, window attach, focus, visibility and
 * suspension changes start or stop the timer. The timer's task calls loader.load only when
 * reloading is not suspended and no load is already running.
 */
package com.alviro.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

public class AdView extends FrameLayout implements Ad {


    /**
     * Autoreload intervals are clamped to the range 30 to 120 seconds, and the default of 45
     * already lies inside it.
     */
    private final static int AUTORELOAD_INTERVAL_SECONDS_MAX = 120;
    private final static int AUTORELOAD_INTERVAL_SECONDS_MIN = 30;
    private final static int DEFAULT_AUTORELOAD_INTERVAL_SECONDS = 45;
    private final static boolean DEFAULT_AUTORELOAD = false;
    private final static boolean DEFAULT_DEBUG = false;
    private final static boolean DEFAULT_MRAID = true;
    /**
     * Durations are in milliseconds; 900 is used for each slide animation and 300 for each half of
     * a crossfade, so a full crossfade between two creatives takes about 600 ms.
     */
    private static final long RELOAD_ANIMATION_DURATION = 900L;
    private static final long RELOAD_ANIMATION_DURATION_CROSSFADE = 300L;
    private static final ReloadAnimation DEFAULT_RELOAD_ANIMATION = ReloadAnimation.CROSSFADE;

    /**
     * When true, validateAdSize does nothing, so an ad larger than the screen is still shown; the
     * value is also passed on to the loader.
     */
    boolean debug;
    AdSize adSize;
    AdListener listener;
    boolean mraid;
    String siteToken;
    /**
     * Created once in initialize and used by the timer task, loadAd, stopLoading and the lifecycle
     * callbacks.
     */
    AdLoader loader;
    boolean autoreload;
    /**
     * Created even when autoreload is off; every start call is guarded by autoreload and, except
     * in setReloadSuspended's stop path, by shouldStartAutoreloading.
     */
    Timer autoreloadTimer;
    /**
     * Always holds a clamped value, because every assignment goes through
     * validateAutoreloadIntervalSeconds.
     */
    private int autoreloadIntervalSeconds;
    /**
     * Created in initialize on the constructing thread; every animation end callback posts its
     * work through it.
     */
    Handler handler;
    int screenDepth;
    /**
     * Black overlay that covers the creatives during a crossfade; it is sized like the ad and is
     * GONE between animations.
     */
    View fadeView;
    /**
     * While true, the timer task skips loads, loadAd reports a failure, and setReloadSuspended
     * keeps the timer stopped.
     */
    private boolean reloadSuspended;
    private boolean attachedToWindow;
    /**
     * Set by validateAdSize; when true, the crossfade is skipped because the creative is hidden
     * anyway.
     */
    private boolean adCreativeViewBiggerThanScreen;
    /**
     * Added in onAttachedToWindow and removed in onDetachedFromWindow, so size checks run only
     * while the view is attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * May be set to null through the setter, in which case creatives are swapped with no
     * animation.
     */
    private ReloadAnimation reloadAnimation;
    /**
     * Shared by every creative this view shows; it is cleared from a creative once that creative
     * is replaced.
     */
    private AdCreativeView.Environment adCreativeViewEnvironment;
    private AdCreativeView.Listener adCreativeViewListener;

    private AdCreativeView adCreativeView;


    /**
     * Delegates with a default style of 0.
     */
    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor only a placeholder label is added, and initialize is not run.
        if (isInEditMode()) {
            TextView view = new TextView(context);
            view.setText("Ads from AlviRo");
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 10, 0, 10);
            addView(view);
        } else {
            // The SDK is warmed up before any attribute is read or initialize is called.
            SDK.warmUp(context);

            // Attributes are read only under this namespace; for attributes not given in this
            // namespace, the lookups below return null or the supplied default.
            final String namespace = "http://schemas.android.com/apk/lib/com.alviro.sdk";

            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.d(this, "Constructing from xml.");
            }

            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.d(this, String.format("Loading parameters from xml using namespace: %s", namespace));
            }

            String siteToken =
                    attrs.getAttributeValue(namespace, "siteToken");
            String adSizeString =
                    attrs.getAttributeValue(namespace, "adSize");

            // A missing siteToken or adSize aborts inflation with a RuntimeException; an empty
            // siteToken passes here and is rejected later in initialize.
            assertRequiredXMLAttributeIsSupplied("siteToken", siteToken);
            assertRequiredXMLAttributeIsSupplied("adSize", adSizeString);

            boolean debug =
                    attrs.getAttributeBooleanValue(namespace, "debug",
                            DEFAULT_DEBUG);

            // AdSize
            AdSize adSize = AdSize.findAdSizeByRequestName(adSizeString);
            // Null means the string matched no known request name; the message lists the accepted
            // names and the widthxheight form.
            if (adSize == null) {
                throw new RuntimeException(String.format(Locale.US,
                        "XML attribute \"%s\" is invalid: %s. Should be one of %s or have 'widthxheight' format.",
                        "adSize", adSizeString, Arrays.toString(AdSize.getPossibleRequestNames())));
            }

            // MRAID
            boolean mraid =
                    attrs.getAttributeBooleanValue(namespace, "mraid",
                            DEFAULT_MRAID);

            // autoreload
            boolean autoreload =
                    attrs.getAttributeBooleanValue(namespace, "autoreload",
                            DEFAULT_AUTORELOAD);
            // This value is not clamped here; initialize clamps it, so an XML value of 10 becomes
            // 30.
            int autoreloadInterval =
                    attrs.getAttributeIntValue(namespace,
                            "autoreloadIntervalSeconds", DEFAULT_AUTORELOAD_INTERVAL_SECONDS);

            // Optional; when the attribute is absent the crossfade default stays.
            String reloadAnimationString = attrs.getAttributeValue(namespace, "reloadAnimation");

            ReloadAnimation reloadAnimation = DEFAULT_RELOAD_ANIMATION;

            if (reloadAnimationString != null) {

                // Cleared so that, after the loop, null shows that no name matched.
                reloadAnimation = null;

                for (final ReloadAnimation ra : ReloadAnimation.values()) {
                    // Matching is exact and case-sensitive against getName, so "crossfade" matches
                    // but "CROSSFADE" throws below.
                    if (reloadAnimationString.equals(ra.getName())) {
                        reloadAnimation = ra;
                        break;
                    }
                }

                if (reloadAnimation == null) {

                    final ReloadAnimation[] values = ReloadAnimation.values();

                    // Collects every valid name for the error message.
                    final String[] validNames = new String[values.length];
                    for (int i = 0; i < values.length; i++) {
                        validNames[i] = values[i].getName();
                    }

                    throw new RuntimeException(String.format(Locale.US,
                            "XML attribute \"%s\" is invalid: %s. Should be one of: %s.",
                            "reloadAnimation", reloadAnimationString, Arrays.toString(validNames)));
                }
            }

            // Values parsed from XML take the same path as the code constructor.
            this.initialize(siteToken, adSize, mraid, autoreload, autoreloadInterval, reloadAnimation, debug);
        }
    }

    /**
     * Uses every default: MRAID on, autoreload off, a 45 second interval, crossfade and debug off.
     */
    public AdView(Context context, String siteToken, AdSize adSize) {
        super(context);
        SDK.warmUp(context);

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Constructing from code.");
        }

        this.initialize(siteToken, adSize, DEFAULT_MRAID, DEFAULT_AUTORELOAD,
                DEFAULT_AUTORELOAD_INTERVAL_SECONDS, DEFAULT_RELOAD_ANIMATION, DEFAULT_DEBUG);
    }

    /**
     * Throws only on null; an empty string passes this check.
     */
    private void assertRequiredXMLAttributeIsSupplied(String attributeName, String value) {
        boolean exists = value != null;
        if (!exists) {
            throw new RuntimeException(String.format(Locale.US, "Required XML attribute %s is missing.",
                    attributeName));
        }
    }

    private AdCreativeView.Listener createAdListener() {
        return new AdViewCreativeViewListener(this);
    }

    /**
     * Both outcomes restart the timer when autoreload is on and the view can reload, so the next
     * reload is scheduled after a failure as well as after a success.
     */
    private AdLoader.Callback createAdLoaderCallback() {
        return new AdLoader.Callback() {

            @Override
            public void onAdLoadFailed() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdView.this);
                }
                if (autoreload && shouldStartAutoreloading()) {
                    autoreloadTimer.start();
                }
            }

            @Override
            public void onAdLoaded(AdCreativeView adCreativeView) {
                // The new creative is put in place before the listener is told, so the listener
                // already sees it attached.
                setAdCreativeView(adCreativeView);
                if (listener != null) {
                    listener.onAdLoad(AdView.this);
                }
                if (autoreload && shouldStartAutoreloading()) {
                    autoreloadTimer.start();
                }
            }
        };
    }

    /**
     * Values are read on each request, so changes made through setMraid or setDebug apply to
     * later requests.
     */
    private AdRequest.DataSource createAdRequestDataSource() {
        return new AdViewRequestDataSource(this);
    }

    /**
     * Timer takes milliseconds, so the default 45 s becomes a 45000 ms wait.
     */
    private Timer createAutoreloadTimer(int autoreloadInterval) {
        Timer result =
                new Timer(autoreloadInterval * 1000, new Runnable() {
                    @Override
                    public void run() {
                        // Skips a tick instead of queuing it, so a slow request never overlaps the
                        // next scheduled one.
                        if (!reloadSuspended && loader != null && !loader.isLoading()) {
                            loader.load();
                        }
                    }
                });

        result.reset(0L); // starting after 0 seconds

        return result;
    }

    /**
     * The loader and timer must exist before the setters run, because setDebug calls
     * loader.setDebug and setAutoreloadIntervalSeconds and setAutoreload call into the timer and
     * loader.
     */
    private void initialize(String siteToken, AdSize adSize, boolean mraid, boolean autoreload, int autoreloadIntervalSeconds, ReloadAnimation reloadAnimation, boolean debug) {

        Utils.assertTrue(siteToken != null, "siteToken cannot be null");
        Utils.assertTrue(!siteToken.equals(""), "siteToken cannot be empty");
        Utils.assertTrue(adSize != null, "adSize cannot be null");

        SDK.getInstance().gatherAppInfo(getContext());

        // Clamped before the timer is built, so the timer never gets a wait outside 30 to 120
        // seconds.
        autoreloadIntervalSeconds = validateAutoreloadIntervalSeconds(autoreloadIntervalSeconds);

        loader =
                new AdLoader(getContext(), SDK.AD_SERVER_URL, 5000,
                        AdType.INLINE, this.createAdRequestDataSource());
        loader.setCallback(this.createAdLoaderCallback());
        autoreloadTimer = createAutoreloadTimer(autoreloadIntervalSeconds);
        handler = new Handler();

        this.siteToken = siteToken;
        this.adSize = adSize;

        // autoreload is still false here, so setAutoreload acts only when true is requested; even
        // then no timer starts yet, because attachedToWindow is false until onAttachedToWindow
        // runs.
        this.setDebug(debug);
        this.setMraid(mraid);
        this.setAutoreloadIntervalSeconds(autoreloadIntervalSeconds);
        this.setAutoreload(autoreload);
        this.setReloadAnimation(reloadAnimation);

        Context context = getContext();
        adCreativeViewEnvironment =
                new AdCreativeView.Environment(new AdActivityPresenter(context), new AdCreativeViewExpander(
                        context), new AdCreativeViewResizer(context), null, null, new AdCreativeViewPictureSaver(context));
        adCreativeViewListener = createAdListener();

        // The ad size is checked against the screen again on each global layout pass while
        // attached.
        onGlobalLayoutListener = new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                validateAdSize();
            }
        };

        // The overlay is added once and stays a child; a crossfade only brings it to the front and
        // toggles its visibility.
        fadeView = new View(getContext());
        fadeView.setBackgroundColor(Color.BLACK);
        fadeView.setVisibility(View.GONE);

        // Only positive sizes are converted from dp to pixels; non-positive values pass through
        // unchanged, so LayoutParams reads -1 as match parent and -2 as wrap content.
        int width =
                adSize.getWidth() > 0 ? Utils.dpToPx(adSize.getWidth()) : adSize.getWidth();
        int height =
                adSize.getHeight() > 0 ? Utils.dpToPx(adSize.getHeight())
                        : adSize.getHeight();

        FrameLayout.LayoutParams fadeViewLayoutParams =
                new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        fadeView.setLayoutParams(fadeViewLayoutParams);
        this.addView(fadeView);
    }

    /**
     * The API 16 name of the listener removal; onDetachedFromWindow picks between this and the
     * older, deprecated name by SDK level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void removeOnGlobalLayoutListenerApi16(View view, OnGlobalLayoutListener onGlobalLayoutListener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @SuppressWarnings("deprecation")
    private static void removeOnGlobalLayoutListenerApiOld(View view, OnGlobalLayoutListener onGlobalLayoutListener) {
        view.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Each path runs onAnimationFinished once, either directly or after the last animation ends,
     * so callers can depend on it for cleanup of the old view.
     */
    private void runReloadAnimation(final View previousView, final View newView, ReloadAnimation reloadAnimation, final Runnable onAnimationFinished) {
        if (reloadAnimation != null) {
            switch (reloadAnimation) {
                case CROSSFADE:

                    // A hidden oversized creative, or no views at all, needs no transition, so
                    // cleanup runs at once.
                    if (this.adCreativeViewBiggerThanScreen || (newView == null && previousView == null)) {
                        if (onAnimationFinished != null) {
                            onAnimationFinished.run();
                        }
                        return;
                    }

                    // The black overlay is brought above both creatives. The new view is kept
                    // INVISIBLE until the overlay starts fading out over it.
                    fadeView.bringToFront();
                    fadeView.setVisibility(View.VISIBLE);
                    AlphaAnimation fadeInAnimation = null;
                    AlphaAnimation fadeOutAnimation = null;
                    // First half: the overlay fades from transparent to black over the old
                    // creative.
                    if (previousView != null) {
                        previousView.setVisibility(View.VISIBLE);
                        fadeInAnimation = new AlphaAnimation(0f, 1f);
                        fadeInAnimation.setDuration(RELOAD_ANIMATION_DURATION_CROSSFADE);
                        fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    }

                    // Second half: the overlay fades from black back to transparent, uncovering
                    // the new creative.
                    if (newView != null) {
                        newView.setVisibility(View.INVISIBLE);
                        fadeOutAnimation = new AlphaAnimation(1f, 0f);
                        fadeOutAnimation.setDuration(RELOAD_ANIMATION_DURATION_CROSSFADE);
                        fadeOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                    // The halves are chained, so the fade-out starts only when the fade-in ends;
                    // with both views present the whole crossfade takes 2 × 300 = 600 ms.
                    if (fadeInAnimation != null) {
                        final AlphaAnimation finalFadeOutAnimation = fadeOutAnimation;
                        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Defers the work to a later message on the handler's thread
                                // rather than running it inside the animation callback.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The old creative is hidden while the overlay fully
                                        // covers it, so it never shows during the fade-out.
                                        previousView.setVisibility(View.GONE);
                                        if (finalFadeOutAnimation != null) {
                                            fadeView.startAnimation(finalFadeOutAnimation);
                                        } else {
                                            fadeView.setVisibility(View.GONE);
                                            if (onAnimationFinished != null) {
                                                onAnimationFinished.run();
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });

                        fadeView.startAnimation(fadeInAnimation);
                    }
                    if (fadeOutAnimation != null) {
                        final View finalNewView = newView;
                        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fadeView.setVisibility(View.GONE);
                                        if (onAnimationFinished != null) {
                                            onAnimationFinished.run();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The new creative becomes visible only as the overlay starts to
                                // clear, so it is never seen before the old one is covered.
                                finalNewView.setVisibility(View.VISIBLE);
                            }
                        });

                        // With no previous view nothing chains the fade-out, so it starts here
                        // directly.
                        if (fadeInAnimation == null) {
                            fadeView.startAnimation(fadeOutAnimation);
                        }
                    }
                    break;
                // The old view slides out with no callback while the new one slides in, and only
                // the incoming animation triggers cleanup; a null view skips its animation, and if
                // the new view is null, cleanup runs at once.
                case SLIDE_FROM_LEFT_TO_RIGHT:
                    this.runReloadAnimationSlideFromLeftToRight(previousView, false, null);
                    this.runReloadAnimationSlideFromLeftToRight(newView, true, onAnimationFinished);
                    break;
                case SLIDE_FROM_TOP_TO_BOTTOM:
                    this.runReloadAnimationSlideFromTopToBottom(previousView, false, null);
                    this.runReloadAnimationSlideFromTopToBottom(newView, true, onAnimationFinished);
                    break;
                default:
                    if (onAnimationFinished != null) {
                        onAnimationFinished.run();
                    }
            }
        } else {
            if (onAnimationFinished != null) {
                onAnimationFinished.run();
            }
        }
    }

    /**
     * RELATIVE_TO_PARENT values are fractions of the parent's width; with a 320 px parent, an
     * incoming view moves from x = -320 to 0 and an outgoing one from 0 to +320, both over 900 ms.
     */
    private void runReloadAnimationSlideFromLeftToRight(View view, boolean animateIn, final Runnable onAnimationFinished) {
        if (view != null) {
            Animation a;
            if (animateIn) {
                a =
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
                a.setDuration(RELOAD_ANIMATION_DURATION);
                a.setInterpolator(new AccelerateInterpolator());
            } else {
                a =
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
                a.setDuration(RELOAD_ANIMATION_DURATION);
                a.setInterpolator(new AccelerateInterpolator());
            }
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onAnimationFinished != null) {
                                onAnimationFinished.run();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            // A TranslateAnimation only moves the drawn image; the view's layout position does not
            // change.
            view.startAnimation(a);
        } else {
            if (onAnimationFinished != null) {
                onAnimationFinished.run();
            }
        }
    }

    /**
     * Same as the horizontal slide but along the y axis: incoming views start one parent height
     * above, and outgoing views end one parent height below.
     */
    private void runReloadAnimationSlideFromTopToBottom(View view, boolean animateIn, final Runnable onAnimationFinished) {
        if (view != null) {
            Animation a;
            if (animateIn) {
                a =
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f);
                a.setDuration(RELOAD_ANIMATION_DURATION);
                a.setInterpolator(new AccelerateInterpolator());
            } else {
                a =
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
                a.setDuration(RELOAD_ANIMATION_DURATION);
                a.setInterpolator(new AccelerateInterpolator());
            }
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onAnimationFinished != null) {
                                onAnimationFinished.run();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(a);
        } else {
            if (onAnimationFinished != null) {
                onAnimationFinished.run();
            }
        }
    }

    /**
     * The old creative is unhooked at once, so its listener and environment callbacks stop
     * reaching this view, but it stays a child until the transition ends.
     */
    final void setAdCreativeView(AdCreativeView adCreativeView) {

        AdCreativeView oldAdCreativeView = this.adCreativeView;

        if (this.adCreativeView != null) {
            this.adCreativeView.setAdListener(null);
            this.adCreativeView.setEnvironment(null);
            this.adCreativeView = null;
        }

        this.adCreativeView = adCreativeView;

        if (this.adCreativeView != null) {
            // The new creative is sized from the ad size, converted from dp to pixels, and
            // centered.
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(Utils.dpToPx(adSize.getWidth()),
                            Utils.dpToPx(adSize.getHeight()));
            params.gravity = Gravity.CENTER;
            this.adCreativeView.setLayoutParams(params);

            this.adCreativeView.setAdListener(adCreativeViewListener);
            this.adCreativeView.setEnvironment(adCreativeViewEnvironment);
        }

        // Added as the last child, on top of the old creative; validateAdSize may set it to GONE
        // before the animation starts.
        this.addView(this.adCreativeView);
        this.validateAdSize();

        final AdCreativeView oldAdCreativeViewFinal = oldAdCreativeView;
        // The old view is removed and destroyed only in this callback, after the transition has
        // finished.
        runReloadAnimation(oldAdCreativeView, this.adCreativeView, this.reloadAnimation, new Runnable() {
            @Override
            public void run() {
                // cleanup of old adCreativeView
                if (oldAdCreativeViewFinal != null) {
                    AdView.this.removeView(oldAdCreativeViewFinal);
                    oldAdCreativeViewFinal.onDestroy();
                    oldAdCreativeViewFinal.setAdListener(null);
                    oldAdCreativeViewFinal.setEnvironment(null);
                }
            }
        });
    }

    /**
     * Acts only on a change; suspending always stops the timer when autoreload is on, while
     * resuming restarts it only if the other start conditions also hold.
     */
    final void setReloadSuspended(boolean reloadSuspended) {
        if (this.reloadSuspended != reloadSuspended) {
            this.reloadSuspended = reloadSuspended;

            if (autoreload) {
                if (this.reloadSuspended) {
                    autoreloadTimer.stop();
                } else {
                    if (autoreload && this.shouldStartAutoreloading()) {
                        autoreloadTimer.start();
                    }
                }
            }
        }
    }

    /**
     * Requires all four: not suspended, attached, window focused and this view's own visibility
     * VISIBLE; ancestors' visibility is not checked here.
     */
    private boolean shouldStartAutoreloading() {
        return !reloadSuspended && attachedToWindow && hasWindowFocus() && getVisibility() == View.VISIBLE;
    }

    /**
     * Compares the ad size in pixels with the whole display's pixel size and hides the creative
     * with GONE if either dimension is larger.
     */
    final void validateAdSize() {
        if (adCreativeView != null && !debug) {
            final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

            this.adCreativeViewBiggerThanScreen =
                    Utils.dpToPx(adSize.getWidth()) > metrics.widthPixels
                            || Utils.dpToPx(adSize.getHeight()) > metrics.heightPixels;

            // Logs only while the creative is still visible, so once it is GONE, repeated layout
            // passes do not log again.
            if (adCreativeView.getVisibility() == View.VISIBLE && adCreativeViewBiggerThanScreen
                    && Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Ad size will not fit on screen. Hiding ad.");
            }

            adCreativeView.setVisibility(adCreativeViewBiggerThanScreen ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Clamps the value to the allowed range and logs a warning when it changes: 10 becomes 30, 200
     * becomes 120, and 60 is returned unchanged.
     */
    private int validateAutoreloadIntervalSeconds(int autoreloadInterval) {

        if (autoreloadInterval < AUTORELOAD_INTERVAL_SECONDS_MIN) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, String.format(Locale.US,
                        "Invalid autoreload interval: %d. Shouldn't be less than %d. Setting it to %d.",
                        autoreloadInterval, AUTORELOAD_INTERVAL_SECONDS_MIN, AUTORELOAD_INTERVAL_SECONDS_MIN));
            }
            autoreloadInterval = AUTORELOAD_INTERVAL_SECONDS_MIN;
        } else if (autoreloadInterval > AUTORELOAD_INTERVAL_SECONDS_MAX) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, String.format(Locale.US,
                        "Invalid autoreload interval: %d. Shouldn't be greater than %d. Setting it to: %d.",
                        autoreloadInterval, AUTORELOAD_INTERVAL_SECONDS_MAX, AUTORELOAD_INTERVAL_SECONDS_MAX));
            }
            autoreloadInterval = AUTORELOAD_INTERVAL_SECONDS_MAX;
        }

        return autoreloadInterval;
    }

    public int getAutoreloadIntervalSeconds() {
        return this.autoreloadIntervalSeconds;
    }

    /**
     * The HD setting is stored in the loader, not in this view.
     */
    AdCreativeViewContentBuilder.HDSetting getHdSetting() {
        return loader.getHDSetting();
    }

    @Override
    public AdListener getListener() {
        return listener;
    }

    public ReloadAnimation getReloadAnimation() {
        return this.reloadAnimation;
    }

    @Override
    public String getSiteToken() {
        return siteToken;
    }

    public boolean isAutoreload() {
        return autoreload;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public boolean isLoading() {
        // Asks the loader directly, so it also reflects loads started by the autoreload timer.
        return loader.isLoading();
    }

    @Override
    public boolean isMraid() {
        return mraid;
    }

    /**
     * Manual loading works only with autoreload off; while suspended, the listener gets a failure
     * at once and no request is made.
     */
    @Override
    public void loadAd() {
        if (!autoreload) {
            if (!reloadSuspended) {
                loader.load();
            } else {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(this, "Failed to load ad. Loading is temporary suspended.");
                }
                if (listener != null) {
                    listener.onAdFailedToLoad(this);
                }
            }
        } else {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Can't manually load ad when autoreload is enabled.");
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Attached to window");
        }

        super.onAttachedToWindow();

        // The flag is set before the check, because shouldStartAutoreloading requires
        // attachedToWindow.
        this.attachedToWindow = true;
        if (autoreload && this.shouldStartAutoreloading()) {
            autoreloadTimer.start();
        }
        this.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Detached from window");
        }

        // Below API 16 only the deprecated removal method exists, so the SDK level picks the call.
        if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN) {
            removeOnGlobalLayoutListenerApiOld(this, onGlobalLayoutListener);
        } else {
            removeOnGlobalLayoutListenerApi16(this, onGlobalLayoutListener);
        }

        super.onDetachedFromWindow();

        // After this, shouldStartAutoreloading is false until the next attach.
        this.attachedToWindow = false;
        if (autoreload) {
            autoreloadTimer.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, String.format(Locale.US, "Window focus changed. hasWindowFocus: %b.", hasWindowFocus));
        }

        super.onWindowFocusChanged(hasWindowFocus);

        // Losing focus stops the timer and also cancels any load in progress; if focus is held but
        // another condition fails, nothing is stopped here.
        if (autoreload) {
            if (this.shouldStartAutoreloading()) {
                autoreloadTimer.start();
            } else {
                if (!hasWindowFocus) {
                    autoreloadTimer.stop();
                    loader.stopLoading();
                }
            }
        }
    }

    /**
     * Enabling autoreload cancels any manual load in flight before handing control to the timer;
     * disabling it stops the timer and cancels the current request at once.
     */
    public void setAutoreload(boolean autoreload) {
        if (this.autoreload != autoreload) {
            this.autoreload = autoreload;
            if (this.autoreload) {
                loader.stopLoading(); // so any possible activity stops now
                if (this.shouldStartAutoreloading()) {
                    autoreloadTimer.start();
                }
            } else {
                autoreloadTimer.stop();
                loader.stopLoading(); // so we stop any pending request right away
            }
        }
    }

    public void setAutoreloadIntervalSeconds(int autoreloadIntervalSeconds) {
        this.autoreloadIntervalSeconds = this.validateAutoreloadIntervalSeconds(autoreloadIntervalSeconds);
        // The timer always gets the clamped value in milliseconds; with autoreload off it is
        // stored and used once autoreload starts the timer.
        autoreloadTimer.setMillisToWait(this.autoreloadIntervalSeconds * 1000);
    }

    @Override
    public void setDebug(boolean value) {
        // The loader gets the new value right away; validateAdSize reads the field on the next
        // layout pass or creative swap.
        this.debug = value;
        loader.setDebug(this.debug);
    }

    void setHDSetting(AdCreativeViewContentBuilder.HDSetting hdSetting) {
        loader.setHDSetting(hdSetting);
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMraid(boolean mraid) {
        this.mraid = mraid;
    }

    public void setReloadAnimation(ReloadAnimation reloadAnimation) {
        // Read when the next creative is set; null means the swap happens with no animation.
        this.reloadAnimation = reloadAnimation;
    }

    @Override
    public void setVisibility(int visibility) {
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, String.format(Locale.US, "Changed visibility. visibility: %d.", visibility));
        }

        // The base visibility is updated first, so shouldStartAutoreloading and isShown see the
        // new value.
        super.setVisibility(visibility);

        if (autoreload) {
            if (this.shouldStartAutoreloading()) {
                autoreloadTimer.start();
            } else {
                // isShown is true only when this view and every ancestor are visible and the view
                // is attached to a window, so hiding a parent also stops reloading.
                if (!this.isShown()) {
                    autoreloadTimer.stop();
                    loader.stopLoading();
                }
            }
        }
    }

    @Override
    public void stopLoading() {
        // Like loadAd, manual control is refused while autoreload is on.
        if (!autoreload) {
            loader.stopLoading();
        } else {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Can't manually stop loading when autoreload is enabled.");
            }
        }
    }

    /**
     * Constants defining available reload animations
     */
    public enum ReloadAnimation {
        /**
         * Each constant carries the string that the reloadAnimation XML attribute must match
         * exactly.
         */
        CROSSFADE("crossfade"),
        SLIDE_FROM_LEFT_TO_RIGHT("slide_from_left_to_right"),
        SLIDE_FROM_TOP_TO_BOTTOM("slide_from_top_to_bottom");

        private String name;

        private ReloadAnimation(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }
}
