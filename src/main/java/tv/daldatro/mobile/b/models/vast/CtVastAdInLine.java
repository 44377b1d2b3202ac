/*
 * Binds an InLine element to its optional Creatives block and to the Impression elements found
 * under it.
 */
package tv.daldatro.mobile.b.models.vast;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "InLine", strict = false)
public class CtVastAdInLine implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(name = "Creatives", required = false)
    public CtVastCreatives creatives;

    /**
     * Inline list, so Impression elements sit directly under InLine with no wrapper element, and
     * an InLine without any still parses.
     */
    @ElementList(inline = true, required = false)
    public ArrayList<CtVastImpression> impressions;

}
