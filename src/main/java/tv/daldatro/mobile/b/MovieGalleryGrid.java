/*
 * Shows a movie's photo thumbnails in a grid under its title and categories, with a banner and a
 * side menu. onCreate reads the movie, gallery, shop list and banner flag from the intent, decides
 * whether to show the banner, fills the header and binds the grid adapter. Tapping a thumbnail
 * opens MovieGallery at that photo, passing the movie id, title and photo count it needs to build
 * its pages.
 */
package tv.daldatro.mobile.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.daldatro.mobile.b.managers.MovieGalleryGridAdapter;
import tv.daldatro.mobile.b.rest.models.resources.Gallery;
import tv.daldatro.mobile.b.rest.models.resources.Shops;

public class MovieGalleryGrid extends CustomHistoryActivity {

	tv.daldatro.mobile.b.rest.models.resources.Movie movie;
	String titolo;
	TextView txtMovieDetailsTitle;
	TextView txtMovieDetailsCategories;
	TextView movie_showtimes_date;
    int id_movie;
    
    GridView gridGallery;
    private Gallery gallery_result;
    
    boolean hidebanner;
    
    /**
     * Starts empty so the side menu gets a list even when the intent carries none.
     */
    Shops.List shop_movies_result = new Shops.List();
    
    private void set_movie_gallery() {
    	gridGallery.setAdapter(new MovieGalleryGridAdapter(this, gallery_result));
    	gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    			onGalleryItemSelected(parent, v, position, id);
    		}
    	});
    }
    
	@Override
	public void hideBanner() {
		super.hideBanner();
		try {
			View ll = findViewById(R.id.banner_container);
			LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.bottomMargin = 0;
			ll.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		
		setContentView(R.layout.movie_gallery_grid);
		setHeader();
		WindowManager  wm =(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Landscape is judged by comparing the display's width and height.
		boolean landscape = (display.getWidth() > display.getHeight());
		View adView = findViewById(R.id.adView);
		
		Bundle extras = this.getIntent().getExtras();
		
		// The movie extra is required: its id, title and categories are read without a null check.
		movie = (tv.daldatro.mobile.b.rest.models.resources.Movie)extras.getSerializable("movie");
        
		ArrayList list = (ArrayList)extras.getSerializable("shop_movies_result");
		if (list != null) shop_movies_result.addAll(list);
		
		hidebanner = extras.getBoolean("hidebanner");
		
        id_movie = movie.getId();
		gallery_result = (Gallery)extras.getSerializable("gallery");
		titolo = movie.getTitle();
		
		String categorie = movie.getCategoriesString();
		
		// The banner is dropped only in landscape when the layout has no adView; otherwise movie
		// id and genre ids are added to dfp_bundle before setBanner.
		if (landscape && adView == null) {
			hideBanner();
		}
		else {
	        dfp_bundle.putString("movie_id", String.valueOf(id_movie));
	        dfp_bundle.putString("genres", movie.getCategoryIdsString());
			setBanner();
		}

		txtMovieDetailsTitle = (TextView)findViewById(R.id.txt_movie_details_titolo);
    	txtMovieDetailsCategories = (TextView)findViewById(R.id.txt_movie_details_generi);
        gridGallery = (GridView)findViewById(R.id.grid_movie_gallery);
        
        setSubHeaderText("");
        
    	txtMovieDetailsTitle.setText(titolo);
    	txtMovieDetailsCategories.setText(categorie);
    	
    	set_movie_gallery();
    	movie_menu_sx(movie, shop_movies_result, hidebanner);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MovieGalleryGrid.this.finish();
		MovieGalleryGrid.this.startActivity(intent);
		return;
	}
	
	/**
	 * The photo index comes from the holder tagged on the item view rather than the click
	 * position. The extras match the keys MovieGallery.onCreate reads, and n_pic is the gallery's
	 * photo count so that its pages line up with the photos.
	 */
	protected void onGalleryItemSelected(AdapterView<?> parent, View v,int position, long id) {
		MovieGalleryGridAdapter adapter = (MovieGalleryGridAdapter)parent.getAdapter();
		if (adapter != null) {
			MovieGalleryGridAdapter.MovieGalleryThumbViewHolder holder = (MovieGalleryGridAdapter.MovieGalleryThumbViewHolder)adapter.getView(position, v, parent).getTag();
			if (holder != null) {
				Intent intent;
				intent = new Intent(getApplicationContext(), MovieGallery.class);
				intent.putExtra("id_movie", id_movie);
				intent.putExtra("title", titolo);
				intent.putExtra("pos", holder.pos);
				intent.putExtra("n_pic", gallery_result.getPhotos().size());
				startActivity(intent);
			}
		}
	}
	
}
