/*
 * Collects the values sent in an ad request as public fields. Each field is tagged with the wire
 * name it is sent under. convertToParametersMap reads them reflectively into the name/value map
 * that AdRequest form-encodes as the request body.
 */
package com.alviro.sdk;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

class AdRequestParameters {
    @RequestInfo(name = "requester")
    public String requester;

    @RequestInfo(name = "udid_sha1")
    public String udidSha1;

    @RequestInfo(name = "udid_md5")
    public String udidMd5;

    @RequestInfo(name = "android_advertising_id")
    public String advertisingId;

    @RequestInfo(name = "android_limit_ad_tracking")
    public Boolean limitAdTracking;

    @RequestInfo(name = "android_api")
    public Integer androidApi;

    @RequestInfo(name = "app")
    public Boolean app;

    @RequestInfo(name = "ip")
    public String ip;

    @RequestInfo(name = "ua")
    public String userAgent;

    @RequestInfo(name = "orientation")
    public String deviceOrientation;

    @RequestInfo(name = "device_lng")
    public String deviceLanguage;

    @RequestInfo(name = "device_width")
    public Integer deviceWidth;

    @RequestInfo(name = "device_height")
    public Integer deviceHeight;

    @RequestInfo(name = "format")
    public String format;

    @RequestInfo(name = "banner_type")
    public String bannerType;

    @RequestInfo(name = "mraid")
    public Boolean mraid;

    @RequestInfo(name = "lat")
    public String lattitude;

    @RequestInfo(name = "lng")
    public String longtitude;

    @RequestInfo(name = "app_name")
    public String appName;

    @RequestInfo(name = "app_version")
    public String appVersion;

    @RequestInfo(name = "version")
    public String version;

    @RequestInfo(name = "debug")
    public Boolean debug;

    @RequestInfo(name = "trace")
    public Boolean trace;

    public Map<String, String> convertToParametersMap() {
        // Collect parameters
        Map<String, String> parameters = new HashMap<String, String>();
        // Every declared field is visited, so a field added without a RequestInfo annotation makes
        // this method throw instead of being skipped.
        for (Field field : this.getClass().getDeclaredFields()) {
            RequestInfo requestInfo = field.getAnnotation(RequestInfo.class);
            if (requestInfo != null) {
                String parameterKey = requestInfo.name();
                Object parameterValue;
                try {
                    // The fields are public, so this reflective read is not expected to fail; if
                    // it does, the exception is rethrown unchecked with the field name.
                    parameterValue = field.get(this);
                }
                catch (IllegalArgumentException e) {
                    throw new RuntimeException(String.format("Failed to get value of a field %s.", field.getName()), e);
                }
                catch (IllegalAccessException e) {
                    throw new RuntimeException(String.format("Failed to access field %s.", field.getName()), e);
                }
                // Null fields and values whose text is empty are left out, so unset parameters are
                // never sent; Boolean false is still sent as "false".
                if ((parameterValue != null) && (parameterValue.toString().length() != 0)) {
                    parameters.put(parameterKey, parameterValue.toString());
                }
            }
            else {
                // Makes the annotation mandatory: a RuntimeException naming the field is thrown as
                // soon as any unannotated field is reached.
                throw new RuntimeException(String.format("Field %s is missing RequestInfo annotation.", field.getName()));
            }
        }
        return parameters;
    }
}
