/*
 * Shows two swipeable pages in a WorkspaceView, cinemas near the device location on page 0 and
 * movies near it on page 1, each fetched with a RoboSpice request built from the current latitude
 * and longitude. When the workspace settles on a page, it reports it through scroller_handler,
 * which calls get_lists. get_lists either starts a request or, if a result is already held, posts
 * straight to that page's handler. The request listeners store the result (cinemas in a static
 * field, movies in an instance field) and post to the same handlers, which fill the list on the
 * main thread, hide the progress dialog and clear loading. The loading flag blocks page flips and
 * sort changes while a fetch is in flight. onResume restores pos, subPos and both lists from
 * retain_showtimes unless the location index has changed, and
 * onRetainCustomNonConfigurationInstance provides them.
 */
package tv.daldatro.mobile.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.CinemasNearbyListAdapter;
import tv.daldatro.mobile.b.managers.CinemasNearbyListAdapter.CinemasNearbyViewHolder;
import tv.daldatro.mobile.b.managers.DaldatroAnimations;
import tv.daldatro.mobile.b.managers.EndlessCinemasNearbyAdapter;
import tv.daldatro.mobile.b.managers.MoviesNearbyListAdapter;
import tv.daldatro.mobile.b.managers.MoviesNearbyListAdapter.MoviesNearbyViewHolder;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.network.CinemasRequest;
import tv.daldatro.mobile.b.rest.network.MoviesRequest;

public class ShowtimesNearby extends FullScreenActivity {

    /**
     * Static, so it outlives one activity instance; CinemaRequestListener writes it, and
     * onDestroy, onLoginChanged, onLocationChosen and a location change seen in onResume reset it
     * to null so the next visit fetches again.
     */
    public static Cinemas theaters_by_coords_result = null;
    TextView CinemasNearby_showtimes_date,MoviesNearby_showtimes_date;
    public TextView MoviesShowtimesNoResults,ShowtimesNoResults;
    Button btn_showtimes_cinema, btn_showtimes_film, btn_showtimes_film_top, btn_showtimes_film_distance, btn_showtimes_film_az;
    EndlessCinemasNearbyAdapter cinemasNearbyAdapter;
    MoviesNearbyListAdapter moviesNearbyAdapter;
    /**
     * Location index the held lists belong to; onResume compares it with the current index to
     * detect a change made while this screen was away.
     */
    int loc_index;
    WorkspaceView work;
    /**
     * pos is the workspace page (0 cinemas, 1 movies) and starts at -1 until onResume picks one;
     * subPos is the movie sort, 0 top, 1 distance, 2 A-Z.
     */
    int pos, subPos;
    ListView ListViewCinemasNearby,ListViewMoviesNearby;
    /**
     * State handed over from the instance torn down by a configuration change; onResume reads it
     * once and then sets it to null.
     */
    retain_showtimes retainedState;
    boolean exitalert;
    /**
     * True from the start of get_showtimes_asynch or get_movies_asynch until a handler or the
     * no-location branch resets it; flip_to, the page buttons and SortClickListener do nothing
     * while it is set.
     */
    boolean loading = false;
    /**
     * Created on the main thread, so listener callbacks are delivered here for UI work; it fills
     * the list only when a result exists, but always hides the dialog and clears loading, so a
     * failed request still unlocks the screen.
     */
    Handler showtimes_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (theaters_by_coords_result != null) {
                load_showtimes();
            }
            hideProgressDialog();
            loading = false;
        }
    };
    /**
     * Set only when onResume sees a new location index, so that the retained lists from the old
     * location are skipped; the same onResume call clears it again.
     */
    boolean forceReload = false;
    /**
     * Same contract as showtimes_handler for the movies page: load_movies runs only when a result
     * is held, and the dialog and loading flag are reset in every case.
     */
    Handler movies_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (movies_nearby_result != null) {
                load_movies();
            }
            hideProgressDialog();
            loading = false;
        }
    };
    Movies movies_nearby_result;

    /**
     * Re-enables all three sort buttons, then disables the one for mode so the current sort shows
     * as selected; a mode outside 0 to 2 leaves all three enabled.
     */
    @SuppressWarnings("deprecation")
    final void disableSubButton(int mode) {
        refresh_banner();
        enableSubButtons();
        switch (mode) {
            case 0:
                btn_showtimes_film_top.setEnabled(false);
                break;
            case 1:
                btn_showtimes_film_distance.setEnabled(false);
                break;
            case 2:
                btn_showtimes_film_az.setEnabled(false);
                break;
        }
    }

    /**
     * Re-enables both page buttons; the dark shadow is restored only under the two named themes,
     * because get_lists replaces the shadow of the disabled button with a transparent one.
     */
    @SuppressWarnings("deprecation")
    private void enableButtons() {

        btn_showtimes_cinema.setEnabled(true);
        btn_showtimes_film.setEnabled(true);
        if (Instance.getInstance().getThemeName().equals("Theme.Samsung") || Instance.getInstance().getThemeName().equals("Theme.Black")) {
            btn_showtimes_cinema.setShadowLayer(0.9f, 0, -1, Color.BLACK);
            btn_showtimes_film.setShadowLayer(0.9f, 0, -1, Color.BLACK);
        }
    }

    private void enableSubButtons() {

        btn_showtimes_film_top.setEnabled(true);
        btn_showtimes_film_distance.setEnabled(true);
        btn_showtimes_film_az.setEnabled(true);
    }

    /**
     * Only moves the workspace; the actual load happens when the workspace reports its page back
     * through scroller_handler.
     */
    final void flip_to(int mode) {

        if (!loading) {
            pos = mode;
            work.scrollToScreenImmediate(pos);
        }
    }

    /**
     * Disables the button for the current page and starts its load; a pos other than 0 or 1, such
     * as the initial -1, only re-enables both buttons.
     */
    @SuppressWarnings("deprecation")
    final void get_lists() {

        enableButtons();
        switch (pos) {
            case 0:
                btn_showtimes_cinema.setEnabled(false);
                btn_showtimes_cinema.setShadowLayer(1, 0, 0, Color.TRANSPARENT);
                get_showtimes_asynch();
                break;
            case 1:
                btn_showtimes_film.setEnabled(false);
                btn_showtimes_film.setShadowLayer(1, 0, 0, Color.TRANSPARENT);
                get_movies_asynch();
                break;
        }
    }

    /**
     * Sets loading and shows the dialog before branching, so each branch has to undo that: a held
     * result goes through movies_handler, a missing location shows the alert and resets directly,
     * and otherwise the request listener later posts to movies_handler.
     */
    private void get_movies_asynch() {

        loading = true;
        showProgressDialog();
        if (movies_nearby_result == null) {
            Location loc = Instance.getInstance().getLocation();
            if (loc != null) {
                Map<String, String> param = new HashMap<String, String>();
                double latitude = loc.getLatitude();
                param.put("lat", String.valueOf(latitude));
                double longitude = loc.getLongitude();
                param.put("lon", String.valueOf(longitude));
                // Coordinates travel as decimal strings, for example latitude 45.5 becomes "45.5"
                // under the "lat" key.
                MoviesRequest m = new MoviesRequest("search", param);
                getSpiceManager().execute(m, "movies", -1L, new MoviesRequestListener(this));
            } else {
                displayAlertLocation();
                hideProgressDialog();
                loading = false;
            }
        } else {
            movies_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Same sequence as get_movies_asynch, but for the cinemas page and its static result, with
     * showtimes_handler as the completion path.
     */
    private void get_showtimes_asynch() {

        loading = true;
        showProgressDialog();
        if (theaters_by_coords_result == null) {
            Location loc = Instance.getInstance().getLocation();
            if (loc != null) {
                // Raw Map so that the Integer range bounds can sit beside the String coordinates
                // in the same parameter map.
                Map param = new HashMap();
                param.put("lat", String.valueOf(loc.getLatitude()));
                param.put("lon", String.valueOf(loc.getLongitude()));
                param.put("minRange", 0);
                param.put("maxRange", 5);
                CinemasRequest c = new CinemasRequest(CinemasRequest.RequestMode.MODE_NORMAL, param);
                getSpiceManager().execute(c, "explore", -1L, new CinemaRequestListener(this));
            } else {
                displayAlertLocation();
                hideProgressDialog();
                loading = false;
            }
        } else {
            showtimes_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Shows the update date as the last_update string, a space, then the weekday, day number and
     * full month name in the default locale; the date line is hidden when the result carries no
     * date.
     */
    final void load_movies() {

        if (movies_nearby_result != null) {
            if (movies_nearby_result.getUpdateDate() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM");
                String update_text = sdf.format(movies_nearby_result.getUpdateDate());
                MoviesNearby_showtimes_date.setText(getString(R.string.last_update) + " " + update_text);
                MoviesNearby_showtimes_date.setVisibility(View.VISIBLE);
            } else {
                MoviesNearby_showtimes_date.setVisibility(View.GONE);
            }
        }
        if (movies_nearby_result.getItems() != null) {
            // The cascade animation plays only when the list starts empty, so switching the sort
            // order on a filled list redraws it without animating again.
            if (ListViewMoviesNearby.getCount() == 0) {
                ListViewMoviesNearby.setLayoutAnimation(DaldatroAnimations.CascadeAnimationController());
            } else {
                ListViewMoviesNearby.setLayoutAnimation(null);
            }
            disableSubButton(subPos);
            // This default-order adapter is kept if subPos is not 0, 1 or 2; the switch replaces
            // it for the three known sorts.
            moviesNearbyAdapter = new MoviesNearbyListAdapter(ShowtimesNearby.this, movies_nearby_result);
            switch (subPos) {
                case 0:
                    moviesNearbyAdapter = new MoviesNearbyListAdapter(ShowtimesNearby.this, movies_nearby_result);
                    break;
                case 1:
                    // Cases 1 and 2 pass a sort key to the adapter, "distance" and "title"; case 0
                    // keeps the adapter's own order.
                    moviesNearbyAdapter = new MoviesNearbyListAdapter(ShowtimesNearby.this, movies_nearby_result, "distance");
                    break;
                case 2:
                    moviesNearbyAdapter = new MoviesNearbyListAdapter(ShowtimesNearby.this, movies_nearby_result, "title");
                    break;
            }
            ListViewMoviesNearby.setAdapter(moviesNearbyAdapter);
            ListViewMoviesNearby.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onMovieItemSelected(parent, view, position, id);
                }
            });
            work.setCurrentScreen(1);
        } else {
            ListViewMoviesNearby.setAdapter(null);
            work.setCurrentScreen(1);
            MoviesShowtimesNoResults.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the date text, then builds the endless adapter only while the list is empty, so
     * reposting a cached result through showtimes_handler does not rebuild or re-animate a list
     * that is already shown.
     */
    final void load_showtimes() {

        if (theaters_by_coords_result != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM");
            String update_text = sdf.format(theaters_by_coords_result.getUpdateDate());
            CinemasNearby_showtimes_date.setText(getString(R.string.last_update) + " " + update_text);
        }
        if (theaters_by_coords_result != null && ListViewCinemasNearby.getCount() == 0) {
            cinemasNearbyAdapter = new EndlessCinemasNearbyAdapter(ShowtimesNearby.this, theaters_by_coords_result);
            ListViewCinemasNearby.setAdapter(cinemasNearbyAdapter);
            ListViewCinemasNearby.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onCinemaItemSelected(parent, view, position, id);
                }
            });
            ListViewCinemasNearby.setLayoutAnimation(DaldatroAnimations.CascadeAnimationController());
            work.setCurrentScreen(0);
        }
    }

    /**
     * Wires the side menu, which exists only in layouts containing PromoImage; each entry gets a
     * click action and a tint taken from the mColors array at the current theme index.
     */
    private void menu_sx() {
        if (findViewById(R.id.PromoImage) != null) {
            getPromo();
            String[] mColors = getResources().getStringArray(R.array.mColors);
            String mColor = mColors[Instance.getInstance().getThemeIndex()];
                Button btnmenu = (Button) findViewById(R.id.menuButton);
                Button menuSearch = (Button) findViewById(R.id.menuSearch);
                Button menuBox = (Button) findViewById(R.id.menuBox);
                Button menuPg = (Button) findViewById(R.id.menuPg);
                Button menuShowtimes = (Button) findViewById(R.id.menuShowtimes);
                Button menuDownload = (Button) findViewById(R.id.menuDownload);
                ImageView menuShowtimesImg = (ImageView) findViewById(R.id.menuShowtimesImg);
                btnmenu.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        lauchTrailers(3);
                    }
                });
                // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left,
                // top, right, bottom); it is tinted with the theme colour using SRC_ATOP.
                btnmenu.getCompoundDrawables()[2].setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_ATOP);
                menuSearch.setOnClickListener(new OnClickListener(){
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.btn_search)), Toast.LENGTH_SHORT).show();
                        lauchTrailers(1);
                    }
                });
                menuSearch.getCompoundDrawables()[2].setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_ATOP);
                menuBox.setOnClickListener(new OnClickListener(){
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.btn_contents)), Toast.LENGTH_SHORT).show();
                        lauchTrailers(2);
                    }
                });
                menuBox.getCompoundDrawables()[2].setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_ATOP);
                menuPg.setOnClickListener(new OnClickListener(){
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.btn_kids)), Toast.LENGTH_SHORT).show();
                        lauchTrailers(4);
                    }
                });
                menuPg.getCompoundDrawables()[2].setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_ATOP);
                menuDownload.setOnClickListener(new OnClickListener(){
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.downloads)), Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), Downloads.class);
                        startActivity(i);
                    }
                });
                menuDownload.getCompoundDrawables()[2].setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_ATOP);
                // The showtimes entry and its image are shown and wired only when internal
                // showtimes are enabled; otherwise both are removed from the layout.
                if(Instance.hasInternalShowtimes()){
                    menuShowtimes.setVisibility(View.VISIBLE);
                    menuShowtimesImg.setVisibility(View.VISIBLE);
                    menuShowtimes.setOnClickListener(new OnClickListener(){
                        public void onClick(View v) {
                            Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.btn_showtime)), Toast.LENGTH_SHORT).show();
                            Intent i=new Intent(getApplicationContext(),Showtimes.class);
                            startActivity(i);
                        }
                    });
                    menuShowtimes.getCompoundDrawables()[2].setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_ATOP);
                }else{
                    menuShowtimes.setVisibility(View.GONE);
                    menuShowtimesImg.setVisibility(View.GONE);
                }
                Button menuGenres2 = (Button) findViewById(R.id.menuGenres);
                menuGenres2.setOnClickListener(new OnClickListener(){
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.btn_genres)), Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), Genres.class);
                        startActivity(i);
                    }
                });
                menuGenres2.getCompoundDrawables()[2].setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_ATOP);
                // Marks the showtimes entry as the current section, since this screen belongs to
                // it.
                switchButtonSelected(menuShowtimes, true);
        }
    }

    /**
     * The list holds an endless wrapper, so the inner adapter is asked for the row view, and the
     * tag on that view carries the cinema id and name passed to Cinema; any exception, such as a
     * failed cast, is printed and the tap is ignored.
     */
    protected void onCinemaItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {
            EndlessCinemasNearbyAdapter adapter = (EndlessCinemasNearbyAdapter) parent.getAdapter();
            CinemasNearbyListAdapter cnAdapter = adapter.getCinemasNearbyListAdapter();
            if (cnAdapter != null) {
                View v = cnAdapter.getView(position, view, parent);
                CinemasNearbyViewHolder holder = (CinemasNearbyViewHolder) v.getTag();
                if (holder != null) {
                    Toast.makeText(getApplicationContext(), String.valueOf(holder.txtname.getText()), Toast.LENGTH_SHORT).show();
                    Intent cinema = new Intent(getApplicationContext(), Cinema.class);
                    cinema.putExtra("id", holder.id);
                    cinema.putExtra("name", holder.txtname.getText().toString());
                    startActivity(cinema);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When internal showtimes are off, it clears history and starts Home, but it still goes on
     * setting up this screen below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, false, true);
        if(!Instance.hasInternalShowtimes()){
            Instance.getInstance().daldatro_history.clear();
            startActivity(new Intent(this, Home.class));
        }
        setContentView(R.layout.showtimes_nearby);
        setHeader();
        hideHeaderBottom();
        Instance.getInstance().daldatro_history.clear();
        ListViewCinemasNearby = (ListView) findViewById(R.id.ListViewCinemasNearby);
        ListViewMoviesNearby = (ListView) findViewById(R.id.ListViewMoviesNearby);
        CinemasNearby_showtimes_date = (TextView) findViewById(R.id.CinemasNearby_showtimes_date);
        MoviesNearby_showtimes_date= (TextView) findViewById(R.id.MoviesNearby_showtimes_date);
        MoviesShowtimesNoResults = (TextView) findViewById(R.id.MoviesShowtimesNoResults);
        ShowtimesNoResults = (TextView) findViewById(R.id.ShowtimesNoResults);
        btn_showtimes_cinema = (Button) findViewById(R.id.btn_showtimes_cinema);
        btn_showtimes_film = (Button) findViewById(R.id.btn_showtimes_film);
        btn_showtimes_film_top = (Button) findViewById(R.id.btn_showtimes_film_top);
        btn_showtimes_film_distance = (Button) findViewById(R.id.btn_showtimes_film_distance);
        btn_showtimes_film_az = (Button) findViewById(R.id.btn_showtimes_film_az);
        // The page buttons check loading here, and flip_to checks it again.
        btn_showtimes_cinema.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    flip_to(0);
                }
            }
        });
        btn_showtimes_film.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    flip_to(1);
                }
            }
        });
        btn_showtimes_film_top.setOnClickListener(new SortClickListener(0));
        btn_showtimes_film_distance.setOnClickListener(new SortClickListener(1));
        btn_showtimes_film_az.setOnClickListener(new SortClickListener(2));
        work = (WorkspaceView) findViewById(R.id.work);
        work.setShowTab(false);
        work.setTouchSlop(32);
        // The workspace passes the page it has settled on in msg.what; this is the only path here
        // that sets pos from scrolling and starts a load.
        work.scroller_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pos = msg.what;
                get_lists();
            }
        };
        // -1 tells onResume that no page has been chosen yet, so it takes one from the retained
        // state or the intent extras.
        pos = -1;
        // Only the location index is taken now; the lists and positions are applied in onResume,
        // after the location check.
        retainedState = (retain_showtimes) getLastCustomNonConfigurationInstance();
        if (retainedState != null) {
            loc_index = retainedState.locindex;
        }
        menu_sx();
    }

    /**
     * Detaches both adapters and drops the static cinema result so that a later instance fetches
     * fresh data; each step has its own try so that one failure does not skip the rest.
     */
    @Override
    public void onDestroy() {
        try {
            ListViewCinemasNearby.setAdapter(null);
        } catch (Exception e) {
        }
        try {
            ListViewMoviesNearby.setAdapter(null);
        } catch (Exception e) {
        }
        try {
            theaters_by_coords_result = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Drops both results and adapters, then scrolls to the same page so it loads again for the new
     * login.
     */
    @Override
    protected void onLoginChanged() {

        super.onLoginChanged();
        theaters_by_coords_result = null;
        ListViewCinemasNearby.setAdapter(null);
        movies_nearby_result = null;
        ListViewMoviesNearby.setAdapter(null);
        work.scrollToScreenImmediate(pos);
    }

    /**
     * Records the new index first, so the next onResume does not treat it as an unseen change,
     * then clears both lists and reloads the current page directly.
     */
    @Override
    protected void onLocationChosen() {
        loc_index = Instance.getInstance().getLocationIndex();
        theaters_by_coords_result = null;
        movies_nearby_result = null;
        ListViewCinemasNearby.setAdapter(null);
        ListViewMoviesNearby.setAdapter(null);
        get_lists();
    }

    /**
     * Takes the movie data from the row's view holder and opens MovieShowtimesSmall with it; it
     * logs a page view such as "movie/42/Title/trovacinema" first, and any exception is printed
     * and the tap is ignored.
     */
    protected void onMovieItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {
            MoviesNearbyListAdapter adapter = (MoviesNearbyListAdapter) parent.getAdapter();
            if (adapter != null) {
                View v = adapter.getView(position, view, parent);
                MoviesNearbyViewHolder holder = (MoviesNearbyViewHolder) v.getTag();
                if (holder != null) {
                    trackPageView("movie/" + String.valueOf(holder.id_movie) + "/" + holder.text.getText().toString() + "/trovacinema");
                    Intent i = new Intent(getApplicationContext(), MovieShowtimesSmall.class);
                    i.putExtra("titolo", holder.text.getText().toString());
                    i.putExtra("generi", holder.genres.getText().toString());
                    i.putExtra("id", holder.id_zapster);
                    i.putExtra("idpn", holder.id_movie);
                    i.putExtra("movie_link", true);
                    startActivity(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Landscape is inferred from the display being wider than it is tall, for example 800 by
        // 480.
        int orientation = (display.getWidth() > display.getHeight()) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        View pro=findViewById(R.id.PromoImage);
        // The banner is hidden only in landscape layouts that lack PromoImage; every other case
        // shows it.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && pro == null) {
            hideBanner();
        } else {
            setBanner();
        }
        super.onResume();
        // a changed location invalidates the cached lists and the retained state
        if (loc_index != Instance.getInstance().getLocationIndex()) {
            ListViewCinemasNearby.setAdapter(null);
            ListViewMoviesNearby.setAdapter(null);
            theaters_by_coords_result = null;
            movies_nearby_result = null;
            loc_index = Instance.getInstance().getLocationIndex();
            forceReload = true;
        }
        // The retained lists and positions are restored once, on the first resume, unless a
        // location change was seen. Either way the retained state is then dropped, and
        // forceReload is cleared here.
        if (retainedState != null && !forceReload) {
            theaters_by_coords_result = retainedState.theaters_by_coords_result;
            movies_nearby_result = retainedState.movies_nearby_result;
            pos = retainedState.pos;
            subPos = retainedState.subPos;
        } else {
            // Only a first resume without usable retained state gets here with pos below 0; the
            // intent's "mode" and "submode" extras choose the page and sort, each defaulting to 0.
            if (pos < 0) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    pos = extras.getInt("mode", 0);
                    subPos = extras.getInt("submode", 0);
                } else {
                    subPos = 0;
                }
            }
            forceReload = false;
        }
        retainedState = null;
        // Scrolling to pos lets the workspace report the page through scroller_handler, which then
        // loads it.
        work.scrollToScreen(pos);
    }

    /**
     * Captures the location index, page, sort and both current results for the next instance after
     * a configuration change.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {

        return new retain_showtimes(this, loc_index, pos, subPos, theaters_by_coords_result, movies_nearby_result);
    }

    /**
     * The movie sort buttons: 0 top, 1 distance, 2 A-Z.
     */
    final class SortClickListener implements OnClickListener {
        /**
         * Sort index written to subPos on click.
         */
        final int sort;

        SortClickListener(int sort) {
            this.sort = sort;
        }

        /**
         * Ignored while loading or before any movies have arrived; otherwise it re-sorts the held
         * result without a new request.
         */
        public void onClick(View v) {
            if (!loading && movies_nearby_result != null) {
                subPos = sort;
                load_movies();
            }
        }
    }

    /**
     * Static nested class holding the activity explicitly; both outcomes post to movies_handler,
     * and a failure nulls the result so that the handler skips load_movies and only resets the
     * dialog and loading flag.
     */
    static final class MoviesRequestListener implements RequestListener<Movies> {
        final ShowtimesNearby activity;

        MoviesRequestListener(ShowtimesNearby activity) {
            this.activity = activity;
        }

        public void onRequestFailure(SpiceException spiceException) {
            activity.movies_nearby_result = null;
            activity.movies_handler.sendEmptyMessage(0);
        }

        public void onRequestSuccess(Movies result) {
            activity.movies_nearby_result = result;
            activity.movies_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Writes the static cinema result directly and posts to showtimes_handler; on failure the null
     * result makes the handler skip load_showtimes.
     */
    static final class CinemaRequestListener implements RequestListener<Cinemas> {
        final ShowtimesNearby activity;

        CinemaRequestListener(ShowtimesNearby activity) {
            this.activity = activity;
        }

        public void onRequestFailure(SpiceException spiceException) {
            theaters_by_coords_result = null;
            activity.showtimes_handler.sendEmptyMessage(0);
        }

        public void onRequestSuccess(Cinemas result) {
            theaters_by_coords_result = result;
            activity.showtimes_handler.sendEmptyMessage(0);
        }
    }

    /**
     * What survives a rotation: the location index, the page and sort, and both lists.
     */
    static final class retain_showtimes {
        final int locindex, pos, subPos;
        final Cinemas theaters_by_coords_result;
        final Movies movies_nearby_result;

        /**
         * Fields are final and set once; the result objects are stored as references.
         */
        retain_showtimes(ShowtimesNearby activity, int locindex, int pos, int subPos, Cinemas theaters_by_coords_result, Movies movies_nearby_result) {
            this.locindex = locindex;
            this.pos = pos;
            this.subPos = subPos;
            this.theaters_by_coords_result = theaters_by_coords_result;
            this.movies_nearby_result = movies_nearby_result;
        }
    }
}
