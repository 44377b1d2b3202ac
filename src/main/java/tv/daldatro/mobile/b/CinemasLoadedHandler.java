/*
 * Fills the search list with cinema results after a cinema request finishes, or shows the
 * no-results text when `tsc` or its item list is null. Nearest-first order is used only when a
 * location is known and `theater_pos` is 0; otherwise the list is A–Z. Item clicks go to
 * `onCinemaItemSelected`, `initbuttons` then sets up the order toggle, and the progress dialog
 * closes on either path.
 */
package tv.daldatro.mobile.b;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import tv.daldatro.mobile.b.managers.DaldatroAnimations;
import tv.daldatro.mobile.b.managers.SearchCinemasListAdapter;

class CinemasLoadedHandler extends Handler {
	final DaldatroSearch search;
	
	CinemasLoadedHandler(DaldatroSearch search) {
		this.search = search;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		Location location = Instance.getInstance().getLocation();
		
		if (search.tsc != null && search.tsc.getItems() != null) {
			
			if (location != null && search.theater_pos == 0) {
				DaldatroSearch.cinemas_adapter = new SearchCinemasListAdapter(search, search.tsc.getItemsNearer());
			} else {
				DaldatroSearch.cinemas_adapter = new SearchCinemasListAdapter(search, search.tsc.getItemsAZ());
			}
			
			search.ListViewSearch.setAdapter(DaldatroSearch.cinemas_adapter);
			search.ListViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						search.onCinemaItemSelected(a, v, position, id);
					}
				
			});
		
			search.ListViewSearch.setLayoutAnimation(DaldatroAnimations.CascadeAnimationController());
			
			search.initbuttons();
			
		} else {
		
			search.SearchNoResults.setVisibility(View.VISIBLE);
		
		}
		
		search.hideProgressDialog();
	}
	
}
