package tv.daldatro.mobile.b.managers;

import android.widget.LinearLayout;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Posted to the UI thread after the failed AdMob view is destroyed, loading the "admob" result
 * into the saved container.
 */
class MovieListAdapter$8$1 implements Runnable {
    
    @Override public void run() {
        outer.adapter.loadBanner(Instance.getAdserver().getNext("admob", FullScreenActivity.MY_AD_UNIT_ID, outer.adapter.activity), adsContainer);
    }
    
    final MovieListAdapter$8 outer;
    final LinearLayout adsContainer;

    MovieListAdapter$8$1(MovieListAdapter$8 outer, LinearLayout adsContainer) {
        this.outer = outer;
        this.adsContainer = adsContainer;
    }
}
