/*
 * Base activity that builds its presenter through createPresenter before the superclass onCreate
 * runs, so it already exists during that chain, then detaches and drops it after the superclass
 * onDestroy.
 */
package com.evmerel.calendar.baseactivity;

import android.os.Bundle;

import base2.BasePresenter;

public abstract class CaldavBaseMvpActivity<P extends BasePresenter> extends CalendarNetBaseActivity{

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
