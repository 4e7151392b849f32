package batch;

import java.util.List;

import app.db.action.DatabaseAction;

/**
 * Collects database actions and runs them as one batch, either on the caller's thread or on a
 * background thread. handlesActionId tells which action ids a processor is meant for.
 */
public interface BatchProcessor {

    /**
     * @return true if the instance can handle this type of actions.
     */
    boolean handlesActionId(int actionId);

    /**
     * Add a database action into the internal list, waiting for execution later.
     *
     * @param action to be executed later
     */
    BatchProcessor addAction(DatabaseAction action);

    /**
     * Execute the actions on a background thread.
     *
     * @param priority the priority for the thread
     */
    int executeAsync(int priority);

    /**
     * Returns the internal action list.
     */
    List getActions();

    /**
     * Execute all actions in current thread.
     *
     * @param priority the priority for the processing thread.
     */
    Object executeSync(int priority);

    /**
     * Execute all actions in current thread with the stored priority
     */
    Object getResult();

    /**
     * Return the assigned task Id.
     */
    int getTaskId();

    /**
     * Execute all actions on a background thread with the stored priority
     *
     * @return the assigned task id
     */
    int execute();

}
