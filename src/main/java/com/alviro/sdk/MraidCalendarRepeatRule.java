/*
 * Parses a JSON repeat rule into a frequency and an optional expiry date, which the getters
 * expose. createFromJSON requires the frequency key and reads an expires string in the shared date
 * format. It throws JSONException when any of the five day, week or month list keys is present, so
 * a rule is built only from frequency plus expiry.
 */
package com.alviro.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MraidCalendarRepeatRule {

    /**
     * The pattern reads a date, a literal T, hours and minutes in 24-hour form, then a numeric
     * zone offset. The locale is fixed to US so parsing does not change with the device locale.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);

    private static final String JSON_FREQUENCY = "frequency";

    private static final String JSON_DAYS_IN_WEEK = "daysInWeek";

    private static final String JSON_DAYS_IN_MONTH = "daysInMonth";

    private static final String JSON_DAYS_IN_YEAR = "daysInYear";

    private static final String JSON_WEEKS_IN_MONTH = "weeksInMonth";

    private static final String JSON_MONTH_IN_YEAR = "monthsInYear";

    private static final String JSON_EXPIRES = "expires";

    public MraidCalendarRepeatRule(MraidFrequency frequency, Date expires) {
        this.frequency = frequency;
        this.expires = expires;
    }

    private MraidFrequency frequency;

    private Date expires;

    /**
     * jsonString must be non-null because its length is read first; an empty string returns null
     * instead of a rule.
     */
    public static MraidCalendarRepeatRule createFromJSON(String jsonString) throws JSONException {
        MraidCalendarRepeatRule repeatRule = null;
        if (jsonString.length() != 0) {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws JSONException if frequency is absent, and
            // MraidFrequency.createFromJson throws on an unrecognized name.
            MraidFrequency frequency = MraidFrequency.createFromJson(jsonObject.getString(JSON_FREQUENCY));
            JSONArray daysInWeek = jsonObject.optJSONArray(JSON_DAYS_IN_WEEK);
            JSONArray daysInMonth = jsonObject.optJSONArray(JSON_DAYS_IN_MONTH);
            JSONArray daysInYear = jsonObject.optJSONArray(JSON_DAYS_IN_YEAR);
            JSONArray weeksInMonth = jsonObject.optJSONArray(JSON_WEEKS_IN_MONTH);
            JSONArray monthsInYear = jsonObject.optJSONArray(JSON_MONTH_IN_YEAR);
            // Only frequency and expiry are supported; any other rule field is rejected.
            if (daysInWeek == null && daysInMonth == null && daysInYear == null && weeksInMonth == null && monthsInYear == null) {
                Date expires = null;
                try {
                    // An empty default is handed to Utils.optString for a missing expires key. A
                    // ParseException from a malformed or empty date is swallowed, so expires stays
                    // null and the rule carries no end date.
                    expires = SIMPLE_DATE_FORMAT.parse(Utils.optString(jsonObject, JSON_EXPIRES, ""));
                } catch (ParseException ignored) {
                }
                repeatRule = new MraidCalendarRepeatRule(frequency, expires);
            } else {
                throw new JSONException("Parse exception: unsupported RepeatRule format.");
            }
        }
        return repeatRule;
    }

    public Date getExpires() {
        return expires;
    }

    public MraidFrequency getFrequency() {
        return frequency;
    }
}
