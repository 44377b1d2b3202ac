/*
 * Gson model of the version-check answer: whether an update exists, read from "has_update", and
 * the message to show.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionControl implements Serializable {
    @Expose
    @SerializedName("has_update")
    private boolean hasUpdate;
    @Expose
    private String message;

    public boolean HasUpdate() {
        return hasUpdate;
    }

    public String getMessage() {
        return message;
    }
}
