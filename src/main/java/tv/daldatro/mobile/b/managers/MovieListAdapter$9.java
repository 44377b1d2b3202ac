package tv.daldatro.mobile.b.managers;

import android.view.View;

import tv.daldatro.mobile.b.Instance;

/**
 * Runnable that loads the "webads" result straight into the given view. For this key getNext takes
 * no id.
 */
class MovieListAdapter$9 implements Runnable {
    final MovieListAdapter adapter;
    final View view;

    MovieListAdapter$9(MovieListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    private final void giveBannerAd(final View view) {
        this.adapter.loadBanner(Instance.getAdserver().getNext("webads", this.adapter.activity), view);
    }
    
    
    @Override
    public void run() {
        giveBannerAd(view);
    }
}
