/*
 * Holds List, a named subclass of ArrayList<String>, so the element type is kept at run time for
 * the parser.
 */
package tv.daldatro.mobile.b.rest.models.resources.adv;

import java.io.Serializable;
import java.util.ArrayList;

public class VastObjects implements Serializable {

    /**
     * VAST addresses of a native page, as a concrete list type.
     */
    public static class List extends ArrayList<String> {}
}
