/*
 * Stand-in for the Utils of the Cast Companion Library (v1), which was never published to a Maven
 * repository: time formatting and the image of cast media.
 */
package com.google.sample.castcompanionlibrary.utils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.images.WebImage;

import java.util.List;
import java.util.Locale;

public class Utils {

    /** Milliseconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatMillis(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        seconds %= 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** The URL of the media's image at index level, or null when it has none there. */
    public static String getImageUrl(MediaInfo info, int level) {
        if (info == null || info.getMetadata() == null) {
            return null;
        }
        List<WebImage> images = info.getMetadata().getImages();
        return level < images.size() ? images.get(level).getUrl().toString() : null;
    }
}
