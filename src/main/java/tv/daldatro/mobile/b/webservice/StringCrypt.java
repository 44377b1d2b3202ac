package tv.daldatro.mobile.b.webservice;

/**
 * Hidden strings: base64, then XOR with a repeating key, as RestClient.decodeString does.
 */
public class StringCrypt {

    public static String decrypt(String cipher, String key) {
        return RestClient.decodeString(cipher, key);
    }
}
