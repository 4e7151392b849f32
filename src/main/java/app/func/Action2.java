package app.func;

import io.reactivex.functions.Action;

/** A callback with no argument and no result, run by RxJava (doFinally, doOnComplete). */
public interface Action2 extends Action {
    void run() throws Exception;
}
