/*
 * Runs actions of any id, since handlesActionId always returns true, and keeps no combined result:
 * result is never assigned here, so executeSync returns null.
 */
package batch;

import app.util.CalLog;

public class MixedProcessor extends BatchActionProcessor {

    private MixedProcessor(int taskId) {
        super(taskId);
    }

    public static MixedProcessor create(int runId) {
        return new MixedProcessor(runId);
    }

    public static MixedProcessor createFromBatch(int taskId, BatchProcessor batch) {
        MixedProcessor r = new MixedProcessor(taskId);
        // Adds the other batch's actions to this one; the source batch's own list is left as it
        // was.
        r.addActions(batch.getActions());
        return r;
    }

    @Override
    public boolean handlesActionId(int actionId) {
        return true;
    }

    @Override
    protected void combineResult(Object partResult) {
        CalLog.debug("MixedActionProcessor", "combineResult: ignore:" + partResult);
    }

    @Override
    public String toString() {
        return "MixedActionProcessor{" +
                "mActionId=" + taskId +
                '}';
    }
}
