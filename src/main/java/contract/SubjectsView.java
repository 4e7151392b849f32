package contract;

import app.mvp.presenter.MvpView;

import java.util.ArrayList;

/**
 * The subject (channel) list as SubjectsPresenter reports to it.
 */
public interface SubjectsView extends MvpView {

    void onSubjectsLoaded(int result, ArrayList subjectList);

    void onSubscribeChanged(int id, boolean subscribe);

    /**
     * The subject's new label was read.
     */
    void onSubjectUpdated(int id);

    void onNetError();

    void onNetNotConnected();
}
