/*
 * Holds whether the ad may change orientation and which orientation, if any, it forces, parsed
 * from and serialized to MRAID JSON. createFromJson fills defaults for absent keys and set copies
 * another instance. toJson writes both fields under the names createFromJson reads.
 */
package com.alviro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class MraidOrientationProperties {

    private static final String JSON_ALLOW_ORIENTATION_CHANGE = "allowOrientationChange";

    private static final String JSON_FORCE_ORIENTATION = "forceOrientation";

    private boolean allowOrientationChange;

    private MraidForceOrientation forceOrientation;

    public MraidOrientationProperties(boolean allowOrientationChange, MraidForceOrientation forceOrientation) {
        this.allowOrientationChange = allowOrientationChange;
        this.forceOrientation = forceOrientation;
    }

    public static MraidOrientationProperties createFromJson(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // An absent allowOrientationChange means change is allowed. The default name "none" is
        // handed to Utils.optString for a missing forceOrientation, giving NONE, while an
        // unrecognized name throws JSONException.
        boolean allowOrientationChange = jsonObject.optBoolean(JSON_ALLOW_ORIENTATION_CHANGE, true);
        MraidForceOrientation forceOrientation = MraidForceOrientation.createFromJson(Utils.optString(jsonObject, JSON_FORCE_ORIENTATION, MraidForceOrientation.NONE.getMraidName()));
        return new MraidOrientationProperties(allowOrientationChange, forceOrientation);
    }

    public MraidForceOrientation getForceOrientation() {
        return forceOrientation;
    }

    public boolean isAllowOrientationChange() {
        return allowOrientationChange;
    }

    /**
     * Copies both fields; the enum reference is shared, which is harmless since enum values are
     * constants.
     */
    public void set(MraidOrientationProperties orientationProperties) {
        this.allowOrientationChange = orientationProperties.isAllowOrientationChange();
        this.forceOrientation = orientationProperties.getForceOrientation();
    }

    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_ALLOW_ORIENTATION_CHANGE, allowOrientationChange);
        // forceOrientation must be non-null here. Instances built by createFromJson always have
        // one, because MraidForceOrientation.createFromJson throws instead of returning null.
        jsonObject.put(JSON_FORCE_ORIENTATION, forceOrientation.toJson());
        return jsonObject.toString();
    }

}
