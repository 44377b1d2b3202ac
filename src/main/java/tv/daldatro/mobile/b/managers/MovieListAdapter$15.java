package tv.daldatro.mobile.b.managers;

import android.widget.LinearLayout;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;

/**
 * Runnable that loads the "inmobi" result into a layout passed in directly rather than looked up.
 */
class MovieListAdapter$15 implements Runnable {
    final MovieListAdapter adapter;
    final LinearLayout layout;

    MovieListAdapter$15(MovieListAdapter adapter, LinearLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }
    
    @Override
    public void run() {
        adapter.loadBanner(Instance.getAdserver().getNext("inmobi", FullScreenActivity.INMOBI_SITE_ID, adapter.activity), layout);
    }
}
