/*
 * Holds one set of cinema results with its update date, search range and a flag for whether the
 * largest range was reached. The list can be read as stored, or as a sorted copy by name or by
 * distance. Each sort works on a copy, so the stored order never changes and a caller can keep a
 * sorted list apart from it.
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

public class Cinemas implements Serializable {
    @Expose
    @SerializedName("update_date")
    private Date updateDate;
    @Expose
    @SerializedName("max_range_reached")
    private boolean maxRangeReached;
    @Expose
    private int range;
    @Expose
    private List<Cinema> items = new ArrayList<>();

    public Date getUpdateDate() {
        return updateDate;
    }

    public boolean isMaxRangeReached() {
        return maxRangeReached;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public List<Cinema> getItems() {
        return items;
    }

    /**
     * Keeps the given list by reference; later sorted copies are taken from it.
     */
    public void setItems(List<Cinema> items) {
        this.items = items;
    }

    /**
     * Shallow copy: the Cinema objects are shared and only the list is new.
     */
    private ArrayList<Cinema> getTempItems(){
        ArrayList<Cinema> tempList = new ArrayList<>();
        tempList.addAll(items);
        return tempList;
    }

    public List<Cinema> getItemsAZ() {
        ArrayList<Cinema> tempItems = getTempItems();
        Collections.sort(tempItems, new NameComparator());
        return tempItems;
    }

    public List<Cinema> getItemsNearer() {
        ArrayList<Cinema> tempItems = getTempItems();
        Collections.sort(tempItems, new DistanceComparator());
        return tempItems;
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive and puts uppercase letters
     * before lowercase ones.
     */
    private class NameComparator implements Comparator<Cinema> {
        @Override
        public int compare(Cinema left, Cinema right) {
            return left.getName().compareTo(right.getName());
        }
    }

    /**
     * Ascending by distance in meters: 300 and 1200 give -900, so the cinema at 300 m comes first.
     */
    private class DistanceComparator implements Comparator<Cinema> {
        @Override
        public int compare(Cinema left, Cinema right) {
            return left.getDistanceMeters() - right.getDistanceMeters();
        }
    }
}
