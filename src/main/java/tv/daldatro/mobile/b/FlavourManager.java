/*
 * Returns a fixed market name; every call gives the same value.
 */
package tv.daldatro.mobile.b;

/**
 * The store the app is built for, sent to the servers as "Market".
 */
public class FlavourManager {

    public static String getMarket() {
        return "google";
    }
}
