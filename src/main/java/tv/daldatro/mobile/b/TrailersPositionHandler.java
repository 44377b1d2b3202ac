/*
 * Takes a page index as the message code, stores it in Trailers.pos and then reloads the movie
 * list for that page. If the layout holds the view selector, it first marks the button for that
 * index as selected and clears the other three. The mapping is 0 beige, 1 releases, 2 reviews and
 * 3 box office, so an index outside 0 to 3 leaves all four buttons unselected.
 */
package tv.daldatro.mobile.b;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

class TrailersPositionHandler extends Handler {
	final Trailers trailers;

	TrailersPositionHandler(Trailers trailers) {
		this.trailers = trailers;
	}

	public void handleMessage(Message msg) {
		trailers.pos = msg.what;

		// update toggle button
		if (trailers.findViewById(R.id.view_selector) != null) {
			Button beige = (Button) trailers
					.findViewById(R.id.beigeview_selector);
			Button releases = (Button) trailers
					.findViewById(R.id.releases_selector);
			Button reviews = (Button) trailers
					.findViewById(R.id.reviews_selector);
			Button box_office = (Button) trailers
					.findViewById(R.id.box_office_selector);

			trailers.switchButtonSelected(releases, trailers.pos == 1);
			trailers.switchButtonSelected(reviews, trailers.pos == 2);
			trailers.switchButtonSelected(beige, trailers.pos == 0);
			trailers.switchButtonSelected(box_office, trailers.pos == 3);
		}
		trailers.get_movie_list();
	}
}
