/*
 * An activity shows a paged list of the signed-in user's watchlist or voted movies, picked by the
 * "isWhatchlist" intent extra. On first creation it adds one UserMoviesFragment, which requests
 * the first page from onCreateView through the activity's spice manager and requests further pages
 * from its scroll listener as the list nears its end. MoviesRequestListener receives each page:
 * the first one becomes the fragment's Movies object and adapter, and later ones are appended to
 * it. The loading flag, shared by the fragment and the listener, stops scroll and resume checks
 * from asking for a page while one is pending.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.MovieListReclycerAdapter;
import tv.daldatro.mobile.b.managers.RecyclerItemClickListener;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.network.MoviesRequest;

public class UserMovies extends LoggedUserCustomHistoryActivity {
    /**
     * Read by the fragment and its listener by casting getActivity(), so the fragment only works
     * when hosted by UserMovies.
     */
    protected boolean isWhatchlist;    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, true);
        setContentView(R.layout.activity_main);
        
        Bundle bundle = getIntent().getExtras();
        // A missing key gives false, which selects the voted list.
        isWhatchlist=bundle.getBoolean("isWhatchlist",false);
        // After recreation the fragment manager restores the existing fragment, so adding one here
        // only on a fresh start avoids a second fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new UserMoviesFragment()).commit();
        }

    }


    /**
     * Fragment showing the user's watchlist or voted movies.
     */
    public static class UserMoviesFragment extends Fragment {

        private static final int PAGE_SIZE = 10;  //fetch 10 movies at a time

        /**
         * set handle to the RecyclerView and List adapter
         */
        RecyclerView moviesListRecyclerView;
        ContentLoadingProgressBar progress;
        MovieListReclycerAdapter mAdapter;
        Movies movies;
        private View rootView;
        private TextView listTitle;

        /**
         * Pagination
         */
        private int previousTotal = 0;
        /**
         * Starts true so scroll events before the first response cannot ask for a page;
         * loadMoreItems sets it and the listener or onStop clears it.
         */
        boolean loading = true;
        /**
         * How close to the last item the first visible item must be before the next page is
         * requested.
         */
        private int visibleThreshold = 4;
        int firstVisibleItem, visibleItemCount, totalItemCount;
        private LinearLayoutManager mLayoutManager;

        public UserMoviesFragment() {
        }

        final void ScrollControl() {

            visibleItemCount = moviesListRecyclerView.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            // pagesLoaded is totalItemCount divided by PAGE_SIZE, rounded up: 23 items give 2,
            // then 3 for the partial page, and 0 items give 0.
            int pagesLoaded = 0;
            if (totalItemCount > 0) {
                pagesLoaded = totalItemCount / PAGE_SIZE;
            }
            if (totalItemCount % PAGE_SIZE > 0) {
                pagesLoaded++;
            }

            // Load the next page only if no page came yet or the server reports more pages, no
            // request is pending, and the list is within visibleThreshold items of its end. For
            // example, 20 items with 6 visible and the first at 10 gives 14 <= 14, so it loads.
            if ((movies == null || pagesLoaded < movies.getPageCount()) && (!loading) && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold)) {
                loadMoreItems();
            }
        }

        /**
         * inflates the layout and finds the controls
         */
        private void initControls(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            progress = (ContentLoadingProgressBar) rootView.findViewById(R.id.progress);
            progress.show();
            listTitle = (TextView) rootView.findViewById(R.id.listtitle);

            moviesListRecyclerView = (RecyclerView) rootView.findViewById(R.id.movieList);


        }

        /**
         * loads the next page of movies
         */
        private void loadMoreItems() {
            loading = true;
            progress.show();
            // Stays 0 when no page has arrived yet, because the failing call on a null movies is
            // caught.
            int loadedMovies=0;
            try{
                loadedMovies = movies.getItems().size();
            }catch (Exception e){}

            Map<String, Object> searchParamtersMap = new HashMap<String, Object>();
            searchParamtersMap.put("pageSize", PAGE_SIZE);
            // Page numbers start at 1, for example 0 loaded movies ask for page 1 and 20 ask for
            // page 3.
            searchParamtersMap.put("pageNumber" , ((loadedMovies > 0 ? loadedMovies/PAGE_SIZE:0) + 1));
            // The same flag chooses both the list title and the resource name passed to
            // MoviesRequest, which is also the request's cache key.
            if(((UserMovies) getActivity()).isWhatchlist){
                listTitle.setText(R.string.profile_watchlist);
                MoviesRequest request = new MoviesRequest("watchlist", searchParamtersMap);
                ((UserMovies) getActivity()).getSpiceManager().execute(request, "watchlist", -1L, new MoviesRequestListener(this));
            }else{
                listTitle.setText(R.string.profile_voted);
                MoviesRequest request = new MoviesRequest("voted", searchParamtersMap);
                ((UserMovies) getActivity()).getSpiceManager().execute(request, "voted", -1L, new MoviesRequestListener(this));
            }
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            initControls(inflater, container);


            moviesListRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            moviesListRecyclerView.setLayoutManager(mLayoutManager);
            moviesListRecyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent movieIntent = new Intent(getActivity(), Movie.class);
                            // The position indexes the same Movies object the adapter shows, so
                            // pages appended later stay aligned with the rows.
                            movieIntent.putExtra("id", movies.getItems().get(position).getId());
                            startActivity(movieIntent);
                        }

                    })
            );
            moviesListRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Every scroll re-runs the threshold check, and the loading flag keeps
                    // repeated events from stacking requests.
                    ScrollControl();
                }

            });
            //request only first load
            loadMoreItems();
            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
            // loading is left as is, so a request still pending is not issued again on resume.
            progress.hide();
        }

        @Override
        public void onStop() {
            super.onStop();
            // The activity's spice manager drops a pending request's listener when it stops, so
            // loading is cleared here and onResume asks again.
            loading = false;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!loading) {
                progress.hide();
                // A request cut short by onStop is asked for again here if the list is still near
                // its end or empty.
                ScrollControl();
            }
        }


        /**
         * A static class keeping an explicit fragment reference, through which it writes the
         * fragment's movies, adapter and loading fields.
         */
        public static final class MoviesRequestListener implements RequestListener<Movies> {
            final UserMoviesFragment fragment;

            public MoviesRequestListener(UserMoviesFragment fragment) {
                this.fragment = fragment;
            }


            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Clearing loading lets the next scroll or resume try the same page again.
                fragment.loading = false;
                fragment.progress.hide();
            }

            @Override
            public void onRequestSuccess(Movies movies) {

                // The first response becomes the shared list, and the adapter is created only now,
                // since it needs that list.
                if (fragment.movies == null) {
                    fragment.movies = movies;
                    if(((UserMovies) fragment.getActivity()).isWhatchlist){
                        fragment.mAdapter = new MovieListReclycerAdapter(fragment.movies, fragment.getActivity(),"watchlist");
                    }else{
                        fragment.mAdapter = new MovieListReclycerAdapter(fragment.movies, fragment.getActivity(),"voted");
                    }
                    fragment.moviesListRecyclerView.setAdapter(fragment.mAdapter);
                } else {
                    // Later pages go into the same object, so the page count in ScrollControl and
                    // the click positions see the merged list.
                    fragment.movies.addItems(movies.getItems());
                    fragment.mAdapter.SetDataSet(fragment.movies);
                    fragment.mAdapter.notifyDataSetChanged();
                }
                fragment.progress.hide();
                // Cleared only after the data is in place, so a scroll check never counts a list
                // that is still missing the new page.
                fragment.loading = false;
            }
        }

    }
}
