/*
 * Receives the result of the RoboSpice request for a theater's details and stores it on the Cinema
 * screen. It then sends message 0 to cinema_details_handler in both outcomes. On failure
 * theater_result is null, so that handler must allow for it.
 */
package tv.daldatro.mobile.b;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public final class CinemaRequestListener implements RequestListener<tv.daldatro.mobile.b.rest.models.resources.Cinema> {

    public void onRequestFailure(SpiceException spiceException) {
    	cinema.theater_result = null;
        cinema.cinema_details_handler.sendEmptyMessage(0);
    }

    public void onRequestSuccess(tv.daldatro.mobile.b.rest.models.resources.Cinema result) {
        cinema.theater_result = result;
        // A tracking failure is swallowed so that the handler below is still notified.
        try {
            DaldatroActivity.trackPageView("cinema/"+cinema.theater_result.getCity()+"/"+cinema.theater_result.getName());
        }
        catch(Exception e) {
            
        }
        cinema.cinema_details_handler.sendEmptyMessage(0);
    }
    
    final Cinema cinema;
	
	public CinemaRequestListener( Cinema c )
    {
      cinema = c;
    }
}
