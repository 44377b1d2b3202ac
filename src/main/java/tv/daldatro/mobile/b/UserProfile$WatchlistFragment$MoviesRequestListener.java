/*
 * Receives the result of the watchlist movies request and writes it into the owning fragment's
 * package-visible fields and views. On failure it clears the stored movies, hides the grid and
 * shows the empty-state text. On success it stores the movies, builds a fresh grid adapter from
 * them and wires the show-all link. The fragment's views must already exist, because both
 * callbacks touch them directly.
 */
package tv.daldatro.mobile.b;

import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.managers.MovieGridReclycerAdapter;
import tv.daldatro.mobile.b.rest.models.resources.Movies;

public final class UserProfile$WatchlistFragment$MoviesRequestListener implements RequestListener<Movies> {

    final UserProfile$WatchlistFragment fragment;

    public UserProfile$WatchlistFragment$MoviesRequestListener(UserProfile$WatchlistFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onRequestFailure(SpiceException spiceException) {

        fragment.movies = null;
        fragment.progress.hide();
        fragment.textNoMovies.setVisibility(View.VISIBLE);
        fragment.moviesGridRecyclerView.setVisibility(View.GONE);
    }

    @Override public void onRequestSuccess(Movies movies) {

        fragment.moviesGridRecyclerView.setAdapter(null);
        fragment.progress.hide();
        fragment.movies                     = movies;
        fragment.mAdapter                   = new MovieGridReclycerAdapter(fragment.movies, fragment.getActivity());
        fragment.moviesGridRecyclerView.setAdapter(fragment.mAdapter);
        // The show-all handler is attached even for an empty result, but the link only becomes
        // visible when there are items.
        fragment.textShowAll.setOnClickListener(new ShowAllClickListener(this));
        // With zero items only the empty-state text is revealed; the grid and show-all link keep
        // whatever visibility they had, so after an earlier failure the grid stays hidden.
        if (fragment.movies.getItems().size() > 0) {
            fragment.textShowAll.setVisibility(View.VISIBLE);
            fragment.textNoMovies.setVisibility(View.GONE);
            fragment.moviesGridRecyclerView.setVisibility(View.VISIBLE);}
        else {
            fragment.textNoMovies.setVisibility(View.VISIBLE);
        }

    }
}
