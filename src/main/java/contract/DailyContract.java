package contract;

import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import app.mvp.presenter.MvpView;

import java.util.ArrayList;

/**
 * The daily-text view as DailyTextPresenter reports to it.
 */
public interface DailyContract extends MvpView {

    /**
     * The day's texts; null when none is to be shown.
     */
    void showDailyText(ArrayList list);

    void onLoadError();

    void onNetUnAvailable();

    void onSubjectChanged(Subject subject);

    void onSubscribeStateChanged(int subjectId, boolean subscribed);
}
