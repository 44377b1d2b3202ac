/*
 * Wraps one promo id from JSON; the Integer is null when the id is absent.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ExternalPromoId implements Serializable {
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
}
