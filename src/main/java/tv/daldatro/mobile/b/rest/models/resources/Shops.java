/*
 * Provides Shops.List, a concrete ArrayList of Shop whose element type is kept at runtime.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import java.io.Serializable;
import java.util.ArrayList;

public class Shops implements Serializable {
    public static class List extends ArrayList<Shop> { }
}
