/*
 * Plays one trailer in a VideoView and lists the movie's other trailers, or related movies,
 * beneath it. Width against height picks the layout: landscape shows a full-screen player with a
 * MediaController, and portrait shows the header, list and banner and uses a touch listener to
 * play or pause. Helper threads, handlers and listener classes fill clip_list_result or related
 * and then call load_trailers or load_related to rebuild the same container. Downloads are added
 * to the shared Instance and handed to DownloadService, and a broadcast receiver is registered
 * only while the activity is resumed.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.daldatro.mobile.b.managers.ClipListAdapter;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.objects.Daldatro_download;
import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_clip;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_clip_list_result;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_movie_list_result;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_share;

public class VideoPlayerController extends FullScreenActivity implements SensorEventListener
{
    /**
     * Overlay shown while playback is paused; every path that starts playback here sets it to
     * GONE.
     */
    ImageView PauseImage;
    ImageView DaldatroLogo;
    ImageView FullScreenImage;
    /**
     * Buffering indicator over the video. showProgressDialog and hideProgressDialog toggle it, and
     * its visibility decides whether the portrait layout shows the full-screen button.
     */
    ProgressBar VideoProgress;
    VideoView videoView = null;
    MediaController mediaController = null;
    private LinearLayout header;
    private LinearLayout m_contentView;
    private LinearLayout watermark;
    private SensorManager mSensorManager;
    private Sensor mOrientation;
    private ScrollView scrollContainer;
    /**
     * Keeps setBanner to one call per activity instance, however many times the layout switches to
     * portrait.
     */
    private boolean isBannerInitialized = false;
    private ImageLoaderReloaded imageLoader;
    String videoQuality = "";
    private WindowManager mWindowManager;
    /**
     * Set on every switch to the portrait layout. onBackClick needs it to tell a forced landscape
     * apart from one the activity started in.
     */
    private boolean hasBeenPortrait = false;
    /**
     * Read and cleared only by onBackClick. While it is set with hasBeenPortrait in landscape,
     * back restores sensor orientation and does not close the player.
     */
    boolean manualLandscape = false;
    
    //FROM PREVIOUS ACTIVITY:
    Daldatro_share share;
    /**
     * Filled from the intent in onCreate and again in initialize. It keys downloads, lookups of
     * downloaded trailers and the analytics paths.
     */
    int id_movie;
    /**
     * Clip now playing. load_trailers leaves it out of the list of other trailers.
     */
    private int _id_clip;
    private String movie_title;
    private String movie_original_title;
    private String movie_poster;
    TextView txtMovieDetailsTitle;
    TextView txtMovieDetailsTrailerTitle;
    
    //TITLE VISIBILITY
    private Handler mHandler = new Handler();
    
    //DOWNLOAD
    LinearLayout ll_movie_trailers_content;
    
    /**
     * Cached result of ClipListThread. get_trailers_asynch replays it through trailers_handler and
     * does not fetch again on each rotation to portrait.
     */
    Daldatro_clip_list_result clip_list_result;
    /**
     * Once set, it takes priority in get_trailers_asynch, so the list keeps showing related movies
     * after that.
     */
    Daldatro_movie_list_result related;
    
    /**
     * Download related (START)
     */
    
    /**
     * DOWNLOAD TRAILERS
     */
    final void downloadVideo(String url, Daldatro_clip clip)
    {
        // An empty URL returns without a toast or any change. A null URL throws here.
        if (url.length() > 0)
        {
        	// Free space is available blocks times block size. For example, 5,000 blocks of 4,096
        	// bytes is 20,480,000 bytes, which is below the 20,971,520-byte minimum, so only the
        	// disk-full toast appears.
        	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            double sdAvailSize = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize();
            //Minimum free space required: 20 MB.
            double gb = 20*1024*1024; //20.971.520
            if (sdAvailSize < gb) {
            	Toast.makeText(getApplicationContext(), getResources().getString(R.string.downloadDiskFull), Toast.LENGTH_SHORT).show();
            } else {
            	Toast.makeText(getApplicationContext(), getResources().getString(R.string.downloadQueued), Toast.LENGTH_SHORT).show();
                // Builds a single-trailer download record from the movie fields set in initialize
                // and from the clip's id, name and upload date.
                Daldatro_download download = new Daldatro_download();
                download.id_previewnetwork = this.id_movie;
                download.original_title = this.movie_original_title;
                download.poster = this.movie_poster;
                Daldatro_downloaded_trailer trailer = new Daldatro_downloaded_trailer(clip.id_clip, this.movie_title, clip.name, url, clip.date_upload);
                try {
                	// If adding throws, the catch assigns a new list that holds only this trailer,
                	// so the record always carries it.
                	download.trailers.add(trailer);
                } catch(Exception qualityChart) {
                    ArrayList<Daldatro_downloaded_trailer> trailerList = new ArrayList<Daldatro_downloaded_trailer> ();
                    trailerList.add(trailer);
                    download.trailers = trailerList;
                    if(qualityChart != null)
                    	qualityChart.printStackTrace();
                }
                //GA
                trackEvent("trailer", "download", "movie/" + String.valueOf(this.id_movie) + "/" + this.movie_title + "/clip/" + String.valueOf(clip.id_clip), 0);
                // The download is registered and saved before load_trailers rebuilds the rows, so
                // the new clip's row already shows its download state. Then the service is started
                // to process the queue.
                Instance.getInstance().addDownload(download);
            	Instance.getInstance().updateDownloads();
            	load_trailers();
            	doStartService();
            }
        }
    }
    
    /**
     * The thread and handler classes get this activity, and through it they call load_related or
     * load_trailers on the UI thread.
     */
    Handler related_handler = new RelatedMoviesHandler(this);
    
    Handler trailers_handler  = new ClipListHandler(this);
    
    /**
     * Called on every portrait layout. It picks one of three paths: related movies already loaded
     * go back through related_handler, no clip list yet starts a ClipListThread, and a cached clip
     * list is replayed through trailers_handler.
     */
    private void get_trailers_asynch()
    {    	
    	//Start download
    	this.showHeaderProgress();
    	if(this.related != null) {
    		related_handler.sendEmptyMessage(0);
    	} else if(clip_list_result == null) {
            new ClipListThread(this).start();
        } else {
    		trailers_handler.sendEmptyMessage(0);
        }
    }
    
    /**
     * UI_HANDLER
     */
    
    private final BroadcastReceiver receiver = new DownloadProgressReceiver(this);
    
    /**
    	 * handle HIDE FULL SCREEN BUTTON
    	 */
    private Runnable mHideFullScreenButtonTask = new HideFullScreenButtonTask(this);
    
    /**
     * Fades the full-screen button out. The delayed task posted by addHideGalleryHandler calls it.
     */
    final void hideFullScreenButton()
    {
    	FullScreenImage.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
    	FullScreenImage.setVisibility(View.GONE);
    }
    
    /**
     * Fades the button in only when it is hidden, so repeated calls don't restart the animation.
     * Each call restarts the hide countdown.
     */
    final void showFullScreenButton()
    {
    	if(FullScreenImage.getVisibility() != View.VISIBLE) {
        	FullScreenImage.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    		FullScreenImage.setVisibility(View.VISIBLE);
    	}
		addHideGalleryHandler();
    }
    
    private void addHideGalleryHandler() {
		// Cancels any pending hide before posting, so one task is queued at most and the button
		// disappears 2.4 seconds after the last show.
		mHandler.removeCallbacks(mHideFullScreenButtonTask);
        mHandler.postDelayed(mHideFullScreenButtonTask, 2400);
    }
    
    /**
     * END of UI_HANDLER
     */
    
    /**
     * Download related (END)
     */
    
    /**
     * GUI
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Calls the base class's three-argument onCreate. What the two false flags do is defined
        // there.
        super.onCreate(savedInstanceState, false, false);
        
        //SENSOR ORIENTATION
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Orientation sensor. It is registered in onResume and unregistered in onPause, so it is
        // only listened to while the activity is in front.
        mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        
        // The theme is applied before setContentView, so the inflated layout uses it.
        Instance.getInstance().setTheme(this);
        setContentView(R.layout.videoplayercontroller_smallscreen);
        imageLoader = new ImageLoaderReloaded(getApplicationContext(), R.drawable.placeholder_search);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        videoView = (VideoView) this.findViewById(R.id.VideoView);
        VideoProgress = (ProgressBar) this.findViewById(R.id.VideoProgress);        
        PauseImage = (ImageView) this.findViewById(R.id.PauseImage);
        DaldatroLogo = (ImageView) this.findViewById(R.id.DaldatroLogo);
        // Tapping the logo, which is visible only in the landscape layout, goes to
        // MediaControllerToggleListener.
        DaldatroLogo.setOnClickListener(new MediaControllerToggleListener(this));
        FullScreenImage = (ImageView) this.findViewById(R.id.FullScreenImage);
        FullScreenImage.setOnClickListener(new FullScreenClickListener(this));
    	txtMovieDetailsTitle = (TextView) this.findViewById(R.id.txtMovieDetailsTitle);
    	txtMovieDetailsTrailerTitle = (TextView) this.findViewById(R.id.txtMovieDetailsTrailerTitle);
        m_contentView = (LinearLayout) this.findViewById(R.id.m_contentView);
        scrollContainer = (ScrollView) this.findViewById(R.id.scrollContainer);
        ll_movie_trailers_content = (LinearLayout) this.findViewById(R.id.ll_movie_trailers_content);

        header = (LinearLayout) this.findViewById(R.id.header);
        // Inflated with no parent and not attached here. The portrait layout and onDestroy remove
        // it from the WindowManager and ignore the exception if it is not attached.
        watermark = (LinearLayout)inflater.inflate(R.layout.watermark, null);
        mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
    	
    	// The header is set up before orientationInit, because the portrait branch makes it
    	// visible.
    	this.setHeader();
        // Orientation setup must follow every findViewById above, because updateFullscreenStatus
        // touches the header, logo, scroll container and video view. Its trailer loading thread
        // reads the movie's id, so that is known first.
        this.id_movie = getIntent().getIntExtra("id_movie", 0);
        // The layout is chosen before initialize sets the URL, so when the orientation is portrait
        // the trailer list starts loading before the video does.
        orientationInit();
        // Reads the intent extras, sets the video source and listeners, and starts playback.
        initialize();
    }
    
    /**
     * ORIENTATION CHANGE (START)
     */

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Intercept Configuration change 
	    super.onConfigurationChanged(newConfig);
	    // Runs on each configuration change the activity handles itself, and rebuilds the layout
	    // for the new width and height.
	    orientationInit();
	}
	
	/**
	 * Compares display width and height to choose the layout. A square display counts as portrait.
	 * Only the portrait branch loads the list below the video.
	 */
	private void orientationInit() {
    	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if(display.getWidth() > display.getHeight()) { //DISPLAY_MODE_LANDSCAPE
        	updateFullscreenStatus(true);
        } else { //DISPLAY_MODE_PORTRAIT
        	updateFullscreenStatus(false);
        	get_trailers_asynch();
        }
	}
	
	/**
	 * Called from outside this class to flip the layout. In landscape it hands orientation back to
	 * the sensor and switches to the portrait layout. In portrait it forces landscape and goes
	 * full screen.
	 */
	final void switchOrientation() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if(display.getWidth() > display.getHeight()) { //DISPLAY_MODE_LANDSCAPE
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        	updateFullscreenStatus(false);
        } else { //DISPLAY_MODE_PORTRAIT
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	updateFullscreenStatus(true);
        }
	}
	
	/**
	 * Switches the whole screen between the two layouts and ends by requesting a new layout of the
	 * content view.
	 */
	private void updateFullscreenStatus(boolean bIsFullscreen) {
		if(bIsFullscreen) {
			
			// Playback is paused while views are hidden and a new controller is attached. The
			// isPlaying check at the end then starts it again.
			videoView.pause();
			
			if (!"android".equals("lg_refrigerator")) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}

			FullScreenImage.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
			DaldatroLogo.setVisibility(View.VISIBLE);
			
			// A new MediaController is made on each switch to full screen and anchored to the
			// video, so playback controls exist only in landscape. The video's touch listener is
			// removed.
			mediaController = new MediaController(this);
			mediaController.setPadding(0, 0, 0, 0);
			mediaController.setAnchorView(videoView);			
	        videoView.setMediaController(mediaController);
	        videoView.setOnTouchListener(null);
	        
	        scrollContainer.setVisibility(View.GONE);
	        m_contentView.setGravity(Gravity.CENTER_VERTICAL);
	        
	        /**
	         *  Kill banner.
	         */
	        try {
	        	// A missing banner container throws on the cast result or on setVisibility. That
	        	// exception is caught so that the rest of the layout switch still runs.
	        	LinearLayout banner = (LinearLayout) this.findViewById(R.id.banner_container);
	        	banner.setVisibility(View.GONE);
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
	        
	        if(!videoView.isPlaying()) {
				videoView.start();
				PauseImage.setVisibility(View.GONE);
	        }
	        
		} else { //DISPLAY_MODE_PORTRAIT
			hasBeenPortrait = true;
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			DaldatroLogo.setVisibility(View.GONE);
	        // The controller is dropped in portrait, where a tap on the video goes to
	        // PlayPauseTouchListener instead.
	        mediaController = null;
			videoView.setMediaController(mediaController);
			videoView.setOnTouchListener(new PlayPauseTouchListener(this));
			header.setVisibility(View.VISIBLE);
			// While buffering, the progress bar is visible and the full-screen button is hidden.
			// Otherwise the button is shown and hides itself after 2.4 seconds.
			if(VideoProgress.getVisibility() != View.VISIBLE) {
				showFullScreenButton();
			} else {
				hideFullScreenButton();
			}
			
			try {
				// Throws when the watermark is not attached to the window, and the exception is
				// caught.
				mWindowManager.removeView(watermark);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
			if(!isBannerInitialized) {
		        setBanner();
		        isBannerInitialized = true;
			}
			
	        scrollContainer.setVisibility(View.VISIBLE);
	        m_contentView.setGravity(Gravity.TOP);

	        /**
	         *  Restore banner.
	         */
	        try {
	        	LinearLayout banner = (LinearLayout) this.findViewById(R.id.banner_container);
	        	banner.setVisibility(View.VISIBLE);
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }

	        if(!videoView.isPlaying()) {
	        	videoView.start();
				PauseImage.setVisibility(View.GONE);
	        }
		}
		m_contentView.requestLayout();
	}	
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// The threshold is in degrees.
		final float MAX_ROTATION = 45.0f;
		
		// Only runs when the system auto-rotate setting is 1. With auto-rotate off, sensor events
		// never change the requested orientation.
		if(android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
		{
			
			// The third value of an orientation-sensor event is the roll. A roll between -45 and
			// 45 leaves the requested orientation alone, and a roll of 60 or -60 sets it to
			// SENSOR. That clears an orientation forced by switchOrientation, for example.
			float rotation = event.values[2];
			
			if(rotation <= MAX_ROTATION && rotation >= -MAX_ROTATION)
			{
				// Within range: orientation is left as it is.
			}
			else if(rotation < -MAX_ROTATION)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			else if(rotation > MAX_ROTATION)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
        }//ACCELEROMETER_ROTATION
	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
    
    /**
     * ORIENTATION CHANGE (END)
     */
	
    private void initialize()
    {
    	// The buffering bar shows from the start. The listener classes set on the VideoView handle
    	// it from here.
    	showProgressDialog();
    	// Assumes the intent carries extras. "url" must be present, because Uri.parse runs on it
    	// below.
    	Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");
        movie_title = extras.getString("movie_title");
        movie_original_title = extras.getString("movie_original_title");
        movie_poster = extras.getString("movie_poster");
        this.share = (Daldatro_share)extras.getSerializable("share");
		// A share object in the extras turns on sharing and the header's share control, which
		// Share() then uses.
		if(share != null) {
			isSharable = true;
			shareHeader.setVisibility(View.VISIBLE);
		}
		String title = extras.getString("clip_title");
		this.id_movie = extras.getInt("id_movie");
		this._id_clip = extras.getInt("id_clip");

		txtMovieDetailsTitle.setText(movie_title);
		txtMovieDetailsTrailerTitle.setText(title);
				
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);
        // The controller is still null when onCreate runs in portrait. In landscape,
        // updateFullscreenStatus created it just before.
        videoView.setMediaController(mediaController);
        
        videoView.setOnPreparedListener(new PlayerPreparedListener(this));
        
        videoView.setOnCompletionListener(new PlayerCompletionListener(this));

        videoView.requestFocus();
        
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // In silent or vibrate mode, unless Instance.override_mute_volume is set, the music stream
        // is set to 0 and the volume UI is shown. Playback then starts muted.
        if(mAudioManager != null)
        {
            int ringerMode = mAudioManager.getRingerMode();
            if ((ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) && !Instance.override_mute_volume)
            	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,AudioManager.FLAG_SHOW_UI);
        }
        // VolumeKeyListener gets the AudioManager so that key presses on the video can change the
        // volume.
        videoView.setOnKeyListener(new VolumeKeyListener(this, mAudioManager));
        // The URL goes to the error listener so the failing source is known when an error is
        // reported.
        videoView.setOnErrorListener(new PlayerErrorListener(this, url));
        videoView.start();
    }

    /**
     * ONRESUME
     */
    @Override
    public void onResume() {
    	// Unregisters first so the receiver is never registered twice. The exception thrown when
    	// it is not registered is caught.
    	try {
        	unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentFilter filter = new IntentFilter();
        // Only "UpdateDownloadProgress" broadcasts reach DownloadProgressReceiver, and only
        // between onResume and onPause.
        filter.addAction("UpdateDownloadProgress");
        registerReceiver(receiver, new IntentFilter(filter));
    	
    	/** SENSORS **/
        mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_NORMAL);
    	/** SENSORS **/
    	
        super.onResume();
    }

    @Override
    public void onPause() {
    	try {
        	unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops sensor updates while paused, matching the registration in onResume.
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	try {
    		// An empty catch: the watermark usually isn't attached here.
    		mWindowManager.removeView(watermark);
    	} catch (Exception e) {}
    	// Playback is stopped only if it is running, then the references are dropped. Code that
    	// runs after this must not use videoView.
    	if (videoView != null) {
    		if (videoView.isPlaying())
    			videoView.stopPlayback();
    		videoView = null;
    	}
    	mediaController = null;
    	try {
        	// The receiver is normally unregistered in onPause already. This call then throws, and
        	// the exception is caught.
        	unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * LIFECYCLE
    */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving state also runs the back logic. That can either restore sensor orientation or
        // stop playback and finish.
        super.onSaveInstanceState(outState);
        onBackClick();
    }
    
    /**
     * The back key in a manually forced landscape returns to sensor orientation and keeps playing.
     * In any other state it stops playback and closes the activity.
     */
    final void onBackClick()
    {
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // All three must hold: the screen is wider than tall, the portrait layout has been shown
        // before, and manualLandscape is set.
        if(display.getWidth() > display.getHeight() && hasBeenPortrait && manualLandscape) //DISPLAY_MODE_LANDSCAPE
        {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        	manualLandscape = false;
        }
        else
        {
			if (videoView.isPlaying())
	        	videoView.stopPlayback();
			finish();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	 boolean handled = false;
    	  // Only the back key is consumed. Every other key returns false.
    	  switch (event.getKeyCode()) {
    	  case KeyEvent.KEYCODE_BACK:
    		  onBackClick();
    	      handled = true;
    	      break;
    	   default:
    	      handled = false;
    	   }
    	   return handled;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Returning false in landscape keeps the options menu from showing over the full-screen
        // video.
        if(display.getWidth() > display.getHeight()) {
        	return false;
        }
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * GUI END
     */
    
    final void load_trailers()
    {
	    //DISPLAY
        if(clip_list_result != null && clip_list_result.clips != null && ll_movie_trailers_content != null && clip_list_result.clips.length > 1)
        {
			// Download records are synced with deleted files before their status is read for each
			// row.
			Instance.getInstance().downloadRemoveDeleted();
			ll_movie_trailers_content.removeAllViews();
        	
            /**
             * TRAILERS
             */
        	LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    for(int i = 0; i < clip_list_result.clips.length; i++)
		    {
		        // Leaves out the clip that is playing. With 5 clips, one of them current, 4 rows
		        // and 4 separators are added.
		        if(this._id_clip != clip_list_result.clips[i].id_clip) {
			        View MovieItemView = inflater.inflate(R.layout.listitem_trailer, null);
			        final TextView trailer_name = (TextView) MovieItemView.findViewById(R.id.trailer_name);
			        final TextView trailer_date = (TextView) MovieItemView.findViewById(R.id.trailer_date);
			        ProgressBar progressBar = (ProgressBar)MovieItemView.findViewById(R.id.trailer_pb);
			        ImageButton trailer_download = (ImageButton) MovieItemView.findViewById(R.id.trailer_download);
			        LinearLayout ll_trailer = (LinearLayout) MovieItemView.findViewById(R.id.ll_trailer);            
	                final Daldatro_clip clip = clip_list_result.clips[i];
	                final String name = clip_list_result.clips[i].name;
		            final Date date = clip_list_result.clips[i].date_upload;
		            final int id_clip = clip_list_result.clips[i].id_clip;
		            // The progress bar is tagged with the clip id so it can be found by that id
		            // later.
		            progressBar.setTag(id_clip);
		            
		            trailer_name.setText(name);
		            trailer_date.setText(android.text.format.DateFormat.getDateFormat(this).format(date));
		            
			        Daldatro_downloaded_trailer trailer = Instance.getInstance().getDownloadedTrailer(this.id_movie, clip_list_result.clips[i].id_clip);
		            if(trailer != null) {
		                // Status 0 starts the download service and shows an indeterminate bar,
		                // status 1 shows the bar, and status 2 shows the downloaded icon with play
		                // and options handlers. For any other status, the row's listeners are left
		                // unset.
		                if(trailer.Status == 0) {
		                	doStartService();
		                	progressBar.setVisibility(View.VISIBLE);
		                    progressBar.setIndeterminate(true);
		                	trailer_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
		                	trailer_download.setOnClickListener(new DeleteDownloadClickListener(this, id_clip));
		                } else if(trailer.Status == 1) {
		                	progressBar.setVisibility(View.VISIBLE);
		                	trailer_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
		                	trailer_download.setOnClickListener(new RemoveDownloadClickListener(this, id_clip));
		                } else if(trailer.Status == 2) {
		                	progressBar.setVisibility(View.GONE);
		                	trailer_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_bullet_key_permission));
		                	trailer_download.setOnClickListener(new PlayDownloadedClickListener(this, trailer));
		                	ll_trailer.setOnClickListener(new PlayDownloadedRowClickListener(this, trailer));
		                	trailer_download.setOnLongClickListener(new DownloadedOptionsLongClickListener(this, trailer));
		                	ll_trailer.setOnLongClickListener(new DownloadedRowOptionsLongClickListener(this, trailer));
		                }
		            } else {
                    	// A clip with no download record gets a tap that downloads it and a long
                    	// press for the quality choice.
                    	progressBar.setVisibility(View.GONE);
		                trailer_download.setOnClickListener(new DownloadClipClickListener(this, clip));
		                trailer_download.setOnLongClickListener(new DownloadQualityLongClickListener(this, clip));
		            }
		            // Any row not marked downloaded, with status 2, streams the clip when tapped
		            // and offers quality options on a long press.
		            if(trailer == null || trailer.Status != 2) {
		                ll_trailer.setOnClickListener(new PlayClipClickListener(this, clip, id_clip));
		                ll_trailer.setOnLongClickListener(new PlayQualityLongClickListener(this, clip));
		            }
		            ll_movie_trailers_content.addView(MovieItemView);
	        	    ImageView imgSeparator = (ImageView) inflater.inflate(R.layout.horizontal_separator, null);
	            	ll_movie_trailers_content.addView(imgSeparator);
		        }
		    }
            /**
             * END TRAILERS
             */
        }
		else
		{
            //Start download
    		this.showHeaderProgress();
    		// Related movies load in the background, and load_related is reached through
    		// related_handler.
    		new RelatedMoviesThread(this).start();
		}
    }
    
    /**
     * Returns false without showing anything on small screens, so the caller can take another
     * path. Otherwise it shows a quality list built from clip.clips() and returns true.
     */
    final boolean showVideoQualityDialog(final Daldatro_clip clip, final String return_page, final boolean showCheckBox)
    {
    	if(Instance.isScreenSizeSmall())
    		return false;
    	else {
            String type = Instance.getInstance().networkType();
            // networkType "mobile", in any case, gives the " (3G)" suffix. Every other value,
            // including wifi, gives " (WiFi)".
            String sType = type.equalsIgnoreCase("mobile") ? " (3G)" : " (WiFi)";
        	final AlertDialog alert = new AlertDialog.Builder(this).create();
        	String title = this.getResources().getString(R.string.videoQuality);
        	String no = this.getResources().getString(R.string.settingNegative);
            alert.setTitle(title+""+sType);
    		alert.setCancelable(true);
            LayoutInflater inflater = (LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_video_quality,(LinearLayout)findViewById(R.id.rootVideoQuality));
            final CheckBox chkVideoQuality = (CheckBox)layout.findViewById(R.id.chkVideoQuality);
    		// The checkbox in the dialog is shown only when the caller asks for it.
    		// QualityItemClickListener gets it either way.
    		if(!showCheckBox) {
        		chkVideoQuality.setVisibility(View.GONE);
    		}
            ListView listView = (ListView)layout.findViewById(R.id.listVideoQuality);
            listView.setAdapter(new ClipListAdapter(this, clip.clips()));
            listView.setOnItemClickListener(new QualityItemClickListener(this, chkVideoQuality, type, clip, return_page, alert));
    		alert.setView(layout);
    		alert.setButton(AlertDialog.BUTTON_NEGATIVE, no, new QualityDialogCancelListener(this, alert));
    		alert.show();
    	}
    	return true;
    }
    
    /**
     * Offers Play or Delete for a downloaded trailer, reusing the quality dialog layout with its
     * checkbox hidden.
     */
    final void showTrailerDialog(final Daldatro_downloaded_trailer trailer)
    {
    	final AlertDialog alert = new AlertDialog.Builder(this).create();
    	String title = this.getResources().getString(R.string.headerTrailer);
    	String no = this.getResources().getString(R.string.settingNegative);
        alert.setTitle(title);
		alert.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_video_quality,(LinearLayout)findViewById(R.id.rootVideoQuality));
        final CheckBox chkVideoQuality = (CheckBox)layout.findViewById(R.id.chkVideoQuality);
		chkVideoQuality.setVisibility(View.GONE);
        ListView listView = (ListView)layout.findViewById(R.id.listVideoQuality);
        ArrayList<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.trailerPlay));
        items.add(getResources().getString(R.string.trailerDelete));
        // The list order is play first, then delete. DownloadedOptionItemClickListener gets the
        // clicked position.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_video_quality, items));
        listView.setOnItemClickListener(new DownloadedOptionItemClickListener(this, trailer, alert));
		alert.setView(layout);
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, no, new DownloadedOptionsCancelListener(this, alert));
		alert.show();
    }
    
    /**
     * Asks for confirmation. Only the positive button passes clip_id to
     * DeleteTrailerConfirmListener.
     */
    final void deleteVideo(final int clip_id)
    {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.mnuDownload);
		alertDialogBuilder.setMessage(R.string.trailerRequestDelete);
		AlertDialog alertDialog = alertDialogBuilder.create();
		String positive = getResources().getString(R.string.settingPositive);
		String negative = getResources().getString(R.string.settingNegative);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positive, new DeleteTrailerConfirmListener(this, clip_id));
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negative, new DeleteTrailerCancelListener(this, alertDialog));
		alertDialog.show();
    }
    
    /**
     * Plays another clip by finishing this activity and opening a new VideoPlayerController with
     * the same movie extras and the new URL, clip id and title. An empty URL does nothing.
     */
    final void startVideo(String url, int id_clip, String title)
    {
        if (url.length() > 0) {
        	// Pauses first so that audio doesn't overlap while the new activity starts.
        	if(videoView.isPlaying())
        		videoView.pause();
            //GA
            trackEvent("trailer", "play", "movie/" + String.valueOf(this.id_movie) + "/" + this.movie_title + "/clip/" + String.valueOf(id_clip), 0);
    		Intent nextActivity = new Intent(getApplicationContext(), VideoPlayerController.class);
    		nextActivity.putExtra("url", url);
    		nextActivity.putExtra("movie_title", movie_title);
    		nextActivity.putExtra("movie_original_title", movie_original_title);
    		nextActivity.putExtra("movie_poster", movie_poster);
    		nextActivity.putExtra("clip_title", title);
    		nextActivity.putExtra("id_movie", this.id_movie);
    		nextActivity.putExtra("id_clip", id_clip);
			finish();
            startActivity(nextActivity);
        }
    }
    
    /**
     * DOWNLOAD
     */
    
    void doStartService() {
        // Starting the service again while it runs just delivers another start request, so it is
        // called freely from both the download path and the list-building path.
        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
    	startService(intent);
     }
    
    @Override
    public void displayAlertConnection() { }
    
    /**
     * Playback error dialog: the message is shown in a WebView as white text on black. The
     * positive button closes it, and the neutral button leads to displayAlertErrorExtended.
     */
    public void displayAlertError()
    {
    	final AlertDialog alert = new AlertDialog.Builder(this).create();
    	String strPlay = this.getResources().getString(R.string.stringVideoError);
    	String strSetVideoQuality = this.getResources().getString(R.string.settingPositive);
    	String strExtendedInfo = this.getResources().getString(R.string.stringVideoErrorButton);
    	
    	WebView wv = new WebView(this);
    	wv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
    	wv.setBackgroundColor(0xFF000000);
    	// The resource string goes into the HTML as it is, so any markup in it is rendered.
    	wv.loadDataWithBaseURL( null, "<html><body style='color: #FFFFFF'>"+ strPlay +"</body></html>", "text/html", "utf-8","about:blank");
    	    	
    	alert.setView(wv);
		alert.setCancelable(true);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, strSetVideoQuality, new ErrorDialogCloseListener(this, alert));
		alert.setButton(AlertDialog.BUTTON_NEUTRAL, strExtendedInfo, new ErrorDialogDetailsListener(this, alert));

    	alert.show();
    	
    }
    
    /**
     * Second-level error dialog that holds the longer explanation and one close button.
     */
    public void displayAlertErrorExtended()
    {
    	final AlertDialog alert = new AlertDialog.Builder(this).create();
    	String str = this.getResources().getString(R.string.stringVideoErrorExtended);
    	String strOK = this.getResources().getString(R.string.settingPositive);
    	
    	WebView wv = new WebView(this);
    	wv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
    	wv.setBackgroundColor(0xFF000000);
    	wv.loadDataWithBaseURL( null, "<html><body style='color: #FFFFFF'>"+ str +"</body></html>", "text/html", "utf-8","about:blank");
    	    	
    	alert.setView(wv);
    	alert.setCancelable(true);
    	alert.setButton(AlertDialog.BUTTON_POSITIVE, strOK, new ExtendedErrorCloseListener(this, alert));
    	alert.show();
    	
    }
    
    /**
     * END GUI
     */
    
    /**
     * Progress indicator over the video.
     */
	
@Override
public void hideProgressDialog() {
	try {
		// INVISIBLE keeps the bar's space in the layout. Any exception, such as a call before
		// VideoProgress is looked up, is ignored.
		VideoProgress.setVisibility(View.INVISIBLE);
	} catch (Exception e) {}
}

@Override
public void showProgressDialog() {
	try {
		// Same guard as hideProgressDialog: the error is dropped if the view is not ready.
		VideoProgress.setVisibility(View.VISIBLE);
	} catch (Exception e) {}
}

@Override
protected void Share()
{
		// Records the share page view, then offers every activity that accepts a plain-text
		// ACTION_SEND, along with the share object from the intent.
		this.trackPageView("movie/" + String.valueOf(this.id_movie) + "/" + this.movie_title + "/share");
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        List< ResolveInfo > activities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        displayAlertShare(this, intent, activities, this.share);
}

/**
 * RELATED MOVIES
 */
protected void load_related()
{
	// Replaces the container's contents with one row and one separator for each related movie. It
	// needs related.movies and the container to be non-null.
	if(this.related != null && related.movies != null && ll_movie_trailers_content != null)
    {
		ll_movie_trailers_content.removeAllViews();
    	LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	for(int i = 0; i < related.movies.length; i++)
	    {
    		View MovieItemView = inflater.inflate(R.layout.listitem_movie, null);
    		final TextView region = (TextView) MovieItemView.findViewById(R.id.region_title);
    		final TextView date = (TextView) MovieItemView.findViewById(R.id.premiere_date);
    		final TextView genres = (TextView) MovieItemView.findViewById(R.id.genres);
    		final TextView cast = (TextView) MovieItemView.findViewById(R.id.cast);
    		final ImageView image = (ImageView) MovieItemView.findViewById(R.id.video_still);
    		final ImageView img_arrow = (ImageView) MovieItemView.findViewById(R.id.list_arrow);

	        region.setText(related.movies[i].region_title);
	        genres.setText(related.movies[i].genres);
	        // The cast field is pipe-separated, and "A|B|C" is shown as "A, B, C". A null cast
	        // throws here.
	        cast.setText(related.movies[i].cast.replace("|", ", "));
	        Date above = null;
            SimpleDateFormat formatterAbove = new SimpleDateFormat("dd/MM/yyyy");
            try {
				// Parses the 1 January 1900 cutoff. Premiere dates on or before it, and null
				// dates, hide the date line.
				above = formatterAbove.parse("01/01/1900");
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        if(related.movies[i].premiere_date != null && related.movies[i].premiere_date.after(above))
	        {
	        	date.setText(android.text.format.DateFormat.getDateFormat(getApplicationContext()).format(related.movies[i].premiere_date));
	        	// This compares references, not text. The "label: date" prefix is applied whenever
	        	// getText returns a different object from the "" literal.
	        	if(date.getText() != "")
	        		date.setText(this.getString(R.string.detailDate) + ": " + date.getText());
	        }
	        else
	        	date.setVisibility(View.GONE);
	        // The poster URL is stored as the view's tag, so the image view can be matched to its
	        // URL.
	        image.setTag(related.movies[i].poster);
	        
	        String[] colorList = this.getResources().getStringArray(R.array.theme_icon_colors);
			// The theme index selects a color string from theme_icon_colors, which
			// Color.parseColor reads. The index must be within that array.
			String theme_color = colorList[Instance.getInstance().getThemeIndex()];
			img_arrow.getDrawable().setColorFilter(Color.parseColor(theme_color), PorterDuff.Mode.SRC_ATOP);

	        imageLoader.DisplayImage(related.movies[i].poster, this, image, 1);
       		// The row's position goes to RelatedMovieClickListener, so it refers to an entry in
       		// related.movies.
       		MovieItemView.setOnClickListener(new RelatedMovieClickListener(this, i));

       		ll_movie_trailers_content.addView(MovieItemView);
       		
       		ImageView imgSeparator = (ImageView) inflater.inflate(R.layout.horizontal_separator, null);
    		ll_movie_trailers_content.addView(imgSeparator);	    	    	
    	}
	}
}
/**
 * END RELATED COMPONENTS
 */

}
