package com.alviro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides access to the native ad data attributes and metadata.
 */
public class NativeAd implements Parcelable, Iterable<String> {

    private static final String JSON_CREATIVE = "creative";

    private static final String JSON_CREATIVE_SCHEMA = "creative_schema";

    private static final String JSON_IMPRESSION_TRACKING_URLS = "tracking";

    private static final String JSON_CLICK_TRACKING_URL = "click_url";

    /**
     * Rebuilds the ad from the JSON string written by writeToParcel. A null or unparseable string
     * yields an ad with no response data, which isValid rejects, instead of throwing.
     */
    public static final Parcelable.Creator<NativeAd> CREATOR = new Parcelable.Creator<NativeAd>() {

        public NativeAd createFromParcel(Parcel in) {
            String responseJsonStr = in.readString();
            JSONObject responseJson = null;

            if (responseJsonStr != null) {
                try {
                    responseJson = new JSONObject(responseJsonStr);
                } catch (JSONException exception) {
                    if (Logger.isLoggable(6)) {
                        Logger.e(this, "Invalid NativeAd data in parcel.", exception);
                    }
                }
            } else {
                if (Logger.isLoggable(6)) {
                    Logger.e(this, "Missing NativeAd data in parcel.");
                }
            }

            return new NativeAd(responseJson);
        }

        public NativeAd[] newArray(int size) {
            return new NativeAd[size];
        }
    };

    private JSONObject responseJson;

    private List<NativeAdAssetDescriptor> schema;

    private JSONObject creativeJson;

    private Map<String, Bitmap> preloadedImages;

    /**
     * Parses the schema eagerly. responseJson may be null, in which case schema and creativeJson
     * stay null.
     */
    NativeAd(JSONObject responseJson) {
        this.responseJson = responseJson;

        // Parse creative schema and creative data.

        if (responseJson != null) {
            try {
                List<NativeAdAssetDescriptor> schemaPrep = new ArrayList<NativeAdAssetDescriptor>();
                JSONArray attributeDefinitionJsons = responseJson.getJSONArray(JSON_CREATIVE_SCHEMA);

                for (int i = 0; i < attributeDefinitionJsons.length(); i++) {
                    NativeAdAssetDescriptor desc = NativeAdAssetDescriptor
                            .createFromJsonObj(attributeDefinitionJsons.getJSONObject(i));
                    schemaPrep.add(desc);
                }

                // Assigned only after every entry parsed, so a bad entry leaves schema null
                // instead of partly filled.
                this.schema = schemaPrep;
            } catch (JSONException exception) {
                if (Logger.isLoggable(6)) {
                    Logger.e(this, "Failed to parse native ad schema.", exception);
                }
            }
        }

        // This may be null.

        creativeJson = responseJson != null ? responseJson.optJSONObject(JSON_CREATIVE) : null;
    }

    /**
     * Test if the ad contains a given attribute.
     *
     * @param name The name of the attribute to look for.
     * @return True if the ad contains the given attribute; false otherwise.
     */
    public boolean contains(String name) {
        // org.json has() is true even when the key maps to JSON null.
        return creativeJson != null && creativeJson.has(name);
    }

    /**
     * Always returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the attribute descriptor for a given named attribute.
     *
     * @param name The name of the attribute whose descriptor should be returned.
     * @return The attribute descriptor for the given named attribute, or null if no such attribute exists.
     */
    public NativeAdAssetDescriptor getAssetDescriptor(String name) {
        // Linear search. With duplicate names, the first descriptor in schema order wins.
        for (NativeAdAssetDescriptor def : schema) {
            if (def.getName().equals(name)) {
                return def;
            }
        }

        return null;
    }

    /**
     * Get the landing page URL for the ad.
     *
     * @return The landing page URL for the ad.
     */
    public String getClickThroughUrl() {
        // Read from the top-level response, not from the creative object.
        return responseJson != null ? Utils.optString(responseJson, JSON_CLICK_TRACKING_URL, null) : null;
    }

    /**
     * Get the landing page URL for a given asset in the ad. If the given attribute has an associated link, the link will be returned, otherwise the
     * general ad link will be returned.
     *
     * @param assetName The name of the asset for which the landing page should be retrieved.
     * @return The landing page URL for the given asset if it has one, otherwise the landing page URL for the whole ad.
     */
    public String getClickThroughUrl(String assetName) {
        NativeAdAssetDescriptor descriptor = getAssetDescriptor(assetName);
        String url = null;

        // Only an explicit TRUE uses the asset's own URL field. Null or false, or that field being
        // absent from the creative, falls back to the ad-wide URL.
        if (descriptor != null && descriptor.getCustomClickTarget() != null && descriptor.getCustomClickTarget().equals(Boolean.TRUE)) {
            url = getString(descriptor.getTargetUrlFieldName());
        }

        if (url == null) {
            url = getClickThroughUrl();
        }

        return url;
    }

    /**
     * Get an integer asset value from the ad.
     *
     * @param name The name of the asset whose value should be retrieved.
     * @return The value of the given asset if present in the ad, 0 otherwise.
     */
    public int getInt(String name) {
        // Missing asset, missing creative and non-numeric values all give 0, so 0 cannot be told
        // apart from absence. Use contains for that.
        return creativeJson != null ? creativeJson.optInt(name, 0) : 0;
    }

    /**
     * Get the preloaded image for the given asset name as a {@link Bitmap} object.
     *
     * @param name The name of the asset whose image should be retrieved.
     * @return A {@link Bitmap} corresponding to the given name, or null if no image was preloaded for it.
     */
    public Bitmap getPreloadedImage(String name) {
        return preloadedImages != null ? preloadedImages.get(name) : null;
    }

    /**
     * Get images which were preloaded for this ad.
     *
     * @return A map from asset names to associated images.
     */
    public Map<String, Bitmap> getPreloadedImages() {
        return preloadedImages;
    }

    /**
     * Get the raw server response JSON.
     *
     * @return The original server response JSON.
     */
    public JSONObject getResponseJson() {
        return responseJson;
    }

    /**
     * Get the schema descriptor for this ad.
     *
     * @return A list of descriptors for each property contained in the ad.
     */
    public List<NativeAdAssetDescriptor> getSchema() {
        return schema;
    }

    /**
     * Get a string asset value from the ad.
     *
     * @param name The name of the asset whose value should be retrieved.
     * @return A string corresponding to the given name of the asset if present or null if the asset is missing.
     */
    public String getString(String name) {
        return creativeJson != null ? Utils.optString(creativeJson, name, null) : null;
    }

    boolean isValid() {
        // Valid only with a response, a non-empty schema and a creative object, with every
        // descriptor valid and every mandatory asset present.
        boolean valid = responseJson != null && schema != null && schema.size() > 0 && creativeJson != null;

        if (valid) {
            for (NativeAdAssetDescriptor descriptor : schema) {
                valid = valid && descriptor.isValid();
            }
        }

        if (valid) {
            for (NativeAdAssetDescriptor descriptor : schema) {
                // A descriptor with no optional flag counts as mandatory.
                boolean mandatory = descriptor.getOptional() == null || descriptor.getOptional().booleanValue() == false;
                valid = valid && (!mandatory || contains(descriptor.getName()));
            }
        }

        return valid;
    }

    /**
     * Get an iterator over the asset names in this ad.
     *
     * @return An iterator over the asset names in this ad.
     */
    @Override
    public Iterator<String> iterator() {
        // An ad without creative data yields an empty iterator rather than null.
        return creativeJson != null ? creativeJson.keys() : Collections.<String> emptyList().iterator();
    }

    /**
     * Logs the URL, then does nothing further when there is none.
     */
    public void openClickThroughUrl(Context context) {
        String clickThroughUrl = getClickThroughUrl();

        if (Logger.isLoggable(2)) {
            Logger.v(this, "Opening click through url: " + clickThroughUrl);
        }

        if (clickThroughUrl != null) {
            Utils.openUrl(context, clickThroughUrl);
        }
    }

    public void openClickThroughUrl(Context context, String assetName) {
        String clickThroughUrl = getClickThroughUrl(assetName);

        if (Logger.isLoggable(2)) {
            Logger.v(this, "Opening click through url. assetName: " + assetName + ", url: " + clickThroughUrl);
        }

        if (clickThroughUrl != null) {
            Utils.openUrl(context, clickThroughUrl);
        }
    }

    /**
     * Report the ad impression to its tracking URLs.
     */
    public void reportImpression() {
        // No tracking array means nothing is reported. Otherwise every entry is reported in array
        // order.
        JSONArray urls = responseJson != null
                ? responseJson.optJSONArray(JSON_IMPRESSION_TRACKING_URLS)
                : null;

        if (Logger.isLoggable(2)) {
            List<String> urlsList = null;

            if (urls != null) {
                urlsList = new ArrayList<String>();
                for (int i = 0; i < urls.length(); i++) {
                    urlsList.add(Utils.optString(urls, i, null));
                }
            }

            // urlsList is non-null exactly when urls is, so checking urls guards the toString
            // call.
            Logger.v(this, "Reporting impression. urls: " + (urls != null ? urlsList.toString() : "null"));
        }

        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                Utils.reportUrl(Utils.optString(urls, i, null));
            }
        }
    }

    /**
     * Kept by reference. Not written to the parcel, so a parcelled copy has no preloaded images.
     */
    public void setPreloadedImages(Map<String, Bitmap> preloadedImages) {
        this.preloadedImages = preloadedImages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the raw response travels. The schema and creative are derived again by the
        // constructor on read.
        dest.writeString(responseJson != null ? responseJson.toString() : null);
    }
}
