/*
 * Totals the row counts from update actions and accepts only ids 2001 and 2002. The base class's
 * executeSync feeds each action's return value to combineResult, which casts it to Integer before
 * adding it.
 */
package batch;

import app.util.CalLog;

public class UpdateProcessor extends BatchActionProcessor {
    private UpdateProcessor(int taskId) {
        super(taskId);
        // Seeds result with zero so the int unboxing in accumulateCount has a value on the first
        // part.
        result = 0;
    }

    public static UpdateProcessor create(int runId) {
        return new UpdateProcessor(runId);
    }

    @Override
    public boolean handlesActionId(int actionId) {
        return actionId == 2001 || actionId ==
                2002;
    }

    @Override
    protected void combineResult(Object partResult) {
        accumulateCount((Integer) partResult);
    }

    /**
     * Accumulate current updated row count and partial count from each update action result.
     *
     * @param integer the updated row count returned from each update action.
     */
    protected void accumulateCount(Integer integer) {
        CalLog.debug("UpdateActionProcessor", "combineResult integer=" + integer);
        // Only positive counts are added, so parts 4, 0, null, 1 leave a total of 5; the int sum
        // wraps on overflow.
        if (integer != null && integer > 0) {
            CalLog.debug("UpdateActionProcessor", "combineResult mBatchResult before=" + result);
            result = (int)result + integer;
            CalLog.debug("UpdateActionProcessor", "combineResult mBatchResult after =" + result);
        }
    }

    @Override
    public String toString() {
        return "UpdateActionProcessor{" +
                "mActionId=" + taskId +
                '}';
    }
}
