/*
 * Top-level app configuration, grouping the version control and rating alert settings read from
 * the version_control and rating_alert keys.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Config {
    @Expose
    @SerializedName("version_control")
    private VersionControl versionControl;

    @Expose
    @SerializedName("rating_alert")
    private RatingAlert ratingAlert;

    public RatingAlert getRatingAlert() {
        return ratingAlert;
    }

    public VersionControl getVersionControl() {
        return versionControl;
    }
}
