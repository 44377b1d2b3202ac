/*
 * Gson model of the external promos list; items starts empty, so a response without "items" gives
 * an empty list instead of null.
 */
package tv.daldatro.mobile.b.rest.models.resources.promostardust;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The external promos of /api/v1/{region}/adv/external_promos.
 */
public class PromoStardust implements Serializable {
    @Expose
    private List<ExternalPromo> items = new ArrayList<>();

    public List<ExternalPromo> getItems() {
        return items;
    }
}
