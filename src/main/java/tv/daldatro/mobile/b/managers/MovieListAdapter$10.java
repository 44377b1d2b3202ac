package tv.daldatro.mobile.b.managers;

import android.view.View;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Runnable that calls loadBanner on the given view with whatever getNext returns for the "dfp"
 * key.
 */
class MovieListAdapter$10 implements Runnable {
    final MovieListAdapter adapter;
    final View view;

    MovieListAdapter$10(MovieListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    /**
     * The two zone values are joined with "|" into one id argument.
     */
    private final void giveBannerAd(final View view) {
        this.adapter.loadBanner(Instance.getAdserver().getNext("dfp", String.valueOf(FullScreenActivity.DFP_AD_ZONE) + "|" + FullScreenActivity.DFP_INTERSTITIAL_ZONE, this.adapter.activity), view);
    }
    
    
    @Override
    public void run() {
        giveBannerAd(view);
    }
}
