/*
 * A single showtime with its time text and ticketing string from JSON, plus a prices list of
 * untyped entries that starts empty.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Showtime implements Serializable {
    @Expose
    private String time;
    @Expose
    private String ticketing;
    @Expose
    private List<Object> prices = new ArrayList<>();

    public String getTime() {
        return time;
    }

    public String getTicketing() {
        return ticketing;
    }
}
