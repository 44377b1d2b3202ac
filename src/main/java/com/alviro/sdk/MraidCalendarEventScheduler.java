package com.alviro.sdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

/**
 * Used to schedule calendar event based on the properties specified in
 * a {@link MraidCalendarEvent}.
 *
 * @see MraidCalendarEvent
 */
class MraidCalendarEventScheduler {

    /**
     * Column name for the event description.
     */
    private static final String TITLE = "title";

    /**
     * Column name for the event summary.
     */
    private static final String DESCRIPTION = "description";

    /**
     * Column name for the calendar event location.
     */
    private static final String EVENT_LOCATION = "eventLocation";

    /**
     * Column name for the calendar event status.
     */
    private static final String STATUS = "status";

    /**
     * A negative status indicating that the event is considered tentative
     * by the calendar application.
     * <p/>
     * The value 0 corresponds to {@link android.provider.CalendarContract.Events#STATUS_TENTATIVE}
     * from the Android API.
     */
    private static final int STATUS_TENTATIVE = 0x0;

    /**
     * A positive status indicating that the event is confirmed by the
     * calendar application.
     * <p/>
     * The value 1 corresponds to {@link android.provider.CalendarContract.Events#STATUS_CONFIRMED}
     * from the Android API.
     */
    private static final int STATUS_CONFIRMED = 0x1;

    /**
     * A negative status indicating that the event is canceled by the
     * calendar application.
     * <p/>
     * The value 2 corresponds to {@link android.provider.CalendarContract.Events#STATUS_CANCELED}
     * from the Android API.
     */
    private static final int STATUS_CANCELED = 0x2;

    /**
     * Column name for the calendar event availability (a.k.a transparency).
     */
    private static final String AVAILABILITY = "availability";

    /**
     * The availability value that indicates that the event is not free on the
     * calendar application and should block other events.
     * <p/>
     * The value 0 corresponds to {@link android.provider.CalendarContract.Events#AVAILABILITY_BUSY}
     * from the Android API.
     */
    private static final int AVAILABILITY_BUSY = 0x0;

    /**
     * The availability value that indicates that the event is free on the
     * calendar application and should not block other events.
     * <p/>
     * The value 1 corresponds to {@link android.provider.CalendarContract.Events#AVAILABILITY_FREE}
     * from the Android API.
     */
    private static final int AVAILABILITY_FREE = 0x1;

    /**
     * The begin time of an event, in milliseconds since the epoch.
     */
    private static final String BEGIN_TIME = "beginTime";

    /**
     * The time that the event ends, in milliseconds since the epoch.
     */
    private static final String END_TIME = "endTime";

    /**
     * The repeating rule for the event. This is provided as a value to create
     * a repeating event.
     */
    private static final String RRULE = "rrule";

    /**
     * The weekdays as a rule names them, from Sunday, the first of {@link Calendar#DAY_OF_WEEK}.
     */
    private static final String[] WEEKDAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /**
     * The ID for the {@link android.content.Intent} extra.
     */
    private static final String ID = "id";

    /**
     * Check if a device is capable of handling a given Intent.
     *
     * @param context The context.
     * @param intent  The {@link Intent} to query.
     * @return {@code true} indicates the device is capable of resolving the
     * {@link Intent}. {@code false} indicates that there are no
     * {@link android.app.Activity}s installed to handle the
     * {@link Intent}.
     */
    private static boolean deviceCanHandleIntent(Context context,
                                                 Intent intent) {
        // Flags 0 means any activity able to handle the intent counts, not only default handlers.
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities
                (intent, 0);
        return activities.size() > 0;
    }

    /**
     * Whether or not the device supports {@link Intent#ACTION_EDIT} to create
     * a new event in the calendar.
     *
     * @param context The context.
     * @return {@code true} if the device supports {@link Intent#ACTION_EDIT}.
     */
    public static boolean isSupported(Context context) {
        // Uses the same action and MIME type as scheduleEvent, so a true result means that exact
        // intent has a handler.
        Intent scheduleCalendarIntent = new Intent(Intent.ACTION_EDIT);
        scheduleCalendarIntent.setType("vnd.android.cursor.item/event");
        return deviceCanHandleIntent(context, scheduleCalendarIntent);
    }

    /**
     * Schedule a calendar event using the {@link android.content.Intent#ACTION_EDIT} intent.
     *
     * @param mraidCalendarEvent Represents the calendar event to schedule.
     * @param context            The context.
     * @return {@code true} if a calendar event can be scheduled by the device.
     * {@code false} otherwise.
     */
    public static boolean scheduleEvent(MraidCalendarEvent mraidCalendarEvent,
                                        Context context) {
        // Each extra is added only when its value is non-null, leaving unset fields to the
        // calendar app's defaults.
        Intent scheduleCalendarIntent = new Intent(Intent.ACTION_EDIT);
        scheduleCalendarIntent.setType("vnd.android.cursor.item/event");

        if (mraidCalendarEvent.getId() != null) {
            scheduleCalendarIntent.putExtra(ID,
                    mraidCalendarEvent.getId());
        }

        // The MRAID description becomes the event title, and the MRAID summary becomes the event
        // description.
        if (mraidCalendarEvent.getDescription() != null) {
            scheduleCalendarIntent.putExtra(TITLE,
                    mraidCalendarEvent.getDescription());
        }

        if (mraidCalendarEvent.getSummary() != null) {
            scheduleCalendarIntent.putExtra(DESCRIPTION,
                    mraidCalendarEvent.getSummary());
        }

        // Times are passed as milliseconds since the epoch, taken from Date.getTime().
        if (mraidCalendarEvent.getStart() != null) {
            scheduleCalendarIntent.putExtra(BEGIN_TIME,
                    mraidCalendarEvent.getStart().getTime());
        }

        if (mraidCalendarEvent.getEnd() != null) {
            scheduleCalendarIntent.putExtra(END_TIME,
                    mraidCalendarEvent.getEnd().getTime());
        }

        if (mraidCalendarEvent.getLocation() != null) {
            scheduleCalendarIntent.putExtra(EVENT_LOCATION,
                    mraidCalendarEvent.getLocation());
        }

        // Matching is case-insensitive. Only "confirmed" and "cancelled" (double l) are
        // recognised; any other value, including "" and "canceled", maps to tentative. An event
        // from createFromJson with no status is therefore tentative.
        String status = mraidCalendarEvent.getStatus();
        if (status != null) {
            if (status.equalsIgnoreCase("confirmed")) {
                scheduleCalendarIntent.putExtra(STATUS,
                        STATUS_CONFIRMED);
            } else if (status.equalsIgnoreCase("cancelled")) {
                scheduleCalendarIntent.putExtra(STATUS,
                        STATUS_CANCELED);
            } else {
                scheduleCalendarIntent.putExtra(STATUS,
                        STATUS_TENTATIVE);
            }
        }

        // Values other than "transparent" and "opaque", including "", add no availability extra.
        String availability = mraidCalendarEvent.getTransparency();
        if (availability != null) {
            if (availability.equalsIgnoreCase("transparent")) {
                scheduleCalendarIntent.putExtra(AVAILABILITY,
                        AVAILABILITY_FREE);
            } else if (availability.equalsIgnoreCase("opaque")) {
                scheduleCalendarIntent.putExtra(AVAILABILITY,
                        AVAILABILITY_BUSY);
            }
        }

        // The rule is built from frequency.toString(). A weekly rule repeats on the weekday the
        // event starts on (today's when it has no start), as in "FREQ=WEEKLY;BYDAY=TH". A rule
        // with a null frequency adds nothing, and its expiry is ignored too.
        MraidCalendarRepeatRule calendarRepeatRule = mraidCalendarEvent
                .getCalendarRepeatRule();  if (calendarRepeatRule != null && calendarRepeatRule.getFrequency()
                != null) {
            MraidFrequency frequency = calendarRepeatRule.getFrequency();
            String rrule = "FREQ=" + frequency.toString();
            if (frequency == MraidFrequency.WEEKLY) {
                Calendar start = Calendar.getInstance();
                if (mraidCalendarEvent.getStart() != null) {
                    start.setTime(mraidCalendarEvent.getStart());
                }
                rrule +=
                        ";" + "BYDAY=" + WEEKDAYS[start.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
            }

            scheduleCalendarIntent.putExtra(RRULE, rrule);

            // A recurrence expiry ends the rule (UNTIL, in UTC); the event keeps its own end.
            Date expires = calendarRepeatRule.getExpires();
            if (expires != null) {
                SimpleDateFormat until = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
                until.setTimeZone(TimeZone.getTimeZone("UTC"));
                scheduleCalendarIntent.putExtra(RRULE,
                        rrule + ";UNTIL=" + until.format(calendarRepeatRule.getExpires()));
            }
        }

        boolean eventScheduled;
        // Only ActivityNotFoundException is turned into false; any other exception from starting
        // the activity propagates to the caller.
        try {
            Utils.startActivity(context, scheduleCalendarIntent);
            eventScheduled = true;
        } catch (ActivityNotFoundException e) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(MraidCalendarEventScheduler.class, "Failed to create" +
                        " calendar event.", e);
            }
            eventScheduled = false;
        }

        return eventScheduled;
    }
}
