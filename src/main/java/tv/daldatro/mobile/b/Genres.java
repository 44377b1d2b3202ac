/*
 * Shows genre categories loaded through a RoboSpice request, plus a side menu of navigation
 * buttons when the layout has one. onCreate sets the layout, starts the request and wires the
 * menu; the request listener stores the result in the categories field and posts to a Handler,
 * which builds the list adapter and hides the progress dialog. Tapping a row opens the Genre
 * activity with that row's labels and the whole categories object. onResume clears the shared
 * history and shows or hides the banner based on orientation and whether the side menu exists.
 */
package tv.daldatro.mobile.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.ListView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.managers.DaldatroAnimations;
import tv.daldatro.mobile.b.managers.GenresListAdapter;
import tv.daldatro.mobile.b.managers.GenresListAdapter.GenreViewHolder;
import tv.daldatro.mobile.b.rest.models.resources.Categories;
import tv.daldatro.mobile.b.rest.network.CategoriesRequest;

public class Genres extends FullScreenActivity {
	ListView ListViewGenres;
	/**
	 * Static, so it is shared by every instance of this activity and replaced each time a load
	 * completes.
	 */
	static GenresListAdapter adapter = null;
	Categories categories;
	boolean exitalert;

	/**
	 * The message content is ignored; the handler reads the categories field, so the listener must
	 * set that field before sending.
	 */
	Handler categories_loaded_handler = new Handler() {
		public void handleMessage(Message msg) {

			// On a failed request categories is null, so the list keeps no adapter, but the
			// progress dialog is still hidden below.
			if (categories != null) {
				adapter = new GenresListAdapter(Genres.this, categories.getCategories());

				ListViewGenres.setAdapter(adapter);
				ListViewGenres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v, int i, long id) {
						Genres.this.onGenreItemSelected(a, v, i, id);
					}
				});

				ListViewGenres.setLayoutAnimation(DaldatroAnimations
						.CascadeAnimationController());
			}
			hideProgressDialog();
		};
	};

	/**
	 * The result is stored under the cache key "categories" with -1L passed as the cache expiry;
	 * the listener gets a reference to this activity so it can hand the result back.
	 */
	private void load_categiries_asynch() {
		showProgressDialog();
		CategoriesRequest request = new CategoriesRequest();
		getSpiceManager().execute(request, "categories", -1L,
				new CategoriesRequestListener(this));
	}

	/**
	 * Does nothing unless the current layout contains the menu_sx view, so layouts without the
	 * side menu skip all button wiring.
	 */
	private void menu_sx() {

		View v = findViewById(R.id.menu_sx);
		if (v != null) {
			getPromo();
			// The tint colour is the entry of themes_primary_color at the current theme index, so
			// that array needs an entry for every theme index.
			final String primary_color = getResources().getStringArray(R.array.themes_primary_color)[Instance
					.getInstance().getThemeIndex()];
			Button release = (Button) findViewById(R.id.releases);
			Button premieres = (Button) findViewById(R.id.premieres);
			Button trends = (Button) findViewById(R.id.trends);
			Button latest = (Button) findViewById(R.id.latest);
			Button showtimes = (Button) findViewById(R.id.showtimes);
			Button genres = (Button) findViewById(R.id.genres);
			ImageView showtimes_sep = (ImageView) findViewById(R.id.hr);

			release.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(
							getApplicationContext(),
							String.valueOf(getResources().getString(
									R.string.label_releases)), Toast.LENGTH_SHORT).show();
					// Each trailer button passes a different integer to lauchTrailers: releases 3,
					// premieres 1, trends 2, latest 4.
					lauchTrailers(3);
				}
			});
			// Index 2 of getCompoundDrawables is the right-hand drawable; it must be set in the
			// layout, or setColorFilter fails on null.
			Drawable dw = release.getCompoundDrawables()[2];
			dw.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);

			premieres.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(
							getApplicationContext(),
							String.valueOf(getResources().getString(
									R.string.label_premieres)), Toast.LENGTH_SHORT).show();
					lauchTrailers(1);
				}
			});
			dw = premieres.getCompoundDrawables()[2];
			dw.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);

			trends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(
							getApplicationContext(),
							String.valueOf(getResources().getString(
									R.string.label_trends)), Toast.LENGTH_SHORT).show();
					lauchTrailers(2);
				}
			});
			dw = trends.getCompoundDrawables()[2];
			dw.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);

			latest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(
							getApplicationContext(),
							String.valueOf(getResources().getString(
									R.string.label_latest)), Toast.LENGTH_SHORT).show();
					lauchTrailers(4);
				}
			});
			dw = latest.getCompoundDrawables()[2];
			dw.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);

			// MY DOWNLOAD BUTTON
			Button downloads = (Button) findViewById(R.id.downloads);
			downloads.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(
							getApplicationContext(),
							String.valueOf(getResources().getString(
									R.string.label_downloads)), Toast.LENGTH_SHORT).show();
					Intent newIntent = new Intent(getApplicationContext(), Downloads.class);
					startActivity(newIntent);
				}
			});
			dw = downloads.getCompoundDrawables()[2];
			dw.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);

			// The showtimes button and its separator are shown and wired only when internal
			// showtimes are available; otherwise both are removed from layout with GONE.
			if (Instance.hasInternalShowtimes()) {
				showtimes.setVisibility(View.VISIBLE);
				showtimes_sep.setVisibility(View.VISIBLE);
				showtimes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(
								getApplicationContext(),
								String.valueOf(getResources().getString(
										R.string.label_showtimes)), Toast.LENGTH_SHORT).show();
						Intent newIntent = new Intent(getApplicationContext(), Showtimes.class);
						startActivity(newIntent);
					}
				});
				dw = showtimes.getCompoundDrawables()[2];
				dw.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);
			} else {
				showtimes.setVisibility(View.GONE);
				showtimes_sep.setVisibility(View.GONE);
			}

			genres.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(
							getApplicationContext(),
							String.valueOf(getResources().getString(
									R.string.label_genres)), Toast.LENGTH_SHORT).show();

					Intent newIntent = new Intent(getApplicationContext(), Genres.class);
					startActivity(newIntent);
				}
			});
			dw = genres.getCompoundDrawables()[2];
			dw.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);
			// Marks the genres button as the selected one, since this screen is the genres screen.
			this.switchButtonSelected(genres, true);
		}
	}

	public void hideBanner() {
		super.hideBanner();
		// Make sure to set the bottom margin to zero
		try {
			// The list's layout params are replaced with MATCH_PARENT in both directions and a
			// zero bottom margin; any exception, such as the list view being absent, is printed
			// and ignored.
			View v = findViewById(R.id.ListViewGenres);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.bottomMargin = 0;
			v.setLayoutParams(params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		setContentView(R.layout.genres);
		setHeader();
		// activity controls
		ListViewGenres = (ListView) findViewById(R.id.ListViewGenres);

		setSubHeaderText(getString(R.string.label_genres));
		trackPageView("genres");

		// The progress dialog appears before the menu is wired; it is hidden only when the handler
		// runs after a success or a failure.
		load_categiries_asynch();

		menu_sx();
	}

	/**
	 * Event function to open the selected genre in a new activity
	 */
	protected void onGenreItemSelected(AdapterView<?> a, View v, int i, long id) {
		// Calls getView with the clicked row as convertView to reach its GenreViewHolder through
		// the view tag; if the adapter or the tag is null, nothing happens.
		GenresListAdapter adapter_tmp = (GenresListAdapter) a.getAdapter();

		if (adapter_tmp != null) {
			GenreViewHolder gvh = null;
			View view = adapter_tmp.getView(i, v, a);
			if ((gvh = (GenreViewHolder) view.getTag()) != null) {
				Toast.makeText(getApplicationContext(), gvh.txtname.getText().toString(),
						Toast.LENGTH_SHORT).show();
				Intent newIntent = new Intent(getApplicationContext(), Genre.class);
				// desc_genre carries the text shown in the row, while genre carries the holder's
				// name field, which can differ from the displayed label.
				newIntent.putExtra("desc_genre", gvh.txtname.getText().toString());
				newIntent.putExtra("genre", gvh.name);
				newIntent.putExtra("categories", this.categories);
				startActivity(newIntent);
			}
		}
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		// Starts the incoming intent as a fresh activity and finishes this instance, so the new
		// request is handled by a new activity rather than reused here.
		super.onNewIntent(intent);
		// finish activity and launch the new intent
		startActivity(intent);
		finish();
	};

	@Override
	public void onResume() {
		// clear history
		Instance.getInstance().daldatro_history.clear();

		// check rotation and hide banner
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Landscape means width strictly greater than height, so a square display counts as
		// portrait; for example, 1280x720 gives landscape.
		int orientation = display.getWidth() > display.getHeight() ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;

		View v = findViewById(R.id.menu_sx);
		// The banner is hidden only in landscape when no side menu is present; every other case
		// shows it.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && v == null) {
			// hide banner
			hideBanner();
		} else {
			// show banner
			setBanner();
		}
		;
		// super.onResume runs after the banner has been set or hidden.
		super.onResume();
	}

	/**
	 * A static nested class that keeps an explicit reference to the owning Genres instance. Both
	 * callbacks write the categories field first and then signal the handler, which the handler
	 * depends on.
	 */
	public static final class CategoriesRequestListener implements RequestListener<Categories> {
		final Genres genres;

		public CategoriesRequestListener(Genres parent) {
			super();
			this.genres = parent;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Clearing the field on failure makes the handler skip building the adapter, even if
			// an earlier load had succeeded.
			genres.categories = null;
			genres.categories_loaded_handler.sendEmptyMessage(0);
		}

		@Override
		public void onRequestSuccess(Categories result) {
			genres.categories = result;
			genres.categories_loaded_handler.sendEmptyMessage(0);
		}
	}

}
