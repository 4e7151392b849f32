/*
 * Shows a daily text feed in a vertical pager and lets the user share the visible page as a
 * screenshot. onCreate sets up the title bar with the share button hidden and builds a three-view
 * pager. The presenter then calls back through the contract methods to toggle the loading layout,
 * report network states, or hand over items; handing over items fills the adapter and reveals the
 * share button. Requests start from onRefresh, on reconnect, or from the retry button, and each
 * carries the current date as a year-month-day string. The error layouts come from view stubs that
 * are inflated on first use and only toggled afterwards.
 */
package com.evmerel.calendar2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.VerticalViewPager;
import com.evmerel.calendar.baseactivity.CalendarBaseMvpActivity;
import com.evmerel.calendar.discover.base.DiscoverBasePresenter;
import com.evmerel.calendar.discover.mvp.contract.DailyTextContract;
import com.evmerel.calendar.discover.mvp.presenter.dailytext.DailyTextPresenter;
import com.evmerel.calendar.discover.mvp.presenter.dailytext.model.DailyTextItem;
import app.util.ScreenShotShareHelper;
import com.evmerel.calendar2.ui.adapter.DailyTextAdapter;
import com.evmerel.calendar2.ui.views.DailyTextView;
import com.vivo.common.BbkTitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DailyTextActivity extends CalendarBaseMvpActivity implements DailyTextContract.View {

    private View loadingLayout;
    private VerticalViewPager viewPager;
    private DailyTextAdapter adapter;
    /**
     * The three page views handed to the adapter; getCurrentView picks one of them by pager
     * position modulo the list size.
     */
    private ArrayList<DailyTextView> pageViews;
    /**
     * Both error layouts stay null until their view stub is inflated, which is why every use
     * checks for null first.
     */
    private RelativeLayout netNotConnectLayout;
    private RelativeLayout netErrorLayout;
    // 没网络点击设置
    private TextView netNotConnectSettings;
    // 加载失败按钮
    private TextView netErrorSettings;
    // 点击刷新
    private TextView refreshButton;

    /**
     * Reused by requestDailyText, which resets it to now before each request.
     */
    private CalendarTime lunarDate;
    /**
     * Entry source read from the from_flag extra and sent with the enter report.
     */
    private String fromFlag;

    @Override
    protected DiscoverBasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onResume() {
        // The enter report is sent on every resume, including returns from other screens, not only
        // on first launch.
        super.onResume();
        ((CalendarApplication) getApplicationContext()).getReportHelper().getReporter().reportDailyTextEnter(fromFlag);
    }

    protected DailyTextPresenter newPresenter() {
        return new DailyTextPresenter(this);
    }

    /**
     * Clears any error layout, reveals the share button that onCreate hid, and gives the items to
     * the adapter before making the pager visible.
     */
    @Override
    public void showDailyTexts(ArrayList<DailyTextItem> dailyTextItems) {
        if (null != netNotConnectLayout) {
            netNotConnectLayout.setVisibility(View.GONE);
        }
        if (null != netErrorLayout) {
           netErrorLayout.setVisibility(View.GONE);
        }
        showTitleRightButton();
        adapter.setData(dailyTextItems);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetworkDisconnected() {
        showNetNotConnectView();
    }

    @Override
    public void showNetworkError() {
        showNetErrorView();
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_text);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so fromFlag can be null even when
        // an intent exists.
        fromFlag = intent == null ? "" : intent.getStringExtra("from_flag");
        viewPager = (VerticalViewPager) findViewById(R.id.daiy_text_pager);
        loadingLayout = findViewById(R.id.loading_layout);
        lunarDate = new CalendarTime();

        // getIdentifier returns 0 when the platform title view id does not exist, so the
        // background is tinted only when that view is present.
        int bbk_titleview = getResources().getIdentifier("vivo:id/bbk_titleview", null, null);
        if (bbk_titleview > 0) {
            BbkTitleView titleView = (BbkTitleView) findViewById(bbk_titleview);
            titleView.setBackgroundResource(R.color.main_title_background);
        }

        setTitle(getString(R.string.daily_selecton));
        showTitleLeftButton();
        setTitleLeftButtonIcon(R.drawable.vigour_btn_title_back_light);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((View) getTitleLeftButton().getParent()).setPaddingRelative(getResources().getDimensionPixelSize(
                R.dimen.title_back_margin_start), 0, 0, 0);

        ((View) getTitleRightButton().getParent()).setPaddingRelative(0, 0,
                getResources().getDimensionPixelSize(R.dimen.title_right_margin_end), 0);
        // The share button stays hidden until showDailyTexts runs, so nothing can be shared before
        // content has arrived.
        hideTitleRightButton();
        setTitleRightButtonIcon(R.drawable.ic_share);
        setTitleRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share report is sent with "1" on every tap, even when no current view is
                // found and nothing is shared.
                DailyTextView currentView = getCurrentView();
                if (null != currentView) {
                    ScreenShotShareHelper.getInstance().shareView(DailyTextActivity.this, currentView);
                }
                ((CalendarApplication) getApplicationContext()).getReportHelper().getReporter().reportDailyTextShare("1");
            }
        });

        initPager();
    }

    private void initPager() {
        pageViews = new ArrayList<>();
        // Three views back the pager, and they are reused for every position the adapter shows.
        for (int i = 0; i < 3; i++) {
            pageViews.add(new DailyTextView(this));
        }

        // With three views the offscreen limit is (3 - 1) / 2 = 1, so one page is kept on each
        // side of the current one.
        viewPager.setOffscreenPageLimit((pageViews.size() - 1) / 2);
        adapter = new DailyTextAdapter(this, pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public boolean onRefresh() {
        requestDailyText();
        return false;
    }

    @Override
    public void onNetworkStateChanged(boolean isNetworkConnected) {
        // Only a reconnect triggers a reload; a disconnect leaves whatever is on screen as it is.
        if (isNetworkConnected) {
            requestDailyText();
            if (null != netNotConnectLayout) {
                netNotConnectLayout.setVisibility(View.GONE);
            }

            if (null != netErrorLayout) {
                netErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    // 加载每日一文
    private void requestDailyText() {
        // No request is made while there is no presenter.
        if (presenter != null) {
            lunarDate.setToNow();
            Date date = new Date(lunarDate.toMillis(true));
            // Locale.US keeps the digits ASCII whatever the device locale is, so the presenter
            // always receives a yyyy-MM-dd string.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String dateString = simpleDateFormat.format(date);
            ((DailyTextPresenter) presenter).loadDailyText(dateString);
        }
    }

    // Scrolls the visible page back to its top before it is shared
    private DailyTextView getCurrentView() {
        if (null != pageViews) {
            // Maps the pager position onto the three views: position 4 gives 4 % 3 = 1, the second
            // view.
            DailyTextView view = pageViews.get(viewPager.getCurrentItem() % pageViews.size());
            view.scrollTo(0, 0);
            return view;
        }

        return null;
    }

    private void showNetNotConnectView() {
        // inflate replaces the stub in the hierarchy, so findViewById finds it only on the first
        // call; that call inflates the layout and wires the settings button, and later calls only
        // make the stored layout visible again.
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_net_not_connect);
        if (viewStub != null) {
            viewStub.inflate();
            netNotConnectLayout = (RelativeLayout) findViewById(R.id.layout_net_not_connect);
            netNotConnectLayout.setVisibility(View.VISIBLE);
            netNotConnectSettings = (TextView) findViewById(R.id.tv_net_not_connect_goto_settings);
            netNotConnectSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshSettings();
                }
            });
        } else {
            if (null != netNotConnectLayout) {
                netNotConnectLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNetErrorView() {
        ViewStub viewStubNetNotConnect = (ViewStub) findViewById(R.id.viewstub_net_error);
        if (viewStubNetNotConnect != null) {
            viewStubNetNotConnect.inflate();
            netErrorLayout = (RelativeLayout) findViewById(R.id.layout_net_error);
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorSettings = (TextView) findViewById(R.id.tv_goto_settings);
            netErrorSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshSettings();
                }
            });
            // The retry button is wired only once, at inflation, together with the settings
            // button.
            refreshButton = (TextView) findViewById(R.id.tv_refresh);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error layout is hidden before retrying; if the retry fails,
                    // showNetErrorView makes it visible again.
                    netErrorLayout.setVisibility(View.GONE);
                    requestDailyText();
                }
            });
        } else {
            if (null != netErrorLayout) {
                netErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared screenshot helper singleton when this screen is destroyed.
        ScreenShotShareHelper.getInstance().release();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }
}
