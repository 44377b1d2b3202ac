/*
 * Fills the search list with movie results once the movie request listener has stored
 * `search.movies` and posted a message. A null value means nothing was found or the request
 * failed, so the no-results text is shown instead. Item clicks go to `onMovieItemSelected`, and
 * the progress dialog closes on either path.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import tv.daldatro.mobile.b.managers.DaldatroAnimations;
import tv.daldatro.mobile.b.managers.SearchMovieListAdapter;

class MoviesLoadedHandler extends Handler {
	final DaldatroSearch search;
	
	MoviesLoadedHandler(DaldatroSearch search) {
		this.search = search;
	}
	
	@Override
	public void handleMessage(Message msg) {
	
		if (search.movies != null) {
		
			DaldatroSearch.adapter = new SearchMovieListAdapter(search, search.movies);
			search.ListViewSearch.setAdapter(DaldatroSearch.adapter);
			search.ListViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						search.onMovieItemSelected(a, v, position, id);
					}
						
			});
		
			search.ListViewSearch.setLayoutAnimation(DaldatroAnimations.CascadeAnimationController());
	
		} else {
		
			search.SearchNoResults.setVisibility(View.VISIBLE);
		
		}
		
		search.hideProgressDialog();
	
	}

}
