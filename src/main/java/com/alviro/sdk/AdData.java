package com.alviro.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed ad response. Any field may be null, except tracking: createFromJsonObj always supplies a
 * list, empty if none.
 */
class AdData implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String JSON_CLICK_URL = "click_url";
    private static final String JSON_TEXT = "text";
    private static final String JSON_HAS_BANNER = "has_banner";
    private static final String JSON_MARKUP = "markup";
    private static final String JSON_SHOULD_OPEN_IN_APP = "should_open_in_app";
    private static final String JSON_TRACKING = "tracking";
    private static final String JSON_BANNER = "banner";

    private String clickUrl;
    private String text;
    private Boolean hasBanner;
    private String markup;
    private Boolean shouldOpenInAppBrowser;
    private List<String> tracking;
    private AdData$Banner banner;

    public AdData(String clickUrl, String text, Boolean hasBanner,
            String markup, Boolean shouldOpenInAppBrowser,
            List<String> tracking, AdData$Banner banner) {
        this.clickUrl = clickUrl;
        this.text = text;
        this.hasBanner = hasBanner;
        this.markup = markup;
        this.shouldOpenInAppBrowser = shouldOpenInAppBrowser;
        this.tracking = tracking;
        this.banner = banner;
    }

    public AdData$Banner getBanner() {
        return this.banner;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public Boolean getHasBanner() {
        return hasBanner;
    }

    public String getMarkup() {
        return markup;
    }

    public Boolean getShouldOpenInAppBrowser() {
        return shouldOpenInAppBrowser;
    }

    public String getText() {
        return text;
    }

    public List<String> getTracking() {
        return this.tracking;
    }

    /**
     * Missing keys only leave fields null. A boolean key holding an unconvertible value throws
     * JSONException.
     */
    public static AdData createFromJsonObj(JSONObject jsonObj) throws JSONException {
        // General
        String clickUrl = Utils.optString(jsonObj, JSON_CLICK_URL, null);
        String text = Utils.optString(jsonObj, JSON_TEXT, null);
        // isNull is true both for an absent key and for JSON null, so either leaves hasBanner
        // null.
        Boolean hasBanner = (jsonObj.isNull(JSON_HAS_BANNER) ? null : jsonObj.getBoolean(JSON_HAS_BANNER));
        String markup = Utils.optString(jsonObj, JSON_MARKUP, null);
        Boolean shouldOpenInAppBrowser = (jsonObj.isNull(JSON_SHOULD_OPEN_IN_APP) ? null : jsonObj.getBoolean(JSON_SHOULD_OPEN_IN_APP));
        

        // Tracking
        JSONArray tracking = jsonObj.optJSONArray(JSON_TRACKING);
        // Stays an empty list, never null, when "tracking" is absent or not an array.
        List<String> trackingList = new ArrayList<String>();
        if(tracking != null) {
            for(int i = 0; i < tracking.length(); i++) {
                trackingList.add(tracking.getString(i));
            }
        }
        
        // Banner
        JSONObject bannerObj = jsonObj.optJSONObject(JSON_BANNER);
        // Stays null when "banner" is absent or is not a JSON object.
        AdData$Banner banner = null;
        if(bannerObj != null) {
            banner = AdData$Banner.createFromJsonObj(bannerObj);
        }
        
        return new AdData(clickUrl, text, hasBanner, markup, shouldOpenInAppBrowser, trackingList, banner);
    }
}
