package tv.daldatro.mobile.b.managers;

import android.widget.LinearLayout;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Runs on the UI thread after the failed view is destroyed, loading the "dfp" result into the
 * container saved beforehand.
 */
class MovieListAdapter$11$1 implements Runnable {
    final MovieListAdapter$11 outer;
    final LinearLayout adsContainer;

    MovieListAdapter$11$1(MovieListAdapter$11 outer, LinearLayout adsContainer) {
        this.outer = outer;
        this.adsContainer = adsContainer;
    }
    
    @Override
    public void run() {
        outer.adapter.loadBanner(Instance.getAdserver().getNext("dfp", String.valueOf(FullScreenActivity.DFP_AD_ZONE) + "|" + FullScreenActivity.DFP_INTERSTITIAL_ZONE, outer.adapter.activity), adsContainer);
    }
}
