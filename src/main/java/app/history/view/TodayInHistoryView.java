package app.history.view;

import app.mvp.presenter.MvpView;

import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import java.util.ArrayList;

/**
 * The today-in-history screen as TodayInHistoryPresenter reports to it.
 */
public interface TodayInHistoryView extends MvpView {

    void showEvents(ArrayList events);

    void showTopEvent(TodayInHistoryInfo history);

    /**
     * The card's event, or null when there is none.
     */
    void onTopEventUpdated(TodayInHistoryInfo item);

    void showSourceIcons(String festivalIcon, String historyIcon, String weatherIcon);

    void showNetError();

    void onSubjectLoaded(Subject subject);

    void onSubscribeResult(int subjectId, boolean subscribe);
}
