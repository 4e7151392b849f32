package batch;

import java.util.ArrayList;
import java.util.List;

import app.db.action.DatabaseAction;
import app.util.CalLog;
import app.threading.ThreadPoolUtil;

/**
 * The abstract base class of all the batch processors. Subclasses combine the result returned
 * from each action into the final result object.
 */
public abstract class BatchActionProcessor implements Runnable, BatchProcessor {

    // The runId for the client to track the job.
    protected final int taskId;

    // The thread priority
    protected int priority = 3;

    // The final result object of the batch operation
    protected Object result;

    // The action list to be executed
    protected List actions = new ArrayList();

    /**
     * taskId never changes and is what executeAsync returns, so callers can track the job.
     */
    protected BatchActionProcessor(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public Object getResult() {
        // Runs the batch on the caller's thread. A second call runs no actions, because the first
        // run clears the list, and it returns the same accumulated result.
        return executeSync(priority);
    }

    @Override
    public int getTaskId() {
        return taskId;
    }

    @Override
    public int executeAsync(int priority) {
        // The priority is stored so that run() on the worker thread and later execute() calls
        // reuse it.
        this.priority = priority;
        ThreadPoolUtil.getInstance().execute(this);
        CalLog.debug("AbstractBatchActionProcessor", "executeOnBackgroundThread: taskId=" + taskId);
        return taskId;
    }

    @Override
    public List getActions() {
        return actions;
    }

    @Override
    public Object executeSync(int priority) {
        CalLog.debug("AbstractBatchActionProcessor", "executeOnCurrentThread: taskId=" + taskId);
        // Each action's return value goes through combineResult in list order. The subclass
        // decides how the parts add up.
        for (DatabaseAction action : (List<DatabaseAction>) actions) {
            combineResult(action.execute(priority));
        }
        // Actions are disposed and the list is cleared after one run, so a rerun executes nothing.
        recycle();
        return result;
    }

    @Override
    public int execute() {
        return executeAsync(priority);
    }

    @Override
    public BatchActionProcessor addAction(DatabaseAction action) {
        // No handlesActionId check is made here, so any action is accepted.
        actions.add(action);
        return this;
    }

    /**
     * Add a list of actions for scheduled execution later.
     */
    public BatchActionProcessor addActions(List actionList) {
        actions.addAll(actionList);
        return this;
    }

    /**
     * Combine the partResult returned from each action to the final result object.
     *
     * @param partResult as the return of database operation.
     */
    protected abstract void combineResult(Object partResult);

    /**
     * Recycle the actions DatabaseAction instance after the task finished.
     */
    public void recycle() {
        for (DatabaseAction action : (List<DatabaseAction>) actions) {
            action.dispose();
        }
        actions.clear();
    }

    /**
     * The method called in background thread by {@link ThreadPoolUtil#execute(Runnable)}.
     */
    @Override
    public void run() {
        CalLog.debug("AbstractBatchActionProcessor", "run:" + this);
        executeSync(priority);
        recycle();
    }
}
