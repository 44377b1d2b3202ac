/*
 * Plain public fields that Gson fills from a list answer, Serializable like the other rows.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;
import java.util.Date;

/**
 * A movie row of the legacy lists; genres and cast are "|"-separated.
 */
public class Daldatro_movie_list_item implements Serializable {
	public int id_previewnetwork;
	public String poster;
	public String region_title;
	public String genres;
	public String cast;
	public Date premiere_date;
	public boolean isnew;
}
