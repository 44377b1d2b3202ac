/*
 * Single-theater response with an authorization flag and an update timestamp.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;
import java.util.Date;

public class Daldatro_theater_result implements Serializable {
	public Boolean authorized;
	public Date update_date;
	public Daldatro_theater result;
}
