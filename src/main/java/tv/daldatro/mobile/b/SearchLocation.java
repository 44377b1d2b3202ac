/*
 * Lets the user search for a place by text and pick one as the current location. A search clears
 * the list, then asks the platform Geocoder on a worker thread for up to 20 matches. If the
 * geocoder finds none or throws, the same query goes to the server through the spice manager. Both
 * paths end in a message to daldatro_location_handler, which redraws rows from the locations field
 * (what 0) or the daldatro_location field (what 1), hides the progress dialog and shows the
 * no-results text when hasresults is still false. Tapping a row stores the place through Instance
 * and finishes with RESULT_OK.
 */
package tv.daldatro.mobile.b;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.daldatro.mobile.b.rest.models.resources.Locations;
import tv.daldatro.mobile.b.rest.network.LocationsRequest;

public class SearchLocation extends FullScreenActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,false,true);
		setContentView(R.layout.search_location);
		setHeader(true);
		setSubHeaderText(getText(R.string.select_location_title).toString());
		
		ll_locations = (LinearLayout) this.findViewById(R.id.LinearLayoutLocations);
		EditTextSearchLocation = (EditText)findViewById(R.id.EditTextSearchByAddress);
		ButtonSearchLocation = (Button)findViewById(R.id.ButtonSearchByAddress);
		SearchNoResults = (TextView)findViewById(R.id.MovieListSearchNoResultsMessage);
		
		// ENTER in the search field starts the same search as the button and reports the key as
		// handled; other keys return false and get the default handling.
		EditTextSearchLocation.setOnKeyListener(new OnKeyListener() {
		    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
		    	boolean hk = false;
		        if (keyCode == KeyEvent.KEYCODE_ENTER) {
		        	loadLocations();
		        	hk = true;
		        }
				return hk;
		    }
		});
		
		ButtonSearchLocation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadLocations();
			}
		});
		
		// Wires the side menu, which only happens when the layout contains it.
		menu_sx();
	}
	
	// Tries the device geocoder first and falls back to the server search
	final void loadLocations() {
		// Old rows and the message are cleared even for an empty query, so an empty search just
		// empties the screen and sends no request.
		SearchNoResults.setVisibility(View.GONE);
		ll_locations.removeAllViews();
		final String query = EditTextSearchLocation.getText().toString();
		// Reset for every search; only a drawn row sets it true, and the handler reads it to
		// decide whether to show the no-results text.
		hasresults = false;
		if (!query.equals("")) {
			showProgressDialog();
			// The geocoder may ask the network and block, so it runs off the main thread; the
			// results go through daldatro_location_handler.
			new Thread() {
				@Override
				public void run() {
					Geocoder gcoder = new Geocoder(SearchLocation.this);
					try {
						// The geocoder's list is used only when it has at least one match; an
						// empty list falls through to the server search below.
						locations = gcoder.getFromLocationName(query, 20);
						if (locations.size() > 0)
							daldatro_location_handler.sendEmptyMessage(0);
						else {
							Map<String, String> variables = new HashMap<String, String>();
							variables.put("query", query);
							LocationsRequest request = new LocationsRequest(variables);
							// Every query shares the one cache key "search".
							String lastRequestCacheKey = "search";
							getSpiceManager().execute(request, lastRequestCacheKey, -1L,
									new LocationsRequestListener(SearchLocation.this));
						}
					} catch (Exception ex) {
						// Any exception, from the geocoder or from setting up the server request
						// in the branch above, takes this same server path.
						Map<String, String> variables = new HashMap<String, String>();
						variables.put("query", query);
						LocationsRequest request = new LocationsRequest(variables);
						String lastRequestCacheKey = "search";
						getSpiceManager().execute(request, lastRequestCacheKey, -1L,
								new LocationsRequestListener(SearchLocation.this));
					}
				}
			}.start();
		}
	}
	
	private void menu_sx() {
		// Layouts without this view skip all menu wiring, including getPromo.
		View watch_your_trailers2 = findViewById(R.id.watch_your_trailers2);
		if (watch_your_trailers2==null)
			return;
		
		getPromo();
		
		String[] bkg_image_themes_list = getResources().getStringArray(R.array.bkg_image_themes_list);
		// Tint is the theme-list entry at the stored theme index; Color.parseColor below needs it
		// to be a colour string such as "#RRGGBB".
		String imageTint = bkg_image_themes_list[Instance.getInstance().getThemeIndex()];
		Button button_best = (Button)findViewById(R.id.button_best);
		Button button_trailers = (Button)findViewById(R.id.button_trailers);
		Button button_theaters = (Button)findViewById(R.id.button_theaters);
		Button button_reviews = (Button)findViewById(R.id.button_reviews);
		Button button_showtimes = (Button)findViewById(R.id.button_showtimes);
		Button button_downloads = (Button)findViewById(R.id.button_downloads);
		ImageView Showtimes_Icon = (ImageView)findViewById(R.id.Showtimes_Icon);
		// Each button toasts its label and then opens its screen; lauchTrailers gets 3, 1, 2 and 4
		// from the best, upcoming, theaters and reviews buttons.
		button_best.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.button_best_trailers)), Toast.LENGTH_SHORT).show();
				lauchTrailers(3);
			}
		});
		// Index 2 of getCompoundDrawables() is the right-hand drawable; it must be set in the
		// layout, or this call fails on null.
		button_best.getCompoundDrawables()[2].setColorFilter(Color.parseColor(imageTint),PorterDuff.Mode.SRC_ATOP);
		
		button_trailers.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.button_upcoming_trailers)), Toast.LENGTH_SHORT).show();
				lauchTrailers(1);
			}
		});
		button_trailers.getCompoundDrawables()[2].setColorFilter(Color.parseColor(imageTint),PorterDuff.Mode.SRC_ATOP);
		
		button_theaters.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.button_theaters)), Toast.LENGTH_SHORT).show();
				lauchTrailers(2);
			}
		});
		button_theaters.getCompoundDrawables()[2].setColorFilter(Color.parseColor(imageTint),PorterDuff.Mode.SRC_ATOP);
		
		
		button_reviews.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.button_reviews)), Toast.LENGTH_SHORT).show();
				lauchTrailers(4);
			}
		});
		button_reviews.getCompoundDrawables()[2].setColorFilter(Color.parseColor(imageTint),PorterDuff.Mode.SRC_ATOP);
		
		button_downloads.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.button_local_downloads)), Toast.LENGTH_SHORT).show();
				Intent launchIntent = new Intent(getApplicationContext(), Downloads.class);
				startActivity(launchIntent);
			}
		});
		button_downloads.getCompoundDrawables()[2].setColorFilter(Color.parseColor(imageTint),PorterDuff.Mode.SRC_ATOP);
		
		// The showtimes button and icon are shown and wired only when Instance reports internal
		// showtimes; otherwise both are set to GONE and take no space.
		if (Instance.hasInternalShowtimes()) {
			button_showtimes.setVisibility(View.VISIBLE);
			Showtimes_Icon.setVisibility(View.VISIBLE);
			button_showtimes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.button_showtimes)), Toast.LENGTH_SHORT).show();
					Intent launchIntent = new Intent(getApplicationContext(), Showtimes.class);
					startActivity(launchIntent);
				}
			});
			button_showtimes.getCompoundDrawables()[2].setColorFilter(Color.parseColor(imageTint),PorterDuff.Mode.SRC_ATOP);
		} else {
			button_showtimes.setVisibility(View.GONE);
			Showtimes_Icon.setVisibility(View.GONE);
		}
		
		Button button_genres = (Button)findViewById(R.id.button_genres);
		button_genres.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), String.valueOf(getResources().getString(R.string.button_genres)), Toast.LENGTH_SHORT).show();
				Intent launchIntent = new Intent(getApplicationContext(), Genres.class);
				startActivity(launchIntent);
			}
		});
		button_genres.getCompoundDrawables()[2].setColorFilter(Color.parseColor(imageTint),PorterDuff.Mode.SRC_ATOP);
	}
		
	// what == 0: show geocoder results, otherwise show server results
	Handler daldatro_location_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is built with no Looper while the activity is constructed, so it binds
			// to the main thread and this method runs there; that is why the worker thread and the
			// listener post messages instead of touching views.
			ll_locations.removeAllViews();
			if (msg.what == 0) {
				showGeocoderLocations();
			} else {
				showServerLocations();
			}
			hideProgressDialog();
			if (!hasresults) {
				SearchNoResults.setVisibility(View.VISIBLE);
			}
			// The keyboard is closed after drawing so the results are not hidden behind it.
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(EditTextSearchLocation.getWindowToken(), 0);
		}
	};
	
	final void showGeocoderLocations() {
		String locationFound;
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String[] bkg_image_themes_list = getResources().getStringArray(R.array.bkg_image_themes_list);
		String imageTint = bkg_image_themes_list[Instance.getInstance().getThemeIndex()];
		ImageView imageview;
		View itemView;
		for (int i=0; i < locations.size(); i++) {
			// The main label is the locality, or the feature name when the locality is null; an
			// entry where both are null is skipped.
			if (locations.get(i).getLocality() != null) {
				locationFound = locations.get(i).getLocality();
			} else {
				locationFound = locations.get(i).getFeatureName();
			}
			// With region "it", only addresses whose country code is "IT" pass; with any other
			// region, every named address passes. Example: region "it" and an address coded "FR"
			// is dropped.
			if (locationFound!=null && ((Instance.getInstance().settings_region.equals("it") && (locations.get(i).getCountryCode()!=null && locations.get(i).getCountryCode().equals("IT"))) || !Instance.getInstance().settings_region.equals("it"))) {
				itemView = vi.inflate(R.layout.location_row, null);
				TextView LocationTextView = (TextView)itemView.findViewById(R.id.LocationMainLabel);
				TextView LocationSubText = (TextView)itemView.findViewById(R.id.LocationSubLabel);
				imageview = (ImageView)itemView.findViewById(R.id.Location_Search_Reviews_icon);
				imageview.getDrawable().setColorFilter(Color.parseColor(imageTint),PorterDuff.Mode.SRC_ATOP);
				String mainText;
				String subText;
				final double latitude = locations.get(i).getLatitude();
		        final double longitude = locations.get(i).getLongitude();
				mainText = locationFound;
				subText = "";
				LocationTextView.setText(mainText);
				// getMaxAddressLineIndex() is the index of the last line, so it is included
				for (int j=0; j <= locations.get(i).getMaxAddressLineIndex(); j++) {
					// Lines are joined with newlines: "Via Roma 1" and "Milano" give "Via Roma
					// 1\nMilano". A max index of -1 skips the loop and leaves subText empty.
					if (j>0) {
						subText+="\n";
					}
					subText+=locations.get(i).getAddressLine(j);
				}
				// When the address adds nothing beyond the main label, the sub label is hidden and
				// the stored name falls back to that label. Otherwise the full address text is
				// both shown and stored. Example: a single line "Milano" under main label "Milano"
				// stores "Milano".
				if (subText.equals("") || subText.equals(LocationTextView.getText().toString())) {
					LocationSubText.setVisibility(View.GONE);
					subText = locationFound;
				} else {
					LocationSubText.setText(subText);
				}
				final String locationName = subText;
				itemView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Any result above -2, so -1 as well as 0 and up, becomes the location
						// index and closes the screen with RESULT_OK; -2 or lower leaves the
						// screen open.
						int location_index = Instance.getInstance().addLocation(locationName, latitude, longitude);
						if (location_index > -2) {
							Instance.getInstance().setLocationIndex(location_index);
							setResult(RESULT_OK);
							finish();
						}
					}
				});
				ll_locations.addView(itemView);
				hasresults = true;
				// A separator row follows every location row.
				itemView = vi.inflate(R.layout.line,null);
				ll_locations.addView(itemView);
			}
		}
	}
	
	LinearLayout ll_locations;
	
	final void showServerLocations() {
		// A null or empty server result draws nothing, leaving hasresults false so the handler
		// shows the no-results text.
		if (daldatro_location!=null && !(daldatro_location.size() <= 0)) {
			String mainText;
			String subText;
			View itemView;
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			String[] bkg_image_themes_list = getResources().getStringArray(R.array.bkg_image_themes_list);
			String imageTint = bkg_image_themes_list[Instance.getInstance().getThemeIndex()];
			for (int i=0; i<daldatro_location.size(); i++) {
				// Entries without a locality are skipped. Unlike geocoder rows, which store the
				// address text, these rows store the locality as the location name.
				if (daldatro_location.get(i).getLocality()!=null) {
					itemView = vi.inflate(R.layout.location_row, null);
					TextView LocationTextView = (TextView)itemView.findViewById(R.id.LocationMainLabel);
					TextView LocationSubText = (TextView)itemView.findViewById(R.id.LocationSubLabel);
					ImageView imageview = (ImageView)itemView.findViewById(R.id.Location_Search_Reviews_icon);
					imageview.getDrawable().setColorFilter(Color.parseColor(imageTint),PorterDuff.Mode.SRC_ATOP);
					final String locality = daldatro_location.get(i).getLocality();
			        final double latitude = daldatro_location.get(i).getLatitude();
			        final double longitude = daldatro_location.get(i).getLongitude();
			        mainText = locality;
			        LocationTextView.setText(mainText);
			        subText = daldatro_location.get(i).getAddress();
			        // Visibility is set explicitly both ways because each row is freshly inflated
			        // from the same layout.
			        if (subText.length() <= 0) {
			        	LocationSubText.setVisibility(View.GONE);
			        } else {
			        	LocationSubText.setText(subText);
			        	LocationSubText.setVisibility(View.VISIBLE);
			        }
			        itemView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Same acceptance rule as the geocoder rows: any index above -2 is
							// stored and ends the activity.
							int location_index = Instance.getInstance().addLocation(locality, latitude, longitude);
							if (location_index > -2) {
								Instance.getInstance().setLocationIndex(location_index);
								setResult(RESULT_OK);
								finish();
							}
						}
					});
					ll_locations.addView(itemView);
					hasresults = true;
					itemView = vi.inflate(R.layout.line,null);
					ll_locations.addView(itemView);
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means this activity shows no options menu.
		return false;
	}
	
	/**
	 * Hands the server result to the activity and posts to its handler rather than drawing rows
	 * here; success and failure (no result: no rows) post what 1.
	 */
	public static final class LocationsRequestListener implements RequestListener<Locations.List> {
		private final SearchLocation searchLocation;

		public LocationsRequestListener(SearchLocation searchLocation) {
			this.searchLocation = searchLocation;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Clearing the field makes showServerLocations draw nothing, so a failed request shows
			// as no results instead of keeping rows from an earlier server answer.
			searchLocation.daldatro_location = null;
			searchLocation.daldatro_location_handler.sendEmptyMessage(1);
		}

		@Override
		public void onRequestSuccess(final Locations.List result) {
			searchLocation.daldatro_location = result;
			searchLocation.daldatro_location_handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Filled by the geocoder; daldatro_location holds the server result.
	 */
	List<Address> locations;
	EditText EditTextSearchLocation;
	Button ButtonSearchLocation;
	TextView SearchNoResults;
	/**
	 * Reset at the start of each search and set by either row builder when it adds a row.
	 */
	boolean hasresults = false;
	boolean exitalert;
	/**
	 * Server result, set by LocationsRequestListener just before it posts what 1; null after a
	 * failed request.
	 */
	Locations.List daldatro_location;
}
