/*
 * A serializable movie entry for one cinema, with its showing times as one string and two flags.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_movie_in_cinema implements Serializable {
	public int id_previewnetwork;
	public String poster;
	public String region_title;
	public String times;
	public boolean isnew;
	public boolean is_enabled;
}
