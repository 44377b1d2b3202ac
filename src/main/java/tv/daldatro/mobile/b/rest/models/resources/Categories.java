/*
 * Holds a list of categories read from JSON and returns it either whole or with one category id
 * filtered out.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Categories implements Serializable {
    @Expose
    private List<Category> categories = new ArrayList<>();

    /**
     * Returns the stored list itself, so changes made by a caller change this object.
     */
    public List<Category> getCategories() {
        return categories;
    }

    /**
     * The categories other than the given one.
     */
    public List<Category> getCategories(int excludeId) {
        // Builds a new list and leaves the stored one alone. Every entry with that id is dropped,
        // so ids 1, 2, 3 with 2 excluded give 1, 3.
        List<Category> others = new ArrayList<>();
        for (Category category : categories) {
            if (category.getId() != excludeId)
                others.add(category);
        }
        return others;
    }
}
