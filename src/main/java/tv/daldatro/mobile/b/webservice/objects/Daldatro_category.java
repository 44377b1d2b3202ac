/*
 * Serializable pair of a numeric id and a category label.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_category implements Serializable {
	public int id;
	public String category;
}
