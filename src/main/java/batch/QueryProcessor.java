/*
 * Concatenates the entity lists returned by query actions into one ArrayList result. Its two
 * factories build anonymous subclasses that differ only in the single action id they accept, and
 * both send each part through addEntities. The private constructor means only these nested
 * factories can create subclasses.
 */
package batch;

import java.util.ArrayList;

import app.util.CalLog;

public abstract class QueryProcessor extends BatchActionProcessor {

    private QueryProcessor(int taskId) {
        super(taskId);
        // Each instance starts with its own empty list, so results from separate tasks stay apart.
        result = new ArrayList();
    }

    /**
     * Create an instance for handling batch query actions with id 3002
     */
    public static QueryProcessor createEntityQuery(int taskId) {
        QueryProcessor instance = new QueryProcessor(taskId) {
            @Override
            public boolean handlesActionId(int actionId) {
                return actionId == 3002;
            }

            @Override
            protected void combineResult(Object partResult) {
                super.addEntities((ArrayList) partResult);
            }

        };
        return instance;
    }

    /**
     * Create an instance for handling batch query actions with id 3001
     */
    public static QueryProcessor createEntityListQuery(int taskId) {
        QueryProcessor instance = new QueryProcessor(taskId) {
            @Override
            public boolean handlesActionId(int actionId) {
                return actionId == 3001;
            }

            @Override
            protected void combineResult(Object partResult) {
                super.addEntities((ArrayList) partResult);
            }

        };
        return instance;
    }

    protected void addEntities(ArrayList tableEntities) {
        CalLog.debug("QueryActionProcessor", "combineResult tableEntities=" + tableEntities);
        // A null or empty part is skipped, so parts [a, b], null, [c] yield [a, b, c].
        if (tableEntities == null || tableEntities.size() == 0) {
            return;
        }

        ((ArrayList)result).addAll(tableEntities);
    }

    @Override
    public String toString() {
        return "QueryActionProcessor{" +
                "mActionId=" + taskId +
                '}';
    }
}
