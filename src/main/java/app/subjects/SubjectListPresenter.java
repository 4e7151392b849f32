/*
 * Drives a subject list view through three repository calls that share one RxJava pipeline.
 * Loading is shown at subscription, results are observed on the Android main thread, and loading
 * is dismissed on the first item, on error, and again when the stream ends or is disposed. Every
 * callback re-reads getView() and does nothing if it returns null, so a request that finishes
 * after the view is gone touches no view. Only loadSubjects hands data to the view; the other two
 * ignore the emitted Integer. Each subscription is added to the collection returned by
 * getDisposables().
 */
package app.subjects;

import android.content.Context;

import almanac.SubjectsModel;

import app.func.Action2;
import app.func.ObjectConsumer;
import app.mvp.presenter.BasePresenter;
import app.subjects.view.SubjectListView;

import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class SubjectListPresenter extends BasePresenter {
    /**
     * Created once in the constructor and shared by all three load methods.
     */
    private SubjectsModel repository;

    public SubjectListPresenter(SubjectListView view) {
        super(view);
        repository = new SubjectsModel();

    }

    /**
     * Runs updateMonthViewShowState for subject_id with view.getContext(). When no view is
     * attached, nothing is started and no loading is shown.
     */
    public void loadSubjectById(Context context, int subject_id) {
        SubjectListView view = (SubjectListView) getView();
        if (view != null) {
            // doOnSubscribe sits before observeOn, so showLoading runs on the thread that calls
            // subscribeWith, which may not be the main thread. Every stage after observeOn runs on
            // the main thread.
            Disposable disposable = repository.updateMonthViewShowState(view.getContext(), subject_id).
                    doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    doFinally(new Action2() {
                        @Override
                        public void run() {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).
                    doOnNext(new ObjectConsumer<Integer>() {
                        @Override
                        public void accept(Integer result) {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer applyState) {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Adds the subscription to the shared collection from getDisposables(); without this
            // the presenter would hold no handle to cancel it.
            getDisposables().add(disposable);
        }
    }

    /**
     * Requests the channel list with the filter flag and pushes the raw ArrayList into
     * view.setSubjects. Loading is handled the same way as in loadSubjectById.
     */
    public void loadSubjects(Context context,boolean filter) {
        SubjectListView view = (SubjectListView) getView();
        if (view != null) {
            Disposable disposable = repository.requestChannelList(view.getContext(), filter).
                    doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    doFinally(new Action2() {
                        @Override
                        public void run() {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).
                    doOnNext(new ObjectConsumer<ArrayList>() {
                        @Override
                        public void accept(ArrayList subjects) {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).subscribeWith(new DisposableObserver<ArrayList>() {
                        // Runs on the main thread because of observeOn. The list is passed on as
                        // is, so an empty list still reaches setSubjects and replaces what the
                        // view shows.
                        @Override
                        public void onNext(ArrayList subjects) {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.setSubjects(subjects);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On failure the view's current list is left untouched; only loading
                            // is hidden.
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            getDisposables().add(disposable);
        }

    }

    /**
     * Sends the given subject to updateRemovedShowTime. As in loadSubjectById, the emitted Integer
     * is ignored and only the loading indicator changes.
     */
    public void loadSubjectInfo(Context context, Subject subject) {
        SubjectListView view = (SubjectListView) getView();
        if (view != null) {
            Disposable disposable = repository.updateRemovedShowTime(view.getContext(), subject).
                    doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    doFinally(new Action2() {
                        @Override
                        public void run() {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).
                    doOnNext(new ObjectConsumer<Integer>() {
                        @Override
                        public void accept(Integer applyState) {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer applyState) {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            SubjectListView view = (SubjectListView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            getDisposables().add(disposable);
        }

    }

}
