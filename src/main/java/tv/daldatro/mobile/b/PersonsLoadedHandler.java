/*
 * Fills the search list with person results once the person request listener has stored
 * `search.persons` and posted a message. A null value means nothing was found or the request
 * failed, so the no-results text is shown instead. Item clicks go to `onPersonItemSelected`, and
 * the progress dialog closes on either path.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import tv.daldatro.mobile.b.managers.DaldatroAnimations;
import tv.daldatro.mobile.b.managers.PersonListAdapter;

class PersonsLoadedHandler extends Handler {
	final DaldatroSearch search;
	
	PersonsLoadedHandler(DaldatroSearch search) {
		this.search = search;
	}
	
	@Override
	public void handleMessage(Message msg) {
	
		if (search.persons != null) {
	
			DaldatroSearch.persons_adapter = new PersonListAdapter(search, search.persons);
			search.ListViewSearch.setAdapter(DaldatroSearch.persons_adapter);
			search.ListViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						search.onPersonItemSelected(a, v, position, id);
					}
				
			});
		
			search.ListViewSearch.setLayoutAnimation(DaldatroAnimations.CascadeAnimationController());
	
		} else {
		
			search.SearchNoResults.setVisibility(View.VISIBLE);
		
		}
		
		search.hideProgressDialog();
	
	}
}
