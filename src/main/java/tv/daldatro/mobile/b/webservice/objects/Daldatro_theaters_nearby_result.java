/*
 * Theater list response with the same fields as the by-movie variant.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.util.Date;

public class Daldatro_theaters_nearby_result {
	public Boolean authorized;
	public Date update_date;
	public String query;
	public String locality;
    public Daldatro_list_theater[] theaters;

}
