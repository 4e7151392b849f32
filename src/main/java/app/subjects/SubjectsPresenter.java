/*
 * Presents the subjects screen through one repository call per action: fetching the subject list,
 * changing a subject's subscription, marking a subject read, and clearing its new label. Every
 * action uses the same RxJava pipeline: loading is shown at subscription, results are observed on
 * the Android main thread, and loading is hidden on the first item, on error and at termination.
 * In the Integer-returning updates, -1 means no change; only other values update the view, the
 * SubscribeCardsAssistant cache or the Subject object. Only getSubjects checks the network first,
 * and its requested flag limits the not-connected notice to the time before any fetch was started.
 * Callbacks re-read getView() and skip view calls when it is null.
 */
package app.subjects;

import discover.DisLog;
import app.func.Action2;
import app.func.ObjectConsumer;
import app.mvp.presenter.BasePresenter;
import contract.SubjectsView;
import cards.SubscribeCardsAssistant;
import app.util.NetworkUtils;

import almanac.SubjectsModel;

import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class SubjectsPresenter extends BasePresenter {

    private SubjectsModel repository;
    /**
     * Never reset in this class. After the first started fetch, every later offline call to
     * getSubjects returns silently.
     */
    private boolean requested; // 是否已发起过请求

    public SubjectsPresenter(SubjectsView view) {
        super(view);
        repository = new SubjectsModel();
    }

    /**
     * Sends the new subscription state for subjectId to the repository. The emitted Integer
     * decides both the view update and what happens to the SubscribeCardsAssistant cache.
     */
    public void updateSubscribeState(int subjectId, boolean isSubscribe) {
        SubjectsView subjectsView = (SubjectsView) getView();
        DisLog.logDebug("SubjectsPresenter", "SubjectsPresenter updateSubscribeState:" + isSubscribe + ", SubjectView:" + subjectsView);
        if (subjectsView != null) {
            // showLoading in doOnSubscribe runs on the calling thread at subscription time;
            // everything after observeOn runs on the main thread.
            Disposable disposable = repository.updateSubState(subjectsView.getContext(), subjectId, isSubscribe).
                    doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    doFinally(new Action2() {
                        @Override
                        public void run() {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).
                    doOnNext(new ObjectConsumer<Integer>() {
                        @Override
                        public void accept(Integer result) {
                            // Hides loading before onNext handles the result, so the view has left
                            // its loading state when onSubscribeChanged arrives.
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer result) {
                            SubjectsView view = (SubjectsView) getView();
                            // -1 is ignored; any other value is reported, and only 1 counts as
                            // subscribed. For example, 1 gives onSubscribeChanged(id, true) plus
                            // clearCache(); 0 gives onSubscribeChanged(id, false) plus
                            // removeSubject(id); an unexpected 2 gives false plus clearCache().
                            if (result != -1) {
                                if (view != null) {
                                    view.onSubscribeChanged(subjectId, result == 1);
                                }
                                // The cache update sits outside the view null check, so it happens
                                // even after the screen has gone.
                                if (result == 0) {
                                    SubscribeCardsAssistant.getInstance().removeSubject(subjectId);
                                } else {
                                    SubscribeCardsAssistant.getInstance().clearCache();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            SubjectsView view = (SubjectsView) getView();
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
     * 获取所有专题数据，刷新界面
     */
    public void getSubjects(boolean isRequestMy, boolean refresh) {
        DisLog.logDebug("SubjectsPresenter", "SubjectsPresenter getSubjects!");
        SubjectsView view = (SubjectsView) getView();
        if (view != null) {
            // When offline, no request is made and loading is never shown. Example: a first call
            // while offline gives onNetNotConnected. A later online call sets requested. A still
            // later offline call then returns with no notice.
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                if (!requested) {
                    view.onNetNotConnected();
                }
                return;
            }

            // Set before subscribing, so it records a started fetch, not a successful one.
            requested = true;

            // isRequestMy and refresh pass straight through to requestSubjects.
            Disposable disposable = repository.requestSubjects(view.getContext(), isRequestMy, refresh).
                    doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    doFinally(new Action2() {
                        @Override
                        public void run() {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).
                    doOnNext(new ObjectConsumer<ArrayList>() {
                        @Override
                        public void accept(ArrayList subjects) {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                // Hides loading before onNext delivers the list, so the view is no
                                // longer loading when onSubjectsLoaded runs.
                                view.dismissLoading();
                            }
                        }
                    }).subscribeWith(new DisposableObserver<ArrayList>() {
                        @Override
                        public void onNext(ArrayList subjects) {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                // The list is forwarded unchanged, with the fixed first argument
                                // 0.
                                view.onSubjectsLoaded(0, subjects);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Any failure, not only a network one, is reported through onNetError,
                            // and then loading is hidden.
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.onNetError();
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
     * subject must not be null while a view is attached, because getSubjectId() is called while
     * the request is built. The result only changes this same Subject instance.
     */
    public void markSubjectRead(final Subject subject) {
        SubjectsView view = (SubjectsView) getView();
        if (view != null) {
            Disposable disposable = repository.updateSubjectsShowState(view.getContext(), subject.getSubjectId()).
                    doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    doFinally(new Action2() {
                        @Override
                        public void run() {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).
                    doOnNext(new ObjectConsumer<Integer>() {
                        @Override
                        public void accept(Integer applyState) {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer result) {
                            // Marks the caller's Subject as selected for any result except -1; no
                            // view method is called here.
                            if (result != -1) {
                                subject.setSelected(true);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            SubjectsView view = (SubjectsView) getView();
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
     * Clears the new label for subjectId in the repository. Unless the result is -1, it tells the
     * view through onSubjectUpdated(subjectId).
     */
    public void updateNewLabel(int subjectId) {
        DisLog.logDebug("SubjectsPresenter", "SubjectsPresenter updateNewLable:" + subjectId);
        SubjectsView view = (SubjectsView) getView();
        if (view != null) {
            Disposable disposable = repository.updateNewLabel(view.getContext(), subjectId).
                    doOnSubscribe(new ObjectConsumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    doFinally(new Action2() {
                        @Override
                        public void run() {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).
                    doOnNext(new ObjectConsumer<Integer>() {
                        @Override
                        public void accept(Integer applyState) {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }
                    }).subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer result) {
                            SubjectsView view = (SubjectsView) getView();
                            if (result != -1) {
                                if (view != null) {
                                    // subjectId is captured from the method parameter, so the view
                                    // learns which subject changed without the repository echoing
                                    // it back.
                                    view.onSubjectUpdated(subjectId);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            SubjectsView view = (SubjectsView) getView();
                            if (view != null) {
                                view.dismissLoading();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Added to the collection from getDisposables(), like every other request here.
            getDisposables().add(disposable);
        }
    }
}
