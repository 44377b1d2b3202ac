/*
 * Fetches one movie list for a mode and sort order on a background thread, making at most three
 * attempts.
 */
package tv.daldatro.mobile.b;

class MovieListThread extends Thread {
	final Trailers trailers;
	final String sortby;
	final int mode;

	MovieListThread(Trailers trailers, int mode, String sortby) {
		super();
		this.trailers = trailers;
		this.mode = mode;
		this.sortby = sortby;
	}

	public void run() {
		boolean data_fetached = false;
		int retry = 0;

		do {
			try {
				trailers.get_movie_list(mode, sortby);
				data_fetached = true;
			} catch (Exception e) {
				retry++;
			}
		} while (data_fetached == false && retry < 3);
		// The mode is sent as the message code whether or not any attempt succeeded, so the
		// handler also runs after three failures.
		trailers.listview_handler.sendEmptyMessage(mode);
	}
}
