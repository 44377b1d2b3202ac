/*
 * Extended information for one movie. It holds the original title, plot, age limit, distributor
 * and production countries as strings. It also holds flags for showtimes, gallery, upcoming
 * showtimes, home video and trailers, plus sharing data, all read from JSON.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieDetails implements Serializable {
    @Expose
    @SerializedName("original_title")
    private String originalTitle;
    @Expose
    private String plot;
    @Expose
    @SerializedName("age_limit")
    private String ageLimit;
    @Expose
    private String distributor;
    @Expose
    @SerializedName("production_countries")
    private String productionCountries;
    /**
     * Primitive flags, so a key absent from the JSON leaves false.
     */
    @Expose
    @SerializedName("has_showtime")
    private boolean hasShowtime;
    @Expose
    @SerializedName("has_gallery")
    private boolean hasGallery;
    @Expose
    @SerializedName("has_upcoming_showtimes")
    private boolean hasUpcomingShowtimes;
    @Expose
    @SerializedName("home_video")
    private boolean homeVideo;
    @Expose
    @SerializedName("has_trailers")
    private boolean hasTrailers;
    /**
     * Sharing data for this movie; null when the JSON has no share key.
     */
    @Expose
    private Share share;

    public String getOriginalTitle() {
        return originalTitle;
    }

    public String getPlot() {
        return plot;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public String getProductionCountries() {
        return productionCountries;
    }

    public String getDistributor() {
        return distributor;
    }

    /**
     * The capitalized getters return the flags exactly as read, while homeVideo uses isHomeVideo
     * instead.
     */
    public boolean HasShowtime() {
        return hasShowtime;
    }

    public boolean HasUpcomingShowtimes() {
        return hasUpcomingShowtimes;
    }

    public boolean isHomeVideo() {
        return homeVideo;
    }

    public boolean HasGallery() {
        return hasGallery;
    }

    public boolean HasTrailers() {
        return hasTrailers;
    }

    public Share getShare() {
        return share;
    }
}
