/*
 * Sends a bitmap to the course model for recognition and reports the outcome to the attached view.
 * recognize checks the network first, then builds an Rx chain. The chain shows loading on
 * subscribe, moves delivery to the main thread, and hides loading after each emitted list and
 * again when the stream ends. It then hands courses or a recognition error to the view. The
 * subscription is added to the presenter's disposable container.
 */
package app.recognize;

import android.graphics.Bitmap;

import almanac.CourseModel;

import app.course.CourseLoadCallback;
import app.func.Action2;
import app.func.ObjectConsumer;
import app.mvp.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util.NetworkUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class ImageRecognitionPresenter extends BasePresenter {
    private CourseModel model = new CourseModel();

    public ImageRecognitionPresenter(CourseLoadCallback view) {
        super(view);
    }

    public void recognize(Bitmap bitmap) {
        // Each callback below fetches the view again instead of capturing this one, and does
        // nothing when getView returns null by then.
        CourseLoadCallback view = (CourseLoadCallback) getView();
        if (view != null) {
            // Offline: reports a network error and starts no request.
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                view.showNetworkError();
                return;
            }
            DisposableObserver observer = (DisposableObserver) model.getCourses(view.getContext(), bitmap).doOnSubscribe(new ObjectConsumer() {
                public void showLoadingOnSubscribe(Disposable disposable) {
                    CourseLoadCallback view = (CourseLoadCallback) getView();
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void accept(Object o) {
                    showLoadingOnSubscribe((Disposable) o);
                }
            }).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action2() {
                @Override
                public void run() {
                    CourseLoadCallback view = (CourseLoadCallback) getView();
                    if (view != null) {
                        view.dismissLoading();
                    }
                }
            }).doAfterNext(new ObjectConsumer() {
                public void dismissLoadingOnSuccess(ArrayList list) {
                    CourseLoadCallback view = (CourseLoadCallback) getView();
                    if (view != null) {
                        view.dismissLoading();
                    }
                }

                @Override
                public void accept(Object o) {
                    dismissLoadingOnSuccess((ArrayList) o);
                }
            }).subscribeWith(new DisposableObserver() {

                public void onNextCourses(ArrayList courses) {
                    CourseLoadCallback view = (CourseLoadCallback) getView();
                    if (view != null) {
                        view.showCourses(courses);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    CourseLoadCallback view = (CourseLoadCallback) getView();
                    if (view != null) {
                        view.showRecognizeError();
                        // doFinally also dismisses loading after an error, so dismissLoading must
                        // tolerate being called twice.
                        view.dismissLoading();
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(Object o) {
                    onNextCourses((ArrayList) o);
                }
            });
            // Tracking the observer lets the presenter dispose of it together with its other
            // subscriptions.
            getDisposables().add(observer);
        }
    }
}
