/*
 * Holds the OpenFrom enum. The class declares no fields, so a tracking object in a response
 * deserializes to an empty instance.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Tracking block of a movie. OpenFrom tells, as the Intent extra "keyOpenFrom", where a movie page
 * was opened from.
 */
public class Tracking implements Serializable {

    /**
     * Travels as the enum constant itself, so renaming a constant changes the value every reader
     * compares against.
     */
    public enum OpenFrom { BANNER, CINEMA, LIST, LIST_EXPANDED, MOVIES_NEARBY, NOTIFICA, PROMO, SEARCH }
}
