/*
 * Compact search entry: id, poster, premiere date, title and production year.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.util.Date;

public class Daldatro_search_movie {
	public int id_previewnetwork;
	public String poster;
	public Date premiere_date;
	public String region_title;
	public String production_year;
}
