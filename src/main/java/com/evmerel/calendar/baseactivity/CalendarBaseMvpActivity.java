/*
 * Base activity that gets its presenter from createPresenter before the superclass onCreate runs,
 * so it is set during that chain, and detaches and nulls it once the superclass onDestroy has
 * finished.
 */
package com.evmerel.calendar.baseactivity;

import android.os.Bundle;

import presenter.BasePresenter;

public abstract class CalendarBaseMvpActivity<P extends BasePresenter> extends CalendarNetBaseActivity{

    /**
     * presenter 层
     */
    protected BasePresenter presenter;

    protected abstract BasePresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
