/*
 * Narrows the id-carrying events to one task: events whose id differs from the constructor's are
 * ignored, and matching ones are forwarded without the id through a MainThreadTaskListener, so the
 * callback runs on the main thread.
 */
package com.evmerel.cloud.sdk.listener;

public class TaskFilterListener implements TaskEventListener {
    private int taskId;
    private OnTaskListener listener;

    public TaskFilterListener(int taskId, OnTaskListener listener) {
        this.taskId = taskId;
        // A null listener leaves the field null, and every event is then dropped silently.
        if (listener != null) {
            this.listener = new MainThreadTaskListener(listener);
        }
    }

    public int getTaskId() {
        return taskId;
    }

    @Override
    public void onStart(int taskId) {
        if (taskId == this.taskId) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onSuccess(int taskId) {
        if (taskId == this.taskId) {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    @Override
    public void onProgress(int taskId, int progress) {
        if (taskId == this.taskId) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

    @Override
    public void onFailure(int taskId, int errorCode, String packageName) {
        if (taskId == this.taskId) {
            if (listener != null) {
                // The package name is not forwarded; the OnTaskListener gets only the error code.
                listener.onFailure(errorCode);
            }
        }
    }
}
