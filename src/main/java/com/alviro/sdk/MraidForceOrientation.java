/*
 * Lists the three forced-orientation values MRAID JSON may carry and converts between each value
 * and its JSON name.
 */
package com.alviro.sdk;

import org.json.JSONException;

enum MraidForceOrientation {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
    NONE("none");

    private String mraidName;

    private MraidForceOrientation(String mraidName) {
        this.mraidName = mraidName;
    }

    /**
     * Does an exact, case-sensitive name match. A null or unknown name such as "Portrait" throws
     * JSONException instead of returning null.
     */
    public static MraidForceOrientation createFromJson(String orientationStr) throws JSONException {
        MraidForceOrientation forceOrientation = null;
        if (orientationStr != null) {
            for (MraidForceOrientation arg : MraidForceOrientation.values()) {
                if (arg.getMraidName().equals(orientationStr)) {
                    forceOrientation = arg;
                    break;
                }
            }
        }
        if (forceOrientation == null) {
            throw new JSONException("Mraid force orientation flag is unknown: " + orientationStr);
        }

        return forceOrientation;
    }

    public String getMraidName() {
        return mraidName;
    }

    /**
     * Returns the same string createFromJson expects, so writing then reading gives back the same
     * value.
     */
    public String toJson() {
        return mraidName;
    }
}
