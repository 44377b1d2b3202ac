/*
 * The Gson target for a movie list answer, such as related movies, which is just the array.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_movie_list_result {
	public Daldatro_movie_list_item[] movies;
}
