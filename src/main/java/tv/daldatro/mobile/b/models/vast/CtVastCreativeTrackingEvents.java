/*
 * Wraps TrackingEvents and reads its Tracking children, placed directly under it, into trackings;
 * an element with none still parses.
 */
package tv.daldatro.mobile.b.models.vast;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TrackingEvents", strict = false)
public class CtVastCreativeTrackingEvents implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(inline = true, required = false)
    public ArrayList<CtVastCreativeTracking> trackings;

}
