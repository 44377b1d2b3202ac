/*
 * Command that reads the event JSON from the intent, schedules it through
 * MraidCalendarEventScheduler and reports back with the activity's notifyReceiver. When it returns
 * false, AdActivity finishes at once.
 */
package com.alviro.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import org.json.JSONException;

/**
 * Command that hands an MRAID calendar event to the device's calendar app. It reports
 * "LeaveApplication" only when the calendar app was started.
 */
class AdActivityCreateCalendarEvent implements AdActivity.Command {

    private static final String PREFIX = AdActivityCreateCalendarEvent.class.getCanonicalName() + ".";

    static final String INTENT_EXTRA_CALENDAR_EVENT_JSON = PREFIX + "CalendarEventJson";

    /**
     * False until the first onResume, which comes right after onCreate, before the calendar app
     * covers the screen.
     */
    boolean initialized;
    /**
     * Kept so that onResume can finish the activity later.
     */
    private AdActivity activity;

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration configuration) {}

    @Override
    public boolean initialize(AdActivity activity, FrameLayout layout, Intent intent, int communicationToken, AdCreativeView.Listener.Reason reason) {
        this.activity = activity;
        boolean successful = false;

        try {
            // Malformed JSON lands in the catch and leaves successful false, so the activity
            // closes without notifying.
            MraidCalendarEvent event = MraidCalendarEvent.createFromJson(intent.getStringExtra(INTENT_EXTRA_CALENDAR_EVENT_JSON));
            successful = MraidCalendarEventScheduler.scheduleEvent(event, activity);
        } catch (JSONException e) {
            if (Logger.isLoggable(5)) {
                Logger.w(this, "Invalid calendar event.", e);
            }
        }

        // The reason's name goes out as the parameter, the same form AdActivity sends with
        // PresentScreen and DismissScreen.
        if (successful) {
            activity.notifyReceiver(communicationToken, "LeaveApplication", reason.toString());
        }

        return successful;
    }

    public void onPause() {}

    /**
     * As with AdActivityOpenUrl, a resume after the first one means the user came back from the
     * calendar app.
     */
    public void onResume() {
        if (!initialized) {
            initialized = true;
        } else {
            activity.finish();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {}
}
