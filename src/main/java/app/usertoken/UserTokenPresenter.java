/*
 * Runs two CalDAV account queries for a callback view. setAuthTokenData sends an SSO token map
 * through queryPrimary and returns UserResponseData; setCalDavAccountMessageData sends an account
 * map through querySecondary and returns CalDavAccountMessageResponse. Both run the query on the
 * scheduler from CalDavExecutor and deliver the result on the Android main thread. Each result
 * goes through a private handler that forwards it only if getView() is still non-null. Both stop
 * early when no view is attached or the network is down, and a failure becomes onAccountError
 * carrying an HTTP status string or an empty string.
 */
package app.usertoken;

import android.content.Context;

import app.caldav2.CalDavExecutor;
import app.func.Action2;
import app.func.ObjectConsumer;
import app.util.CalLog;
import app.util.NetworkUtils;

import base2.BasePresenter;

import caldav.CalendarDataModel;
import caldav.account.CaldavAccountCallback;

import com.evmerel.calendar.caldav.bean.CalDavAccountMessageResponse;
import com.evmerel.calendar.caldav.bean.UserResponseData;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import retrofit2.HttpException;

import java.util.Map;

public class UserTokenPresenter extends BasePresenter {
    private final String tag = "UserTokenPresenter";
    private CalendarDataModel model;

    public UserTokenPresenter(CaldavAccountCallback view) {
        super(view);
        model = new CalendarDataModel();
    }


    /**
     * The context argument serves both the network check and queryPrimary. A missing view is
     * logged as an error and ends the call before anything else.
     */
    public void setAuthTokenData(Context context,Map<String,Object> ssoToken) {
        CaldavAccountCallback view = (CaldavAccountCallback) getView();
        if (view == null) {
            CalLog.error(tag,"view is null");
            return;
        }
        // When offline, onLoginStart is called and the method returns. No query is made and no
        // loading indicator is shown.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.onLoginStart();
            return;
        }
        // subscribeOn moves the query onto CalDavExecutor's scheduler. showLoading in
        // doOnSubscribe still fires on the thread that calls subscribeWith.
        Disposable disposable = model.queryPrimary(context,ssoToken).
                subscribeOn(CalDavExecutor.getInstance().getRxScheduler()).
                doOnSubscribe(new ObjectConsumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        CaldavAccountCallback view = (CaldavAccountCallback) getView();
                        if (view != null) {
                            view.showLoading();
                        }
                    }
                }).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                doFinally(new Action2() {
                    // Nothing runs at termination, so loading is not dismissed on success by this
                    // pipeline; only onError calls dismissLoading.
                    @Override
                    public void run() {

                    }
                }).
                doOnNext(new ObjectConsumer<UserResponseData>() {
                    @Override
                    public void accept(UserResponseData info) {


                    }
                }).subscribeWith(new DisposableObserver<UserResponseData>() {
                    @Override
                    public void onNext(UserResponseData info) {
                        // Runs on the main thread; each emitted UserResponseData goes to the view
                        // through handleUserData.
                        handleUserData(info);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // getMessage() can return null, in which case the log line reads null.
                        CalLog.debug(tag,"setAuthTokenData_onError: "+ throwable.getMessage());
                        CaldavAccountCallback view = (CaldavAccountCallback) getView();
                        if (view != null) {
                            view.dismissLoading();
                            // Every failure here, HTTP or not, is reported with an empty code.
                            view.onAccountError("");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        getDisposables().add(disposable);
    }

    /**
     * Drops the data when the view has gone, so a late response causes no callback.
     */
    private void handleUserData(UserResponseData userInfo) {
        CaldavAccountCallback view = (CaldavAccountCallback) getView();
        if (view != null) {
            view.onUserData(userInfo);
        }
    }

    public void setCalDavAccountMessageData(Context context, Map<String,Object> calDavMap) {
        CaldavAccountCallback view = (CaldavAccountCallback) getView();
        if (view == null) {
            CalLog.error(tag,"view is null");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.onLoginStart();
            return;
        }
        // Same threading and early-exit rules as setAuthTokenData, but querySecondary receives
        // calDavMap.
        Disposable disposable = model.querySecondary(context,calDavMap).
                subscribeOn(CalDavExecutor.getInstance().getRxScheduler()).
                doOnSubscribe(new ObjectConsumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        CaldavAccountCallback view = (CaldavAccountCallback) getView();
                        if (view != null) {
                            view.showLoading();
                        }
                    }
                }).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                doFinally(new Action2() {
                    @Override
                    public void run() {

                    }
                }).
                doOnNext(new ObjectConsumer<CalDavAccountMessageResponse>() {
                    @Override
                    public void accept(CalDavAccountMessageResponse info) {


                    }
                }).subscribeWith(new DisposableObserver<CalDavAccountMessageResponse>() {
                    @Override
                    public void onNext(CalDavAccountMessageResponse info) {
                        handleResult(info);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        CaldavAccountCallback view = (CaldavAccountCallback) getView();
                        CalLog.debug(tag,"setCalDavAccountMessageData_onError: "+ throwable.getMessage());
                        // For an HTTP failure the status code is sent as text; for example, a 401
                        // response gives onAccountError("401"). Any other throwable gives an empty
                        // string. Here onAccountError comes before dismissLoading, the reverse of
                        // setAuthTokenData.
                        if (throwable instanceof HttpException) {
                            HttpException exception = (HttpException) throwable;
                            int code = exception.code();//http返回码,错误信息
                            if (view != null) {
                                view.onAccountError(String.valueOf(code));
                                view.dismissLoading();
                            }
                        } else {
                            if (view != null) {
                                view.onAccountError("");
                                view.dismissLoading();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        getDisposables().add(disposable);
    }

    /**
     * Forwards the CalDAV account response to onAccountMessage only while a view is attached.
     */
    private void handleResult(CalDavAccountMessageResponse result) {
        CaldavAccountCallback view = (CaldavAccountCallback) getView();
        if (view != null) {
            view.onAccountMessage(result);
        }
    }


}
