/*
 * Promoted movie data: an image reference and an integer network id.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_promo_movie {

    public String img;
    public int id_previewnetwork;

}
