/*
 * Serializable result type whose only member is a static zero-length movie item array.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Daldatro_my_movies_result implements Serializable {
    private final static Daldatro_my_movie_item[] EMPTY_ARRAY = new  Daldatro_my_movie_item[]{};
}
