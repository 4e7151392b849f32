/*
 * Guide screen that shows a migration layout with a single button; pressing that button asks the
 * presenter to apply a setting and logs the click. Most view callbacks required by
 * DailyTextMigrationView are left empty, so loading and error states show nothing. The presenter
 * reports completion through onDone, which closes the screen. Opening the screen also logs a
 * page-shown event.
 */
package com.evmerel.calendar.discover.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.base.activity.CalendarBaseMvpActivity;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.util.ScreenUtils;
import com.vivo.common.BbkTitleView;

import java.util.ArrayList;

import presenter.DailyTextMigrationPresenter;

import reporter.AnalyticsReporter;

import contract.DailyTextMigrationView;

public class DailyTextMigrationGuideActivity extends
        CalendarBaseMvpActivity<DailyTextMigrationPresenter> implements DailyTextMigrationView {
    private Button gotoButton;

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void showError(int id) {

    }

    @Override
    public void onStateChanged(boolean changed) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public boolean isLoading() {
        // Reports not loading at all times, since this screen shows no loading state.
        return false;
    }

    @Override
    public Context getContext() {
        // Hands the presenter this activity as its Context.
        return this;
    }

    @Override
    public void showSubjects(int type, ArrayList<Subject> subjects) {

    }

    @Override
    protected DailyTextMigrationPresenter createPresenter() {
        // The presenter gets this activity as its view, so its onDone callback reaches this class.
        return new DailyTextMigrationPresenter(this);
    }

    private void setupTitleBar() {
        // The title view id is resolved by name from the platform package; a result of 0 means the
        // id is absent, and the background tint is then skipped.
        final int titleResId = getResources().getIdentifier(
                "vivo:id/bbk_titleview", null, null);
        if (titleResId > 0) {
            final BbkTitleView titleView = findViewById(titleResId);
            titleView.setBackgroundResource(R.color.main_title_background);
        }
        ScreenUtils.setLeftMargin(getBbkTitleView(), false);
        setTitle(getString(R.string.daily_selecton));
        getBbkTitleView().showLeftButton();
        getBbkTitleView().setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        setTitleLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only a back button is wanted, so the right button is hidden.
        hideTitleRightButton();
    }

    private void setupGotoButton() {
        // This lookup needs the content layout, so setupGotoButton must run after setContentView.
        gotoButton = findViewById(R.id.goto_btn);

        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a presenter the click does nothing, and no click event is logged either.
                if (presenter != null) {
                    // The presenter later calls onDone, which finishes this activity.
                    presenter.applySetting(9, true);

                    AnalyticsReporter analyticsReporter = AnalyticsReporter.getInstance(DailyTextMigrationGuideActivity.this);
                    analyticsReporter.reportGotoClick();
                }
            }
        });
    }

    @Override
    public void onDone(final int messageId, final boolean errorOccurred) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupTitleBar runs before setContentView, so its lookups only find views that are
        // already in the window after super.onCreate.
        setupTitleBar();
        setContentView(R.layout.daily_text_migration_guide);
        setupGotoButton();

        AnalyticsReporter analyticsReporter = AnalyticsReporter.getInstance(this);
        analyticsReporter.reportPageShown();
    }
}
