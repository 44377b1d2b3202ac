/*
 * Lists the filmography of the person named in the launching intent, newest first, and on layouts
 * that have it wires a side menu of shortcuts. onCreate chooses banner placement from the screen's
 * shape and the layout in use, then starts a search through the spice manager.
 * MoviesRequestListener stores the result or null in movies and posts to movies_loaded_handler,
 * which builds the list and hides the progress dialog. Tapping a row opens the Movie screen for
 * that title.
 */
package tv.daldatro.mobile.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.DaldatroAnimations;
import tv.daldatro.mobile.b.managers.SearchMovieListAdapter;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.network.MoviesRequest;

public class Person extends CustomHistoryActivity {

	Movies movies;

	ListView ListViewFilmography;
	static SearchMovieListAdapter adapter = null;
	private String person_name;
	boolean exitalert;

	/**
	 * A new intent delivered to this running instance is launched as a fresh activity and this one
	 * finished, so onCreate runs again with the new person's extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		setContentView(R.layout.director);
		setHeader();
		
		// Orientation is inferred from the raw display size, landscape when width exceeds height;
		// for example 1280x800 counts as landscape.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int height = display.getHeight();
		int orientation = screenWidth > height ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;

		// The banner is hidden only when the screen is landscape and the loaded layout has no
		// btnMenuSx view; every other case shows it.
		View banner = findViewById(R.id.btnMenuSx);
		if ((orientation == Configuration.ORIENTATION_LANDSCAPE)
				&& (banner == null)) {
			hideBanner();
		} else {
			setBanner();
		}
		

		ListViewFilmography = (ListView) findViewById(R.id.ListViewFilmography);

		Bundle bundle = getIntent().getExtras();
		// The name drives the subtitle, the tracked page path "person/" plus the name, and the
		// search below.
		person_name = bundle.getString("name");
		setSubHeaderText(person_name);
		trackPageView("person/"+person_name);
		load_filmography_asynch();

		menu_sx();
	}

	private void load_filmography_asynch() {
		showProgressDialog();
		// A raw map lets the boolean desc sit beside string values; the search matches the name
		// against cast, ordered by date descending.
		Map para = new HashMap();
		para.put("cast", person_name);
		para.put("orderBy", "date");
		para.put("desc", true);

		MoviesRequest request = new MoviesRequest("search", para);
		getSpiceManager().execute(request, "movies", -1L,
				new MoviesRequestListener(this));

	}

	/**
	 * Both callbacks write movies before posting, so the handler reads the value just set.
	 */
	public static final class MoviesRequestListener implements
			RequestListener<Movies> {
		final Person person;

		public MoviesRequestListener(Person Person) {
			this.person = Person;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			person.movies = null;
			person.movies_loaded_handler.sendEmptyMessage(0);
		}

		@Override
		public void onRequestSuccess(Movies result) {
			person.movies = result;
			person.movies_loaded_handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Non-null movies get a fresh adapter, click handling and the cascade animation; null leaves
	 * the list untouched.
	 */
	Handler movies_loaded_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (movies != null) {
				adapter = new SearchMovieListAdapter(Person.this, movies);
				ListViewFilmography.setAdapter(adapter);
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

	protected void onMovieItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Binds the tapped row again via getView to read its view holder, which carries the movie
		// id and title.
		SearchMovieListAdapter adapter = (SearchMovieListAdapter) parent
				.getAdapter();
		if (adapter != null) {
			SearchMovieListAdapter.SearchMovieViewHolder vh = (SearchMovieListAdapter.SearchMovieViewHolder) adapter
					.getView(position, view, parent).getTag();
			if (vh != null) {
				Intent intent = new Intent(getApplicationContext(),
						Movie.class);
				intent.putExtra("id", vh.id_movie);
				intent.putExtra("title", vh.text.getText().toString());
				// This screen is not finished, so it stays beneath the Movie screen.
				startActivity(intent);
			}
		}
	}

	@Override
	public void hideBanner() {
		// After the base class hides the banner, the filmography list gets fill-parent size and
		// zero bottom margin, taking the freed space. Any exception, such as from a missing view,
		// is only printed.
		super.hideBanner();
		try {
			View banner = findViewById(R.id.ListViewFilmography);
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.bottomMargin = 0;
			banner.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void menu_sx() {
		// Nothing in the side menu, including getPromo, runs unless the layout contains btnMenuSx.
		View btnMenuSx = findViewById(R.id.btnMenuSx);
		if (btnMenuSx != null) {
			getPromo();
			Resources res = getResources();
			String[] colors = res.getStringArray(R.array.theme_colors);
			int index = Instance.getInstance().getThemeIndex();
			String color = colors[index];

			Button btnTrailerType3 = (Button) findViewById(R.id.btnTrailerType3);
			Button btnTrailerType1 = (Button) findViewById(R.id.btnTrailerType1);
			Button btnTrailerType2 = (Button) findViewById(R.id.btnTrailerType2);
			Button btnTrailerType4 = (Button) findViewById(R.id.btnTrailerType4);

			Button btnShowtimes = (Button) findViewById(R.id.btnShowtimes);
			Button btnDownloads = (Button) findViewById(R.id.btnDownloads);
			ImageView ivShowtimes = (ImageView) findViewById(R.id.ivShowtimes);
			// Each trailer button shows its label and calls lauchTrailers with its own type
			// number: 3, 1, 2 and 4.
			View.OnClickListener oclTrailerType3 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),
							String.valueOf(getResources().getString(R.string.fights)),
							Toast.LENGTH_SHORT).show();
					lauchTrailers(3);
				}
			};
			btnTrailerType3.setOnClickListener(oclTrailerType3);

			// getCompoundDrawables returns left, top, right and bottom; index 2 is the right-hand
			// icon, tinted with the theme color using SRC_ATOP.
			Drawable d = btnTrailerType3.getCompoundDrawables()[2];
			d.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);

			View.OnClickListener oclTrailerType1 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),
							String.valueOf(getResources().getString(R.string.official_trailers)),
							Toast.LENGTH_SHORT).show();
					lauchTrailers(1);
				}
			};
			btnTrailerType1.setOnClickListener(oclTrailerType1);

			Drawable d1 = btnTrailerType1.getCompoundDrawables()[2];
			d1.setColorFilter(Color.parseColor(color),
					PorterDuff.Mode.SRC_ATOP);

			View.OnClickListener oclTrailerType2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),
							String.valueOf(getResources().getString(R.string.specials)),
							Toast.LENGTH_SHORT).show();
					lauchTrailers(2);
				}
			};
			btnTrailerType2.setOnClickListener(oclTrailerType2);

			Drawable d2 = btnTrailerType2.getCompoundDrawables()[2];
			d2.setColorFilter(Color.parseColor(color),
					PorterDuff.Mode.SRC_ATOP);

			View.OnClickListener oclTrailerType4 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),
							String.valueOf(getResources().getString(R.string.themes)),
							Toast.LENGTH_SHORT).show();
					lauchTrailers(4);
				}
			};
			btnTrailerType4.setOnClickListener(oclTrailerType4);

			Drawable d4 = btnTrailerType4.getCompoundDrawables()[2];
			d4.setColorFilter(Color.parseColor(color),
					PorterDuff.Mode.SRC_ATOP);

			// The downloads, showtimes and genres buttons show their label and open their screen
			// without closing this one.
			View.OnClickListener oclDownloads = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),
							String.valueOf(getResources().getString(R.string.my_daldatro)),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(),
							Downloads.class);
					startActivity(intent);
				}
			};
			btnDownloads.setOnClickListener(oclDownloads);

			Drawable d6 = btnDownloads.getCompoundDrawables()[2];
			d6.setColorFilter(Color.parseColor(color),
					PorterDuff.Mode.SRC_ATOP);

			// Only when internal showtimes are available do the button and its icon show and get a
			// listener and tint; otherwise both are removed from the layout.
			if (Instance.hasInternalShowtimes()) {
				btnShowtimes.setVisibility(View.VISIBLE);
				ivShowtimes.setVisibility(View.VISIBLE);
				View.OnClickListener oclShowtimes = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(),
								String.valueOf(getResources().getString(R.string.showtimes_dot)),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(),
								Showtimes.class);
						startActivity(intent);
					}
				};
				btnShowtimes.setOnClickListener(oclShowtimes);

				Drawable d5 = btnShowtimes.getCompoundDrawables()[2];
				d5.setColorFilter(Color.parseColor(color),
						PorterDuff.Mode.SRC_ATOP);
			} else {
				btnShowtimes.setVisibility(View.GONE);
				ivShowtimes.setVisibility(View.GONE);
			}

			Button btnGenres = (Button) findViewById(R.id.btnGenres);
			View.OnClickListener oclGenres = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),
							String.valueOf(getResources().getString(R.string.genres)),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(),
							Genres.class);
					startActivity(intent);
				}
			};
			btnGenres.setOnClickListener(oclGenres);

			Drawable d7 = btnGenres.getCompoundDrawables()[2];
			d7.setColorFilter(Color.parseColor(color),
					PorterDuff.Mode.SRC_ATOP);
		}
	}

}
