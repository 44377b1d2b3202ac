/*
 * Binds one Tracking element: the event attribute names the tracking event, and the element's text
 * is kept raw in unparsedText.
 */
package tv.daldatro.mobile.b.models.vast;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Tracking", strict = false)
public class CtVastCreativeTracking implements Serializable {

    private static final long serialVersionUID = 1L;

    @Attribute
    @Nullable
    public String event;

    @Text(required = false)
    @Nullable
    public String unparsedText;

}
