/*
 * Holds the size, custom-close flag and modal flag for an expanded ad, read from and written to
 * MRAID JSON. createFromJson builds a new instance and set copies another instance's values into
 * this one. toJson writes all four fields under the same keys createFromJson reads.
 */
package com.alviro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class MraidExpandProperties {

    private static final String JSON_WIDTH = "width";

    private static final String JSON_HEIGHT = "height";

    private static final String JSON_USE_CUSTOM_CLOSE = "useCustomClose";

    private static final String JSON_IS_MODAL = "isModal";

    /**
     * in dp
     */
    private int widthDp;

    /**
     * in dp
     */
    private int heightDp;

    private boolean useCustomClose;

    private boolean isModal;

    public MraidExpandProperties(int widthDp, int heightDp, boolean useCustomClose, boolean isModal) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.useCustomClose = useCustomClose;
        this.isModal = isModal;
    }

    /**
     * width and height are required, and getInt throws JSONException if either is missing or not
     * numeric. When absent, useCustomClose defaults to false and isModal to true. Example:
     * {"width":320,"height":480} yields 320 by 480 dp, no custom close, modal.
     */
    public static MraidExpandProperties createFromJson(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        int width = jsonObject.getInt(JSON_WIDTH);
        int height = jsonObject.getInt(JSON_HEIGHT);
        boolean useCustomClose = jsonObject.optBoolean(JSON_USE_CUSTOM_CLOSE, false);
        boolean isModal = jsonObject.optBoolean(JSON_IS_MODAL, true);
        return new MraidExpandProperties(width, height, useCustomClose, isModal);
    }

    public int getHeightDp() {
        return heightDp;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public boolean isModal() {
        return isModal;
    }

    public boolean isUseCustomClose() {
        return useCustomClose;
    }

    // set

    public void set(MraidExpandProperties expandProperties) {
        // Only width, height and useCustomClose are copied; isModal keeps this instance's current
        // value.
        this.widthDp = expandProperties.getWidthDp();
        this.heightDp = expandProperties.getHeightDp();
        this.useCustomClose = expandProperties.isUseCustomClose();
    }

    public void setUseCustomClose(boolean useCustomClose) {
        this.useCustomClose = useCustomClose;
    }

    // to json

    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_WIDTH, widthDp);
        jsonObject.put(JSON_HEIGHT, heightDp);
        jsonObject.put(JSON_USE_CUSTOM_CLOSE, useCustomClose);
        jsonObject.put(JSON_IS_MODAL, isModal);
        return jsonObject.toString();
    }
}
