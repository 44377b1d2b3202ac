/*
 * Shows one movie's detail page. It takes the movie back from the retained instance after a
 * configuration change, or else fetches it through the SpiceManager; the details handler then
 * fills the page and starts the gallery, trailer and shop requests that the details call for. Each
 * request listener stores its result in a field and posts to a Handler, which clears loading,
 * hides the progress indicator and draws its section. Trailer rows combine the server list with
 * the download records kept in Instance, and an "UpdateDownloadProgress" broadcast redraws them
 * while the page is between onResume and onPause. Vote and interest requests re-fetch the movie on
 * success, then redraw the vote box and the other screens' lists.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import tv.daldatro.mobile.b.managers.ClipListAdapter;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.objects.Daldatro_download;
import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.resources.Gallery;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.models.resources.Shops;
import tv.daldatro.mobile.b.rest.models.resources.Trailer;
import tv.daldatro.mobile.b.rest.network.MovieGalleryRequest;
import tv.daldatro.mobile.b.rest.network.MovieInterestRequest;
import tv.daldatro.mobile.b.rest.network.MovieRequest;
import tv.daldatro.mobile.b.rest.network.MovieShopRequest;
import tv.daldatro.mobile.b.rest.network.MovieTrailersRequest;
import tv.daldatro.mobile.b.rest.network.MovieVoteRequest;
import tv.daldatro.mobile.b.utils.Utils;

/**
 * Every request here sends the static id_movie, so it must hold this page's movie before any
 * request starts; onCreate and onResume keep it in step.
 */
public class Movie extends CustomHistoryActivity {
	/**
	 * Set when a request starts. The section handlers clear it, and so do the vote failure
	 * listeners and the vote-only success listener. VoteMovie and InterestMovie do nothing while
	 * it is true, so a second tap cannot start a second vote.
	 */
	boolean loading;
	
	/**
	 * Null until the details request succeeds or the retained instance restores it;
	 * refreshMovieData sets it back to null before fetching again.
	 */
	tv.daldatro.mobile.b.rest.models.resources.Movie movie;
	/**
	 * Cached section results. A non-null trailer or gallery result makes the next call draw from
	 * the cache instead of sending a request; the shop list is fetched each time and only stored
	 * here.
	 */
	tv.daldatro.mobile.b.rest.models.resources.Trailers clip_list_result;
	Gallery gallery_result;
	Shops.List shop_movies_result;
	/**
	 * Static, so it is shared by every instance of this page. onCreate sets it from the "id"
	 * extra, except for ACTION_VIEW intents, which leave the previous value in place.
	 */
	static int id_movie;
	/**
	 * A non-empty value is sent as "backup_region" with the movie request. The trailers request
	 * uses it only when it equals the loaded movie's region.
	 */
	String override_region;
	
	/**
	 * Each "UpdateDownloadProgress" broadcast reruns the trailers handler, which rebuilds the
	 * trailer rows from the cached list so their download state follows the service.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
	  public void onReceive(Context context, Intent intent) {
			if(trailers_handler!=null){
				trailers_handler.sendEmptyMessage(0);
			}
	  }
	};
	
	@Override 
	public void onPause(){
		// Paired with the registration in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls must stay balanced.
		unregisterReceiver(receiver);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// id_movie is shared by all pages: a page back in front acts on its own movie again.
		if (movie != null)
			id_movie = movie.getId();
		// On the first resume movie is still null, because onCreate only starts the fetch;
		// setShowtimesButton then dereferences it and throws, and the empty catch lets resume go
		// on. load_synopsis sets the button once the movie arrives.
		try{
			setShowtimesButton();
		}catch(Exception e){
			
		}
		// Progress broadcasts are received only while the page is in front; a page coming back
		// rebuilds its rows through the normal load path.
		IntentFilter filter = new IntentFilter();
		filter.addAction("UpdateDownloadProgress");
		registerReceiver(receiver, new IntentFilter(filter));
		super.onResume();
	}
	
	/**
	 * The failure listener also posts here, so progress and loading are cleared whether the shop
	 * request succeeded or not. The home-video entry appears only for a non-empty list.
	 */
	Handler shop_movies_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	loading=false;
        	hideHeaderProgress();
            if (shop_movies_result!=null && shop_movies_result.size()>0)
            	show_shop();
        }
    };
    
    /**
     * Reached after success, after failure and from the cached path. After a failed first fetch
     * gallery_result is still null, so nothing is drawn and the section stays hidden.
     */
    Handler gallery_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	loading=false;
        	hideHeaderProgress();
            if (gallery_result!=null)
            	load_gallery();
        }
    };
    
    
    /**
     * Also reached from the broadcast receiver, so each progress broadcast rebuilds the rows and
     * pushes the movie into the other screens' lists again.
     */
    Handler trailers_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	loading=false;
        	hideHeaderProgress();
            if (clip_list_result!=null){
            	load_trailers();
            	updateTrailerLists();
            }
        }
    };
    
    /**
     * "hd" or "sd", set by the quality dialog from the row the user picks.
     */
    String videoQuality = "";
	
	/**
	 * Read from the intent extras and passed on to every page started from here, so the banner
	 * setting follows the user.
	 */
	boolean hidebanner = false;
	
	/**
	 * Runs on the main thread once movie is set, either from the network or from the retained
	 * instance, so movie is never null here.
	 */
	Handler movie_details_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	loading=false;
            hideProgressDialog();
            
        	txtMovieDetailsTitle.setText(movie.getTitle());
        	// The page view is tracked before the details check, so it is counted even when the
        	// page then closes.
        	trackCustomDimension(4, movie.getCategoriesForAnalytics());
        	trackPageView("movie/"+String.valueOf(movie.getId())+"/"+movie.getTitle());

        	// Without details there is nothing to show and the page finishes. load_vote below
        	// still runs, because it only needs movie to be non-null.
        	if (movie.getDetails()==null){
    			finish();
        	}
        	else{
        		load_synopsis();
        		load_poster();
        		load_shop();
        		load_multimedia();
        	}
        	
        	load_vote();
        }
    };
	
	/**
	 * Static, and reset to the empty string in onCreate before initialization passes it to
	 * setSubHeaderText.
	 */
	private static String subHeaderText;
	
	
	private void get_movie_details(){
		get_movie_details_asynch();
	}
	
	/**
	 * Two paths: after a configuration change the retained results are put back and the handler is
	 * posted directly, so no request is sent; otherwise the movie is requested.
	 */
	private void get_movie_details_asynch(){
    	loading=true;
        showProgressDialog();
    	// Returns the object built by onRetainCustomNonConfigurationInstance before the activity
    	// was recreated, or null on a fresh start.
    	final retain_movie data=(retain_movie)getLastCustomNonConfigurationInstance();
        // A holder whose movie is null does not count as restored and falls through to a new
        // request.
        if (data!=null && data.movie!=null) {
        	movie = data.movie;
        	clip_list_result = data.clip_list_result;
        	gallery_result = data.gallery_result;
        	shop_movies_result = data.shop_movies_result;
        	movie_details_handler.sendEmptyMessage(0);
        	
    	} else {
    		Map<String, String> properties = new HashMap<String, String>();
    		// A null or empty override is left out of the request entirely.
    		if (override_region != null && override_region.length()>0)
    			properties.put("backup_region", override_region);
        	MovieRequest req = new MovieRequest(Movie.id_movie, properties);
    		getSpiceManager().execute(req, "movie", -1L, new MovieRequestListener());
    	}
    }
	
	
	
	
	/**
	 * A cached gallery is drawn again by posting to the handler, with no request.
	 */
	private void get_gallery_asynch(){
    	loading=true;
    	
    	showHeaderProgress();
    	
    	if (gallery_result==null){
	    	MovieGalleryRequest req = new MovieGalleryRequest(Movie.id_movie);
			getSpiceManager().execute(req, "gallery", -1L, new GalleryRequestListener());
    	}
        else
        	gallery_handler.sendEmptyMessage(0);
    }
	
	private void get_trailers_asynch(){
    	loading=true;
    	
    	showHeaderProgress();
    	
    	// movie.getRegion() is read here, so this may only run after the details have loaded;
    	// load_multimedia is the shown caller. The override region is sent only when it matches
    	// the movie's region, and otherwise the request goes without one.
    	if (clip_list_result==null){
    		MovieTrailersRequest req;
    		
    		if (override_region != null  && movie.getRegion().equals(override_region))
    			req = new MovieTrailersRequest(Movie.id_movie, override_region, null);
    		else
    			req = new MovieTrailersRequest(Movie.id_movie, null);
    		getSpiceManager().execute(req, "trailers", -1L, new TrailersRequestListener());
    	}else
    		trailers_handler.sendEmptyMessage(0);
    }
	
	/**
	 * Unlike the gallery and trailers, the shop list is requested again on every call.
	 */
	private void get_shop_asynch(){
    	loading=true;
        showHeaderProgress();
    	
    	MovieShopRequest req = new MovieShopRequest(Movie.id_movie);
		getSpiceManager().execute(req, "shop", -1L, new ShopsRequestListener());
    }
	
	/**
	 * The two flags in the details decide which requests start. Sections whose flag is false stay
	 * hidden, as initialization left them.
	 */
	final void load_multimedia(){
		if (movie.getDetails().HasGallery())
			get_gallery_asynch();
		
		if (movie.getDetails().HasTrailers()) 
			get_trailers_asynch();
    }

	
	/**
	 * Some of these are absent in some layouts; the call sites null-check those, for example
	 * titleMovieDetailsCategories and titleMovieDetailsAgeLimit.
	 */
	TextView txtMovieDetailsTitle,
				txtMovieDetailsSynopsis,
				txtMovieDetailsDate,
				 txtMovieDetailsDistributor,
				 txtMovieDetailsCast,
				 txtMovieDetailsAgeLimit,
				 titleMovieDetailsAgeLimit,
				 titleMovieDetailsDistributor,
				 txtMovieDetailsOriginalTitle,
				 titleMovieDetailsOriginalTitle,
				 txtMovieDetailsDuration,
				 titleMovieDetailsDuration,
				 txtMovieDetailsCountries,
				 txtMovieTitleDirectors,
				 txtMovieDetailsDirectors,
				 titleMovieDetailsCountries,
				 txtMovieDetailsYear,
				 titleMovieDetailsYear,
				 txtMovieDetailsCategories,
				 titleMovieDetailsCategories,
				 txtMovieTitleCast;
	
	
	/**
	 * May be missing from a layout; load_trailers checks it before setting a listener.
	 */
	ImageButton PlayImage;
	
	ImageView imgMovieDetailsVideoStill,
			  imgMovieDetailsPoster,
			  img_magnify;
	
	LinearLayout ll_movie,
				 ll_movie_cast,
    			 ll_movie_poster,
    			 llTitle,
	    		 ll_movie_gallery_content,
	    		 ll_movie_trailers_content,
	    		 ll_movie_synopsis,
				 ll_movie_gallery,
				 ll_movie_trailers,
				 ll_movie_showtimes,
				 ll_movie_date,
				 ll_movie_homevideo;
	View landscape_xlarge_view;
	TextView continueSynopsis;

	ImageView cast_next_image,
			  synopsis_next_image,
			  trovacinema_next_image,
			  calendar_image;
	
	
	public static Drawable poster;
	
	
	/**
	 * 2 when the display was wider than tall at creation, otherwise 1. It is not updated
	 * afterwards, and it picks the poster resolution and which blocks are hidden.
	 */
	int orientation;
	
	/**
	 * Theme colour strings, later parsed with Color.parseColor to tint icons.
	 */
	String cloudcolor,
	iconcolor;
	
	/**
	 * Must run after setContentView. It binds the views, tints the icons and starts the fetch
	 * last, so that the details handler finds every view it writes to already bound.
	 */
	private void initialization(){
		// Both arrays are indexed by the theme index, so each array needs an entry for every
		// theme.
		iconcolor =getResources().getStringArray(R.array.icon_color)[Instance.getInstance().getThemeIndex()];
		cloudcolor =getResources().getStringArray(R.array.cloud_color)[Instance.getInstance().getThemeIndex()];
		
		imgMovieDetailsVideoStill = (ImageView)findViewById(R.id.imgMovieDetailsVideoStill);
		PlayImage = (ImageButton)findViewById(R.id.PlayImage);
		
		imgMovieDetailsPoster = (ImageView)findViewById(R.id.imgMovieDetailsPoster);
		img_magnify = (ImageView)findViewById(R.id.img_magnify);
		
		txtMovieDetailsTitle = (TextView)findViewById(R.id.txtMovieDetailsTitle);
		txtMovieDetailsSynopsis = (TextView)findViewById(R.id.txtMovieDetailsSynopsis);
		txtMovieDetailsCategories = (TextView)findViewById(R.id.txtMovieDetailsCategories);
		
		txtMovieDetailsDate = (TextView)findViewById(R.id.txtMovieDetailsDate);
		
		txtMovieDetailsDistributor = (TextView)findViewById(R.id.txtMovieDetailsDistributor);
		txtMovieDetailsCast = (TextView)findViewById(R.id.txtMovieDetailsCast);
		
		txtMovieDetailsAgeLimit = (TextView)findViewById(R.id.txtMovieDetailsAgeLimit);
		titleMovieDetailsAgeLimit = (TextView)findViewById(R.id.titleMovieDetailsAgeLimit);
		titleMovieDetailsDistributor = (TextView)findViewById(R.id.titleMovieDetailsDistributor);
		
		titleMovieDetailsOriginalTitle = (TextView)findViewById(R.id.titleMovieDetailsOriginalTitle);
		txtMovieDetailsOriginalTitle = (TextView)findViewById(R.id.txtMovieDetailsOriginalTitle);
		titleMovieDetailsDuration = (TextView)findViewById(R.id.titleMovieDetailsDuration);
		txtMovieDetailsDuration = (TextView)findViewById(R.id.txtMovieDetailsDuration);
		titleMovieDetailsCountries = (TextView)findViewById(R.id.titleMovieDetailsCountries);
		txtMovieDetailsCountries = (TextView)findViewById(R.id.txtMovieDetailsCountries);
		txtMovieTitleDirectors = (TextView)findViewById(R.id.txtMovieTitleDirectors);
		txtMovieDetailsDirectors = (TextView)findViewById(R.id.txtMovieDetailsDirectors);
		titleMovieDetailsYear = (TextView)findViewById(R.id.titleMovieDetailsYear);
		txtMovieDetailsYear = (TextView)findViewById(R.id.txtMovieDetailsYear);
		txtMovieTitleCast = (TextView) findViewById(R.id.txtMovieTitleCast);
		titleMovieDetailsCategories = (TextView)findViewById(R.id.titleMovieDetailsCategories);
		continueSynopsis = (TextView)findViewById(R.id.continueSynopsis);
		
		ll_movie = (LinearLayout)findViewById(R.id.ll_movie);
		ll_movie_date = (LinearLayout)findViewById(R.id.ll_movie_date);
		ll_movie_synopsis = (LinearLayout)findViewById(R.id.ll_movie_synopsis);
		ll_movie_cast = (LinearLayout)findViewById(R.id.ll_movie_cast);
		ll_movie_poster = (LinearLayout)findViewById(R.id.ll_movie_poster);
		ll_movie_gallery = (LinearLayout)findViewById(R.id.ll_movie_gallery);
		ll_movie_gallery_content = (LinearLayout)findViewById(R.id.ll_movie_gallery_content);
		ll_movie_trailers = (LinearLayout)findViewById(R.id.ll_movie_trailers);
		ll_movie_trailers_content = (LinearLayout)findViewById(R.id.ll_movie_trailers_content);
		ll_movie_showtimes = (LinearLayout)findViewById(R.id.ll_movie_showtimes);
		ll_movie_homevideo = (LinearLayout )findViewById(R.id.ll_movie_homevideo);
		landscape_xlarge_view = findViewById(R.id.landscape_xlarge_view);
		
		// Hidden until their data arrives; the gallery and trailer loaders make them visible
		// again.
		ll_movie_gallery.setVisibility(View.GONE);
		ll_movie_trailers.setVisibility(View.GONE);
		
		
		
		llTitle = (LinearLayout)findViewById(R.id.llTitle);
		
		cast_next_image = (ImageView)findViewById(R.id.cast_next_image);
		synopsis_next_image = (ImageView)findViewById(R.id.synopsis_next_image);
		calendar_image = (ImageView)findViewById(R.id.calendar_image);
		// The calendar icon, the synopsis arrow and arrow_2 may be missing from a layout and are
		// checked. The cast and showtimes arrows are tinted without a check.
		if (calendar_image != null){
			calendar_image.getDrawable().setColorFilter(Color.parseColor(iconcolor),android.graphics.PorterDuff.Mode.SRC_ATOP);
		}
		trovacinema_next_image = (ImageView)findViewById(R.id.trovacinema_next_image);
		ImageView arrow_2 = (ImageView)findViewById(R.id.arrow_2);
		
		cast_next_image.getDrawable().setColorFilter(Color.parseColor(iconcolor),android.graphics.PorterDuff.Mode.SRC_ATOP);
		
		
		if (synopsis_next_image != null)
			synopsis_next_image.getDrawable().setColorFilter(Color.parseColor(iconcolor),android.graphics.PorterDuff.Mode.SRC_ATOP);
		trovacinema_next_image.getDrawable().setColorFilter(Color.parseColor(iconcolor),android.graphics.PorterDuff.Mode.SRC_ATOP);
		if(arrow_2 != null)
			arrow_2.getDrawable().setColorFilter(Color.parseColor(iconcolor),android.graphics.PorterDuff.Mode.SRC_ATOP);
		
		setSubHeaderText(subHeaderText);
		
		
		// Only after this call can the handler run; on the restored path it is posted at once, and
		// it runs once this message is processed.
		get_movie_details();
	}
	
	
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Inflates the page before anything looks up a view.
		super.onCreate(savedInstanceState, false, true);
	    setContentView(R.layout.movie);

	    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();	
		// For example, a 1280x720 display gives 2 (landscape), and a 720x1280 display gives 1.
		if(display.getWidth() > display.getHeight()) orientation = 2;else orientation = 1;
		
		setHeader();
		
		Bundle extras = getIntent().getExtras();
		// ACTION_VIEW intents read no extras, so id_movie keeps its last static value,
		// override_region stays null and hidebanner stays false.
		if(!Intent.ACTION_VIEW.equals(getIntent().getAction())){
		    id_movie = extras.getInt("id", 0);
		    override_region = extras.getString("override_region");
		    hidebanner = extras.getBoolean("hidebanner");
		}
		if(hidebanner)
			hideBanner();
		// Cleared on every creation, so a header text from an earlier page does not carry over.
		subHeaderText = "";
		initialization();
		
	}
	
	/**
	 * Picks the high-resolution poster in landscape when one exists, and the low one otherwise.
	 * The tag records the URL being loaded into the view.
	 */
	final void load_poster(){
		// An empty low-resolution URL hides the poster without trying the high one.
		if (!movie.getPosterLow().equals("")){
			try{
				ImageLoaderReloaded imageLoader = new ImageLoaderReloaded(getApplicationContext(), R.drawable.bg_poster);
				if (orientation == 2 && !movie.getPosterHigh().equals("")){
					imgMovieDetailsPoster.setTag(movie.getPosterHigh());
					imageLoader.DisplayImage(movie.getPosterHigh(), this, imgMovieDetailsPoster,1);
				}
				else{
					imgMovieDetailsPoster.setTag(movie.getPosterLow());
					imageLoader.DisplayImage(movie.getPosterLow(), this, imgMovieDetailsPoster,1);
				}
				
				// The poster opens full screen only when a high-resolution URL exists; the low one
				// goes along as the placeholder. The magnifier icon is shown exactly when that tap
				// works.
				if (!movie.getPosterHigh().equals("")){
					imgMovieDetailsPoster.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if (!movie.getPosterHigh().equals("")){
								startCinetreasureActivity(new Intent(getApplicationContext(), Poster.class)
										.putExtra("url", movie.getPosterHigh())
										.putExtra("title", movie.getTitle())
										.putExtra("placeholder", movie.getPosterLow()));
							}
						}
					});
					img_magnify.setVisibility(View.VISIBLE);
				}
				else
					img_magnify.setVisibility(View.GONE);
			}catch(Exception e){
				imgMovieDetailsPoster.setVisibility(View.GONE);
			}
		}	
		else
			imgMovieDetailsPoster.setVisibility(View.GONE);
		
		// In portrait the whole poster block is removed only when the poster, distributor and
		// original title are all empty; in landscape it stays.
		if (orientation == 1 && 
				 (movie.getPosterLow().equals("") &&
				 movie.getDetails().getDistributor().equals("") && 
				 movie.getDetails().getOriginalTitle().equals("")))
			ll_movie_poster.setVisibility(View.GONE);
		
	}
	
	/**
	 * Fills the header, the video still and every optional detail row. Each row hides itself and
	 * its label when the value is empty.
	 */
	final void load_synopsis(){
			if (movie.getDetails().getShare()!=null)
				isSharable=true;
			// Asks for the options menu to be rebuilt so it sees the new isSharable value.
			supportInvalidateOptionsMenu();
			txtMovieDetailsTitle.setText(movie.getTitle());
			
			// The still is hidden when it has no URL, or in landscape without the extra-large
			// view. The title block then loses its top margin, which otherwise makes room for the
			// still.
			if(movie.getVideoStillHigh().equals("") || (!(orientation == 1 || landscape_xlarge_view!= null) )){
				imgMovieDetailsVideoStill.setVisibility(View.GONE);
				if (llTitle!=null){
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llTitle.getLayoutParams();          	
					layoutParams.topMargin = 0;
					llTitle.setLayoutParams(layoutParams);
				}
			}					
			else{
				try{
					// size the video still to 16:9 of the available width
					if(landscape_xlarge_view == null){
						try{
		    				DisplayMetrics metrics = new DisplayMetrics();
		    				getWindowManager().getDefaultDisplay().getMetrics(metrics);

		    				float w = metrics.widthPixels;
		    				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)w,(int)((w/16f)*9f));
		    				imgMovieDetailsVideoStill.setLayoutParams(layoutParams);
		    			}catch(Exception e){
		    				e.printStackTrace();
		    			}
					}else{
						try{
		    				DisplayMetrics metrics = new DisplayMetrics();
		    				getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    				
		    				// Extra-large layout: the width comes from the still's grandparent.
		    				// For example, 800 px gives 450 px high.
		    				LinearLayout parent = (LinearLayout)imgMovieDetailsVideoStill.getParent().getParent();

		    				int w = parent.getWidth();
		    				int h = (int)((w/16.0f)*9.0f);

		    				// Before the first layout pass the parent's width is 0, so h is 0 too,
		    				// and the still falls back to match-parent width and wrap-content
		    				// height.
		    				if(h > 0 && w > 0){
		    					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w,h);
		    					imgMovieDetailsVideoStill.setLayoutParams(layoutParams);
		    				}else{
		    					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		    					imgMovieDetailsVideoStill.setLayoutParams(layoutParams);
		    				}
		    			}catch(Exception e){
		    				e.printStackTrace();
		    			}
					}
    				
    				ImageLoaderReloaded imageLoader = new ImageLoaderReloaded(getApplicationContext(), 0);
    				Animation loaderAnimation = AnimationUtils.loadAnimation(this,R.anim.loader_anim_advanced);
        			imageLoader.setAnimation(loaderAnimation);
    				
    				imgMovieDetailsVideoStill.setTag(movie.getVideoStillHigh());
    				// The tag set here is what load_trailers later checks before it shows the play
    				// button.
    				imageLoader.DisplayImage(movie.getVideoStillHigh(), this, imgMovieDetailsVideoStill,1);
    			}catch(Exception e){
    				imgMovieDetailsVideoStill.setVisibility(View.GONE);
    				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llTitle.getLayoutParams();
    				layoutParams.topMargin = 0;
    				llTitle.setLayoutParams(layoutParams);
    			}
			}
			
			if (!movie.getDetails().getPlot().equals("")){
				txtMovieDetailsSynopsis.setText(movie.getDetails().getPlot());
				if(landscape_xlarge_view != null){
					// On extra-large screens the whole plot is shown, so the "continue" link below
					// never appears there.
					txtMovieDetailsSynopsis.setMaxLines(1000);
				}
				// Once the text is laid out, the link to the full synopsis shows when it is cut at
				// its six lines (its last line is ellipsized).
				txtMovieDetailsSynopsis.post(() -> {
					android.text.Layout layout = txtMovieDetailsSynopsis.getLayout();
					// A null layout (text not laid out yet) or the extra-large view both take the
					// else branch and hide the link.
					if (layout != null && layout.getEllipsisCount(layout.getLineCount()-1)>0 && landscape_xlarge_view == null){
						continueSynopsis.setVisibility(View.VISIBLE);
						synopsis_next_image.setVisibility(View.VISIBLE);
						// Inside the lambda, this is still the activity, which the listener needs.
						ll_movie_synopsis.setOnClickListener(new MovieSynopsisClickListener(this));
					}else{
						if(continueSynopsis != null)
							continueSynopsis.setVisibility(View.GONE);
						if(synopsis_next_image != null)
							synopsis_next_image.setVisibility(View.GONE);
					}
				});
					
			}
			else
				ll_movie_synopsis.setVisibility(View.GONE);
			
			// The block is hidden only when both actors and directors are null. Otherwise each
			// missing part hides its own title and text, and a tap on the block opens the cast
			// listener.
			if (movie.getCast().getActors()==null && movie.getCast().getDirectors()==null){
				ll_movie_cast.setVisibility(View.GONE);
			}
			else{
				if (movie.getCast().getActors()!=null)
					txtMovieDetailsCast.setText(movie.getActorsString());
				else
				{
					txtMovieTitleCast.setVisibility(View.GONE);
					txtMovieDetailsCast.setVisibility(View.GONE);
				}
				if (movie.getCast().getDirectors()!=null)
					txtMovieDetailsDirectors.setText(movie.getDirectorsString());
				else
				{
					txtMovieTitleDirectors.setVisibility(View.GONE);
					txtMovieDetailsDirectors.setVisibility(View.GONE);
				}
				ll_movie_cast.setOnClickListener(new MovieCastClickListener(this));
			}
			
			
			if (!movie.getCategoriesString().equals(""))
				txtMovieDetailsCategories.setText(movie.getCategoriesString());
			else
			{
				txtMovieDetailsCategories.setVisibility(View.GONE);
				if (titleMovieDetailsCategories!=null)
					titleMovieDetailsCategories.setVisibility(View.GONE);
			}
			
			
			if (!movie.getDetails().getAgeLimit().equals(""))
				txtMovieDetailsAgeLimit.setText(movie.getDetails().getAgeLimit());
			else
			{
				txtMovieDetailsAgeLimit.setVisibility(View.GONE);
				if (titleMovieDetailsAgeLimit!=null)
					titleMovieDetailsAgeLimit.setVisibility(View.GONE);
			}
			
			if (!movie.getProductionYear().equals(""))
				txtMovieDetailsYear.setText(movie.getProductionYear());
			else
			{
				txtMovieDetailsYear.setVisibility(View.GONE);
				titleMovieDetailsYear.setVisibility(View.GONE);
			}
			if (!movie.getDetails().getProductionCountries().equals(""))
				txtMovieDetailsCountries.setText(movie.getDetails().getProductionCountries());
			else
			{
				txtMovieDetailsCountries.setVisibility(View.GONE);
				titleMovieDetailsCountries.setVisibility(View.GONE);
			}
			// Only the duration is null-checked; the other values are compared with "" directly.
			// The text is the value, a space and the minutes string, for example "120 " followed
			// by that string.
			if (movie.getDuration()!=null && !movie.getDuration().equals(""))
				txtMovieDetailsDuration.setText(movie.getDuration() + " "+getResources().getString(R.string.minutes));
			else
			{
				txtMovieDetailsDuration.setVisibility(View.GONE);
				titleMovieDetailsDuration.setVisibility(View.GONE);
			}
			if (!movie.getDetails().getOriginalTitle().equals(""))
				txtMovieDetailsOriginalTitle.setText(movie.getDetails().getOriginalTitle());
			else
			{
				txtMovieDetailsOriginalTitle.setVisibility(View.GONE);
				titleMovieDetailsOriginalTitle.setVisibility(View.GONE);
			}
			// Formatted in the device's date format. The calendar listener is attached only here,
			// so addToCalendar always runs with a non-null premiere date.
			if (movie.getPremiereDate()!=null){
				txtMovieDetailsDate.setText(DateFormat.getDateFormat(getApplicationContext()).format(movie.getPremiereDate()));
				ll_movie_date.setOnClickListener(new MovieCalendarClickListener(this));
			}
			else
				ll_movie_date.setVisibility(View.GONE);
			if (!movie.getDetails().getDistributor().equals(""))
				txtMovieDetailsDistributor.setText(movie.getDetails().getDistributor());
			else
			{
				txtMovieDetailsDistributor.setVisibility(View.GONE);
				titleMovieDetailsDistributor.setVisibility(View.GONE);
			}
			
			// This is where the showtimes button first gets a movie; onResume sets it again
			// whenever the page comes back.
			setShowtimesButton();
	    }

	/**
	 * Hands the system a filled calendar insert for the premiere, one hour long when its hour is
	 * known.
	 */
	final void addToCalendar(tv.daldatro.mobile.b.rest.models.resources.Movie movie){
		Intent cal_intent = new Intent(Intent.ACTION_INSERT)
								.setType("vnd.android.cursor.item/event")
								.putExtra(Events.TITLE, txtMovieDetailsTitle.getText().toString())
								.putExtra(Events.ALL_DAY, true)
								.putExtra(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID())
								.putExtra(Events.STATUS, Events.STATUS_CONFIRMED)
								.putExtra(Events.DESCRIPTION, "Premiere")
								;
		
		if (movie.getPremiereHour()!=null){
			cal_intent.putExtra(Events.DTSTART, movie.getPremiereHour().getTime());
			// 60*60*1000 = 3,600,000 ms, so the end is exactly one hour after the start.
			cal_intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, movie.getPremiereHour().getTime() + 60*60*1000);//+1 hour
		}else
			cal_intent.putExtra(Events.DTSTART, movie.getPremiereDate().getTime());
		
		startActivity(cal_intent);
	}
		
	/**
	 * Only home-video movies query the shop; for others the entry stays as the layout set it.
	 */
	final void load_shop(){
			if (movie.getDetails().isHomeVideo())
				get_shop_asynch();
	    }
	
	/**
	 * The home-video entry becomes visible and tappable only for a non-empty list.
	 */
	final void show_shop(){
		if (shop_movies_result!=null && shop_movies_result.size()>0){
			ll_movie_homevideo.setOnClickListener(new MovieShopClickListener(this));
			ll_movie_homevideo.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Adds one thumbnail per photo, but stops after index 10, so at most 11 are shown. With 30
	 * photos, items 0 to 10 are added and the loop breaks.
	 */
	final void load_gallery(){
			if (gallery_result!=null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (gallery_result!=null && gallery_result.getPhotos()!=null){
					// a reload (after a login) draws the strip again
					ll_movie_gallery_content.removeAllViews();
					for(int i=0;i<gallery_result.getPhotos().size();i++){
						View view = inflater.inflate(R.layout.gallery_item, null);
			            ImageView poster = (ImageView)view.findViewById(R.id.imgGalleryItemUrl);
			            // Each thumbnail gets its own loader with the gallery placeholder and the
			            // loading animation.
			            ImageLoaderReloaded loader = new ImageLoaderReloaded(getApplicationContext(), R.drawable.bg_poster_gallery);
			            Animation loaderAnimation = AnimationUtils.loadAnimation(this,R.anim.loader_anim_advanced);
	        			loader.setAnimation(loaderAnimation);
			            poster.setTag(gallery_result.getPhotos().get(i).getThumb());
			            loader.DisplayImage(gallery_result.getPhotos().get(i).getThumb(), this, poster,1);
			            ll_movie_gallery_content.addView(view);
			            
			            if (i==10){
			            	break;
		            	}
					}
				
					// The gallery grid receives the loaded gallery and shop list, so it does not
					// have to fetch them again.
					ll_movie_gallery.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							trackCustomDimension(4, movie.getCategoriesForAnalytics());
							trackPageView("movie/"+String.valueOf(movie.getId())+"/"+movie.getTitle()+"/gallery");
							// The loaded gallery goes along, and this page finishes (the history
							// brings it back).
							startCinetreasureActivity(new Intent(getApplicationContext(), MovieGalleryGrid.class)
									.putExtra("movie", movie)
									.putExtra("hidebanner", hidebanner)
									.putExtra("shop_movies_result", shop_movies_result)
									.putExtra("movie_link", false)
									.putExtra("gallery", gallery_result));
							finish();
						}
					});
					ll_movie_gallery.setVisibility(View.VISIBLE);
				}
			}
		}
	
	/**
	 * Rebuilds every trailer row from scratch. It is called from the handler, from the progress
	 * broadcast and after each download or delete, so it must stay idempotent. A row's state comes
	 * from the download record found by the current id_movie and the clip id.
	 */
	final void load_trailers(){
		if (clip_list_result!=null && clip_list_result.getItems()!=null && ll_movie_trailers_content!=null){
			Instance.getInstance().downloadRemoveDeleted();
			ll_movie_trailers_content.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(int i=0;i<clip_list_result.getItems().size();i++){
				View view = inflater.inflate(R.layout.trailer_row, null);
				TextView trailer_title = (TextView)view.findViewById(R.id.trailer_title);
				TextView trailer_date = (TextView)view.findViewById(R.id.trailer_date);
				ProgressBar trailer_progress = (ProgressBar)view.findViewById(R.id.trailer_progress);
				ImageButton trailer_action = (ImageButton)view.findViewById(R.id.trailer_action);
				final LinearLayout trailer_layout = (LinearLayout)view.findViewById(R.id.trailer_layout);
				
				final Trailer trailer = clip_list_result.getItems().get(i);
				String title = clip_list_result.getItems().get(i).getTitle();
				Date date = clip_list_result.getItems().get(i).getDate();
				final int id = clip_list_result.getItems().get(i).getId();
				trailer_progress.setTag(Integer.valueOf(id));
				trailer_title.setText(title);
				trailer_date.setText(DateFormat.getDateFormat(this).format(date));
				
				final Daldatro_downloaded_trailer downloadedTrailer = Instance.getInstance()
						.getDownloadedTrailer(id_movie, clip_list_result.getItems().get(i).getId());
				
				if (downloadedTrailer!=null){
					// Status: 0 queued, 1 downloading, 2 completed
					if (downloadedTrailer.Status==0){
						// A queued record starts the download service on each redraw, and the bar
						// spins indeterminately until the download begins.
						doStartService();
						trailer_progress.setVisibility(View.VISIBLE);
						trailer_progress.setIndeterminate(true);
						// While queued or downloading, the action button offers cancel, which goes
						// through the same confirm-and-delete path as removing a finished file.
						trailer_action.setImageDrawable(getResources().getDrawable(R.drawable.download_cancel));
						trailer_action.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								deleteVideo(id);
							}
						});
					}else if (downloadedTrailer.Status==1){
						trailer_progress.setVisibility(View.VISIBLE);
						trailer_action.setImageDrawable(getResources().getDrawable(R.drawable.download_cancel));
						trailer_action.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								deleteVideo(id);
							}
						});
					}else if (downloadedTrailer.Status==2){
						trailer_progress.setVisibility(View.GONE);
						trailer_action.setImageDrawable(getResources().getDrawable(R.drawable.download_play));
						trailer_action.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								startVideo(downloadedTrailer.filename, downloadedTrailer.id_clip, downloadedTrailer.name);
							}
						});
						trailer_layout.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								startVideo(downloadedTrailer.filename, downloadedTrailer.id_clip, downloadedTrailer.name);
							}
						});
						trailer_action.setOnLongClickListener(new View.OnLongClickListener(){
							@Override
							public boolean onLongClick(View v){
								showTrailerDialog(downloadedTrailer);
								return true;
							}
						});
						trailer_layout.setOnLongClickListener(new View.OnLongClickListener(){
							@Override
							public boolean onLongClick(View v){
								showTrailerDialog(downloadedTrailer);
								return true;
							}
						});
					}
				}else{
					// Not downloaded: the action button downloads the clip at the quality Instance
					// prefers, and a long press opens the quality picker first.
					trailer_progress.setVisibility(View.GONE);
					trailer_action.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							downloadVideo(trailer.getClip(Instance.getInstance().getTrailerQuality()).getUrl(), trailer);
						}
					});
					trailer_action.setOnLongClickListener(new View.OnLongClickListener(){
						@Override
						public boolean onLongClick(View v){
							return showVideoQualityDialog(trailer, trailer.getClip(Instance.getInstance().getTrailerQuality()).getUrl(), true);
						}
					});
				}
				
				// Every row without a finished download streams the remote clip at the preferred
				// quality on tap.
				if (downloadedTrailer==null || downloadedTrailer.Status!=2){
					trailer_layout.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							startVideo(trailer.getClip(Instance.getInstance().getTrailerQuality()).getUrl(), id, trailer.getTitle());
						}
					});
					trailer_layout.setOnLongClickListener(new View.OnLongClickListener(){
						@Override
						public boolean onLongClick(View v){
							return showVideoQualityDialog(trailer, trailer.getClip(Instance.getInstance().getTrailerQuality()).getUrl(), true);
						}
					});
				}
				
				ll_movie_trailers_content.addView(view);
				
				// the default trailer is played from the video still and the play button
				if (clip_list_result.getItems().get(i).isDefault()){
					imgMovieDetailsVideoStill.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							trailer_layout.performClick();
						}
					});
					if (PlayImage!=null){
						PlayImage.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								trailer_layout.performClick();
							}
						});
					}
				}
				
				// A separator follows every row, including the last.
				ImageView separator = (ImageView)inflater.inflate(R.layout.trailer_separator, null);
				ll_movie_trailers_content.addView(separator);
			}
			ll_movie_trailers.setVisibility(View.VISIBLE);
			
			// The play button is shown only when load_synopsis tagged the still with a URL. A
			// missing PlayImage throws here and is caught, so the list still shows.
			try{
				if (imgMovieDetailsVideoStill.getTag()!=null){
					PlayImage.setVisibility(View.VISIBLE);
					Animation playAnimation = AnimationUtils.loadAnimation(this, R.anim.play_image_anim);
					PlayImage.startAnimation(playAnimation);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The showtimes entry appears only when the details report showtimes, and it targets the
	 * in-app or the web listing.
	 */
	private void setShowtimesButton(){
		
		if (movie.getDetails().HasShowtime()){
			ll_movie_showtimes.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					trackCustomDimension(4, movie.getCategoriesForAnalytics());
					trackPageView("movie/"+String.valueOf(movie.getId())+"/"+movie.getTitle()+"/map");
					// The app's own showtimes where the region has them, except for "uk" with a
					// location outside UK/GB/IE; the web page otherwise. Only the app's screen
					// replaces this page.
					String country = Instance.hasInternalShowtimes() && Instance.getInstance().settings_region.equals("uk") ? Instance.getInstance().getLocationCountrycode() : "";
					boolean internal = Instance.hasInternalShowtimes() && (country.equals("") || country.equals("UK") || country.equals("GB") || country.equals("IE"));
					startCinetreasureActivity(new Intent(getApplicationContext(), internal ? MovieShowtimes.class : MovieShowtimesExternal.class)
							.putExtra("movie", movie)
							.putExtra("hidebanner", hidebanner)
							.putExtra("shop_movies_result", shop_movies_result)
							.putExtra("movie_link", false));
					// The web listing leaves this page in place underneath; the in-app screen
					// replaces it.
					if (internal)
						finish();
				}
			});
			ll_movie_showtimes.setVisibility(View.VISIBLE);
		}else
			ll_movie_showtimes.setVisibility(View.GONE);
	}
	
	
	/**
	 * Asks for confirmation, then removes the clip from this movie's download records. A record
	 * left with no trailers is dropped, the change is saved and the rows are redrawn.
	 */
	final void deleteVideo(final int clipid){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.delete_video);
		alert.setMessage(R.string.delete_video_select);
		
		AlertDialog alertDialog = alert.create();
		
		String Ok = this.getResources().getString(R.string.Ok);
		String Cancel = this.getResources().getString(R.string.Cancel);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, Ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Daldatro_download curDownload = null;
			Iterator<Daldatro_download> itr = Instance.getInstance().daldatro_downloads.iterator();
			while(itr.hasNext()){
				curDownload = itr.next();
    			// Only records for the current page's movie are searched.
    			if (curDownload.id_previewnetwork == Movie.id_movie){
    				
    				int index_to_remove = -1;
    				Daldatro_downloaded_trailer trailTemp;
    				Iterator<Daldatro_downloaded_trailer> itr2 = curDownload.trailers.iterator();
    				while(itr2.hasNext()){
    					trailTemp = itr2.next();
    					// The index keeps being overwritten, so if the clip appears more than
    					// once, the indexOf result for the last match found is removed.
    					if (trailTemp.id_clip==clipid)
    						index_to_remove = curDownload.trailers.indexOf(trailTemp);
    		        }	
    				
    				if (index_to_remove!=-1){
	    				curDownload.trailers.remove(index_to_remove);
	    				if (curDownload.trailers.size()==0)
	    					itr.remove();
	    				 
	    				Instance.getInstance().updateDownloads();
	    				load_trailers();
    				}
    			}
            }	
			dialog.dismiss();
		}
		});

			    
		
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Cancel, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		}
		});
		alertDialog.show();
	}
	
	/**
	 * Does nothing for an empty URL. Otherwise it checks free external storage and adds a download
	 * record, then saves, redraws and starts the service.
	 */
	final void downloadVideo(String url, Trailer trailer){
		if (url.length()>0){
			
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Free space is the number of available blocks times the block size. For example, 5000
			// blocks of 4096 bytes give 20,480,000 bytes, below the 20,971,520 needed, so the
			// toast shows and nothing is queued.
			double sdAvailSize = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize();

			// 20 MB minimum free space
			double required = 20971520;
			
			if (sdAvailSize<required){
				Toast.makeText(getApplicationContext(),
		                  this.getResources().getString(R.string.insufficient_memory), Toast.LENGTH_SHORT).show();
				return ;
			}else{
				
				Toast.makeText(getApplicationContext(), 
					this.getResources().getString(R.string.video_downloading), Toast.LENGTH_SHORT).show();
				
				Daldatro_download cinetreasure_download_item = new Daldatro_download();
				cinetreasure_download_item.id_previewnetwork = id_movie;
				cinetreasure_download_item.original_title = movie.getTitle();
				cinetreasure_download_item.poster = movie.getPosterLow();
				Daldatro_downloaded_trailer downloaded_trailer_item = new Daldatro_downloaded_trailer(trailer.getId(),
																											movie.getTitle(),
																											trailer.getTitle(),
																											url,
																											trailer.getDate());
				
				// If adding to the record's trailer list throws, the catch gives the record a
				// fresh list holding just this trailer.
				try{
					cinetreasure_download_item.trailers.add(downloaded_trailer_item);
				}catch(Exception e){
					ArrayList<Daldatro_downloaded_trailer> arrayList = new ArrayList<Daldatro_downloaded_trailer>();
					arrayList.add(downloaded_trailer_item);
					cinetreasure_download_item.trailers = arrayList;
					if (e!=null)
						e.printStackTrace();
				}
				
					trackCustomDimension(4, movie.getCategoriesForAnalytics());
					trackEvent("trailer","download","movie/"+String.valueOf(movie.getId())+"/"+movie.getTitle()+"/clip/"+String.valueOf(trailer.getId()), 0);
					// The order matters: the record is added and saved before load_trailers, so
					// the redraw finds it as queued, and the service starts after that.
					Instance.getInstance().addDownload(cinetreasure_download_item);
					
					Instance.getInstance().updateDownloads();
					
					load_trailers();
					
					doStartService();
				
			}
		}
	}
    
  //starts the download service
    void doStartService() {
    	startService(new Intent(getApplicationContext(),DownloadService.class));
	}
	
	
	
	/**
	 * Offers two options for a downloaded trailer: row 0 deletes it through deleteVideo, and row 1
	 * opens the share buttons.
	 */
	final void showTrailerDialog(final Daldatro_downloaded_trailer trailer){
		

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		String trailerTitle = getResources().getString(R.string.select_option);
		String Cancel = getResources().getString(R.string.Cancel);

		//set title
		alertDialog.setTitle(trailerTitle);

		//set dialog cancelable
		alertDialog.setCancelable(true);

		//inflate xml
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.investigate_dialog,
                       (LinearLayout) findViewById(R.id.investigate_dialog_layout));

      //the checkbox is not used here
        CheckBox user_modality = (CheckBox) layout.findViewById(R.id.dont_ask);
        // This dialog shares the quality dialog's layout, whose "don't ask" checkbox has no
        // meaning here.
        user_modality.setVisibility(View.GONE);
        
        //get list view
    	ListView listViewVQ = (ListView) layout.findViewById(R.id.investigate_list);
    				
      //listView
    	ArrayList<String> _qlist = new ArrayList<String>();
    	_qlist.add(getResources().getString(R.string.delete));
    	_qlist.add(getResources().getString(R.string.share));
 
       	ArrayAdapter<String> qlistAdapter = new ArrayAdapter<String>(Movie.this,
       														R.layout.quality_listview,
       														_qlist);
        	 
        listViewVQ.setAdapter(qlistAdapter);
        
        listViewVQ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                      long id) {
            	  alertDialog.dismiss();
                  
            	  if (position==0){
            		  deleteVideo(trailer.id_clip);
            	  }else{
            		  String local_path = trailer.filename;
            		  // The substring starts at the last slash, so the slash stays:
            		  // "/a/b/clip.mp4" gives "/clip.mp4".
            		  local_path = local_path.substring(local_path.lastIndexOf("/"), local_path.length());
      	    	    
      	    	    final Dialog shareDialog = new Dialog(Movie.this);
    	    	    shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	    	    shareDialog.setContentView(R.layout.floating_action_button_share_layout);
    	    	    shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	    	    shareDialog.getWindow().setLayout(Utils.calculateDialogWidth(Movie.this, 80), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    	    	    shareDialog.setCanceledOnTouchOutside(true);
    	    	    
    	    	    com.getbase.floatingactionbutton.AddFloatingActionButton share_on_facebook = (com.getbase.floatingactionbutton.AddFloatingActionButton) shareDialog.getWindow().findViewById(R.id.share_on_facebook);
    	    	    com.getbase.floatingactionbutton.AddFloatingActionButton share_on_twitter = (com.getbase.floatingactionbutton.AddFloatingActionButton) shareDialog.getWindow().findViewById(R.id.share_on_twitter);
    	    	    
    	    	    
    	    	    generateSharableLinksArray segmented_share = new generateSharableLinksArray(getApplicationContext());
    	    	    
    	    	    // Both share buttons are wired with the movie id, the file name and the
    	    	    // download record; the dialog is shown only after they are set up.
    	    	    segmented_share.setOnClickListener(shareDialog, share_on_facebook, share_on_twitter, id_movie, local_path, trailer);
    	    	    
    	    	    shareDialog.show();
      		  
            	  }
              }
          }
        );
        
      //set Button "Cancel"
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Cancel, new DialogInterface.OnClickListener() {
            // The empty listener still closes the dialog, because AlertDialog buttons dismiss it
            // by default.
            public void onClick(DialogInterface dialog, int which) {
            } });
        
        alertDialog.setView(layout);      
 
      //show dialog
        alertDialog.show();
	}
	
	/**
	 * Returns false on small screens without showing anything, so the long press counts as not
	 * handled. Otherwise it shows the clip list, plays the chosen quality and returns true.
	 */
	final boolean showVideoQualityDialog(final Trailer trailer, final String clipurl, boolean forcehd){
		
		if(Instance.isScreenSizeSmall())
			return false;
		
		final String network_type = Instance.getInstance().networkType();
		
		// A "mobile" network type adds " (3G)" to the title; any other type adds " (WiFi)".
		String title_after_net_type = (network_type.equalsIgnoreCase("mobile") ? " (3G)" : " (WiFi)");
		
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		String qualityTitle = getResources().getString(R.string.video_quality);
		String Cancel = getResources().getString(R.string.Cancel);

		//set title
		alertDialog.setTitle(qualityTitle+title_after_net_type);

		//set dialog cancelable
		alertDialog.setCancelable(true);

		//inflate xml
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.investigate_dialog,
                       (LinearLayout) findViewById(R.id.investigate_dialog_layout));

      //the checkbox is shown only when forcehd is set
        final CheckBox user_modality = (CheckBox) layout.findViewById(R.id.dont_ask);
        if (!forcehd)
        	user_modality.setVisibility(View.GONE);
        
        //get list view
    	ListView listViewVQ = (ListView) layout.findViewById(R.id.investigate_list);
       
       	// The cast requires getClips to return an ArrayList, or a ClassCastException is thrown
       	// here.
       	ClipListAdapter qlistAdapter = new ClipListAdapter(this, (ArrayList<tv.daldatro.mobile.b.rest.models.resources.Clip>)trailer.getClips());
       	
       	listViewVQ.setAdapter(qlistAdapter);
        
        listViewVQ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                      long id) {
                  // Row 0 means "hd" and any other row means "sd", so the adapter's first clip
                  // must be the HD one.
                  videoQuality = (position==0?"hd":"sd");
            	  
            	  // With the box checked, the choice becomes the stored default for the current
            	  // network type only.
            	  if (user_modality.isChecked()){
            		  if (network_type.equalsIgnoreCase("mobile"))
            			  Instance.getInstance().setMobileQuality(videoQuality);
            		  else
            			  Instance.getInstance().setWifiQuality(videoQuality);
            	  }
            	  
            	  alertDialog.dismiss();
            	  
            	  // The quality is appended when the title does not already contain it. For
            	  // example, "Trailer 2" with quality "HD" becomes "Trailer 2 (HD)", while
            	  // "Trailer HD" stays unchanged.
            	  String clip_title = trailer.getClip(videoQuality).getQuality();
            	  int index = trailer.getTitle().indexOf(clip_title);
            	  if (index==-1)
            		  clip_title = trailer.getTitle() + " ("+clip_title+")";
            	  startVideo(trailer.getClip(videoQuality).getUrl(),trailer.getId(), clip_title);
              }
          }
        );
        
        alertDialog.setView(layout);      
        
      //set Button "Cancel"
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            } });
 
      //show dialog
        alertDialog.show();
        return true;
	}
	
	/**
	 * Ignores an empty URL. A URL starting with "http" is tracked as a stream and anything else,
	 * such as "/sdcard/x.mp4", as a downloaded play; then the player opens with the movie's
	 * metadata.
	 */
	final void startVideo(String url, int clip_id, String clip_title){
		if (url.length()>0){
			
			trackCustomDimension(4, movie.getCategoriesForAnalytics());
			trackPageView("movie/"+String.valueOf(movie.getId())+"/"+movie.getTitle()+"/trailer");
			if (url.substring(0,4).equals("http"))
				trackEvent("trailer","play","movie/"+String.valueOf(movie.getId())+"/"+movie.getTitle()+"/clip/"+String.valueOf(clip_id), 0);
			else
				trackEvent("trailer","play_downloaded","movie/"+String.valueOf(movie.getId())+"/"+movie.getTitle()+"/clip/"+String.valueOf(clip_id), 0);
			
         Intent videoPlayerController = new Intent(getApplicationContext(), VideoPlayerControllerChromecast.class);
		 videoPlayerController.putExtra("url", url);
		
		 videoPlayerController.putExtra("movie_title",movie.getTitle());
		 videoPlayerController.putExtra("clip_title",clip_title);
		 videoPlayerController.putExtra("movie_original_title",movie.getDetails().getOriginalTitle());
		 videoPlayerController.putExtra("movie_poster",movie.getPosterLow());
		 videoPlayerController.putExtra("movie_poster_large",movie.getPosterHigh());
		 videoPlayerController.putExtra("movie_video_still",movie.getVideoStillHigh());
		 videoPlayerController.putExtra("id_movie",movie.getId());
		 videoPlayerController.putExtra("id_clip",clip_id);
		 videoPlayerController.putExtra("share",movie.getDetails().getShare());
		 videoPlayerController.putExtra("categoryids",movie.getCategoryIdsString());
		 
		 startActivity(videoPlayerController);
		 
		}
	}
	
	/**
	 * Pushes the updated movie into each static list that the Trailers and Genre screens currently
	 * hold, then refreshes those screens. Null checks skip screens that do not exist.
	 */
	final void updateTrailerLists(){
		if (Trailers.movie_list_1!=null)
			Trailers.movie_list_1.UpdateList(movie);
		if (Trailers.movie_list_2!=null)
			Trailers.movie_list_2.UpdateList(movie);
		if (Trailers.movie_list_3!=null)
			Trailers.movie_list_3.UpdateList(movie);
		if (Trailers.movie_list_4!=null)
			Trailers.movie_list_4.UpdateList(movie);
		
		if (Genre.movies != null){
			Genre.movies.UpdateList(movie);
			Genre.getInstance().RefreshLists();
		}
		if (Trailers.getInstance()!=null)
			Trailers.getInstance().RefreshLists();
	}
	
	
	/**
	 * Re-fetches the movie with the same region parameters. Its listener copies only the rating
	 * and the user state into the current movie.
	 */
	final void updateVote(){
		loading=true;
    	
        showProgressDialog();
        
        Map<String, String> properties = new HashMap<String, String>();
		if (override_region != null && override_region.length()>0)
			properties.put("backup_region", override_region);
        
    	MovieRequest req = new MovieRequest(Movie.id_movie, properties);
		getSpiceManager().execute(req, "movie", -1L, new MovieOnlyVoteRequestListener());
    	
	}
	
	/**
	 * Toggles interest: 1 when the user is not yet interested, or has no user data; -1 when they
	 * are. Only the value 1 is tracked, so the tracked path always ends in "true".
	 */
	final void InterestMovie(){
		if (!loading){
			loading=true;
			// -1 removes the interest, 1 sets it
			int vote = -1;
			if (movie.getUser()==null || movie.getUser().isInterest()==null || !movie.getUser().isInterest())
				vote = 1;
			
			if (vote>=0)
				DaldatroActivity.trackEvent("user","vote","interest/"+String.valueOf(movie.getId())+'/'+movie.getTitle()+"/interest/"+String.valueOf(vote==1), 0);
			
			showProgressDialog();
			MovieInterestRequest req = new MovieInterestRequest(id_movie, vote);
	    	getSpiceManager().execute(req, "interest", -1L, new MovieVoteRequestListener());
		}
	}
	
	/**
	 * Sends the chosen vote, on the 0 to 1 scale. If getUser() is null, the exception is caught
	 * and rating stays null, so the vote is sent as given.
	 */
	final void VoteMovie(double vote){
		if (!loading){
			loading=true;
			Double rating = null;
			try{
				rating = movie.getUser().getRating();
			}catch(Exception e){
				
			}
			// voting the same value again removes the vote
			if (rating != null && rating == vote )
				vote = -1;
			
			if (vote>=0)
				DaldatroActivity.trackEvent("user","vote","movie/"+String.valueOf(movie.getId())+'/'+movie.getTitle()+"/vote/"+String.valueOf(vote), 0);

			showProgressDialog();
			MovieVoteRequest req = new MovieVoteRequest(id_movie, vote);
	    	getSpiceManager().execute(req, "vote", -1L, new MovieVoteRequestListener());
		}
	}
	
	 /**
	  * After a login change the user-specific data (rating, interest) is stale, so the whole movie
	  * is fetched again.
	  */
	 @Override
	  protected void onLoginChanged() {
	    super.onLoginChanged();
	    refreshMovieData();
	  }
	
	private void refreshMovieData() {
		// Cleared first so that the details handler writes the fresh movie rather than mixing it
		// with the old one.
		movie = null;
		get_movie_details_asynch();
	      
	}
	
	
    /**
     * Bound in load_vote; toggleVoteLayout and the vote success listener read it, so load_vote
     * must run first.
     */
    private LinearLayout ll_vote;

    final void toggleVoteLayout(){
		if(ll_vote.getVisibility() == View.VISIBLE){
			ll_vote.setVisibility(View.GONE);
		}else{
			ll_vote.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Resets the five vote buttons to "off" and hides the picker. With a login, it fills the
	 * average rating, the user's own vote or interest, and all click listeners.
	 */
	final void load_vote(){
		if (movie!=null){

			LinearLayout ll_vote_box = (LinearLayout)findViewById(R.id.ll_vote_box);
			ImageView voted_graphic = (ImageView)findViewById(R.id.voted_graphic);
	    	TextView vote_text = (TextView)findViewById(R.id.vote);
        	TextView vote_text_label = (TextView)findViewById(R.id.vote_label);
        	ImageView graphic_star = (ImageView)findViewById(R.id.graphic_star);
        	ImageButton btn_interested = (ImageButton)findViewById(R.id.btn_interest);
        	LinearLayout ll_vote_content = (LinearLayout)findViewById(R.id.ll_vote_content);
        	
        	ll_vote = (LinearLayout)findViewById(R.id.ll_vote);
        	ImageButton vote1 = (ImageButton)findViewById(R.id.vote1);
        	ImageButton vote2 = (ImageButton)findViewById(R.id.vote2);
        	ImageButton vote3 = (ImageButton)findViewById(R.id.vote3);
        	ImageButton vote4 = (ImageButton)findViewById(R.id.vote4);
        	ImageButton vote5 = (ImageButton)findViewById(R.id.vote5);
        	
        	ll_vote.setVisibility(View.GONE);
        	vote1.setImageDrawable(getResources().getDrawable(R.drawable.vote_1_off_icon));
        	vote2.setImageDrawable(getResources().getDrawable(R.drawable.vote_2_off_icon));
        	vote3.setImageDrawable(getResources().getDrawable(R.drawable.vote_3_off_icon));
        	vote4.setImageDrawable(getResources().getDrawable(R.drawable.vote_4_off_icon));
        	vote5.setImageDrawable(getResources().getDrawable(R.drawable.vote_5_off_icon));
        	
			try{
				
				if (Instance.hasLogin()){
					
					if (movie.getRating()!=null){
						// rating is on a 0..1 scale, shown on a 0..5 scale with one decimal
						double new_vote = Math.round(movie.getRating().doubleValue()*50d)/10d;
						
						vote_text.setText(String.valueOf(new DecimalFormat("0.#").format(new_vote)));
						
						// The graphic index rounds up, and 0 is lifted to 1 so a drawable name
						// always exists. For example, 0.73 gives round(36.5)/10 = 3.7, shown as
						// "3.7", with graphic "vote_4_off".
						int vote_int = (int)Math.ceil(new_vote);
						if (vote_int==0)
							vote_int = 1;

						// getIdentifier returns 0 for an unknown name. getDrawable(0) then throws
						// NotFoundException, which the catch below takes, leaving the rest of the
						// box unset.
						int ResourceID = getResources().getIdentifier("vote_"+String.valueOf(vote_int)+"_off", "drawable", 
								getPackageName());

						voted_graphic.setImageDrawable(getResources().getDrawable(ResourceID));
						
						voted_graphic.setVisibility(View.VISIBLE);
						
						vote_text.setVisibility(View.VISIBLE);
	            		vote_text_label.setVisibility(View.VISIBLE);
					}else{
						voted_graphic.setVisibility(View.GONE);
						
						vote_text.setVisibility(View.GONE);
						vote_text_label.setVisibility(View.GONE);
					}
					
					graphic_star.setImageDrawable(getResources().getDrawable(R.drawable.feedback));
					graphic_star.getDrawable().setColorFilter(Color.parseColor(iconcolor),android.graphics.PorterDuff.Mode.SRC_ATOP);
					
					String themeColorBox =getResources().getStringArray(R.array.box_color)[Instance.getInstance().getThemeIndex()];
					ll_vote_content.getBackground().setColorFilter(Color.parseColor(themeColorBox),android.graphics.PorterDuff.Mode.SRC_ATOP);
					
					// votes are on the 0..1 scale of the ratings: five quarter steps
					vote1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							VoteMovie(0);
						}
						
					});
					vote2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							VoteMovie(0.25);
						}
						
					});
					vote3.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							VoteMovie(0.5);
						}
						
					});
					vote4.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							VoteMovie(0.75);
						}
						
					});
					vote5.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							VoteMovie(1);
						}
						
					});
					
					// A user who has voted gets the interest button disabled with the "already"
					// icon. The star shows their vote and the matching button is lit; for example,
					// 0.6*5 = 3 lights button 3, and 0 is lifted to 1.
					if (movie.getUser()!=null){
						if (movie.getUser().getRating()!=null){
							btn_interested.setImageDrawable(getResources().getDrawable(R.drawable.already_user_icon));
							btn_interested.setEnabled(false);
							int vote_index = (int)Math.ceil((movie.getUser().getRating())*5);
							vote_index = vote_index==0?1:vote_index;
							int ResourceID = getResources().getIdentifier("vote_"+String.valueOf(vote_index)+"_on", "drawable", 
									getPackageName());
							
							graphic_star.setImageDrawable(getResources().getDrawable(ResourceID));
							graphic_star.getDrawable().setColorFilter(null);
							
							switch (vote_index) {
					        case 1:  
					        	vote1.setImageDrawable(getResources().getDrawable(R.drawable.vote_1_on_icon));
					            break;
					        case 2:  
					        	vote2.setImageDrawable(getResources().getDrawable(R.drawable.vote_2_on_icon));
					            break;
					        case 3:  
					        	vote3.setImageDrawable(getResources().getDrawable(R.drawable.vote_3_on_icon));
					            break;
					        case 4:  
					        	vote4.setImageDrawable(getResources().getDrawable(R.drawable.vote_4_on_icon));
					            break;
					        case 5:  
					        	vote5.setImageDrawable(getResources().getDrawable(R.drawable.vote_5_on_icon));
					            break;
					        default: break;
							}
						}else{
							btn_interested.setEnabled(true);
							boolean interest = false;
							if (movie.getUser().isInterest()!=null && movie.getUser().isInterest())
								interest = true;
							
							if (interest)
								btn_interested.setImageDrawable(getResources().getDrawable(R.drawable.heart_icon_select));
							else
								btn_interested.setImageDrawable(getResources().getDrawable(R.drawable.heart_icon));
						}
					}else{
						btn_interested.setEnabled(true);
						btn_interested.setImageDrawable(getResources().getDrawable(R.drawable.heart_icon));
					}		
					// The enabled state picks the tint: the theme icon colour, or grey when
					// disabled.
					if (btn_interested.isEnabled()){
						btn_interested.getDrawable().setColorFilter(Color.parseColor(iconcolor),android.graphics.PorterDuff.Mode.SRC_ATOP);
					}
					else{
						btn_interested.getDrawable().setColorFilter(Color.parseColor("#ff999999"),android.graphics.PorterDuff.Mode.SRC_ATOP);
					}
					
					graphic_star.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							// voting needs a logged-in user; the login screen comes first
							if (DaldatroOauth.getInstance().IsUserLogged())
								toggleVoteLayout();
							else
								startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
						}
					});
					
					btn_interested.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							if (DaldatroOauth.getInstance().IsUserLogged())
								InterestMovie();
							else
								startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
						}
					});
					
					// The vote box appears only when Instance reports a login; otherwise it stays
					// as the layout set it.
					ll_vote_box.setVisibility(View.VISIBLE);
				}
			}catch(Resources.NotFoundException e){
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Any exception while building the intent, such as a movie without share data, makes this
	 * return null instead of an intent.
	 */
	@Override
	public Intent getShareIntent(){
		Intent share;
		try{
			share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			
			String path = "movie/"+String.valueOf(movie.getId())+"/"+movie.getTitle()+"/share";
			share.putExtra(Intent.EXTRA_SUBJECT, movie.getDetails().getShare().getTitle());
			share.putExtra(Intent.EXTRA_TEXT, movie.getDetails().getShare().getText());
			share.putExtra("analyticspath", path);
		}catch(Exception e){
			share = null;
		}
		
		return share;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	
	
	/**
	 * A new intent replaces this page: it finishes and starts a fresh instance, so onCreate reads
	 * the new extras.
	 */
	@Override
	protected void onNewIntent (Intent intent) { 
	super.onNewIntent(intent);
	finish();
	startActivity(intent);
	
	}
	
	/**
	 * Carries the movie and the loaded sections across a configuration change, so the recreated
	 * page draws them without requests.
	 */
	final private class retain_movie{
		public retain_movie(tv.daldatro.mobile.b.rest.models.resources.Movie movie, tv.daldatro.mobile.b.rest.models.resources.Trailers clip_list_result, Gallery gallery_result_, Shops.List shop_movies_result_){
	    	this.movie = movie;
	    	
	    	this.clip_list_result = clip_list_result;
	    	this.gallery_result = gallery_result_;
	    	this.shop_movies_result = shop_movies_result_;
	    }
		tv.daldatro.mobile.b.rest.models.resources.Movie movie;
		
		tv.daldatro.mobile.b.rest.models.resources.Trailers clip_list_result;
		
		Gallery gallery_result;
		Shops.List shop_movies_result;
	   }
	
	@Override
    public Object onRetainCustomNonConfigurationInstance(){
    	return new retain_movie(movie, clip_list_result, gallery_result, shop_movies_result);
    }
	
	/**
	 * On failure it shows the innermost error in a dialog and hides the progress. On success it
	 * stores the movie and runs the details handler.
	 */
	class MovieRequestListener implements RequestListener<tv.daldatro.mobile.b.rest.models.resources.Movie> {

		@Override
		public void onRequestFailure(SpiceException e) {
		while(e.getCause()!=null && e.getCause() instanceof SpiceException) e =  (SpiceException)e.getCause();
		  AlertDialog alertDialog = new AlertDialog.Builder(Movie.this).create();
          
		  alertDialog.setTitle(getResources().getString(R.string.information));
		  String cause = "";
		  try{
			  if (e.getCause()!=null && e.getCause() instanceof org.apache.http.client.HttpResponseException)
				  cause  = String.valueOf(((org.apache.http.client.HttpResponseException)e.getCause()).getStatusCode())+"\n"+e.getCause().getCause().getLocalizedMessage();
		  }catch (Exception ex){
			
		  };
		  alertDialog.setMessage(e.getLocalizedMessage()+cause);
		  // The dialog is shown as a regular window of this activity.
		  alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		  alertDialog.show();
		  hideProgressDialog();
		}
		
		@Override
		public void onRequestSuccess(tv.daldatro.mobile.b.rest.models.resources.Movie result) {
			movie = result;
			movie_details_handler.sendEmptyMessage(0);
		}
		
	}
	/**
	 * A failure shows a toast and still posts to the handler, so the progress hides and any
	 * earlier result stays.
	 */
	class GalleryRequestListener implements RequestListener<Gallery> {
		
		@Override
		public void onRequestFailure(SpiceException e) {
			while(e.getCause()!=null && e.getCause() instanceof SpiceException) e =  (SpiceException)e.getCause();
          	Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			  
			  gallery_handler.sendEmptyMessage(0);
			}
		
		@Override
		public void onRequestSuccess(Gallery result) {
			gallery_result = result;
			  
			  gallery_handler.sendEmptyMessage(0);
		}
		
	}
	/**
	 * Same pattern as the gallery: a toast on failure, then the handler runs anyway, keeping the
	 * previous list.
	 */
	class TrailersRequestListener implements RequestListener<tv.daldatro.mobile.b.rest.models.resources.Trailers> {
	    
		@Override
		public void onRequestFailure(SpiceException e) {
			while(e.getCause()!=null && e.getCause() instanceof SpiceException) e =  (SpiceException)e.getCause();
          	Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				  
				  trailers_handler.sendEmptyMessage(0);
				}
		
		@Override
		public void onRequestSuccess(tv.daldatro.mobile.b.rest.models.resources.Trailers result) {
			clip_list_result = result;
			  
			  trailers_handler.sendEmptyMessage(0);
		}
		
	}
	
	/**
	 * Handles both votes and interest. Success shows a thank-you toast, then updateVote re-fetches
	 * the rating, so loading stays true until that second request ends.
	 */
	class MovieVoteRequestListener implements RequestListener<String> {

		@Override
		public void onRequestFailure(SpiceException e) {
			while(e.getCause()!=null && e.getCause() instanceof SpiceException) e =  (SpiceException)e.getCause();
			 AlertDialog alertDialog = new AlertDialog.Builder(Movie.this).create();
	            
			  alertDialog.setTitle(getResources().getString(R.string.information));
			  String cause = "";
			  try{
				  if (e.getCause()!=null && e.getCause() instanceof org.apache.http.client.HttpResponseException)
					  cause  = String.valueOf(((org.apache.http.client.HttpResponseException)e.getCause()).getStatusCode())+"\n"+e.getCause().getCause().getLocalizedMessage();
			  }catch (Exception ex){
				
			  };
			  alertDialog.setMessage(e.getLocalizedMessage()+cause);
			  alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
			  alertDialog.show();
			  loading=false;
			  hideProgressDialog();
		}

		@Override
		public void onRequestSuccess(String result) {
			
			float VoteMovie_x=ll_vote.getWidth();
			
			// The toast is shifted right by 30% of the vote row's width; for example, a 400 px row
			// moves it 120 px.
			VoteMovie_x=(float) 0.3*VoteMovie_x;
			 
			Toast toast = Toast.makeText(Movie.this, getResources().getString(R.string.msg_thank_you), Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.TOP, (int)VoteMovie_x, 0);
	        toast.show();
			
			updateVote();
		}
		
	}
	/**
	 * Copies only the rating and the user state into the movie already shown, then redraws the
	 * vote box and the other screens' lists.
	 */
	class MovieOnlyVoteRequestListener implements RequestListener<tv.daldatro.mobile.b.rest.models.resources.Movie> {

		@Override
		public void onRequestFailure(SpiceException e) {
			while(e.getCause()!=null && e.getCause() instanceof SpiceException) e =  (SpiceException)e.getCause();
			 AlertDialog alertDialog = new AlertDialog.Builder(Movie.this).create();
	            
			  alertDialog.setTitle(getResources().getString(R.string.information));
			  String cause = "";
			  try{
				  if (e.getCause()!=null && e.getCause() instanceof org.apache.http.client.HttpResponseException)
					  cause  = String.valueOf(((org.apache.http.client.HttpResponseException)e.getCause()).getStatusCode())+"\n"+e.getCause().getCause().getLocalizedMessage();
			  }catch (Exception ex){
				
			  };
			  alertDialog.setMessage(e.getLocalizedMessage()+cause);
			  alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
			  alertDialog.show();
			  loading=false;
			  hideProgressDialog();
		}

		@Override
		public void onRequestSuccess(tv.daldatro.mobile.b.rest.models.resources.Movie result) {
			movie.setVote(result.getRating());
			movie.setUser(result.getUser());
			
			loading=false;
			hideProgressDialog();
			load_vote();
			updateTrailerLists();
			// the user's voted and watchlist lists have changed
			getSpiceManager().removeDataFromCache(Movies.class, "voted_top");
			getSpiceManager().removeDataFromCache(Movies.class, "watchlist_top");
		}
		
	}
	/**
	 * A failure shows the error dialog, then posts to the handler so loading and progress are
	 * cleared.
	 */
	class ShopsRequestListener implements RequestListener<Shops.List> {

		@Override
		public void onRequestFailure(SpiceException e) {
			while(e.getCause()!=null && e.getCause() instanceof SpiceException) e =  (SpiceException)e.getCause();
			 AlertDialog alertDialog = new AlertDialog.Builder(Movie.this).create();
	            
			  alertDialog.setTitle(getResources().getString(R.string.information));
			  String cause = "";
			  try{
				  if (e.getCause()!=null && e.getCause() instanceof org.apache.http.client.HttpResponseException)
					  cause  = String.valueOf(((org.apache.http.client.HttpResponseException)e.getCause()).getStatusCode())+"\n"+e.getCause().getCause().getLocalizedMessage();
			  }catch (Exception ex){
				
			  };
			  alertDialog.setMessage(e.getLocalizedMessage()+cause);
			  alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
			  alertDialog.show();
			  shop_movies_handler.sendEmptyMessage(0);
		}

		@Override
		public void onRequestSuccess(Shops.List result) {
			shop_movies_result=result;
		    shop_movies_handler.sendEmptyMessage(0);
		}
		
	}
}
