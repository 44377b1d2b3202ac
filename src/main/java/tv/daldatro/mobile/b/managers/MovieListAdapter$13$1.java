package tv.daldatro.mobile.b.managers;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Posted to the UI thread by the listener. It reuses the listener's view as the banner container.
 */
class MovieListAdapter$13$1 implements Runnable {
    final MovieListAdapter$13 outer;

    MovieListAdapter$13$1(MovieListAdapter$13 outer) {
        this.outer = outer;
    }
    
    @Override
    public void run() {
        outer.adapter.loadBanner(Instance.getAdserver().getNext("madvertise", FullScreenActivity.MADVERTISE_SITE_TOKEN, outer.adapter.activity), outer.view);
    }
}
