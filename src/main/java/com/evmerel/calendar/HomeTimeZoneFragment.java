/*
 * Settings page for a home time zone: a header row, a switch that turns the feature on or off, and
 * a row showing the chosen zone that opens TimeZoneSetFragment. onCreateView reads the stored
 * switch state and zone id, builds the three rows into preferenceList and binds them through
 * PreferenceListAdapter. Flipping the switch stores the new state and, with basic permission,
 * applies either "auto" or the stored zone through TimeZoneUtils. The chosen zone returns as an
 * ActivityResultHolder event with request code 12 over EventBus, so the fragment must stay
 * registered from onAttach to onDestroy to receive it.
 */
package com.evmerel.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.TimeZoneUtils;

import calendar.permission.PermissionProxy;

import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.settings.preference.CalPreference;
import com.evmerel.calendar.settings.preference.PreferenceData;
import com.evmerel.calendar.settings.preference.PreferenceListAdapter;
import com.evmerel.calendar.settings.preference.PreferenceStore;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述:主页时区设置界面
 */
public class HomeTimeZoneFragment extends CalendarBaseFragment implements CalPreference.OnChangeCallback, CalPreference.OnClickCallback {
    /**
     * Handed to the adapter by setPreferences, so rows added or edited here appear after
     * notifyDataSetChanged without passing the list again.
     */
    private List preferenceList = new ArrayList<PreferenceData>();
    private PreferenceStore preferenceHelper;
    private PreferenceListAdapter preferenceAdapter;
    private VRecyclerView recyclerView;
    private PreferenceData topSummaryData;
    private PreferenceData tzData;
    private PreferenceData tzEnabledData;
    private SharedPreferences prefs;
    /**
     * Read from preferences in onCreateView with the system default id as fallback, then replaced
     * by the id returned from the zone picker.
     */
    private String homeTimeZoneId;// 主页时区的timezoneid
    /**
     * Gates the zone row, its summary text and which zone TimeZoneUtils is given.
     */
    private boolean tzEnabled;

    /**
     * 构造页面
     */
    private void buildPreferences() {
        topSummaryData = new PreferenceData();
        topSummaryData.viewType = 6;
        topSummaryData.title = hostActivity.getResources().getString(R.string.preferences_home_tz_title);
        topSummaryData.key = "preferences_top_summary";
        preferenceList.add(topSummaryData);

        tzEnabledData = new PreferenceData();
        tzEnabledData.viewType = 3;
        tzEnabledData.title = hostActivity.getResources().getString(R.string.preferences_home_tz_enabled);
        tzEnabledData.key = "preferences_home_tz_enabled";
        tzEnabledData.onPreferenceChangeListener = this;
        // tzEnabled must be loaded before tzData is built, because buildTzSummary and
        // tzData.enable both read it.
        tzEnabled = prefs.getBoolean("preferences_home_tz_enabled", false);
        tzEnabledData.valueB = tzEnabled;
        tzEnabledData.cardType = 1;
        preferenceList.add(tzEnabledData);

        tzData = new PreferenceData();
        tzData.viewType = 1;
        tzData.title = hostActivity.getResources().getString(R.string.preferences_home_tz);
        tzData.key = "preferences_home_tz";
        tzData.summary = buildTzSummary(homeTimeZoneId);
        tzData.widgetType = 2;
        tzData.enable = tzEnabled;
        tzData.onPreferenceClickListener = this;
        tzData.cardType = 3;
        preferenceList.add(tzData);
    }

    /**
     * 更新时区描述
     */
    private String buildTzSummary(String homeTimeZoneId) {
        // An empty summary is returned once the activity is gone, so no resource lookup runs on a
        // finished activity.
        if (!Utils.isActivityAlive(hostActivity)) {
            return "";
        }
        if (!tzEnabled) {
            return hostActivity.getString(R.string.iDisable);
        } else {
            return Utils.getTimeZoneLabel(hostActivity, homeTimeZoneId, true);
        }

    }

    private void initToolbar() {
        toolbar = contentView.findViewById(R.id.vtoolbar);
        pageTag = getResources().getString(R.string.preferences_home_tz_enabled);
        toolbar.setTitle(pageTag);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.P(false);
            }
        });
    }

    /**
     * Zeroes all padding before setupContentPadding and the card-style branch in onCreateView
     * apply their own.
     */
    private void setRecyclerPadding(VRecyclerView recyclerView) {
        recyclerView.setPaddingRelative(0, 0, 0, 0);
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // With card style on, grid indent and card look apply only outside dialog mode, and dialog
        // mode gets horizontal padding instead.
        if (CommonUtils.isCardStyleEnabled()) {
            recyclerView.setGridIndent(!isDialogMode);
            recyclerView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(recyclerView);
            }

            applyFullColumn(recyclerView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pairs with the unregister in onDestroy; the @Subscribe handler gets results only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onPreferenceChange(PreferenceData preference, Object value) {
        if ("preferences_home_tz_enabled".equals(preference.key)) {
            tzEnabled = (boolean) value;
            preference.valueB = tzEnabled;
            CalendarSettingsFragment2.getPreferences(hostActivity).edit().putBoolean("preferences_home_tz_enabled", tzEnabled).apply();
            if (tzData != null) {
                tzData.enable = tzEnabled;
                tzData.summary = buildTzSummary(homeTimeZoneId);
            }
            if (PermissionProxy.checkBasicPermission(hostActivity)) {
                if (!tzEnabled) {
                    TimeZoneUtils.setTimeZone(hostActivity, "auto");
                } else {
                    TimeZoneUtils.setTimeZone(hostActivity, homeTimeZoneId);
                }
            }
            preferenceAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        paddingAdjust = false;
        // When this returns true the earlier view is reused; returning here also keeps
        // buildPreferences from appending the three rows to preferenceList a second time.
        if (removeContentView()) {
            return contentView;
        }
        preferenceHelper = new PreferenceStore(hostActivity);
        preferenceAdapter = new PreferenceListAdapter(hostActivity, preferenceHelper);
        contentView = inflater.inflate(R.layout.activity_set_home_time_zone, null);
        // prefs and homeTimeZoneId must be set before buildPreferences, which reads both.
        prefs = CalendarSettingsFragment2.getPreferences(hostActivity);
        homeTimeZoneId = prefs.getString("preferences_home_tz", CalendarTime.getDefaultTimeZoneId());
        navBarView = contentView.findViewById(R.id.navigation_bar_view);

        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new CalendarScrollListener(HomeTimeZoneFragment.this));

        nestedScrollLayout = (NestedScrollLayout) contentView.findViewById(R.id.nested_scroll_layout);
        nestedScrollLayout.setNestedListener(this);

        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        preferenceAdapter.setOnItemBoundListener(new PreferenceListAdapter.OnItemBoundListener() {
            @Override
            public void onItemBound(View v, int position) {
                if (v instanceof CalPreference) {
                    CalPreference pref = (CalPreference) v;
                    pref.handleClick();
                }
            }
        });
        setRecyclerPadding(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is still empty here; buildPreferences fills the same list object afterwards and
        // notifyDataSetChanged redraws it.
        preferenceAdapter.setPreferences(preferenceList);
        initToolbar();
        buildPreferences();
        recyclerView.setAdapter(preferenceAdapter);
        preferenceAdapter.notifyDataSetChanged();
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            // Card style keeps start and end padding but drops top and bottom.
            recyclerView.setPadding(recyclerView.getPaddingStart(), 0, recyclerView.getPaddingEnd(), 0);
        }
        setupContentPadding(recyclerView);

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageDuration();
    }

    @Subscribe
    public void onReceiveTimeZoneSetResult(ActivityResultHolder activityResultHolder) {
        int resultCode = activityResultHolder.getResultCode();
        int requestCode = activityResultHolder.getRequestCode();
        Intent data = activityResultHolder.getData();
        // Acts only on request code 12, the code onPreferenceClick sends, with RESULT_OK; data
        // must then be a non-null Intent. The new id is applied at once through TimeZoneUtils and
        // the row summary refreshed if the rows exist.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            homeTimeZoneId = data.getStringExtra("timezone_id");
            CalLog.debug("HomeTZSwitchFragment", "onActivityResult timezone_id: " + homeTimeZoneId);
            TimeZoneUtils.setTimeZone(hostActivity, homeTimeZoneId);
            if (tzData != null) {
                tzData.summary = buildTzSummary(homeTimeZoneId);
                preferenceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onPreferenceClick(PreferenceData preference) {
        if ("preferences_home_tz".equals(preference.key)) {
            // While the switch is off a click on the zone row does nothing and returns false;
            // otherwise the host opens TimeZoneSetFragment with request code 12 and CLEAR_TOP |
            // SINGLE_TOP, and other keys return true untouched.
            if (!tzEnabled) {
                return false;
            }
            Bundle b = new Bundle();
            b.putInt("requestCode", 12);
            b.putBoolean("extra_key_timezone_from_setting", true);
            b.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            hostCallback.startPage(b, TimeZoneSetFragment.class);
        }
        return true;
    }


}
