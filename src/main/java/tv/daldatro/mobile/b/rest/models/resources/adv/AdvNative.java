package tv.daldatro.mobile.b.rest.models.resources.adv;

import java.io.Serializable;

/**
 * Sponsored movie page of /api/v1/{region}/adv/native; no field of it is read yet.
 */
public class AdvNative implements Serializable {
}
