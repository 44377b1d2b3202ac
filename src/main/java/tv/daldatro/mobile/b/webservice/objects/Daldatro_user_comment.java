/*
 * A comment as listed for its user, tagged with the movie id and titles, plus counts and times.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.util.Date;

public class Daldatro_user_comment {
	public int id;
	public int id_movie;
	public String region_title;
	public String original_title;
	public String text;
	public int up;
	public int down;
	public Date created;
	public Date edited;
}
