/*
 * Holds an ad's position and size in dp and converts them to and from JSON under the keys x, y,
 * width and height. createFromJson parses a string and passes the object to createFromJsonObj,
 * which does the reading. toJson likewise wraps toJsonObject, so callers that already hold a
 * JSONObject skip string conversion.
 */
package com.alviro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class MraidPosition {

    private static final String JSON_X = "x";

    private static final String JSON_Y = "y";

    private static final String JSON_WIDTH = "width";

    private static final String JSON_HEIGHT = "height";

    /**
     * in dp
     */
    private int xDp;

    /**
     * in dp
     */
    private int yDp;

    /**
     * in dp
     */
    private int widthDp;

    /**
     * in dp
     */
    private int heightDp;

    public MraidPosition(int xDp, int yDp, int widthDp, int heightDp) {
        this.xDp = xDp;
        this.yDp = yDp;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static MraidPosition createFromJson(String jsonString) throws JSONException {
        return createFromJsonObj(new JSONObject(jsonString));
    }

    /**
     * All four keys are required, and getInt throws JSONException if one is missing or not
     * numeric. A fractional number is truncated to an int, e.g. 10.7 becomes 10.
     */
    public static MraidPosition createFromJsonObj(JSONObject jsonObject) throws JSONException {
        int x = jsonObject.getInt(JSON_X);
        int y = jsonObject.getInt(JSON_Y);
        int width = jsonObject.getInt(JSON_WIDTH);
        int height = jsonObject.getInt(JSON_HEIGHT);
        return new MraidPosition(x, y, width, height);
    }

    public int getHeightDp() {
        return heightDp;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getXDp() {
        return xDp;
    }

    public int getYDp() {
        return yDp;
    }

    // set

    public void set(MraidPosition position) {
        this.xDp = position.xDp;
        this.yDp = position.yDp;
        this.widthDp = position.widthDp;
        this.heightDp = position.heightDp;
    }

    // to json

    public String toJson() throws JSONException {
        return toJsonObject().toString();
    }

    /**
     * Builds a fresh JSONObject on each call, so callers may add keys to it without affecting
     * later output.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_X, xDp);
        jsonObject.put(JSON_Y, yDp);
        jsonObject.put(JSON_WIDTH, widthDp);
        jsonObject.put(JSON_HEIGHT, heightDp);
        return jsonObject;
    }
}
