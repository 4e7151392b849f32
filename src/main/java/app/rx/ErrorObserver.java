package app.rx;

import io.reactivex.observers.b_2;

/**
 * Declares no members of its own; all behaviour comes from b_2 and subclasses.
 */
public abstract class ErrorObserver extends b_2 {
}
