/*
 * Serializable movie item type with no fields of its own.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_my_movie_item implements Serializable {
}
