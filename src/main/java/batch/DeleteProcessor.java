/*
 * Sums the row counts returned by delete actions into a boxed Integer result that starts at zero.
 * handlesActionId accepts exactly ids 4001 and 4002, and the base class's executeSync passes each
 * action's return value through combineResult, which casts it to Integer.
 */
package batch;

import app.util.CalLog;

public class DeleteProcessor extends BatchActionProcessor {

    private DeleteProcessor(int taskId) {
        super(taskId);
        // Starts the total at zero so the first int unboxing in accumulateCount has a value to add
        // to.
        result = 0;
    }

    public static DeleteProcessor create(int runId) {
        return new DeleteProcessor(runId);
    }

    @Override
    public boolean handlesActionId(int actionId) {
        return actionId == 4001 || actionId ==
                4002;
    }

    @Override
    protected void combineResult(Object partResult) {
        accumulateCount((Integer) partResult);
    }

    /**
     * Accumulate current deleted row count and partial count from each delete action result.
     *
     * @param integer the deleted row count returned from each delete action.
     */
    protected void accumulateCount(Integer integer) {
        CalLog.debug("DeleteActionProcessor", "combineResult integer=" + integer);
        // Null, zero and negative parts are skipped, so parts 3, null, -1, 2 give 5; the int
        // addition wraps past Integer.MAX_VALUE.
        if (integer != null && integer > 0) {
            CalLog.debug("DeleteActionProcessor", "combineResult mBatchResult before=" + result);
            result = (int)result + integer;
            CalLog.debug("DeleteActionProcessor", "combineResult mBatchResult after =" + result);
        }
    }

    @Override
    public String toString() {
        return "DeleteActionProcessor{" +
                "mActionId=" + taskId +
                '}';
    }
}
