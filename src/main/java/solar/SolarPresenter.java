/*
 * Presenter behind a SolarView: it loads the solar text for a date, loads one subject and changes
 * that subject's subscription, each through an RxJava chain whose results arrive on the Android
 * main thread. Each method returns early when there is no view and checks getView again inside
 * every callback, since the view may be gone by the time a result arrives. Each Disposable is
 * added to getDisposables from BasePresenter. Only loadSolar shows and hides loading and reports
 * errors; in the other two methods an error ends the chain with no call to the view.
 */
package solar;

import almanac.DailyTextInfoRequest;
import almanac.SubjectsModel;
import discover.DisLog;
import discover.SchedulerHolder;
import app.func.Action2;
import app.func.ObjectConsumer;
import app.mvp.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import cards.SubscribeCardsAssistant;
import app.util.NetworkUtils;
import contract.SolarView;
import com.evmerel.calendar.common.R;
import com.evmerel.calendar.discover.bean.response.SolarResponse;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.Arrays;
import java.util.List;

public class SolarPresenter extends BasePresenter {
    private DailyTextInfoRequest dailyTextRequest;
    private SubjectsModel subjectsModel;

    public SolarPresenter(SolarView view) {
        super(view);
        dailyTextRequest = new DailyTextInfoRequest();
        subjectsModel = new SubjectsModel();
    }

    /**
     * The connectivity check comes first; with no network the view gets onNetworkNotConnected and
     * no request is made.
     */
    public void loadSolar(String date) {
        String str = date;
        final SolarView solarView = (SolarView) getView();
        if (solarView != null) {
            if (!NetworkUtils.isNetworkAvailable(solarView.getContext())) {
                solarView.onNetworkNotConnected();
                return;
            }
            // Array entries are matched as the date followed by ",7"; for a date d with "d,7" in
            // the sanfu_name array, the request key becomes the sanfu string instead of d.
            List sanfu = Arrays.asList(solarView.getContext().getResources().getStringArray(R.array.sanfu_name));
            List shujiu = Arrays.asList(solarView.getContext().getResources().getStringArray(R.array.shujiu_name));
            if (sanfu.contains(str + ",7")) {
                str = solarView.getContext().getResources().getString(R.string.sanfu);
            }
            // This check runs on the value left by the sanfu step, so after a sanfu match it only
            // succeeds if the sanfu string plus ",7" is in the shujiu_name array.
            if (shujiu.contains(str + ",7")) {
                str = solarView.getContext().getResources().getString(R.string.shujiu);
            }
            // The request runs on the scheduler from SchedulerHolder; doOnSubscribe sits below
            // subscribeOn and above observeOn, so showLoading runs on the thread that called
            // loadSolar.
            Disposable subscribe = this.dailyTextRequest.requestDailyTextInfo(solarView.getContext(), str).subscribeOn(SchedulerHolder.getInstance().getScheduler()).doOnSubscribe(new ObjectConsumer<Disposable>() {
                public void accept(Disposable disposable) {
                    SolarView solarView = (SolarView) SolarPresenter.this.getView();
                    if (solarView != null) {
                        solarView.showLoading();
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action2() {
                // dismissLoading is called again here after doOnNext or onError has already called
                // it, so one load can hide loading two or more times.
                public void run() {
                    SolarView solarView = (SolarView) SolarPresenter.this.getView();
                    if (solarView != null) {
                        solarView.dismissLoading();
                    }
                }
            }).doOnNext(new ObjectConsumer<SolarResponse>() {
                // Loading is hidden as soon as a response arrives, before onNext passes its data
                // to the view.
                public void accept(SolarResponse solarResponse) {
                    SolarView solarView = (SolarView) SolarPresenter.this.getView();
                    if (solarView != null) {
                        solarView.dismissLoading();
                    }
                }
            }).subscribeWith(new DisposableObserver<SolarResponse>() {
                public void onComplete() {
                }

                // Every error, not only a lost connection, is shown to the view through
                // onNetworkError.
                public void onError(final Throwable th) {
                    DisLog.logDebug("SolarPresenter", "onError:" + th.getMessage());
                    final SolarView solarView = (SolarView) SolarPresenter.this.getView();
                    if (solarView != null) {
                        solarView.onNetworkError();
                        solarView.dismissLoading();
                    }
                }

                public void onNext(final SolarResponse solarResponse) {
                    final SolarView solarView = (SolarView) SolarPresenter.this.getView();
                    // A response whose data is null leaves the view as it was, apart from loading
                    // being hidden.
                    if (solarView != null && solarResponse.getData() != null) {
                        solarView.onSolarDataLoaded(solarResponse.getData());
                        solarView.onFestivalLoaded(solarResponse.getData().getUrl(), solarResponse.getData().getUrlV2());
                        solarView.onShareInfoLoaded(solarResponse.getData().getProvider(), solarResponse.getData().getSourceLogo(), solarResponse.getData().getShareLogo());
                    }
                }
            });
            getDisposables().add(subscribe);
        }
    }

    /**
     * No subscribeOn is set here, so the work runs wherever the Observable from subjectsModel runs
     * it; only delivery is moved to the main thread.
     */
    public void loadSubject(final int subId) {
        DisLog.logDebug("SolarPresenter", "SolarPresenter getSubject!");
        final SolarView solarView = (SolarView) getView();
        if (solarView != null) {
            Disposable subscribe = this.subjectsModel.loadSubject(solarView.getContext(), subId).doOnSubscribe(new ObjectConsumer<Disposable>() {
                public void accept(Disposable disposable) {
                }
            }).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action2() {
                public void run() {
                }
            }).doOnNext(new ObjectConsumer<Subject>() {
                public void accept(Subject subject) {
                }
            }).subscribeWith(new DisposableObserver<Subject>() {
                public void onComplete() {
                }

                public void onError(final Throwable th) {
                }

                public void onNext(Subject subject) {
                    SolarView solarView = (SolarView) SolarPresenter.this.getView();
                    if (solarView != null) {
                        solarView.onSubjectLoaded(subject);
                    }
                }
            });
            getDisposables().add(subscribe);
        }
    }

    public void updateSubscribeState(final int subId, final boolean isSub) {
        DisLog.logDebug("SolarPresenter", "SolarPresenter updateSubscribeState!");
        final SolarView solarView = (SolarView) getView();
        if (solarView != null) {
            Disposable subscribe = this.subjectsModel.updateSubState(solarView.getContext(), subId, isSub).doOnSubscribe(new ObjectConsumer<Disposable>() {
                public void accept(Disposable disposable) {
                }
            }).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action2() {
                public void run() {
                }
            }).doOnNext(new ObjectConsumer<Integer>() {
                public void accept(Integer integer) {
                }
            }).subscribeWith(new DisposableObserver<Integer>() {
                public void onComplete() {
                }

                public void onError(final Throwable th) {
                }

                public void onNext(Integer num) {
                    SolarView solarView = (SolarView) SolarPresenter.this.getView();
                    // Result codes: -1 does nothing; 1 reports subscribed; 0 reports unsubscribed
                    // and removes the subject from SubscribeCardsAssistant; any other value, such
                    // as 2, reports not subscribed and clears the assistant's cache.
                    if (num.intValue() != -1) {
                        if (solarView != null) {
                            solarView.onSubscribeResult(subId, num.intValue() == 1);
                        }
                        // The assistant is updated even when the view is gone, because the view
                        // check above covers only onSubscribeResult.
                        if (num.intValue() == 0) {
                            SubscribeCardsAssistant.getInstance().removeSubject(subId);
                        } else {
                            SubscribeCardsAssistant.getInstance().clearCache();
                        }
                    }
                }
            });
            getDisposables().add(subscribe);
        }
    }
}
