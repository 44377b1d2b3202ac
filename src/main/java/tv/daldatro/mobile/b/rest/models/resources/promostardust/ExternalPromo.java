/*
 * Gson model of one external promo, holding its id plus the texts and image shown for it; missing
 * keys leave 0 or null.
 */
package tv.daldatro.mobile.b.rest.models.resources.promostardust;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One external promo (/api/v1/{region}/adv/external_promo/{id}).
 */
public class ExternalPromo implements Serializable {
    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private String text;
    @Expose
    private String image;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
