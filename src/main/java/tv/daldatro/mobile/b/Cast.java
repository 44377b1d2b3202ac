/*
 * Shows a movie's title, categories, directors and actors from a movie object passed serialized in
 * the launching intent, with each person's name opening a Person screen. onCreate reads the
 * extras, chooses between hiding and setting the banner from the screen shape and layout, fills
 * the text and the two name lists, then hands the movie and shop list to movie_menu_sx.
 * getShareIntent depends on movie, id_pn and titolo, which onCreate sets.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.daldatro.mobile.b.rest.models.resources.Shops;

public class Cast extends CustomHistoryActivity {

	int id_pn;
	tv.daldatro.mobile.b.rest.models.resources.Movie movie;
	/**
	 * Created up front so addAll in onCreate has a target; it stays empty when the extras carry no
	 * shop list.
	 */
	Shops.List shop_movies_result = new Shops.List();
	String titolo;
	boolean hidebanner;

	LinearLayout ll_movie;
	LinearLayout ll_movie_directors;
	LinearLayout ll_movie_actors;
	TextView txtMovieDetailsTitle;
	TextView txtMovieDetailsCategories;

	/**
	 * Static, so it is shared by every instance; onCreate resets it to empty before passing it to
	 * setSubHeaderText.
	 */
	private static String subHeaderText;

	@Override
	public Intent getShareIntent() {
		// For id 42 and title Up this gives "movie/42/Up/share", sent as the "analyticspath"
		// extra.
		final String analytics_path = "movie/" + String.valueOf(id_pn) + "/" + titolo + "/share";
		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
    	// Reads the share data without a null check; onCreate sets isSharable only when that share
    	// data exists.
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, movie.getDetails().getShare().getTitle());
    	sendIntent.putExtra(Intent.EXTRA_TEXT, movie.getDetails().getShare().getText());
		sendIntent.putExtra("analyticspath", analytics_path);
		return sendIntent;
	}

	@Override
	public void hideBanner() {
		super.hideBanner();
        try {
        	final View list = findViewById(R.id.main_vertical_container);
        	// Replaces the container's layout params with fill-parent sizes and a zero bottom
        	// margin; any exception is printed and the layout is left as it was.
        	final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        	params.bottomMargin = 0;
        	list.setLayoutParams(params);
        } catch (final Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, true);

        setContentView(R.layout.cast);
        
        setHeader();
        
        // Controlla orientamento tablet e smartphone
        final WindowManager w = ((WindowManager) getSystemService(WINDOW_SERVICE));
        final Display d = w.getDefaultDisplay();
        // Width 1280 and height 720 give landscape (2); equal sides stay portrait (1).
        final int width = d.getWidth();
        final int height = d.getHeight();
        int orientation = 1;//portrait
        if (width > height) {
            orientation = 2;//landscape
        }
        final Bundle extras = getIntent().getExtras();
        // The intent must carry extras holding "movie"; both are dereferenced without checks.
        movie = (tv.daldatro.mobile.b.rest.models.resources.Movie) extras.getSerializable("movie");
		if(movie.getDetails().getShare() != null) {
			isSharable = true;
		}
        // Asks for the options menu to be rebuilt now that isSharable may have changed.
        supportInvalidateOptionsMenu();

		final ArrayList shop_movies_result_from_extras = (ArrayList) extras.getSerializable("shop_movies_result");
		if (shop_movies_result_from_extras != null) {
			shop_movies_result.addAll(shop_movies_result_from_extras);
		}

        hidebanner = extras.getBoolean("hidebanner");
        titolo = movie.getTitle();
        id_pn = movie.getId();

    	final View is_tablet = findViewById(R.id.horizontal_shops_sx);
        // The banner is hidden only in landscape when the inflated layout lacks
        // R.id.horizontal_shops_sx; in every other case it is requested.
        if (orientation == 2 && is_tablet == null) {
        	hideBanner();
        }
        else {
        	// Provo a settare il banner
			dfp_bundle.putString("movie_id",String.valueOf(id_pn));
			dfp_bundle.putString("genres", movie.getCategoryIdsString());
        	setBanner();
        }
        
        final String genre = movie.getCategoriesString();
        
        subHeaderText = "";
        
        ll_movie = (LinearLayout)findViewById(R.id.ll_movie);
        ll_movie_directors = (LinearLayout)findViewById(R.id.ll_movie_directors);
        ll_movie_actors = (LinearLayout)findViewById(R.id.ll_movie_actors);
        txtMovieDetailsTitle = (TextView)findViewById(R.id.txt_movie_details_title); 
        txtMovieDetailsCategories = (TextView)findViewById(R.id.txt_movie_details_categories);
        
        setSubHeaderText(subHeaderText);
        
        txtMovieDetailsTitle.setText(titolo);
        txtMovieDetailsCategories.setText(genre);
        
        final LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        
        final String[] colors = getResources().getStringArray(R.array.individual_trailer_actorsAndDirectors_color);
		final String color = colors[Instance.getInstance().getThemeIndex()];
		
        // Only a null list hides the directors row; an empty list leaves it visible with no names.
        if (movie.getCast().getDirectors() != null) {
            for (final tv.daldatro.mobile.b.rest.models.resources.Person person : movie.getCast().getDirectors()) {
                final View item = inflater.inflate(R.layout.list_individual_trailer_actor_anddirectors, null);
                ((TextView) item.findViewById(R.id.nameActorAndDirector)).setText(person.getName());
				// Copied into a final local so the click listener can read it.
				final String name = person.getName();
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent startPerson = new Intent(getApplicationContext(), tv.daldatro.mobile.b.Person.class);
						startPerson.putExtra("name", name);
						startActivity(startPerson);
						// Finishing after the Person screen starts takes this screen off the back
						// stack.
						Cast.this.finish();
					}

				});
                ll_movie_directors.addView(item);
            }
        } else {
            ll_movie_directors.setVisibility(View.GONE);
        }
        
        // Same rule as for directors: null hides the row, empty leaves it blank.
        if (movie.getCast().getActors() != null) {
            for (final tv.daldatro.mobile.b.rest.models.resources.Person person : movie.getCast().getActors()) {
                final View item = inflater.inflate(R.layout.list_individual_trailer_actor_anddirectors, null);
                ((TextView) item.findViewById(R.id.nameActorAndDirector)).setText(person.getName());
				final String name = person.getName();
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent startPerson = new Intent(getApplicationContext(), tv.daldatro.mobile.b.Person.class);
						startPerson.putExtra("name", name);
						startActivity(startPerson);
						Cast.this.finish();
					}

				});
                ll_movie_actors.addView(item);
            }
        } else {
            ll_movie_actors.setVisibility(View.GONE);
        }
        
        // Runs last, once movie, the shop list and hidebanner have all been read from the extras.
        movie_menu_sx(movie, shop_movies_result, hidebanner);

	}
	
}
