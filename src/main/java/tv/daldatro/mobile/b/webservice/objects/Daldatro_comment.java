/*
 * Serializable comment record: author, text, up and down counts, rating, creation and edit times.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;
import java.util.Date;

public class Daldatro_comment implements Serializable {
	public int id;
	public String username;
	public String text;
	public int up;
	public int down;
	public int rating;
	public Date created;
	public Date edited;
}
