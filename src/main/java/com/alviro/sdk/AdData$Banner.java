package com.alviro.sdk;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner description inside AdData. isRichMedia looks only at the rich_media object, not at the
 * type string.
 */
public class AdData$Banner implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String JSON_URL = "url";
    private static final String JSON_HD_URL = "hd_url";
    private static final String JSON_TYPE = "type";
    private static final String JSON_RICH_MEDIA = "rich_media";

    public static final String TYPE_RICH_MEDIA = "rich_media";

    private String url;
    private String hd_url;
    private String type;
    private AdData$Banner$RichMedia richMedia;

    /**
     * This constructor always leaves hd_url null.
     */
    public AdData$Banner(String url, String type, AdData$Banner$RichMedia richMedia) {
        super();
        this.url = url;
        this.type = type;
        this.richMedia = richMedia;
    }
    public AdData$Banner(String url, String hd_url, String type, AdData$Banner$RichMedia richMedia) {
        super();
        this.url = url;
        this.hd_url = hd_url;
        this.type = type;
        this.richMedia = richMedia;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getHdUrl() {
        return hd_url;
    }

    public AdData$Banner$RichMedia getRichMedia() {
        return richMedia;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only if "rich_media" held a JSON object. The type may still differ from
     * TYPE_RICH_MEDIA.
     */
    public boolean isRichMedia() {
        return (richMedia != null);
    }

    public static AdData$Banner createFromJsonObj(JSONObject jsonObj) throws JSONException {
        String url = Utils.optString(jsonObj, JSON_URL, null);
        String type = Utils.optString(jsonObj, JSON_TYPE, null);
        String hd_url = Utils.optString(jsonObj, JSON_HD_URL, null);

        // optJSONObject gives null for a missing key or a non-object value, so richMedia then
        // stays null.
        JSONObject richMediaObj = jsonObj.optJSONObject(JSON_RICH_MEDIA);
        AdData$Banner$RichMedia richMedia = null;
        if (richMediaObj != null) {
            richMedia = AdData$Banner$RichMedia.createFromJsonObj(richMediaObj);
        }
        return new AdData$Banner(url, hd_url, type, richMedia);
    }
}
