/*
 * Names the four repeat frequencies a calendar rule may use and maps each to its JSON spelling.
 */
package com.alviro.sdk;

import org.json.JSONException;

enum MraidFrequency {
    DAILY("daily"), WEEKLY("weekly"), MONTHLY("monthly"), YEARLY("yearly");

    private final String jsonName;

    MraidFrequency(String jsonName) {
        this.jsonName = jsonName;
    }

    /**
     * Matches the string exactly against each jsonName. Null or any other value, such as "hourly"
     * or "Daily", throws JSONException.
     */
    public static MraidFrequency createFromJson(String frequencyString) throws JSONException {
        MraidFrequency mraidFrequency = null;
        if (frequencyString != null) {
            for (MraidFrequency frequency : MraidFrequency.values()) {
                if (frequency.getJsonName().equals(frequencyString)) {
                    mraidFrequency = frequency;
                    break;
                }
            }
        }
        if (mraidFrequency == null) {
            throw new JSONException("Frequency has unknown value: " + frequencyString);
        }
        return mraidFrequency;
    }

    public String getJsonName() {
        return jsonName;
    }
}
