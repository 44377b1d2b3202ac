package com.alviro.sdk;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rich-media part of a banner. Each field is null when its key is absent or JSON null.
 */
public class AdData$Banner$RichMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String JSON_FULL_URL = "full_url";
    private static final String JSON_MARKUP = "markup";
    private static final String JSON_MRAID = "mraid";
    private static final String JSON_WIDTH = "width";
    private static final String JSON_HEIGHT = "height";

    private String fullUrl;
    private String markup;
    private Boolean mraid;
    private Integer width;
    private Integer height;

    public AdData$Banner$RichMedia(String fullUrl, String markup, Boolean mraid, Integer width, Integer height) {
        super();
        this.fullUrl = fullUrl;
        this.markup = markup;
        this.mraid = mraid;
        this.width = width;
        this.height = height;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public Integer getHeight() {
        return height;
    }

    public String getMarkup() {
        return markup;
    }

    public Boolean getMraid() {
        return mraid;
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * Throws JSONException when mraid, width or height holds a value that cannot be converted.
     */
    public static AdData$Banner$RichMedia createFromJsonObj(JSONObject jsonObj) throws JSONException {
        String fullUrl = Utils.optString(jsonObj, JSON_FULL_URL, null);
        String markup = Utils.optString(jsonObj, JSON_MARKUP, null);

        Boolean mraid = (jsonObj.isNull(JSON_MRAID) ? null : jsonObj.getBoolean(JSON_MRAID));

        // getInt also converts numeric strings and truncates fractions, so 320.7 becomes 320.
        Integer width = (jsonObj.isNull(JSON_WIDTH) ? null : (int) jsonObj.getInt(JSON_WIDTH));
        Integer height = (jsonObj.isNull(JSON_HEIGHT) ? null : (int) jsonObj.getInt(JSON_HEIGHT));
        return new AdData$Banner$RichMedia(fullUrl, markup, mraid, width, height);
    }
}
