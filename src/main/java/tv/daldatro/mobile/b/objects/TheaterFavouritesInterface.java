/*
 * Serializable contract for a favourite theater, giving its name, id and city.
 */
package tv.daldatro.mobile.b.objects;

import java.io.Serializable;

public interface TheaterFavouritesInterface extends Serializable {
    String getTheaterName();

    int getTheaterId();

    String getTheaterCity();
}
