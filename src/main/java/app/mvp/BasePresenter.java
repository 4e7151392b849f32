/*
 * Base presenter that holds its view only through a weak reference and collects Rx subscriptions.
 * detachView drops the reference and clears the disposables. getView returns null after detaching
 * or once the view has been collected, so callers must check the result.
 */
package app.mvp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BasePresenter {
    private Reference viewRef;
    private CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(PresenterView view) {
        this.attachView(view);
    }

    public void attachView(PresenterView view) {
        this.viewRef = new WeakReference(view);
    }

    public void detachView() {
        if (this.viewRef != null) {
            this.viewRef.clear();
            this.viewRef = null;
        }

        // clear disposes the current subscriptions but leaves the container usable for later ones.
        this.disposables.clear();
    }

    public CompositeDisposable getDisposables() {
        return this.disposables;
    }

    protected PresenterView getView() {
        Reference ref = this.viewRef;
        if (ref == null) {
            return null;
        } else {
            return ref.get() == null ? null : (PresenterView)ref.get();
        }
    }
}
