/*
 * Loads the "today in history" card and its expanded event list for a date, plus subject details
 * and subscription changes, and reports each result to TodayInHistoryView. getCardData and
 * loadHistoryItem both request daily texts by date on SchedulerHolder's scheduler and deliver
 * results on the main thread. getCardData keeps one chosen event in cachedInfo, while
 * loadHistoryItem keeps the remaining events keyed by date and type. getSubject and
 * updateSubscribeState go through SubjectsModel. Every callback re-reads getView() and skips view
 * work when it is null, and every subscription is added to the presenter's disposables.
 */
package app.history;

import android.util.SparseArray;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryData;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryResponse;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import app.mvp.presenter.BasePresenter;

import discover.DisLog;
import discover.SchedulerHolder;

import app.util.NetworkUtils;

import cards.SubscribeCardsAssistant;

import app.func.Action2;
import app.func.ObjectConsumer;

import almanac.DailyTextDateRequest;
import almanac.SubjectsModel;

import app.history.view.TodayInHistoryView;

import java.util.ArrayList;

public class TodayInHistoryPresenter extends BasePresenter {
    /**
     * Event shown on the first card. Once set, getCardData returns it for any later date, because
     * that check does not compare dates, and nothing in this class clears it.
     */
    private TodayInHistoryInfo cachedInfo;
    /**
     * Holds the expanded event list minus the selected item, stored only under key 3. While
     * non-null, cachedHistoryDate and cachedHistoryType describe what it was loaded for.
     */
    private SparseArray cachedHistoryList;
    /**
     * Date the cached list was loaded for; it is compared with equals, and a null date matches
     * only a null cached date.
     */
    private CalendarTime cachedHistoryDate;
    /**
     * Type, matched against eId, that the cached list was loaded for; it is stored even when no
     * item had that eId.
     */
    private int cachedHistoryType;
    /**
     * Source of subject details and subscription updates; assigned in the constructor.
     */
    private SubjectsModel dataRepository = null;
    /**
     * Issues the daily text request used by both getCardData and loadHistoryItem.
     */
    private DailyTextDateRequest subjectRepository = new DailyTextDateRequest();

    public TodayInHistoryPresenter(TodayInHistoryView mView) {
        super(mView);
        dataRepository = new SubjectsModel();
    }

    /**
     * 获取订阅卡片数据<br/>
     *
     * @param isFirst 是否首个数据
     * @param date    日期
     */
    public void getCardData(boolean isFirst, CalendarTime date) {
        TodayInHistoryView view = (TodayInHistoryView) getView();
        if (view == null) {
            DisLog.logError("TodayInHistoryPresenter", "getCardData view is null");
            return;
        }
        // Only the first card loads data. Any other card, and the offline case below, pass null to
        // onTopEventUpdated without a request.
        if (!isFirst) {
            view.onTopEventUpdated(null);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.onTopEventUpdated(null);
            return;
        }
        // A cached event is returned without a request and without showing the loading indicator.
        if (cachedInfo != null) {
            DisLog.logDebug("TodayInHistoryPresenter", "getCardData show cached data");
            view.onTopEventUpdated(cachedInfo);
            return;
        }
        // The request runs on SchedulerHolder's scheduler and results are observed on the main
        // thread, so the view methods below run there.
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) subjectRepository.requestDailyTextsByDate(view.getContext(), date)
                .subscribeOn(SchedulerHolder.getInstance().getScheduler())
                .doOnSubscribe(new ObjectConsumer() {
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    TodayInHistoryView view = (TodayInHistoryView) getView();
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
                    TodayInHistoryView view = (TodayInHistoryView) getView();
                    if (view != null) {
                        view.dismissLoading();
                    }
                }
            })
                .doAfterNext(new ObjectConsumer() {
                // Runs after handleResult for each response and hides loading; doFinally hides it
                // again, so on success dismissLoading is reached from both places.
                public void onResult(TodayInHistoryResponse todayInHistoryResponse) {
                    TodayInHistoryView view = (TodayInHistoryView) getView();
                    if (view != null) {
                        view.dismissLoading();
                    }
                }

                @Override
                public void accept(Object o) {
                    onResult((TodayInHistoryResponse) o);
                }
            })
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                public void handleResult(TodayInHistoryResponse response) {
                    TodayInHistoryView view = (TodayInHistoryView) getView();
                    if (view != null) {
                        TodayInHistoryData data = response == null ? null : response.getData();
                        ArrayList<TodayInHistoryInfo> list = null;
                        if (data != null) {
                            list = data.getHistoryInfo();
                            DisLog.logDebug("TodayInHistoryPresenter", "getCardData onNext: " + data);
                        }
                        if (list != null && !list.isEmpty()) {
                            //先设置top的数据，没有则获取列表的第一条
                            for (int i = 0; i < list.size(); i++) {
                                TodayInHistoryInfo info = list.get(i);
                                if (info.isTop()) {
                                    cachedInfo = info;
                                    break;
                                }
                            }
                            if (cachedInfo == null) {
                                cachedInfo = list.get(0);
                            }
                            view.onTopEventUpdated(cachedInfo);
                        } else {
                            // An empty or missing list leaves cachedInfo unset, so the next
                            // getCardData call requests again.
                            view.onTopEventUpdated(null);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Failure is reported as a null top event; nothing is cached, so the next call
                    // repeats the request.
                    DisLog.logDebug("TodayInHistoryPresenter", "onError:" + e.getMessage());
                    TodayInHistoryView view = (TodayInHistoryView) getView();
                    if (view != null) {
                        view.onTopEventUpdated(null);
                        view.dismissLoading();
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(Object o) {
                    handleResult((TodayInHistoryResponse) o);
                }
            });
        getDisposables().add(disposable);
    }


    /**
     * 展开列表并联网获取对应的数据列表<br>
     *
     * @param date    日期
     * @param type    点击类型
     */
    public void loadHistoryItem(CalendarTime date, int type) {
        // Opens the expanded list. The item whose eId matches type is shown via showTopEvent, and the rest
        // are shown via showEvents.
        TodayInHistoryView view = (TodayInHistoryView) getView();
        if (view == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showNetError();
            return;
        }
        // The cached list is reused only for the same date and type. showTopEvent and the provider info are not
        // called again on this path.
        if (cachedHistoryList != null && cachedHistoryType == type
                && (date == null ? cachedHistoryDate == null : date.equals(cachedHistoryDate))) {
            // Served from the cache with no request or loading indicator; the view receives the
            // same list instance that was stored earlier.
            view.showEvents((ArrayList<TodayInHistoryInfo>) cachedHistoryList.get(3));
            return;
        }
        // retry(1) resubscribes to the request once after an error, so at most two attempts are
        // made. It sits upstream of doOnSubscribe, so showLoading runs only once.
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) subjectRepository.requestDailyTextsByDate(view.getContext(), date)
                .retry(1L)
                .subscribeOn(SchedulerHolder.getInstance().getScheduler())
                .doOnSubscribe(value -> TodayInHistoryPresenter.this.onSubscribe((io.reactivex.disposables.Disposable) value))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> TodayInHistoryPresenter.this.hideLoadingState())
                .doAfterNext(value -> TodayInHistoryPresenter.this.onHistoryLoaded((TodayInHistoryResponse) value))
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                // Example: eIds 5, 7, 9 with type 7 select index 1, so showTopEvent gets item 7
                // and the cache holds 5 and 9. With type 4 nothing matches, item 5 is chosen and
                // the cache holds 7 and 9.
                public void handleResult(TodayInHistoryResponse response) {
                    TodayInHistoryView view = (TodayInHistoryView) getView();
                    if (view != null) {
                        TodayInHistoryData data = response == null ? null : response.getData();
                        ArrayList<TodayInHistoryInfo> list = data != null ? data.getHistoryInfo() : null;
                        if (list != null && !list.isEmpty()) {
                            TodayInHistoryInfo selected = null;
                            int selectedIndex = 0;
                            for (int position = 0; position < list.size(); position++) {
                                TodayInHistoryInfo info = list.get(position);
                                // Only the first item whose eId matches is taken.
                                if (info.geteId() == type) {
                                    selected = info;
                                    selectedIndex = position;
                                    break;
                                }
                            }
                            if (selected == null) {
                                selected = list.get(0);
                                selectedIndex = 0;
                            }
                            // The selected item is removed from the response's own list before it
                            // is copied into the cache. This keeps it out of the list passed to
                            // showEvents.
                            list.remove(selectedIndex);
                            cachedHistoryList = new SparseArray();
                            cachedHistoryDate = date;
                            cachedHistoryType = type;
                            // The cache keeps this one copy, and later cached calls pass the same
                            // list instance to showEvents.
                            cachedHistoryList.put(3, new ArrayList(list));
                            // showTopEvent comes before showEvents, then the provider info; data
                            // cannot be null here because the non-empty list came from it.
                            view.showTopEvent(selected);
                            view.showEvents((ArrayList<TodayInHistoryInfo>) cachedHistoryList.get(3));

                            //设置数据提供方
                            view.showSourceIcons(data.getProvider(), data.getSourceLogo(), data
                                    .getShareLogo());
                        } else {
                            // An empty or missing list shows no events and leaves any earlier
                            // cache in place, so a later call with that older date and type still
                            // hits it.
                            view.showEvents(null);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DisLog.logDebug("TodayInHistoryPresenter", "onError:" + e.getMessage());
                    TodayInHistoryView view = (TodayInHistoryView) getView();
                    if (view != null) {
                        // On failure this path also passes null to onTopEventUpdated and hides loading, and
                        // nothing is cached.
                        view.onTopEventUpdated(null);
                        view.dismissLoading();
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(Object o) {
                    handleResult((TodayInHistoryResponse) o);
                }
            });
        getDisposables().add(disposable);
    }

    /**
     * Loads one subject by id and hands it to onSubjectLoaded. No subscribeOn is set, the
     * subscribe, finally and after-next hooks do nothing, and errors are dropped without reaching
     * the view.
     */
    public void getSubject(int subjectId) {
        DisLog.logDebug("TodayInHistoryPresenter", "DailyTextPresenter getSubject!");
        TodayInHistoryView view = (TodayInHistoryView) getView();
        if (view == null) {
            return;
        }
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) dataRepository.loadSubject(
                view.getContext(), subjectId).doOnSubscribe(new ObjectConsumer() {
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void accept(Object o) {
                        onSubscribe((io.reactivex.disposables.Disposable) o);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action2() {
                    @Override
                    public void run() {
                    }
                }).doAfterNext(new ObjectConsumer() {
                    public void onResult(Subject subject) {
                    }

                    @Override
                    public void accept(Object o) {
                        onResult((Subject) o);
                    }
                }).subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    public void handleResult(Subject subject) {
                        TodayInHistoryView view = (TodayInHistoryView) getView();
                        if (view != null) {
                            view.onSubjectLoaded(subject);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((Subject) o);
                    }
                });
        getDisposables().add(disposable);
    }

    /**
     * Sends a subscribe or unsubscribe request for id, and the Integer result decides the
     * follow-up. -1 does nothing. 1 reports subscribed and clears the SubscribeCardsAssistant
     * cache. 0 reports unsubscribed and removes the subject from the assistant. Any other value
     * reports unsubscribed and clears the cache.
     */
    public void updateSubscribeState(int id, boolean subscribe) {
        DisLog.logDebug("TodayInHistoryPresenter", "DailyTextPresenter updateSubscribeState!");
        TodayInHistoryView view = (TodayInHistoryView) getView();
        if (view == null) {
            return;
        }
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) dataRepository.updateSubState(
                view.getContext(), id, subscribe).doOnSubscribe(new ObjectConsumer() {
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void accept(Object o) {
                        onSubscribe((io.reactivex.disposables.Disposable) o);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action2() {
                    @Override
                    public void run() {
                    }
                }).doAfterNext(new ObjectConsumer() {
                    public void onResult(Integer result) {
                    }

                    @Override
                    public void accept(Object o) {
                        onResult((Integer) o);
                    }
                }).subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    public void handleResult(Integer integer) {
                        TodayInHistoryView view = (TodayInHistoryView) getView();
                        if (integer != -1) {
                            if (view != null) {
                                view.onSubscribeResult(id, integer == 1);
                            }
                            // The assistant is updated even when the view is gone; only the view
                            // callback depends on the null check.
                            if (integer == 0) {
                                SubscribeCardsAssistant.getInstance().removeSubject(id);
                            } else {
                                SubscribeCardsAssistant.getInstance().clearCache();
                            }
                        }
                    }

                    // Errors are ignored: neither the view nor the assistant is told.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((Integer) o);
                    }
                });
        getDisposables().add(disposable);
    }

    /**
     * Shows loading for loadHistoryItem; the Disposable argument is not used.
     */
    private void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        TodayInHistoryView view = (TodayInHistoryView) getView();
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Hides loading when the loadHistoryItem stream completes, fails or is disposed.
     */
    private void hideLoadingState() {
        TodayInHistoryView view = (TodayInHistoryView) getView();
        if (view != null) {
            view.dismissLoading();
        }
    }

    /**
     * Also hides loading right after each response is handled, so on success dismissLoading is
     * called twice.
     */
    private void onHistoryLoaded(TodayInHistoryResponse response) {
        TodayInHistoryView view = (TodayInHistoryView) getView();
        if (view != null) {
            view.dismissLoading();
        }
    }
}
