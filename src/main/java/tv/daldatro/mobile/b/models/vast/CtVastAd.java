/*
 * Simple XML binding for one Ad element: its id attribute and an optional InLine block, with other
 * children ignored because strict is false.
 */
package tv.daldatro.mobile.b.models.vast;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Ad", strict = false)
public class CtVastAd implements Serializable {

    private static final long serialVersionUID = 1L;

    @Attribute
    @Nullable
    public String id;

    @Element(name = "InLine", required = false)
    public CtVastAdInLine ctVastAdInLine;

}
