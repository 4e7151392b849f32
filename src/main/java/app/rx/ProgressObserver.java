package app.rx;

import io.reactivex.observers.DisposableObserver;

/**
 * Declares no members of its own; all behaviour comes from DisposableObserver and subclasses.
 */
public abstract class ProgressObserver extends DisposableObserver {
}
