/*
 * On a click, passes the activity's current movie to addToCalendar.
 */
package tv.daldatro.mobile.b;

import android.view.View;

class MovieCalendarClickListener implements View.OnClickListener {
	final Movie activity;
	MovieCalendarClickListener(Movie activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.addToCalendar(activity.movie);
	}
}
