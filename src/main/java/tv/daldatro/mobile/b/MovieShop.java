/*
 * Shows a movie's title and categories above a list of shops, both taken from the launching
 * intent's extras, and opens a shop's link when a row is tapped. onCreate reads the Serializable
 * "movie" and "shop_movies_result" extras and decides whether an ad banner shows. It then binds
 * MovieShopListAdapter to the list and registers MovieShopItemClickListener. The side menu is set
 * up last with the same movie, shop list and hidebanner flag.
 */
package tv.daldatro.mobile.b;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.daldatro.mobile.b.managers.MovieShopListAdapter;
import tv.daldatro.mobile.b.rest.models.resources.Shops;

public class MovieShop extends FullScreenActivity {

	/**
	 * Static, so it is shared by every instance; onCreate resets it to empty before applying it to
	 * the sub-header.
	 */
	private static String subHeaderText;
	boolean hidebanner;
	LinearLayout ll_movie;
	TextView txtMovieDetailsTitle;
	TextView txtMovieDetailsCategories;
	MovieShopListAdapter adapter;
	tv.daldatro.mobile.b.rest.models.resources.Movie movie;
	/**
	 * Starts empty so the adapter always gets a list, even when the intent carries no shop extra.
	 */
	Shops.List shop_movies_result = new Shops.List();
	ListView ListViewMovieShop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		setContentView(R.layout.movie_shop);
		setHeader();

		Bundle extras = getIntent().getExtras();
		// The extras must be present and hold a movie, since nothing here falls back when either
		// is missing.
		movie = (tv.daldatro.mobile.b.rest.models.resources.Movie) extras.getSerializable("movie");
		hidebanner = extras.getBoolean("hidebanner");
		String movieDetailsTitle = movie.getTitle();
		String movieDetailsCategories = movie.getCategoriesString();

		@SuppressWarnings("unchecked")
		ArrayList tmpResult = (ArrayList) extras.getSerializable("shop_movies_result");
		if (tmpResult != null)
			shop_movies_result.addAll(tmpResult);

		subHeaderText = "";

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Orientation is derived from the display size: 1280x800 gives landscape, 800x1280
		// portrait, and a square display counts as portrait.
		int uiMode = display.getWidth() > display.getHeight() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		// The layout counts as a tablet when it lacks the thumbnails scroll view.
		boolean tablet = findViewById(R.id.video_movie_thumbs_scroll) == null;

		// no banner in landscape when the thumbnails strip is missing from the layout
		if (uiMode == Configuration.ORIENTATION_LANDSCAPE && tablet) {
			hideBanner();
		} else {
			// Only the banner path fills dfp_bundle; the tablet-landscape path leaves it
			// untouched.
			dfp_bundle.putString("movie_id", String.valueOf(movie.getId()));
			dfp_bundle.putString("genres", movie.getCategoryIdsString());
			setBanner();
		}

		txtMovieDetailsTitle = (TextView) findViewById(R.id.video_movie_title);
		txtMovieDetailsCategories = (TextView) findViewById(R.id.video_movie_categories);
		ListViewMovieShop = (ListView) findViewById(R.id.listViewResults);

		setSubHeaderText(subHeaderText);
	
		txtMovieDetailsTitle.setText(movieDetailsTitle);
		txtMovieDetailsCategories.setText(movieDetailsCategories);

		// The adapter gets the same list instance that was filled from the extras.
		adapter = new MovieShopListAdapter(this, shop_movies_result);
		ListViewMovieShop.setAdapter(adapter);

		ListViewMovieShop.setOnItemClickListener(new MovieShopItemClickListener(this));

		movie_menu_sx(movie, shop_movies_result, hidebanner);
	}
}
