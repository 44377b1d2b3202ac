package com.alviro.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fills and turns a {@link android.view.View} to a fully functional native ad view.
 */
public class NativeAdViewFiller {

    /**
     * Implement this interface to fill NativeAd assets supplied by custom views.
     */
    public interface AssetViewFiller {
        public void fillViewWithNativeAdAssetData(View view, NativeAd nativeAd, String assetName);
    }

    public interface AssetViewFinder {
        public View findViewForAsset(String assetName, View ad);
    }

    /**
     * One ClickHandler is created per asset view on every fill, and each owns its own
     * AdActivityPresenter. Ad screen events are turned into NativeAdListener calls for this ad.
     */
    class ClickHandler implements View.OnClickListener, AdActivityPresenter.Listener {

        private String clickThroughUrl;
        private NativeAd nativeAd;
        private NativeAdListener listener;
        private AdActivityPresenter adActivityPresenter;

        public ClickHandler(Context context, String clickThroughUrl, NativeAd nativeAd, NativeAdListener listener) {
            this.clickThroughUrl = clickThroughUrl;
            this.nativeAd = nativeAd;
            this.listener = listener;
            this.adActivityPresenter = new AdActivityPresenter(context);
            adActivityPresenter.setListener(this);
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString(AdActivityOpenUrl.INTENT_EXTRA_URL, clickThroughUrl);
            adActivityPresenter.show(1, bundle, AdCreativeView.Listener.Reason.OPEN_URL);
        }

        @Override
        public void onCustomNotification(AdActivityPresenter presenter, String notification, String data) {

        }

        @Override
        public void onDismissScreen(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason) {
            if (listener != null) listener.onAdDismissScreen(nativeAd);
        }

        @Override
        public void onLeaveApplication(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason) {
            // Leaving the application is also what reports the click. A click that opens a screen
            // inside the app is not reported as a click.
            if (listener != null) {
                listener.onAdLeaveApplication(nativeAd);
                listener.onAdClick(nativeAd);
            }
        }

        @Override
        public void onPresentScreen(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason) {
            if (listener != null) listener.onAdPresentScreen(nativeAd);
        }

        @Override
        public void onRefreshScreen(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason) {

        }
    }

    /**
     * Reports one impression the first time the filled view is about to draw.
     */
    class ImpressionHandler implements ViewTreeObserver.OnPreDrawListener {
        private View view;
        NativeAd nativeAd;
        NativeAdListener nativeAdListener;
        private Handler handler;

        public ImpressionHandler(View view, NativeAd nativeAd, NativeAdListener nativeAdListener) {
            this.view = view;
            this.nativeAd = nativeAd;
            this.nativeAdListener = nativeAdListener;
            this.handler = new Handler();
        }

        @Override
        public boolean onPreDraw() {

            // Reporting is posted rather than run inline, so listener code runs after the current
            // pre-draw pass. The Handler uses the looper of the thread that built it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    nativeAd.reportImpression();

                    if (nativeAdListener != null) {
                        nativeAdListener.onAdImpression(nativeAd);
                    }
                }
            });

            // Removing itself ensures only one impression is reported per fill.
            view.getViewTreeObserver().removeOnPreDrawListener(this);

            // True lets this frame draw.
            return true;
        }

    }

    /**
     * Asset views are found by a tag equal to the asset name.
     */
    private AssetViewFinder defaultAssetViewFinder = new AssetViewFinder() {
        @Override
        public View findViewForAsset(String assetName, View ad) {
            return ad.findViewWithTag(assetName);
        }
    };

    /**
     * Never null: setAssetViewFinder falls back to the default.
     */
    private AssetViewFinder assetViewFinder = defaultAssetViewFinder;

    /**
     * Asset view fillers by view type.
     */
    private Map<Class<? extends View>, AssetViewFiller> assetViewsFillers = new HashMap<>();

    private Set<String> assetsWithIgnoredClicks;

    public NativeAdViewFiller() {
        initializeDefaultAssetViewFillers();
        assetsWithIgnoredClicks = new HashSet<>();
    }

    private void attachClickHandlerToAssetView(View assetView, NativeAd nativeAd, NativeAdListener listener, String assetName) {
        boolean clicksAreIgnoredForAsset = assetsWithIgnoredClicks.contains(assetName);
        if (clicksAreIgnoredForAsset) {
            // Clears any handler left from an earlier fill, so an asset newly marked as ignored
            // stops opening the click-through URL.
            assetView.setOnClickListener(null);
        } else {
            Context context = assetView.getContext();
            String clickThroughUrl = nativeAd.getClickThroughUrl(assetName);
            assetView.setOnClickListener(new ClickHandler(context, clickThroughUrl, nativeAd, listener));
        }
    }

    /**
     * Each fill adds a new handler, so each filled ad reports its own single impression.
     */
    private void attachImpressionHandlerToNativeAdView(View view, NativeAd nativeAd, NativeAdListener listener) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(new ImpressionHandler(view, nativeAd, listener));
    }

    private void fillAssetViewWithAssetData(View assetView, NativeAd nativeAd, String assetName) {
        // Fillers are looked up by exact class, not by inheritance. Button, a TextView subclass,
        // therefore needs its own entry, and any other subclass gets no filler unless one is
        // registered for it.
        Class<? extends View> assetViewClazz = assetView.getClass();

        if (assetViewsFillers.containsKey(assetViewClazz)) {
            assetViewsFillers.get(assetViewClazz).fillViewWithNativeAdAssetData(assetView, nativeAd, assetName);
        } else {
            // An unsupported view type is logged and left unfilled; the click handler is still
            // attached.
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Couldn't find a " + AssetViewFiller.class.getSimpleName() + " for view of type " + assetView.getClass().getSimpleName() + ".");
            }
        }
    }

    private void initializeDefaultAssetViewFillers() {
        setAssetViewFiller(TextView.class, new AssetViewFiller() {
            @Override
            public void fillViewWithNativeAdAssetData(View view, NativeAd nativeAd, String assetName) {
                TextView textView = (TextView) view;
                textView.setText(nativeAd.getString(assetName));
            }
        });

        setAssetViewFiller(ImageView.class, new AssetViewFiller() {
            @Override
            public void fillViewWithNativeAdAssetData(View view, NativeAd nativeAd, String assetName) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(nativeAd.getPreloadedImage(assetName));
            }
        });

        setAssetViewFiller(Button.class, new AssetViewFiller() {
            @Override
            public void fillViewWithNativeAdAssetData(View view, NativeAd nativeAd, String assetName) {
                Button button = (Button) view;
                button.setText(nativeAd.getString(assetName));
            }
        });
    }

    /**
     * This is the core method of the filler. It traverses the schema object, and fills corresponding view assets with the ad.
     * By default it looks for views via their tags.
     * It also attaches an impression handler to the view and click handlers to the asset views whose clicks aren't ignored.
     *
     * @param view    A fully inflated native ad template.
     * @param nativeAd A nativeAd object containing an ad to place in the native ad view.
     * @param nativeAdEventListener Receives the impression and click through events of the ad.
     */
    public View fillWithNativeAdData(View view, NativeAd nativeAd, NativeAdListener nativeAdEventListener) {
        // The impression handler is attached before the assets are filled, so it is registered
        // before the next draw.
        attachImpressionHandlerToNativeAdView(view, nativeAd, nativeAdEventListener);

        for (NativeAdAssetDescriptor descriptor : nativeAd.getSchema()) {
            String assetName = descriptor.getName();
            // Target URL assets have no view of their own, so they are skipped.
            if (!descriptor.getAssetType().equals(NativeAdAssetDescriptor.AssetType.TARGET_URL)) {
                View assetView = assetViewFinder.findViewForAsset(assetName, view);
                // A template without a view for some asset is logged but still shows the other
                // assets.
                if (assetView != null) {
                    fillAssetViewWithAssetData(assetView, nativeAd, assetName);
                    attachClickHandlerToAssetView(assetView, nativeAd, nativeAdEventListener, assetName);
                } else if (Logger.isLoggable(Log.ERROR))
                    Logger.e(this, "Couldn't find asset view for asset named '" + assetName + "'.");
            }
        }

        return view;
    }

    /**
     * @param viewClazz must not be null
     * @return the {@link AssetViewFiller} associated with the given type. <code>null</code> if there isn't one.
     */
    public AssetViewFiller getAssetViewFiller(Class<? extends View> viewClazz) {
        return assetViewsFillers.get(viewClazz);
    }

    public AssetViewFinder getAssetViewFinder() {
        return assetViewFinder;
    }

    /**
     * Returns true if the {@link View} associated with the given assetName is supposed to ignore any clicks.
     *
     * @param assetName must not be null
     * @return true if the {@link View} associated with the given assetName is supposed to ignore any clicks.
     */
    public boolean getIgnoreAssetViewClicks(String assetName) {
        return assetsWithIgnoredClicks.contains(assetName);
    }

    /**
     * Sets the {@link AssetViewFiller} for the given view type. Overrides default or previously set view asset filler.
     *
     * @param assetViewType must not be null and should be a subclass of {@link View}
     * @param assetViewFiller    the filler to use, or null to remove the filler for the given type
     */
    public void setAssetViewFiller(Class<? extends View> assetViewType, AssetViewFiller assetViewFiller) {
        // Null removes the filler, including the defaults, so views of that type are only logged
        // from then on.
        if (assetViewFiller == null) {
            assetViewsFillers.remove(assetViewType);
        } else {
            assetViewsFillers.put(assetViewType, assetViewFiller);
        }
    }

    public void setAssetViewFinder(AssetViewFinder assetViewFinder) {
        // Null restores the tag-based default rather than leaving the finder unset.
        if (assetViewFinder == null) {
            this.assetViewFinder = defaultAssetViewFinder;
        } else {
            this.assetViewFinder = assetViewFinder;
        }
    }

    /**
     * Sets whether clicks on views associated with the given asset should be ignored by this view filler.
     * The setting is applied the next time the view is filled with an ad.
     * Changes done with this method do not affect any previously added click handlers.
     * <p/>
     * Useful when an asset view has UI based click events that must be handled separately. eg. slider.
     *
     * @param assetName must not be null
     * @param ignore    true if clicks should be ignored
     */
    public void setIgnoreAssetViewClicks(String assetName, boolean ignore) {
        if (ignore) {
            // Set semantics: adding the same name twice has no further effect.
            assetsWithIgnoredClicks.add(assetName);
        } else {
            assetsWithIgnoredClicks.remove(assetName);
        }
    }
}
