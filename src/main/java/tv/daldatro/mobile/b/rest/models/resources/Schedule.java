/*
 * One day's schedule: a date and its shows. The show list starts empty, and getShows returns the
 * stored list, so a caller's edits change this object.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class Schedule implements Serializable {
    @Expose
    private Date date;
    @Expose
    private List<Show> shows = new ArrayList<>();

    public Date getDate() {
        return date;
    }

    public List<Show> getShows() {
        return shows;
    }
}
