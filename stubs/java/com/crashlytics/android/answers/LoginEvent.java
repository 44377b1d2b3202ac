/*
 * Stand-in for LoginEvent of Answers (com.crashlytics.sdk.android:answers), which Maven does not
 * serve: the login method and its success are kept as attributes.
 */
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent() {
        super("Login");
    }

    public LoginEvent putMethod(String method) {
        // The stub keeps these as custom attributes, while Answers keeps login fields as
        // predefined ones.
        return putCustomAttribute("method", method);
    }

    public LoginEvent putSuccess(boolean success) {
        return putCustomAttribute("success", String.valueOf(success));
    }
}
