/*
 * Presenter for an almanac view. It loads a month of almanac entries through AlmanacModel, keeps
 * them in cachedInfos, and answers day queries from that cache before asking the model again.
 * loadAlmanacInfo is the entry point. A cache hit goes to the view at once. A miss goes through
 * loadData, and for AlmanacInfosFragment views its completion chains into loadBranchHour, which
 * attaches an hour-name table to the same cached entry. Subject loading and subscription changes
 * go through SubjectsModel. Every stream is observed on the Android main thread, and its observer
 * is added to getDisposables().
 */
package almanac2;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import app.calendar.model.EventInfo2;
import app.calendar.model.ShichenNameTable;
import app.func.Action2;
import app.func.ObjectConsumer;
import app.mvp.presenter.BasePresenter;
import app.mvp.presenter.MvpView;
import util.LogUtils2;

import almanac.AlmanacModel;
import almanac.SubjectsModel;
import almanac.ui.AlmanacInfosFragment;

import discover.DisLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import contract.AlmanacContract;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import cards.SubscribeCardsAssistant;

public class AlmanacPresenter extends BasePresenter {
    private static final String TAG = "AlmanacPresenter";

    /**
     * Source of the month almanac lists, the per-day hour tables and the cached almanacs used as a
     * fallback when a load fails.
     */
    private AlmanacModel almanacRepo = new AlmanacModel();
    /**
     * Raw list of EventInfo2 for the last loaded range, read only through findInfo. It is null
     * until the first load and is replaced on each successful load or error fallback.
     */
    private ArrayList cachedInfos;
    private SubjectsModel subjectSource = null;

    //初始化View对象
    public AlmanacPresenter(AlmanacContract v){
        super(v);
        subjectSource = new SubjectsModel();
    }

    /**
     * Scans the cache in order for the first entry whose getCreateTime equals the Julian day
     * offset of t1, computed from its millis and GMT offset. Returns null when the cache is null
     * or empty, or holds no such day.
     */
    private EventInfo2 findInfo(CalendarTime t1){
        if(cachedInfos == null){
            return null;
        }
        long dt = CalendarTime.julianDayOffset(t1.getMillis(true), t1.getGmtOffset());
        for(int j = 0; j < cachedInfos.size(); j++){
            EventInfo2 queryInfo = (EventInfo2)cachedInfos.get(j);
            if(queryInfo.getCreateTime() == dt){
                return queryInfo;
            }
        }
        return null;
    }

    /**
     * Fetches the hour-name table for t1's day. On the main thread it stores the table on the
     * cached entry for that day with setTextProvider, then sends the view a one-item list holding
     * that entry. Nothing is sent when the day is missing from cachedInfos or the view is gone,
     * and errors are only logged.
     */
    private void loadBranchHour(Context ct, CalendarTime t1){
        DisposableObserver<ShichenNameTable> ds = almanacRepo.getDayAlmanacInfo(ct, t1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ShichenNameTable>() {
                    @Override
                    public void onComplete() {
                        LogUtils2.error(TAG, "loadBranchHour onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.error(TAG, "loadBranchHour onError " + e.getMessage());
                    }

                    @Override
                    public void onNext(ShichenNameTable shichenNameTable) {
                        LogUtils2.error(TAG, "loadBranchHour onNext");
                        EventInfo2 queryInfo = findInfo(t1);
                        if(queryInfo != null){
                            queryInfo.setTextProvider(shichenNameTable);
                            AlmanacContract contractView = (AlmanacContract) getView();
                            if(contractView != null){
                                ArrayList<EventInfo2> result = new ArrayList<>();
                                result.add(queryInfo);
                                contractView.onInfosLoaded(result);
                            }
                        }
                    }
                });
        getDisposables().add(ds);
    }

    /**
     * 获取指定日期的黄历信息
     * @param ct 上下文对象
     * @param t1 查询的日期时间
     * @param t2 查询的日期时间
     * @param t3 查询的日期时间
     */
    private void loadData(Context ct, CalendarTime t1, CalendarTime t2, CalendarTime t3){
        // Loads the range t1 to t2, while t3 is the day to show. The loading indicator is shown on
        // subscribe. It is dismissed after each item and again when the stream ends, fails or is
        // disposed.
        DisposableObserver<ArrayList> ds = almanacRepo.loadAlmanac(ct, t1, t2)
                .doOnSubscribe(new ObjectConsumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        MvpView contractView = getView();
                        if(contractView != null){
                            contractView.showLoading();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action2() {
                    @Override
                    public void run() {
                        MvpView contractView = getView();
                        if(contractView != null){
                            contractView.dismissLoading();
                        }
                    }
                })
                .doAfterNext(new ObjectConsumer<ArrayList>() {
                    @Override
                    public void accept(ArrayList arrayList) {
                        MvpView contractView = getView();
                        if(contractView != null){
                            contractView.dismissLoading();
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<ArrayList>(){
                    @Override
                    public void onComplete() {
                        LogUtils2.error(TAG, "loadData onComplete");
                        // When onNext has run, cachedInfos already holds the new range, so
                        // loadBranchHour can find t3 there. Only AlmanacInfosFragment views get
                        // the hour table.
                        AlmanacContract contractView = (AlmanacContract) getView();
                        if(contractView instanceof AlmanacInfosFragment){
                            loadBranchHour(ct, t3);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.error(TAG, "loadData onError " + e.getMessage());
                        AlmanacContract contractView = (AlmanacContract) getView();
                        if(contractView != null){
                            contractView.dismissLoading();
                            // On failure, fall back to the repository's cached almanacs. When
                            // none exist, or they lack the requested day, the view gets l() and a
                            // null list.
                            ArrayList datas = almanacRepo.getCachedAlmanacs();
                            EventInfo2 fallbackInfo = null;
                            if(datas != null) {
                                cachedInfos = datas;
                                fallbackInfo = findInfo(t3);
                            }
                            if(fallbackInfo != null) {
                                ArrayList<EventInfo2> result = new ArrayList<>();
                                result.add(fallbackInfo);
                                contractView.onInfosLoaded(result);
                            }else{
                                contractView.onLoadFailed();
                                contractView.onInfosLoaded(null);
                            }
                        }
                    }

                    @Override
                    public void onNext(ArrayList arrayList) {
                        LogUtils2.error(TAG, "loadData onNext");
                        AlmanacContract contractView = (AlmanacContract) getView();
                        if(contractView != null){
                            // The cache is replaced even when t3 is absent; in that case the
                            // list's single element is null.
                            cachedInfos = arrayList;
                            ArrayList<EventInfo2> result = new ArrayList<>();
                            result.add(findInfo(t3));
                            contractView.onInfosLoaded(result);
                        }
                    }
                });

        getDisposables().add(ds);
    }

    /**
     * 获取指定日期的黄历信息
     * @param time 查询的日期时间（日历时间）
     */
    public void loadAlmanacInfo(CalendarTime time){
        // Returns early when there is no view or Context, and a null time does nothing. A day
        // already in cachedInfos is delivered at once with no loading indicator, and
        // AlmanacInfosFragment views also get a fresh hour table. Otherwise the whole month is
        // requested.
        AlmanacContract contractView = (AlmanacContract) getView();
        if(contractView == null){
            LogUtils2.error(TAG, "loadAlmanacInfo view is null, return");
            return ;
        }

        Context ct = contractView.getContext();
        if(ct == null){
            LogUtils2.error(TAG, "loadAlmanacInfo context is null, return");
            return ;
        }

        if(time != null){
            EventInfo2 queryInfo = findInfo(time);
            if(queryInfo != null){
                ArrayList<EventInfo2> result = new ArrayList<>();
                result.add(queryInfo);
                contractView.onInfosLoaded(result);

                if(contractView instanceof AlmanacInfosFragment){
                    loadBranchHour(ct, time);
                }
            }else{
                // The range runs from julianDay(year, getMonth()+1, 1) to julianDay(year,
                // getMonth()+2, 1). For getMonth() 4 that is month 5 day 1 to month 6 day 1. time
                // itself is passed as the day to show once the range is loaded.
                CalendarTime param1 = new CalendarTime();
                CalendarTime param2 = new CalendarTime();
                param1.setJulianDay(CalendarTime.julianDay(time.getYear(), time.getMonth() + 1, 1));
                param2.setJulianDay(CalendarTime.julianDay(time.getYear(), time.getMonth() + 2, 1));
                loadData(ct, param1, param2, time);
            }
        }
    }

    public void loadDailySubject(final int id) {
        // Loads one subject by id and hands it to the view in onNext. Errors and completion are
        // ignored and the hook callbacks are empty, so no loading indicator is shown. Nothing is
        // requested when the view is gone.
        DisLog.logDebug(TAG, "DailyTextPresenter getSubject!");
        MvpView contractView = getView();
        if(contractView != null) {
            DisposableObserver<Subject> ds = (DisposableObserver<Subject>) subjectSource.loadSubject(contractView.getContext(), id)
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
                    .doAfterNext(new ObjectConsumer<Subject>() {
                        @Override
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
                            // getView is checked again at delivery time, because the view may be
                            // gone by then.
                            AlmanacContract contractView = (AlmanacContract) getView();
                            if (contractView != null) {
                                contractView.onSubjectLoaded(subject);
                            }
                        }
                    });
            getDisposables().add(ds);
        }
    }

    public void updateSubscribeState(final int subjectId, boolean subscribe) {
        // Sends the new subscription state for subjectId, and the returned code decides what
        // follows.
        DisLog.logDebug(TAG, "DailyTextPresenter updateSubscribeState!");
        MvpView contractView = getView();
        if(contractView != null) {
            DisposableObserver<Integer> ds = (DisposableObserver<Integer>) subjectSource.updateSubState(contractView.getContext(), subjectId, subscribe)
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
                    .doAfterNext(new ObjectConsumer<Integer>() {
                        @Override
                        public void accept(Integer integer) {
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
                        public void onNext(Integer integer) {
                            AlmanacContract contractView = (AlmanacContract) getView();
                            // A result of -1 is ignored. Otherwise the view learns subscribed =
                            // (result == 1). Then 0 removes the subject from
                            // SubscribeCardsAssistant and any other code clears its cache. For
                            // example, 1 reports true and clears the cache, while 0 reports false
                            // and removes the subject.
                            if (integer != -1) {
                                if (contractView != null) {
                                    contractView.onSubscribeResult(subjectId, integer == 1);
                                }

                                if(integer == 0){
                                    SubscribeCardsAssistant.getInstance().removeSubject(subjectId);
                                }else {
                                    SubscribeCardsAssistant.getInstance().clearCache();
                                }
                            }
                        }
                    });
            getDisposables().add(ds);
        }
    }
}
