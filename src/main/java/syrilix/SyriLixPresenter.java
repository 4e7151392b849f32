/*
 * Sends request text through DataProvider on the discover scheduler and delivers the outcome to
 * the attached SyriLixView on the main thread. Both request methods build the same Rx chain. It
 * shows loading on subscribe and dismisses it after each item and on termination. It accepts a
 * response only when its code is 0, it arrives less than 3000 ms after the caller's nowTime, and
 * the first scene's action is "schedule.schedule_create". The per-page variant reports no failures
 * to the view and tags every delivered result with the page. Each subscription goes into
 * getDisposables().
 */
package syrilix;

import android.text.TextUtils;

import app.func.Action2;
import app.func.ObjectConsumer;
import service.lunar.DataProvider;
import app.mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.discover.rx.DiscoverScheduler;
import ui.SyriLixView;
import app.util.CalLog;
import app.util.NetworkUtils;

import com.evmerel.calendar.smart.bean.response.SyriLix;
import com.evmerel.calendar.smart.bean.response.SyriLixData;
import com.evmerel.calendar.smart.bean.response.SyriLixResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Presenter that sends requestData to DataProvider and passes the first returned scene's slot to
 * the attached SyriLixView.
 */
public class SyriLixPresenter extends BasePresenter {

    /**
     * Created once in the constructor and shared by both request methods.
     */
    private DataProvider syriLixModel = null;

    public SyriLixPresenter(SyriLixView syriLixView) {
        super(syriLixView);
        syriLixModel = new DataProvider();
    }

    public void requestSyriLix(String requestData, final long nowTime) {
        // Each callback below re-reads getView() rather than using this local, so it does nothing
        // once the view is gone.
        SyriLixView syriLixView =  (SyriLixView) getView();
        if (syriLixView == null) {
            CalLog.error("SyriLixPresenter", "view is null!");
            return;
        }
        // Without a network, the view is told so and no request is made, so onSyriLixResult is
        // not called in this case.
        if (!NetworkUtils.isNetworkAvailable(syriLixView.getContext())) {
            CalLog.error("SyriLixPresenter", "checkNetWork is Not Available!");
            syriLixView.showNetworkUnavailable();
            return;
        }
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread that calls this
        // method. The load itself runs on the DiscoverScheduler scheduler, and everything after
        // observeOn runs on the main thread.
        io.reactivex.observers.DisposableObserver<SyriLixResponse> d =  syriLixModel.load(syriLixView.getContext(), requestData)
                .subscribeOn(DiscoverScheduler.getInstance().getScheduler())
                .doOnSubscribe(new ObjectConsumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            syriLixView.showLoading();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action2() {
                    @Override
                    public void run() {
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            syriLixView.dismissLoading();
                        }
                    }
                })
                .doAfterNext(new ObjectConsumer<SyriLixResponse>() {
                    @Override
                    public void accept(SyriLixResponse syriLixResponse) {
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            syriLixView.dismissLoading();
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<SyriLixResponse>() {
                    @Override
                    public void onNext(SyriLixResponse t) {
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            // A null response or a non-zero code skips to onSyriLixResult(null)
                            // without showRequestFailed.
                            if ((t != null) && (t.getCode() == 0)) {
                                long nowTime1 = System.currentTimeMillis();
                                // The age is measured from the caller's nowTime, not from
                                // subscription. With nowTime 10000, a response at 12500 is
                                // accepted (2500 < 3000); one at 13000 is rejected.
                                long diff = nowTime1 - nowTime;
                                if (diff < 3000) {
                                    SyriLixData data = t.getData();
                                    // An empty scene list, a null list or any other first action
                                    // also ends in onSyriLixResult(null).
                                    if (data != null && data.getSceneList() != null && data.getSceneList().size() > 0) {
                                        SyriLix syriLix = data.getSceneList().get(0);
                                        if (TextUtils.equals(syriLix.getAction(), "schedule.schedule_create")) {
                                            // The return keeps the null result below from
                                            // following a successful one.
                                            syriLixView.onSyriLixResult(syriLix.getSlot());
                                            return;
                                        }
                                    }
                                } else {
                                    CalLog.warn("SyriLixPresenter", "getSyriLix out time!");
                                    // On a late response the view gets showRequestFailed and then
                                    // onSyriLixResult(null).
                                    syriLixView.showRequestFailed();
                                }
                            }
                            syriLixView.onSyriLixResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // e.getMessage() may be null, which logs as "null". The error path reports
                        // failure but never calls onSyriLixResult.
                        CalLog.error("SyriLixPresenter", "onError:" + e.getMessage());
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            syriLixView.dismissLoading();
                            syriLixView.showRequestFailed();
                        }
                    }

                    // Nothing to do here; doFinally already dismisses loading on completion.
                    @Override
                    public void onComplete() {
                    }
                });
        // Registering the observer lets the presenter dispose it, which stops callbacks for this
        // request.
        getDisposables().add(d);
    }

    /**
     * Same flow as requestSyriLix, but the no-network, late-response and error paths never call
     * showNetworkUnavailable or showRequestFailed. Each result is tagged with pageNumber + ":" +
     * requestData; for example, page 3 with "abc" gives "3:abc".
     */
    public void requestSyriLixForPage(String requestData, final long nowTime, final long pageNumber) {
        SyriLixView syriLixView =  (SyriLixView) getView();
        if (syriLixView == null) {
            CalLog.error("SyriLixPresenter", "view is null!");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(syriLixView.getContext())) {
            CalLog.error("SyriLixPresenter", "checkNetWork is Not Available!");
            // This return is silent, so onSyriLixPageResult is not called for this page.
            return;
        }
        // Same chain as in requestSyriLix; only the outcome handling in onNext and onError
        // differs.
        io.reactivex.observers.DisposableObserver<SyriLixResponse> d =  syriLixModel.load(syriLixView.getContext(), requestData)
                .subscribeOn(DiscoverScheduler.getInstance().getScheduler())
                .doOnSubscribe(new ObjectConsumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            syriLixView.showLoading();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action2() {
                    @Override
                    public void run() {
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            syriLixView.dismissLoading();
                        }
                    }
                })
                .doAfterNext(new ObjectConsumer<SyriLixResponse>() {
                    @Override
                    public void accept(SyriLixResponse syriLixResponse) {
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            syriLixView.dismissLoading();
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<SyriLixResponse>() {
                    @Override
                    public void onNext(SyriLixResponse t) {
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            if ((t != null) && (t.getCode() == 0)) {
                                long nowTime1 = System.currentTimeMillis();
                                long diff = nowTime1 - nowTime;
                                // A late response only logs a warning, then falls through to the
                                // null page result.
                                if (diff < 3000) {
                                    SyriLixData data = t.getData();
                                    if (data != null && data.getSceneList() != null && data.getSceneList().size() > 0) {
                                        SyriLix syriLix = data.getSceneList().get(0);
                                        if (TextUtils.equals(syriLix.getAction(), "schedule.schedule_create")) {
                                            // The same tag goes with a found slot and with the
                                            // null result, so the view can match each result to
                                            // its page and request.
                                            syriLixView.onSyriLixPageResult(syriLix.getSlot(), pageNumber + ":" + requestData);
                                            return;
                                        }
                                    }
                                } else {
                                    CalLog.warn("SyriLixPresenter", "getSyriLix out time!");
                                }
                            }
                            syriLixView.onSyriLixPageResult(null, pageNumber + ":" + requestData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path only dismisses loading; onSyriLixPageResult is not
                        // called for this page.
                        CalLog.error("SyriLixPresenter", "onError:" + e.getMessage());
                        SyriLixView syriLixView = (SyriLixView) getView();
                        if (syriLixView != null) {
                            syriLixView.dismissLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Each page's subscription is tracked separately, so several pages can be in flight at
        // once.
        getDisposables().add(d);
    }
}
