/*
 * A settings page that shows the default reminder for several kinds of events and lets the user
 * change each one. Values are read from SharedPreferences, and each row's summary is a label
 * looked up in parallel value and label arrays from resources. A row click records a request code
 * from 1001 to 1006. It then packs the current minutes, time offset and option lists into a Bundle
 * and opens ReminderSelectionFragment with request code 13. The choice comes back as an
 * ActivityResultHolder on EventBus and is written to preferences. All kinds except days-matter are
 * also written to GlobalSettings. The summaries are then rebuilt and the list redrawn.
 */
package com.evmerel.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.ReminderSelectionFragment;
import com.evmerel.calendar.event.ReminderUtils;
import com.evmerel.calendar.settings.preference.CalPreference;
import com.evmerel.calendar.settings.preference.PreferenceData;
import com.evmerel.calendar.settings.preference.PreferenceListAdapter;
import com.evmerel.calendar.settings.preference.PreferenceStore;
import com.torviria.widget.recyclerview.VRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.GlobalSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultRemindersFragment extends CalendarBaseFragment implements CalPreference.OnClickCallback, CalPreference.OnChangeCallback {

    /**
     * Set in onCreateView; read by loadReminderSummaries and written by
     * onReceiveTimeZoneSetResult.
     */
    private SharedPreferences preferences;
    private VRecyclerView recyclerView;
    private PreferenceListAdapter adapter;
    private PreferenceStore preferenceHelper;
    private PreferenceData defaultReminderPreference;
    private PreferenceData alldayReminderPreference;
    private PreferenceData birthReminderPreference;
    private PreferenceData anniversaryReminderPreference;
    private PreferenceData daysMatterReminderPreference;
    /**
     * This pair and the next (reminder_day arrays) serve the plain default reminder, and the last
     * two (preset arrays) serve every other kind. Each value list is parallel to its label list,
     * index for index.
     */
    private ArrayList defaultReminderValues;
    private ArrayList defaultReminderLabels;
    private ArrayList reminderLabels;
    private ArrayList reminderValues;
    /**
     * Set by onPreferenceClick before the picker opens and read when the result arrives to choose
     * which keys to write; before any click it is 0, which falls to the default branch there.
     */
    private int pendingRequestCode;
    /**
     * The minutes and time fields below mirror the stored preferences. Integer.MIN_VALUE in a
     * minutes field is the no-reminder mark written by onReceiveTimeZoneSetResult or returned by
     * loadReminderMinutes on a parse failure.
     */
    private int defaultReminderMinutes;
    private int alldayReminderMinutes;
    private int anniversaryReminderMinutes;
    private int daysMatterReminderMinutes;
    private int othersReminderMinutes;
    private int alldayReminderTime;
    private int birthReminderMinutes;
    private int birthReminderTime;
    private int anniversaryReminderTime;
    private int daysMatterReminderTime;
    private int othersReminderTime;
    /**
     * Set in onCreate so that only the first onResume after creation highlights the row named by
     * the search_key argument.
     */
    private boolean searchKeyPending = false;
    /**
     * Adapter rows in order: the header at position 0, then the five reminder rows at 1 to 5,
     * which highlightReminder relies on.
     */
    private List preferenceList = new ArrayList();

    // 构建事件的提醒标签
    private String constructReminderLabel(String key, int minutes, int time) {
        // The plain default key looks its minutes up unchanged in defaultReminderValues. Other
        // keys look up minutes plus time in reminderValues, and any match after index 0 gets
        // "before" plus the formatted time appended.
        String reminderLabel = null;
        if ("preferences_default_reminder".equals(key)) {  // 默认事件提醒
            int index = defaultReminderValues.indexOf(minutes);
            if (index >= 0 && index < defaultReminderLabels.size()) {
                reminderLabel = (String) defaultReminderLabels.get(index);
            }
        } else {
            // Example: allday defaults -540 and 540 sum to 0; birth defaults 2340 and 540 sum to
            // 2880. Integer.MIN_VALUE is looked up unshifted.
            int minute = minutes != Integer.MIN_VALUE ? minutes + time : minutes;  // 具体事件提醒
            int index = reminderValues.indexOf(minute);
            if (index >= 0 && index < reminderLabels.size()) {
                reminderLabel = (String) reminderLabels.get(index);
                if (index > 0) {
                    reminderLabel += getString(R.string.before) + ReminderUtils.formatReminderLabel(hostActivity, time);
                }
            }
        }

        // Covers both no match and an empty label from the arrays.
        if (TextUtils.isEmpty(reminderLabel)) {
            reminderLabel = getText(R.string.no_reminder_label).toString();
        }
        CalLog.debug("DefaultRemindersFragment", minutes + " ,constructReminderLabel: " + reminderLabel + ", for: " + key);
        return reminderLabel;
    }

    /**
     * 构建 PreferenceData 对象并添加到列表
     *
     * @param title 卡片标题
     * @param key   偏好设置的唯一标识符
     * @return 创建的 PreferenceData 对象
     */
    private PreferenceData createPreference(String title, String key) {
        // Each call appends to preferenceList, so the order of calls fixes row positions; this
        // fragment handles both clicks and changes for every row.
        PreferenceData preference = new PreferenceData();
        preference.viewType = 1;
        preference.key = key;
        preference.title = title;
        preference.widgetType = 2;
        preference.onPreferenceChangeListener = this;
        preference.onPreferenceClickListener = this;
        preferenceList.add(preference);
        return preference;
    }

    /**
     * 初始化偏好设置项
     */
    private void initPreferenceItems() {
        // Runs after onCreateView adds the header row, so these five rows take positions 1 to 5 in
        // this order.
        defaultReminderPreference = createPreference(getString(R.string.default_reminders), "preferences_default_reminder");
        defaultReminderPreference.cardType = 1;
        alldayReminderPreference = createPreference(getString(R.string.preferences_all_day_default_reminders), "preferences_default_reminder_allday");
        alldayReminderPreference.cardType = 2;
        birthReminderPreference = createPreference(getString(R.string.birth_reminder_label), "preferences_default_reminder_birth");
        birthReminderPreference.cardType = 2;
        anniversaryReminderPreference = createPreference(getString(R.string.anniversary_reminder_label), "preferences_default_reminder_anniversary");
        anniversaryReminderPreference.cardType = 2;
        daysMatterReminderPreference = createPreference(getString(R.string.days_matter_reminder_label), "preferences_default_reminder_days_matter");
        daysMatterReminderPreference.cardType = 3;
    }

    /**
     * 根据提醒设置的键高亮显示特定提醒条目
     *
     * @param key 提醒偏好设置的键名
     */
    private void highlightReminder(String key) {
        if (TextUtils.isEmpty(key)) {  /* 如果键名为空，则退出方法 */
            return;
        }
        // Positions follow initPreferenceItems' order after the header at 0; an unknown key falls
        // back to the first reminder row.
        int position = 0;
        if ("preferences_default_reminder".equals(key)) {
            position = 1;
        } else if ("preferences_default_reminder_allday".equals(key)) {
            position = 2;
        } else if ("preferences_default_reminder_birth".equals(key)) {
            position = 3;
        } else if ("preferences_default_reminder_anniversary".equals(key)) {
            position = 4;
        } else if ("preferences_default_reminder_days_matter".equals(key)) {
            position = 5;
        } else {
            position = 1;
        }

        final int selected = position;
        if (recyclerView != null) {
            // The highlight is posted to the view's message queue rather than applied at once; it
            // reads adapter, which onCreateView sets.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setHighlightPosition(selected);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 初始化工具栏，设置标题、导航图标及点击事件
     */
    private void initToolbar() {
        toolbar = contentView.findViewById(R.id.toolbar);  /* 初始化工具栏 */
        pageTag = getString(R.string.preferences_default_reminder_title);  /* 设置页面标签 */
        toolbar.setTitle(pageTag);  /* 设置工具栏标题 */
        toolbar.setNavigationIcon(3859);  /* 设置导航栏图标 */
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        // 设置工具栏导航按钮点击事件，点击导航按钮返回上一个页面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();  /* 执行返回操作 */
            }
        });
        // 设置工具栏标题点击事件
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.P(false);  /* 滚动到顶部 */
            }
        });
    }

    // 从SharedPreferences中加载默认提醒时间分钟数，若无则使用默认值
    private int loadReminderMinutes(SharedPreferences prefs, String key, String defaultVal) {
        // The plain default reminder is stored as a string, so it is parsed here; a non-numeric
        // value is logged and returned as Integer.MIN_VALUE.
        int reminderMinutes = Integer.MIN_VALUE;
        try {
            reminderMinutes = Integer.valueOf(prefs.getString(key, defaultVal));
        } catch (NumberFormatException e) {
            CalLog.error("DefaultRemindersFragment", "fail to load default rminder minute, exception is ", e);
        }
        return reminderMinutes;
    }

    /**
     * 将资源ID对应的数组转换为ArrayList<Integer>
     *
     * @param resources 资源对象，用于访问应用程序资源
     * @param id        资源ID，指向包含整数数组的资源
     * @return 返回包含资源ID对应整数数组的ArrayList<Integer>
     */
    public static ArrayList toIntList(Resources resources, int id) {
        // Values are boxed so that indexOf(int) in constructReminderLabel, which autoboxes its
        // argument, matches by equals.
        int[] intArray = resources.getIntArray(id);
        int arrayLength = intArray.length;
        ArrayList intList = new ArrayList(arrayLength);
        for (int i = 0; i < arrayLength; i++) {
            intList.add(Integer.valueOf(intArray[i]));
        }
        return intList;
    }

    /**
     * 转换资源为字符串列表
     * <p>
     * 本函数将Android资源集合中的字符串数组转换为Java的ArrayList，以便于在代码中使用。
     *
     * @param resources 资源集合对象，用于获取字符串数组资源。
     * @param id        字符串数组资源的ID，通过此ID可以从资源集合中获取到对应的字符串数组。
     * @return 返回一个包含指定ID的字符串数组的ArrayList。
     */
    public static ArrayList toStringList(Resources resources, int id) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and putStringArrayList in
        // onPreferenceClick needs an ArrayList.
        return new ArrayList(Arrays.asList(resources.getStringArray(id)));
    }

    /**
     * Must run before loadReminderSummaries and any click, since both read these four lists;
     * onCreateView calls it first.
     */
    private void loadReminderOptions() {
        Resources resources = getResources();
        defaultReminderValues = toIntList(resources, R.array.reminder_day_values);
        defaultReminderLabels = toStringList(resources, R.array.reminder_day_labels);
        reminderValues = toIntList(resources, R.array.preset_reminder_values);
        reminderLabels = toStringList(resources, R.array.preset_reminder_labels);
    }

    /**
     * 加载提醒摘要信息
     * <p>
     * 本函数从存储的首选项中加载各种类型的提醒分钟数和时间，并更新相应的提醒首选项摘要。
     * 它处理默认提醒、全天提醒、生日提醒、纪念日提醒和日事项提醒。
     */
    private void loadReminderSummaries() {
        // Only the plain default uses a string with default "5", matching the putString in the
        // result handler; every other kind is read as an int with its own time offset.
        defaultReminderMinutes = loadReminderMinutes(preferences, "preferences_default_reminder", "5");
        alldayReminderMinutes = preferences.getInt("preferences_default_reminder_allday", -540);
        birthReminderMinutes = preferences.getInt("preferences_default_reminder_birth", 2340);
        alldayReminderTime = preferences.getInt("preferences_default_reminder_allday_time", 540);
        birthReminderTime = preferences.getInt("preferences_default_reminder_birth_time", 540);
        anniversaryReminderMinutes = preferences.getInt("preferences_default_reminder_anniversary", 2340);
        anniversaryReminderTime = preferences.getInt("preferences_default_reminder_anniversary_time", 540);
        daysMatterReminderMinutes = preferences.getInt("preferences_default_reminder_days_matter", 2340);
        daysMatterReminderTime = preferences.getInt("preferences_default_reminder_days_matter_time", 540);
        // The others values have no row of their own; they are used only when onPreferenceClick
        // receives that key.
        othersReminderMinutes = preferences.getInt("preferences_default_reminder_others", -540);
        othersReminderTime = preferences.getInt("preferences_default_reminder_others_time", 540);
        // These rows exist only after initPreferenceItems has run; the checks skip any row not yet
        // created.
        if (defaultReminderPreference != null) {
            defaultReminderPreference.summary = constructReminderLabel("preferences_default_reminder", defaultReminderMinutes, 0);
        }

        if (alldayReminderPreference != null) {
            alldayReminderPreference.summary = constructReminderLabel("preferences_default_reminder_allday", alldayReminderMinutes, alldayReminderTime);
        }

        if (birthReminderPreference != null) {
            birthReminderPreference.summary = constructReminderLabel("preferences_default_reminder_birth", birthReminderMinutes, birthReminderTime);
        }

        if (anniversaryReminderPreference != null) {
            anniversaryReminderPreference.summary = constructReminderLabel("preferences_default_reminder_anniversary", anniversaryReminderMinutes, anniversaryReminderTime);
        }

        if (daysMatterReminderPreference != null) {
            daysMatterReminderPreference.summary = constructReminderLabel("preferences_default_reminder_days_matter", daysMatterReminderMinutes, daysMatterReminderTime);
        }
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Card styling applies only when enabled. Dialog mode turns off grid indent and card style
        // and adds horizontal padding instead.
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            recyclerView.setGridIndent(!isDialogMode);
            recyclerView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(recyclerView);
            }
            recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            super.applyFullColumn(recyclerView);
        }
    }

    @Override
    public boolean onPreferenceChange(PreferenceData data, Object newValue) {
        // Any row change reloads all summaries from preferences and redraws the whole list, not
        // just the changed row.
        loadReminderSummaries();
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        paddingAdjust = false;
        // When removeContentView() is true, the view built earlier is returned and nothing below
        // runs, so preferenceList is not filled a second time.
        if (removeContentView()) {
            return contentView;
        }
        // Preferences and option lists must be ready before loadReminderSummaries at the end of
        // this method.
        preferences = CalendarSettingsFragment2.getPreferences(hostActivity);
        loadReminderOptions();
        contentView = inflater.inflate(R.layout.fragment_settings, null);
        navBarView = contentView.findViewById(R.id.richtext_cal_navigation);
        initToolbar();
        recyclerView = contentView.findViewById(R.id.lv_preference_settings);
        nestedScrollLayout = contentView.findViewById(R.id.preference_setting_recyclerview_nestedlayout);
        nestedScrollLayout.setNestedListener(this);
        recyclerView.addOnScrollListener(new CalendarScrollListener(this));
        // The list takes focus itself instead of passing it to its rows.
        recyclerView.setDescendantFocusability(VRecyclerView.FOCUS_BLOCK_DESCENDANTS);
        preferenceHelper = new PreferenceStore(hostActivity);
        adapter = new PreferenceListAdapter(hostActivity, preferenceHelper);
        adapter.setPreferences(preferenceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemBoundListener(new PreferenceListAdapter.OnItemBoundListener() {
            @Override
            public void onItemBound(View view, int position) {
                // A click on a CalPreference row opens what the row names; other views are ignored.
                if (view instanceof CalPreference) {
                    ((CalPreference) view).handleClick();
                }

            }
        });

        // This header row (viewType 0) is added first so it holds position 0 ahead of the reminder
        // rows.
        PreferenceData data = new PreferenceData();
        data.viewType = 0;
        data.title = getString(R.string.prompt);
        data.key = "explain_setting";
        preferenceList.add(data);
        // 初始化偏好设置项
        initPreferenceItems();
        adapter.notifyDataSetChanged();
        // 加载提醒设置摘要
        loadReminderSummaries();
        setupContentPadding(recyclerView);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchKeyPending = true;
        // EventBus rejects a second registration of the same subscriber, so it is checked first;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageDuration();
    }

    @Subscribe
    public void onReceiveTimeZoneSetResult(ActivityResultHolder result) {
        int resultCode = result.getResultCode();
        int requestCode = result.getRequestCode();
        Intent data = result.getData();
        // Every ActivityResultHolder posted on the default EventBus reaches this method. Only
        // result code RESULT_OK with request code 13, the code onPreferenceClick sends, is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 13) {
            CalLog.debug("DefaultRemindersFragment", "requestCode");
            // A null or empty selection leaves every stored value unchanged.
            ArrayList reminderList = (ArrayList) data.getSerializableExtra("reminder_selected");
            if (reminderList == null) {
                return;
            } else if (reminderList.size() == 0) {
                return;
            }

            // Only the first entry is used, matching reminder_max_num 1 sent by onPreferenceClick.
            CalendarEventModel.ReminderEntry selectedReminderEntry = (CalendarEventModel.ReminderEntry) reminderList.get(0);
            int minutes = selectedReminderEntry.getMinutes();
            int time = 0;
            // For every kind except the plain default, ReminderUtils.findPresetMatch is run on the
            // picked minutes against reminderValues. Its second element becomes the stored time
            // offset, and a first element of 0 stores Integer.MIN_VALUE in place of the minutes.
            if (1001 != pendingRequestCode) {
                int[] reminderMinuteAndTime = ReminderUtils.findPresetMatch(reminderValues, minutes);
                time = reminderMinuteAndTime[1];
                if (reminderMinuteAndTime[0] == 0) {
                    minutes = Integer.MIN_VALUE;
                }
            }
            // apply() writes in the background but updates the in-memory preferences at once, so
            // loadReminderSummaries below already sees the new values.
            SharedPreferences.Editor editor = preferences.edit();
            switch (pendingRequestCode) {
                case 1001:
                    editor.putString("preferences_default_reminder", String.valueOf(minutes));
                    GlobalSettings.putGlobalInt(hostActivity.getContentResolver(), "preferences_default_reminder", minutes);
                    break;
                case 1002:
                    editor.putInt("preferences_default_reminder_allday", minutes);
                    editor.putInt("preferences_default_reminder_allday_time", time);
                    GlobalSettings.putGlobalInt(hostActivity.getContentResolver(), "preferences_default_reminder_allday", minutes);
                    break;
                case 1003:
                    editor.putInt("preferences_default_reminder_birth", minutes);
                    editor.putInt("preferences_default_reminder_birth_time", time);
                    GlobalSettings.putGlobalInt(hostActivity.getContentResolver(), "preferences_default_reminder_birth", minutes);
                    break;
                case 1004:
                    editor.putInt("preferences_default_reminder_anniversary", minutes);
                    editor.putInt("preferences_default_reminder_anniversary_time", time);
                    GlobalSettings.putGlobalInt(hostActivity.getContentResolver(), "preferences_default_reminder_anniversary", minutes);
                    break;
                case 1005:
                    editor.putInt("preferences_default_reminder_days_matter", minutes);
                    editor.putInt("preferences_default_reminder_days_matter_time", time);
                    break;
                case 1006:
                    editor.putInt("preferences_default_reminder_others", minutes);
                    editor.putInt("preferences_default_reminder_others_time", time);
                    GlobalSettings.putGlobalInt(hostActivity.getContentResolver(), "preferences_default_reminder_others", minutes);
                    break;
                default:
                    // An unknown pendingRequestCode writes nothing, but the summaries are still
                    // reloaded and the list redrawn.
                    CalLog.debug("DefaultRemindersFragment", "requestCode is wrong");
            }
            editor.apply();
            loadReminderSummaries();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The search_key highlight is done once per creation, then the flag is cleared so later
        // resumes leave the list alone.
        if (searchKeyPending) {
            if (savedArgs != null) {
                highlightReminder(savedArgs.getString("search_key", null));
            }
            searchKeyPending = false;
        }
    }


    @Override
    public boolean onPreferenceClick(PreferenceData data) {
        Bundle bundle = new Bundle();
        // Limits the picker to one reminder, which is why the result handler reads only entry 0.
        bundle.putInt("reminder_max_num", 1);
        bundle.putCharSequence("reminder_title", data.title);

        ArrayList reminderList = new ArrayList();
        String title;
        String key = data.key;
        // Each case sets pendingRequestCode before the picker opens, so the result handler writes
        // the matching keys. The plain default passes its own lists and no reminder_time_minute;
        // an unknown key opens nothing and returns true.
        switch (key) {
            case "preferences_default_reminder_allday":
                pendingRequestCode = 1002;
                bundle.putInt("reminder_time_minute", alldayReminderTime);
                bundle.putStringArrayList("reminder_labels", reminderLabels);
                bundle.putIntegerArrayList("reminder_values", reminderValues);
                reminderList.add(CalendarEventModel.ReminderEntry.valueOf(alldayReminderMinutes));
                title = getString(R.string.all_day_default_reminders);
                break;
            case "preferences_default_reminder_others":
                pendingRequestCode = 1006;
                bundle.putInt("reminder_time_minute", othersReminderTime);
                bundle.putStringArrayList("reminder_labels", reminderLabels);
                bundle.putIntegerArrayList("reminder_values", reminderValues);
                reminderList.add(CalendarEventModel.ReminderEntry.valueOf(othersReminderMinutes));
                title = getString(R.string.others_default_reminders);
                break;
            case "preferences_default_reminder_birth":
                pendingRequestCode = 1003;
                bundle.putInt("reminder_time_minute", birthReminderTime);
                bundle.putStringArrayList("reminder_labels", reminderLabels);
                bundle.putIntegerArrayList("reminder_values", reminderValues);
                reminderList.add(CalendarEventModel.ReminderEntry.valueOf(birthReminderMinutes));
                title = getString(R.string.birthday_default_reminders);
                break;
            case "preferences_default_reminder_anniversary":
                pendingRequestCode = 1004;
                bundle.putInt("reminder_time_minute", anniversaryReminderTime);
                bundle.putStringArrayList("reminder_labels", reminderLabels);
                bundle.putIntegerArrayList("reminder_values", reminderValues);
                reminderList.add(CalendarEventModel.ReminderEntry.valueOf(anniversaryReminderMinutes));
                title = getString(R.string.anniversary_default_reminders);
                break;
            case "preferences_default_reminder_days_matter":
                pendingRequestCode = 1005;
                bundle.putInt("reminder_time_minute", daysMatterReminderTime);
                bundle.putStringArrayList("reminder_labels", reminderLabels);
                bundle.putIntegerArrayList("reminder_values", reminderValues);
                reminderList.add(CalendarEventModel.ReminderEntry.valueOf(daysMatterReminderMinutes));
                title = getString(R.string.days_matter_default_reminders);
                break;
            case "preferences_default_reminder":
                pendingRequestCode = 1001;
                bundle.putStringArrayList("reminder_labels", defaultReminderLabels);
                bundle.putIntegerArrayList("reminder_values", defaultReminderValues);
                reminderList.add(CalendarEventModel.ReminderEntry.valueOf(defaultReminderMinutes));
                title = getString(R.string.default_reminders);
                break;
            default:
                CalLog.debug("DefaultRemindersFragment", "key is wrong");
                return true;
        }
        hostCallback.setPageTitle(title);
        bundle.putSerializable("reminder_selected", reminderList);
        bundle.putString("reminder_opt", "reminder_opt_set");
        // Must equal the request code onReceiveTimeZoneSetResult accepts, or the picked reminder
        // is ignored.
        bundle.putInt("requestCode", 13);
        bundle.putInt("flag", 603979776);
        hostCallback.startPage(bundle, ReminderSelectionFragment.class);
        return true;
    }
}
