/*
 * Theater list response carrying an Android Location, an integer range, a more flag, update time
 * and authorization.
 */
package tv.daldatro.mobile.b.webservice.objects;

import android.location.Location;

import java.util.Date;

public class Daldatro_theaters_by_coords_result {
	public Boolean authorized;
	public Date update_date;
	public Location location;
	public Boolean more;
    public int range;
    public Daldatro_list_theater[] theaters;
}
