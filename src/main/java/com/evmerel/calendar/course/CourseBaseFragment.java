/*
 * Gives course fragments a presenter that lives from attach to destroy: a subclass supplies it
 * through createPresenter, and onDestroy detaches its view and drops the reference.
 */
package com.evmerel.calendar.course;

import android.app.Activity;

import app.controller.BasePermissionFragment;
import app.mvp.presenter.BasePresenter;

public abstract class CourseBaseFragment<P extends BasePresenter> extends BasePermissionFragment {
    protected BasePresenter presenter2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        presenter2 = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter2 != null) {
            presenter2.detachView();
            // Cleared so a second onDestroy skips the detach.
            presenter2 = null;
        }
    }

    protected abstract BasePresenter createPresenter();
}
