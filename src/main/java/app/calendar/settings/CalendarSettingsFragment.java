/*
 * A settings page with two switches, each toggling one bit of an add-info flag set (the lunar bit
 * and the holiday bit), above a MonthAddInfoBoxWeekView preview. onStart reads the saved flags
 * into firstChecked, secondChecked and the switches. Every toggle, from the switch or from its
 * accessibility delegate, writes both bits back through saveAddInfoState, then refreshLayout
 * recomputes the side padding and refreshes the preview. The first row is hidden for display
 * styles "1" and "4", and style "3" gives it the Islamic label. onFitModeChanged applies card or
 * margin styling; configuration changes only rerun refreshLayout.
 */
package app.calendar.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.settings.MonthAddInfoBoxWeekView;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarListContent;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.scrollbar.VFastScrollView;

import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.listener.SwitchListener;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.SettingsUtils;

public class CalendarSettingsFragment extends CalendarBaseFragment {
    /**
     * Raw flags last read in loadAddInfoState; saveAddInfoState does not write this back but
     * rebuilds the value from the two booleans.
     */
    private int viewSettings;
    private LinearLayout container;
    private CalendarListContent firstItem;
    private CalendarListContent secondItem;
    private VFastScrollView scrollView;
    private VLoadingMoveBoolButton firstSwitch;
    /**
     * Computed in onCreateView from the display style; decides whether the first row is shown and
     * which card-background flags the second row gets.
     */
    private boolean showTitleGroup;
    private VLoadingMoveBoolButton secondSwitch;
    private MonthAddInfoBoxWeekView monthAddInfoBoxView;
    private boolean firstChecked = false;
    /**
     * Set to true when the first row shows the Islamic label instead of the lunar one.
     */
    private boolean titleOverride = false;
    private boolean secondChecked = false;

    /**
     * For example, stored flags with only the holiday bit set give firstChecked false and
     * secondChecked true. Both switches and the preview must exist, so this has to run after
     * onCreateView; onStart meets that. The first switch is updated even when its row is hidden.
     */
    private void loadAddInfoState() {
        viewSettings = PreferenceHelper.getAddInfoFlags(getActivity());
        firstChecked = (viewSettings & PreferenceHelper.LUNAR_INFO_FLAG) == PreferenceHelper.LUNAR_INFO_FLAG;
        secondChecked = (viewSettings & PreferenceHelper.HOLIDAY_INFO_FLAG) == PreferenceHelper.HOLIDAY_INFO_FLAG;
        if (firstChecked) {
            firstSwitch.setChecked(true);
        } else {
            firstSwitch.setChecked(false);
        }
        if (secondChecked) {
            secondSwitch.setChecked(true);
        } else {
            secondSwitch.setChecked(false);
        }
        refreshLayout();
    }

    /**
     * Needs contentView and hostActivity to be set. Tapping the title scrolls scrollView to the
     * top; scrollView is assigned later in onCreateView, before any tap can happen.
     */
    private void initToolbar() {
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setEditMode(false);
        pageTag = getString(R.string.preferences_add_info);
        toolbar.setTitle(pageTag);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(hostActivity.getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.scrollToTop(scrollView);
            }
        });
    }

    private void showScrollBar() {
        scrollView.setScrollBarShow(true);
    }

    /**
     * Outside the half-folded state the padding is always 14dp. In the half-folded state it is
     * 16dp for a normal screen or for split screen docked on side 2 or 4, 14dp for a small window,
     * and 8dp otherwise. For example, half-folded split screen with dock side -1 (setting absent)
     * gives 8dp. Top and bottom padding are kept.
     */
    private void updatePadding() {
        boolean isHalfFoldScreen = false;
        ScreenUtils.ScreenStyle currentScreenStyle = ScreenUtils.getScreenStyle(getActivity());
        int dragAction = Settings.Global.getInt(getContext().getContentResolver(), "multiwindow_dock_side", -1);
        switch (dragAction) {
            case 2:
            case 4:
                isHalfFoldScreen = true;
                break;
        }
        int horizontalPadding;
        if (CommonUtils.isFoldableHalfState(getContext())) {
            if (currentScreenStyle == ScreenUtils.ScreenStyle.Normal
                    || (currentScreenStyle == ScreenUtils.ScreenStyle.SplitScreen && isHalfFoldScreen)) {
                horizontalPadding = DensityUtils.dp2Px(16.0F);
            } else if (currentScreenStyle == ScreenUtils.ScreenStyle.SmallWindow) {
                horizontalPadding = DensityUtils.dp2Px(14.0F);
            } else {
                horizontalPadding = DensityUtils.dp2Px(8.0F);
            }
        } else {
            horizontalPadding = DensityUtils.dp2Px(14.0F);
        }
        container.setPadding(horizontalPadding, container.getPaddingTop(),
                horizontalPadding, container.getPaddingBottom());
    }

    /**
     * Rebuilds the whole int from the two booleans, so other bits in viewSettings are not carried
     * over. For example, first off and second on stores just HOLIDAY_INFO_FLAG. apply() writes
     * asynchronously.
     */
    private void saveAddInfoState() {
        int addInfoFlags = (firstChecked ? PreferenceHelper.LUNAR_INFO_FLAG : 0) |
                (secondChecked ? PreferenceHelper.HOLIDAY_INFO_FLAG : 0);
        SharedPreferences preferences = PreferenceHelper.getPreferences(getActivity());
        preferences.edit().putInt("preference_calendar_add_info", addInfoFlags).apply();
    }

    /**
     * Shared by loadAddInfoState, every toggle and configuration changes: the padding is
     * recomputed first, then the preview reloads its data.
     */
    private void refreshLayout() {
        updatePadding();
        monthAddInfoBoxView.refreshData();
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // When isNightMode is set, the container and rows get card backgrounds, and outside dialog
        // mode the scroll view gets grid indent and card style; in dialog mode explicit horizontal
        // padding is used instead. The first row gets a card background only when it is shown.
        // Otherwise only the container's side margins are set from a dimension.
        if (isNightMode) {
            CardBackgroundUtils.applyCardBackgroundSimple(container, true, true, false);
            CardBackgroundUtils.applyCardListItem(secondItem, false, false, showTitleGroup, !showTitleGroup, false);
            VListHeading alertTitle = contentView.findViewById(R.id.alert_title);
            alertTitle.setMarginStartAndEnd(getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end));
            if (showTitleGroup) {
                CardBackgroundUtils.applyCardListItem(firstItem, true, false, false, false, false);
            }
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(scrollView);
            }
            applyFullColumn(scrollView);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            params.leftMargin = params.rightMargin = getResources().getDimensionPixelSize(R.dimen.calendar_settings_right_margin);
            container.setLayoutParams(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Cleared before the early return, so it also applies when a cached view is reused.
        paddingAdjust = false;
        // When the base class can reuse an existing contentView, it is returned without rebuilding
        // the switches, listeners or preview.
        if (removeContentView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_calendar_settings, null);
        navBarView = contentView.findViewById(R.id.nav_bar_view);
        initToolbar();
        this.container = contentView.findViewById(R.id.linear_container);
        // Display styles "1" and "4" hide the first row; any other value, including "2" and "3",
        // shows it.
        showTitleGroup = !"1".equals(SettingsUtils.getDisplayStyle(hostActivity))
                && !"4".equals(SettingsUtils.getDisplayStyle(hostActivity));
        firstItem = contentView.findViewById(R.id.first_item);
        firstSwitch = Utils.getLoadingMoveBoolButton(firstItem);
        if (showTitleGroup) {
            firstItem.setTitle(hostActivity.getResources().getString(R.string.show_lunar));
            firstItem.setContentDescription(hostActivity.getResources().getString(R.string.show_lunar));
            if ("3".equals(SettingsUtils.getDisplayStyle(hostActivity))) {
                firstItem.setTitle(hostActivity.getResources().getString(R.string.show_islamic));
                firstItem.setContentDescription(hostActivity.getResources().getString(R.string.show_islamic));
                titleOverride = true;
            }
            firstSwitch.setCallbackType(1);
            // The switch listener and the accessibility listener both set the same flag, save and
            // refresh, so a toggle from either path has the same effect.
            firstSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.n_2() {
                @Override
                public void b(VMoveBoolButton VLoadingMoveBoolButton, boolean checked) {
                    firstChecked = checked;
                    saveAddInfoState();
                    refreshLayout();
                }
            });

            AccessibilityDelegateUtils.setupSwitchAccessibility(hostActivity, firstItem, firstSwitch, new SwitchListener() {
                @Override
                public void onCheckedChanging(boolean isChecked) {
                }

                @Override
                public void onCheckedChanged(boolean isChecked) {
                    firstChecked = isChecked;
                    saveAddInfoState();
                    refreshLayout();
                }
            });
        } else {
            firstItem.setVisibility(View.GONE);
        }
        // The second row is always shown, and its two listeners do the same work as the first
        // row's.
        secondItem = contentView.findViewById(R.id.second_item);
        secondSwitch = Utils.getLoadingMoveBoolButton(secondItem);
        secondSwitch.setCallbackType(1);
        secondSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.n_2() {
            @Override
            public void b(VMoveBoolButton VLoadingMoveBoolButton, boolean checked) {
                secondChecked = checked;
                saveAddInfoState();
                refreshLayout();
            }
        });

        AccessibilityDelegateUtils.setupSwitchAccessibility(hostActivity, secondItem, secondSwitch, new SwitchListener() {
            @Override
            public void onCheckedChanging(boolean isChecked) {
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                secondChecked = isChecked;
                saveAddInfoState();
                refreshLayout();
            }
        });
        ScreenUtils.setViewNightMode(this.container, 0);
        scrollView = contentView.findViewById(R.id.scroll_view);
        // The fragment itself is the scroll listener; scrollView is assigned here, after the
        // toolbar's title listener that uses it.
        scrollView.setOnScrollChangeListener(this);
        // 默认不显示滚动条
        scrollView.setScrollBarEnabled(true);
        scrollView.setScrollBarShow(false);
        // Posted so the scroll bar is shown only after this method returns and the view has been
        // queued for layout.
        scrollView.post(() -> showScrollBar());
        setupContentPadding(scrollView);
        // Created and loaded once for each fresh view, then added below the switch rows at full
        // width with a fixed height of 82dp, after the padding is set.
        monthAddInfoBoxView = new MonthAddInfoBoxWeekView(getActivity());
        monthAddInfoBoxView.loadData();
        updatePadding();
        this.container.addView(monthAddInfoBoxView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2Px(82.0F)));
        return contentView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the padding and the preview are recomputed here; card styling is left to
        // onFitModeChanged.
        refreshLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page duration is reported on each pause, matching the exposure reported on each resume.
        reportPageDuration();
    }

    @Override
    public void onResume() {
        super.onResume();
        VcdTracker.getInstance(hostActivity).reportExposure69_5();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the page starts, so the switches show changes made elsewhere while
        // the page was stopped.
        loadAddInfoState();
    }
}
