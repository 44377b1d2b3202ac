/*
 * Serializable bundle of title, short and long texts, URL and email text for sharing.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_share implements Serializable {
	public String title;
	public String short_text;
	public String long_text;
	public String url;
	public String email_text;
}
