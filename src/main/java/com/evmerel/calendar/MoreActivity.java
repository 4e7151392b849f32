/*
 * Shows a page with a back title and two entries, one opening the daily text screen and one
 * opening the calendar settings. The layout wires the entries to goToSelection and goToSettings,
 * and each launch also reports a click to the app's tracker. On every resume the page recomputes
 * the daily-text red dot and reports the page as shown.
 */
package com.evmerel.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.dailytext.DailyTextRedDotChecker;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.discover.ui.DailyTextActivity;
import com.vivo.common.BbkTitleView;

/**
 * Page with entries to the daily text and to the settings.
 */
public class MoreActivity extends CalendarBasicThemeActivity {

    private BbkTitleView titleView;

    private View redDotView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        titleView = findViewById(R.id.calendar_title);
        titleView.showLeftButton();
        titleView.setCenterText(getString(R.string.more));
        titleView.hideRightButton();
        titleView.setLeftButtonIcon(R.drawable.vigour_btn_title_back_light);
        // Back finishes this activity and returns to the previous screen.
        titleView.setLeftButtonClickListener(backClickListener);
        ((View)titleView.getLeftButton().getParent()).setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.title_back_margin_start),0,0,0);

        redDotView = findViewById(R.id.daily_text_red_dot);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Returns false so the page uses its own title view from the layout.
     */
    public boolean useVivoCommonTitle() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate so the dot updates after the user returns from
        // the daily text screen.
        redDotView.setVisibility(new DailyTextRedDotChecker().shouldShowRedDot(this) ? View.VISIBLE : View.GONE);
        ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker().reportMorePageShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void goToSelection(View v) {
        LogUtil.debug("MoreActivity", "goToSelection");
        Intent intent = new Intent();
        // Marks that the daily text screen was opened from this page.
        intent.putExtra("from_flag", "1");
        intent.setClass(this, DailyTextActivity.class);
        startActivity(intent);
        ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker().reportDailyTextClick();
    }

    public void goToSettings(View v) {
        LogUtil.debug("MoreActivity", "goToSettings");
        Intent intent = new Intent(this, CalendarSettingsActivity.class);
        startActivity(intent);
        ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsClick();
    }
}
