package tv.daldatro.mobile.b.managers;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Runs on the UI thread after the smart banner is reset, loading the "hi-media" replacement into
 * the same view.
 */
class MovieListAdapter$3$2$1 implements Runnable {
    final MovieListAdapter$3$2 handler;

    MovieListAdapter$3$2$1(MovieListAdapter$3$2 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.outer.adapter.loadBanner(Instance.getAdserver().getNext("hi-media", String.valueOf(FullScreenActivity.SMART_ADS_SITE_ID) + "|" + FullScreenActivity.SMART_ADS_PAGE_ID + "|" + FullScreenActivity.SMART_ADS_FORMAT_ID, handler.outer.adapter.activity), handler.outer.view);
    }
}
