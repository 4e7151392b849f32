/*
 * Creates the subclass's presenter right after attach, via createPresenter, and detaches and drops
 * it in onDestroy after the parent's teardown.
 */
package app.ui.fragment;

import android.content.Context;

import app.mvp.presenter.BasePresenter;

public abstract class PresenterFragment<P extends BasePresenter> extends CalendarNetFragment {

    protected P presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so the fragment's attach state is already set up.
        presenter = createPresenter();
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
