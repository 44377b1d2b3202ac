/*
 * Describes an ad slot size by the name sent to the server plus a width and height. Six public
 * presets are listed in SIZES. Any other size is named "WIDTHxHEIGHT", either by the public
 * constructor or by parsing in findAdSizeByRequestName. Equality compares only the request name,
 * so a parsed size equals a preset only if the names match.
 */
package com.alviro.sdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdSize {
    public static final AdSize MMA = new AdSize("mma", 300, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize("medium_rectangle", 300, 250);
    public static final AdSize LEADERBOARD = new AdSize("leaderboard", 728, 90);
    public static final AdSize PORTRAIT = new AdSize("portrait", 766, 66);
    public static final AdSize LANDSCAPE = new AdSize("landscape", 1024, 66);
    public static final AdSize XX_LARGE = new AdSize("xx_large", 320, 50);

    /**
     * These carry -1 dimensions and are not in SIZES, so findAdSizeByRequestName never returns
     * them.
     */
    static final AdSize INTERSTITIAL = new AdSize("rich_media", -1, -1);
    static final AdSize NATIVE = new AdSize("native", -1, -1);

    public static final AdSize[] SIZES = new AdSize[] {MMA, MEDIUM_RECTANGLE, LEADERBOARD, PORTRAIT, LANDSCAPE,
            XX_LARGE };

    /**
     * Accepts two groups of two to four digits joined by "x", for example "320x480"; "5x5" and
     * "320x480px" do not match.
     */
    private static final Pattern REQUEST_NAME_PATTERN
            = Pattern.compile("\\A(\\d{2,4})x(\\d{2,4})\\z");

    private int height;
    private String requestName;
    private int width;

    public AdSize(int width, int height) {
        Utils.assertTrue(width > 0, "width must be > 0");
        Utils.assertTrue(height > 0, "height must be > 0");

        // For example, new AdSize(320, 480) gets the request name "320x480", which
        // findAdSizeByRequestName can parse back.
        this.requestName = String.valueOf(width) + "x" + String.valueOf(height);
        this.width = width;
        this.height = height;
    }

    AdSize(String requestName, int width, int height) {
        Utils.assertTrue(requestName != null, "size name must not be null");

        this.requestName = requestName;
        this.width = width;
        this.height = height;
    }

    /**
     * Checks the preset names first, then falls back to parsing. For example, "leaderboard"
     * returns the LEADERBOARD instance, "250x250" returns a new 250 by 250 size, and "banner"
     * returns null. A null name throws NullPointerException at the first equals call.
     */
    static AdSize findAdSizeByRequestName(String requestName) {
        // Try to find an exact match
        AdSize adSize = null;
        for (AdSize candidate : SIZES) {
            if (requestName.equals(candidate.requestName)) {
                adSize = candidate;
                break;
            }
        }

        // Try to parse the name
        if (adSize == null) {
            Matcher matcher = REQUEST_NAME_PATTERN.matcher(requestName);
            int parsedWidth = -1;
            int parsedHeight = -1;
            if (matcher.matches()) {
                parsedWidth = Integer.parseInt(matcher.group(1));
                parsedHeight = Integer.parseInt(matcher.group(2));
            }
            // Both values stay -1 unless the pattern matched, and a match always yields
            // non-negative numbers.
            if ((parsedWidth != -1) && (parsedHeight != -1)) {
                adSize = new AdSize(parsedWidth, parsedHeight);
            }
        }
        return adSize;
    }

    static String[] getPossibleRequestNames() {
        String[] requestNames = new String[SIZES.length];
        for (int i = 0; i < requestNames.length; i++) {
            requestNames[i] = SIZES[i].requestName;
        }
        return requestNames;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof AdSize) {
            AdSize size = (AdSize) object;
            // Two sizes with the same name but different dimensions count as equal.
            return size.requestName.equals(this.requestName);
        }
        else {
            return false;
        }
    }

    int getHeight() {
        return height;
    }

    String getRequestName() {
        return requestName;
    }

    int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return requestName;
    }
}
