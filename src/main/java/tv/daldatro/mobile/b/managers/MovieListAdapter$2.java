package tv.daldatro.mobile.b.managers;

import android.view.View;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Runnable that loads the "hi-media" result into the given view.
 */
class MovieListAdapter$2 implements Runnable {
    final MovieListAdapter adapter;
    final View view;

    MovieListAdapter$2(MovieListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    private final void giveBannerAd(final View view) {
        // The id argument is the site, page and format ids joined with "|", in that order.
        this.adapter.loadBanner(Instance.getAdserver().getNext("hi-media", String.valueOf(FullScreenActivity.SMART_ADS_SITE_ID) + "|" + FullScreenActivity.SMART_ADS_PAGE_ID + "|" + FullScreenActivity.SMART_ADS_FORMAT_ID, this.adapter.activity), view);
    }
    
    
    @Override
    public void run() {
        giveBannerAd(view);
    }
}
