/*
 * Gson model of one offer to buy the home video. Price and currency are kept as strings, exactly
 * as the server sends them.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shop selling the home video; logo is "" when the shop has none.
 */
public class Shop implements Serializable {
    @Expose
    private String title;
    @Expose
    private String currency;
    @Expose
    private String price;
    @Expose
    private String url;
    @Expose
    private String image;
    /**
     * Gson builds through the default constructor, so this stays "" when the key is absent; an
     * explicit null in the response still sets null.
     */
    @Expose
    private String logo = "";
    @Expose
    private String merchant;

    public String getTitle() {
        return title;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public String getMerchant() {
        return merchant;
    }
}
