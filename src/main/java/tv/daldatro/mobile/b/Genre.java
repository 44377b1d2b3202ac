/*
 * Lists the movies of one category, 20 at a time, sorted by title or by date with the newest
 * first, with a side list of subcategories when the layout has one. onCreate reads the category
 * from the intent and calls load_filmography_asynch. That method queues a categories request only
 * when none were passed in, and always queues a movies request. The two listeners store the
 * results and post to handlers that build the list adapters on the main thread. Sort order,
 * category id and the loaded movies live in static fields, and the constructor records each new
 * instance for getInstance and RefreshLists.
 */
package tv.daldatro.mobile.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.DaldatroAnimations;
import tv.daldatro.mobile.b.managers.EndlessMoviePerGenreAdapter;
import tv.daldatro.mobile.b.managers.GenresListAdapter;
import tv.daldatro.mobile.b.managers.GenresListAdapter.GenreViewHolder;
import tv.daldatro.mobile.b.managers.SearchByGenreMovieListAdapter;
import tv.daldatro.mobile.b.managers.SearchByGenreMovieListAdapter.SearchMovieViewHolder;
import tv.daldatro.mobile.b.rest.models.resources.Categories;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.network.CategoriesRequest;
import tv.daldatro.mobile.b.rest.network.MoviesRequest;

public class Genre extends FullScreenActivity {

    /**
     * Returns the last Genre constructed, since the constructor stores itself in _genre; a new one
     * is built here only if none exists yet.
     */
    public static Genre getInstance()
    {
        if (_genre == null)
        {
            _genre = new Genre();
        }
        return _genre;
    }

    private static Genre _genre;
    public static String genre;
    public static int genre_id;
    public static Movies movies;
    Categories categories;
    Button btn_search_az, btn_search_date;
    ListView ListViewFilmography;
    public static String desc_genre;
    /**
     * true sorts by title, false by date with the newest first. The request options, the adapter's
     * sort key and the button states all read it.
     */
    public static boolean alphabetical = false;
    private static GenresListAdapter gl_adapter = null;
    EndlessMoviePerGenreAdapter adapter = null;

    public Genre() {
        _genre = this;
    }

    /**
     * desc true means title order. The static movies field is cleared so it holds no list of the
     * old order while the new request runs.
     */
    final void reload(boolean desc) {
        Genre.alphabetical = desc;
        subbuttons();
        movies = null;
        this.load_filmography_asynch();
    }

    private void load_filmography_asynch() {
        showProgressDialog();
        //Start SEARCH

        if (categories == null) {
            CategoriesRequest categoriesRequest = new CategoriesRequest();
            getSpiceManager().execute(categoriesRequest, "categories",
                    -1L, new CategoriesRequestListener(this));
        }

        // Always page 1 of 20. With alphabetical true the options end with orderBy title;
        // otherwise they end with orderBy date and desc true.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("categoryId", genre_id);
        options.put("pageSize", 20);
        options.put("pageNumber", 1);
        if (alphabetical)
            options.put("orderBy", "title");
        else {
            options.put("orderBy", "date");
            options.put("desc", true);
        }

        MoviesRequest moviesRequest = new MoviesRequest("search",  options);
        getSpiceManager().execute(moviesRequest, "movies",
                -1L, new MoviesRequestListener(this));

    }

    public static final class CategoriesRequestListener implements
            RequestListener<Categories> {

        final Genre genreActivity;

        public CategoriesRequestListener(Genre ga) {
            this.genreActivity = ga;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failure and success both post to the handler, so menu_sx runs either way; with
            // categories null it only sets the header button.
            genreActivity.categories = null;
            genreActivity.categories_loaded_handler.sendEmptyMessage(0);
        }

        @Override
        public void onRequestSuccess(Categories result) {
            genreActivity.categories = result;
            genreActivity.categories_loaded_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Only layouts that have menu_sx get a side menu; without it nothing happens. The
     * subcategories of genre_id fill listViewGenre, and tapping one opens that category.
     */
    final void menu_sx() {
        if (findViewById(R.id.menu_sx) != null) {
            Button btn = (Button) findViewById(R.id.episode_button);
            btn.setText(desc_genre);
            switchButtonSelected(btn, true);

            ListView listview_genre = (ListView) findViewById(R.id.listViewGenre);
            // load data
            if (categories != null) {
                gl_adapter = new GenresListAdapter(this,
                        categories.getCategories(genre_id));

                listview_genre.setAdapter(gl_adapter);
                listview_genre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        onGenreItemSelected(parent, view, position, id);
                    }
                });
                listview_genre.setLayoutAnimation(DaldatroAnimations
                        .CascadeAnimationController());
            }
        }
    }

    /**
     * Runs on the main thread after each movies request. A null result leaves the current adapter
     * in place, and the progress dialog is hidden in every case.
     */
    Handler movies_loaded_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (movies != null) {
                // The sort key given to the adapter matches the order requested in
                // load_filmography_asynch.
                if (alphabetical)
                    adapter = new EndlessMoviePerGenreAdapter(Genre.this, movies,
                            "title", genre_id);
                else
                    adapter = new EndlessMoviePerGenreAdapter(Genre.this, movies,
                            "date", genre_id);

                ListViewFilmography
                        .setAdapter(adapter);

                ListViewFilmography
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                onMovieItemSelected(parent, view, position, id);
                            }
                        });
                ListViewFilmography.setLayoutAnimation(DaldatroAnimations
                        .CascadeAnimationController());

            }
            hideProgressDialog();
        }
    };

    Handler categories_loaded_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            menu_sx();
        }
    };

    private void subbuttons() {

        // The button for the current order is disabled. Example: alphabetical true disables
        // btn_search_az and enables btn_search_date.
        btn_search_date.setEnabled(alphabetical);
        btn_search_az.setEnabled(!alphabetical);    }

    public static final class MoviesRequestListener implements
            RequestListener<Movies> {

        final Genre genreActivity;

        public MoviesRequestListener(Genre ga) {
            this.genreActivity = ga;
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            // Writes the static movies field that the handler reads next; a failure leaves it
            // null, so no new adapter is set.
            movies = null;
            genreActivity.movies_loaded_handler.sendEmptyMessage(0);
        }

        @Override
        public void onRequestSuccess(Movies result) {
            movies = result;
            genreActivity.movies_loaded_handler.sendEmptyMessage(0);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, true);
        setContentView(R.layout.genre);
        setHeader();

        ListViewFilmography = (ListView) findViewById(R.id.searchlistview);
        btn_search_date = (Button) findViewById(R.id.btn_search_date);
        btn_search_az = (Button) findViewById(R.id.btn_search_az);
        btn_search_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) { reload(false); }
        });
        btn_search_az.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) { reload(true); }
        });

        Bundle extras = getIntent().getExtras();
        // genre_id and desc_genre are static, so they hold the values of the most recently created
        // Genre.
        genre_id = extras.getInt("genre");
        genre = String.valueOf(genre_id);
        desc_genre = extras.getString("desc_genre");
        // May be absent, which gives null and makes load_filmography_asynch fetch the categories.
        categories = (Categories) extras.getSerializable("categories");
        setSubHeaderText(getString(R.string.search_genre_header) + " - "
                + desc_genre);
        trackPageView("genre/" + desc_genre);

        // subbuttons needs the buttons found above. Called here, menu_sx fills the side list at
        // once only when categories came with the intent.
        subbuttons();
        load_filmography_asynch();
        menu_sx();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The running screen is closed and the new intent is started as a fresh instance, so
        // onCreate reads its extras from scratch.
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    protected void onMovieItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
        SearchByGenreMovieListAdapter adapter = null;
        // These are exact class checks: a subclass of either adapter matches neither, and the
        // click is then ignored.
        if (parent.getAdapter().getClass() == SearchByGenreMovieListAdapter.class)
            adapter = (SearchByGenreMovieListAdapter) parent.getAdapter();
        else if (parent.getAdapter().getClass() == EndlessMoviePerGenreAdapter.class)
            adapter = ((EndlessMoviePerGenreAdapter) parent.getAdapter()).getMovieListAdapter();
        if (adapter != null) {
            // The row is rebound through getView to read the holder in its tag, which carries the
            // movie id and the title shown.
            View row = adapter.getView(position, view, parent);
            SearchMovieViewHolder holder = (SearchMovieViewHolder) row
                    .getTag();

            if (holder != null) {
                Intent intent = new Intent(getApplicationContext(),
                        Movie.class);
                intent.putExtra("id", holder.id_movie);
                intent.putExtra("title", holder.text.getText().toString());
                startActivity(intent);
            }
        }

    }

    protected void onGenreItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

        GenresListAdapter adapter = (GenresListAdapter) parent.getAdapter();
        if (adapter != null) {
            View row = adapter.getView(position, view, parent);
            GenreViewHolder holder = (GenreViewHolder) row.getTag();

            if (holder != null) {
                Toast.makeText(this.getApplicationContext(),
                        holder.txtname.getText().toString(), Toast.LENGTH_SHORT)
                        .show();

                Intent intent = new Intent(getApplicationContext(),
                        Genre.class);
                intent.putExtra("desc_genre", holder.txtname.getText()
                        .toString());
                intent.putExtra("genre", holder.name);
                // Categories go along so the next screen skips the categories request. Finishing
                // first means this screen is replaced rather than stacked under the new one.
                intent.putExtra("categories", categories);

                finish();
                startActivity(intent);
            }
        }

    }

    public void RefreshLists() {

        // Works on the list of the last-constructed Genre. If that list has no endless adapter
        // yet, the cast or the call throws, the exception is ignored, and nothing changes.
        try {
            ((EndlessMoviePerGenreAdapter) (_genre.ListViewFilmography).getAdapter()).data = movies;
            ((EndlessMoviePerGenreAdapter) (_genre.ListViewFilmography).getAdapter()).notifyDataSetChanged();

        } catch (Exception e) {
        }

    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        try {
            View lv = findViewById(R.id.searchlistview);

            // With the banner gone, the list fills its parent with no margins. Any failure, such
            // as a missing list view, is only printed.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            lp.setMargins(0, 0, 0, 0);
            lv.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Orientation is judged by the display size, not the configuration. Example: a display of
        // 1280 by 720 counts as landscape.
        int mOrientation = -1;

        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();

        if (mDisplay.getWidth() > mDisplay.getHeight()) {
            mOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            mOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        View menu = findViewById(R.id.menu_sx);
        // The banner is hidden only in landscape without the side menu; every other case shows it.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && menu == null) {
            hideBanner();
        } else
            setBanner();

        super.onResume();

    }
}
