/*
 * Runs a movie, person or cinema search and shows the results in one shared list. The query comes
 * from the intent: a typed search always runs as a movie search, while a picked suggestion carries
 * the query and mode joined by a newline. `load_search_asynch` saves that suggestion and starts a
 * request. The matching listener stores the result, or null, in a field and posts an empty message
 * to its loaded handler. That handler builds the adapter and wires clicks to the `on*ItemSelected`
 * methods, which open the detail screen. The query, the mode and the cinema order survive a
 * configuration change through `retain_search`.
 */
package tv.daldatro.mobile.b;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.search.SearchAdRequest;
import com.google.android.gms.ads.search.SearchAdView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.managers.PersonListAdapter;
import tv.daldatro.mobile.b.managers.PersonListAdapter.PersonViewHolder;
import tv.daldatro.mobile.b.managers.SearchCinemasListAdapter;
import tv.daldatro.mobile.b.managers.SearchCinemasListAdapter.SearchCinemasViewHolder;
import tv.daldatro.mobile.b.managers.SearchMovieListAdapter;
import tv.daldatro.mobile.b.managers.SearchMovieListAdapter.SearchMovieViewHolder;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.models.resources.Persons.List;
import tv.daldatro.mobile.b.rest.network.CinemasRequest;
import tv.daldatro.mobile.b.rest.network.MoviesRequest;
import tv.daldatro.mobile.b.rest.network.PersonsRequest;

public class DaldatroSearch extends CustomHistoryActivity {
	
	/**
	 * These adapters are static, so every instance of this screen shares them. Each loaded handler
	 * replaces the matching one when results arrive.
	 */
	static SearchMovieListAdapter adapter = null;
	static PersonListAdapter persons_adapter = null;
	static SearchCinemasListAdapter cinemas_adapter = null;
	
	/**
	 * One list serves all three result kinds. The loaded handler for the current mode swaps in its
	 * own adapter and item click listener.
	 */
	ListView ListViewSearch;
	TextView SearchNoResults;	
	LinearLayout ll_search_cinemas_buttons;
	Button btn_search_az;
	Button btn_search_distance;
	
	/**
	 * Holds the query text without the mode suffix. Recent suggestions store it followed by a
	 * newline and the mode.
	 */
	String search_string = "";
	
	boolean exitalert; 

	Movies movies; 
	List persons; 
	LinearLayout search_ad;
	
	/**
	 * Handlers created in field initializers use the looper of the thread that constructs the
	 * activity. So `handleMessage` runs on that thread and may touch the views.
	 */
	Handler movies_loaded_handler = new MoviesLoadedHandler(this);
	Handler persons_loaded_handler = new PersonsLoadedHandler(this);
	
	/*
	 * THEATER
	 */
	Cinemas tsc; 
	/**
	 * 0 selects nearest-first order and 1 selects A–Z. The value survives configuration changes
	 * through `retain_search`.
	 */
	int theater_pos = 0;
	Handler cinemas_loaded_handler = new CinemasLoadedHandler(this);
	/**
	 * "m" means movies, "p" persons and "c" cinemas. While the mode is empty or anything else,
	 * `load_search_asynch` starts no request and the progress dialog stays up.
	 */
	String mode = "";

	
	/*
	 * The three result listeners keep what was found, or null when nothing was found or the
	 * request failed (the loaded handlers then show the no-results text), and tell their handler.
	 */
	public static final class MoviesRequestListener implements RequestListener<Movies> {
		final DaldatroSearch search;

		public MoviesRequestListener(DaldatroSearch search) {
			this.search = search;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			search.movies = null;
			search.movies_loaded_handler.sendEmptyMessage(0);
		}

		@Override
		public void onRequestSuccess(Movies result) {
			search.movies = result.getItems().isEmpty() ? null : result;
			search.movies_loaded_handler.sendEmptyMessage(0);
		}
	}

	public static final class PersonsRequestListener implements RequestListener<List> {
		final DaldatroSearch search;

		public PersonsRequestListener(DaldatroSearch search) {
			this.search = search;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			search.persons = null;
			search.persons_loaded_handler.sendEmptyMessage(0);
		}

		@Override
		public void onRequestSuccess(List result) {
			search.persons = result.isEmpty() ? null : result;
			search.persons_loaded_handler.sendEmptyMessage(0);
		}
	}

	public static final class CinemaRequestListener implements RequestListener<Cinemas> {
		final DaldatroSearch search;

		public CinemaRequestListener(DaldatroSearch search) {
			this.search = search;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			search.tsc = null;
			search.cinemas_loaded_handler.sendEmptyMessage(0);
		}

		@Override
		public void onRequestSuccess(Cinemas result) {
			search.tsc = result.getItems().isEmpty() ? null : result;
			search.cinemas_loaded_handler.sendEmptyMessage(0);
		}
	}

	private void hidebuttons() {
			
			ll_search_cinemas_buttons.setVisibility(View.GONE);
			
	}

	/**
	 * Shows the distance/A–Z toggle only for cinema searches whose first result has a positive
	 * distance. Each button rebuilds the adapter in its own order, records `theater_pos` and
	 * disables itself, so only the other order can be picked next.
	 */
	void initbuttons() {
		
		Location location = Instance.getInstance().getLocation();
		
		boolean hasDistance = false;
		// Any failure leaves `hasDistance` false and the toggle hidden, for example when `tsc` is
		// null or its list is empty.
		try { hasDistance = (tsc.getItems().get(0).getDistanceMeters() > 0); } catch (Exception ex) {};
		
		if (mode.equals("c") && hasDistance) {
		
			btn_search_distance.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					cinemas_adapter = new SearchCinemasListAdapter(DaldatroSearch.this, tsc.getItemsNearer());
					ListViewSearch.setAdapter(cinemas_adapter);
					
					btn_search_distance.setEnabled(false);
					btn_search_az.setEnabled(true);
					theater_pos = 0;
					
				}
			});
			
			
			btn_search_az.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					cinemas_adapter = new SearchCinemasListAdapter(DaldatroSearch.this, tsc.getItemsAZ());
					ListViewSearch.setAdapter(cinemas_adapter);
						
					btn_search_distance.setEnabled(true);
					btn_search_az.setEnabled(false);
					theater_pos = 1;
					
				}
			});			
	
			// Reapplies the enabled state for the stored order. For example, a `theater_pos` of 1
			// restored after rotation starts with the A–Z button disabled. Any other value leaves
			// both buttons as they were.
			switch(theater_pos) { 
				case 0: btn_search_distance.setEnabled(false); btn_search_az.setEnabled(true); break;
				case 1: btn_search_distance.setEnabled(true); btn_search_az.setEnabled(false); break;					
			}
			
			ll_search_cinemas_buttons.setVisibility(View.VISIBLE);
			
		} else {
			ll_search_cinemas_buttons.setVisibility(View.GONE);	
		}
	}

	  
	/**
	 * Starts the search for `search_string` in the current mode. It first requests a search ad,
	 * hides the toggle, shows the progress dialog, clears the list and saves the query as a recent
	 * suggestion. The result arrives later through the matching request listener and loaded
	 * handler, which hides the dialog.
	 */
	private void load_search_asynch () {
		
		searchAds(search_string);
		
		hidebuttons();
		showProgressDialog();
		ListViewSearch.setAdapter(null);
		
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(DaldatroSearch.this,
				"tv.daldatro.mobile.b.cinetrailersuggestionprovider", 1);
		
		// The query and mode are joined by a newline; for example, "Rome" in mode "c" is stored as
		// "Rome\nc". `prepareQuery` splits a picked suggestion back on that newline.
		suggestions.saveRecentQuery(search_string + "\n" + mode, null);
		
		if (mode.equals("m")) 
		{
			
			this.trackPageView("search/movie/" + search_string);
			setSubHeaderText(getResources().getString(R.string.search) + " - " + getResources().getString(R.string.movies) + ": " + search_string);
				
		    Map<String, String> params = new HashMap<String, String>();
			params.put("title", search_string);
		       
			MoviesRequest request = new MoviesRequest("search", params);	
			getSpiceManager().execute(request, "movies", -1L, new MoviesRequestListener(this));
		
		} else if (mode.equals("p")) { 
		
			this.trackPageView("search/person/" + search_string);
			setSubHeaderText(getResources().getString(R.string.search) + " - " + getResources().getString(R.string.movie_persons) + ": " + search_string);
			
			Map<String, String> params = new HashMap<String, String>();
	 		params.put("search", search_string);
		        
			PersonsRequest request = new PersonsRequest(params);
			getSpiceManager().execute(request, "search", -1L, new PersonsRequestListener(this));
		
		} else if (mode.equals("c")) {
			
			this.trackPageView("search/cinema/" + search_string);
			setSubHeaderText(getResources().getString(R.string.search) + " - " + getResources().getString(R.string.daldatro_theater_table_name) + ": " + search_string);
			// A cinema result already held in `tsc` is shown again without a new request, for
			// example when `onLoginChanged` reruns the search. Posting to the handler still goes
			// through the same display path.
			if (tsc == null) {
				Location location = Instance.getInstance().getLocation();
				Map<String, String> params = new HashMap<String, String>();
				// Coordinates are added only when a location is known; otherwise the request
				// carries just the search text.
				if (location != null) {
			 		params.put("lat", String.valueOf(location.getLatitude()));
			 		params.put("lon", String.valueOf(location.getLongitude()));
				}
			 	params.put("search", search_string);
			    
			 	CinemasRequest request = new CinemasRequest(CinemasRequest.RequestMode.MODE_SEARCH, params);
				getSpiceManager().execute(request, "search", -1L, new CinemaRequestListener(this));
			} else {
				
				cinemas_loaded_handler.sendEmptyMessage(0);
				
			}
			
		}
	}
	
    /**
     * Runs only when the layout contains the side menu. Every trailer and showtimes entry shows a
     * wait toast and calls `lauchTrailers(3)`, while genres opens `Genres`. The showtimes entry
     * and its indicator appear only when `hasInternalShowtimes` is true.
     */
    private void menu_sx() {
		
		if (findViewById(R.id.daldatro_trailers_sx) != null) {
			
			getPromo();
			// The theme color is picked from `theme_colors` by the current theme index. It tints
			// the drawable at index 2 of each button's compound drawables, which is the right-hand
			// one.
			String theme_color = getResources().getStringArray(R.array.theme_colors)[Instance.getInstance().getThemeIndex()];
			
			final Button trailers = (Button)findViewById(R.id.daldatro_new);
			final Button trailers1 = (Button)findViewById(R.id.daldatro_davedere);
			final Button trailers2 = (Button)findViewById(R.id.daldatro_piupremiato);
			final Button trailers3 = (Button)findViewById(R.id.daldatro_piuvisto);
			final Button showtimes = (Button)findViewById(R.id.daldatro_showtimes);
			final Button advshowtimes = (Button)findViewById(R.id.daldatro_advshowtimes);
			final ImageView indsx = (ImageView)findViewById(R.id.indsx);
			
			trailers.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.toast_favorite_wait)), Toast.LENGTH_SHORT).show();
	        		lauchTrailers(3);
				}
				
			});
			trailers.getCompoundDrawables()[2].setColorFilter(Color.parseColor(theme_color), android.graphics.PorterDuff.Mode.SRC_ATOP); 
			
			trailers1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.toast_favorite_wait)), Toast.LENGTH_SHORT).show();
	        		lauchTrailers(3);
				}
				
			});
			trailers1.getCompoundDrawables()[2].setColorFilter(Color.parseColor(theme_color), android.graphics.PorterDuff.Mode.SRC_ATOP); 
			
			trailers2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.toast_favorite_wait)), Toast.LENGTH_SHORT).show();
	        		lauchTrailers(3);
				}
				
			});
			trailers2.getCompoundDrawables()[2].setColorFilter(Color.parseColor(theme_color), android.graphics.PorterDuff.Mode.SRC_ATOP); 
			
			trailers3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.toast_favorite_wait)), Toast.LENGTH_SHORT).show();
					lauchTrailers(3);
				}
				
			});
			trailers3.getCompoundDrawables()[2].setColorFilter(Color.parseColor(theme_color), android.graphics.PorterDuff.Mode.SRC_ATOP); 
			
			advshowtimes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.toast_favorite_wait)), Toast.LENGTH_SHORT).show();
		        	lauchTrailers(3);
				}
				
			});
			advshowtimes.getCompoundDrawables()[2].setColorFilter(Color.parseColor(theme_color), android.graphics.PorterDuff.Mode.SRC_ATOP); 
			
        	if (Instance.hasInternalShowtimes()) {
			
        		showtimes.setVisibility(View.VISIBLE);
        		indsx.setVisibility(View.VISIBLE);
        		showtimes.setOnClickListener(new View.OnClickListener() {
				
        			public void onClick(View v) {
        				Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.toast_favorite_wait)), Toast.LENGTH_SHORT).show(); 
        				lauchTrailers(3);
        			}
	    		
        		});
        		showtimes.getCompoundDrawables()[2].setColorFilter(Color.parseColor(theme_color), android.graphics.PorterDuff.Mode.SRC_ATOP); 
        		
			} else {
				
				showtimes.setVisibility(View.GONE);
				indsx.setVisibility(View.GONE);
				
			}
			Button genres = (Button)findViewById(R.id.daldatro_genres);
			genres.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.toast_show_genres)), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(), Genres.class);
					startActivity(intent);
				}
				
			});
			genres.getCompoundDrawables()[2].setColorFilter(Color.parseColor(theme_color), android.graphics.PorterDuff.Mode.SRC_ATOP); 
		
		}

	}
    
	// SEARCH-RESULTS
	void onCinemaItemSelected(AdapterView<?> a, View v, int position, long i) {
		// Gets the row's view holder by asking the adapter for the view at the clicked position,
		// passing the clicked view for reuse, and reading its tag. The holder's id and name go to
		// `Cinema` as extras after a toast with the name.
		SearchCinemasListAdapter adapter = (SearchCinemasListAdapter)a.getAdapter();
		 if (adapter != null) {
			
			 SearchCinemasViewHolder holder = (SearchCinemasViewHolder) adapter.getView(position, v, a).getTag();
			 if (holder != null) {
				 Toast.makeText(getApplicationContext(), String.valueOf(holder.txtname.getText()), Toast.LENGTH_SHORT).show();
				 Intent intent = new Intent(getApplicationContext(), Cinema.class);
				 intent.putExtra("id", holder.id);
				 intent.putExtra("name", holder.txtname.getText().toString());
				 startActivity(intent);
			 }
			 
		 }

	}

	void onPersonItemSelected(AdapterView<?> a, View v, int position, long i) {
		
		 // Uses the same holder lookup as for cinemas. Only the name is passed to `Person`.
		 PersonListAdapter adapter = (PersonListAdapter)a.getAdapter();
		 if (adapter != null) {
			 
			 PersonViewHolder holder = (PersonViewHolder) adapter.getView(position, v, a).getTag();
			 if (holder != null) {
				 Toast.makeText(getApplicationContext(), String.valueOf(holder.txtname.getText().toString()), Toast.LENGTH_SHORT).show();
				 Intent intent = new Intent(getApplicationContext(), Person.class);
				 intent.putExtra("name", holder.txtname.getText().toString());
				 startActivity(intent);
				 
			 }
			 
		 }

	}

	protected void onMovieItemSelected(AdapterView<?> a, View v, int position, long i) {
		
		 // Passes the movie id and title to `Movie`. Unlike the other two lists, no toast is shown
		 // here.
		 SearchMovieListAdapter adapter = (SearchMovieListAdapter)a.getAdapter();
		 if (adapter != null) {
			 
			 SearchMovieViewHolder holder = (SearchMovieViewHolder) adapter.getView(position, v, a).getTag();
			 if (holder != null) {
				 Intent intent = new Intent(getApplicationContext(), Movie.class);
				 intent.putExtra("id", holder.id_movie);
				 intent.putExtra("title", holder.text.getText().toString());
				 startActivity(intent);
			 }
			 
		 }

	}

	
	// NEW-INTENT
	@Override
	public void onNewIntent(Intent intent) {
		// A new search delivered to this running screen is started as a fresh activity, and this
		// one finishes. So `prepareQuery` only ever runs from `onCreate`, with fresh fields.
		super.onNewIntent(intent);	
		startActivity(intent);
		finish();
	       
	}
		
	private void prepareQuery(Intent intent) { 
	
		// The no-results text is hidden before parsing, so a stale message from an earlier search
		// never stays visible.
		SearchNoResults.setVisibility(View.GONE);
							
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {


				search_string = intent.getStringExtra(SearchManager.QUERY);
				
				// The debug and logging commands toggle a setting, drop the last history entry and
				// finish without searching. "#ad-" passes the rest of the text to `adDebug`; for
				// example, "#ad-test" gives "test".
				if (search_string.equals("#debug")) {

					boolean enabled = Instance.getInstance().switchDebug();
					Toast.makeText(getApplicationContext(), "Debug: " + String.valueOf(enabled), Toast.LENGTH_SHORT).show();
					Instance.getInstance().daldatro_history.remove(Instance.getInstance().daldatro_history.size()-1);
					Instance.resetAdserver();
					FullScreenActivity.Promo = null;
					finish();
				
				} else if (search_string.startsWith("#ad-")) {
					
					Instance.getInstance().adDebug(search_string.replace("#ad-", ""));
					Instance.getInstance().daldatro_history.remove(Instance.getInstance().daldatro_history.size()-1);
					Instance.resetAdserver();
					finish();
					
				} else if (search_string.equals("#logging")) {

					boolean enabled = Instance.getInstance().switchLog();
					Toast.makeText(getApplicationContext(), "Logging: " + String.valueOf(enabled), Toast.LENGTH_SHORT).show();
					Instance.getInstance().daldatro_history.remove(Instance.getInstance().daldatro_history.size()-1);
					finish();
					
				} else {
				
					mode = "m";
					load_search_asynch();
				
				}

		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {

				// A suggestion such as "Rome\nc" gives `search_string` "Rome" and mode "c".
				// Without a newline, the index 1 lookup throws, mode keeps its previous value and
				// `search_string` becomes empty, so the intent data is read instead.
				try { search_string = intent.getStringExtra(SearchManager.QUERY); mode = search_string.split("\n")[1]; search_string = search_string.split("\n")[0]; } catch (Exception ex) { search_string = ""; };
				
				if (search_string == null || search_string.length() == 0) {
								
					Uri intentData = intent.getData();
					// A last path segment of "#genre" drops the last history entry and opens
					// `Genres` instead of searching. Any other segment is split the same way into
					// query and mode.
					if (intentData.getLastPathSegment().equals("#genre")) {
						
						
						Instance.getInstance().daldatro_history.remove(Instance.getInstance().daldatro_history.size()-1);
						Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.toast_show_genres)), Toast.LENGTH_SHORT).show();
						Intent genre = new Intent(getApplicationContext(), Genres.class);
						startActivity(genre);
						finish();
						return;
						
					} else {
						
						mode = intentData.getLastPathSegment().split("\n")[1];
						search_string = intentData.getLastPathSegment().split("\n")[0];
						
					}
					
				} 

				load_search_asynch();
					
		}

    }
	
	
    /**
     * Keeps the query, mode and sort order across a configuration change. `onCreate` reads them
     * back and reruns the search; the results are requested again because the new instance starts
     * with `tsc` null.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
         return new retain_search(this, search_string, mode, theater_pos);
    }

    @Override
    protected void onLoginChanged() {
    	// A login change reruns the current search so that its results are reloaded.
    	super.onLoginChanged();
    	load_search_asynch();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		
		setContentView(R.layout.daldatro_search);
		setHeader();
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Orientation is taken from the display's width compared with its height. The banner is
		// hidden only in landscape when the layout has no side menu.
		int orientation = (wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight()) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        
        View sx = findViewById(R.id.daldatro_trailers_sx);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && sx == null) {
        	hideBanner(); 
        } else {
        	setBanner(); 
        }

		ListViewSearch = (ListView)findViewById(R.id.daldatro_search_list); 
		SearchNoResults = (TextView)findViewById(R.id.daldatro_search_noresults); 
		ll_search_cinemas_buttons = (LinearLayout)findViewById(R.id.ll_search_cinemas_buttons);
		search_ad = (LinearLayout)findViewById(R.id.search_ad);
		
		btn_search_distance = (Button)findViewById(R.id.btn_search_distance);
		btn_search_az = (Button)findViewById(R.id.btn_search_az);
		
		
		setSubHeaderText(getResources().getString(R.string.search));
		
		Intent intent = getIntent();
		
		// Retained state takes priority over the intent, so a rotated screen repeats its last
		// search instead of parsing the launching intent again.
		retain_search retained = (retain_search) getLastCustomNonConfigurationInstance();
		if (retained != null) {
			search_string = retained.search_string;
			mode = retained.mode;
			theater_pos = retained.theater_pos;
			
			load_search_asynch();
			
		} else {
			prepareQuery(intent);
		}
		

		menu_sx();		
		
	}

    /**
     * Replaces any previous ad in `search_ad` with a 320 by 60 search ad for the query. A load
     * failure empties the container again, and leaving the app through the ad is tracked as a
     * banner click event.
     */
    private void searchAds(String query) {
    
    	search_ad.removeAllViews();
    	
    	SearchAdView adView = new SearchAdView(this);
    	adView.setAdSize(new AdSize(320, 60));
    	adView.setAdUnitId("ms-app-pub-0000000000000000");
    	SearchAdRequest.Builder adRequestBuilder = new SearchAdRequest.Builder(); 
        adRequestBuilder.setQuery(query);
    	SearchAdRequest adRequest = adRequestBuilder.build();
    	adView.loadAd(adRequest);
    	
    	adView.setAdListener( new AdListener() {
    			
    			@Override
    			public void onAdClosed() {}

	  			@Override
	  			public void onAdFailedToLoad(int errorCode) {
	  				search_ad.removeAllViews();
				}

	  			@Override
	  			public void onAdLeftApplication() { DaldatroActivity.trackEvent("banner", "click", "adsense/ms-app-pub-0000000000000000", 0L); }

	  			@Override
	  			public void onAdLoaded() {}

	  			@Override
	  			public void onAdOpened() {}
    	  		
    		} );
    	
    	search_ad.addView(adView);
    	
	}
    
    
    /**
     * After the base class hides the banner, the content view gets match-parent size with no
     * bottom margin. Any failure here, such as a missing content view, is printed and ignored.
     */
    @Override
    public void hideBanner() {
    	
    	super.hideBanner();
    	
    	try {
    	
    		View content = findViewById(R.id.content_view);
    		
    		LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    		layoutParams.bottomMargin = 0;
    		content.setLayoutParams(layoutParams);
    		
    	} catch (Exception ex) { ex.printStackTrace(); }
    	
    }
    
}
