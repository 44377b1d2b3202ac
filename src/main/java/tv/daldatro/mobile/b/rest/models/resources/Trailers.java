/*
 * Gson model of a movie's trailers response; items starts empty, so a reply without "items" yields
 * an empty list, not null.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Trailers implements Serializable {
    @Expose
    private List<Trailer> items = new ArrayList<>();

    public List<Trailer> getItems() {
        return items;
    }
}
