/*
 * A serializable holder with one field, the person's name.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_person implements Serializable {
	public String name;
}
