/*
 * Handles taps on the empty-watchlist text by asking the host UserProfile activity to launch
 * trailers with the argument 2.
 */
package tv.daldatro.mobile.b;

import android.view.View;

class WatchlistNoMoviesClickListener implements View.OnClickListener {

    final UserProfile$WatchlistFragment fragment;

    WatchlistNoMoviesClickListener(UserProfile$WatchlistFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onClick(View v) {

        ((UserProfile)fragment.getActivity()).lauchTrailers(2);
    }
}
