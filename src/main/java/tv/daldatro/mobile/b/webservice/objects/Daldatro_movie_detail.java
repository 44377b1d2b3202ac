/*
 * Response wrapper pairing one movie with its authorization flag.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_movie_detail {
	public Daldatro_movie movie;
	public Boolean authorized;
}
