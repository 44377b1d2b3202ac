/*
 * Shows the cinemas near the device's stored location that screen one movie, identified by the
 * idpn extra. onResume either reuses data kept across a configuration change or starts a network
 * request through the spice manager. CinemaRequestListener stores the result, or null, on the
 * activity and posts to showtimes_handler, which builds the list through load_showtimes and hides
 * the progress dialog. theaters_nearby_by_movie_result is the shared state: null means fetch,
 * non-null means render.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.DaldatroAnimations;
import tv.daldatro.mobile.b.managers.SearchCinemasListAdapter;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.network.CinemasRequest;

public class MovieShowtimesSmall extends CustomHistoryActivity {
	Cinemas theaters_nearby_by_movie_result;
	private static SearchCinemasListAdapter Showtimeadapter = null;
	ListView ListViewShowtimes;
	int id;
	int idpn;
	int loc_index;
	TextView ShowtimesNoResults;
	TextView movie_showtimes_date;
	TextView txtMovieDetailsTitle, txtMovieDetailsCategories;
	boolean movie_link;
	LinearLayout llMovieTitle;
	/**
	 * Set by onResume when the location changed, so retained data is skipped once;
	 * get_movie_showtimes clears it after starting the load.
	 */
	boolean forceReload = false;
	retain_movie retainedMovie;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		setContentView(R.layout.movie_showtimes);
		setHeader();
		Bundle extras = getIntent().getExtras();
		final String titolo = extras.getString("titolo");
		String genere = extras.getString("generi");
		id = extras.getInt("id");
		// Defaults to 0 when absent; only a positive value makes the title bar clickable below.
		idpn = extras.getInt("idpn", 0);
		dfp_bundle.putString("movie_id", String.valueOf(idpn));
		setBanner();
		movie_link = extras.getBoolean("movie_link", false);
		Resources res = getResources();
		String[] colors = res.getStringArray(R.array.theme_colors);
		int index = Instance.getInstance().getThemeIndex();
		// Theme color string picked by the stored theme index; Color.parseColor throws if the
		// entry is not a valid color.
		String color = colors[index];
		ImageView iv = (ImageView) findViewById(R.id.ivHeaderLogo);
		Drawable d = iv.getDrawable();
		d.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
		txtMovieDetailsTitle = (TextView) findViewById(R.id.txtMovieDetailsTitle);
		txtMovieDetailsCategories = (TextView) findViewById(R.id.txtMovieDetailsCategories);
		ShowtimesNoResults = (TextView) findViewById(R.id.ShowtimesNoResults);
		movie_showtimes_date = (TextView) findViewById(R.id.movie_showtimes_date);

		ListViewShowtimes = (ListView) findViewById(R.id.ListViewShowtimes);
		llMovieTitle = (LinearLayout) findViewById(R.id.llMovieTitle);
		// With an id, tapping the title opens the Movie screen and closes this one when movie_link
		// is set, otherwise it just goes back; without an id the header logo is hidden.
		if (idpn > 0) {
			llMovieTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (movie_link) {
						Intent intent = new Intent(getApplicationContext(),
								Movie.class);
						intent.putExtra("id", idpn);
						intent.putExtra("title", titolo);
						startActivity(intent);
						finish();
					} else {
						onBackPressed();
					}
				}
			});
		} else {
			iv.setVisibility(View.GONE);
			llMovieTitle.setClickable(false);
		}
		setSubHeaderText("");
		txtMovieDetailsTitle.setText(titolo);
		txtMovieDetailsCategories.setText(genere);

		loc_index = Instance.getInstance().getLocationIndex();
		// Non-null only when this instance follows a configuration change; onResume then reuses
		// its data, if any, instead of starting a request.
		retainedMovie = (retain_movie) getLastCustomNonConfigurationInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A location chosen elsewhere since the last load invalidates everything: the list is
		// emptied, the result cleared and forceReload set so get_movie_showtimes fetches again.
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
		// Goes straight to a fetch and skips any retained data; clearing the result first makes
		// get_showtimes_asynch request instead of re-rendering.
		loc_index = Instance.getInstance().getLocationIndex();
		theaters_nearby_by_movie_result = null;
		get_showtimes_asynch();
	}

	/**
	 * Retained data is used only when present and no reload is forced; the list is then rebuilt
	 * without animation and scrolled to the saved position. Otherwise retainedMovie is dropped, so
	 * later resumes go through get_showtimes_asynch, which re-renders a held result or fetches.
	 */
	private void get_movie_showtimes() {
		if (retainedMovie == null
				|| retainedMovie.theaters_nearby_by_movie_result == null
				|| forceReload) {
			get_showtimes_asynch();
			forceReload = false;
			retainedMovie = null;
		} else {
			theaters_nearby_by_movie_result = retainedMovie.theaters_nearby_by_movie_result;
			load_showtimes(false);
			ListViewShowtimes.setSelection(retainedMovie.pos);
		}
	}

	/**
	 * Both listener callbacks and the held-data path end here. A null result leaves the list as it
	 * is; the progress dialog is hidden either way.
	 */
	Handler showtimes_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (theaters_nearby_by_movie_result != null) {
				load_showtimes(true);
			}
			hideProgressDialog();
		}
	};

	private void get_showtimes_asynch() {
		showProgressDialog();
		// A held result is re-rendered through the handler, not fetched again.
		if (theaters_nearby_by_movie_result == null) {
			Location loc = Instance.getInstance().getLocation();
			if (loc != null) {
				Map<String, String> para = new HashMap<String, String>();
				para.put("lat", String.valueOf(loc.getLatitude()));
				para.put("lon", String.valueOf(loc.getLongitude()));
				para.put("idMovie", String.valueOf(idpn));
				CinemasRequest request = new CinemasRequest(
						CinemasRequest.RequestMode.MODE_NORMAL, para);
				getSpiceManager().execute(request, "movie", -1L,
						new CinemaRequestListener(this));
			} else {
				// No request is made, so the handler will not run; the dialog is closed here
				// instead.
				displayAlertLocation();
				hideProgressDialog();
			}
		} else {
			showtimes_handler.sendEmptyMessage(0);
		}

	}

	public static final class CinemaRequestListener implements
			RequestListener<Cinemas> {
		final MovieShowtimesSmall activity;

		public CinemaRequestListener(MovieShowtimesSmall activity) {
			this.activity = activity;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			activity.theaters_nearby_by_movie_result = null;
			activity.showtimes_handler.sendEmptyMessage(0);
		}

		@Override
		public void onRequestSuccess(Cinemas result) {
			activity.theaters_nearby_by_movie_result = result;
			activity.showtimes_handler.sendEmptyMessage(0);
		}
	}

	final void load_showtimes(boolean anim) {
		if (theaters_nearby_by_movie_result != null) {
			// Uses the default locale; an update date of Friday the 3rd of May shows as "Friday, 3
			// May" after the result_from text.
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM");
			String update_date = sdf.format(theaters_nearby_by_movie_result
					.getUpdateDate());
			movie_showtimes_date
					.setText(getString(R.string.result_from) + " "
							+ update_date);
		}
		// The no-results label appears only when there is no result or its item list is null; an
		// empty list still gets an adapter.
		if (theaters_nearby_by_movie_result == null
				|| theaters_nearby_by_movie_result.getItems() == null) {
			ShowtimesNoResults.setVisibility(View.VISIBLE);
		} else {
			Showtimeadapter = new SearchCinemasListAdapter(this,
					theaters_nearby_by_movie_result.getItems());
			ListViewShowtimes.setAdapter(Showtimeadapter);
			ListViewShowtimes
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							onCinemaItemSelected(parent, view, position, id);
						}
					});
			ShowtimesNoResults.setVisibility(View.GONE);
			// The cascade animation runs for handler loads only, not when restoring retained data.
			if (anim) {
				ListViewShowtimes.setLayoutAnimation(DaldatroAnimations
						.CascadeAnimationController());
			}
		}
	}

	protected void onCinemaItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Asks the adapter to bind the tapped row again to reach its view holder tag, which
		// carries the cinema id and name.
		SearchCinemasListAdapter adapter = (SearchCinemasListAdapter) parent.getAdapter();
		if (adapter != null) {
			SearchCinemasListAdapter.SearchCinemasViewHolder vh = (SearchCinemasListAdapter.SearchCinemasViewHolder) adapter
					.getView(position, view, parent).getTag();
			if (vh != null) {
				Toast.makeText(getApplicationContext(),
						String.valueOf(vh.txtname.getText()), Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(getApplicationContext(),
						Cinema.class);
				intent.putExtra("id", vh.id);
				intent.putExtra("name", vh.txtname.getText().toString());
				intent.putExtra("idpn", idpn);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// getSelectedItemPosition gives ListView.INVALID_POSITION when nothing is selected, which
		// is what onResume would then pass to setSelection.
		return new retain_movie(theaters_nearby_by_movie_result,
				ListViewShowtimes.getSelectedItemPosition());
	}

	public class retain_movie {
		public Cinemas theaters_nearby_by_movie_result;
		public int pos;

		public retain_movie(Cinemas theaters_nearby_by_movie_result, int pos) {
			this.pos = pos;
			this.theaters_nearby_by_movie_result = theaters_nearby_by_movie_result;
		}
	}

}
