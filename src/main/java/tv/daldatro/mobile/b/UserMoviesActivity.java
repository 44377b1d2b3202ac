/*
 * Shows the user's watchlist or voted movies as a paged list that can be sorted. The activity
 * reads the isWatchlist extra, sets up the toolbar, hosts one UserMoviesFragment and logs
 * analytics events through Answers. The fragment reads the activity's isWatchlist flag, and the
 * activity's logging reads the fragment's current sort key. The fragment fetches pages of ten
 * through Retrofit on the IO scheduler and adds each result to one Movies object. It asks for the
 * next page when scrolling nears the end, and a change of sort or list kind clears the list and
 * starts again from page one.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.MovieListRecyclerAdapter;
import tv.daldatro.mobile.b.managers.RecyclerItemClickListener;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.models.resources.Tracking;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;
import tv.daldatro.mobile.b.utils.Utils;

public class UserMoviesActivity extends LoggedUserCustomHistoryActivity {

    /**
     * Picks the list: true uses the watchlist path, false the voted path. The fragment and
     * trackToFabric read it directly.
     */
    protected boolean isWatchlist;
    /**
     * Either created in onCreate or found in the fragment manager after recreation. trackToFabric
     * reads its _sortby, so it must be set before any event is logged.
     */
    UserMoviesFragment fragment;


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Intent extras must be present, and a missing key reads as false. The fragment is reset
        // only when the list kind actually changes, because Init clears the list and reloads page
        // one. The event is logged either way.
        if (isWatchlist != intent.getExtras().getBoolean("isWatchlist")) {
            isWatchlist = intent.getExtras().getBoolean("isWatchlist");
            fragment.Init();
        }
        trackToFabric();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState, false);
        setContentView(R.layout.activity_usermovies);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitleTextColor(Utils.getColor(this, R.color.white));


        // The back arrow is tinted white with SRC_ATOP so it matches the white title text.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_navigation_arrow_back_white);
        upArrow.setColorFilter(Utils.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        // Defaults to false, so an intent without the extra shows the voted list.
        isWatchlist = getIntent().getExtras().getBoolean("isWatchlist", false);

        getSupportActionBar().setTitle(isWatchlist ? getResources().getString(R.string.title_watchlist) : getResources().getString(R.string.title_voted));


        // On a fresh start a new fragment is added. After recreation the framework restores the
        // old fragment into the container, so it is looked up rather than added a second time.
        if (savedInstanceState == null) {
            fragment = new UserMoviesFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        } else {
            fragment = (UserMoviesFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // This runs before the fragment has loaded anything. _sortby still holds its initial empty
        // value, so the event reports dateadded.
        trackToFabric();
    }

    /**
     * Owns the list views and all paging and sort state. Its buttons restart the list under a new
     * sort, and its scroll listener pulls further pages.
     */
    public static class UserMoviesFragment extends Fragment {


        /**
         * Holds every page loaded for the current sort. Null means nothing has loaded yet, and the
         * next response then builds a fresh adapter.
         */
        private Movies movies;
        private MovieListRecyclerAdapter mAdapter;
        private RecyclerView moviesListRecyclerView;
        private LinearLayoutManager mLayoutManager;
        private TextView listTitle;
        private ContentLoadingProgressBar progress;
        private View rootView;
        private Disposable disposable;
        Button btn_trailers_1;
        Button btn_trailers_2;
        Button btn_trailers_3;
        Button btn_trailers_4;

        /**
         * Sent as orderBy. An empty key selects button 1 and is logged as dateadded.
         */
        String _sortby = "";
        boolean _desc = true;

        private int previousTotal = 0;
        /**
         * True while a request is in flight, which blocks scroll paging and all sort buttons. It
         * starts true so nothing pages before Init's first load finishes.
         */
        private boolean loading = true;
        /**
         * The next page is requested once the end of the list is within this many rows of the
         * first visible row.
         */
        private int visibleThreshold = 4;
        int firstVisibleItem, visibleItemCount, totalItemCount;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {


            initControls(inflater, container);

            moviesListRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            moviesListRecyclerView.setLayoutManager(mLayoutManager);

            // Each row view's tag is expected to hold its Movie. Its id and region go to the
            // details screen, which is marked as opened from a list, and the same movie is logged
            // to Answers.
            moviesListRecyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(getActivity(), (view, position) -> {


                        //Start details activity
                        Intent i = new Intent(getActivity(), tv.daldatro.mobile.b.Movie.class);
                        i.putExtra("id", ((Movie) view.getTag()).getId());
                        i.putExtra("override_region", ((Movie) view.getTag()).getRegion());
                        i.putExtra("keyOpenFrom", Tracking.OpenFrom.LIST);
                        startActivity(i);

                        Answers.getInstance()
                                .logCustom(new CustomEvent("User profile activity")
                                        .putCustomAttribute("Event", "Movie")
                                        .putCustomAttribute("MovieId", String.valueOf(((Movie) view.getTag()).getId()))
                                        .putCustomAttribute("MovieTitle", ((Movie) view.getTag()).getTitle())
                                        .putCustomAttribute("Region", Instance.getInstance().settings_region)
                                        .putCustomAttribute("Version", Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()));

                    })
            );

            // Every scroll event checks again whether another page is needed.
            moviesListRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    ScrollControl();
                }
            });


            // Init must run after initControls because it uses the buttons, the title and the
            // recycler view.
            Init();
            return rootView;
        }

        /**
         * Labels the controls for the current list kind, then restarts the list at page one with
         * the default sort. It runs from onCreateView and again from the activity when the list
         * kind changes. Each call replaces the button listeners.
         */
        public void Init() {

            if (((UserMoviesActivity) getActivity()).isWatchlist) {
                // On the watchlist, button 2 sorts by date added and the rating button 4 is shown.
                // On the voted list, button 2 sorts by the user's vote and button 4 is hidden.
                btn_trailers_2.setText(R.string.movielist_order_dateadded);
                btn_trailers_4.setVisibility(View.VISIBLE);
                listTitle.setText(R.string.title_watchlist);
            } else {
                btn_trailers_2.setText(R.string.movielist_order_uservote);
                btn_trailers_4.setVisibility(View.GONE);
                listTitle.setText(R.string.title_voted);
            }

            btn_trailers_1.setOnClickListener(view -> {
                // Taps are ignored while a request is in flight.
                if (loading) return;

                _sortby = "";
                _desc = true;
                // Clearing movies and the adapter makes the next response build a new list and
                // makes loadMoreItems ask for page 1.
                movies = null;
                moviesListRecyclerView.setAdapter(null);
                loadMoreItems();

                disableSubButton();

                ((UserMoviesActivity) getActivity()).trackToFabric();

            });

            btn_trailers_2.setOnClickListener(view -> {
                if (loading) return;
                // The same button sends date on the watchlist and uservote on the voted list.
                if (((UserMoviesActivity) getActivity()).isWatchlist) _sortby = "date";
                else _sortby = "uservote";

                _desc = true;
                movies = null;
                moviesListRecyclerView.setAdapter(null);
                loadMoreItems();

                disableSubButton();

                ((UserMoviesActivity) getActivity()).trackToFabric();

            });

            btn_trailers_3.setOnClickListener(view -> {
                if (loading) return;
                _sortby = "title";
                // Title is the only sort that runs ascending.
                _desc = false;
                movies = null;
                moviesListRecyclerView.setAdapter(null);
                loadMoreItems();

                disableSubButton();

                ((UserMoviesActivity) getActivity()).trackToFabric();

            });


            btn_trailers_4.setOnClickListener(view -> {
                if (loading) return;
                _sortby = "userrating";
                _desc = true;
                movies = null;
                moviesListRecyclerView.setAdapter(null);
                loadMoreItems();

                disableSubButton();

                ((UserMoviesActivity) getActivity()).trackToFabric();

            });

            // Does the same reset as button 1: default sort, descending, page 1.
            _sortby = "";
            _desc = true;
            movies = null;
            moviesListRecyclerView.setAdapter(null);
            loadMoreItems();

            disableSubButton();

        }


        private void enableSubButtons() {

            btn_trailers_1.setEnabled(true);
            btn_trailers_2.setEnabled(true);
            btn_trailers_3.setEnabled(true);
            btn_trailers_4.setEnabled(true);

        }

        /**
         * Enables all four buttons, then disables the one that matches _sortby, so the active sort
         * cannot be picked again. Both date and uservote map to button 2, and an empty or unknown
         * key maps to button 1.
         */
        private void disableSubButton() {

            enableSubButtons();

            if (_sortby == null) _sortby = "";


            if (_sortby.equals("userrating")) btn_trailers_4.setEnabled(false);
            else if (_sortby.equals("title")) btn_trailers_3.setEnabled(false);
            else if (_sortby.equals("date")) btn_trailers_2.setEnabled(false);
            else if (_sortby.equals("uservote")) btn_trailers_2.setEnabled(false);
            else btn_trailers_1.setEnabled(false);

        }

        private void ScrollControl() {

            visibleItemCount = moviesListRecyclerView.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();

            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            // Counts the pages of ten already shown, rounded up. For example, 25 items give 2,
            // plus 1 for the remainder, so 3.
            int PageCount = totalItemCount > 0 ? (totalItemCount / 10) : 0;
            if (totalItemCount % 10 > 0) PageCount++;

            // Paging stops once the shown pages reach the page count in the Movies result. Before
            // the first response movies is null, so this limit is skipped.
            if ((movies != null) && (PageCount >= movies.getPageCount())) {
                return;
            }

            // Loads when the rows left beyond the visible ones are within visibleThreshold of the
            // first visible position. For example, with 20 total, 6 visible and the first at 10,
            // 14 <= 14, so a page loads.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                loadMoreItems();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // After a pause loading is false, so the spinner is hidden and the scroll position is
            // checked again to resume paging. On the first resume the initial load is still
            // running, so this block is skipped.
            if (!loading) {
                progress.hide();
                ScrollControl();
            }

        }

        @Override
        public void onPause() {
            super.onPause();
            // Cancels the pending request and clears loading so that the check in onResume passes
            // and scrolling can request pages again.
            if (disposable != null) disposable.dispose();
            loading = false;
            progress.hide();
        }


        private void loadMoreItems() {

            // Only the newest request may deliver results, so any earlier one is cancelled first.
            if (disposable != null) disposable.dispose();
            loading = true;
            progress.show();

            int Count = 0;
            // With no list yet, calling getItems on the null movies throws. The exception is
            // swallowed and Count stays 0.
            try {
                Count = movies.getItems().size();
            } catch (Exception ex) {
            }

            Map<String, Object> options = new HashMap<>();
            options.put("pageSize", 10);
            // The page number is one past the number of full pages held: 0 items ask for page 1,
            // 20 items for page 3, and 25 items also ask for page 3.
            options.put("pageNumber", (Count > 0 ? (Count / 10) : 0) + 1);
            options.put("orderBy", _sortby);
            options.put("desc", _desc);


            if (((UserMoviesActivity) getActivity()).isWatchlist) {

                // The two branches differ only in the path, watchlist or voted. Results are
                // handled on the main thread.
                disposable = getMovies("watchlist", options)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(movies -> {

                            // On the first page for this sort, the result is kept and a new
                            // adapter is built, labelled for the list kind as it stands when the
                            // result arrives.
                            if (this.movies == null) {
                                this.movies = movies;

                                if (((UserMoviesActivity) getActivity()).isWatchlist)
                                    mAdapter = new MovieListRecyclerAdapter(this.movies, getActivity(), "watchlist");
                                else
                                    mAdapter = new MovieListRecyclerAdapter(this.movies, getActivity(), "voted");

                                moviesListRecyclerView.setAdapter(mAdapter);
                            } else {

                                // Later pages are added to the existing Movies object, then the
                                // adapter gets that same object again and is fully refreshed.
                                this.movies.addItems(movies.getItems());


                                mAdapter.SetDataSet(this.movies);
                                mAdapter.notifyDataSetChanged();
                            }

                            progress.hide();
                            loading = false;
                        }, error -> {
                            // On failure a connection toast is shown and loading is cleared, so a
                            // later scroll or sort tap can try again.
                            Utils.displayToastConnection();
                            loading = false;
                            progress.hide();
                        });
            } else {
                disposable = getMovies("voted", options)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(movies -> {

                            if (this.movies == null) {
                                this.movies = movies;

                                if (((UserMoviesActivity) getActivity()).isWatchlist)
                                    mAdapter = new MovieListRecyclerAdapter(this.movies, getActivity(), "watchlist");
                                else
                                    mAdapter = new MovieListRecyclerAdapter(this.movies, getActivity(), "voted");

                                moviesListRecyclerView.setAdapter(mAdapter);
                            } else {

                                this.movies.addItems(movies.getItems());


                                mAdapter.SetDataSet(this.movies);
                                mAdapter.notifyDataSetChanged();
                            }

                            progress.hide();
                            loading = false;
                        }, error -> {
                            Utils.displayToastConnection();
                            loading = false;
                            progress.hide();
                        });
            }


        }


        /**
         * Builds the Movies service from the shared Retrofit adapter and queries the given path
         * with the current region and the paging and sort options. The request runs on the IO
         * scheduler, and callers choose where to observe the results.
         */
        public Maybe<Movies> getMovies(String path, Map<String, Object> options) {

            return RetrofitObservableInterfaces.getRetrofitAdapter()
                    .create(RetrofitObservableInterfaces.MoviesInterface.class)
                    .getMovies(Instance.getInstance().settings_region, path, options)
                    .subscribeOn(Schedulers.io());

        }

        private void initControls(LayoutInflater inflater, ViewGroup container) {

            // Inflates the layout and binds the views. The spinner is shown at once for the first
            // load, and these fields must be bound before anything else in onCreateView uses them.
            rootView = inflater.inflate(R.layout.fragment_usermovies, container, false);
            progress = rootView.findViewById(R.id.progress);
            progress.show();
            listTitle = rootView.findViewById(R.id.listTitle);
            moviesListRecyclerView = rootView.findViewById(R.id.moviesListRecyclerView);

            btn_trailers_1 = rootView.findViewById(R.id.btn_trailers_1);
            btn_trailers_2 = rootView.findViewById(R.id.btn_trailers_2);
            btn_trailers_3 = rootView.findViewById(R.id.btn_trailers_3);
            btn_trailers_4 = rootView.findViewById(R.id.btn_trailers_4);
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return true;
    }


    /**
     * Logs the list kind and current sort as one event, such as Watchlist_title, or
     * Voted_dateadded when no sort is set. It adds the region and a version string in the form
     * name.code.
     */
    public void trackToFabric() {

        if (isWatchlist)
            Answers.getInstance()
                    .logCustom(new CustomEvent("User profile activity")
                            .putCustomAttribute("Event", "Watchlist_" + (fragment._sortby.equals("") ? "dateadded" : fragment._sortby))
                            .putCustomAttribute("Region", Instance.getInstance().settings_region)
                            .putCustomAttribute("Version", Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()));
        else
            Answers.getInstance()
                    .logCustom(new CustomEvent("User profile activity")
                            .putCustomAttribute("Event", "Voted_" + (fragment._sortby.equals("") ? "dateadded" : fragment._sortby))
                            .putCustomAttribute("Region", Instance.getInstance().settings_region)
                            .putCustomAttribute("Version", Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()));


    }
}
