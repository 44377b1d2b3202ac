/*
 * Builds the user profile screen: a reorderable list of favourite cinemas, plus nested fragments
 * for the voted and watchlist movie rows and a logout confirmation dialog. The favourites come
 * from the server when Instance.hasFaveCinemas() holds, and otherwise from the local
 * daldatro_favorite_cinemas list. The static cinemasFaves field holds the server copy, and when it
 * is null later drags take the local branch. onCreateView must run before onResume, because
 * onResume, the update handler and onUserAvatar all write into the adapter built there. Each drop
 * in the server branch is applied to the local list first, then sent to the server, and rolled
 * back if the request fails.
 */
package tv.daldatro.mobile.b;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.daldatro.mobile.b.adapters.UserProfileRecyclerViewAdapter;
import tv.daldatro.mobile.b.components.OnStartDragListener;
import tv.daldatro.mobile.b.components.SimpleItemTouchHelperCallback;
import tv.daldatro.mobile.b.login.GoogleLoginContract;
import tv.daldatro.mobile.b.login.GoogleLoginPresenter;
import tv.daldatro.mobile.b.managers.MovieGridReclycerAdapter;
import tv.daldatro.mobile.b.managers.RecyclerItemClickListener;
import tv.daldatro.mobile.b.managerservices.FavouritesCinemaManager;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.models.resources.Tracking;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;
import tv.daldatro.mobile.b.utils.Utils;

/**
 * Of the login view callbacks, only onUserAvatar does anything here; it hands the image to the
 * favourites adapter.
 */
public class UserProfileFragment extends DaldatroFragment implements GoogleLoginContract.View {

    /**
     * These fields are static, so the list view, the touch helper and cinemasFaves are shared by
     * every instance of this fragment and outlive each one; each onCreateView replaces the first
     * two with those of the newest view.
     */
    private static RecyclerView recyclerViewFavourites;
    /**
     * Set in onCreateView and read by onStartDragListener only when a drag begins, so a drag can
     * start only after a view has been built.
     */
    private static ItemTouchHelper mItemTouchHelper;

    /**
     * Created in onCreateView and later refilled by onResume, updateCinemaRequest, the rollback in
     * onItemMove and onUserAvatar, so all of those need the view to exist first.
     */
    private UserProfileRecyclerViewAdapter adapter;
    /**
     * Lives for the whole fragment, across view rebuilds: it is created in onCreate and
     * disconnected in onDestroy.
     */
    private GoogleLoginContract.Presenter loginPresenter;

    /**
     * Server copy of the favourite cinemas, or null when the list shown is the local one or the
     * last server load failed; a non-null value sends drags to the server branch of onItemMove.
     */
    private static Cinemas cinemasFaves;

    /**
     * Handed to the adapter so that a row can start a drag through whichever ItemTouchHelper the
     * latest onCreateView built.
     */
    private OnStartDragListener onStartDragListener = new OnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder holder) {
            mItemTouchHelper.startDrag(holder);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view, plus the host activity. Building it in
        // onCreate means it exists before onCreateView asks it for the user image.
        loginPresenter = new GoogleLoginPresenter(this, getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs when the fragment itself is destroyed, not when only its view is, so the presenter
        // survives view rebuilds.
        loginPresenter.disconnect();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is not declared in this class, so it is a superclass field; it is filled here and
        // returned at the end.
        view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        recyclerViewFavourites = view.findViewById(R.id.my_recycler_view_cinemas);

        // The adapter starts from cinemasFaves as it stands now, which may still hold a list left
        // by an earlier instance or be null; onResume replaces the rows afterwards. faveCinema is
        // already set at this point because field initializers run at construction.
        adapter = new UserProfileRecyclerViewAdapter(getActivity(), faveCinema, cinemasFaves, onStartDragListener, new UserProfileRecyclerViewAdapter.DraggingEvent() {
            @Override
            public void onItemMove(int itemMoveFrom, int itemMoveTo) {

                // Example of the reorder below: with rows A, B, C and a drag from 0 to 2,
                // remove(0) takes A and leaves B, C, then add(2, A) gives B, C, A. The server is
                // then sent the cinema id and position 3, that is itemMoveTo + 1. The id is read
                // first because after the move index itemMoveFrom holds a different cinema.
                if (cinemasFaves != null && Instance.hasFaveCinemas()) {

                    //Get Item ID, before changing the position.
                    final int cinemaId = cinemasFaves.getItems().get(itemMoveFrom).getId();

                    /**
                     * Save old items position.
                     */
                    // Each move keeps its own snapshot, restored if that move fails.
                    final List<Cinema> cinemasFavesTemp = new ArrayList<>();
                    // This is a copy, not a reference. The move below mutates the list that
                    // getItems returns, and the rollback needs the order from before it.
                    cinemasFavesTemp.addAll(cinemasFaves.getItems());

                    /**
                     * Rearranging the cinema locally: moved, as the rows between shifted under the drag.
                     */
                    cinemasFaves.getItems().add(itemMoveTo, cinemasFaves.getItems().remove(itemMoveFrom));

                    //Update the favorite cinemas on the server.
                    FavouritesCinemaManager
                            .addFavouritesCinemaToPosition((FullScreenActivity) getActivity(), cinemaId, itemMoveTo + 1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<Cinemas>() {

                                        // Nothing is redrawn on success: the local list was
                                        // already moved before the request, and the Cinemas value
                                        // returned is not used.
                                        @Override
                                        public void accept(@NonNull Cinemas cinemas) throws Exception {

                                            //SUCCESS
                                        }
                                    },
                                    new Consumer<Throwable>() {

                                        // Runs on the main thread because of observeOn, so the
                                        // adapter can be changed here.
                                        @Override
                                        public void accept(@NonNull Throwable throwable) throws Exception {

                                            // The adapter and the list both go back to this
                                            // move's snapshot, so they agree again.
                                            Utils.displayToastConnection();

                                            /**
                                             * Restore cinema locally.
                                             */
                                            adapter.updateAdapter(cinemasFavesTemp);

                                            /**
                                             * Restore old cinema items.
                                             */
                                            cinemasFaves.setItems(cinemasFavesTemp);
                                        }
                                    }
                            );
                }
                /**
                 * Only cached favorites are available, managing those locally.
                 */
                else {
                    // The same remove-then-add reorder, applied to the local list; this branch
                    // runs whenever cinemasFaves is null, either after a failed server load or
                    // when the rows came from the local data.
                    Instance.getInstance().daldatro_favorite_cinemas.add(itemMoveTo, Instance.getInstance().daldatro_favorite_cinemas.remove(itemMoveFrom));

                    // Save the new position on the disk.
                    Instance.getInstance().updateFavoriteCinemas();
                }
            }
        });

        recyclerViewFavourites.setAdapter(adapter);
        recyclerViewFavourites.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The callback is built around the same adapter the list shows, so the touch helper works
        // on those rows.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        // Replaces the static helper, so onStartDragListener in any instance now drags rows of
        // this newest list.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerViewFavourites);

        FacebookSdk.sdkInitialize(getActivity());

        TrackManager.trackPageView("user_profile");//tracking

        // Version joins versionName and versionCode with a dot, so a name of 3.2 with code 57 is
        // logged as 3.2.57.
        Answers.getInstance().logCustom(
                new CustomEvent("User profile activity")
                        .putCustomAttribute("Event", "Profile")
                        .putCustomAttribute("Region", Instance.getInstance().settings_region)
                        .putCustomAttribute("Version", Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()));

        //info grid
        String[] themes_settings_ids = getResources().getStringArray(R.array.settings_themes_ids);
        String theme_id = themes_settings_ids[Instance.getInstance().getThemeIndex()];

        String loginProvider = null;

        // loginProvider stays null when no user info is stored, which skips the Google branch
        // below. The compare lowercases the provider, so Google and GOOGLE both match.
        if (DaldatroOauth.getInstance().getUserInfo() != null) loginProvider = DaldatroOauth.getInstance().getUserInfo().getLoginProvider();

        //Is GOOGLE Logged-In
        if (loginProvider != null && loginProvider.toLowerCase().equals("google")) {

            /**
             * Load user account profile image.
             */
            loginPresenter.getUserImage(getActivity());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        DaldatroOauth cop = DaldatroOauth.getInstance();
        // A logged-out user is sent to the app's home. The method does not return here, so the
        // favourites loading below still runs.
        if (!cop.IsUserLogged()) {
            startActivity(home(getActivity()));
        }


        // Nothing is loaded when hasInternalShowtimes is false, and the adapter keeps the rows it
        // was created with.
        if (Instance.hasInternalShowtimes()) {

            if (Instance.hasFaveCinemas()) {

                // retry(3) resubscribes up to three times after a failure, so the request is tried
                // at most four times before the error consumer runs.
                FavouritesCinemaManager.getFavouritesCinemaUpdated(true)
                        .subscribeOn(Schedulers.io())
                        .retry(3)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Cinemas>() {
                                    @Override
                                    public void accept(@NonNull Cinemas favesCinemas) throws Exception {

                                        // Stores the server list so that later drags take the
                                        // server branch of onItemMove and roll back against this
                                        // list.
                                        cinemasFaves = favesCinemas;
                                        adapter.updateAdapter(cinemasFaves.getItems());

                                        hideProgressDialog();
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {

                                        Utils.displayToastConnection();
                                        // Clearing the server copy sends later drags to the local
                                        // list, while the adapter keeps the rows it showed before.
                                        cinemasFaves = null;

                                        hideProgressDialog();
                                    }
                                }
                        );
            }

            /**
             * LOAD FRAGMENT Favourties only locally.
             */
            else {
                // Local mode: cinemasFaves is cleared so drags reorder daldatro_favorite_cinemas,
                // the same list handed to the adapter here.
                cinemasFaves = null;
                adapter.updateAdapter(Instance.getInstance().daldatro_favorite_cinemas);
            }
        }
    }

    @Override
    public void showAlertMessage(final String message) {

        /**
         * Not used in this fragment.
         */
    }

    @Override
    public void showProgressDialog() {

        /**
         * Not used in this fragment.
         */
    }

    @Override
    public void hideProgressDialog() {

        /**
         * Not used in this fragment.
         */
    }

    @Override
    public void setLoginTarget(LoginActivity.LoginTargetEnum loginTargetEnum) {

        /**
         * Not a login handler fragment.
         */
    }

    @Override
    public void onUserLogin(GoogleSignInAccount signInAccount) {

        /**
         * Not a login handler fragment.
         */
    }

    @Override
    public void onUserNeedRegistration(GoogleSignInAccount signInAccount) {

        /**
         * Not a login handler fragment.
         */
    }

    /**
     * The image Uri goes to the adapter built in onCreateView, so this callback needs the view to
     * exist.
     */
    @Override
    public void onUserAvatar(Uri avatarUri) {

        adapter.setUserAvatar(avatarUri);
    }


    //Update cinema list
    public Handler faveCinema = new Handler() {
        // Given to the adapter at construction. A message whose what is 0 first shows the
        // connection toast, and any message then starts a fresh server load. The no-argument
        // Handler constructor binds it to the looper of the thread that constructs the fragment.
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                Utils.displayToastConnection();
            }

            try {
                // The cast requires the host to be a DaldatroActivity. An exception from the cast
                // or from starting the request is caught and dropped, so handleMessage always
                // returns normally.
                updateCinemaRequest((DaldatroActivity) getActivity());
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs the same fetch as onResume, with up to four attempts, but on failure it leaves both
     * cinemasFaves and the shown rows as they were instead of clearing cinemasFaves.
     */
    public void updateCinemaRequest(DaldatroActivity activity) {

        FavouritesCinemaManager.getFavouritesCinemaUpdated(true)
                .subscribeOn(Schedulers.io())
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Cinemas>() {

                            @Override
                            public void accept(@NonNull Cinemas favesCinemas) throws Exception {

                                // The server copy is replaced before the adapter redraws, so the
                                // next drag indexes the same rows the user sees.
                                cinemasFaves = favesCinemas;
                                adapter.updateAdapter(cinemasFaves.getItems());
                            }
                        },
                        new Consumer<Throwable>() {

                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {

                                //Adapter is left unchanged on errors.
                            }
                        }
                );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The app's home, with the screens above it closed.
     */
    static Intent home(android.content.Context context) {
        // Used by onResume for a logged-out user and by the logout dialog after a successful
        // logout.
        return new Intent(context, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * ---- Grid Fragments
     */

    //ids  m: {voted}, {watchlist}   region: {countries}
    public static Maybe<Movies> getMovies(String m, Map options) {

        // m selects the list, voted or watchlist in the callers below, and options are passed
        // along with the current region. The request runs on the io scheduler.
        return RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.MoviesInterface.class)
                .getMovies(Instance.getInstance().settings_region, m, options)
                .subscribeOn(Schedulers.io());
    }


    //MOVIE GRID
    public static class VotedFragment extends Fragment {

        private LinearLayoutManager mLayoutManager;
        private RecyclerView moviesGridRecyclerView;
        private MovieGridReclycerAdapter mAdapter;

        private View rootView;
        private ContentLoadingProgressBar progress;
        private TextView gridTitle;
        private TextView textShowAll;
        private Button textNoMovies;

        /**
         * The list from the last successful load; the click listener reads it by position, and the
         * error path sets it to null.
         */
        private Movies movies;

        public static Fragment newInstance() {
            return new VotedFragment();
        }

        /**
         * A public no-argument constructor, which the framework needs to recreate the fragment
         * after a restore.
         */
        public VotedFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            initControls(inflater, container);
            gridTitle.setText(R.string.user_movies_voted_title);

            // Tells RecyclerView that the list's own size does not depend on its contents, so item
            // changes need no relayout of the list itself.
            moviesGridRecyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(getActivity());
            // Horizontal orientation makes the row a single line that scrolls sideways.
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            moviesGridRecyclerView.setLayoutManager(mLayoutManager);

            // position is the index of the touched row and is used directly on movies, so it
            // matches only while movies is the list the current adapter was built from.
            moviesGridRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), Movie.class);
                    intent.putExtra("id", movies.getItems().get(position).getId());
                    intent.putExtra("override_region", movies.getItems().get(position).getRegion());
                    intent.putExtra("keyOpenFrom", Tracking.OpenFrom.LIST); //traking
                    startActivity(intent);
                }
            }));

            return rootView;
        }


        /**
         * The Disposable returned by subscribe is not kept; the annotation silences the
         * CheckResult lint check for that.
         */
        @SuppressLint("CheckResult")
        @Override
        public void onResume() {
            super.onResume();

            // Only a logged-in user gets a request; otherwise the row keeps its previous state.
            if (DaldatroOauth.getInstance().IsUserLogged()) {
                progress.show();

                //clear
                moviesGridRecyclerView.setAdapter(null);

                Map<String, Object> options = new HashMap<>();
                // pageSize 12 caps this row at twelve movies; longer lists are reached through
                // textShowAll, which opens UserMoviesActivity.
                options.put("pageSize", 12);

                // getMovies returns a Maybe, so if it completes without a value neither consumer
                // below runs.
                UserProfileFragment.getMovies("voted", options)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new io.reactivex.functions.Consumer<Movies>() {
                                    @Override
                                    public void accept(@NonNull Movies movies) {

                                        // The adapter is cleared again before the new one is set,
                                        // and the grid is shown and the explore button hidden,
                                        // undoing any earlier error state.
                                        moviesGridRecyclerView.setAdapter(null);
                                        progress.hide();
                                        moviesGridRecyclerView.setVisibility(View.VISIBLE);
                                        textNoMovies.setVisibility(View.GONE);

                                        //results
                                        VotedFragment.this.movies = movies;

                                        // specify an adapter
                                        mAdapter = new MovieGridReclycerAdapter(VotedFragment.this.movies, getActivity());
                                        moviesGridRecyclerView.setAdapter(mAdapter);

                                        // The listener is attached only here, after a successful
                                        // load; isWatchlist false selects this row's variant of
                                        // the screen.
                                        textShowAll.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(getActivity(), UserMoviesActivity.class);
                                                intent.putExtra("isWatchlist", false);
                                                startActivity(intent);
                                            }
                                        });

                                        /**
                                         * Show hide some components, for see all, and for the explore others.
                                         */
                                        if (VotedFragment.this.movies.getItems().size() > 0) {
                                            textShowAll.setVisibility(View.VISIBLE);
                                        } else {
                                            // An empty result keeps the grid visible but empty and
                                            // shows the explore button; textShowAll is left as it
                                            // was on this path.
                                            textNoMovies.setVisibility(View.VISIBLE);
                                        }

                                        moviesGridRecyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                },
                                new Consumer<Throwable>() {

                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {

                                        // Failure hides the grid and shows the explore button, the
                                        // reverse of the success path, and clears movies with it.
                                        Utils.displayToastConnection();
                                        movies = null;

                                        progress.hide();

                                        textNoMovies.setVisibility(View.VISIBLE);
                                        moviesGridRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                        );
            }
        }

        /**
         * Inflates the shared grid layout and binds its views. It must run first in onCreateView,
         * since every other method here uses these fields.
         */
        private void initControls(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.layout_grid, container, false);
            progress = rootView.findViewById(R.id.user_movie_grid_loading);
            gridTitle = rootView.findViewById(R.id.layout_grid_title);
            textShowAll = rootView.findViewById(R.id.user_movie_grid_show_all_button);
            textNoMovies = rootView.findViewById(R.id.user_movie_no_movies_show_other_movies_button);
            textNoMovies.setText(R.string.user_no_voted_movies_explore_movies_button_title);
            textNoMovies.setVisibility(View.GONE);
            // The click casts the host to FullScreenActivity, so this row needs such a host. It
            // passes 1, where the watchlist row passes 2.
            textNoMovies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((FullScreenActivity) getActivity()).lauchTrailers(1);
                }
            });
            moviesGridRecyclerView = rootView.findViewById(R.id.moviesGridRecyclerView);
        }
    }

    //MOVIE GRID
    public static class WatchlistFragment extends Fragment {

        private LinearLayoutManager mLayoutManager;
        private RecyclerView moviesGridRecyclerView;
        private MovieGridReclycerAdapter mAdapter;

        private View rootView;
        private ContentLoadingProgressBar progress;
        private TextView gridTitle;
        private TextView textShowAll;
        private Button textNoMovies;

        /**
         * The watchlist counterpart of the voted row's list: read by position in the click
         * listener and cleared on a failed load.
         */
        private Movies movies;

        public static Fragment newInstance() {
            return new WatchlistFragment();
        }

        /**
         * A public no-argument constructor, which the framework needs to recreate the fragment
         * after a restore.
         */
        public WatchlistFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            initControls(inflater, container);
            gridTitle.setText(R.string.user_movies_watchlist_title);

            moviesGridRecyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            moviesGridRecyclerView.setLayoutManager(mLayoutManager);

            moviesGridRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), Movie.class);
                    intent.putExtra("id", movies.getItems().get(position).getId());
                    intent.putExtra("override_region", movies.getItems().get(position).getRegion());
                    intent.putExtra("keyOpenFrom", Tracking.OpenFrom.LIST); //traking
                    // After the movie screen starts, the click is also logged with the movie id
                    // and title, read from movies at the same position.
                    startActivity(intent);

                    //Answers---------------------------------------------------------------------
                    Answers.getInstance().logCustom(new CustomEvent("User profile activity")
                            .putCustomAttribute("Event", "Movie")
                            .putCustomAttribute("MovieId", String.valueOf(movies.getItems().get(position).getId()))
                            .putCustomAttribute("MovieTitle", movies.getItems().get(position).getTitle())
                            .putCustomAttribute("Region", Instance.getInstance().settings_region)
                            .putCustomAttribute("Version", Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()));
                }
            }));

            return rootView;
        }

        /**
         * The Disposable returned by subscribe is not kept; the annotation silences the
         * CheckResult lint check for that.
         */
        @SuppressLint("CheckResult")
        @Override
        public void onResume() {
            super.onResume();

            if (DaldatroOauth.getInstance().IsUserLogged()) {

                progress.show();

                //clear
                moviesGridRecyclerView.setAdapter(null);

                Map<String, Object> options = new HashMap<>();
                options.put("pageSize", 12);

                // The same load as VotedFragment, requested with the watchlist key; the list key,
                // the isWatchlist extra and the explore argument are the only differences.
                UserProfileFragment.getMovies("watchlist", options)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new io.reactivex.functions.Consumer<Movies>() {

                                    @Override
                                    public void accept(@NonNull Movies movies) {

                                        moviesGridRecyclerView.setAdapter(null);
                                        progress.hide();
                                        moviesGridRecyclerView.setVisibility(View.VISIBLE);
                                        textNoMovies.setVisibility(View.GONE);

                                        //results
                                        WatchlistFragment.this.movies = movies;

                                        // specify an adapter
                                        mAdapter = new MovieGridReclycerAdapter(WatchlistFragment.this.movies, getActivity());
                                        moviesGridRecyclerView.setAdapter(mAdapter);

                                        textShowAll.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(getActivity(), UserMoviesActivity.class);
                                                // The only difference from the voted row's show-all
                                                // intent is isWatchlist true.
                                                intent.putExtra("isWatchlist", true);
                                                startActivity(intent);
                                            }
                                        });

                                        /**
                                         * Show hide some components, for see all, and for the explore others.
                                         */
                                        if (WatchlistFragment.this.movies.getItems().size() > 0) {
                                            textShowAll.setVisibility(View.VISIBLE);
                                        } else {
                                            textNoMovies.setVisibility(View.VISIBLE);
                                        }

                                        moviesGridRecyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {

                                        // Failure hides the grid and shows the explore button
                                        // instead; movies is cleared so a stale list is not kept.
                                        Utils.displayToastConnection();

                                        movies = null;
                                        progress.hide();

                                        textNoMovies.setVisibility(View.VISIBLE);
                                        moviesGridRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                        );
            }
        }

        /**
         * Inflates the same grid layout as the voted row, with the watchlist text on the explore
         * button. It must run before anything else in onCreateView.
         */
        private void initControls(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.layout_grid, container, false);
            progress = rootView.findViewById(R.id.user_movie_grid_loading);
            gridTitle = rootView.findViewById(R.id.layout_grid_title);
            textShowAll = rootView.findViewById(R.id.user_movie_grid_show_all_button);
            textNoMovies = rootView.findViewById(R.id.user_movie_no_movies_show_other_movies_button);
            textNoMovies.setText(R.string.user_no_watchlist_movies_explore_movies_button_title);
            textNoMovies.setVisibility(View.GONE);
            // The click casts the host to FullScreenActivity, so this row needs such a host, and
            // passes 2.
            textNoMovies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FullScreenActivity) getActivity()).lauchTrailers(2);
                }
            });
            moviesGridRecyclerView = rootView.findViewById(R.id.moviesGridRecyclerView);
        }
    }

    //MOVIE GRID END


    //LOGOUT
    public static class LogoutDialogFragment extends DialogFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        /**
         * Builds a two-button confirmation; AlertDialog closes itself after either button's
         * listener returns.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.logout)
                    .setPositiveButton(R.string.logout_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            DaldatroOauth cop = DaldatroOauth.getInstance();
                            cop.Logout();

                            // Navigation happens only if Logout actually left the user logged out;
                            // the toast is shown either way. The screens above Home close, and
                            // their history goes, so Home reopens no logged-in screen.
                            if (!cop.IsUserLogged()) {
                                Instance.getInstance().daldatro_history.clear();
                                getActivity().startActivity(home(getActivity()));
                            }

                            // Uses the application context, which stays valid even while this
                            // activity is closing because of the navigation above.
                            Toast.makeText(getActivity().getApplicationContext(), tv.daldatro.mobile.b.R.string.toast_logged_out, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(R.string.logout_no, new DialogInterface.OnClickListener() {
                        // Cancelling needs no action; the dialog just closes.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            return builder.create();
        }
    }

    //LOGOUT END

}
