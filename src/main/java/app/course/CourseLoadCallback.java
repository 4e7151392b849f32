package app.course;

import app.mvp.presenter.MvpView;

import java.util.ArrayList;

/**
 * The course screen as the image-recognition presenter sees it: the courses read from a photo,
 * or why none were.
 */
public interface CourseLoadCallback extends MvpView {
    void showCourses(ArrayList courses);

    void showNetworkError();

    void showRecognizeError();
}
