// Stand-in for the nearby-connection SDK's pending result (com.vivo.connect.tasks): finished at once,
// with a value or a failure.
package com.vivo.connect.tasks;

public class Task<T> {
    private final T result;
    private final Exception failure;

    private Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public static <T> Task<T> failed(Exception failure) {
        return new Task<>(null, failure);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (failure == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (failure != null) {
            listener.onFailure(failure);
        }
        return this;
    }
}
