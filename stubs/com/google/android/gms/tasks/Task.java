/*
 * Stand-in for Google Play services' Task: the result of an asynchronous call. Here a Task is made
 * already completed, so listeners are told at once.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final Exception exception;

    private Task(Exception exception) {
        this.exception = exception;
    }

    /**
     * A task that completed successfully.
     */
    public static <TResult> Task<TResult> succeeded() {
        return new Task<TResult>(null);
    }

    /**
     * A task that completed unsuccessfully with the given exception.
     */
    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<TResult>(exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
