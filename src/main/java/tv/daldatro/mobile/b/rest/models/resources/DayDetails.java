/*
 * Language and screening-format flags for one day, read from the keys is_imax, is_3d, is_imax_3d
 * and is_2d.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DayDetails {
    @Expose
    private String language;

    /**
     * These flags are boxed Booleans, so a key absent from the JSON leaves null. The getters can
     * return null, and unboxing them directly would throw.
     */
    @Expose
    @SerializedName("is_imax")
    private Boolean isImax;

    @Expose
    @SerializedName("is_3d")
    private Boolean is3d;

    @Expose
    @SerializedName("is_imax_3d")
    private Boolean isImax3d;

    @Expose
    @SerializedName("is_2d")
    private Boolean is2d;

    public String getLanguage() {
        return language;
    }

    public Boolean getIsImax() {
        return isImax;
    }

    public Boolean getIs3d() {
        return is3d;
    }

    public Boolean getIsImax3d() {
        return isImax3d;
    }

    public Boolean getIs2d() {
        return is2d;
    }
}
