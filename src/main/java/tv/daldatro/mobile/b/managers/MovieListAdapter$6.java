package tv.daldatro.mobile.b.managers;

import android.view.View;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Runnable that loads the "inmobi" result for INMOBI_SITE_ID into the captured view.
 */
class MovieListAdapter$6 implements Runnable {
    final MovieListAdapter adapter;
    final View view;

    MovieListAdapter$6(MovieListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    private final void giveBannerAd(final View view) {
        this.adapter.loadBanner(Instance.getAdserver().getNext("inmobi", FullScreenActivity.INMOBI_SITE_ID, adapter.activity), view);
    }
    
    
    @Override
    public void run() {
        giveBannerAd(view);
    }
}
