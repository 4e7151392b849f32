/*
 * Base for presenters that reach their view through a weak reference and collect Rx subscriptions
 * in one CompositeDisposable. detachView drops the view and disposes every collected subscription.
 */
package app.mvp.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Mvp 模式 presenter 基类
 */
public abstract class BasePresenter {

    private Reference viewRef; // 被观察的 view 弱引用

    /**
     * Created once per presenter; after detachView disposes it, RxJava disposes anything added to
     * it immediately, even if attachView is called again.
     */
    private CompositeDisposable disposables;

    public BasePresenter(MvpView view) {
        disposables = new CompositeDisposable();
        attachView(view);
    }

    /**
     * 绑定view
     */
    public void attachView(MvpView view) {
        viewRef = new WeakReference(view);
    }

    /**
     * 解绑view
     */
    public void detachView() {
        if (null != viewRef) {
            viewRef.clear();
            viewRef = null;
        }
        disposables.dispose();
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    /**
     * 获取 view
     */
    protected MvpView getView() {
        return viewRef == null ? null : (MvpView) viewRef.get();
    }
}
