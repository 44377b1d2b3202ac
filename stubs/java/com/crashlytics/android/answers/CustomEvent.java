/*
 * Stand-in for CustomEvent of Answers (com.crashlytics.sdk.android:answers), which Maven does not
 * serve.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        super(eventName);
    }
}
