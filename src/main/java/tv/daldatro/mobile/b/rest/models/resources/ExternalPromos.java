/*
 * Groups the promo ids and promo networks attached to an item, read from the promo_ids and
 * promo_networks keys.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExternalPromos implements Serializable {
    /**
     * Both lists start empty, so a new object returns lists rather than null. The getters hand
     * back the stored lists themselves.
     */
    @Expose
    @SerializedName("promo_ids")
    private List<ExternalPromoId> promoIds = new ArrayList<>();
    @Expose
    @SerializedName("promo_networks")
    private List<ExternalPromoNetwork> promoNetworks = new ArrayList<>();

    public List<ExternalPromoId> getPromoIds() {
        return promoIds;
    }

    public List<ExternalPromoNetwork> getPromoNetworks() {
        return promoNetworks;
    }
}
