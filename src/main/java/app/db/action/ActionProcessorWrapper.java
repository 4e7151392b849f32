/*
 * Holds one child batch processor under a fixed action id and forwards batch calls to it. Each
 * action added through addAction decides what the child is. The first action's type picks a
 * specialized processor. Later actions of a type the child handles are appended to it. Any other
 * type replaces the child with a mixed processor built from the current one. Ids come from a
 * shared atomic counter, so wrappers created from one counter state never share an id.
 */
package app.db.action;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import batch.BatchProcessor;
import batch.DeleteProcessor;
import batch.InsertProcessor;
import batch.MixedProcessor;
import batch.QueryProcessor;
import batch.UpdateProcessor;
import app.util.CalLog;

/**
 * Wraps a child action processor of some sort, and acts as the parent of the child processor.
 */
public final class ActionProcessorWrapper implements BatchProcessor {
    /**
     * Shared by all wrappers and starting at 1, so the first wrapper gets id 1.
     */
    private static final AtomicInteger sIdCounter = new AtomicInteger(1);

    /**
     * Passed to every child processor this wrapper creates, and returned by getTaskId and
     * executeAsync.
     */
    private final int actionId;
    /**
     * Null until the first addAction. When a mixed processor takes over, the reference is replaced
     * rather than the child being changed.
     */
    private BatchProcessor processor;

    private ActionProcessorWrapper() {
        this.actionId = nextActionId();
    }

    // - Static -------------------------------------------------------------------------------------

    public static ActionProcessorWrapper create(DatabaseAction first) {
        // The constructor assigns the id before addAction runs, so the first child is created with
        // it.
        return new ActionProcessorWrapper().addAction(first);
    }

    /**
     * Types in a pair share one processor: 1001/1002 insert, 2001/2002 update, 4001/4002 delete.
     * 3001 gives a list query and 3002 a single-entity query. Any other type falls back to a mixed
     * processor.
     */
    private static BatchProcessor createProcessor(int actionType, int actionId) {
        switch (actionType) {
            case 1001:
            case 1002:
                return InsertProcessor.create(actionId);
            case 3001:
                return QueryProcessor.createEntityListQuery(actionId);
            case 3002:
                return QueryProcessor.createEntityQuery(actionId);
            case 2001:
            case 2002:
                return UpdateProcessor.create(actionId);
            case 4001:
            case 4002:
                return DeleteProcessor.create(actionId);
            default:
                break;
        }
        return MixedProcessor.create(actionId);
    }

    // Ids wrap back to 1 after 0xFFFFFF.
    protected static int nextActionId() {
        // Returns the value from before the increment. The compare-and-set retries whenever
        // another thread changed the counter in between, so two callers never take the same value.
        // Example: with the counter at 0xFFFFFF, the call returns 0xFFFFFF and stores 1.
        AtomicInteger counter;
        int got, id;
        do {
            counter = sIdCounter;
            got = counter.get();
            id  = got + 1;
            if (id > 0xFFFFFF) id  = 1;
        } while (!counter.compareAndSet(got, id));
        return got;
    }

    // - Batch interface being delegated -------------------------------------------------

    @Override
    public Object getResult() {
        // Delegates to executeSync with action 3, the same action that execute() passes to the
        // asynchronous path.
        return executeSync(3);
    }

    @Override
    public int getTaskId() {
        return this.actionId;
    }

    @Override
    public int executeAsync(int action) {
        CalLog.log("ActionProcessorWrapper", "executeOnBackgroundThread: this=" + this);
        // The child's return value is discarded; the wrapper's own id is returned instead.
        if (processor != null) processor.executeAsync(action);
        return this.actionId;
    }

    @Override
    public boolean handlesActionId(int actionType) {
        // Type routing is done in addAction against the child, not by the wrapper itself.
        return false;
    }

    @Override
    public List getActions() {
        return processor != null ? processor.getActions() : null;
    }

    @Override
    public Object executeSync(int action) {
        CalLog.log("ActionProcessorWrapper", "executeOnCurrentThread: this=" + this);
        if (processor != null) return processor.executeSync(action);
        return null;
    }

    /**
     * Same as {@link BatchProcessor#executeAsync(int)} with action 3.
     */
    @Override
    public int execute() {
        return executeAsync(3);
    }

    @Override
    public ActionProcessorWrapper addAction(DatabaseAction action) {
        if (this.processor == null) {
            // The first action decides the child's kind. Whatever the child's addAction returns
            // becomes the stored processor.
            this.processor = createProcessor(action.getActionType(), actionId).addAction(action);
            CalLog.log("ActionProcessorWrapper", "addAction: create mActionProcessor=" + processor);
        }
        else if (this.processor.handlesActionId(action.getActionType())) {
            // The return value is not stored, so the same child reference is kept.
            this.processor.addAction(action);
            CalLog.log("ActionProcessorWrapper", "addAction: append mActionProcessor=" + processor);
        }
        else {
            CalLog.log("ActionProcessorWrapper", "addAction: mix before mActionProcessor=" + processor);
            // Example: type 1001 first creates an insert processor. A later 3002 that it does not
            // handle lands here and swaps in a mixed processor with the same id.
            this.processor = MixedProcessor.createFromBatch(actionId, processor).addAction(action);
            CalLog.log("ActionProcessorWrapper", "addAction: mix after mActionProcessor=" + processor);
        }
        // Returns the wrapper, so callers keep one reference while the child beneath it changes.
        return this;
    }

    @Override
    public String toString() {
        return "mActionId=" + actionId;
    }
}
