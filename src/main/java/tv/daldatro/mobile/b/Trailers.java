/*
 * flip_to posts a tab index to TrailersPositionHandler; get_movie_list() starts MovieListThread
 * for list pos + 1, which calls get_movie_list(mode, sortby) to fetch and store the list and then
 * messages listview_handler, which redraws only if that mode is still the current tab. Across a
 * configuration change the four lists, the sort and the tab travel in a retain_trailers object.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.MovieListAdapter;
import tv.daldatro.mobile.b.rest.DaldatroRetrofitSpiceService;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.network.RetrofitInterfaces;

/**
 * The four trailer lists, one per tab: 1 in cinemas, 2 coming soon, 3 newest, 4 home video (the
 * extra "mode"). Tab pos shows list mode pos + 1, sorted by _sortby ("title", "date" or none).
 */
public class Trailers extends FullScreenActivity {

	/** list type of each mode on GET /api/v1/{region}/movies/{type} */
	static final String[] TYPES = {"incinema", "comingsoon", "newest", "homevideo"};
	/**
	 * Sub header titles, indexed by tab like TYPES.
	 */
	static final int[] TITLES = {R.string.menu_cinema, R.string.menu_soon, R.string.menu_newest, R.string.menu_video};

	/**
	 * One result per mode 1 to 4, null until that list has been fetched; being static, they are
	 * shared with every instance.
	 */
	public static Movies movie_list_1, movie_list_2, movie_list_3, movie_list_4;
	public static ListView list1;
	/**
	 * Set in onCreate to the most recently created screen.
	 */
	static Trailers instance;

	/**
	 * True from the start of a fetch until listview_handler gets its message.
	 */
	public boolean loading = false;
	public String _sortby = "";
	public int pos = 0;

	/**
	 * Posting through a handler runs the tab switch on a later pass of the main loop, after
	 * onCreate has returned.
	 */
	final Handler position_handler = new TrailersPositionHandler(this);

	/**
	 * MovieListThread sends the mode it loaded; the list shows if it is still the current tab.
	 */
	public final Handler listview_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared for every mode, even one the user has left: tab 0 loads mode 1, the user
			// flips to tab 2, and when mode 1 arrives the list stays as it is.
			loading = false;
			hideProgressDialog();
			if (msg.what == pos + 1)
				RefreshLists();
		}
	};

	public static Trailers getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		instance = this;
		setContentView(R.layout.trailers);
		setHeader();

		list1 = (ListView) findViewById(R.id.trailers_list);
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the banner row has no movie
				Object item = parent.getItemAtPosition(position);
				if (item == null)
					return;
				Intent movie = new Intent(getApplicationContext(), Movie.class);
				movie.putExtra("id", ((tv.daldatro.mobile.b.rest.models.resources.Movie) item).getId());
				startActivity(movie);
			}
		});
		findViewById(R.id.beigeview_selector).setOnClickListener(new IdleFlipListener0(this));
		findViewById(R.id.releases_selector).setOnClickListener(new IdleFlipListener1(this));
		findViewById(R.id.reviews_selector).setOnClickListener(new IdleFlipListener2(this));
		findViewById(R.id.box_office_selector).setOnClickListener(new IdleFlipListener3(this));
		findViewById(R.id.sort_title).setOnClickListener(new TitleSortListener(this));
		findViewById(R.id.sort_date).setOnClickListener(new DateSortListener(this));
		findViewById(R.id.sort_clear).setOnClickListener(new ClearSortListener(this));

		// Non-null only when the activity is recreated after a configuration change, holding what
		// onRetainCustomNonConfigurationInstance returned.
		retain_trailers retained = (retain_trailers) getLastCustomNonConfigurationInstance();
		if (retained != null) {
			movie_list_1 = retained._movie_list_1;
			movie_list_2 = retained._movie_list_2;
			movie_list_3 = retained._movie_list_3;
			movie_list_4 = retained._movie_list_4;
			_sortby = retained._sortby;
			flip_to(retained._pos);
		} else {
			// The mode extra counts from 1 and defaults to 1, so a plain start opens tab 0, in
			// cinemas.
			flip_to(getIntent().getIntExtra("mode", 1) - 1);
		}
		setBanner();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return new retain_trailers(this, pos, movie_list_1, movie_list_2, movie_list_3, movie_list_4, _sortby);
	}

	/**
	 * Switches to tab p (TrailersPositionHandler marks its button and loads its list).
	 */
	public void flip_to(int p) {
		position_handler.sendEmptyMessage(p);
	}

	static Movies list(int mode) {
		// Any mode other than 1, 2 or 3 falls to list 4, e.g. mode 0 returns movie_list_4.
		return mode == 1 ? movie_list_1 : mode == 2 ? movie_list_2 : mode == 3 ? movie_list_3 : movie_list_4;
	}

	/**
	 * Loads the current tab's list in the background.
	 */
	public void get_movie_list() {
		setSubHeaderText(getString(TITLES[pos]));
		// Set before the thread starts, so it is already true when the thread's message can
		// arrive.
		loading = true;
		showProgressDialog();
		// The current sort is handed over, so a later change of _sortby does not alter this fetch.
		new MovieListThread(this, pos + 1, _sortby).start();
	}

	/**
	 * Fetches one list; runs on MovieListThread, which retries it on failure.
	 */
	public void get_movie_list(int mode, String sortby) {
		Map<String, String> options = new HashMap<>();
		// An empty sort sends no orderBy option, leaving the order to the server.
		if (sortby.length() > 0)
			options.put("orderBy", sortby);
		Movies movies = new DaldatroRetrofitSpiceService().createRestAdapterBuilder().build()
				.create(RetrofitInterfaces.MoviesInterface.class)
				.movies(Instance.getInstance().settings_region, TYPES[mode - 1], options);
		// If the call throws, nothing below runs and the stored list keeps its old value.
		if (mode == 1)
			movie_list_1 = movies;
		else if (mode == 2)
			movie_list_2 = movies;
		else if (mode == 3)
			movie_list_3 = movies;
		else
			movie_list_4 = movies;
	}

	/**
	 * Shows the current tab's list again, e.g. after a movie in it changed.
	 */
	public void RefreshLists() {
		Movies movies = list(pos + 1);
		// A null list clears the adapter; MovieListAdapter gets true only when _sortby is "date".
		list1.setAdapter(movies == null ? null : new MovieListAdapter(this, movies, _sortby.equals("date")));
	}
}
