/*
 * Gives presenters a weakly held LoadingView and one CompositeDisposable that collects their
 * subscriptions. Because the view is held weakly, getView returns null after detachView or once
 * the view has been collected, so callers must null-check every result. detachView disposes every
 * subscription added so far.
 */
package base2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BasePresenter {
    private CompositeDisposable disposables;
    private Reference viewRef;

    public BasePresenter(LoadingView loadingVew) {
        disposables = new CompositeDisposable();
        attachView(loadingVew);
    }

    public void attachView(final LoadingView loadingVew) {
        viewRef = new WeakReference(loadingVew);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        // A disposed CompositeDisposable disposes anything added later at once, so subscriptions
        // cannot be added after this call.
        disposables.dispose();
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    protected LoadingView getView() {
        LoadingView loadingView;
        if (viewRef == null) {
            loadingView = null;
        } else {
            loadingView = (LoadingView) viewRef.get();
        }
        return loadingView;
    }
}
