/*
 * Native ads arrive as data, not pages: a provider or view asks the server, fetches the ad's
 * images and only then reports the ad. Loads records provider results. The view test maps asset
 * names to views of a stock Android layout and follows impression and click tracking through the
 * server's hits. The video interstitial test reaches its player and image by child position in the
 * ad activity.
 */
package com.alviro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class NativeAdTest extends AdServerTest {

    static class Loads implements NativeAdLoadListener {
        final List<NativeAd> ads = new ArrayList<NativeAd>();
        /**
         * Counts onAdFailedToLoad calls, while ads keeps every loaded ad in order.
         */
        int failures;

        public void onAdFailedToLoad() { failures++; }
        public void onAdLoad(NativeAd nativeAd) { ads.add(nativeAd); }
    }

    @Test
    public void providerLoadsTheAdAndItsImages() throws Exception {
        NativeAdProvider provider = new NativeAdProvider(activity, "native-site", "app");
        Loads loads = new Loads();
        provider.setListener(loads);
        provider.loadAd();
        // isLoading is already true when loadAd returns, before any answer arrives.
        assertTrue(provider.isLoading());
        await(() -> loads.ads.size() == 1);

        assertEquals("native-app", server.posts.get(0).get("banner_type"));
        // The third constructor argument shows up in banner_type as "native-app", and a native
        // request sends no mraid field.
        assertNull(server.posts.get(0).get("mraid"));
        NativeAd ad = provider.getCurrentAd();
        assertEquals("Stand-in native ad", ad.getString("title"));
        assertEquals(0, ad.getInt("rating"));
        // The icon is already decoded when onAdLoad fires, and the server saw the image fetched.
        assertNotNull(ad.getPreloadedImage("icon"));
        assertEquals(server.url() + "click/native", ad.getClickThroughUrl("title"));
        assertTrue(server.hits.contains("/files/image.png"));
    }

    @Test
    public void viewFillsItsTemplateAndReportsImpressionAndClick() throws Exception {
        NativeAdView nativeAdView = new NativeAdView(activity, "native-site", "app", android.R.layout.activity_list_item);
        nativeAdView.getViewFiller().setAssetViewFinder(new NativeAdViewFiller.AssetViewFinder() {
            public View findViewForAsset(String assetName, View ad) {
                // Only icon and title get views; any other asset maps to null and is not placed.
                return assetName.equals("icon") ? ad.findViewById(android.R.id.icon)
                        : assetName.equals("title") ? ad.findViewById(android.R.id.text1) : null;
            }
        });
        final List<String> events = new ArrayList<String>();
        nativeAdView.setListener(new NativeAdView.Listener() {
            public void onAdLoad(NativeAdView view) { events.add("load"); }
            public void onAdFailedToLoad(NativeAdView view) { events.add("fail"); }
            public void onAdImpression(NativeAdView view) { events.add("impression"); }
            public void onAdClick(NativeAdView view) { events.add("click"); }
            public void onAdDismissScreen(NativeAdView view) { events.add("dismiss"); }
            public void onAdLeaveApplication(NativeAdView view) { events.add("leave"); }
            public void onAdPresentScreen(NativeAdView view) { events.add("present"); }
        });
        activity.setContentView(nativeAdView);
        nativeAdView.loadAd();
        await(() -> events.contains("load"));

        TextView title = (TextView) nativeAdView.findViewById(android.R.id.text1);
        assertEquals("Stand-in native ad", title.getText().toString());
        assertNotNull(((ImageView) nativeAdView.findViewById(android.R.id.icon)).getDrawable());
        // A pre-draw pass counts as the ad being shown: the tracking URL is hit, then the
        // impression is reported.
        nativeAdView.getViewTreeObserver().dispatchOnPreDraw();
        awaitHit("/track/native");
        assertTrue(events.contains("impression"));

        // A click on an asset view opens its click-through URL in the ad activity with command 1.
        title.performClick();
        ActivityController<AdActivity> adActivity = startAdActivity(1);
        assertEquals(server.url() + "click/native", shadowOf(adActivity.get()).getNextStartedActivity().getDataString());
        await(() -> events.contains("click"));
    }

    @Test
    public void videoInterstitialPlaysItsVastVideoAboveItsImage() throws Exception {
        NativeVideoInterstitialAd interstitial = new NativeVideoInterstitialAd(activity, "video-site");
        interstitial.loadAd();
        await(interstitial::isReady);
        assertEquals("native-video_int", server.posts.get(0).get("banner_type"));

        assertTrue(interstitial.show());
        ActivityController<AdActivity> adActivity = startAdActivity(4);
        // The ad layout sits two levels under the content view; the player is its first child and
        // the image its second.
        ViewGroup adLayout = (ViewGroup) ((ViewGroup) ((ViewGroup) adActivity.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        VideoAdPlayerView player = (VideoAdPlayerView) adLayout.getChildAt(0);
        assertEquals(server.url() + "files/ad.mp4", player.playlistCurrentItem.getVideoPath());
        awaitHit("/track/video-interstitial");
        ImageView image = (ImageView) adLayout.getChildAt(1);
        // The image arrives after the activity starts, so the test waits for its drawable.
        await(() -> image.getDrawable() != null);

        player.setFullscreenMode(true);
        // Full screen hides the image.
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void adWithoutImagesLoadsAndTheNextLoadAsksAgain() throws Exception {
        NativeAdProvider provider = new NativeAdProvider(activity, "native-site", "text");
        Loads loads = new Loads();
        provider.setListener(loads);
        provider.loadAd();
        await(() -> loads.ads.size() == 1);
        assertEquals("Stand-in text ad", provider.getCurrentAd().getString("title"));
        // With no images to fetch, the load still completes and the provider is idle again.
        assertFalse(provider.isLoading());
        provider.loadAd();
        await(() -> loads.ads.size() == 2);
        // The second loadAd sends a new request rather than reusing the current ad.
        assertEquals(2, server.posts.size());
    }

    @Test
    public void missingImageFailsTheLoad() throws Exception {
        NativeAdProvider provider = new NativeAdProvider(activity, "native-site", "missing_image");
        Loads loads = new Loads();
        provider.setListener(loads);
        provider.loadAd();
        await(() -> loads.failures == 1);
        // One failed image fetch fails the whole ad: a failure is reported and no ad is loaded.
        assertTrue(server.hits.contains("/files/missing.png"));
        assertTrue(loads.ads.isEmpty());
    }
}
