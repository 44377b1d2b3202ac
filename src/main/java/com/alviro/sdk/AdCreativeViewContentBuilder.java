/*
 * Picks the first usable creative from AdData in a fixed priority. Rich media wins, and its full
 * URL beats its markup. Plain markup comes next, then an image banner, then text. Tracking pixels
 * are rendered once from TRACKING_TEMPLATE and added to every HTML result. The caller loads a URL
 * result directly and an HTML result as page content.
 */
package com.alviro.sdk;

import android.content.Context;

import java.util.Locale;

/**
 * Turns the AdData of an ad response into one creative: a rich media page address, or HTML from
 * the rich media or ad markup, the image banner template or the text ad template, in that order.
 */
class AdCreativeViewContentBuilder {

    /**
     * Whether image banners use their HD image: AUTO does so on screens of density 2 and up.
     */
    enum HDSetting {
        AUTO, ON, OFF
    }

    static class Result {
        enum Type {
            URL, HTML
        }

        private Type type;
        private String data;

        Result(Type type, String data) {
            this.type = type;
            this.data = data;
        }

        public String getData() {
            return data;
        }

        public Type getType() {
            return type;
        }
    }

    /**
     * Returns null when the ad has nothing that can be shown.
     */
    public Result build(AdData adData, Context context, HDSetting hdSetting) {
        AdData.Banner banner = adData.getBanner();
        // Each tracking URL becomes one formatted snippet; with no URLs the string stays empty and
        // adds nothing.
        StringBuilder tracking = new StringBuilder();
        for (String url : adData.getTracking()) {
            tracking.append(String.format(AdCreativeContentTemplates.TRACKING_TEMPLATE, url));
        }

        // A rich media full URL is returned without tracking snippets, because nothing HTML is
        // built for it.
        if (banner != null && banner.isRichMedia()) {
            AdData.Banner.RichMedia richMedia = banner.getRichMedia();
            if (richMedia.getFullUrl() != null) {
                return new Result(Result.Type.URL, richMedia.getFullUrl());
            }
            if (richMedia.getMarkup() != null) {
                return createMarkupResult(richMedia.getMarkup() + tracking);
            }
        }

        if (adData.getMarkup() != null) {
            return createMarkupResult(adData.getMarkup() + tracking);
        }

        // The click URL is placed inside a single-quoted JavaScript string.
        String clickUrl = String.valueOf(adData.getClickUrl()).replace("\\", "\\\\").replace("'", "\\'");

        // getHasBanner is a Boolean; equals treats null as false, so no banner is shown without an
        // explicit true.
        if (Boolean.TRUE.equals(adData.getHasBanner()) && banner != null && banner.getUrl() != null) {
            // For example, with an HD URL and AUTO, density 1.5 gives the normal URL and density
            // 2.0 the HD one; OFF, or no HD URL, always gives the normal one.
            boolean hd = banner.getHdUrl() != null && (hdSetting == HDSetting.ON
                    || hdSetting == HDSetting.AUTO && context.getResources().getDisplayMetrics().density >= 2);
            String imageUrl = hd ? banner.getHdUrl() : banner.getUrl();
            return new Result(Result.Type.HTML, String.format(AdCreativeContentTemplates.IMAGE_AD_TEMPLATE, clickUrl, imageUrl, tracking));
        }

        if (adData.getText() != null) {
            return new Result(Result.Type.HTML, String.format(AdCreativeContentTemplates.TEXT_AD_TEMPLATE, clickUrl, Texts.TEXT_AD_SIGNATURE, adData.getText(), tracking));
        }

        return null;
    }

    /**
     * A whole page is loaded as it is; a fragment goes into the markup template.
     */
    private Result createMarkupResult(String markup) {
        // Locale.US keeps the lowercasing the same on every device locale. Markup like
        // "<HTML><body>…" counts as a page and is returned as it is, while "<div>…</div>" is
        // wrapped in MARKUP_AD_TEMPLATE.
        boolean page = markup.toLowerCase(Locale.US).contains("<html");
        return new Result(Result.Type.HTML, page ? markup : String.format(AdCreativeContentTemplates.MARKUP_AD_TEMPLATE, markup));
    }
}
