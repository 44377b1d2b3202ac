/*
 * Wraps one promo network id from JSON. It is read under the key id but returned by
 * getPromoNetworkId.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ExternalPromoNetwork implements Serializable {
    @Expose
    private Integer id;

    public Integer getPromoNetworkId() {
        return id;
    }
}
