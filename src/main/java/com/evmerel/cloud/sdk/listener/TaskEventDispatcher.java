/*
 * Fans each task event out to the registered TaskFilterListeners, each of which passes on only the
 * events for its own task id. After a success or failure event is delivered, every listener with
 * that task id is unregistered, so a task's listeners hear its end once and are then dropped. The
 * CopyOnWriteArrayList lets listeners register or leave while an event is being dispatched.
 */
package com.evmerel.cloud.sdk.listener;

import java.util.concurrent.CopyOnWriteArrayList;

public class TaskEventDispatcher implements TaskEventListener {

    private CopyOnWriteArrayList<TaskFilterListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(TaskFilterListener taskFilterListener) {
        // Registration is skipped only for the very same instance, compared by identity, so two
        // distinct listeners for one task id both stay.
        TaskFilterListener temp = findListener(taskFilterListener);
        if (temp != null) {
            return;
        }
        listeners.add(taskFilterListener);
    }

    public void removeListener(int taskId) {
        // The iterator walks a snapshot, and each remove is atomic on the live list.
        for (TaskFilterListener filterListener : listeners) {
            if (filterListener.getTaskId() == taskId) {
                listeners.remove(filterListener);
            }
        }
    }

    private TaskFilterListener findListener(TaskFilterListener taskFilterListener) {
        if (taskFilterListener == null) {
            return null;
        }
        TaskFilterListener temp;
        for (int i = 0; i < listeners.size(); i++) {
            temp = listeners.get(i);
            if (temp == taskFilterListener) {
                return temp;
            }
        }
        return null;
    }

    @Override
    public void onStart(int taskId) {
        for (TaskFilterListener listener : listeners) {
            listener.onStart(taskId);
        }
    }

    @Override
    public void onSuccess(int taskId) {
        for (TaskFilterListener listener : listeners) {
            listener.onSuccess(taskId);
        }
        // Removal comes after the loop so every listener for this task gets onSuccess before it is
        // dropped.
        removeListener(taskId);
    }

    @Override
    public void onProgress(int taskId, int progress) {
        for (TaskFilterListener listener : listeners) {
            listener.onProgress(taskId, progress);
        }
    }

    @Override
    public void onFailure(int taskId, int errorCode, String packageName) {
        for (TaskFilterListener listener : listeners) {
            listener.onFailure(taskId, errorCode, packageName);
        }
        removeListener(taskId);
    }
}
