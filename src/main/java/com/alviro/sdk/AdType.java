/*
 * Distinguishes inline from interstitial ads, each with the name that getMraidName returns.
 */
package com.alviro.sdk;

enum AdType {
    INLINE("inline"),
    INTERSTITIAL("interstitial");

    private AdType(String mraidName) {
        this.mraidName = mraidName;
    }

    private String mraidName;

    public String getMraidName() {
        return mraidName;
    }
}
