/*
 * Collects the Uri returned by each insert action into an ArrayList result, in action order;
 * handlesActionId accepts only ids 1001 and 1002.
 */
package batch;

import android.net.Uri;

import java.util.ArrayList;

import app.util.CalLog;

public class InsertProcessor extends BatchActionProcessor {
    private InsertProcessor(int taskId) {
        super(taskId);
        result = new ArrayList<Uri>();
    }

    public static InsertProcessor create(int runId) {
        return new InsertProcessor(runId);
    }

    @Override
    public boolean handlesActionId(int actionId) {
        return actionId == 1001 || actionId ==
                1002;
    }

    @Override
    protected void combineResult(Object partResult) {
        addUri((Uri) partResult);
    }

    protected void addUri(Uri tableUri) {
        CalLog.debug("InsertActionProcessor", "combineResult uri=" + tableUri);
        // A null Uri adds nothing, so the list can be shorter than the action count: three actions
        // with one null give two entries.
        if (tableUri == null) {
            return;
        }
        ((ArrayList<Uri>)result).add(tableUri);
    }

    @Override
    public String toString() {
        return "InsertActionProcessor{" +
                "mActionId=" + taskId +
                '}';
    }
}
