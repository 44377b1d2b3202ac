/*
 * Binds a Creative element: its id and sequence attributes and an optional Linear child, the
 * branch that leads on to media files and tracking events.
 */
package tv.daldatro.mobile.b.models.vast;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Creative", strict = false)
public class CtVastCreative implements Serializable {

    private static final long serialVersionUID = 1L;

    @Attribute
    @Nullable
    public String id;

    @Attribute
    @Nullable
    public String sequence;

    @Element(name = "Linear", required = false)
    public CtVastCreativeLinear linear;

}
