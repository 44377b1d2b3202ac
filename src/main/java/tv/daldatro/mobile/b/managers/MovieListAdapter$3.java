package tv.daldatro.mobile.b.managers;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import tv.daldatro.mobile.b.Instance;

/**
 * Response handler for the smart banner. A failed load goes through SmartAdsHandler rather than
 * loading directly.
 */
class MovieListAdapter$3 implements SASAdView.AdResponseHandler {
	
	final MovieListAdapter adapter;
	final View view;
	Handler SmartAdsHandler;
	
	MovieListAdapter$3(MovieListAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
		this.SmartAdsHandler = new MovieListAdapter$3$2(this);
	}
	
	
	@Override
	public void adLoadingCompleted(final SASAdElement sasAdElement) {
		// On success, records whether "hi-media" is marked fixed.
		this.adapter.isBannerFixed = Instance.getAdserver().isFixed("hi-media");
	}
	
	@Override
	public void adLoadingFailed(final Exception ex) {
		Log.i("Sample", "Banner loading failed: " + ex.getMessage());
		// The empty message is sent from a new thread, and the handler's own looper does the work.
		new MovieListAdapter$3$1(this).start();
	}
}
