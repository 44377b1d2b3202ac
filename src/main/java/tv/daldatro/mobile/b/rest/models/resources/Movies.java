/*
 * One page of movies with its update date, page count, and banner and in-feed settings read from
 * JSON. Pages can be appended with addItems, single movies swapped in by id with UpdateList or
 * updateMovie, and the list read as stored or as sorted copies by title or distance. Sorting works
 * on a shallow copy, so the stored order, and any index recorded in positionUpdated, stay valid.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class Movies implements Serializable {
    @Expose
    @SerializedName("update_date")
    private Date updateDate;
    @Expose
    @SerializedName("page_count")
    private int pageCount;
    @Expose
    private List<Movie> items = new ArrayList<>();
    @Expose
    @SerializedName("hide_banner")
    private boolean hideBanner;
    @Expose
    @SerializedName("hide_infeed")
    private boolean hideInfeed;
    @Expose
    @SerializedName("infeed_position")
    private int infeedPosition;
    @Expose
    @SerializedName("infeed_ratio")
    private double infeedRatio;

    /**
     * Index of the last movie replaced by updateMovie. It is null until a replacement happens and
     * unchanged when no id matches.
     */
    public Integer positionUpdated;

    private String countryAssociated;

    public boolean getHideBanner() {
        return hideBanner;
    }

    public boolean getHideInfeed() {
        return hideInfeed;
    }

    public int getInfeedPosition() {
        return infeedPosition;
    }

    public double getInfeedRatio() {
        return infeedRatio;
    }

    public String getCountryAssociated() {
        return countryAssociated;
    }

    public void setCountryAssociated(String countryAssociated) {
        this.countryAssociated = countryAssociated;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<Movie> getItems() {
        return items;
    }

    public void setItems(List<Movie> items) {
        this.items = items;
    }

    /**
     * Appends to the current list, which setItems may have replaced, so that list must accept
     * additions.
     */
    public void addItems(List<Movie> newItems) {
        this.items.addAll(newItems);
    }

    private ArrayList<Movie> getTempItems() {
        ArrayList<Movie> tempList = new ArrayList<>();
        tempList.addAll(items);
        return tempList;
    }

    public List<Movie> getItemsAZ() {
        ArrayList<Movie> tempItems = getTempItems();
        Collections.sort(tempItems, new TitleComparator());
        return tempItems;
    }

    public List<Movie> getItemsNearer() {
        ArrayList<Movie> tempItems = getTempItems();
        Collections.sort(tempItems, new DistanceComparator());
        return tempItems;
    }

    /**
     * Replaces every entry whose id matches newMovie. A null argument or no match leaves the list
     * untouched.
     */
    public void UpdateList(Movie newMovie) {

        if (newMovie == null)
            return;

        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).getId() == newMovie.getId()) {
                // The old entry's isNew flag is read before the swap and written into newMovie
                // itself, so the marker survives a refresh and the passed object is changed.
                boolean isNew = this.items.get(i).isNew();
                this.items.set(i, newMovie);
                this.items.get(i).setIsNew(isNew);
            }
        }
    }

    /**
     * Same replacement as UpdateList, but it also records where the swap happened.
     */
    public void updateMovie(Movie newMovie) {

        if (newMovie == null)
            return;

        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).getId() == newMovie.getId()) {
                boolean isNew = this.items.get(i).isNew();
                this.items.set(i, newMovie);
                this.items.get(i).setIsNew(isNew);
                // Set on each match, so with duplicate ids the last index wins.
                positionUpdated = i;
            }
        }
    }

    /**
     * Orders by title with String.compareTo, which is case-sensitive.
     */
    private class TitleComparator implements Comparator<Movie> {
        @Override
        public int compare(Movie left, Movie right) {
            return left.getTitle().compareTo(right.getTitle());
        }
    }

    /**
     * Ascending by distanceMeters: 500 and 2000 give -1500, so 500 sorts first.
     */
    private class DistanceComparator implements Comparator<Movie> {
        @Override
        public int compare(Movie left, Movie right) {
            return left.getDistanceMeters() - right.getDistanceMeters();
        }
    }
}
