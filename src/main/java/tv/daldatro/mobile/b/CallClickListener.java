/*
 * Handles a tap on the call control of the Cinema screen: it logs a call event labelled
 * cinema/<city>/<name>, then opens the dialer with the theater's phone number if the device
 * reports a phone type. On a device without telephony, or if starting the dialer throws, it shows
 * the number in a dialog instead. It reads theater_result, so the theater details must already be
 * loaded.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

class CallClickListener implements View.OnClickListener {

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		DaldatroActivity.trackEvent("cinema", "call", "cinema/"+cinema.theater_result.getCity()+"/"+cinema.theater_result.getName(), 0);
    	Intent all_cinemas = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+cinema.theater_result.getDetails().getPhone()));
    	TelephonyManager manager = (TelephonyManager) cinema.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// 0 is TelephonyManager.PHONE_TYPE_NONE; throwing here sends devices without telephony
			// to the same dialog fallback as a failed startActivity.
			if (manager.getPhoneType() != 0) {
				cinema.startActivity(all_cinemas);
			}
			else {
				throw new Exception();
			}
		}
		catch(Exception e) {
			new AlertDialog.Builder(cinema).setTitle(cinema.theater_result.getName()).setMessage(cinema.theater_result.getDetails().getPhone())
			.setNeutralButton(cinema.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}
	
	final Cinema cinema;
	
	  CallClickListener( Cinema c )
	    {
	      cinema = c;
	    }
}
