package tv.daldatro.mobile.b.managers;

import android.view.View;

import com.alviro.sdk.Ad;
import com.alviro.sdk.AdListener;

import tv.daldatro.mobile.b.DaldatroActivity;

/**
 * Listener for the "madvertise" banner. A failed load swaps in the next banner on the same view.
 */
class MovieListAdapter$13 implements AdListener {
    final MovieListAdapter adapter;
    final View view;

    MovieListAdapter$13(MovieListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    private final void giveBannerAd() {
        this.adapter.activity.runOnUiThread(new MovieListAdapter$13$1(this));
    }
    
    
    @Override
    public void onAdClick(final Ad ad) {
        // Clicks are tracked here with a value of 0.
        DaldatroActivity.trackEvent("banner", "click", "madvertise", 0L);
    }
    
    @Override
    public void onAdDismissScreen(final Ad ad) {
    }
    
    @Override
    public void onAdFailedToLoad(final Ad ad) {
        // The failed ad is stopped before the replacement is queued on the UI thread.
        ad.stopLoading();
        this.giveBannerAd();
    }
    
    @Override
    public void onAdLeaveApplication(final Ad ad) {
    }
    
    @Override
    public void onAdLoad(final Ad ad) {
    }
    
    @Override
    public void onAdPresentScreen(final Ad ad) {
    }
}
