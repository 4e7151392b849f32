/*
 * A coroutine that passes job failures to handleCoroutineException with its own context and then
 * reports each failure as handled.
 */
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

class z1_2 extends kotlinx.coroutines.AbstractCoroutine {
    public z1_2(CoroutineContext coroutineContext, boolean active) {
        super(coroutineContext, true, active);
    }

    @Override
    protected boolean handleJobException(Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), exception);
        return true;
    }
}
