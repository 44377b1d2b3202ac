/*
 * Holds MRAID resize parameters: the new size and offsets in dp, where the close control sits, and
 * whether the ad may extend off screen. createFromJson reads them with defaults for the two
 * optional keys, and set copies every field from another instance. toJson writes them back under
 * the same keys, storing the close position by its MRAID name.
 */
package com.alviro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class MraidResizeProperties {

    private static final String JSON_WIDTH = "width";

    private static final String JSON_HEIGHT = "height";

    private static final String JSON_OFFSET_X = "offsetX";

    private static final String JSON_OFFSET_Y = "offsetY";

    private static final String JSON_CUSTOM_CLOSE_POSITION = "customClosePosition";

    private static final String JSON_ALLOW_OFFSCREEN = "allowOffscreen";

    /**
     * in dp
     */
    private int widthDp;

    /**
     * in dp
     */
    private int heightDp;

    /**
     * in dp
     */
    private int offsetXDp;

    /**
     * in dp
     */
    private int offsetYDp;

    private MraidClosePosition customClosePosition;

    private boolean allowOffscreen;

    public MraidResizeProperties(int widthDp, int heightDp, int offsetXDp, int offsetYDp, MraidClosePosition customClosePosition, boolean allowOffscreen) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.offsetXDp = offsetXDp;
        this.offsetYDp = offsetYDp;
        this.customClosePosition = customClosePosition;
        this.allowOffscreen = allowOffscreen;
    }

    /**
     * width, height, offsetX and offsetY are required, and getInt throws JSONException when any is
     * missing. When absent, customClosePosition defaults to top-right and allowOffscreen to true.
     * Example: {"width":300,"height":250,"offsetX":0,"offsetY":-50} gives 300 by 250 dp with
     * offsets 0 and -50 and the close control at TOP_RIGHT.
     */
    public static MraidResizeProperties createFromJson(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        int width = jsonObject.getInt(JSON_WIDTH);
        int height = jsonObject.getInt(JSON_HEIGHT);
        int offsetX = jsonObject.getInt(JSON_OFFSET_X);
        int offsetY = jsonObject.getInt(JSON_OFFSET_Y);
        // The default name is handed to Utils.optString only for the absent-key case. A present
        // but unrecognized name throws JSONException from MraidClosePosition.createFromJson rather
        // than falling back.
        MraidClosePosition customClosePosition = MraidClosePosition.createFromJson(Utils.optString(jsonObject, JSON_CUSTOM_CLOSE_POSITION, MraidClosePosition.TOP_RIGHT.getMraidName()));
        boolean allowOffscreen = jsonObject.optBoolean(JSON_ALLOW_OFFSCREEN, true);
        return new MraidResizeProperties(width, height, offsetX, offsetY, customClosePosition, allowOffscreen);
    }

    public MraidClosePosition getCustomClosePosition() {
        return customClosePosition;
    }

    public int getHeightDp() {
        return heightDp;
    }

    public int getOffsetXDp() {
        return offsetXDp;
    }

    public int getOffsetYDp() {
        return offsetYDp;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public boolean isAllowOffscreen() {
        return allowOffscreen;
    }

    // set

    public void set(MraidResizeProperties properties) {
        // All six fields are replaced, so afterwards this instance matches the argument in every
        // value.
        this.widthDp = properties.getWidthDp();
        this.heightDp = properties.getHeightDp();
        this.offsetXDp = properties.getOffsetXDp();
        this.offsetYDp = properties.getOffsetYDp();
        this.customClosePosition = properties.getCustomClosePosition();
        this.allowOffscreen = properties.isAllowOffscreen();
    }

    // to json

    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_WIDTH, widthDp);
        jsonObject.put(JSON_HEIGHT, heightDp);
        jsonObject.put(JSON_OFFSET_X, offsetXDp);
        jsonObject.put(JSON_OFFSET_Y, offsetYDp);
        // Written as the MRAID name, e.g. "bottom-center", so createFromJson can read it back;
        // customClosePosition must be non-null here.
        jsonObject.put(JSON_CUSTOM_CLOSE_POSITION, customClosePosition.getMraidName());
        jsonObject.put(JSON_ALLOW_OFFSCREEN, allowOffscreen);
        return jsonObject.toString();
    }
}
