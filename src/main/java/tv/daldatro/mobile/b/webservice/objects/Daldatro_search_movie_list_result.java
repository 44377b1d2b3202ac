/*
 * Movie search response: the matching entries plus an authorization flag.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_search_movie_list_result {
	public Daldatro_search_movie[] movies;
	public Boolean authorized;
}
