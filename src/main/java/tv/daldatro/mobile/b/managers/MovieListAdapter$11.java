package tv.daldatro.mobile.b.managers;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import tv.daldatro.mobile.b.DaldatroActivity;
import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Listener for a DFP banner. A failed load destroys the view and loads the "dfp" result into its
 * container.
 */
class MovieListAdapter$11 extends AdListener {
    final MovieListAdapter adapter;
    final PublisherAdView adViewDFP;

    MovieListAdapter$11(MovieListAdapter adapter, PublisherAdView adViewDFP) {
        this.adapter = adapter;
        this.adViewDFP = adViewDFP;
    }
    
    private final void giveBannerAd(final PublisherAdView publisherAdViewDFP) {
        // The container is looked up before destroy so the replacement keeps a target.
        final LinearLayout adsContainer = adapter.getAdsContainer(publisherAdViewDFP);
        publisherAdViewDFP.destroy();
        adapter.activity.runOnUiThread(new MovieListAdapter$11$1(this, adsContainer));
    }
    
    
    @Override
    public void onAdClosed() {
    }
    
    @Override
    public void onAdFailedToLoad(final int n) {
        this.giveBannerAd(this.adViewDFP);
    }
    
    @Override
    public void onAdLeftApplication() {
        // Leaving the app is tracked as a click, tagged with the DFP zone.
        DaldatroActivity.trackEvent("banner", "click", "dfp/" + FullScreenActivity.DFP_AD_ZONE, 0L);
    }
    
    @Override
    public void onAdLoaded() {
        // The fixed flag is refreshed only when an ad actually loads.
        this.adapter.isBannerFixed = Instance.getAdserver().isFixed("dfp");
    }
    
    @Override
    public void onAdOpened() {
    }
}
