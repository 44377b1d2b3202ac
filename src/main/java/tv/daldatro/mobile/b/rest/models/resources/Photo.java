/*
 * An image with thumbnail and large urls plus its linked Cast, all read from JSON and exposed
 * through getters only.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Photo implements Serializable {
    @Expose
    private String thumb;
    @Expose
    private String large;
    @Expose
    private Cast cast;

    public String getThumb() {
        return thumb;
    }

    public String getLarge() {
        return large;
    }

    public Cast getCast() {
        return cast;
    }
}
