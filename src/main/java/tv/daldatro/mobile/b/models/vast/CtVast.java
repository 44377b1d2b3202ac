/*
 * Simple XML binding for the root VAST element, holding its version attribute and at most one
 * nested Ad.
 */
package tv.daldatro.mobile.b.models.vast;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "VAST", strict = false)
public class CtVast implements Serializable {

    private static final long serialVersionUID = 1L;

    @Attribute
    @Nullable
    public String version;

    /**
     * Not required, so a VAST document with no Ad element still parses.
     */
    @Element(name = "Ad", required = false)
    @Nullable
    public CtVastAd vastAd;

}
