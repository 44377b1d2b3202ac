/*
 * Holds a width and height in dp and converts them to and from JSON under the keys width and
 * height. The string-based createFromJson and toJson delegate to createFromJsonObj and
 * toJsonObject, which hold the actual field mapping.
 */
package com.alviro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class MraidSize {

    private static final String JSON_WIDTH = "width";

    private static final String JSON_HEIGHT = "height";

    /**
     * in dp
     */
    private int widthDp;

    /**
     * in dp
     */
    private int heightDp;

    public MraidSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static MraidSize createFromJson(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        return createFromJsonObj(jsonObject);
    }

    /**
     * Both keys are required, and getInt throws JSONException when either is missing or not
     * numeric.
     */
    public static MraidSize createFromJsonObj(JSONObject jsonObject) throws JSONException {
        int width = jsonObject.getInt(JSON_WIDTH);
        int height = jsonObject.getInt(JSON_HEIGHT);
        return new MraidSize(width, height);
    }

    public int getHeightDp() {
        return heightDp;
    }

    public int getWidthDp() {
        return widthDp;
    }


    // set

    public void set(MraidSize size) {
        // Reads the other instance's fields directly and overwrites this object in place.
        this.widthDp = size.widthDp;
        this.heightDp = size.heightDp;
    }

    // to json

    public String toJson() throws JSONException {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_WIDTH, widthDp);
        jsonObject.put(JSON_HEIGHT, heightDp);
        return jsonObject;
    }

}
