/*
 * Presenter that fetches daily texts, a single subject and subscription changes through two
 * models, and passes each result to a DailyContract view. Every request builds the same RxJava
 * chain: a doOnSubscribe hook, observeOn the Android main thread, doFinally and doOnNext hooks,
 * then a DisposableObserver that is stored in getDisposables() with the presenter's other
 * subscriptions. Each callback fetches getView() again and checks it for null, because the view
 * may be detached by the time a result arrives. A successful subscription change also updates the
 * shared SubscribeCardsAssistant.
 */
package app.calendar.dailytext;

import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import app.func.Action2;
import app.func.ObjectConsumer;
import app.mvp.presenter.BasePresenter;
import app.util.CalLog;
import app.util.NetworkUtils;

import almanac.DailyTextModel;
import almanac.SubjectsModel;

import discover.DisLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import contract.DailyContract;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import cards.SubscribeCardsAssistant;

public class DailyTextPresenter extends BasePresenter {
    /**
     * Source for loadSubject and updateSubscribeState; both models are created once in the
     * constructor and kept for the presenter's lifetime.
     */
    private SubjectsModel subscribeRepository = null;
    private DailyTextModel dailyTextLoader;

    public DailyTextPresenter(DailyContract view) {
        super(view);
        dailyTextLoader = new DailyTextModel();
        subscribeRepository = new SubjectsModel();
    }

    /**
     * Unless todayFlag is set, the view gets a null list and no request is made. With no network,
     * only onNetUnAvailable is called.
     */
    public void loadDailyText(boolean todayFlag, String today) {
        DailyContract dailyContract = (DailyContract) getView();
        // With no view there is nothing to show results on, so the call only logs and returns.
        if (dailyContract == null) {
            CalLog.error("DailyTextPresenter", "view is null");
            return;
        }
        if (!todayFlag) {
            CalLog.error("DailyTextPresenter", "not today");
            dailyContract.showDailyText(null);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(dailyContract.getContext())) {
            dailyContract.onNetUnAvailable();
        } else {
            // subscribeWith returns the observer passed to it, so this cast yields the
            // DisposableObserver below. doOnSubscribe sits above observeOn and so runs on the
            // subscribing thread, while every step below observeOn runs on the main thread.
            DisposableObserver disposableObserver = (DisposableObserver) dailyTextLoader.requestDailyTexts(dailyContract.getContext(), today)
                    .doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            DailyContract view = (DailyContract) getView();
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action2() {
                        @Override
                        public void run() {
                            DailyContract view = (DailyContract) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    })
                    .doOnNext(new ObjectConsumer<ArrayList>() {
                        // doOnNext runs before the observer's onNext, so the indicator is already
                        // hidden when the list reaches showDailyText.
                        public void accept(ArrayList arrayList) {
                            DailyContract view = (DailyContract) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    })
                    .subscribeWith(new DisposableObserver<ArrayList>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the loading indicator is hidden and the view is told
                            // through onLoadError.
                            DailyContract view = (DailyContract) getView();
                            if (view != null) {
                                view.dismissLoading();
                                view.onLoadError();
                            }
                        }

                        @Override
                        public void onNext(ArrayList arrayList) {
                            // Each emitted list is handed unchanged to showDailyText, if a view is
                            // still attached.
                            handleResult(arrayList);
                        }

                        private void handleResult(ArrayList arrayList) {
                            DailyContract view = (DailyContract) getView();
                            if (view != null) {
                                view.showDailyText(arrayList);
                            }
                        }
                    });
            // Keeping the observer in getDisposables() ties the request to the presenter's set of
            // subscriptions instead of leaving it unreferenced.
            getDisposables().add(disposableObserver);
        }
    }

    /**
     * Requests one subject by id and delivers it through onSubjectChanged. If no view is attached
     * at call time, no request is made; the hooks are empty, and on error the view is not called.
     */
    public void loadSubject(int subId) {
        DisLog.logDebug("DailyTextPresenter", "DailyTextPresenter getSubject!");
        DailyContract view = (DailyContract) getView();
        if (view != null) {
            DisposableObserver disposableObserver = (DisposableObserver) subscribeRepository.loadSubject(view.getContext(), subId)
                    .doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action2() {
                        @Override
                        public void run() {
                        }
                    })
                    .doOnNext(new ObjectConsumer<Subject>() {
                        public void accept(Subject subject) {
                        }
                    })
                    .subscribeWith(new DisposableObserver<Subject>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Subject subject) {
                            handleResult(subject);
                        }

                        private void handleResult(Subject subject) {
                            DailyContract view = (DailyContract) getView();
                            if (view != null) {
                                view.onSubjectChanged(subject);
                            }
                        }
                    });
            getDisposables().add(disposableObserver);
        }
    }

    /**
     * Asks the model to change the subscription of subId and reports the outcome. The model emits
     * an Integer code: -1 is ignored, 1 means subscribed, and any other value means not
     * subscribed. Besides the view, SubscribeCardsAssistant is updated: 0 removes the subject from
     * it, and other codes clear its whole cache.
     */
    public void updateSubscribeState(int subId, boolean isSubscribe) {
        DisLog.logDebug("DailyTextPresenter", "DailyTextPresenter updateSubscribeState!");
        DailyContract view = (DailyContract) getView();
        if (view != null) {
            DisposableObserver disposableObserver = (DisposableObserver) subscribeRepository.updateSubState(view.getContext(), subId, isSubscribe)
                    .doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action2() {
                        @Override
                        public void run() {
                        }
                    })
                    .doOnNext(new ObjectConsumer<Integer>() {
                        public void accept(Integer result) {
                        }
                    })
                    .subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Integer result) {
                            handleResult(result);
                        }

                        private void handleResult(Integer result) {
                            DailyContract view = (DailyContract) getView();
                            // Worked cases: result 1 gives onSubscribeStateChanged(subId, true)
                            // and clearCache(); result 0 gives (subId, false) and
                            // removeSubject(subId); result 2 gives (subId, false) and
                            // clearCache(); result -1 does nothing, not even a view call.
                            if (result != -1) {
                                if (view != null) {
                                    view.onSubscribeStateChanged(subId, result == 1);
                                }
                                // The assistant is updated even when the view is gone, so the
                                // shared card state follows the model's result regardless of the
                                // screen.
                                if (result == 0) {
                                    SubscribeCardsAssistant.getInstance().removeSubject(subId);
                                } else {
                                    SubscribeCardsAssistant.getInstance().clearCache();
                                }
                            }
                        }
                    });
            getDisposables().add(disposableObserver);
        }
    }
}
