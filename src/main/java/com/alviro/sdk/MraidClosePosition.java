/*
 * Maps each close-button position name used in MRAID JSON to Android Gravity flags for placing the
 * button. createFromJson finds a value by its name and toJson writes that same name back, so the
 * two round-trip.
 */
package com.alviro.sdk;

import android.view.Gravity;

import org.json.JSONException;

enum MraidClosePosition {
    TOP_LEFT("top-left", Gravity.TOP | Gravity.LEFT),
    TOP_RIGHT("top-right", Gravity.TOP | Gravity.RIGHT),
    CENTER("center", Gravity.CENTER),
    BOTTOM_LEFT("bottom-left", Gravity.BOTTOM | Gravity.LEFT),
    BOTTOM_RIGHT("bottom-right", Gravity.BOTTOM | Gravity.RIGHT),
    TOP_CENTER("top-center", Gravity.TOP | Gravity.CENTER_HORIZONTAL),
    BOTTOM_CENTER("bottom-center", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    private int gravity;

    private String mraidName;

    private MraidClosePosition(String mraidName, int gravity) {
        this.mraidName = mraidName;
        this.gravity = gravity;
    }

    /**
     * Does a linear, case-sensitive exact match over all values. A null string or an unmatched
     * name throws JSONException rather than returning null, e.g. "Top-Right" fails while
     * "top-right" yields TOP_RIGHT.
     */
    public static MraidClosePosition createFromJson(String closePositionStr) throws JSONException {
        MraidClosePosition result = null;
        if (closePositionStr != null) {
            for (MraidClosePosition arg : MraidClosePosition.values()) {
                if (arg.getMraidName().equals(closePositionStr)) {
                    result = arg;
                    break;
                }
            }
        }
        if (result == null) {
            throw new JSONException("Mraid close position flag is unknown: " + closePositionStr);
        }

        return result;
    }

    /**
     * The Gravity bits are combined with OR, e.g. TOP_RIGHT is Gravity.TOP | Gravity.RIGHT.
     */
    public int getGravity() {
        return gravity;
    }

    public String getMraidName() {
        return mraidName;
    }

    public String toJson() {
        return mraidName;
    }
}
