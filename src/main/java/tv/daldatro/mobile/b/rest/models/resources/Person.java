/*
 * Gson model of one credited person, which carries only the name.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Person implements Serializable {
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
