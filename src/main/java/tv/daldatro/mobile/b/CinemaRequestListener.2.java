package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import tv.daldatro.mobile.b.rest.models.resources.Cinemas;

/**
 * Both outcomes store the result (null on failure) and post to showtimes_handler. That hides the
 * progress dialog; a failure draws no list.
 */
public final class CinemaRequestListener implements RequestListener<Cinemas> {
	
	final MovieShowtimes showtimes;
	
    public CinemaRequestListener(MovieShowtimes movieShowtimes) {
		showtimes = movieShowtimes;
	}

	@Override
    public void onRequestFailure(SpiceException spiceException) {
    	showtimes.theaters_nearby_by_movie_result = null;
    	showtimes.showtimes_handler.sendEmptyMessage(0);
    }

    @Override
    public void onRequestSuccess(Cinemas result) {
    	showtimes.theaters_nearby_by_movie_result = result;
    	showtimes.showtimes_handler.sendEmptyMessage(0);
    }
}
