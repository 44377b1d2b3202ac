/*
 * Shows one image full screen, loaded from the "url" extra of the starting intent, and lets the
 * user save it or close it. onCreate builds the loader with a large placeholder drawable and a
 * wait animation, tags the ImageView with the URL and asks the loader to fill it. It also keeps
 * the "title" extra in a field. The options menu later passes whatever bitmap the ImageView holds
 * at that moment to saveImage, named after that title.
 */
package tv.daldatro.mobile.b;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;

public class Poster extends DaldatroActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String trailer_image;
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.poster);
		
		imageLoader = new ImageLoaderReloaded(getApplicationContext(),R.drawable.bkg_noposter_large);
		Animation loading_animation = AnimationUtils.loadAnimation(this, R.anim.wait_cw);
		imageLoader.setAnimation(loading_animation);
		
		imgPosterLarge = (ImageView)findViewById(R.id.PosterLarge);
		
		Bundle extras = getIntent().getExtras();
		trailer_image = extras.getString("url");
		title = extras.getString("title");
		imgPosterLarge.setTag(trailer_image);
		imageLoader.DisplayImage(trailer_image, this, imgPosterLarge, 1);
		// Tapping anywhere on the image ends the activity, so the image also serves as the close
		// control.
		imgPosterLarge.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});  
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.poster_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
        switch (item.getItemId()) {
        case R.id.poster_menu_downloadPoster:
            // Reads the drawable the loader has set so far, so saving before the download finishes
            // works on whatever the view shows at that time.
            Bitmap b = ((BitmapDrawable)imgPosterLarge.getDrawable()).getBitmap();
            saveImage(b, title, "");
            handled = true;
            break;
        default:
			handled = super.onOptionsItemSelected(item);
		}
        return handled;	
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the send-to entry from the shared menu resource each time the menu opens, so this
		// screen offers download but not send-to.
		MenuItem refreshItem = menu.findItem(R.id.poster_menu_SendTo);
		refreshItem.setVisible(false);
	    return true;
	}
	
	/**
	 * Title from the intent extras, used as the file name when the poster is saved.
	 */
	String title;
	ImageView imgPosterLarge;
	private ImageLoaderReloaded imageLoader;
	
}
