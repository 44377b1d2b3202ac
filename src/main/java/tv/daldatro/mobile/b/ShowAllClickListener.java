/*
 * Opens the UserMovies screen in watchlist mode when tapped, starting it from the fragment held by
 * the request listener that installed this handler.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class ShowAllClickListener implements View.OnClickListener {

    final UserProfile$WatchlistFragment$MoviesRequestListener listener;

    ShowAllClickListener(UserProfile$WatchlistFragment$MoviesRequestListener listener) {
        this.listener = listener;
    }

    @Override public void onClick(View v) {
        Intent i = new Intent(listener.fragment.getActivity(), UserMovies.class);
        i.putExtra("isWhatchlist", true);
        listener.fragment.startActivity(i);
    }
}
