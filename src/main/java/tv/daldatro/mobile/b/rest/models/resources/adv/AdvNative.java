/*
 * Gson model of a native ad page, carrying only the promoted movie, which is null when the
 * response omits it.
 */
package tv.daldatro.mobile.b.rest.models.resources.adv;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import tv.daldatro.mobile.b.rest.models.resources.Movie;

/**
 * Sponsored movie page of /api/v1/{region}/adv/native: the movie it promotes.
 */
public class AdvNative implements Serializable {
    @Expose
    private Movie movie;

    public Movie getMovie() {
        return movie;
    }
}
