/*
 * Shows a movie's photos full screen, one per page of a swipeable workspace, with a fading caption
 * that lists the actors in the current photo. onCreate adds one empty ImageView per picture and
 * restores the position and gallery kept across a configuration change. get_gallery_asynch then
 * fetches the gallery through the spice manager, or reuses the restored one, and
 * GalleryRequestListener hands the outcome to gallery_handler on the UI thread. Scroll messages
 * from the workspace set pos and call load_image, which frees distant pages and loads the current
 * photo and its neighbours. The options menu opens an actor list or saves the shown bitmap.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.rest.models.resources.Gallery;
import tv.daldatro.mobile.b.rest.network.MovieGalleryRequest;

public class MovieGallery extends DaldatroActivity {
	
	private int id_movie;
	/**
	 * Null until a request succeeds or a retained instance restores it; a failed request sets it
	 * back to null.
	 */
	Gallery gallery_result;
	/**
	 * Index of the current photo, used both as a workspace child index and as an index into the
	 * gallery's photo list.
	 */
	int pos;
	String title;
	boolean loading;
	
	WorkspaceView work;
	TextView txtGalleryInfo;
	ProgressBar pbGalleryWorker;
	LinearLayout llInfo;
	
	private ImageLoaderReloaded imageLoader;
	
	/**
	 * Dims the system bars with low profile only on API 14 and up, and only when the device has
	 * neither a permanent menu key nor a hardware back key; the action bar is hidden in every
	 * case.
	 */
	final void Hidecontrols() {
		
		if (android.os.Build.VERSION.SDK_INT >= 14 ) {
			boolean menuKey = ViewConfiguration.get(MovieGallery.this).hasPermanentMenuKey();
			boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (!menuKey && !backKey) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	        }
		}
		ShowHideActionBar(false);
	}
	/**
	 * Mirror of Hidecontrols: restores visible system UI under the same device checks and shows
	 * the action bar.
	 */
	final void Showcontrols() {
		
		if (android.os.Build.VERSION.SDK_INT >= 14 ) {
			boolean menuKey = ViewConfiguration.get(MovieGallery.this).hasPermanentMenuKey();
			boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (!menuKey && !backKey) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	        }
		}
		ShowHideActionBar(true);
	}
	
	/**
	 * Both request outcomes end here. The workspace is unlocked and scrolled only when a gallery
	 * arrived, so after a failure it stays locked, while the progress bar is hidden either way.
	 */
	Handler gallery_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			if (gallery_result != null) {
				load_gallery();
				work.unlock();
			}
			loading = false;
			pbGalleryWorker.setVisibility(ProgressBar.INVISIBLE);
        }
    };
    private boolean _menu_opened = false;
    /**
     * Reads the flag that onMenuOpened sets and onPanelClosed clears.
     */
    final boolean IsMenuShowing() {
    	boolean res = false;
		try {
			res = _menu_opened;
		} catch (Exception e) {
		}
    	return res;
    }
	
	private Handler mHandler = new Handler();
	/**
	 * Hides the caption and controls when the delay expires, unless the options menu is open, in
	 * which case it reschedules itself so the caption stays up while the menu is shown.
	 */
	private Runnable mHideInfoTask = new Runnable() {
		public void run() {
			if (!IsMenuShowing()) {
				hideInfo();
				Hidecontrols();
			}
			else {
				addHideInfoHandler();
			}
		}
	};
	
	/**
	 * Holder returned from onRetainCustomNonConfigurationInstance and cast back in onCreate.
	 */
	public class retain_gallery {
		public int pos;
		public Gallery gallery_result;

	    public retain_gallery(int pos,Gallery gallery_result) {
	        this.pos = pos;
	        this.gallery_result = gallery_result;
	    }
	}
	
	final void load_gallery()
	{
		work.scrollToScreenImmediate(pos);
	}
	
	/**
	 * Called from the workspace scroller_handler after pos has been updated to the new screen.
	 */
	final void load_image() {
		new Thread() {
			public void run() {
				// Analytics runs on its own thread and swallows every exception, so tracking
				// cannot delay or break the image load.
				try {
					trackEvent("gallery", "load_image", "gallery/load_image/" + title, 0);
				} catch (Exception e) {
				}
			}
		}.start();
		
		hideInfo();
		pbGalleryWorker.setVisibility(ProgressBar.VISIBLE);
		loading = true;
		work.lock();
		ImageView takeView = null;
		// Replace the views far from the current position with empty ones
		for (int i=0;i<work.getChildCount();i++) {
			// A page more than two away from pos is removed and a fresh empty ImageView is
			// inserted at the same index, so the child count and index mapping stay intact; for
			// pos 5, pages 3 to 7 keep their content.
			if (Math.abs(i - pos) > 2) {
				try {
					work.removeViewAt(i);
					takeView = (ImageView)makeView();
					// Replacement views need the same tap behaviour that onCreate gives the
					// original ones.
					takeView.setOnClickListener(new View.OnClickListener() {
 						   @Override
 						   public void onClick(View v) {
 								Showcontrols();
 								showInfo();
 						   }
 					});
					work.addView(takeView, i);
				} catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
					}
				}
			}
		}
		System.gc();
		System.runFinalization();
		System.gc();
		try {
			takeView = (ImageView)work.getChildAt(pos);
			takeView.setTag(gallery_result.getPhotos().get(pos).getLarge());
			imageLoader.DisplayImage(gallery_result.getPhotos().get(pos).getLarge(), this, takeView, 1);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		// Neighbours load in separate try blocks so a missing one only skips itself: at pos 0,
		// index -1 throws and is caught, and likewise pos + 1 past the last photo.
		try {
			takeView = (ImageView)work.getChildAt(pos - 1);
			takeView.setTag(gallery_result.getPhotos().get(pos - 1).getLarge());
			imageLoader.DisplayImage(gallery_result.getPhotos().get(pos - 1).getLarge(), this, takeView, 1);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		try {
			takeView = (ImageView)work.getChildAt(pos + 1);
			takeView.setTag(gallery_result.getPhotos().get(pos + 1).getLarge());
			imageLoader.DisplayImage(gallery_result.getPhotos().get(pos + 1).getLarge(), this, takeView, 1);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		// Ends the loading state, settles the workspace on pos and shows the new caption.
		pbGalleryWorker.setVisibility(ProgressBar.INVISIBLE);
		loading = false;
		work.unlock();
		work.setCurrentScreen(pos);
    	txtGalleryInfo.setText(setInfo(pos));
    	showInfo();
	}
	
	/**
	 * Joins the current photo's actor names with ", ", e.g. A and B give "A, B"; with a null or
	 * empty list it returns "", which showInfo treats as nothing to show.
	 */
	private String setInfo(int pos)
	{
		String res = "";
    	if((gallery_result.getPhotos().get(pos)).getCast().getActors() != null && (gallery_result.getPhotos().get(pos)).getCast().getActors().size() > 0) {
    		for(tv.daldatro.mobile.b.rest.models.resources.Person o : (gallery_result.getPhotos().get(pos)).getCast().getActors())
    		{
    			if (res.length() > 0) res += ", ";
	    		res += "" + o.getName();
    		}
    	}
    	return res;
	}
	
	final void showInfo() {
		// Fades in only when hidden and there is caption text; the hide timer is restarted either
		// way.
		if (llInfo.getVisibility() != View.VISIBLE && txtGalleryInfo.getText().length() > 0) {
			this.llInfo.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			this.llInfo.setVisibility(View.VISIBLE);
		}
		addHideInfoHandler();
	}
	final void addHideInfoHandler() {
		// Removing first keeps a single pending hide, so each call pushes the hide 2200 ms further
		// out.
		mHandler.removeCallbacks(mHideInfoTask);
		mHandler.postDelayed(mHideInfoTask, 2200);
	}
	final void hideInfo() {
		if (llInfo.getVisibility() == View.VISIBLE) {
			this.llInfo.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			this.llInfo.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Stores the result, or null on failure, in the activity and posts to gallery_handler so the
	 * UI work happens on its thread.
	 */
	public final class GalleryRequestListener implements RequestListener<Gallery> {
		final MovieGallery activity;

		public GalleryRequestListener(final MovieGallery activity) {
			this.activity = activity;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			activity.gallery_result = null;
			activity.gallery_handler.sendEmptyMessage(0);
		}

		@Override
		public void onRequestSuccess(Gallery result) {
			activity.gallery_result = result;
			activity.gallery_handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Locks the workspace and shows progress first; a restored gallery skips the network and goes
	 * straight to gallery_handler.
	 */
	private void get_gallery_asynch() {
		loading = true;
		work.lock();
		pbGalleryWorker.setVisibility(ProgressBar.VISIBLE);
		
		if (gallery_result == null) {
			MovieGalleryRequest workerRequest = new MovieGalleryRequest(id_movie);
	        getSpiceManager().execute(workerRequest, "gallery", -1L, new GalleryRequestListener(MovieGallery.this));
		}
		else {
			gallery_handler.sendEmptyMessage(0);
		}
	}
	
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try 
		{
			// Must be requested before setContentView; a failure is ignored and the layout is set
			// anyway.
			supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		} catch (Exception e) {
		}
        setTheme(R.style.AppTheme);
		
		Hidecontrols();
		
		setContentView(R.layout.movie_gallery);
		imageLoader = new ImageLoaderReloaded(getApplicationContext(), R.drawable.bkg_double);
		
		pbGalleryWorker = (ProgressBar)findViewById(R.id.pb_gallery_worker);
		llInfo = (LinearLayout)findViewById(R.id.ll_gallery_info);
		llInfo.setVisibility(LinearLayout.INVISIBLE);
		txtGalleryInfo = (TextView)findViewById(R.id.txt_gallery_info);
		txtGalleryInfo.setOnClickListener(new View.OnClickListener() {
			  @Override
				public void onClick(View v) {
					openOptionsMenu();
			  }
		  });
		// Extras must be present. n_pic sets the number of pages and should equal the photo count,
		// since pages and photos share indexes.
		Bundle extras = this.getIntent().getExtras();
		id_movie = extras.getInt("id_movie", 0);
		title = extras.getString("title");
		pos = 0;
		int n_pic = extras.getInt("n_pic", 0);
		ImageView takeView = null;
		work = (WorkspaceView)findViewById(R.id.wkPics);
		work.setShowTab(false);
		work.setTouchSlop(32);
		for (int i=0;i<n_pic;i++) {
			takeView = (ImageView)makeView();
			takeView.setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
						Showcontrols();
						showInfo();
				   }
			});
			work.addView(takeView);
		}
		// msg.what carries the index of the screen the workspace moved to.
		work.scroller_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pos = msg.what;
				load_image();
			}
		};
		
		try 
		{
			// On a fresh start this returns null, so reading data.pos throws and is caught,
			// leaving pos at 0 and gallery_result null.
			retain_gallery data = (retain_gallery)getLastCustomNonConfigurationInstance();
			pos = data.pos;
			gallery_result = data.gallery_result;
		}
		catch (Exception e) 
		{
			if (e != null) {
				e.printStackTrace();
			}
		}
		
		// Fall back to the position requested by the caller
		if (pos == 0) pos = extras.getInt("pos", 0);
		
		// Runs after pos is settled, so gallery_handler scrolls to the right page.
		get_gallery_asynch();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_movie_details, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  if (item.getItemId() == R.id.menu_actors) 
	  {
		  PhotoInfo().show();
		  return true;
	  }
	  else 
	  if (item.getItemId() == R.id.menu_save_pic) 
	  {
		  // Saving needs a loaded gallery and a BitmapDrawable in the current page, meaning its
		  // image has arrived; otherwise the click is consumed with no effect.
		  if (gallery_result == null || !(((ImageView)work.getChildAt(pos)).getDrawable() instanceof BitmapDrawable)) {
			  return true;
		  }
		  // Builds the save title, putting " - " before the first actor and ", " before each later
		  // one: title T with actors A and B gives "T - A, B".
		  String pic_title = title;
	    	if((gallery_result.getPhotos().get(pos)).getCast().getActors() != null && (gallery_result.getPhotos().get(pos)).getCast().getActors().size() > 0) {
	    		String attori = "";
	    		for(tv.daldatro.mobile.b.rest.models.resources.Person o : (gallery_result.getPhotos().get(pos)).getCast().getActors())
	    		{
	    			if (attori.length() > 0) attori += ", "; else attori += " - ";
	    			attori += o.getName();
	    		}
	    		pic_title += attori;
	    	}
		  saveImage(((BitmapDrawable)((ImageView)work.getChildAt(pos)).getDrawable()).getBitmap()
				  	, title
				  	, pic_title);
		  return true;
	  }
	  return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The actors item is enabled only when the current photo lists actors; any exception, such
		// as no gallery yet, leaves it disabled.
		boolean enabled = false;
		try
    	{
			if(gallery_result.getPhotos().get(pos).getCast().getActors() != null && gallery_result.getPhotos().get(pos).getCast().getActors().size() > 0) {
				enabled = true;
			}
			else
			{
				enabled = false;
			}
    	}
    	catch(Exception ex)
    	{
    		enabled = false;
    	}
		MenuItem infoAttori = menu.findItem(R.id.menu_actors);
		infoAttori.setEnabled(enabled);
	    return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		_menu_opened = true;
		return super.onMenuOpened(featureId, menu);
	}
	
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
		_menu_opened = false;
	}
	
	/**
	 * The pages themselves are rebuilt from the intent extras in onCreate; only these two values
	 * come back through getLastCustomNonConfigurationInstance.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Only the position and the gallery data are carried over.
		return new retain_gallery(pos,gallery_result);
	} 
	
	/**
	 * Item order follows the actor list, so which indexes the same actor when a tap shows a toast
	 * and opens Person with the name as extra.
	 */
	private Dialog PhotoInfo() {
    	final ArrayList<String> attori2d = new ArrayList<String>();
    	if((gallery_result.getPhotos().get(pos)).getCast().getActors() != null && (gallery_result.getPhotos().get(pos)).getCast().getActors().size() > 0) {
    		for(tv.daldatro.mobile.b.rest.models.resources.Person o : (gallery_result.getPhotos().get(pos)).getCast().getActors())
    			attori2d.add(o.getName());
    	}
    	
    	final CharSequence[] attori = attori2d.toArray(new CharSequence[attori2d.size()]);

        return new AlertDialog.Builder(this)
        		.setTitle(title)
        		.setItems(attori, new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int which) {
            					Toast.makeText(getApplicationContext(), "" + gallery_result.getPhotos().get(pos).getCast().getActors().get(which).getName(), Toast.LENGTH_SHORT).show();
            					
            					Intent intent = new Intent(MovieGallery.this, Person.class);
            					intent.putExtra("name", gallery_result.getPhotos().get(pos).getCast().getActors().get(which).getName());
            					startActivity(intent);
            				}
            			})
            		.create();
    }
	
}
