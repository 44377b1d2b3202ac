/*
 * Holds only a named list type, CtVasts.List, which is an ArrayList of CtVast roots.
 */
package tv.daldatro.mobile.b.models.vast;

import java.io.Serializable;
import java.util.ArrayList;

public class CtVasts implements Serializable {

    public static class List extends ArrayList<CtVast> {
    }

}
