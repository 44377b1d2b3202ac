/*
 * Lists cinemas near the user's location that show a given movie, fetched with a RoboSpice
 * CinemasRequest and drawn through SearchCinemasListAdapter. onCreate only reads extras and binds
 * views. onResume calls get_movie_showtimes, which either reuses a result kept across a
 * configuration change in retain_movie or starts a new request. The request listener stores the
 * result in theaters_nearby_by_movie_result and posts to ShowtimesHandler, which calls
 * load_showtimes and hides the progress dialog. A change in Instance's location index clears the
 * result and forces a reload.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.DaldatroAnimations;
import tv.daldatro.mobile.b.managers.SearchCinemasListAdapter;
import tv.daldatro.mobile.b.managers.SearchCinemasListAdapter.SearchCinemasViewHolder;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.models.resources.Shops;
import tv.daldatro.mobile.b.rest.network.CinemasRequest;

public class MovieShowtimes extends CustomHistoryActivity {

	/**
	 * Set by onResume when the location index changed, so retained data is skipped once; the fetch
	 * path clears it again.
	 */
	boolean forceReload = false;
	/**
	 * Static, so the last adapter built is shared by every instance of this activity.
	 */
	private static SearchCinemasListAdapter Showtimeadapter = null;
	Cinemas theaters_nearby_by_movie_result;
	int id;
	/**
	 * Movie id, sent as idMovie in the request and passed on to the Cinema and Movie screens; it
	 * is 0 when getId throws.
	 */
	int idpn;
	boolean movie_link;
	TextView txtMovieDetailsTitle;
	TextView txtMovieDetailsCategories;
	TextView ShowtimesNoResults;
	TextView movie_showtimes_date;
	ListView ListViewShowtimes;
	LinearLayout llMovieTitle;
	retain_movie retainedMovie;
	boolean hidebanner;
	tv.daldatro.mobile.b.rest.models.resources.Movie movie;
	Shops.List shop_movies_result = new Shops.List();
	/**
	 * Location index seen last, compared in onResume to detect that another location was chosen.
	 */
	int loc_index;
	/**
	 * Created with the activity, so it is bound to the main looper and listener results are
	 * applied there.
	 */
	Handler showtimes_handler = new ShowtimesHandler(this);

	private void get_movie_showtimes() {
		// Retained data is used only when it holds a result and no reload was forced; the list is
		// rebuilt without animation and the saved position restored.
		if ((retainedMovie != null) && (retainedMovie.theaters_nearby_by_movie_result != null) && (!forceReload)) {
			theaters_nearby_by_movie_result = retainedMovie.theaters_nearby_by_movie_result;
			load_showtimes(false);
			ListViewShowtimes.setSelection(retainedMovie.pos);
		} else {
			get_showtimes_asynch();
			// Reset after the fetch starts, so a later recreation can use retained data again; the
			// old retained object is dropped.
			forceReload = false;
			retainedMovie = null;
		}
	}

	private void get_showtimes_asynch() {
		showProgressDialog();
		// With a result already in memory no request is sent; the handler message just redraws it
		// and hides the dialog.
		if (theaters_nearby_by_movie_result == null) {
			Location location = Instance.getInstance().getLocation();
			if (location != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("lat", String.valueOf(location.getLatitude()));
				map.put("lon", String.valueOf(location.getLongitude()));
				map.put("idMovie", String.valueOf(idpn));
				CinemasRequest cinemasRequest = new CinemasRequest(CinemasRequest.RequestMode.MODE_NORMAL, map);
				// The request is cached under the key "movie"; the listener receives either a
				// Cinemas result or a failure.
				getSpiceManager().execute(cinemasRequest, "movie", -1L, new CinemaRequestListener(this));
			} else {
				// Without a location nothing is requested: the user is alerted and the dialog is
				// closed at once.
				displayAlertLocation();
				hideProgressDialog();
			}
		} else {
			showtimes_handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Rebuilds the list from theaters_nearby_by_movie_result; a null result or an empty item list
	 * only shows the no-results text and leaves any previous adapter in place.
	 */
	final void load_showtimes(boolean animate) {
		if ((theaters_nearby_by_movie_result == null) || (theaters_nearby_by_movie_result.getItems() == null) || (theaters_nearby_by_movie_result.getItems().size() <= 0)) {
			ShowtimesNoResults.setVisibility(View.VISIBLE);
			return;
		}

		// Full weekday name, day and full month name of the result's update date, in the default
		// locale.
		String format = new SimpleDateFormat("EEEE, d MMMM").format(theaters_nearby_by_movie_result.getUpdateDate());
		movie_showtimes_date.setText(getString(R.string.programma_del) + " " + format);
		movie_showtimes_date.setVisibility(View.VISIBLE);

		// A new adapter is built on every call and replaces the one in the static field.
		Showtimeadapter = new SearchCinemasListAdapter(this, theaters_nearby_by_movie_result.getItems());
		ListViewShowtimes.setAdapter(Showtimeadapter);
		ListViewShowtimes.setOnItemClickListener(new CinemaItemClickListener(this));
		ShowtimesNoResults.setVisibility(View.GONE);

		// Only handler calls after a fetch pass true; restoring retained data draws the list
		// without the cascade.
		if (animate)
			ListViewShowtimes.setLayoutAnimation(DaldatroAnimations.CascadeAnimationController());

		// nearest cinema farther than 100 km: still show the "no results" notice
		if (theaters_nearby_by_movie_result.getItems().get(0).getDistanceMeters() > 100000)
			ShowtimesNoResults.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the tapped row's view holder through the adapter and shows the cinema name in a toast.
	 * It then opens Cinema with the holder's id and name and this movie's idpn, and finishes so
	 * that back does not return here.
	 */
	protected void onCinemaItemSelected(AdapterView<?> av, View v, int position, long id) {
		SearchCinemasListAdapter showtimes_adapter = (SearchCinemasListAdapter) av.getAdapter();
		if (showtimes_adapter != null) {
			View row = showtimes_adapter.getView(position, v, av);
			SearchCinemasViewHolder holder = (SearchCinemasViewHolder) row.getTag();

			if (holder != null) {
				Toast.makeText(getApplicationContext(), String.valueOf(holder.txtname.getText()), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(), Cinema.class);
				intent.putExtra("id", holder.id);
				intent.putExtra("name", holder.txtname.getText().toString());
				intent.putExtra("idpn", idpn);
				startActivity(intent);
				finish();

			}
		}
	}

	/**
	 * No fetch starts here; onResume follows and calls get_movie_showtimes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		setContentView(R.layout.movie_showtimes);
		setHeader();

		Bundle extras = getIntent().getExtras();
		movie = (tv.daldatro.mobile.b.rest.models.resources.Movie) extras.getSerializable("movie");
		dfp_bundle.putString("movie_id", String.valueOf(movie.getId()));
		dfp_bundle.putString("genres", movie.getCategoryIdsString());
		setBanner();
		@SuppressWarnings("unchecked")
		ArrayList tmpResult = (ArrayList) extras.getSerializable("shop_movies_result");
		if (tmpResult != null)
			shop_movies_result.addAll(tmpResult);
		hidebanner = extras.getBoolean("hidebanner");
		String movieDetailsTitle = movie.getTitle();
		String movieDetailsCategories = movie.getCategoriesString();
		id = 0;
		// When getId throws, idpn falls back to 0, which later hides the icon and disables the
		// title link.
		try {
			idpn = movie.getId();
		} catch (Exception e) {
			idpn = 0;
		}
		// Decides what a tap on the title does; see TitleClickListener.
		movie_link = extras.getBoolean("movie_link", false);

		String[] actionbar_colors = getResources().getStringArray(R.array.actionbar_colors);
		// The theme index picks the colour string and must lie within the actionbar_colors array.
		String cur_color = actionbar_colors[Instance.getInstance().getThemeIndex()];

		ImageView icon = (ImageView) findViewById(R.id.daldatro_foreground);
		if (icon != null)
			icon.getDrawable().setColorFilter(Color.parseColor(cur_color), PorterDuff.Mode.SRC_ATOP);

		txtMovieDetailsTitle = (TextView) findViewById(R.id.video_movie_title);
		txtMovieDetailsCategories = (TextView) findViewById(R.id.video_movie_categories);
		ShowtimesNoResults = (TextView) findViewById(R.id.ShowtimesNoResults);
		movie_showtimes_date = (TextView) findViewById(R.id.movie_showtimes_date);
		ListViewShowtimes = (ListView) findViewById(R.id.ListViewShowtimes);
		llMovieTitle = (LinearLayout) findViewById(R.id.linearLayoutTitle);

		// The title is linked only with a positive movie id and an existing title layout;
		// otherwise the tinted icon is hidden.
		if ((idpn <= 0) || (llMovieTitle == null)) {
			if (icon != null)
				icon.setVisibility(View.GONE);
			if (llMovieTitle != null)
				llMovieTitle.setClickable(false);
		} else
			llMovieTitle.setOnClickListener(new TitleClickListener(this, movieDetailsTitle));

		setSubHeaderText("");
		txtMovieDetailsTitle.setText(movieDetailsTitle);
		txtMovieDetailsCategories.setText(movieDetailsCategories);
		// Baseline for the location check in onResume.
		loc_index = Instance.getInstance().getLocationIndex();

		// Non-null only when the activity is recreated after a configuration change;
		// get_movie_showtimes reads it.
		retainedMovie = (retain_movie) getLastCustomNonConfigurationInstance();

		movie_menu_sx(movie, shop_movies_result, hidebanner);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another location was chosen while this screen was away, so the list and result are
		// dropped and a new fetch is forced past any retained data.
		if (loc_index != Instance.getInstance().getLocationIndex()) {
			forceReload = true;
			ListViewShowtimes.setAdapter(null);
			theaters_nearby_by_movie_result = null;
			loc_index = Instance.getInstance().getLocationIndex();
		}
		get_movie_showtimes();
	}

	@Override
	protected void onLocationChosen() {
		loc_index = Instance.getInstance().getLocationIndex();
		theaters_nearby_by_movie_result = null;
		get_showtimes_asynch();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return new retain_movie(this, theaters_nearby_by_movie_result, ListViewShowtimes.getSelectedItemPosition());
	}

	/**
	 * A static nested class that holds the activity in a field; both outcomes post to the handler,
	 * so the dialog closes either way.
	 */
	static final class CinemaRequestListener implements RequestListener<Cinemas> {
	
		final MovieShowtimes showtimes;
	
	    public CinemaRequestListener(MovieShowtimes movieShowtimes) {
			showtimes = movieShowtimes;
		}

		@Override
	    public void onRequestFailure(SpiceException spiceException) {
	    	// Failure clears the result, so the handler skips load_showtimes and only hides the
	    	// dialog.
	    	showtimes.theaters_nearby_by_movie_result = null;
	    	showtimes.showtimes_handler.sendEmptyMessage(0);
	    }

	    @Override
	    public void onRequestSuccess(Cinemas result) {
	    	showtimes.theaters_nearby_by_movie_result = result;
	    	showtimes.showtimes_handler.sendEmptyMessage(0);
	    }
	}
}
