/*
 * Shows one day's almanac per page of a ViewPager. The start page is the date in the cardtime
 * extra, or today's midnight if that extra is absent, and each swipe moves one day. Only three
 * AlmanacView instances exist, and page i uses views[i % 3]. Each page selection turns the page
 * index into a timestamp relative to currentOffset, stores it in the shared date field and asks
 * AlmanacPresenter to load it. The presenter answers through showAlmanacInfos, which binds the
 * result into the view now current. The title bar's share button screenshots that view.
 */
package com.evmerel.calendar2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.CalendarNetBaseActivity;
import app.util.ScreenShotShareHelper;
import com.evmerel.calendar2.presenter.almanac.AlmanacContract;
import com.evmerel.calendar2.presenter.almanac.AlmanacPresenter;
import com.evmerel.calendar2.net.models.responsebean.AlmanacInfo;
import com.evmerel.calendar2.ui.adapter.AlmanacPagerAdapter;
import com.evmerel.calendar2.ui.views.AlmanacView;
import com.vivo.common.BbkTitleView;

import java.util.ArrayList;

public class AlmanacInfosActivity extends CalendarNetBaseActivity implements AlmanacContract.View {

    private final long dayMillis = 86400000;    //一天的毫秒值

    private ArrayList<AlmanacView> views;
    /**
     * Holds the date most recently requested from the presenter; onCreate, showDate, refreshData
     * and showAlmanacInfos all share it.
     */
    private CalendarTime date;

    private ViewPager pager;
    private AlmanacPagerAdapter adapter;

    private AlmanacPresenter presenter;

    private int currentOffset;  //今天在ViewPager中的位置

    private long cardTime;      //初始显示日期的毫秒值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_almanac_details);

        Intent intent = getIntent();
        CalendarTime mToday = new CalendarTime();
        mToday.setToNow();
        mToday.setHour(0);
        mToday.setMinute(0);
        mToday.setSecond(0);
        // Defaults to today's midnight when no cardtime extra is sent, which makes currentOffset
        // equal the middle page.
        cardTime = intent.getLongExtra("cardtime",mToday.toMillis(true));
        date = new CalendarTime();
        date.setTimeInMillis(cardTime);

        // Finds the page index that maps to the current time: the middle page plus the day
        // difference from the card date to today. For example, a card date two days before today
        // gives middle + 2, so the middle page computes now + (middle - (middle + 2)) days, which
        // is the card date. Both dates go through getDayNumber the same way, so only their
        // difference matters.
        currentOffset = AlmanacPagerAdapter.PAGE_COUNT / 2 + CalendarTime.getDayNumber(mToday.getYear(), mToday.getMonth() + 1, mToday.getMonthDay())
                - CalendarTime.getDayNumber(date.getYear(), date.getMonth() + 1, date.getMonthDay());

        // getIdentifier returns 0 when the platform has no such title view, so the background is
        // changed only where that view exists.
        int id = getResources().getIdentifier("vivo:id/bbk_titleview", null, null);
        if (id > 0) {
            BbkTitleView titleView = (BbkTitleView) findViewById(id);
            titleView.setBackgroundResource(R.color.main_title_background);
        }

        //初始化Title
        setTitle(null);
        showTitleLeftButton();
        setTitleLeftButtonIcon(R.drawable.vigour_btn_title_back_light);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((View)getTitleLeftButton().getParent()).setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.title_back_margin_start),0,0,0);

        showTitleRightButton();
        setTitleRightButtonIcon(R.drawable.ic_share);
        ((View)getTitleRightButton().getParent()).setPaddingRelative(0,0,getResources().getDimensionPixelSize(R.dimen.title_right_margin_end),0);
        setTitleRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentView scrolls the view back to its top before it goes to the share
                // helper. The share event is reported even when there is no view.
                AlmanacView almanacView = getCurrentView();
                if (almanacView != null) {
                    ScreenShotShareHelper.getInstance().share(AlmanacInfosActivity.this, almanacView);
                }
                ((CalendarApplication) getApplicationContext()).getServiceProvider().getEventManager().onShareClicked("1", "almanac");
            }
        });

        // The presenter must exist before initPager, because moving to the middle page can trigger
        // onPageSelected and a load straight away.
        presenter = new AlmanacPresenter(this);
        initPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((CalendarApplication) getApplicationContext()).getServiceProvider().getEventManager().onPageResumed("almanac");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (views != null) {
            views.clear();
            views = null;
        }

        // Relies on onCreate having finished, since presenter and pager are used here without null
        // checks.
        presenter.destroy();
        presenter = null;
        pager.removeOnPageChangeListener(pageListener);
        ScreenShotShareHelper.getInstance().release();
    }

    private void initPager() {
        views = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            views.add(new AlmanacView(this));
        }
        pager = (ViewPager) findViewById(R.id.almanac_pager);
        // (3 - 1) / 2 = 1 keeps one page on each side of the current one. At most three pages are
        // then live, and neighbouring positions map to different views.
        pager.setOffscreenPageLimit((views.size() - 1) / 2);
        adapter = new AlmanacPagerAdapter(this, views);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageListener);
        // The listener is added before this call, so the move to the middle page reaches
        // onPageSelected and loads the first date.
        pager.setCurrentItem(AlmanacPagerAdapter.PAGE_COUNT / 2);
    }

    /**
     * Reuses the single date field, so the date bound later in showAlmanacInfos is whichever one
     * was requested last.
     */
    private void showDate(long timeStamp) {
        if (date == null) {
            date = new CalendarTime();
        }
        date.setTimeInMillis(timeStamp);
        presenter.loadAlmanac(date);
    }

    /**
     * Makes the page now showing the anchor for the current time, so it and its neighbours count
     * days from now.
     */
    public void resetToToday() {
        currentOffset = pager.getCurrentItem();
        showDate(System.currentTimeMillis());
    }

    private AlmanacView getCurrentView() {
        if (views != null) {
            // Maps a pager position to one of the three recycled views by remainder; for example,
            // position 50 uses views[2].
            AlmanacView view = views.get(pager.getCurrentItem() % views.size());
            view.scrollTo(0, 0);
            return view;
        }
        return null;
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
                // Each page away from currentOffset shifts the time by one day; with currentOffset
                // 52, page 50 gives now minus two days. The time of day comes from the clock, not
                // from cardTime.
                long timeStamp = System.currentTimeMillis() + (i - currentOffset) * dayMillis;
                showDate(timeStamp);
            }


        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    public void refreshData(boolean visible) {
        // Loads only when visible, and falls back to now if no date has been set yet.
        if (visible) {
            if (date == null) {
                date = new CalendarTime();
                date.setToNow();
            }
            presenter.loadAlmanac(date);
        }
    }

    @Override
    public void showAlmanacInfos(ArrayList<AlmanacInfo> infos) {
        AlmanacView view = getCurrentView();
        if (view != null) {
            // Only the first entry is shown; a null or empty list binds null with the same date.
            if (infos != null && !infos.isEmpty()) {
                view.bindAlmanac(infos.get(0), date);
            } else {
                view.bindAlmanac(null, date);
            }
        }
    }

    @Override
    public void onLoadError() {
        showNetworkError();
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public boolean isLoadingEnabled() {
        return false;
    }
}
