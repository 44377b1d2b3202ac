package tv.daldatro.mobile.b.rest.models.resources;

import java.io.Serializable;

import tv.daldatro.mobile.b.webservice.objects.Daldatro_promo;

/**
 * A promo of /api/v2/{region}/promo: the legacy Daldatro_promo (has_movie, movie{img,
 * id_previewnetwork}) that the screens show.
 */
public class Promo extends Daldatro_promo implements Serializable {
}
