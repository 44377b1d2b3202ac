/*
 * Gson model of one upcoming movie at a cinema: the title to show, the movie when present, and its
 * show days. The days list starts empty, so a missing key gives an empty list.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A movie coming to a cinema, with the days it will be shown; movie may be null.
 */
public class UpcomingShow implements Serializable {
    @Expose
    private String title;
    @Expose
    private Movie movie;
    @Expose
    private List<Day> days = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public Movie getMovie() {
        return movie;
    }

    public List<Day> getDays() {
        return days;
    }
}
