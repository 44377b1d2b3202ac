/*
 * Holds one description string read from JSON.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

public class NextShow {
    @Expose
    private String description;

    public String getDescription() {
        return description;
    }
}
