package contract;

import com.evmerel.calendar.discover.bean.response.ConstellationData;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import app.mvp.presenter.MvpView;

/**
 * The constellation screen as ConstellationPresenter reports to it: one call per forecast type
 * (today, tomorrow, week, month, year), a null item when there is none.
 */
public interface ConstellationView extends MvpView {

    void onTodayDataLoaded(ConstellationData item);

    void onTomorrowDataLoaded(ConstellationData item);

    void onWeekDataLoaded(ConstellationData item);

    void onMonthDataLoaded(ConstellationData item);

    void onYearDataLoaded(ConstellationData item);

    void onNetworkNotConnected();

    void onNetworkError();

    void onSubjectLoaded(Subject subject);

    void onSubscribeResult(int subjectId, boolean isSuccess);
}
