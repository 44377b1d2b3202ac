/*
 * A serializable holder for one thumbnail address, its only field.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_image implements Serializable {
	public String thumb;
}
