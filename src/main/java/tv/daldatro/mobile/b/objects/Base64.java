/*
 * Each decode call throws UnsupportedOperationException, whatever string and flags it is given.
 */
package tv.daldatro.mobile.b.objects;

/**
 * The Base64 of RestClient.decodeString, which reads the strings the app hides. Those stay hidden,
 * so it decodes nothing: decodeString gives null.
 */
public class Base64 {

    public static byte[] decode(String str, int flags) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
