/*
 * Binds a Linear creative to its two optional containers, MediaFiles and TrackingEvents, so either
 * may be absent from the XML without failing the parse.
 */
package tv.daldatro.mobile.b.models.vast;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Linear", strict = false)
public class CtVastCreativeLinear implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(name = "MediaFiles", required = false)
    public CtVastCreativeMediaFiles mediaFiles;

    @Element(name = "TrackingEvents", required = false)
    public CtVastCreativeTrackingEvents trackingEvents;

}
