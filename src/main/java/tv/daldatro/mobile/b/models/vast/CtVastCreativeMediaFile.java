/*
 * Binds one MediaFile element: width, height, type and bitrate attributes, with the element's text
 * content kept as a raw string in unparsedText.
 */
package tv.daldatro.mobile.b.models.vast;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "MediaFile", strict = false)
public class CtVastCreativeMediaFile implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Converted to Integer by Simple XML, so a width that is not a number makes the parse fail.
     */
    @Attribute
    @Nullable
    public Integer width;

    @Attribute
    @Nullable
    public Integer height;

    @Attribute
    @Nullable
    public String type;

    @Attribute
    @Nullable
    public String bitrate;

    @Text(required = false)
    @Nullable
    public String unparsedText;

}
