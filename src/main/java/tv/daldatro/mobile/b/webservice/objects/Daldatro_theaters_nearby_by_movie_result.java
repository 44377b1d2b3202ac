/*
 * Theater list response with query text, locality, update time and authorization flag.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.util.Date;

public class Daldatro_theaters_nearby_by_movie_result {
	public Boolean authorized;
	public Date update_date;
	public String query;
	public String locality;
    public Daldatro_list_theater[] theaters;
}
