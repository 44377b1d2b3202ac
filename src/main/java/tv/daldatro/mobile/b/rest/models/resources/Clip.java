/*
 * Describes one video file by quality, url, duration, size and source, either read from JSON or
 * built directly from a quality and url.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Clip implements Serializable {
    @Expose
    private String quality;
    @Expose
    private String url;
    @Expose
    private String duration;
    @Expose
    private int size;
    @Expose
    private String source;

    /**
     * Leaves every field at its default, null or 0, for deserialization to fill.
     */
    public Clip() {
    }

    /**
     * A file known by its quality and address only, as the legacy web service lists them.
     */
    public Clip(String quality, String url) {
        this.quality = quality;
        this.url = url;
        // Duration becomes an empty string rather than null, while size stays 0 and source stays
        // null.
        this.duration = "";
    }

    public String getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public int getSize() {
        return size;
    }

    public String getSource() {
        return source;
    }
}
