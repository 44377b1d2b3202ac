/*
 * Drives banners and interstitials end to end against the server. Each test builds an ad on the
 * host activity and records listener calls with Events. It then checks the requests the server
 * saw, the HTML the creative loaded and the view tree. The other test classes reuse creativeOf and
 * pageOf.
 */
package com.alviro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class AdViewTest extends AdServerTest {

    /**
     * Returns the first child that is an AdCreativeView, or null while the ad shows none.
     */
    static AdCreativeView creativeOf(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof AdCreativeView) {
                return (AdCreativeView) parent.getChildAt(i);
            }
        }
        return null;
    }

    static ShadowWebView.LoadDataWithBaseURL pageOf(AdCreativeView creative) {
        // The creative's web view is expected as its first child; the result is the last data
        // given to it, together with its base URL.
        return shadowOf((WebView) creative.getChildAt(0)).getLastLoadDataWithBaseURL();
    }

    @Test
    public void bannerLoadsOnItsTimerAndSwapsAds() throws Exception {
        AdView adView = new AdView(activity, "banner-site", AdSize.MMA);
        Events events = new Events();
        adView.setListener(events);
        adView.setAutoreload(true);
        activity.setContentView(adView);
        // There is no loadAd here: the test gives the window focus, as a real screen would, and
        // then only waits for the first load.
        host.windowFocusChanged(true);

        await(() -> events.names.contains("load"));
        // The site id ends up in the request path, and size MMA is sent as banner_type "mma", with
        // JSON format and MRAID asked for.
        assertEquals("/site/banner-site", server.hits.get(0));
        assertEquals("mma", server.posts.get(0).get("banner_type"));
        assertEquals("json", server.posts.get(0).get("format"));
        assertEquals("true", server.posts.get(0).get("mraid"));
        AdCreativeView first = creativeOf(adView);
        ShadowWebView.LoadDataWithBaseURL page = pageOf(first);
        // The page's base URL is the server, and the image, click and tracking addresses in the
        // HTML are absolute under it.
        assertEquals(server.url(), page.baseUrl);
        assertTrue(page.data.contains("<img id=\"ad\" src=\"" + server.url() + "files/image.png\""));
        assertTrue(page.data.contains("mraid.open('" + server.url() + "click/banner')"));
        assertTrue(page.data.contains("src=\"" + server.url() + "track/banner\""));

        // the next ad comes after the autoreload interval (45 s by default) and fades in over the first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        await(() -> events.names.size() == 2);
        assertEquals(Arrays.asList("load", "load"), events.names);
        // Two more seconds let the fade finish; after that the old creative is detached and the
        // new one is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AdCreativeView second = creativeOf(adView);
        assertNotSame(first, second);
        assertNull(first.getParent());
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    public void interstitialShowsInTheAdActivity() throws Exception {
        InterstitialAd interstitial = new InterstitialAd(activity, "interstitial-site");
        Events events = new Events();
        interstitial.setListener(events);
        interstitial.loadAd();
        await(interstitial::isReady);
        // An interstitial asks for "rich_media" rather than a banner size.
        assertEquals("rich_media", server.posts.get(0).get("banner_type"));

        assertTrue(interstitial.show());
        // Showing starts the ad activity with command 0; its content view holds the layout that
        // wraps the creative.
        ActivityController<AdActivity> adActivity = startAdActivity(0);
        ViewGroup layout = (ViewGroup) ((ViewGroup) adActivity.get().findViewById(android.R.id.content)).getChildAt(0);
        AdCreativeView creative = creativeOf(layout);
        assertTrue(pageOf(creative).data.contains("Interstitial ad</div>"));
        assertTrue(pageOf(creative).data.contains("src=\"" + server.url() + "track/interstitial\""));
        assertEquals(View.VISIBLE, creative.closeButton.getVisibility());
        MraidBridge bridge = (MraidBridge) shadowOf((WebView) creative.getChildAt(0)).getJavascriptInterface("mraidBridge");
        assertEquals("interstitial", bridge.getPlacementType());

        // the close button asks the bridge to close, through JavaScript
        bridge.onAdCreativeViewLoaded();
        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adActivity.get().isFinishing());
        // The activity is taken through its end by hand before dismiss is awaited; afterwards the
        // ad is no longer ready.
        adActivity.pause().stop().destroy();
        await(() -> events.names.contains("dismiss"));
        assertEquals(Arrays.asList("load", "present", "dismiss"), events.names);
        assertFalse(interstitial.isReady());
    }

    @Test
    public void noAdFailsTheLoad() throws Exception {
        AdView adView = new AdView(activity, "banner-site", AdSize.LEADERBOARD);
        Events events = new Events();
        adView.setListener(events);
        adView.loadAd();
        // Waits for any listener call, then requires exactly one call, the failure.
        await(() -> !events.names.isEmpty());
        assertEquals(Arrays.asList("fail"), events.names);
    }
}
