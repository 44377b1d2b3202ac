package tv.daldatro.mobile.b.managers;

import android.view.View;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Runnable that loads the "admob" result for MY_AD_UNIT_ID into the given view.
 */
class MovieListAdapter$7 implements Runnable {
    final MovieListAdapter adapter;
    final View view;

    MovieListAdapter$7(MovieListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    private final void giveBannerAd(final View view) {
        this.adapter.loadBanner(Instance.getAdserver().getNext("admob", FullScreenActivity.MY_AD_UNIT_ID, this.adapter.activity), view);
    }
    
    @Override
    public void run() {
        giveBannerAd(view);
    }
}
