package tv.daldatro.mobile.b.managers;

import com.MASTAdView.MASTAdView;

import tv.daldatro.mobile.b.Instance;

/**
 * Runnable that loads the "webads" result into the container holding the MAST view, not into the
 * view itself.
 */
class MovieListAdapter$14 implements Runnable {
    final MovieListAdapter adapter;
    final MASTAdView view;

    MovieListAdapter$14(MovieListAdapter adapter, MASTAdView view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    private final void giveBannerAd(final MASTAdView mastAdView) {
        this.adapter.loadBanner(Instance.getAdserver().getNext("webads", this.adapter.activity), this.adapter.getAdsContainer(mastAdView));
    }
    
    
    @Override
    public void run() {
        giveBannerAd(view);
    }
}
