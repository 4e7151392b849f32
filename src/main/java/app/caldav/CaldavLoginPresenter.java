/*
 * Runs a CalDAV account login for a view and routes the outcome back to it through
 * CaldavLoginCallback. attemptLogin checks the view and the network, then subscribes to
 * loginService.login. Loading is shown on subscribe and hidden on the first result and again when
 * the stream ends. The result or a failure is passed to the view on the main thread. Every
 * callback fetches the view again and does nothing if it is gone, and the subscription is added to
 * the presenter's disposables.
 */
package app.caldav;

import base2.BasePresenter;

import caldav.CaldavLoginModel;
import caldav.model.CaldavAccount;
import caldav.account.CaldavLoginCallback;

import com.evmerel.calendar.caldav.util.CaldavSyncHelper;

import util.LogUtils2;
import app.util.NetworkUtils;

import app.func.Action2;
import app.func.ObjectConsumer;

public class CaldavLoginPresenter extends BasePresenter {
    /**
     * Creates the login request stream; the field is never reassigned, so one instance serves
     * every attemptLogin call.
     */
    private CaldavLoginModel loginService = new CaldavLoginModel();

    public CaldavLoginPresenter(CaldavLoginCallback callback) {
        super(callback);
    }

    public void attemptLogin(CaldavAccount ca) {
        CaldavLoginCallback view = (CaldavLoginCallback) getView();
        if (view == null) {
            LogUtils2.error("CaldavLoginPresenter", "view is null");
            return;
        }
        // Offline, the view only receives onLoginStart; no request is made and loading is never
        // shown.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.onLoginStart();
            return;
        }

        // No subscribeOn is applied here, so the thread the login work runs on is whatever login()
        // sets up; observeOn moves the later callbacks to the Android main thread.
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) loginService.login(view.getContext(), ca)
                .doOnSubscribe(new ObjectConsumer() {
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    CaldavLoginCallback view = (CaldavLoginCallback) getView();
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void accept(Object o) {
                    onSubscribe((io.reactivex.disposables.Disposable) o);
                }
            })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action2() {
                @Override
                public void run() {
                    CaldavLoginCallback view = (CaldavLoginCallback) getView();
                    if (view != null) {
                        view.dismissLoading();
                    }
                }
            })
                .doOnNext(new ObjectConsumer() {
                // dismissLoading runs here before onLoginResult, and doFinally calls it again when
                // the stream ends, so it is reached more than once per successful login.
                public void onResult(CaldavSyncHelper.LoginResult result) {
                    CaldavLoginCallback view = (CaldavLoginCallback) getView();
                    if (view != null) {
                        view.dismissLoading();
                    }
                }

                @Override
                public void accept(Object o) {
                    onResult((CaldavSyncHelper.LoginResult) o);
                }
            })
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                public void handleResult(CaldavSyncHelper.LoginResult loginResult) {
                    CaldavLoginCallback view = (CaldavLoginCallback) getView();
                    if (view == null) {
                        return;
                    }
                    view.onLoginResult(loginResult);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils2.error("CaldavLoginPresenter", "attemptCaldavLogin_onError: " + e.getMessage());
                    CaldavLoginCallback view = (CaldavLoginCallback) getView();
                    if (view != null) {
                        view.dismissLoading();
                        view.onLoginFailed();
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(Object o) {
                    handleResult((CaldavSyncHelper.LoginResult) o);
                }
            });
        // The observer is added to the presenter's disposable collection so it can be disposed
        // together with the presenter's other subscriptions.
        getDisposables().add(disposable);
    }
}
