/*
 * Runs the showtimes home screen: a drag-and-drop list of favourite cinemas between a header and a
 * footer that cannot be selected, buttons for nearby cinemas, nearby movies and location settings,
 * and a bottom menu bar. onCreate builds the views and attaches the drop, remove and drag
 * listeners, and these reach the DnDFavoritesCinemaAdapter by unwrapping the list's
 * HeaderViewListAdapter. Each onResume chooses between showing and hiding the banner, refills the
 * list through refreshFavorites, and relabels the location button. Favourites come either
 * synchronously from Instance or asynchronously through showFavorites, which delivers them on the
 * main thread.
 */
package tv.daldatro.mobile.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import tv.daldatro.mobile.b.managers.DnDFavoritesCinemaAdapter;
import tv.daldatro.mobile.b.managers.DragListener;
import tv.daldatro.mobile.b.managers.DragNDropListView;
import tv.daldatro.mobile.b.managers.DropListener;
import tv.daldatro.mobile.b.managers.RemoveListener;
import tv.daldatro.mobile.b.managerservices.FavouritesCinemaManager;
import tv.daldatro.mobile.b.objects.TheaterFavouritesInterface;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.utils.Utils;

public class Showtimes extends FullScreenActivity {

	/**
	 * This screen's own list (the bottom button opens a second Showtimes, with its own);
	 * refreshFavorites and showFavorites reach it through their activity, always a Showtimes. It
	 * is only valid after onCreate has assigned it.
	 */
	DragNDropListView ListViewFavorites;

	Button addFavorites;
	Button btnShowtimesCinemas;
	Button btnShowtimesMovies;
	Button btnShowtimesModifyLocation;
	boolean exitalert;

	/**
	 * Reorders a row when a drag ends. Because onCreate adds a header and a footer, getAdapter
	 * returns a HeaderViewListAdapter, so the DnD adapter has to be unwrapped before the move is
	 * applied. Any exception from the move is printed and is not passed back to the list.
	 */
	private DropListener mDropListener = new DropListener() {
		@Override
		public void onDrop(int from, int to) {
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter)ListViewFavorites.getAdapter();
			ListAdapter adapter = headerAdapter.getWrappedAdapter();
			if (adapter instanceof DnDFavoritesCinemaAdapter) {
				try {
					((DnDFavoritesCinemaAdapter)adapter).onDrop(from, to);
					// invalidateViews redraws the visible rows in their new order without
					// replacing the adapter.
					ListViewFavorites.invalidateViews();
				} catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
					}
				}
			}
		}
    };

    /**
     * Applies a swipe removal through the same unwrapping as onDrop; unlike onDrop, exceptions
     * from onRemove are not caught here.
     */
    private RemoveListener mRemoveListener =
        new RemoveListener() {
            public void onRemove(int which) {
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter)ListViewFavorites.getAdapter();
				ListAdapter adapter = headerAdapter.getWrappedAdapter();
				if (adapter instanceof DnDFavoritesCinemaAdapter) {
					((DnDFavoritesCinemaAdapter)adapter).onRemove(which);
					ListViewFavorites.invalidateViews();
				}
            }
        };

    private DragListener mDragListener = new DragListener() {

        // A grey with alpha 128 of 255, which paints the dragged row about half transparent.
        int backgroundColor = Color.argb(128, 128, 128, 128);
        // Holds the background of the row being dragged so onStopDrag can restore it; it keeps
        // only the most recent onStartDrag's value.
        Drawable defaultBackgroundColor;
        @Override
        public void onDrag(int x, int y, ListView listView) {}

        @Override
        public void onStartDrag(View itemView) {
        	// A 50 ms vibration marks the start of the drag.
        	Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        	v.vibrate(50);
            itemView.setVisibility(View.INVISIBLE);
            defaultBackgroundColor = itemView.getBackground();
            itemView.setBackgroundColor(backgroundColor);
            // The drag handle icon is hidden only if the row layout contains it; the null check
            // lets rows without it pass.
            ImageView iv = (ImageView)itemView.findViewById(R.id.ImageViewDnD_Cinema_Favorite_ImageRow_Drag);
            if (iv != null) {
            	iv.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onStopDrag(View itemView) {
            itemView.setVisibility(View.VISIBLE);
            // Puts back the drawable saved in onStartDrag; if the row had no background, this sets
            // null and leaves it without one.
            itemView.setBackgroundDrawable(defaultBackgroundColor);
            ImageView iv = (ImageView)itemView.findViewById(R.id.ImageViewDnD_Cinema_Favorite_ImageRow_Drag);
            if (iv != null) {
            	iv.setVisibility(View.VISIBLE);
            }
        }
    };

	/**
	 * Wires the bottom menu bar, but only when the layout has LinearLayoutSearchInfobar, the same
	 * view onResume checks before choosing the banner. Each button shows its label in a toast and
	 * then navigates, and its right compound drawable is tinted with the theme colour.
	 */
	private void menu_sx() {
		if (findViewById(R.id.LinearLayoutSearchInfobar) != null) {
			getPromo();
    		String[] settingThemes = getResources().getStringArray(R.array.setting_theme_value);
    		int themeIndex = Instance.getInstance().getThemeIndex();
    		// themeIndex must lie within setting_theme_value, otherwise the lookup throws;
    		// Color.parseColor throws on a string it cannot parse.
    		String themeColor = settingThemes[themeIndex];
			Button bt = (Button) findViewById(R.id.ButtonBottomTrailers);
			Button btfp = (Button) findViewById(R.id.ButtonBottomFoodQR);
			Button bthc = (Button) findViewById(R.id.ButtonBottomHowDaldatro);
			Button bts = (Button) findViewById(R.id.ButtonBottomShowtimes);
			Button btd = (Button) findViewById(R.id.ButtonBottomDownloads);
			Button btit = (Button) findViewById(R.id.ButtonBottomInternalShowtimes);
			ImageView itDiv = (ImageView) findViewById(R.id.ImageViewBottomInternalShowtimesDiv);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.action_showtimes_trailers)), Toast.LENGTH_SHORT).show();
					lauchTrailers(3);
				}
			});
			// Index 2 of getCompoundDrawables is the right drawable (order left, top, right,
			// bottom); each button tinted this way must declare one in the layout, or the call
			// fails on null.
			bt.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
			btfp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.action_showtimes_food)), Toast.LENGTH_SHORT).show();
					lauchTrailers(1);
				}
			});
			btfp.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
			bthc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.action_showtimes_description)), Toast.LENGTH_SHORT).show();
					lauchTrailers(2);
				}
			});
			bthc.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
			bts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.action_showtimes_qr)), Toast.LENGTH_SHORT).show();	
					lauchTrailers(4);
				}
			});
			bts.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
			btd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.action_downloads)), Toast.LENGTH_SHORT).show();
		            Intent i = new Intent(getApplicationContext(), Downloads.class);
		            startActivity(i);
				}
			});
			btd.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
			// The internal showtimes entry starts another Showtimes on top of this one, and its
			// divider is shown or hidden together with it.
			if (Instance.hasInternalShowtimes()) {
				btit.setVisibility(View.VISIBLE);
				itDiv.setVisibility(View.VISIBLE);
				btit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.action_showtimes)), Toast.LENGTH_SHORT).show();
				        Intent i = new Intent(getApplicationContext(), Showtimes.class);
				        startActivity(i);
					}
				});
				btit.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
			} else {
				btit.setVisibility(View.GONE);
				itDiv.setVisibility(View.GONE);
			}
			Button btstaff = (Button) findViewById(R.id.ButtonBottomGenreLogin);
			btstaff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.action_staff)), Toast.LENGTH_SHORT).show();
			        Intent i = new Intent(getApplicationContext(), Genres.class);
			        startActivity(i);
				}
			});
			btstaff.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
		    // Flags btit, the entry that leads to this screen, as the selected one.
		    switchButtonSelected(btit, true);
		}
	}

	/**
	 * Rebuilds the adapter from the current favourites, so changes made on other screens appear
	 * once onResume calls this. Where the region keeps them on the server, they are the logged-in
	 * user's, asked for there.
	 */
	public static void refreshFavorites(Activity activity) {
	    ((Showtimes) activity).ListViewFavorites.setAdapter(null);
		// The adapter was cleared first, so when favourites are kept remotely and no user is
		// logged in, the list stays empty. When a user is logged in, the rows arrive later through
		// showFavorites. The return skips the local list in both cases.
		if (Instance.hasFaveCinemas()) {
			if (DaldatroOauth.getInstance().IsUserLogged())
				showFavorites(activity, FavouritesCinemaManager.getFavouritesCinemaUpdated(false));
			return;
		}
		// Otherwise the rows are built straight from Instance's local favourites, so they show at
		// once.
		DnDFavoritesCinemaAdapter adapter = new DnDFavoritesCinemaAdapter(activity, Instance.getInstance().daldatro_favorite_cinemas);
		((Showtimes) activity).ListViewFavorites.setAdapter(adapter);
	}

	/**
	 * Shows the favourites that the server answers, in its order.
	 */
	public static void showFavorites(Activity activity, Observable<Cinemas> favorites) {
		// observeOn moves delivery to the main thread, where setAdapter has to run. On error, a
		// connection toast appears and the list stays empty, because refreshFavorites has already
		// cleared it.
		favorites.observeOn(AndroidSchedulers.mainThread()).subscribe(
				cinemas -> ((Showtimes) activity).ListViewFavorites.setAdapter(new DnDFavoritesCinemaAdapter(activity, new ArrayList<TheaterFavouritesInterface>(cinemas.getItems()))),
				error -> Utils.displayToastConnection());
	}

	@Override
	public void hideBanner() {
		// After the base class hides the banner, the footer gets fresh MATCH_PARENT parameters
		// with a zero bottom margin. Replacing the parameters also drops any other layout settings
		// the footer had. A failure, such as the view being missing, is only printed.
		super.hideBanner();
		try {
			View fl = findViewById(R.id.ButtonsFooter);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.bottomMargin = 0;
			fl.setLayoutParams(layoutParams);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the Cinema screen for a tapped row and passes the id and name read from the row's view
	 * holder. Because the header and footer were added as not selectable, taps reach this method
	 * only for cinema rows.
	 */
	protected void onCinemaItemSelected(AdapterView<?> parent, View view, int position, long id) {
		HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter)parent.getAdapter();
		DnDFavoritesCinemaAdapter adapter = (DnDFavoritesCinemaAdapter)headerAdapter.getWrappedAdapter();
		if (adapter != null) {
			// la posizione tiene conto dell'header della lista
			View viewItem = adapter.getView(position - 1, view, parent);
			DnDFavoritesCinemaAdapter.DnDFavoriteCinemasViewHolder itemViewHolder = (DnDFavoritesCinemaAdapter.DnDFavoriteCinemasViewHolder)viewItem.getTag();
			if (itemViewHolder != null) {
				Toast.makeText(getApplicationContext(), String.valueOf(itemViewHolder.txtname.getText()), Toast.LENGTH_SHORT).show();
				Intent i = new Intent(getApplicationContext(), Cinema.class);
				i.putExtra("id", itemViewHolder.id);                    	                                       
				i.putExtra("name", itemViewHolder.txtname.getText().toString());
				startActivity(i);
			}
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);

		// Without internal showtimes Home opens instead, and this screen is not built.
		if (!Instance.hasInternalShowtimes()) {
			// The history is cleared on both paths, before redirecting and before building this
			// screen.
			Instance.getInstance().daldatro_history.clear();
			Intent i = new Intent(this, Home.class);
			startActivity(i);
			finish();
			return;
		}

		// The layout must be set before any findViewById below; otherwise those lookups return
		// null.
		setContentView(R.layout.showtimes_splash);

		setHeader();
		Instance.getInstance().daldatro_history.clear();



		ListViewFavorites = (DragNDropListView) findViewById(R.id.ListViewFavoriteCinemas_DnD);

		// Listeners are attached before any adapter exists; the adapters are set later by
		// refreshFavorites.
		ListViewFavorites.setDropListener(mDropListener);
		ListViewFavorites.setRemoveListener(mRemoveListener);
		ListViewFavorites.setDragListener(mDragListener);

		ListViewFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCinemaItemSelected(parent, view, position, id);
			}
		});

		
		View header = getLayoutInflater().inflate(R.layout.itemlv_header_dnd_cinemafavorite_showtimes, null);
		View footer = getLayoutInflater().inflate(R.layout.itemlv_footer_dnd_cinemafavorite_showtimes, null);
		// The false arguments make the header and footer unselectable. Both are added before any
		// setAdapter call, because on older platform versions addHeaderView throws once an adapter
		// is set.
		ListViewFavorites.addHeaderView(header, null, false);
		ListViewFavorites.addFooterView(footer, null, false);
		ListViewFavorites.setHeaderDividersEnabled(false);
		ListViewFavorites.setFooterDividersEnabled(false);
				
		String[] settingThemes = getResources().getStringArray(R.array.setting_theme_value);
		int themeIndex = Instance.getInstance().getThemeIndex();
		String themeColor = settingThemes[themeIndex];
		// addFavorites and btnShowtimesCinemas open ShowtimesNearby in the same way, with mode 0
		// and the same tracked page; mode 1 lists movies instead.
		addFavorites = (Button) findViewById(R.id.ButtonShowtimesAddFavorites);
		addFavorites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				trackPageView("trovacinema/cinema_in_zona");
				Intent i = new Intent(getApplicationContext(), ShowtimesNearby.class);
				i.putExtra("mode", 0);
				startActivity(i);
			}
		});

		// Tints both the right drawable (index 2) and the left drawable (index 0), so the button
		// layout must declare both.
		addFavorites.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
		addFavorites.getCompoundDrawables()[0].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);

		btnShowtimesCinemas = (Button) findViewById(R.id.ButtonShowtimesCinemaInZona);
		btnShowtimesCinemas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				trackPageView("trovacinema/cinema_in_zona");
				Intent i = new Intent(getApplicationContext(), ShowtimesNearby.class);
				i.putExtra("mode", 0);
				startActivity(i);
			}
		});
		btnShowtimesCinemas.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
		btnShowtimesCinemas.getCompoundDrawables()[0].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);

		btnShowtimesMovies = (Button) findViewById(R.id.ButtonShowtimesMoviesInZona);
		btnShowtimesMovies.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				trackPageView("trovacinema/film_in_zona");
				Intent i = new Intent(getApplicationContext(), ShowtimesNearby.class);
				i.putExtra("mode", 1);
				startActivity(i);
			}
		});
		btnShowtimesMovies.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
		btnShowtimesMovies.getCompoundDrawables()[0].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);

		btnShowtimesModifyLocation = (Button) findViewById(R.id.ButtonShowtimesModifyLocation);
		btnShowtimesModifyLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), Settings.class);
				// Settings receives the string mode "change_loc", which differs from the integer
				// modes given to ShowtimesNearby.
				i.putExtra("mode", "change_loc");
				startActivity(i);
			}
		});
		btnShowtimesModifyLocation.getCompoundDrawables()[2].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
		btnShowtimesModifyLocation.getCompoundDrawables()[0].setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
		
		setSubHeaderText(getString(R.string.header_showtimes));

		trackPageView("trovacinema/home");
		// menu_sx runs last, after the header and the list have been set up.
		menu_sx();
		
	}

	@Override
	public void onResume() {
		// orientamento ricavato dalle dimensioni del display
		int currentOrientation;
		// For example, a 1920 by 1080 display counts as landscape, and a square display counts as
		// portrait because the comparison is strict.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width > height) {
			currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
		} else {
			currentOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
		View vessel = findViewById(R.id.LinearLayoutSearchInfobar);
		// The banner is hidden only in landscape on layouts without the search infobar; every
		// other case shows it.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && vessel == null) {
			hideBanner();
		} else {
    		setBanner();
		}
		// Refilled on every resume, so favourites added in ShowtimesNearby appear when the user
		// returns here.
		refreshFavorites(this);

    	String modifyLocationText = getString(R.string.bottom_location);                       
    	int index = Instance.getInstance().getLocationIndex();
    	// An index of -1 means no location is chosen. Otherwise the name is added on a second
    	// line, for example the label text, then a newline, then [Rome].
    	if (index > -1) {
    		String loc = Instance.getInstance().daldatro_locations.get(index).plainName();
    		btnShowtimesModifyLocation.setText(modifyLocationText+"\n["+loc+"]");
    	} else {
    		btnShowtimesModifyLocation.setText(modifyLocationText);
    	}

		// The base onResume runs only after the banner, the list and the label have been updated.
		super.onResume();
	}

}
