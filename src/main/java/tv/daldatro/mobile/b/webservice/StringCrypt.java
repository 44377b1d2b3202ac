/*
 * A pass-through: decrypt hands both arguments unchanged to RestClient.decodeString and returns
 * its result.
 */
package tv.daldatro.mobile.b.webservice;

/**
 * The app's hidden strings, read as RestClient.decodeString reads them (which gives null: they stay
 * hidden).
 */
public class StringCrypt {

    public static String decrypt(String cipher, String key) {
        return RestClient.decodeString(cipher, key);
    }
}
