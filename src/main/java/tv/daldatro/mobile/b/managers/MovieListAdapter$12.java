package tv.daldatro.mobile.b.managers;

import android.view.View;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Runnable that loads into the given view whatever getNext returns for the "madvertise" key and
 * site token.
 */
class MovieListAdapter$12 implements Runnable {
    final MovieListAdapter adapter;
    final View view;

    MovieListAdapter$12(MovieListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    private final void giveBannerAd(final View view) {
        this.adapter.loadBanner(Instance.getAdserver().getNext("madvertise", FullScreenActivity.MADVERTISE_SITE_TOKEN, this.adapter.activity), view);
    }
    
    
    @Override
    public void run() {
        giveBannerAd(view);
    }
}
