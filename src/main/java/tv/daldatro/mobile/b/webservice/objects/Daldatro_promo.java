/*
 * Promotion holder: a nullable flag telling whether a movie is attached, and the movie.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_promo {

    public Boolean has_movie;
    public Daldatro_promo_movie movie;

}
