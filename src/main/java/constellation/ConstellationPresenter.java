/*
 * Loads constellation data, subject details and subscription changes for a ConstellationView, and
 * delivers the results to it on the main thread. The constructor reads two string arrays from the
 * view's resources: names indexed by constellation position, and type values indexed by period.
 * loadConstellation sends one of each to the request source. Every pipeline is added to the
 * inherited disposables. Each callback fetches the view again through getView instead of keeping
 * the one it started with, and skips its work when no view is attached.
 */
package constellation;

import android.content.res.Resources;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.ConstellationResponse;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import almanac.CalendarRequestSource;
import almanac.SubjectsModel;

import app.func.Action2;
import app.func.ObjectConsumer;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import app.mvp.presenter.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import cards.SubscribeCardsAssistant;

import discover.DisLog;
import discover.SchedulerHolder;

import app.util.NetworkUtils;

import contract.ConstellationView;

public class ConstellationPresenter extends BasePresenter {
    private CalendarRequestSource api;
    /**
     * Indexed by the constellation position i; an out-of-range i throws when the request is built.
     */
    private String[] consNames;
    /**
     * Indexed by the period i2, which also selects the callback in handleResponse (0 today through
     * 4 year), so this array's order must match that switch.
     */
    private String[] consTypes;
    private SubjectsModel model;

    public ConstellationPresenter(ConstellationView consView) {
        super(consView);
        model = null;
        api = new CalendarRequestSource();
        model = new SubjectsModel();
        Resources resources = consView.getContext().getResources();
        consNames = resources.getStringArray(R.array.discover_cons_name);
        consTypes = resources.getStringArray(R.array.discover_cons_type_value);
    }

    /**
     * Requires i to be a valid index into consNames and i2 a valid index into consTypes.
     */
    private void loadConstellation(final ConstellationView consView, final int i, final int i2) {
        // When offline, no request is made. The view is told it is disconnected and receives null
        // as today's data, whatever period i2 asks for.
        if (!NetworkUtils.isNetworkAvailable(consView.getContext())) {
            consView.onNetworkNotConnected();
            consView.onTodayDataLoaded(null);
            return;
        }
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread that calls
        // subscribeWith, before the request starts. Everything after observeOn is delivered on the
        // main thread.
        DisposableObserver<ConstellationResponse> toObserver = api
                .requestData(consView.getContext(), consNames[i], consTypes[i2])
                .subscribeOn(SchedulerHolder.getInstance().getScheduler())
                .doOnSubscribe(
                        new ObjectConsumer<Disposable>() {

                            @Override
                            public void accept(Disposable disposable) {
                                ConstellationView constellationview = (ConstellationView) getView();
                                if (constellationview != null) {
                                    constellationview.showLoading();
                                }
                            }
                        }

                )
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(
                        new Action2() {

                            // Loading is dismissed after each item, again when the stream
                            // terminates, and once more in onError. A view's dismissLoading must
                            // therefore tolerate repeated calls.
                            @Override
                            public void run() {
                                ConstellationView constellationview = (ConstellationView) getView();
                                if (constellationview != null) {
                                    constellationview.dismissLoading();
                                }
                            }
                        }

                )
                .doAfterNext(
                        new ObjectConsumer<ConstellationResponse>() {

                            @Override
                            public void accept(ConstellationResponse constellationresponse) {
                                ConstellationView constellationview = (ConstellationView) getView();
                                if (constellationview != null) {
                                    constellationview.dismissLoading();
                                }
                            }
                        }

                )
                .subscribeWith(
                        new DisposableObserver<ConstellationResponse>() {

                            public void handleResponse(ConstellationResponse constellationresponse) {
                                // The selected constellation index is written into the data before
                                // delivery; getData must return non-null here.
                                constellationresponse.getData().setSelCons(i);
                                DisLog.logDebug("ConsPresenter", "ConstellationResponse:" + constellationresponse);
                                ConstellationView constellationview = (ConstellationView) getView();
                                if (constellationview != null) {
                                    // Periods 0 to 4 map to today, tomorrow, week, month and year.
                                    // Any other i2 is logged and nothing is delivered.
                                    switch (i2) {
                                        default:
                                            DisLog.logError("ConsPresenter", "error cons type!");
                                            return;

                                        case 0:
                                            constellationview.onTodayDataLoaded(constellationresponse.getData());
                                            return;

                                        case 1:
                                            constellationview.onTomorrowDataLoaded(constellationresponse.getData());
                                            return;

                                        case 2:
                                            constellationview.onWeekDataLoaded(constellationresponse.getData());
                                            return;

                                        case 3:
                                            constellationview.onMonthDataLoaded(constellationresponse.getData());
                                            return;

                                        case 4:
                                            constellationview.onYearDataLoaded(constellationresponse.getData());
                                            return;

                                    }
                                } else {
                                    return;
                                }
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Any failure, including a failed server response, is shown as a
                                // network error, and today's data is cleared with null.
                                DisLog.logDebug("ConsPresenter", (new StringBuilder())
                                        .append("onError:")
                                        .append(throwable.getMessage()).toString());
                                ConstellationView constellationview = (ConstellationView) getView();
                                if (constellationview != null) {
                                    constellationview.onNetworkError();
                                    constellationview.onTodayDataLoaded(null);
                                    constellationview.dismissLoading();
                                }
                            }

                            @Override
                            public void onNext(ConstellationResponse constellationresponse) {
                                handleResponse(constellationresponse);
                            }
                        }
                );
        // Registering the observer lets the inherited disposables cancel the request along with
        // any other pending work.
        getDisposables().add(toObserver);
    }

    /**
     * Does nothing unless a view is attached at call time. No subscribeOn is applied, so the
     * model's observable decides the work thread. Errors are swallowed, and the empty hooks have
     * no effect.
     */
    public void loadSubject(final int subId) {
        DisLog.logDebug("ConsPresenter", "DailyTextPresenter getSubject!");
        ConstellationView consView = (ConstellationView) getView();
        if (consView != null) {
            DisposableObserver<Subject> toObserver = model
                    .loadSubject(consView.getContext(), subId)
                    .doOnSubscribe(

                            new ObjectConsumer<Disposable>() {

                                @Override
                                public void accept(Disposable disposable) {
                                }

                            }

                    ).observeOn(
                            AndroidSchedulers.mainThread()
                    ).doFinally(

                            new Action2() {

                                @Override
                                public void run() {
                                }

                            }

                    ).doAfterNext(

                            new ObjectConsumer<Subject>() {

                                @Override
                                public void accept(Subject subject) {

                                }

                            }

                    ).subscribeWith(

                            new DisposableObserver<Subject>() {

                                public void handleSubject(Subject subject) {
                                    // The view is fetched again because it may have been detached
                                    // while the subject was loading.
                                    ConstellationView constellationview = (ConstellationView) getView();
                                    if (constellationview != null) {
                                        constellationview.onSubjectLoaded(subject);
                                    }

                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                }

                                @Override
                                public void onNext(Subject subject) {
                                    handleSubject(subject);
                                }

                            }

                    );
            getDisposables().add(toObserver);
        }
    }

    /**
     * Does nothing unless a view is attached.
     */
    public void refreshConstellation(int i, int i2) {
        ConstellationView constellationview = (ConstellationView) getView();
        if (constellationview != null) {
            loadConstellation(constellationview, i, i2);
        }
    }

    /**
     * When flag is false, today's data is cleared with null and no request is made; otherwise the
     * request runs as in refreshConstellation.
     */
    public void selectConstellation(boolean flag, int i, int j) {
        ConstellationView constellationview = (ConstellationView) getView();
        if (constellationview == null) {
            return;
        }
        if (!flag) {
            constellationview.onTodayDataLoaded(null);
            return;
        } else {
            loadConstellation(constellationview, i, j);
            return;
        }
    }

    /**
     * Sends the new subscription state through the model. The result code then updates the view
     * and the subscribed-cards cache on the main thread. Errors are ignored.
     */
    public void updateSubscribeState(final int subId, final boolean state) {
        DisLog.logDebug("ConsPresenter", "DailyTextPresenter updateSubscribeState!");
        ConstellationView consView = (ConstellationView) getView();
        if (consView != null) {
            DisposableObserver<Integer> toObserver = model
                    .updateSubState(consView.getContext(), subId, state)
                    .doOnSubscribe(

                            new ObjectConsumer<Disposable>() {

                                @Override
                                public void accept(Disposable disposable) {
                                }

                            }

                    )
                    .observeOn(
                            AndroidSchedulers.mainThread()
                    ).doFinally(

                            new Action2() {

                                @Override
                                public void run() {
                                }

                            }

                    ).doAfterNext(

                            new ObjectConsumer<Integer>() {

                                @Override
                                public void accept(Integer integer) {
                                }
                            }
                    )
                    .subscribeWith(

                            new DisposableObserver<Integer>() {

                                public void handleResult(Integer integer) {
                                    ConstellationView constellationView = (ConstellationView) getView();
                                    // resultCode = 1 表示已订阅，= 0 表示未订阅；= -1 时不处理
                                    if (integer != -1) {
                                        if (constellationView != null) {
                                            // The view receives true only for exactly 1; any other
                                            // code except -1 is reported as false.
                                            constellationView.onSubscribeResult(subId, integer == 1);
                                        }

                                        // A result of 0 removes only this subject from the cards
                                        // assistant. Any other code except -1, such as 1, clears
                                        // the assistant's whole cache.
                                        if (integer == 0) {
                                            SubscribeCardsAssistant.getInstance().removeSubject(subId);
                                        } else {
                                            SubscribeCardsAssistant.getInstance().clearCache();
                                        }
                                    }

                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                }

                                @Override
                                public void onNext(Integer integer) {
                                    handleResult(integer);
                                }

                            }
                    );
            getDisposables().add(toObserver);
        }
    }
}
