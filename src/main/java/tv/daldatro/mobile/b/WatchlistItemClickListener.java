/*
 * Opens the Movie screen for a tapped watchlist item and passes that item's id as the "id" extra.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

import tv.daldatro.mobile.b.managers.RecyclerItemClickListener.OnItemClickListener;

class WatchlistItemClickListener implements OnItemClickListener {

    final UserProfile$WatchlistFragment fragment;

    WatchlistItemClickListener(UserProfile$WatchlistFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onItemClick(View view, int position) {
        Intent i = new Intent(fragment.getActivity(), Movie.class);
        // The position indexes fragment.movies, the same list the adapter was built from in the
        // success callback.
        i.putExtra("id", fragment.movies.getItems().get(position).getId());
        fragment.startActivity(i);
    }
}
