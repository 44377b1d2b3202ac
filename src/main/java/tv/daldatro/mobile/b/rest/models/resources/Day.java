/*
 * One dated entry pairing a date with its DayDetails, both filled from JSON with no setters.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class Day {
    @Expose
    private Date date;
    @Expose
    private DayDetails details;

    public Date getDate() {
        return date;
    }

    public DayDetails getDetails() {
        return details;
    }
}
