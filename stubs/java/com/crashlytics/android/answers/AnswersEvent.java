/*
 * Stand-in for the event base class of Answers (com.crashlytics.sdk.android:answers), which Maven
 * does not serve: an event name with its attributes, in the order they were put.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        // Keys and values are kept as given, without the length and count limits that Answers
        // applies.
        attributes.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
