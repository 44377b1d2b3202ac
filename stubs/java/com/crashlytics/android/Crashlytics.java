/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which Maven does not serve:
 * the lines the app logs for crash reports go to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        // Only logcat gets the line, and nothing is kept for a crash report.
        Log.println(priority, tag, String.valueOf(msg));
    }
}
