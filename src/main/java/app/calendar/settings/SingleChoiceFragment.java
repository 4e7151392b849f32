/*
 * Shows a single-choice settings screen, either as a full page with a toolbar or as a dialog.
 * onCreateView reads the "fragment_key" and "show_dialog" arguments, builds the option list,
 * title, initial index and row style for that key, and creates the adapter. showContent then picks
 * the page path or the dialog path. After a choice, both paths close after a 350 ms delay through
 * the host activity's back handling, and the dialog path also forwards the value to the registered
 * OnChangeCallback. onDestroyView dismisses the dialog and drops any pending delayed close.
 */
package app.calendar.settings;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.settings.preference.CalPreference;
import com.evmerel.calendar.settings.preference.PreferenceData;
import com.torviria.widget.dialog.RecycleListView;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.scrollbar.VFastListView;

import app.calendar.firstdayofweek.FirstDayOfWeekManager;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.SettingsUtils;
import widget.ClickListenerWrapper;
import radio.OptionListBuilder;
import radio.OptionProvider;

import java.util.Arrays;
import java.util.List;

/**
 * 通用单选设置页面：用于「每周起始日」「月视图默认视图类型」等单项选择场景。
 * 页面根据传入的 fragmentKey 动态构建选项数据，展示单选列表，并统一处理选中回调与返回行为。
 */
public class SingleChoiceFragment extends CalendarBaseFragment {
    private CompatDialog dialog;// 弹窗
    /**
     * findSelectedIndex casts these items to Option, and the adapter also casts the month-view
     * list to LabeledOption.
     */
    private List choiceItems;  //要展示的选项列表
    private AlertDialogBuilder dialogBuilder;// 弹窗构建器
    private LayoutInflater inflater;// 布局填充器
    /**
     * Runs the delayed closes after a choice. onDestroyView clears it and sets it to null, so
     * closes still pending when the view is destroyed never run.
     */
    private Handler handler15;//延迟执行关闭页面的 Handler。
    private FirstDayOfWeekManager settings;//一周的第一天设置管理类对象。
    private String title;// 弹窗标题
    private int selectedIndex; //当前选中项索引。
    private SingleChoiceAdapter adapter;// 列表适配器
    private String fragmentKey;//页面类型标识
    private int viewType;// 列表样式类型（单行/双行）
    private VFastListView listView;// 列表控件
    private boolean showDialog;   // 是否以弹窗形式展示
    private CalPreference.OnChangeCallback listener;   // 选中变更回调监听
    private PreferenceData preferenceData; // 当前 Preference 的配置数据
    /**
     * These are passed to the adapter as plain ints, so they must keep the values 0 and 1 that the
     * adapter compares against.
     */
    public final int viewTypeSingle; // 单行列表样式
    public final int viewTypeDouble; // 双行列表样式

    public SingleChoiceFragment() {
        this.viewTypeSingle = 0;
        this.viewTypeDouble = 1;
    }

    /**
     * 根据当前值在列表中找到匹配项的下标。
     */
    private int findSelectedIndex(int currentValue) {
        // Scans in order and returns the first matching index. If nothing matches it returns 0:
        // for example, with values 1 and 2 and a current value of 3, it returns 0.
        int count = choiceItems.size();
        for (int i = 0; i < count; i++) {
            int itemValue = ((radio.Option) choiceItems.get(i)).getValue();
            if (itemValue == currentValue) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 以弹窗形式展示选项列表。
     */
    private void showDialogChoice() {
        // The listener is set before the dialog is created. Each choice first reaches the
        // preference callback, if there is one, then closes the dialog 350 ms later, leaving the
        // new check mark on screen meanwhile.
        View dialogView = inflater.inflate(R.layout.calendar_dialog_single_choice, null);
        RecycleListView lvView = dialogView.findViewById(R.id.lv_base);
        adapter.setOnItemSelectedListener(new SingleChoiceAdapter.OnItemSelectedListener() {
            @Override
            public void onSelected(Object val) {
                if (listener != null) {
                    listener.onPreferenceChange(preferenceData, val);
                }
                handler15.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 350);
            }
        });
        lvView.setAdapter(adapter);
        lvView.setSpringEffect(false);
        dialogBuilder = new AlertDialogBuilder(getContext(), -1);
        dialogBuilder.setTitle(title);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setNegativeButton(R.string.close,
                new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                }));
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Any dismissal, whether from the close button, a tap outside or the delayed close after a
        // choice, calls onBackPressed, so the page does not stay open behind a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog2) {
                hostActivity.onBackPressed();
            }
        });
        dialog.show();
        CommonUtils.applyDialogTheme(hostActivity, dialog, -2);
    }

    /**
     * 以整页列表形式展示选项列表（包含标题工具栏）。
     */
    private void showListPage() {
        // Replaces the base layout inflated in onCreateView, so the page path returns this layout.
        // The dialog path keeps the base layout with its transparent shadow.
        contentView = inflater.inflate(R.layout.calendar_fragment_single_choice, null);
        setupToolbar();
        listView = contentView.findViewById(R.id.lv_base);
        listView.setAdapter(adapter);
        listView.setOnScrollChangeListener(this);
        listView.setOnScrollListener(this);
        // No OnChangeCallback is called on this path; the adapter has already saved the value, and
        // the page only closes 350 ms later.
        adapter.setOnItemSelectedListener(new SingleChoiceAdapter.OnItemSelectedListener() {
            @Override
            public void onSelected(Object val) {
                handler15.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hostActivity.onBackPressed();
                    }
                }, 350);
            }
        });
        // The scrollbar is enabled but hidden, then shown in a post after the list is attached.
        listView.setScrollBarEnabled(true);
        listView.setScrollBarShow(false);
        listView.post(() -> showScrollBar());
        setupContentPadding(listView);
    }

    /**
     * 初始化页面顶部工具栏（返回按钮 + 标题）。
     */
    private void setupToolbar() {
        toolbar = contentView.findViewById(R.id.setting_layout_add_content);
        String back = requireContext().getString(R.string.vigour_back);
        toolbar.setNavigationContentDescription(back);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        toolbar.setTitle(title);
    }

    /**
     * 根据配置选择以整页列表还是弹窗形式展示内容。
     */
    private void showContent() {
        if (!showDialog) {
            showListPage();
            return;
        }
        showDialogChoice();
    }

    /**
     * 启用可见的滚动条样式。
     */
    private void showScrollBar() {
        listView.setScrollBarShow(true);
    }

    /**
     * 调整列表的卡片样式、留白与列跨度。
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // listView is assigned only in showListPage, so on the dialog path this block never runs.
        if (CommonUtils.isCardStyleEnabled() && listView != null) {
            listView.setGridIndent(!isDialogMode);
            listView.setGridIndent(!isDialogMode);
            listView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(listView);
            }
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            applyFullColumn(listView);
        }
    }

    /**
     * 设置选中变更回调。
     */
    public void setListener(CalPreference.OnChangeCallback listener) {
        this.listener = listener;
    }

    /**
     * 设置当前 Preference 的配置数据。
     */
    public void setPreferenceData(PreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /**
     * 构建页面内容：解析参数、根据 fragmentKey 构建选项、初始化 adapter 并决定展示形式。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class reports the existing content view was reused, that view is returned
        // as is and no options or adapter are rebuilt.
        if (removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.calendar_fragment_base, null);
        View shadowView = contentView.findViewById(R.id.fl_base_shadow);
        shadowView.setBackgroundColor(Color.TRANSPARENT);

        // Missing arguments give an empty key and false, so the page shows as a full page and
        // falls through to the last option branch.
        fragmentKey = savedArgs != null ? savedArgs.getString("fragment_key", "") : "";
        showDialog = savedArgs != null && savedArgs.getBoolean("show_dialog", false);
        CalLog.debug("SingleChoiceFragment", "fragmentType" + fragmentKey);
        if ("preferences_first_day_of_week".equals(fragmentKey)) {
            String[] weekNames = this.hostActivity.getResources().getStringArray(R.array.day_of_week_entries);
            choiceItems = new OptionListBuilder(this.hostActivity, weekNames).buildOptions();
            settings = FirstDayOfWeekManager.getInstance(this.hostActivity);
            // The manager's first-day value is used directly as the list position.
            selectedIndex = settings.getLocalFirstDay();
            title = getString(R.string.calendar_first_day);
            viewType = viewTypeSingle;
        } else if ("preference_default_month_view".equals(fragmentKey)) {
            // The month-view options are built from the stored value, and the initial row is the
            // one whose value matches the current month view type.
            choiceItems = new OptionProvider(getContext()).getOptions(SettingsUtils.getStoredValue(getContext()));
            selectedIndex = findSelectedIndex(PreferenceHelper.getMonthViewType(getContext()));
            title = getString(R.string.calendar_default_month_view);
            viewType = viewTypeDouble;
        } else {
            choiceItems = new OptionListBuilder(this.hostActivity, SettingsUtils.getOptionLabels(this.hostActivity),
                    Arrays.stream(SettingsUtils.getOptionValues()).mapToInt(Integer::parseInt).toArray()).buildOptions();
            try {
                // Stored values are treated as one-based: "2" selects index 1. If parsing fails,
                // the error is logged and selectedIndex keeps its previous value, which is 0 on
                // first creation.
                selectedIndex = Integer.parseInt(SettingsUtils.getStoredValue(this.hostActivity)) - 1;
            } catch (NumberFormatException e) {
                CalLog.error("SingleChoiceFragment", "NumberFormatException: " + e.getMessage());
            }
            title = getString(R.string.calendar_alarm_reminder);
            viewType = viewTypeSingle;
        }
        adapter = new SingleChoiceAdapter(this.hostActivity, choiceItems, viewType, fragmentKey);
        // A negative index, for example from a stored "0", is ignored by the adapter, which then
        // keeps position 0 selected.
        adapter.setSelectedPosition(selectedIndex);
        // Dialog display always uses compact rows, whatever the card style.
        adapter.setCompactMode(showDialog);
        // Kept so that showDialogChoice and showListPage can inflate their layouts later.
        this.inflater = inflater;
        // Created here in onCreateView, so it is bound to the looper of the thread that runs
        // onCreateView.
        handler15 = new Handler();
        showContent();
        return contentView;
    }

    /**
     * 页面 View 销毁时释放资源：关闭弹窗、清理延迟任务。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here also runs the dialog's dismiss listener set in showDialogChoice.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (handler15 != null) {
            handler15.removeCallbacksAndMessages(null);
            handler15 = null;
        }
    }
}
