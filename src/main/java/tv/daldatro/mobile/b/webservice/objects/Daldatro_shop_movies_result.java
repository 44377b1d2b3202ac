package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

/**
 * Serializing this fails unless Daldatro_shop_movie is Serializable too, since the movies array
 * is written with it.
 */
public class Daldatro_shop_movies_result implements Serializable {
  public Daldatro_shop_movie[] movies;
  public boolean success;
}
