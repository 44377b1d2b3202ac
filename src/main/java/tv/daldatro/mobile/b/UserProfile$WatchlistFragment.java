/*
 * Shows a horizontal row of the user's watchlist movies inside the UserProfile screen.
 * onCreateView inflates the layout and wires the click handlers. Each onResume then shows the
 * spinner, clears the adapter and asks the activity's spice manager for watchlist movies with a
 * page size of 12. The request listener fills movies, mAdapter and the views, and the item and
 * empty-state click listeners read those fields back. The view must therefore be created before a
 * request completes.
 */
package tv.daldatro.mobile.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.DurationInMillis;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.MovieGridReclycerAdapter;
import tv.daldatro.mobile.b.managers.RecyclerItemClickListener;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.network.MoviesRequest;

public class UserProfile$WatchlistFragment extends Fragment {

    private TextView gridTitle;

    private LinearLayoutManager mLayoutManager;
    RecyclerView moviesGridRecyclerView;
    TextView textShowAll;
    TextView textNoMovies;
    MovieGridReclycerAdapter mAdapter;
    /**
     * Set by the request listener and null after a failed request; WatchlistItemClickListener
     * reads it to resolve a tapped position.
     */
    Movies movies;
    private View rootView;
    ContentLoadingProgressBar progress;


    /**
     * Inflates without attaching to group because the fragment manager attaches the returned root
     * itself; the found views are cached in fields the listeners use.
     */
    private void initControls(LayoutInflater inflater, ViewGroup group) {
        rootView = inflater.inflate(R.layout.fragment_movies_grid, group, false);
        progress = (ContentLoadingProgressBar)rootView.findViewById(R.id.progress_bar_movies);
        gridTitle = (TextView) rootView.findViewById(R.id.mylist_title);
        textShowAll = (TextView)rootView.findViewById(R.id.mylist_text_show_all);
        textNoMovies = (TextView)rootView.findViewById(R.id.mylist_text_no_movies);
        // The empty-state text starts hidden and is revealed only by the request listener when a
        // result is empty or the request fails.
        textNoMovies.setText(R.string.mylist_text_tage_to_view);
        textNoMovies.setVisibility(View.GONE);
        textNoMovies.setOnClickListener(new WatchlistNoMoviesClickListener(this));
        moviesGridRecyclerView = (RecyclerView)rootView.findViewById(R.id.grid);
    }

    public static Fragment newInstance() {
        return new UserProfile$WatchlistFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        initControls(inflater, group);
        gridTitle.setText(R.string.mylist_title);
        // Use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        moviesGridRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());

        // Horizontal orientation lays the movies out as one scrolling row even though the layout
        // and adapter are named as a grid.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moviesGridRecyclerView.setLayoutManager(mLayoutManager);
        // Taps are routed through RecyclerItemClickListener to WatchlistItemClickListener, which
        // looks the movie up by position.
        moviesGridRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new WatchlistItemClickListener(this))
        );
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        progress.show();
        // Clearing the adapter before each refresh keeps the previous result off screen while the
        // request is running.
        moviesGridRecyclerView.setAdapter(null);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", 12);
        // The cache key and one-day expiry let the spice manager return a cached watchlist instead
        // of reloading. The cast requires the host activity to be UserProfile.
        MoviesRequest request = new MoviesRequest("watchlist", params);
        ((UserProfile)this.getActivity()).getSpiceManager().execute(request, "watchlist_top", DurationInMillis.ONE_DAY, new UserProfile$WatchlistFragment$MoviesRequestListener(this));
    }
}
