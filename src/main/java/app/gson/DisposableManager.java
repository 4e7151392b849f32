/*
 * Collects Rx subscriptions in one CompositeDisposable; clear disposes the current ones but keeps
 * accepting new ones, while dispose also disposes anything added afterwards.
 */
package app.gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableManager {
    private CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clear() {
        disposables.clear();
    }

    public void dispose() {
        disposables.dispose();
    }
}
