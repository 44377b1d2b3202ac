/*
 * Binds one Impression element: an optional id attribute and the element's text kept raw in
 * unparsedText.
 */
package tv.daldatro.mobile.b.models.vast;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Impression", strict = false)
public class CtVastImpression implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the attributes of the other VAST types, this one is marked not required.
     */
    @Attribute(required = false)
    public String id;

    @Text(required = false)
    @Nullable
    public String unparsedText;

}
