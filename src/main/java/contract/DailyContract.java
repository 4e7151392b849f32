package contract;

import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import app.mvp.presenter.MvpView;

import java.util.ArrayList;

/**
 * The daily text (day picture) screen as DailyTextPresenter reports to it.
 */
public interface DailyContract extends MvpView {

    /**
     * The day texts, or null when none could be loaded.
     */
    void onDailyListLoaded(ArrayList items);

    void onNetError();

    void onNotConnected();

    void onSubjectUpdated(Subject subject);

    void onSubscribeResult(int subjectId, boolean subscribe);
}
