/*
 * Lets the presenter hand its view loaded event lists, the shown subject and subscription
 * outcomes, or signal that loading failed.
 */
package contract;

import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import app.calendar.model.EventInfo2;
import app.mvp.presenter.MvpView;

import java.util.ArrayList;

/**
 * The almanac screen as AlmanacPresenter reports to it.
 */
public interface AlmanacContract extends MvpView {

    void onInfosLoaded(ArrayList<EventInfo2> eventInfo2s);

    void onLoadFailed();

    void onSubjectLoaded(Subject subject);

    void onSubscribeResult(int subjectId, boolean isSubscribed);
}
