/*
 * Describes one asset slot of a native ad schema: its name, its kind, and optional limits such as
 * text length, numeric range, image size, default value, an optional flag and click-target
 * settings. createFromJsonObj builds an instance from a JSON object. Name and asset_type are
 * required, and getString throws JSONException when either is missing. Every other key is read
 * through Utils helpers with null as the fallback. There are no setters, so a descriptor keeps its
 * constructed values, and isValid decides whether it is usable.
 */
package com.alviro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdAssetDescriptor {
  public static enum AssetType {
    TEXT("text"),
    NUMBER("number"),
    IMAGE("image"),
    VIDEO("video"),
    TARGET_URL("target_url");

    /**
     * Scans every constant and compares its wire name. An unknown or null name returns null
     * instead of throwing: "target_url" gives TARGET_URL, while "audio" gives null. Wire names are
     * distinct, so no scan ever matches twice.
     */
    public static AssetType valueForName(String name) {
      AssetType assetType = null;
      for (AssetType at : AssetType.values()) {
        if (at.getName().equals(name)) {
          assetType = at;
        }
      }
      return assetType;
    }

    /**
     * Wire name as it appears in the JSON asset_type value.
     */
    private String name;

    private AssetType(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  private static final String JSON_NAME = "name";
  private static final String JSON_ASSET_TYPE = "asset_type";
  private static final String JSON_NOTES = "notes";
  private static final String JSON_MAX_LENGTH = "max_length";
  private static final String JSON_MIN_VALUE = "min_value";
  private static final String JSON_MAX_VALUE = "max_value";
  private static final String JSON_IMAGE_WIDTH = "image_width";
  private static final String JSON_IMAGE_HEIGHT = "image_height";
  private static final String JSON_DEFAULT_VALUE = "default_value";
  private static final String JSON_OPTIONAL = "optional";
  private static final String JSON_CUSTOM_CLICK_TARGET = "custom_click_target";
  private static final String JSON_TARGET_URL_FIELD_NAME = "target_url_field_name";

  public static NativeAdAssetDescriptor createFromJsonObj(JSONObject jsonObj) throws JSONException {
    String jsonName;
    AssetType jsonAssetType;
    String jsonNotes;
    Integer jsonMaxLength;
    Integer jsonMinValue;
    Integer jsonMaxValue;
    Integer jsonImageWidth;
    Integer jsonImageHeight;
    String jsonDefaultValue;
    Boolean jsonOptional;
    Boolean jsonCustomClickTarget;
    String jsonTargetUrlFieldName;
    NativeAdAssetDescriptor nativeAdAssetDescriptor;

    jsonName = jsonObj.getString(JSON_NAME);
    // An unrecognised type string leaves the type null rather than failing the parse, so the
    // descriptor is later rejected by isValid.
    jsonAssetType = AssetType.valueForName(jsonObj.getString(JSON_ASSET_TYPE));
    // A null fallback keeps an absent key as null, so "not set" stays distinct from 0, false or an
    // empty string.
    jsonNotes = Utils.optString(jsonObj, JSON_NOTES, null);
    jsonMaxLength = Utils.optInteger(jsonObj, JSON_MAX_LENGTH, null);
    jsonMinValue = Utils.optInteger(jsonObj, JSON_MIN_VALUE, null);
    jsonMaxValue = Utils.optInteger(jsonObj, JSON_MAX_VALUE, null);
    jsonImageWidth = Utils.optInteger(jsonObj, JSON_IMAGE_WIDTH, null);
    jsonImageHeight = Utils.optInteger(jsonObj, JSON_IMAGE_HEIGHT, null);
    jsonDefaultValue = Utils.optString(jsonObj, JSON_DEFAULT_VALUE, null);
    jsonOptional = Utils.optBoolean(jsonObj, JSON_OPTIONAL, null);
    jsonCustomClickTarget = Utils.optBoolean(jsonObj, JSON_CUSTOM_CLICK_TARGET, null);
    jsonTargetUrlFieldName = Utils.optString(jsonObj, JSON_TARGET_URL_FIELD_NAME, null);
    nativeAdAssetDescriptor =
      new NativeAdAssetDescriptor(jsonName, jsonAssetType, jsonNotes, jsonMaxLength, jsonMinValue, jsonMaxValue,
                                  jsonImageWidth, jsonImageHeight, jsonDefaultValue, jsonOptional,
                                  jsonCustomClickTarget, jsonTargetUrlFieldName);
    return nativeAdAssetDescriptor;
  }

  private String name;
  private AssetType assetType;
  private String notes;
  private Integer maxLength;
  private Integer minValue;
  private Integer maxValue;
  private Integer imageHeight;
  private Integer imageWidth;
  private String defaultValue;
  private Boolean optional;
  private Boolean customClickTarget;
  private String targetUrlFieldName;

  /**
   * Width comes before height here, though the fields are declared the other way round. Both are
   * Integer, so swapping the arguments would transpose the dimensions without a compile error.
   */
  public NativeAdAssetDescriptor(
    String name, AssetType assetType, String notes, Integer maxLength, Integer minValue, Integer maxValue,
    Integer imageWidth, Integer imageHeight, String defaultValue, Boolean optional, Boolean customClickTarget,
    String targetUrlFieldName) {
    this.name = name;
    this.assetType = assetType;
    this.notes = notes;
    this.maxLength = maxLength;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    this.defaultValue = defaultValue;
    this.optional = optional;
    this.customClickTarget = customClickTarget;
    this.targetUrlFieldName = targetUrlFieldName;
  }

  public AssetType getAssetType() {
    return assetType;
  }

  public Boolean getCustomClickTarget() {
    return customClickTarget;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public Integer getImageHeight() {
    return imageHeight;
  }

  public Integer getImageWidth() {
    return imageWidth;
  }

  public Integer getMaxLength() {
    return maxLength;
  }

  public Integer getMaxValue() {
    return maxValue;
  }

  public Integer getMinValue() {
    return minValue;
  }

  public String getName() {
    return name;
  }

  public String getNotes() {
    return notes;
  }

  public Boolean getOptional() {
    return optional;
  }

  public String getTargetUrlFieldName() {
    return targetUrlFieldName;
  }

  /**
   * True only with a non-empty name and a recognised type. For example, asset_type "audio" maps to
   * null and fails this check.
   */
  boolean isValid() {
    return name != null && !name.isEmpty() && assetType != null;
  }
}
