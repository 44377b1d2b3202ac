package tv.daldatro.mobile.b.managers;

import android.os.Handler;
import android.os.Message;

import com.smartadserver.android.library.SASBannerView;

/**
 * Handler bound to the looper of the thread that constructs $3.
 */
class MovieListAdapter$3$2 extends Handler {
    final MovieListAdapter$3 outer;

    MovieListAdapter$3$2(MovieListAdapter$3 outer) {
        this.outer = outer;
    }

    /**
     * Every message, whatever its value, resets the view tagged "smartADS" before queuing the
     * replacement.
     */
    @Override
    public void handleMessage(final Message message) {
        ((SASBannerView) outer.view.findViewWithTag("smartADS")).reset();
        outer.adapter.activity.runOnUiThread(new MovieListAdapter$3$2$1(this));
    }
}
