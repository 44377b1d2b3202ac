/*
 * Shows the user's downloaded trailers, grouped under a tile per movie, and lets them play a clip,
 * remove it, or open the movie page. load_downloads rebuilds the whole list from the download list
 * held by the Instance singleton. It reads each clip's stored status to choose how the progress
 * bar and the remove button look. A BroadcastReceiver, registered in onResume and unregistered in
 * onPause, takes "UpdateDownloadProgress" broadcasts and either moves one clip's progress bar or
 * rebuilds the list. menu_sx wires the side menu's navigation buttons, but only when the current
 * layout includes the banner view.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.objects.Daldatro_download;
import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

public class Downloads extends CustomHistoryActivity {

	/**
	 * Set in onResume to 2 when the display is wider than it is tall, and to 1 otherwise; together
	 * with the banner view's presence it decides whether the banner is shown or hidden.
	 */
	int orientation;
	boolean exitalert;
	
	/**
	 * Looked up in onCreate and hidden there at once; load_downloads and menu_sx never touch it.
	 */
	TextView downloads_view_mode;
	TextView DownloadsNoResults;
	/**
	 * Outer container that load_downloads empties and refills; the receiver searches its children
	 * for progress bars.
	 */
	LinearLayout ll_downloads_content;
	/**
	 * Overwritten on every pass of the movie loop, so at any moment it holds the clip container of
	 * the movie tile being built; clip rows and separators are appended to it.
	 */
	LinearLayout ll_movie_trailers_content;

	/**
	 * Clears and rebuilds the whole list, so it is safe to call again after a removal, on a new
	 * intent, or when a download finishes. Each movie gets a tile, and each of its trailers gets a
	 * row inside that tile. Only Resources.NotFoundException is caught; any other exception thrown
	 * while building escapes to the caller.
	 */
	final void load_downloads() {
		
		// Both Instance calls run before the list is read, so the list read below reflects any
		// changes they make.
		Instance.getInstance().downloadRemoveDeleted();
		Instance.getInstance().downloadStartService();
		
		// Without this, every reload would add a second copy of each tile.
		ll_downloads_content.removeAllViews();
		
		LayoutInflater  layoutInflater = (LayoutInflater) Downloads.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final ArrayList<Daldatro_download> daldatro_downloads = Instance.getInstance().daldatro_downloads;
		
		// A null or empty list shows the no-results text and builds nothing.
		if ((daldatro_downloads == null) || (daldatro_downloads.size() == 0)){
			DownloadsNoResults.setVisibility(View.VISIBLE);
			return;
		}
		
		try {
			for (int i = 0; i < daldatro_downloads.size(); i++) {

					// Copied into a final local so the click listeners below can capture it.
					final int id_previewnetwork = daldatro_downloads.get(i).id_previewnetwork;

					  View moviez_title_fragment =  layoutInflater.inflate(R.layout.listview_movie_trailers_tile,null);
					    ll_movie_trailers_content = (LinearLayout) moviez_title_fragment.findViewById(R.id.ll_movie_trailers_content);
					    LinearLayout ll_movie_trailers_title_mask =  (LinearLayout) moviez_title_fragment.findViewById(R.id.ll_movie_trailers_title_mask);
					    final String movieTitle = daldatro_downloads.get(i).getRegionTitle();
					    final String movieOriginalTitle = daldatro_downloads.get(i).original_title;
					    final String movieImage = daldatro_downloads.get(i).poster;
					    TextView trailers_movie_title = (TextView) moviez_title_fragment.findViewById(R.id.movie_top10_trailers_movie_title );
					    TextView trailers_movie_original_title = (TextView) moviez_title_fragment.findViewById(R.id.movie_top10_trailers_movie_original_title );
					    ImageView trailers_movie_movie_image = (ImageView) moviez_title_fragment.findViewById(R.id.movie_top10_trailers_movie_image );
					    
					    trailers_movie_title.setText(movieTitle);
					    trailers_movie_original_title.setText(daldatro_downloads.get(i).original_title);
					    trailers_movie_movie_image.setTag(daldatro_downloads.get(i).poster);
					    new ImageLoaderReloaded(Downloads.this.getApplicationContext(),R.drawable.blank).DisplayImage(daldatro_downloads.get(i).poster, Downloads.this, trailers_movie_movie_image,1);
					    
					    // Fixed copy of i for the listener, because the loop variable itself
					    // cannot be captured; the listener reads the movie's original title and
					    // poster from the list at click time.
					    final int position = i;
					    ll_movie_trailers_title_mask.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								try {
									// Opens the Movie screen and passes the movie id twice, under
									// "id" and "id_previewnetwork", along with its titles, poster
									// and list position.
									Intent showMoreDownloads = new Intent(Downloads.this, Movie.class);
									showMoreDownloads.putExtra("id", id_previewnetwork);
									showMoreDownloads.putExtra("id_previewnetwork", id_previewnetwork);
									showMoreDownloads.putExtra("movieTitle", movieTitle);
									showMoreDownloads.putExtra("movieOriginalTitle", daldatro_downloads.get(position).original_title);
									showMoreDownloads.putExtra("movieImage", daldatro_downloads.get(position).poster);
									showMoreDownloads.putExtra("position", position);				
									startActivity(showMoreDownloads);
									
								} catch (Exception e) {
									if (e!= null){
										e.printStackTrace();
									}
								}				
							}
						});
					    
					    ll_downloads_content.addView(moviez_title_fragment);
					    
					    // One separator goes above the first clip, and each clip adds one after
					    // itself, so a movie with three clips gets four separators.
					    ImageView downloaded_trailers_separator = (ImageView) layoutInflater.inflate(R.layout.downloads_trailer_separator, null);
					    ll_movie_trailers_content.addView(downloaded_trailers_separator);
					    
					    // Rows are added in the order of the movie's trailers list; an empty
					    // trailers list leaves a tile with a single separator.
					    for (int j = 0; j< daldatro_downloads.get(i).trailers.size(); j++) {
				    		
					    	View listview_downloads_tile = layoutInflater.inflate(R.layout.listview_downloads_tile, null);	
							
							ImageView listview_downloads_region_image = (ImageView) listview_downloads_tile.findViewById(R.id.listview_downloads_region_image);
							TextView listview_downloads_clip_title = (TextView) listview_downloads_tile.findViewById(R.id.listview_downloads_clip_title);
							TextView listview_downloads_region_date = (TextView) listview_downloads_tile.findViewById(R.id.listview_downloads_region_date);
							final ProgressBar listview_downloads_download_progress = (ProgressBar) listview_downloads_tile.findViewById(R.id.listview_downloads_download_progress);
							final ImageButton listview_downloads_close_file = (ImageButton) listview_downloads_tile.findViewById(R.id.listview_downloads_close_file);
							LinearLayout listview_downloads_play_handler = (LinearLayout) listview_downloads_tile.findViewById(R.id.listview_downloads_play_handler);
							
							final String filename=daldatro_downloads.get(i).trailers.get(j).filename;
							final String name=daldatro_downloads.get(i).trailers.get(j).name;
							final Date date_upload = daldatro_downloads.get(i).trailers.get(j).date_upload;
							final int id_clip = daldatro_downloads.get(i).trailers.get(j).id_clip;
							// The clip id is stored as a boxed Integer tag. The receiver finds
							// this bar by passing the broadcast's clip_id to findViewWithTag,
							// which matches tags with equals. For example, a row with id_clip 7 is
							// found by a broadcast whose clip_id is 7.
							listview_downloads_download_progress.setTag(id_clip);
							
								// The flag drawable id comes from Instance.getFlag for the clip's
								// region; if that id has no resource, the NotFoundException ends
								// the whole build at the outer catch.
								listview_downloads_region_image.setImageDrawable(getResources().getDrawable(Instance.getFlag(daldatro_downloads.get(i).trailers.get(j).region)));

							listview_downloads_clip_title.setText(name);
							listview_downloads_region_date.setText(DateFormat.getDateFormat(Downloads.this).format(date_upload));

							// Looked up by movie and clip id. When it returns null, the remove
							// button keeps its layout default and gets no listener, and the
							// progress bar keeps its layout visibility.
							Daldatro_downloaded_trailer downloadedTrailer =  Instance.getInstance().getDownloadedTrailer(id_previewnetwork,id_clip);
							
							if (downloadedTrailer != null){
								
								// Status 0 shows the bar as indeterminate, with no percentage,
								// until the first progress broadcast switches it to determinate.
								if (downloadedTrailer.Status == 0){
									
									listview_downloads_download_progress.setVisibility(View.VISIBLE);
									listview_downloads_download_progress.setIndeterminate(true);
									listview_downloads_close_file.setImageDrawable(getResources().getDrawable(R.drawable.check));
									listview_downloads_close_file.setOnClickListener(new View.OnClickListener() {
										
										public void onClick(View v) {
											AlertDialog.Builder alert = new AlertDialog.Builder(Downloads.this);
									        alert.setTitle(R.string.downloads);
									        alert.setMessage(R.string.dialog_downloads_remove_message);
	
										    final AlertDialog alertDialog = alert.create();
									        // Yes drops the download entry, without removing the
									        // file, and then rebuilds the list, so the row
									        // disappears at once.
									        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
									            public void onClick(DialogInterface dialog, int whichButton) {
									            	Instance.getInstance().removeDownload(id_previewnetwork,id_clip);
									            	load_downloads();
									            }
									        });
									        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
									            public void onClick(DialogInterface dialog, int whichButton) {
									            	alertDialog.dismiss();
									            }
									        });
	
									        alertDialog.show();
										}
									});
									
								} else
									if (downloadedTrailer.Status == 1){
										
										listview_downloads_download_progress.setVisibility(View.VISIBLE);
										
										listview_downloads_close_file.setImageDrawable(getResources().getDrawable(R.drawable.check));
										listview_downloads_close_file.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												AlertDialog.Builder alert = new AlertDialog.Builder(Downloads.this);
										        alert.setTitle(R.string.downloads);
										        alert.setMessage(R.string.dialog_downloads_remove_message);
		
											    final AlertDialog alertDialog = alert.create();
										        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
										            public void onClick(DialogInterface dialog, int whichButton) {
										            	Instance.getInstance().removeDownload(id_previewnetwork,id_clip);
										            	load_downloads();
										            }
										        });
										        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
										            public void onClick(DialogInterface dialog, int whichButton) {
										            	alertDialog.dismiss();
										            }
										        });
		
										        alertDialog.show();
											}
										});
										
									}else{
									
										// Status 2 hides the bar. Any other status value leaves
										// the bar and button as the layout defines them, with no
										// listener.
										if (downloadedTrailer.Status == 2){
											listview_downloads_download_progress.setVisibility(View.GONE);
											listview_downloads_close_file.setImageDrawable(getResources().getDrawable(R.drawable.check));
											listview_downloads_close_file.setOnClickListener(new View.OnClickListener() {
												
												public void onClick(View v) {
													
													AlertDialog.Builder alert = new AlertDialog.Builder(Downloads.this);
											        alert.setTitle(R.string.downloads);
											        // Uses a different message than the two statuses
											        // above, because this path also deletes the file.
											        alert.setMessage(R.string.dialog_downloads_remove_message_2);
			
												    final AlertDialog alertDialog = alert.create();
											        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
											            public void onClick(DialogInterface dialog, int whichButton) {
											            	// Unlike statuses 0 and 1, this calls
											            	// removeDownloadAndFile, so the stored file is
											            	// removed along with the entry.
											            	Instance.getInstance().removeDownloadAndFile(id_previewnetwork,id_clip);
											            	load_downloads();
											            }
											        });
											        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
											            public void onClick(DialogInterface dialog, int whichButton) {
											            	alertDialog.dismiss();
											            }
											        });
			
											        alertDialog.show();
												}
											});										
										}
									}
								
							}
	    			
							listview_downloads_play_handler.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View v) {					
									
									// Logs the play before starting the player. For movie 42
									// titled "Heat" and clip 7, the label is
									// "movie/42/Heat/clip/7"; the title is inserted as it is.
									DaldatroActivity.trackEvent("trailer","play_downloaded", "movie/" + String.valueOf(id_previewnetwork) + "/" + movieTitle + "/clip/" + String.valueOf(id_clip), 0L);
									
									Intent videoPlayer = new Intent(getApplicationContext(),VideoPlayerControllerChromecast.class);							
									// The clip's stored filename is passed as the player's "url"
									// extra, so playback uses the downloaded copy.
									videoPlayer.putExtra("url", filename);
									
									videoPlayer.putExtra("movie_title", movieTitle);
									videoPlayer.putExtra("clip_title", name);
									videoPlayer.putExtra("movie_original_title", movieOriginalTitle);
									videoPlayer.putExtra("movie_poster", movieImage);
									videoPlayer.putExtra("id_movie", id_previewnetwork);
									videoPlayer.putExtra("id_clip", id_clip);
									startActivity(videoPlayer);
								
								}
							});
							
							ll_movie_trailers_content.addView(listview_downloads_tile);
							
							ImageView downloaded_trailers_separator2 = (ImageView) layoutInflater.inflate(R.layout.downloads_trailer_separator, null);
						    ll_movie_trailers_content.addView(downloaded_trailers_separator2);
											    	
					    }
				
			}
		} catch (Resources.NotFoundException e) {
			if (e!= null){
				e.printStackTrace();
			}
		}

	}


	/**
	 * Does nothing when the layout has no ll_banner view, so the menu is wired only in layouts
	 * that include it. The theme colour is chosen from the R.array.color string array by the theme
	 * index in Instance, and then applied to each button's right-hand drawable.
	 */
	private void menu_sx(){
		
		if (findViewById(R.id.ll_banner)!=null){
			
			getPromo();
		
			String[] colors = getResources().getStringArray(R.array.color);
			// The theme index must be a valid position in R.array.color, or this throws
			// ArrayIndexOutOfBoundsException.
			String selectedColor = colors[Instance.getInstance().getThemeIndex()];
			
			Button btTrailers2day = (Button) findViewById(R.id.btTrailers2day);
			Button btTrailers2week = (Button) findViewById(R.id.btTrailers2week);
			Button btTrailers2month = (Button) findViewById(R.id.btTrailers2month);
			Button btTrailersFuture = (Button) findViewById(R.id.btTrailersFuture);
			Button btShowTimes = (Button) findViewById(R.id.btShowTimes);
			Button btTrailers2Downloads = (Button) findViewById(R.id.btTrailers2Downloads);
			ImageView ms_ishowtimes_separator = (ImageView) findViewById(R.id.ms_ishowtimes_separator);
			
			btTrailers2day.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							String Today = String.valueOf(getResources().getString(R.string.menu_section_title_today));
							Toast.makeText(getApplicationContext(), Today, Toast.LENGTH_SHORT).show();
							// The Today button passes 3, Week passes 1, Month passes 2 and Future
							// passes 4 to lauchTrailers.
							lauchTrailers(3);
						}
					});

			// Index 2 of getCompoundDrawables() is the right-hand drawable. The button must define
			// one in its layout, or this line throws a NullPointerException.
			btTrailers2day.getCompoundDrawables()[2].setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP); 
						
			btTrailers2week.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							String Week = String.valueOf(getResources().getString(R.string.menu_section_title_week));
							Toast.makeText(getApplicationContext(), Week, Toast.LENGTH_SHORT).show();
							lauchTrailers(1);
						}
					});		
			
			btTrailers2week.getCompoundDrawables()[2].setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
			
			btTrailers2month.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							String Month = String.valueOf(getResources().getString(R.string.menu_section_title_month));
							Toast.makeText(getApplicationContext(), Month, Toast.LENGTH_SHORT).show();
							lauchTrailers(2);
						}
					});
			
			btTrailers2month.getCompoundDrawables()[2].setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
			
			btTrailersFuture.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							String Future = String.valueOf(getResources().getString(R.string.menu_section_title_future));
							Toast.makeText(getApplicationContext(), Future, Toast.LENGTH_SHORT).show();
							lauchTrailers(4);
						}
					});
			
			btTrailersFuture.getCompoundDrawables()[2].setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
			
			btTrailers2Downloads.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							String Trailers2Downloads = String.valueOf(getResources().getString(R.string.menu_section_title_downloads));
							Toast.makeText(getApplicationContext(), Trailers2Downloads, Toast.LENGTH_SHORT).show();
							// Starts a fresh Downloads activity even though this screen is already
							// Downloads.
							Intent iMyTrailers = new Intent(getApplicationContext(),Downloads.class);				
							startActivity(iMyTrailers);
							
						}
					});
			
			btTrailers2Downloads.getCompoundDrawables()[2].setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
			
			// The Showtimes button and its separator are shown and wired only when Instance
			// reports internal showtimes; otherwise both are removed from the layout with GONE.
			if (Instance.hasInternalShowtimes()){
				btShowTimes.setVisibility(View.VISIBLE);
				ms_ishowtimes_separator.setVisibility(View.VISIBLE);
				btShowTimes.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								String ShowTimes = String.valueOf(getResources().getString(R.string.menu_section_title_show_times));
								Toast.makeText(getApplicationContext(), ShowTimes, Toast.LENGTH_SHORT).show();
								Intent iShowTimes = new Intent(getApplicationContext(),Showtimes.class);
								startActivity(iShowTimes);
								
							}
						});
				
				btShowTimes.getCompoundDrawables()[2].setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
				
			} else{
				btShowTimes.setVisibility(View.GONE);
				ms_ishowtimes_separator.setVisibility(View.GONE);
			}
			
			
			Button btTrailers2Genres = (Button) findViewById(R.id.btTrailers2Genres);
		
			
			btTrailers2Genres.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							String Genres = String.valueOf(getResources().getString(R.string.menu_section_title_genres));
							Toast.makeText(getApplicationContext(), Genres, Toast.LENGTH_SHORT).show();
							Intent iGenres = new Intent(getApplicationContext(),Genres.class);
							startActivity(iGenres);
							
						}
					});

			btTrailers2Genres.getCompoundDrawables()[2].setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
			
			
			// Marks the Downloads button as the selected entry, because this menu sits on the
			// Downloads screen.
			switchButtonSelected(btTrailers2Downloads, true);
		}
		
	}
	

	@Override
	public void hideBanner(){
		super.hideBanner();
		
		View bannerContainer = findViewById(R.id.ll_content_sx);
		
		try {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			params.bottomMargin = 0;
			
			bannerContainer.setLayoutParams(params);
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		}
		
	}	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls the parent's three-argument onCreate, which takes two extra boolean flags.
        super.onCreate(savedInstanceState,false,true);

        setContentView(R.layout.downloads);
        
        setHeader();
        
        setSubHeaderText(getResources().getString(R.string.downloads));
        // Opening the screen through the "tv.daldatro.mobile.b.downloaded" action resets the
        // download notification counter.
        if ((getIntent().getAction() != null) && (getIntent().getAction().equals("tv.daldatro.mobile.b.downloaded"))){
		    Instance.getInstance().resetDownloadNotificationNumber();
        }
        
        downloads_view_mode = (TextView) findViewById(R.id.downloads_view_mode);
        
        DownloadsNoResults = (TextView) findViewById(R.id.DownloadsNoResults);
		
		// The views must be bound before load_downloads runs, because it uses DownloadsNoResults
		// and ll_downloads_content.
		ll_downloads_content = (LinearLayout) findViewById(R.id.ll_downloads_content);
		
		downloads_view_mode.setVisibility(View.GONE);
		
		load_downloads();
        
        menu_sx();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	// Same counter reset as in onCreate, for when an existing instance receives the action;
    	// the list is then rebuilt so it shows the current state.
    	if ((intent.getAction() != null) && (intent.getAction().equals("tv.daldatro.mobile.b.downloaded"))){
		    Instance.getInstance().resetDownloadNotificationNumber();
    	}
    	super.onNewIntent(intent);
    	
    	load_downloads();
    }
        
    @Override
    public void onPause() {
    	// Paired with the registration in onResume, because unregisterReceiver throws if the
    	// receiver is not registered.
    	unregisterReceiver(receiver);
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	
    	Display getOrient = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
        // A width of exactly equal to the height counts as portrait (1).
        if(getOrient.getWidth() > getOrient.getHeight()){
             orientation=2;
        }
        else{ 
             orientation=1; 
        }
        View promoFragment = findViewById(R.id.ll_banner);
        // The banner is hidden only in landscape when the layout has no ll_banner view; in every
        // other case setBanner is called.
        if(orientation==2 && promoFragment==null){          
        	
        		hideBanner();
             
        }
        else{
             setBanner();
        }
    	
    	IntentFilter intentIntent = new IntentFilter();
    	intentIntent.addAction("UpdateDownloadProgress");
    	// Progress updates reach this screen only between onResume and onPause.
    	registerReceiver(receiver, new IntentFilter(intentIntent));
    	
    	super.onResume();
    }	
    
    /**
     * Handles "UpdateDownloadProgress" broadcasts that carry the extras clip_id and progress;
     * either extra defaults to 0 when it is missing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
	        Bundle extras = intent.getExtras();

	        int clip_id = extras.getInt("clip_id", 0);
	        int progress = extras.getInt("progress", 0);

	        // Values from 0 to 100 update only the matching bar. Any value of 101 or more rebuilds
	        // the whole list through load_downloads, so that the rows' statuses and buttons are
	        // read again.
	        if (progress < 101)
			{

	        	// Searches every movie tile, because the clip's bar can sit in any of them; a clip
	        	// id that matches no row changes nothing.
	        	for (int i = 0; i < ll_downloads_content.getChildCount(); i++) {

					View children = ll_downloads_content.getChildAt(i);
					ProgressBar downloadProgressBar =  (ProgressBar) children.findViewWithTag(clip_id);
					
					if (downloadProgressBar != null){
						// Switches an indeterminate status-0 bar into a determinate one the first
						// time a percentage arrives.
						downloadProgressBar.setIndeterminate(false);
						downloadProgressBar.setProgress(progress);
					}
				}	        		
			}	        		
			else{
				
				load_downloads();
			}
        }
    };
}
