/*
 * Stand-in for MediaMetadata of the Cast SDK (play-services-cast), which Maven serves only in
 * AndroidX versions that cannot sit beside the support library: the texts and images that
 * describe a media item.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata {

    public static final int MEDIA_TYPE_MOVIE = 1;

    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_STUDIO = "studio";

    private final Map<String, String> strings = new HashMap<>();
    private final List<WebImage> images = new ArrayList<>();

    /** The media type is not kept: the stand-in device plays any media alike. */
    public MediaMetadata(int mediaType) {
    }

    /**
     * Any key is kept here, while the Cast SDK's putString throws IllegalArgumentException for an
     * empty key or for a predefined key that is not a string field.
     */
    public void putString(String key, String value) {
        strings.put(key, value);
    }

    public String getString(String key) {
        return strings.get(key);
    }

    public void addImage(WebImage image) {
        images.add(image);
    }

    /** The images in the order they were added. */
    public List<WebImage> getImages() {
        return images;
    }
}
