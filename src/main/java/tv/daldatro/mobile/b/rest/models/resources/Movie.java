/*
 * Full record for one movie: ids and titles, images, dates, rating, cast, categories, details,
 * tracking and promo data, plus impression url, message, autoplay and expanded fields. Beyond
 * plain getters, it builds display strings from its categories and cast and compares movies by id.
 * It also implements GenericLocatedItem so a movie can sit in one list with header and footer
 * rows, always reporting itself as a plain item. The distance fields and nearest cinemas let it be
 * shown by location.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.daldatro.mobile.b.adapters.interfaces.GenericLocatedItem;

public class Movie implements Serializable, GenericLocatedItem {
    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private String subtitle;
    @Expose
    private String subtitle2;
    @Expose
    private String code;
    @Expose
    @SerializedName("has_extras")
    private boolean hasExtras;
    /**
     * Numeric distance used for ordering; the distance field holds a separate string.
     */
    @Expose
    @SerializedName("distance_meters")
    private int distanceMeters;
    @Expose
    private String distance;
    @Expose
    @SerializedName("poster_low")
    private String posterLow;
    @Expose
    @SerializedName("poster_high")
    private String posterHigh;
    @Expose
    @SerializedName("video_still_high")
    private String videoStillHigh;
    @Expose
    private String duration;
    @Expose
    @SerializedName("premiere_date")
    private Date premiereDate;
    /**
     * Date and time of the premiere event, when it has one.
     */
    @Expose
    @SerializedName("premiere_hour")
    private Date premiereHour;
    @Expose
    @SerializedName("production_year")
    private String productionYear;
    @Expose
    private Double rating;
    @Expose
    private String region;
    @Expose
    private Cast cast;
    @Expose
    @SerializedName("is_new")
    private boolean isNew;
    @Expose
    @SerializedName("nearest_cinemas")
    private List<Cinema> nearestCinemas;
    @Expose
    private User user;
    @Expose
    private List<Category> categories = new ArrayList<>();
    @Expose
    private MovieDetails details;
    @Expose
    private Tracking tracking;
    /**
     * Starts as an empty ExternalPromos, so a movie with no promo data still returns an object.
     */
    @Expose
    @SerializedName("external_promos")
    private ExternalPromos externalPromos = new ExternalPromos();

    @Expose
    private List<String> impression_url_list;

    @Expose
    private String native_message;

    @Expose
    private Boolean autoplay;

    @Expose
    private String expanded;

    public Tracking.OpenFrom openFrom;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public String getCode() {
        return code;
    }

    public boolean hasExtras() {
        return hasExtras;
    }

    public String getPosterLow() {
        return posterLow;
    }

    public String getPosterHigh() {
        return posterHigh;
    }

    /**
     * Returns an empty string for a missing still image so callers need no null check. posterLow
     * and posterHigh get no such default.
     */
    public String getVideoStillHigh() {
        return videoStillHigh != null ? videoStillHigh : "";
    }

    public Date getPremiereDate() {
        return premiereDate;
    }

    public Date getPremiereHour() {
        return premiereHour;
    }

    public String getProductionYear() {
        return productionYear;
    }

    /**
     * A missing duration likewise reads as an empty string.
     */
    public String getDuration() {
        return duration != null ? duration : "";
    }

    public Double getRating() { return rating; }

    /**
     * Named setVote, but it writes the same rating field that getRating reads.
     */
    public void setVote(Double rating) { this.rating = rating; }

    public Cast getCast() { return cast; }

    public List<Cinema> getNearestCinemas() {
        return nearestCinemas;
    }

    /**
     * Joins category ids with ", " and then trims, which strips only the last space. Ids 3 and 7
     * give "3, 7,", and no categories give an empty string. Any exception, such as a null list,
     * keeps whatever had been built so far.
     */
    public String getCategoryIdsString() {
        String categoriesCode = "";
        try {
            for (Category category : categories)
                categoriesCode += String.valueOf(category.getId()) + ", ";
        } catch (Exception e) {
            // do nothing
        }
        categoriesCode = categoriesCode.trim();
        return categoriesCode;
    }

    /**
     * Space-separated titles: Drama and Comedy give "Drama Comedy" after the trim.
     */
    public String getCategoriesString() {
        String categoriesTitles = "";
        try {
            for (Category category : categories)
                categoriesTitles += category.getTitle() + " ";
        } catch (Exception e) {
            // do nothing
        }
        categoriesTitles = categoriesTitles.trim();
        return categoriesTitles;
    }

    /**
     * Same titles separated by ", "; trimming leaves a final comma, as in "Drama, Comedy,".
     */
    public String getMngAdsCategoriesString() {
        String categoriesTitles = "";
        try {
            for (Category category : categories)
                categoriesTitles += category.getTitle() + ", ";
        } catch (Exception e) {
            // do nothing
        }
        categoriesTitles = categoriesTitles.trim();
        return categoriesTitles;
    }

    /**
     * Looks up each category id in the shared Instance.dictionary_genres map and joins the names
     * found with spaces. Ids missing from the map are skipped.
     */
    public String getCategoriesForAnalytics() {
        String categoriesTitles = "";
        try {
            for (Category category : categories){
                // containsKey comes first, so only ids present in the map add text. An exception
                // ends the loop quietly and keeps the partial string.
                if(tv.daldatro.mobile.b.Instance.dictionary_genres.containsKey(category.getId())){
                    categoriesTitles += tv.daldatro.mobile.b.Instance.dictionary_genres.get(category.getId()) + " ";
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        categoriesTitles = categoriesTitles.trim();
        return categoriesTitles;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) { this.isNew = isNew; }

    public String getDistance() {
        return distance;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public String getRegion() {
        return region;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MovieDetails getDetails() {
        return details;
    }

    /**
     * Builds a comma-separated list of actor names. A null cast or actor list throws inside the
     * try and yields an empty string.
     */
    public String getActorsString() {
        String actorsString = "";
        try {
            List<Person> actors = this.cast.getActors();
            for (Person actor : actors) {
                // A separator goes before each actor that does not equal the first one, so names
                // A, B, C give "A, B, C".
                if (!actors.get(0).equals(actor))
                    actorsString += ", ";
                actorsString += actor.getName();
            }
        } catch (Exception ex) {
            // do nothing
        }
        return actorsString;
    }

    /**
     * Same joining as getActorsString, over the directors.
     */
    public String getDirectorsString() {
        String directorsString = "";
        try {
            List<Person> directors = this.cast.getDirectors();
            for (Person director : directors) {
                if (!directors.get(0).equals(director))
                    directorsString += ", ";
                directorsString += director.getName();
            }
        } catch (Exception ex) {
            // do nothing
        }
        return directorsString;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public ExternalPromos getExternalPromos() {
        return externalPromos;
    }

    /**
     * Movies with nonzero ids are equal when the ids match, so two objects with id 42 are equal
     * even if other fields differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Movie) {
            Movie movie = (Movie) obj;
            // If either id is 0, Object.equals applies and only the same instance is equal.
            if (this.getId() == 0 || movie.getId() == 0)
                return super.equals(obj);
            else
                return this.getId() == movie.getId();
        }
        return false;
    }

    /**
     * A movie is always a content row: this flag and the four after it all return false.
     */
    @Override
    public boolean isLoadingFooter() {
        return false;
    }

    @Override
    public boolean isDistanceHeader() {
        return false;
    }

    @Override
    public boolean isUpdatedDateHeader() {
        return false;
    }

    @Override
    public boolean isChangeLocationHeader() {
        return false;
    }

    @Override
    public boolean isFilterHeader() {
        return false;
    }

    public List<String> getImpression_url_list() {
        return impression_url_list;
    }

    public String getNative_message() {
        return native_message;
    }

    /**
     * A missing autoplay value reads as false.
     */
    public boolean getAutoplay() {
        return autoplay != null && autoplay;
    }

    public String getExpanded() {
        return expanded;
    }
}
