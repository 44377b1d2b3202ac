/*
 * Holds one decoded ad response: the top-level ad fields, a list of tracking strings and an
 * optional Banner that may itself carry RichMedia details. Each level has its own static
 * createFromJsonObj that reads its own keys. It calls the next level's factory only when that
 * nested object is present, so AdData.createFromJsonObj builds the whole tree in one pass. Boolean
 * and Integer fields become null when their key is absent or JSON null, while present values of
 * the wrong type raise JSONException. All three classes are Serializable, so any field added to
 * them must be Serializable too.
 */
package com.alviro.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    /**
     * Boxed so that a missing flag stays null and can be told apart from an explicit false.
     */
    private Boolean hasBanner;
    private String markup;
    private Boolean shouldOpenInAppBrowser;
    /**
     * Filled by createFromJsonObj with a list that is empty, not null, when the response has no
     * tracking array.
     */
    private List<String> tracking;
    private AdData.Banner banner;

    public AdData(String clickUrl, String text, Boolean hasBanner,
            String markup, Boolean shouldOpenInAppBrowser,
            List<String> tracking, AdData.Banner banner) {
        this.clickUrl = clickUrl;
        this.text = text;
        this.hasBanner = hasBanner;
        this.markup = markup;
        this.shouldOpenInAppBrowser = shouldOpenInAppBrowser;
        this.tracking = tracking;
        this.banner = banner;
    }

    public AdData.Banner getBanner() {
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

    public static AdData createFromJsonObj(JSONObject jsonObj) throws JSONException {
        // General
        String clickUrl = Utils.optString(jsonObj, JSON_CLICK_URL, null);
        String text = Utils.optString(jsonObj, JSON_TEXT, null);
        // isNull is true both for a missing key and for a JSON null, so either gives null here; a
        // non-boolean value makes getBoolean throw JSONException out of this factory.
        Boolean hasBanner = (jsonObj.isNull(JSON_HAS_BANNER) ? null : jsonObj.getBoolean(JSON_HAS_BANNER));
        String markup = Utils.optString(jsonObj, JSON_MARKUP, null);
        Boolean shouldOpenInAppBrowser = (jsonObj.isNull(JSON_SHOULD_OPEN_IN_APP) ? null : jsonObj.getBoolean(JSON_SHOULD_OPEN_IN_APP));
        

        // Tracking
        JSONArray tracking = jsonObj.optJSONArray(JSON_TRACKING);
        // A missing key or a non-array value makes optJSONArray return null, and the loop is
        // skipped, leaving an empty list.
        List<String> trackingList = new ArrayList<String>();
        if(tracking != null) {
            for(int i = 0; i < tracking.length(); i++) {
                trackingList.add(tracking.getString(i));
            }
        }
        
        // Banner
        JSONObject bannerObj = jsonObj.optJSONObject(JSON_BANNER);
        // Stays null unless the response holds a "banner" object; a banner given as any other JSON
        // type is also treated as absent.
        AdData.Banner banner = null;
        if(bannerObj != null) {
            banner = AdData.Banner.createFromJsonObj(bannerObj);
        }
        
        return new AdData(clickUrl, text, hasBanner, markup, shouldOpenInAppBrowser, trackingList, banner);
    }

    public static class Banner implements Serializable {
        private static final long serialVersionUID = 1L;

        private static final String JSON_URL = "url";
        private static final String JSON_HD_URL = "hd_url";
        private static final String JSON_TYPE = "type";
        private static final String JSON_RICH_MEDIA = "rich_media";

        /**
         * Holds the same text as the "rich_media" JSON key, but isRichMedia does not compare the
         * type field with it.
         */
        public static final String TYPE_RICH_MEDIA = "rich_media";

        private String url;
        private String hd_url;
        private String type;
        private Banner.RichMedia richMedia;

        /**
         * Leaves hd_url null; createFromJsonObj always uses the four-argument constructor instead.
         */
        public Banner(String url, String type, Banner.RichMedia richMedia) {
            super();
            this.url = url;
            this.type = type;
            this.richMedia = richMedia;
        }
        public Banner(String url, String hd_url, String type, Banner.RichMedia richMedia) {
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

        public Banner.RichMedia getRichMedia() {
            return richMedia;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Decided only by whether a "rich_media" object was parsed, not by the type string, so a
         * banner typed "rich_media" without that object returns false.
         */
        public boolean isRichMedia() {
            return (richMedia != null);
        }

        public static Banner createFromJsonObj(JSONObject jsonObj) throws JSONException {
            String url = Utils.optString(jsonObj, JSON_URL, null);
            String type = Utils.optString(jsonObj, JSON_TYPE, null);
            String hd_url = Utils.optString(jsonObj, JSON_HD_URL, null);

            // optJSONObject yields null for a missing key or a non-object value, and in both cases
            // richMedia stays null.
            JSONObject richMediaObj = jsonObj.optJSONObject(JSON_RICH_MEDIA);
            Banner.RichMedia richMedia = null;
            if (richMediaObj != null) {
                richMedia = Banner.RichMedia.createFromJsonObj(richMediaObj);
            }
            return new Banner(url, hd_url, type, richMedia);
        }

        public static class RichMedia implements Serializable {
            private static final long serialVersionUID = 1L;

            private static final String JSON_FULL_URL = "full_url";
            private static final String JSON_MARKUP = "markup";
            private static final String JSON_MRAID = "mraid";
            private static final String JSON_WIDTH = "width";
            private static final String JSON_HEIGHT = "height";

            private String fullUrl;
            private String markup;
            /**
             * Boxed like the other optional values so that an absent key stays null rather than
             * false or 0.
             */
            private Boolean mraid;
            private Integer width;
            private Integer height;

            public RichMedia(String fullUrl, String markup, Boolean mraid, Integer width, Integer height) {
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

            public static RichMedia createFromJsonObj(JSONObject jsonObj) throws JSONException {
                String fullUrl = Utils.optString(jsonObj, JSON_FULL_URL, null);
                String markup = Utils.optString(jsonObj, JSON_MARKUP, null);

                Boolean mraid = (jsonObj.isNull(JSON_MRAID) ? null : jsonObj.getBoolean(JSON_MRAID));

                // A missing or JSON-null width or height gives null; a value that getInt cannot
                // read as a number throws JSONException. For example, {"width":300} gives width
                // 300 and height null.
                Integer width = (jsonObj.isNull(JSON_WIDTH) ? null : jsonObj.getInt(JSON_WIDTH));
                Integer height = (jsonObj.isNull(JSON_HEIGHT) ? null : jsonObj.getInt(JSON_HEIGHT));
                return new RichMedia(fullUrl, markup, mraid, width, height);
            }
        }
    }
}
