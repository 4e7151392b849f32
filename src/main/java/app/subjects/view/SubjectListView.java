package app.subjects.view;

import app.mvp.presenter.MvpView;

import java.util.List;

/**
 * The channel list as SubjectListPresenter reports to it.
 */
public interface SubjectListView extends MvpView {

    void setSubjects(List list);
}
