/*
 * Holds a single code string read from JSON, exposed read-only through getCode.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PromoNative implements Serializable {
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
