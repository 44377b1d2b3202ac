package tv.daldatro.mobile.b.managers;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import tv.daldatro.mobile.b.DaldatroActivity;
import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Listener for an AdMob banner. A failed load destroys the view and loads the "admob" result into
 * its container.
 */
class MovieListAdapter$8 extends AdListener {
    final MovieListAdapter adapter;
    final AdView adView;

    MovieListAdapter$8(MovieListAdapter adapter, AdView adView) {
        this.adapter = adapter;
        this.adView = adView;
    }
    
    private final void giveBannerAd(final AdView adView) {
        // Looked up before destroy so the replacement keeps a target.
        final LinearLayout adsContainer = adapter.getAdsContainer(adView);
        adView.destroy();
        adapter.activity.runOnUiThread(new MovieListAdapter$8$1(this, adsContainer));
    }
    
    
    @Override
    public void onAdClosed() {
    }
    
    @Override
    public void onAdFailedToLoad(final int n) {
        this.giveBannerAd(adView);
    }
    
    @Override
    public void onAdLeftApplication() {
        // Leaving the app is tracked as a click, tagged with the ad unit id.
        DaldatroActivity.trackEvent("banner", "click", "admob/" + FullScreenActivity.MY_AD_UNIT_ID, 0L);
    }
    
    @Override
    public void onAdLoaded() {
        // The fixed flag is refreshed only when an ad actually loads.
        adapter.isBannerFixed = Instance.getAdserver().isFixed("admob");
    }
    
    @Override
    public void onAdOpened() {
    }
}
