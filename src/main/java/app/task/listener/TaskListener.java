package app.task.listener;

import app.task.TaskInfo;

/**
 * Callbacks for a task's start, progress updates with its TaskInfo, finish and cancel.
 */
public interface TaskListener {

    void onStart();

    void update(TaskInfo params, double progress);

    void onFinish();

    void onCancel();

}
