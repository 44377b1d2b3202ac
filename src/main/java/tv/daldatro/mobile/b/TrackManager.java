/*
 * Keeps one static map of custom values shared by every caller; the setters only store into it,
 * and the page, event and dispatch methods only write a log line that includes the whole map.
 */
package tv.daldatro.mobile.b;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Page-view and event tracking. The app has no analytics service: each hit is written to the log
 * with the custom dimensions and variables set so far, which travel with every later hit.
 */
public class TrackManager {

    /**
     * A TreeMap prints its keys in sorted order, so every log line lists the values the same way.
     */
    static final Map<String, String> custom = new TreeMap<>();

    public static void trackPageView(String path) {
        Log.i("TrackManager", "page " + path + " " + custom);
    }

    public static void trackEvent(String category, String action, String label, long value) {
        Log.i("TrackManager", "event " + category + "/" + action + "/" + label + "/" + value + " " + custom);
    }

    public static void trackCustomDimension(int index, String value) {
        custom.put("dimension" + index, value);
    }

    public static void trackCustomVar(int slot, String name, String value, int scope) {
        // The key joins slot and name, e.g. slot 1 and "video_error_code" give
        // "var1:video_error_code"; the same slot under a new name adds a second entry.
        custom.put("var" + slot + ":" + name, value);
    }

    public static void trackDispatch() {
        Log.i("TrackManager", "dispatch " + custom);
    }
}
