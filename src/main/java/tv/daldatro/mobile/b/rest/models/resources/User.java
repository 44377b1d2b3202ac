/*
 * Gson model of the user's own state on a movie. The boxed types let a missing vote or flag stay
 * null instead of reading 0 or false.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged user's own vote (0..1, null when not voted) and watchlist flag on a movie.
 */
public class User implements Serializable {
    @Expose
    private Double rating;
    @Expose
    private Boolean interest;

    public Double getRating() {
        return rating;
    }

    public Boolean isInterest() {
        return interest;
    }
}
