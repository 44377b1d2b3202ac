/*
 * Read-only holder for one shop offer's label, product type, action message and url, filled from
 * the JSON keys of the same names through @Expose. It has no setters.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

public class ChiliShop {
    @Expose
    private String productLabel;
    @Expose
    private String productType;
    @Expose
    private String actionMessage;
    @Expose
    private String url;

    public String getProductLabel() {
        return productLabel;
    }

    public String getProductType() {
        return productType;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    public String getUrl() {
        return url;
    }
}
