/*
 * Holds one calendar event parsed from JSON, which MraidCalendarEventScheduler reads back through
 * the getters. createFromJson requires description and start and treats every other key as
 * optional. It rethrows date and id parse failures as JSONException, so callers handle a single
 * exception type.
 */
package com.alviro.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an calendar event that is scheduled using
 * {@link android.content.Intent#ACTION_EDIT }.
 * <p/>
 * A utility factory method is used to construct a new instance from a JSON
 * string.
 *
 * @see MraidCalendarEventScheduler
 */
class MraidCalendarEvent {
    /**
     * JSON keys read by createFromJson; note that the repeat rule is read from the 'recurrence'
     * key.
     */
    private static final String JSON_CALENDAR_REPEAT_RULE = "recurrence";
    private static final String JSON_DESCRIPTION = "description";
    private static final String JSON_END = "end";
    private static final String JSON_ID = "id";
    private static final String JSON_LOCATION = "location";
    private static final String JSON_REMINDER = "reminder";
    private static final String JSON_START = "start";
    private static final String JSON_STATUS = "status";
    private static final String JSON_SUMMARY = "summary";
    private static final String JSON_TRANSPARENCY = "transparency";
    /**
     * Dates must give year, month, day, hour and minute followed by a numeric zone offset, such as
     * T14:30+0200 after the date part. Text with seconds after the minutes does not match this
     * pattern.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new
            SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
    private Long id;
    private String description;
    private String location;
    private String summary;
    private Date start;
    private Date end;
    private String status;
    private String transparency;
    private MraidCalendarRepeatRule calendarRepeatRule;
    private String reminder;

    /**
     * Stores the values as given without checking them, so only createFromJson enforces the
     * required fields.
     */
    public MraidCalendarEvent(Long id, String description,
                              String location, String summary, Date start,
                              Date end, String status, String transparency,
                              MraidCalendarRepeatRule calendarRepeatRule, String reminder) {
        this.id = id;
        this.description = description;
        this.location = location;
        this.summary = summary;
        this.start = start;
        this.end = end;
        this.status = status;
        this.transparency = transparency;
        this.calendarRepeatRule = calendarRepeatRule;
        this.reminder = reminder;
    }

    /**
     * Construct a new object from a JSON string.
     *
     * @param jsonString A String contains the required and any optional calendarEvent JSON properties
     *                   for a calendar event.
     * @return An MraidCalendarEvent instance created based on the calendar event properties in the
     * JSON string.
     * @throws JSONException The JSON string is not valid.
     */
    public static MraidCalendarEvent createFromJson(String jsonString) throws
            JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // The id is read as a string and converted with Long.valueOf, so '42' becomes 42 and 'abc'
        // ends parsing with a JSONException; an absent id stays null.
        String idValue = Utils.optString(jsonObject, JSON_ID, null);
        Long id;
        if (idValue != null) {
            try {
                id = Long.valueOf(idValue);
            } catch (NumberFormatException e) {
                throw new JSONException("Failed to parse calendarEvent.id. " +
                        e.getMessage());
            }
        } else {
            id = null;
        }

        // getString throws JSONException when description is missing, which makes it mandatory;
        // the scheduler later sends it as the event title.
        String description = jsonObject.getString(JSON_DESCRIPTION);
        // An absent location or summary becomes an empty string rather than null.
        String location = Utils.optString(jsonObject, JSON_LOCATION, "");
        String summary = Utils.optString(jsonObject, JSON_SUMMARY, "");
        Date start;
        try {
            // start is mandatory: a missing key throws from getString, and a malformed value is
            // rewrapped as a JSONException.
            String startDate = jsonObject.getString(JSON_START);
            start = SIMPLE_DATE_FORMAT.parse(startDate);
        } catch (ParseException pe) {
            throw new JSONException("Failed to parse calendarEvent.start. " +
                    pe.getMessage());
        }
        Date end;
        try {
            // end is optional and stays null when absent, in which case the scheduler sends no end
            // time.
            String endDate = Utils.optString(jsonObject, JSON_END, null);
            end = (endDate != null) ? SIMPLE_DATE_FORMAT.parse
                    (endDate) : null;
        } catch (ParseException pe) {
            throw new JSONException("Failed to parse calendarEvent.end: " +
                    pe.getMessage());
        }

        String status = Utils.optString(jsonObject, JSON_STATUS, "");
        String transparency = Utils.optString(jsonObject, JSON_TRANSPARENCY,
                "");
        // An absent recurrence is passed on as an empty string;
        // MraidCalendarRepeatRule.createFromJSON decides what that produces.
        String calendarRepeatJsonString = Utils.optString(jsonObject,
                JSON_CALENDAR_REPEAT_RULE, "");
        MraidCalendarRepeatRule calendarRepeatRule =
                MraidCalendarRepeatRule.createFromJSON
                        (calendarRepeatJsonString);
        String reminder = Utils.optString(jsonObject, JSON_REMINDER, "");
        return new MraidCalendarEvent(id, description, location, summary,
                start, end, status, transparency, calendarRepeatRule, reminder);
    }

    public MraidCalendarRepeatRule getCalendarRepeatRule() {
        return calendarRepeatRule;
    }

    public String getDescription() {
        return description;
    }

    public Date getEnd() {
        return end;
    }

    /**
     * Null when the JSON had no id.
     */
    public Long getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getReminder() {
        return reminder;
    }

    public Date getStart() {
        return start;
    }

    public String getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getTransparency() {
        return transparency;
    }
}
