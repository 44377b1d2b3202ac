package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

/**
 * No field of it is read; it travels in Serializable extras with its result.
 */
public class Daldatro_shop_movie implements Serializable {
}
