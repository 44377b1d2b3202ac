package tv.daldatro.mobile.b.managers;

import android.view.View;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Runnable that loads the "inmobi" result for INMOBI_SITE_ID into the view it was given.
 */
class MovieListAdapter$5 implements Runnable {
    final MovieListAdapter adapter;
    final View view;

    MovieListAdapter$5(MovieListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    private final void giveBannerAd(final View view) {
        this.adapter.loadBanner(Instance.getAdserver().getNext("inmobi", FullScreenActivity.INMOBI_SITE_ID, this.adapter.activity), view);
    }
    
    
    @Override
    public void run() {
        giveBannerAd(view);
    }
}
