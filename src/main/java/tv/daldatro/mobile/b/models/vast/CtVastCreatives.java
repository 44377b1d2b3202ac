/*
 * Wraps the Creatives element and collects its Creative children inline into creativesList; an
 * element with none still parses.
 */
package tv.daldatro.mobile.b.models.vast;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Creatives", strict = false)
public class CtVastCreatives implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(inline = true, required = false)
    public ArrayList<CtVastCreative> creativesList;

}
