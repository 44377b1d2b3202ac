/*
 * Stand-in for Task of Google Play services (play-services-tasks), absent from the 8.4.0 generation of this
 * build: a finished task holding its result or its failure.
 */
package com.google.android.gms.tasks;

public class Task<T> {

    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(failure))
            throw type.cast(failure);
        // A failure of any other type raises IllegalStateException here, where Play services
        // raises RuntimeExecutionException.
        if (failure != null)
            throw new IllegalStateException(failure);
        return result;
    }
}
