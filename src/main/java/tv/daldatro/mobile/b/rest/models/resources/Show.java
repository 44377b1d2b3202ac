/*
 * One showing of a movie: its title, the linked Movie, language, subtitles, IMAX and 3D flags,
 * notes and showtimes, all read from JSON.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Show implements Serializable {

    @Expose
    private String title;

    @Expose
    private Movie movie;

    @Expose
    private String language;

    @Expose
    private String subtitles;

    @Expose
    @SerializedName("is_imax")
    private boolean isImax;

    @Expose
    @SerializedName("is_3d")
    private boolean is3d;

    @Expose
    private String notes;

    /**
     * Starts empty; getShowtimes returns this list itself.
     */
    @Expose
    private List<Showtime> showtimes = new ArrayList<>();

    private boolean isExpanded = false;

    public String getTitle() {
        return title;
    }

    public Movie getMovie() {
        return movie;
    }

    public String getLanguage() {
        return language;
    }

    public String getSubtitles() {
        return subtitles;
    }

    /**
     * These getters have capitalized names. The flags are plain booleans, so a missing is_imax or
     * is_3d reads as false.
     */
    public boolean IsImax() {
        return isImax;
    }

    public boolean Is3d() {
        return is3d;
    }

    /**
     * Returns an empty string when no notes were given, so callers can use it without a null
     * check.
     */
    public String getNotes() {
        return notes != null ? notes : "";
    }

    public List<Showtime> getShowtimes() {
        return showtimes;
    }
}
