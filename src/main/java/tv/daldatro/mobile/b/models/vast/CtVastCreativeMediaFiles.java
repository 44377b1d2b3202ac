/*
 * Wraps the MediaFiles element and collects its MediaFile children, placed directly under it, into
 * mediaFilesList; none are required.
 */
package tv.daldatro.mobile.b.models.vast;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "MediaFiles", strict = false)
public class CtVastCreativeMediaFiles implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(inline = true, required = false)
    public ArrayList<CtVastCreativeMediaFile> mediaFilesList;

}
