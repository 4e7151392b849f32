package com.evmerel.calendar2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.CalendarBaseMvpActivity;
import com.evmerel.calendar.discover.base.DiscoverBasePresenter;
import com.evmerel.calendar.discover.bean.response.SolarData;
import com.evmerel.calendar.discover.mvp.contract.FestivalContract;
import com.evmerel.calendar.discover.mvp.presenter.festival.FestivalPresenter;
import com.evmerel.calendar.util.ShareHelper;
import com.evmerel.calendar.util.ScreenUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows details for one festival or solar term named by the launching intent, with the date and a
 * shareable view.
 */
public class FestivalInfosActivity extends CalendarBaseMvpActivity implements FestivalContract.View {

    private TextView solarNameText;
    private TextView holidayNameText;
    private TextView largeDateText;
    private TextView smallDateText;
    private TextView abstractsText;
    private TextView categoryText;
    private TextView aliasText;
    private ImageView solarImage;
    private ImageView holidayImage;
    private ImageView festivalImage;

    private Typeface festivalTypeface;
    private Resources resources;
    private View contentLayout;
    private View loadingLayout;
    private View titleLayout;
    private View mongoliaView;
    private ImageView backView;
    private ImageView shareView;

    private String festivalName;
    private String lunarDay;
    private String lunarInfo;
    private boolean isShortName;

    private RelativeLayout netNotConnectLayout;
    // 没网络点击设置
    private TextView netNotConnectSettings;
    // 加载失败按钮
    private TextView netErrorSettings;
    // 点击刷新
    private TextView refreshButton;
    private RelativeLayout netErrorLayout;

    private String[] weekNames;
    private String datePattern;
    private SimpleDateFormat dateFormat;

    @Override
    protected DiscoverBasePresenter createPresenter() {
        return newPresenter();
    }

    protected FestivalPresenter newPresenter() {
        return new FestivalPresenter(this);
    }

    @Override
    public void showFestivalImage(String imageUrl) {
        // The view is made visible before Glide starts loading, so it takes up space while the
        // image arrives.
        festivalImage.setVisibility(View.VISIBLE);
        Glide.with(this).load(imageUrl).into(festivalImage);
    }

    @Override
    public void showFestivalInfo(SolarData data) {
        // These layouts exist only after their ViewStub was inflated, so they may still be null
        // here.
        if (null != netNotConnectLayout) {
            netNotConnectLayout.setVisibility(View.GONE);
        }
        if (null != netErrorLayout) {
            netErrorLayout.setVisibility(View.GONE);
        }

        contentLayout.setVisibility(View.VISIBLE);
        categoryText.setText(data.getCategory());
        StringBuilder alias = new StringBuilder();
        String[] aliasArray = data.getAlias();
        int arrayLen = aliasArray.length;
        // Joins the aliases with commas and no trailing comma, e.g. {"A", "B", "C"} becomes
        // "A,B,C". An empty array gives "".
        for (int i = 0; i < arrayLen; i++) {
            if (i < arrayLen - 1) {
                alias.append(aliasArray[i]);
                alias.append(",");
            } else {
                alias.append(aliasArray[i]);
            }
        }
        aliasText.setText(alias.toString());
        abstractsText.setText(data.getAbstracts());
        largeDateText.setText(lunarDay);
        smallDateText.setText(lunarInfo);

        // Exactly one name and image pair is shown, chosen by isShortName. The other pair keeps
        // its layout visibility.
        if (isShortName) {
            solarNameText.setVisibility(View.VISIBLE);
            solarNameText.setText(festivalName);
            solarImage.setVisibility(View.VISIBLE);
        } else {
            holidayNameText.setVisibility(View.VISIBLE);
            holidayNameText.setText(festivalName);
            holidayImage.setVisibility(View.VISIBLE);
        }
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
    public void showNetworkDisconnected() {
        showNetNotConnectView();
    }

    @Override
    public void showNetworkError() {
        showNetErrorView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21. The fullscreen layout flag lets the content
        // draw under the now transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(0x00000000);
        }
        setContentView(R.layout.activity_festival_details);
        festivalTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/Festival_font.ttf");
        resources = getResources();
        contentLayout = findViewById(R.id.festival_content_layout);
        titleLayout = findViewById(R.id.title_layout);
        mongoliaView = findViewById(R.id.mongolia_view);
        solarNameText = (TextView) findViewById(R.id.solar_name);
        holidayNameText = (TextView) findViewById(R.id.holiday_name);
        solarNameText.setTypeface(festivalTypeface);
        holidayNameText.setTypeface(festivalTypeface);
        largeDateText = (TextView) findViewById(R.id.festival_date_large);
        largeDateText.setTypeface(ScreenUtils.getDateTypeface(this));
        smallDateText = (TextView) findViewById(R.id.festival_date_small);
        abstractsText = (TextView) findViewById(R.id.festival_abstracts);
        categoryText = (TextView) findViewById(R.id.festival_category);
        aliasText = (TextView) findViewById(R.id.festival_alias);
        festivalImage = (ImageView) findViewById(R.id.festival_image);
        solarImage = (ImageView) findViewById(R.id.solar_image);
        holidayImage = (ImageView) findViewById(R.id.holiday_image);
        backView = (ImageView) findViewById(R.id.back_view);
        shareView = (ImageView) findViewById(R.id.share_view);
        loadingLayout = findViewById(R.id.loading_layout);

        Intent intent = getIntent();
        weekNames = resources.getStringArray(R.array.vivo_week_name);
        datePattern = resources.getString(R.string.daily_text_picker_string);
        // The pattern comes from resources and is formatted with the default locale.
        dateFormat = new SimpleDateFormat(datePattern);
        festivalName = intent.getStringExtra("festivalName");
        // Two-character names use the solar-term layout
        isShortName = festivalName.length() == 2;
        long festivalTime = intent.getLongExtra("festivalTime", 0);
        // A missing or zero time extra falls back to the current moment.
        if (festivalTime == 0) {
            festivalTime = System.currentTimeMillis();
        }
        CalendarTime calendarDate = new CalendarTime();
        calendarDate.set(festivalTime);
        Date date = new Date();
        date.setTime(festivalTime);
        // The text is the week-day name from the resource array, a newline, then the date in the
        // resource pattern. getWeekDay must stay within the bounds of that array.
        StringBuilder lunarInfoBuf = new StringBuilder(weekNames[calendarDate.getWeekDay()]).append("\n");
        lunarInfoBuf.append(dateFormat.format(date));
        // Only the day of the month is kept, e.g. 9 becomes "9".
        lunarDay = "" + calendarDate.getMonthDay();
        lunarInfo = lunarInfoBuf.toString();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Visibility of the back, share and overlay views is restored as soon as shareViews
        // returns.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the controls while the share image is captured
                backView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
                mongoliaView.setVisibility(View.GONE);
                final View[] views = new View[]{titleLayout, contentLayout};
                // This pairs with views by index: titleLayout gets false and contentLayout gets
                // true, so both arrays must keep the same length and order.
                Boolean[] scrolls = new Boolean[]{false, true};
                ShareHelper.getInstance().shareViews(FestivalInfosActivity.this, views,
                        scrolls);
                backView.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
                mongoliaView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((CalendarApplication) getApplicationContext()).getReportHelper().getReporter().reportPageStart("FestivalInfosActivity");
        ((CalendarApplication) getApplicationContext()).getReportHelper().getReporter().reportDiscoverEnter("festival");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared helper instance is released when this screen is destroyed.
        ShareHelper.getInstance().release();
    }

    /**
     * The screen draws its own back and share image views, so the common title is turned off.
     */
    public boolean useVivoCommonTitle() {
        return false;
    }

    @Override
    public boolean onRefresh() {
        ((FestivalPresenter) presenter).loadFestivalInfo(festivalName);
        return false;
    }

    @Override
    public void onNetworkStateChanged(boolean isNetworkConnected) {
        // Only a reconnect reloads. A disconnect leaves what is shown untouched.
        if (isNetworkConnected) {
            ((FestivalPresenter) presenter).loadFestivalInfo(festivalName);
            if (null != netNotConnectLayout) {
                netNotConnectLayout.setVisibility(View.GONE);
            }

            if (null != netErrorLayout) {
                netErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showNetNotConnectView() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_net_not_connect);
        // A ViewStub is findable only before its first inflate. Later calls reuse the stored
        // layout.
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
            refreshButton = (TextView) findViewById(R.id.tv_refresh);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error layout is hidden before retrying. A further failure makes it
                    // visible again through the else branch.
                    netErrorLayout.setVisibility(View.GONE);
                    ((FestivalPresenter) presenter).loadFestivalInfo(festivalName);
                }
            });
        } else {
            if (null != netErrorLayout) {
                netErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Context getActivityContext() {
        return this;
    }
}
