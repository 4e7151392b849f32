/*
 * Gives MVP pages a presenter tied to the activity's life: createPresenter runs in onCreate, and
 * onDestroy detaches the presenter's view and drops it.
 */
package com.evmerel.calendar.discover.base.activity;

import android.os.Bundle;

import app.mvp.presenter.BasePresenter;

/**
 * activity 基类
 */

public abstract class CalendarBaseMvpActivity<P extends BasePresenter> extends CalendarNetBaseActivity {

    /**
     * 创建 Presenter 对象
     * 每个 activity 必须实现。
     */
    protected abstract BasePresenter createPresenter();

    protected BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ordered before super.onCreate so the presenter already exists when base-class onCreate
        // work runs.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
