package tv.daldatro.mobile.b.rest.models.resources.promostardust;

import java.io.Serializable;

public class ExternalPromo implements Serializable {
}
