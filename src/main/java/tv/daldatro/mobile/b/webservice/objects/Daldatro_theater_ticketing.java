/*
 * Serializable ticketing link for a theater: partner name and URL.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_theater_ticketing implements Serializable {
	public String partner;
	public String url;
}
