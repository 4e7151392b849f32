/*
 * Builds and runs a settings screen as a RecyclerView of PreferenceData rows grouped into cards,
 * writing choices to one shared preference scope and reporting clicks and switches to analytics.
 * buildPreferenceItems decides which rows exist from device and provider checks, and
 * applyPreferenceList hands them to PreferenceListAdapter and scrolls to an optional search key.
 * Taps and value changes come back through onPreferenceClick and onPreferenceChange, which save
 * the value, sometimes wait for a policy check, and then update the matching row in place.
 * onResume and onHiddenChanged refresh summaries and rebuild the list when the alerts type
 * changes. Weak-referenced helper classes take async results for home time zone, deduplication,
 * calendar selection and upgrade actions, and act only while the host activity is alive. Static
 * helpers work on the same scope without a fragment instance.
 */
package com.evmerel.calendar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.faq.FAQActivity;
import com.evmerel.calendar.holiday.HolidaySettingActivity;
import com.evmerel.calendar.holiday.HolidaySettingFragment;
import com.evmerel.calendar.selectcalendars.SelectVisibleCalendarsActivity;
import com.evmerel.calendar.settings.MonthAddInfoSettingActivity;
import com.evmerel.calendar.settings.RemindNewSettingActivity;
import com.evmerel.calendar.settings.SingleChoiceActivity;
import com.evmerel.calendar.settings.preference.CalCheckBoxPreference;
import com.evmerel.calendar.settings.preference.CalPreference;
import com.evmerel.calendar.settings.preference.PreferenceData;
import com.evmerel.calendar.settings.preference.PreferenceListAdapter;
import com.evmerel.calendar.settings.preference.PreferenceStore;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.services.security.client.VivoPermissionType;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.navigation.BackPressHandler;
import app.calendaraccount.SelectVisibleCalendarsFragment;
import app.callback2.AccountItemListener;
import app.callback2.ActionCallback;
import app.callback2.PolicyPermissionHandler;
import app.controller.BasePermissionFragment;
import calendar.dedup.DeduplicationHelper;
import faq.FaqUtils;
import app.calendar.firstdayofweek.FirstDayOfWeekManager;
import app.calendar.meeting.MeetingAlarmSwitchHelper;
import app.listener.NavigationCallback;
import app.calendar.settings.CalendarSettingsFragment;
import app.calendar.settings.RemindNewSettingFragment;
import app.calendar.settings.SingleChoiceFragment;
import app.calendar.settings.TipsHelper;
import radio.LabeledOption;
import radio.OptionProvider;
import calendar.sync.CloudSwitchHelper;
import calendar.sync.CourseSyncInterface;
import calendar.sync.EventSyncInterface;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.GlobalSettings;
import app.util.MMKVUtils;
import app.util.ProductUtils;
import app.util.SettingsUtils;
import app.util.SystemServices;
import app.util.TimeZoneUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CalendarSettingsFragment2 extends BasePermissionFragment implements HolidayUpdater.HolidayUpdateListener, CalPreference.OnChangeCallback,
		CalPreference.OnClickCallback, BackPressHandler {
	/**
	 * Bit flags packed into the int stored under "preference_calendar_add_info": 1 alone, 2 alone,
	 * or both ORed to 3. They are public static and not final, so every reader sees whatever value
	 * they currently hold.
	 */
	public static int LUNAR_INFO_FLAG = 0x1;
	public static int HOLIDAY_INFO_FLAG = 0x2;

	public static final String[] NOTES_ACCOUNT_TYPES = new String[]{"bbknotes", "LOCAL",};
	public static final String[] VISIBLE_CALENDAR_KEYS = new String[]{"visible"};

	public static final String[] ASSISTANT_ACCOUNT_TYPES = new String[]{"Assistant",
			"LOCAL"};
	/**
	 * Target of the ACTION_VIEW intent on the office-kit row; the intent is also limited to one
	 * package, so only that package can receive it.
	 */
	private static final Uri PCSUITE_CALENDAR_URI = Uri.parse("pcsuite://com.vivo.pcsuite.activity.webactivity/calendar");

	/**
	 * Rows currently shown, in display order. It is replaced by applyPreferenceList and by the
	 * rebuild on an alerts-type change, and the refresh tasks and refreshSummaries search it by
	 * key.
	 */
	private ArrayList preferenceList;
	private PreferenceListAdapter preferenceAdapter;
	private VRecyclerView recyclerView;
	private PreferenceStore preferenceStore;

	private String pageReportName;
	private FirstDayOfWeekManager weekStartHelper;
	/**
	 * Guards the exposure report for the permission row so it fires at most once per fragment
	 * instance, however many times the row scrolls into view.
	 */
	private boolean permissionItemShown = false;
	/**
	 * Wall-clock time of the last resume or un-hide; onHiddenChanged subtracts it from the current
	 * time to get how long the page was shown.
	 */
	private long resumeTime = 0;
	/**
	 * Set when a cloud-switch change fails. It forces the next status query in refreshSummaries to
	 * rewrite the auto-sync row and preference even when the values already agree, and that query
	 * clears it.
	 */
	boolean autoSyncPending;
	/**
	 * Time of the last accepted check-upgrade tap, used to drop taps that come within 1000 ms of
	 * it.
	 */
	private long lastCheckUpgradeTime;
	/**
	 * Row key from the arguments. applyPreferenceList highlights and scrolls to it once and then
	 * sets it to null, so later rebuilds do not highlight it again.
	 */
	private String searchKey;
	/**
	 * Whether alerts type "2" was in effect when the meeting-alarm rows were last built. onResume
	 * and onHiddenChanged compare the current value against it to decide on a rebuild.
	 */
	private boolean alertsTypeIsCustom = false;
	/**
	 * A Handler made with no arguments binds to the looper of the thread that constructs the
	 * fragment; SelectCalendarsListener posts its delayed page change here.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Passed to startRequest with request types 2 and 3 from onPreferenceClick; its
	 * onAccountItemClick switch handles those two numbers.
	 */
	private final SettingsActionListener actionListener = new SettingsActionListener(this);
	private boolean fromMainEntry;
	private com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollBarHelper;
	private OptionProvider monthViewLoader;

	/**
	 * Passed as the callback to TimeZoneUtils.getHomeTimeZone wherever the home zone is read in
	 * this fragment.
	 */
	private HomeTzRefreshTask homeTzRefresh = new HomeTzRefreshTask(CalendarSettingsFragment2.this);
	/**
	 * Passed as the callback to DeduplicationHelper.queryEnabled when the deduplication row is
	 * built.
	 */
	private DeduplicationRefreshTask deduplicationRefresh = new DeduplicationRefreshTask(CalendarSettingsFragment2.this);
	private final SelectCalendarsListener selectCalendarsListener = new SelectCalendarsListener(CalendarSettingsFragment2.this);
	/**
	 * One span instance shared by every rebuild; onAttach creates it with the primary text color.
	 */
	private RemindSettingSpan clickSpan;
	/**
	 * Source tag sent with intellect switch reports; onCreate sets it to "2" when the argument is
	 * empty, but it stays null when there are no arguments at all.
	 */
	private String intellectEventFrom;
	/**
	 * -1 means no caller is waiting for a result; any other value makes onDestroy post an OK
	 * result for it.
	 */
	private int requestCode = -1;
	private NestedScrollLayout nestedScrollLayout;
	private String homeTimeZone;

	/**
	 * Runs before onCreateView, so preferenceStore exists by the time the adapter and rows are
	 * built, which both read it.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		preferenceStore = new PreferenceStore(context);
		clickSpan = new RemindSettingSpan(discover.CommonUtils.getPrimaryTextColor(hostActivity));
	}

	/**
	 * Holiday updates cause no action on this screen.
	 */
	@Override
	public void onHolidaysUpdated() {
	}



	/**
	 * Card styling applies only when card style is enabled. Outside dialog mode the list gets grid
	 * indent and card style. In dialog mode both are turned off and horizontal padding is set
	 * instead.
	 */
	@Override
	protected void onFitModeChanged() {
		super.onFitModeChanged();
		if (CommonUtils.isCardStyleEnabled()) {
			recyclerView.setGridIndent(!isDialogMode);
			recyclerView.setCardStyle(!isDialogMode);
			if (isDialogMode) {
				setHorizontalPadding(recyclerView);
			}
			recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
			super.applyFullColumn(recyclerView);
		}
	}

	public PreferenceListAdapter getPreferenceAdapter(){
		return preferenceAdapter;
	}

	/**
	 * With no arguments the method returns at once with fromMainEntry true, so searchKey and
	 * intellectEventFrom stay null and requestCode stays -1.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseBundle bundle = getArguments();
		if (bundle == null) {
			fromMainEntry = true;
			return;
		}
		fromMainEntry = bundle.getBoolean("from_main", true);
		// Entering from the main screen resets the settings red-dot tip counter to 0.
		if (fromMainEntry) {
			getPreferences(hostActivity).edit().putInt("preference_showtip_viewsetting_red"
					, 0).apply();
		}
		searchKey = bundle.getString("search_key", null);
		String goTo = bundle.getString("smart_event_goto");
		// The smart-event tag is reported only when it is present and the fragment has an
		// activity.
		if (!TextUtils.isEmpty(goTo) && getActivity() != null) {
			VcdTracker.getInstance(getActivity()).reportBtClick1_31(goTo);
		}
		intellectEventFrom = bundle.getString("intellect_event_from");
		if (TextUtils.isEmpty(intellectEventFrom)) {
			intellectEventFrom = "2";
		}

		requestCode = bundle.getInt("requestCode", -1);
	}

	/**
	 * Notifies a waiting subscriber through the default EventBus only when a request code was
	 * supplied. The result is always RESULT_OK with no data, however the page was left.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestCode != -1) {
			org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(requestCode, Activity.RESULT_OK, null));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		reportPageDuration();
	}

	/**
	 * Restarts the page timer, refreshes summaries and reports the calendar type and home zone. It
	 * rebuilds the whole list only if the alerts type crossed the custom boundary. For example, a
	 * list built while the type was "1" has an enabled meeting-alarm switch and no link row;
	 * coming back with "2" rebuilds it so the switch is disabled and the link row appears.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
		refreshSummaries();

		FragmentActivity activity = getActivity();
		if (Utils.isActivityAlive(activity)) {
			// The refresh task is passed so that the later async result updates homeTimeZone. The
			// summary reported on the next line uses whatever value is available now.
			homeTimeZone = TimeZoneUtils.getHomeTimeZone(activity, homeTzRefresh);
			boolean homeTimezoneOn = preferenceStore.getPreferences().getBoolean("preferences_home_tz_enabled", false);
			VcdTracker.getInstance(activity).reportTimezone033(SettingsUtils.getVivoCalendarSummary(activity), getHomeTzSummary(activity, homeTimezoneOn, homeTimeZone));
		}

		boolean newAlertsTypeIsCustom = TextUtils.equals(getPreferences(hostActivity).getString("preferences_alerts_type", "1"),
				"2");
		if (newAlertsTypeIsCustom != alertsTypeIsCustom) {
			preferenceList = buildPreferenceItems(getContext());
			preferenceAdapter.setPreferences(preferenceList);
			preferenceAdapter.notifyDataSetChanged();
			alertsTypeIsCustom = newAlertsTypeIsCustom;
		}
	}

	/**
	 * Holds the fragment weakly so a pending time-zone callback does not keep a finished screen in
	 * memory. It re-reads the zone with a null callback, so it does not set up another callback.
	 */
	private static class HomeTzRefreshTask implements Runnable {
		private WeakReference<CalendarSettingsFragment2> fragmentRef;

		HomeTzRefreshTask(CalendarSettingsFragment2 fragment) {
			fragmentRef = new WeakReference<CalendarSettingsFragment2>(fragment);
		}

		@Override
		public void run() {
			CalendarSettingsFragment2 fragment = fragmentRef.get();
			// Leaves if the fragment was collected, its activity is gone, or the store was never
			// created.
			if (fragment == null || !Utils.isActivityAlive(fragment.hostActivity)
					|| fragment.preferenceStore == null) {
				return;
			}

			Context context = fragment.getContext();

			if (context == null) {
				return;
			}

			// Only the field is updated here. The row summary picks up the new value on the next
			// refreshSummaries or rebuild.
			fragment.homeTimeZone = TimeZoneUtils.getHomeTimeZone(context, null);
		}
	}

	/**
	 * Reconciles the stored deduplication flag with DeduplicationHelper.isDedupOn() once the async
	 * query started in buildPreferenceItems completes. It does nothing when the two already match.
	 */
	private static class DeduplicationRefreshTask implements Runnable {
		private WeakReference<CalendarSettingsFragment2> fragmentRef;

		DeduplicationRefreshTask(CalendarSettingsFragment2 fragment) {
			fragmentRef = new WeakReference<CalendarSettingsFragment2>(fragment);
		}

		@Override
		public void run() {
			CalendarSettingsFragment2 fragment = fragmentRef.get();
			if (fragment == null || !Utils.isActivityAlive(fragment.hostActivity)
					|| fragment.preferenceStore == null) {
				return;
			}

			Context context = fragment.getContext();

			if (context == null) {
				return;
			}
			SharedPreferences sp = fragment.preferenceStore.getPreferences();
			if (sp.getBoolean("preferences_deduplication", false) != DeduplicationHelper.isDedupOn()) {
				PreferenceData preferenceData = null;
				// The deduplication row is present only when the provider check passed, so
				// preferenceData can stay null; the stored flag is still updated below.
				for (int i = 0; i < fragment.preferenceList.size(); i++) {
					PreferenceData data = (PreferenceData) fragment.preferenceList.get(i);
					if ("preferences_deduplication".equals(data.key)) {
						preferenceData = data;
						break;
					}
				}
				fragment.preferenceStore.getPreferences().edit().putBoolean("preferences_deduplication", DeduplicationHelper.isDedupOn()).apply();
				if (preferenceData != null) {
					preferenceData.valueB = DeduplicationHelper.isDedupOn();
				}
				fragment.preferenceAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Permission callback registered by the account row. Cancel does nothing.
	 */
	private static class SelectCalendarsListener implements ActionCallback {
		private WeakReference<CalendarSettingsFragment2> fragmentRef;

		SelectCalendarsListener(CalendarSettingsFragment2 fragment) {
			fragmentRef = new WeakReference<CalendarSettingsFragment2>(fragment);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onConfirm() {
			CalendarSettingsFragment2 fragment = fragmentRef.get();
			if (fragment == null || !Utils.isActivityAlive(fragment.hostActivity)) {
				return;
			}
			// Waits 100 ms on uiHandler and then replaces the page with the visible-calendars
			// screen. The bundle has "from" = "1" and clear-top with single-top flags. The
			// runnable keeps a strong reference to the fragment until it runs.
			fragment.uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Bundle data = new Bundle();
					data.putString("from", "1");
					data.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					fragment.hostCallback.replacePage(data, SelectVisibleCalendarsActivity.class);
				}
			}, 100);
        }
	}

	/**
	 * On hide, the page duration since resumeTime is reported. On show, the same refresh steps as
	 * onResume run, including the rebuild when the alerts type changed.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			VcdTracker.getInstance(getActivity()).reportPageDuration79("com.evmerel.calendar.CalendarSettingsActivity",
					pageReportName, Utils.reflectGetReferrer(getActivity())
					, System.currentTimeMillis() - resumeTime);
		} else {
			resumeTime = System.currentTimeMillis();
			refreshSummaries();

			FragmentActivity activity = getActivity();
			if (Utils.isActivityAlive(activity)) {
				homeTimeZone = TimeZoneUtils.getHomeTimeZone(activity, homeTzRefresh);
				boolean homeTimezoneOn = preferenceStore.getPreferences().getBoolean("preferences_home_tz_enabled", false);
				VcdTracker.getInstance(activity).reportTimezone033(SettingsUtils.getVivoCalendarSummary(activity), getHomeTzSummary(activity, homeTimezoneOn, homeTimeZone));
			}

			boolean newAlertsTypeIsCustom = TextUtils.equals(getPreferences(hostActivity).getString("preferences_alerts_type", "1"),
					"2");
			if (newAlertsTypeIsCustom != alertsTypeIsCustom) {
				preferenceList = buildPreferenceItems(getContext());
				preferenceAdapter.setPreferences(preferenceList);
				preferenceAdapter.notifyDataSetChanged();
				alertsTypeIsCustom = newAlertsTypeIsCustom;
			}
		}
	}

	/**
	 * Tears down helpers started while the view was alive: store dialogs, event sync, the upgrade
	 * query, the adapter's handler and the cloud-switch helper. The adapter check allows for a
	 * view that never finished creating it.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		preferenceStore.dismissAll();
		EventSyncInterface.getInstance().release();
		Context context = getContext();
		if (context != null) {
			UpgradeChecker.getInstance(context).stopQuery();
		}
		if (preferenceAdapter != null) {
			preferenceAdapter.releaseHandler();
		}
		CloudSwitchHelper.release();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, the liveness checks in the weak-reference callbacks receive null for
		// hostActivity.
		hostActivity = null;
	}

	/**
	 * Keeps the stored default month view consistent when the calendar type moves between the
	 * group {"2","3"} and the group {"1","4"}. Going from the first group to the second turns 0
	 * into 4. Going back turns 4 into 0. Any other stored value, or a move within one group, is
	 * left unchanged. For example, old "3" and new "4" with stored 0 writes 4.
	 */
	public static void syncMonthViewDefault(Activity context, String oldVal, String newVal) {
		if (!Utils.isActivityAlive(context)) {
			return;
		}

		SharedPreferences preferences = getPreferences(context);
		if (("2".equals(oldVal) || "3".equals(oldVal)) && ("1".equals(newVal) || "4".equals(newVal))) {
			int default_value = preferences.getInt("preference_default_month_view", 0);
			if (default_value == 0) {
				preferences.edit().putInt("preference_default_month_view", 4).apply();
			}
		} else if (("1".equals(oldVal) || "4".equals(oldVal)) && ("2".equals(newVal) || "3".equals(newVal))) {
			int default_value = preferences.getInt("preference_default_month_view", 0);
			if (default_value == 4) {
				preferences.edit().putInt("preference_default_month_view", 0).apply();
			}
		}
	}

	/**
	 * When removeContentView() reports true, the existing view is returned as it is and nothing
	 * below runs again. Otherwise the adapter, weekStartHelper and monthViewLoader must be set
	 * before buildPreferenceItems is called, because it reads all three.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (removeContentView()) {
			return contentView;
		}
		contentView = inflater.inflate(R.layout.calendar_settings_preference, null);
		navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.nav_bottom_fake_view);
		recyclerView = (VRecyclerView) contentView.findViewById(R.id.recycler_view);

		recyclerView.addOnScrollListener(new CalendarScrollListener(this){
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Only an idle scroll counts as an exposure. The permission row's adapter position
				// is tested against the first and last visible positions, both inclusive.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
					int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
					if (!permissionItemShown) {
						// 按权限管理 日历列表曝光
						int permissionPos = preferenceAdapter.findPositionByKey("preferences_calendar_permission");
						if (permissionPos >= firstPosition && permissionPos <= lastPosition) {
							permissionItemShown = true;
							FragmentActivity activity = CalendarSettingsFragment2.this.getActivity();
							if (Utils.isActivityAlive(activity)) {
								((CalendarApplication) activity.getApplicationContext()).getLazyHelper()
										.getVcdTracker().reportExposure69_1();
							}
						}
					}

				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		scrollBarHelper = new com.torviria.widget.scrollbar.FastScrollerBuilder(recyclerView).e(0,0, 0, 0).build();
		scrollBarHelper.j0(true);
		nestedScrollLayout = (NestedScrollLayout) contentView.findViewById(R.id.nested_scroll_layout);
		nestedScrollLayout.setNestedListener(this);
		scrollBarHelper.k0(false);

		initToolbar(contentView);

		monthViewLoader = new OptionProvider(getActivity());

		preferenceAdapter = new PreferenceListAdapter(getActivity(), preferenceStore);
		recyclerView.setAdapter(preferenceAdapter);

		// The scroll listener above casts the layout manager to LinearLayoutManager, so that cast
		// holds only while this manager type is kept.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				scrollBarHelper.L();
			}
		});
		// A click on a CalPreference row opens what the row names (its click listener, intent,
		// dialog fragment or page).
		preferenceAdapter.setOnItemBoundListener(new PreferenceListAdapter.OnItemBoundListener() {
			@Override
			public void onItemBound(View view, int position) {
				if (view instanceof CalPreference) {
					((CalPreference) view).handleClick();
				}
			}
		});

		// Must be assigned before buildPreferenceItems, which reads the local first day of week
		// from it.
		weekStartHelper = FirstDayOfWeekManager.getInstance(getActivity());
		// buildPreferenceItems returns null when the fragment is being removed, and that null is
		// then stored as the list.
		applyPreferenceList(buildPreferenceItems(getContext()));

		return contentView;
	}

	/**
	 * With the feature off the summary is a fixed string and the zone id is ignored. With it on,
	 * the label comes from the zone id, which may still be the value read before the async refresh
	 * completes.
	 */
	private String getHomeTzSummary(Context context, boolean isHomeTzEnable, String homeTimeZoneId) {
		if (!isHomeTzEnable) {
			return context.getString(R.string.no_home_tz_display);
		}
		return Utils.getTimeZoneLabel(context, homeTimeZoneId, true);
	}

	/**
	 * The title depends on fromMainEntry and is also stored in pageReportName, which every
	 * settings analytics report in this fragment sends as the page name.
	 */
	private void initToolbar(View contentView) {
		toolbar = (VToolbar) contentView.findViewById(R.id.default_title_bar);
		if (fromMainEntry) {
			pageReportName = getString(R.string.upgrade_settings);
		} else {
			pageReportName = getString(R.string.menu_settings);
		}
		toolbar.setTitle(pageReportName);
		toolbar.setNavigationContentDescription(getResources().getString(R.string.tb_back));
		toolbar.setNavigationIcon(3859);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hostActivity.onBackPressed();
			}
		});
		// A tap on the title scrolls the list back to the top.
		toolbar.setOnTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollToTop();
			}
		});
	}

	/**
	 * Builds every row in display order, and returns null when context is null or isRemoving() is true.
	 * viewType 5 rows are spacers and viewType 0 rows are category headers. By the pattern here,
	 * cardType 1 starts a card, 2 is a middle row, 3 ends a card, and 4 is a card with one row.
	 * Whenever a row is made conditional, the cardType of its neighbors must change with it.
	 */
	private ArrayList buildPreferenceItems(Context context) {
		if (context ==null || isRemoving()) {
			CalLog.warn("CalendarSettingsFragment","PreferenceInitTask context is null, do nothing");
			return null;
		}
		// These two checks decide the shape of the first card. If both are false, the account row
		// stands alone with cardType 4. With core support only, the account row is 1 and auto-sync
		// is 3. With both, the rows are 1, 2 and 3, ending with the office kit.
		boolean coreSupported = CloudSwitchHelper.isCloudCoreSupported(context);
		boolean pcSupported = AppUtils.getAppIntegerMetaData(hostActivity, "com.vivo.pcsuite", "com.vivo.pcsuite.support.version", 0) >= 5;
		ArrayList preferenceList = new ArrayList();
		PreferenceData accountPreference = new PreferenceData();
		accountPreference.viewType = 1;
		accountPreference.key = "preferences_calendar_account";
		accountPreference.title = getString(R.string.preference_calendar_account);
		accountPreference.subTitle = getString(R.string.preference_select_displayed_calendars);
		accountPreference.widgetType = 2;
		Bundle data = new Bundle();
		data.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		accountPreference.bundle = data;
		accountPreference.activityCls = SelectVisibleCalendarsActivity.class;

		accountPreference.fragmentCls = SelectVisibleCalendarsFragment.class;

		accountPreference.onPreferenceClickListener = this;
		accountPreference.cardType = coreSupported || pcSupported ? 1 : 4;
		preferenceList.add(accountPreference);

		if (coreSupported) {
			PreferenceData autoSyncAgendaPreference = new PreferenceData();
			autoSyncAgendaPreference.viewType = 3;
			autoSyncAgendaPreference.key = "preferences_calendar_auto_sync";

			autoSyncAgendaPreference.title = getString(R.string.preference_auto_sync_calendar);
			autoSyncAgendaPreference.subTitle = getString(R.string.auto_sync_cloud_switch_summary);
			// Without a stored value the switch starts from the current cloud-switch state.
			autoSyncAgendaPreference.valueB = preferenceStore.getPreferences().getBoolean("preferences_calendar_auto_sync"
					, CloudSwitchHelper.isCloudSwitchOn(context));
			autoSyncAgendaPreference.onPreferenceChangeListener = this;
			autoSyncAgendaPreference.cardType = pcSupported ? 2 : 3;
			preferenceList.add(autoSyncAgendaPreference);
		}

        // pc套件显示日历跳转入口
        if (pcSupported) {
            PreferenceData officeKit = new PreferenceData();
            officeKit.viewType = 1;
            officeKit.key = "preferences_office_kit";
            if (CommonUtils.isFeatureForOs6()) {
                officeKit.title = getString(R.string.preference_title_office_kit_os);
            } else {
                officeKit.title = getString(R.string.preference_title_office_kit);
            }
            officeKit.widgetType = 2;
            officeKit.onPreferenceClickListener = this;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(PCSUITE_CALENDAR_URI);
            intent.setPackage("com.vivo.pcsuite");
            officeKit.intent = intent;
            officeKit.cardType = 3;
            preferenceList.add(officeKit);
        }

		// Spacer row with padding type 8. A spacer and a category header come before each card
		// after the first.
		PreferenceData spcDataB = new PreferenceData();
		spcDataB.viewType = 5;
		spcDataB.cardItemPaddingType = 8;
		preferenceList.add(spcDataB);

		PreferenceData categoryPreference1 = new PreferenceData();
		categoryPreference1.viewType = 0;
		categoryPreference1.title = getString(R.string.preference_view_category);
		preferenceList.add(categoryPreference1);

		PreferenceData weekStartPreference = new PreferenceData();
		weekStartPreference.viewType = 1;
		// The first-day value is saved as a string in value, while summary holds the localized day
		// name for the same number.
		int day = weekStartHelper.getLocalFirstDay();
		weekStartPreference.key = "preferences_first_day_of_week";
		weekStartPreference.title = getString(R.string.preference_week_start_title);
		weekStartPreference.summary = weekStartHelper.getFirstDayName(day).toString();
		weekStartPreference.widgetType = 2;
		weekStartPreference.value = String.valueOf(day);
		// fragment_key tells the single-choice screen which list to show, and show_dialog makes it
		// open as a dialog.
		Bundle params = new Bundle();
		params.putString("fragment_key", "preferences_first_day_of_week");
		params.putBoolean("show_dialog", true);
		weekStartPreference.bundle = params;
		weekStartPreference.showDialog = true;
		weekStartPreference.activityCls = SingleChoiceActivity.class;
		weekStartPreference.fragmentCls = SingleChoiceFragment.class;
		weekStartPreference.onPreferenceChangeListener = this;
		weekStartPreference.onPreferenceClickListener = this;

		PreferenceData weekNumPreference = new PreferenceData();
		weekNumPreference.viewType = 3;
		weekNumPreference.key = "preferences_show_week_num";
		weekNumPreference.title = getString(R.string.preference_show_week_num);
		weekNumPreference.subTitle = "";
		weekNumPreference.valueB = preferenceStore.getPreferences().getBoolean("preferences_show_week_num", false);
		weekNumPreference.onPreferenceChangeListener = this;

		PreferenceData vivoCalendarPreference = new PreferenceData();
		vivoCalendarPreference.viewType = 1;
		vivoCalendarPreference.key = "preferences_vivo_calendar_type";
		vivoCalendarPreference.title = getString(R.string.preferences_vivo_calendar_title);
		vivoCalendarPreference.summary = SettingsUtils.getVivoCalendarSummary(context);
		vivoCalendarPreference.widgetType = 2;
		vivoCalendarPreference.value = SettingsUtils.getVivoCalendarType(context);
		Bundle params2 = new Bundle();
		params2.putString("fragment_key", "preferences_vivo_calendar_type");
		params2.putBoolean("show_dialog", true);
		vivoCalendarPreference.bundle = params2;
		vivoCalendarPreference.showDialog = true;
		vivoCalendarPreference.activityCls = SingleChoiceActivity.class;
		vivoCalendarPreference.fragmentCls = SingleChoiceFragment.class;
		vivoCalendarPreference.onPreferenceChangeListener = this;
		vivoCalendarPreference.onPreferenceClickListener = this;

		PreferenceData calendarAddInfoPreference = new PreferenceData();
		calendarAddInfoPreference.viewType = 1;
		calendarAddInfoPreference.key = "preference_calendar_add_info";
		calendarAddInfoPreference.title = getString(R.string.month_add_info);
		calendarAddInfoPreference.subTitle = getString(R.string.preference_view_add_info_detail);
		calendarAddInfoPreference.widgetType = 2;
		// Summary is computed from the stored or derived add-info flags and the current calendar
		// type.
		calendarAddInfoPreference.summary = getAddInfoSummary(context, getAddInfoFlags(context));
		Bundle d = new Bundle();
		d.putString("fragment_key", "preference_calendar_add_info");
		d.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		calendarAddInfoPreference.bundle = d;
		calendarAddInfoPreference.activityCls = MonthAddInfoSettingActivity.class;
		calendarAddInfoPreference.fragmentCls = CalendarSettingsFragment.class;
		calendarAddInfoPreference.onPreferenceChangeListener = this;
		calendarAddInfoPreference.onPreferenceClickListener = this;


		PreferenceData homeTimeZonePreference = new PreferenceData();
		homeTimeZonePreference.viewType = 1;
		homeTimeZonePreference.key = "preferences_home_tz";
		homeTimeZonePreference.title = getString(R.string.preferences_home_tz);
		boolean isHomeTimeZoneEnable = preferenceStore.getPreferences().getBoolean("preferences_home_tz_enabled", false);
		// Starts an async home-zone lookup; homeTzRefresh later stores the result in homeTimeZone.
		homeTimeZone = TimeZoneUtils.getHomeTimeZone(context, homeTzRefresh);
		homeTimeZonePreference.summary = getHomeTzSummary(context, isHomeTimeZoneEnable, homeTimeZone);

		homeTimeZonePreference.widgetType = 2;
		Bundle data2 = new Bundle();
		data2.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		homeTimeZonePreference.bundle = data2;
		homeTimeZonePreference.activityCls = HomeTZSwitchActivity.class;
		homeTimeZonePreference.fragmentCls = HomeTimeZoneFragment.class;
		homeTimeZonePreference.onPreferenceClickListener = this;

		PreferenceData defaultMonthViewPreference = new PreferenceData();
		defaultMonthViewPreference.viewType = 1;
		String type = SettingsUtils.getVivoCalendarType(context);
		// The options depend on the calendar type, and the selected one is found by the int under
		// "preference_month_view_type". findLabeledOption falls back to the first option, so the
		// summary is never null as long as the list is not empty.
		List deMonthList = monthViewLoader.getOptions(type);
		int defaultMonthView = getMonthViewType(context);
		LabeledOption item = findLabeledOption(defaultMonthView, deMonthList);
		defaultMonthViewPreference.key = "preference_default_month_view";
		defaultMonthViewPreference.title = getString(R.string.preference_default_month_view);
		defaultMonthViewPreference.summary = item.getLabel();
		defaultMonthViewPreference.widgetType = 2;
		defaultMonthViewPreference.value = String.valueOf(item.getValue());
		Bundle data2b = new Bundle();
		data2b.putString("fragment_key", "preference_default_month_view");
		data2b.putBoolean("show_dialog", true);
		defaultMonthViewPreference.bundle = data2b;
		defaultMonthViewPreference.showDialog = true;
		defaultMonthViewPreference.activityCls = SingleChoiceActivity.class;
		defaultMonthViewPreference.fragmentCls = SingleChoiceFragment.class;
		defaultMonthViewPreference.onPreferenceChangeListener = this;
		defaultMonthViewPreference.onPreferenceClickListener = this;

		PreferenceData holidaySettingPreference = new PreferenceData();
		holidaySettingPreference.viewType = 1;
		holidaySettingPreference.key = "preference_holiday_setting";
		holidaySettingPreference.title = getString(R.string.holiday_setting);
		holidaySettingPreference.widgetType = 2;
		Bundle data2c = new Bundle();
		data2c.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		holidaySettingPreference.bundle = data2c;
		holidaySettingPreference.activityCls = HolidaySettingActivity.class;
		holidaySettingPreference.fragmentCls = HolidaySettingFragment.class;
		holidaySettingPreference.onPreferenceChangeListener = this;
		holidaySettingPreference.onPreferenceClickListener = this;

		// The view rows are created above in one order and added here in display order. Display
		// order decides which row opens (1), continues (2) or closes (3) the card, so a reorder
		// must move these cardType values with it.
		vivoCalendarPreference.cardType = 1;
		preferenceList.add(vivoCalendarPreference);
		homeTimeZonePreference.cardType = 2;
		preferenceList.add(homeTimeZonePreference);
		weekStartPreference.cardType = 2;
		preferenceList.add(weekStartPreference);
		weekNumPreference.cardType = 2;
		preferenceList.add(weekNumPreference);
		calendarAddInfoPreference.cardType = 2;
		preferenceList.add(calendarAddInfoPreference);
		defaultMonthViewPreference.cardType = 2;
		preferenceList.add(defaultMonthViewPreference);
		holidaySettingPreference.cardType = 3;
		preferenceList.add(holidaySettingPreference);

		PreferenceData spcDataC = new PreferenceData();
		spcDataC.viewType = 5;
		spcDataC.cardItemPaddingType = 8;
		preferenceList.add(spcDataC);

		PreferenceData categoryPreference2 = new PreferenceData();
		categoryPreference2.viewType = 0;
		categoryPreference2.title = getString(R.string.preference_remiders_category);
		preferenceList.add(categoryPreference2);


		// Ringtone support is read from another app's metadata. Without it, the default-reminders
		// row stands alone with cardType 4.
		boolean supportCustomRing = AppUtils.getAppBooleanMetaData(context,
				"com.android.settings",
				"calendar_ringtones_support");

		boolean meetingAlarmSupport = MeetingAlarmSwitchHelper.isProviderSupported(context);

		// 默认提醒
		PreferenceData defaultRemindersPreference = new PreferenceData();
		defaultRemindersPreference.viewType = 1;
		defaultRemindersPreference.key = "preferences_default_reminder_all";
		defaultRemindersPreference.title = getString(R.string.preferences_default_reminders);
		defaultRemindersPreference.widgetType = 2;
		Bundle data4 = new Bundle();
		data4.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		defaultRemindersPreference.bundle = data4;
		defaultRemindersPreference.activityCls = DefaultRemindersActivity.class;
		defaultRemindersPreference.fragmentCls = DefaultRemindersFragment.class;
		defaultRemindersPreference.onPreferenceClickListener = this;
		defaultRemindersPreference.cardType = supportCustomRing ? 1 : 4;
		preferenceList.add(defaultRemindersPreference);

		if (supportCustomRing) {
			// 提醒铃声设置
			PreferenceData notificationSettingPreference = new PreferenceData();
			notificationSettingPreference.viewType = 1;
			notificationSettingPreference.key = "preferences_calendar_remind_ring_set";
			notificationSettingPreference.title = getString(R.string.preferences_calendar_remind_ring_set);
			notificationSettingPreference.widgetType = 2;
			Bundle data5 = new Bundle();
			data5.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationSettingPreference.bundle = data5;
			notificationSettingPreference.activityCls = RemindNewSettingActivity.class;
			notificationSettingPreference.fragmentCls = RemindNewSettingFragment.class;
			notificationSettingPreference.onPreferenceClickListener = this;
			// With meeting-alarm support the ringtone row moves to the middle (2) and the meeting
			// switch closes the card. Without it the ringtone row closes the card (3).
			if (meetingAlarmSupport) {
				notificationSettingPreference.cardType = 2;
				preferenceList.add(notificationSettingPreference);

				// This is the only place the field is assigned, so it tracks the alerts type only
				// while ringtone and meeting support are both present.
				alertsTypeIsCustom = TextUtils.equals(getPreferences(context).getString("preferences_alerts_type", "1"),
						"2");
				PreferenceData meetingAlarmPreference = new PreferenceData();
				meetingAlarmPreference.viewType = 3;
				meetingAlarmPreference.key = "preferences_meeting_alarm";

				meetingAlarmPreference.title = getString(R.string.preferences_sync_meeting_alarm);
				meetingAlarmPreference.subTitle = getString(R.string.preferences_sync_meeting_alarm_summary);
				meetingAlarmPreference.valueB = MeetingAlarmSwitchHelper.checkSwitch(hostActivity, null);
				meetingAlarmPreference.onPreferenceChangeListener = this;
				meetingAlarmPreference.cardType = 3;
				// The meeting-alarm switch is greyed out while alerts type "2" is active, and the
				// link row below explains how to reach reminder settings.
				meetingAlarmPreference.enable = !alertsTypeIsCustom;
				preferenceList.add(meetingAlarmPreference);

				// The span covers linkText inside the formatted summary. start comes from indexOf,
				// so the format string must contain linkText for the span range to be valid.
				if (alertsTypeIsCustom) {
					PreferenceData specialPreference = new PreferenceData();
					specialPreference.viewType = 7;

					String linkText = hostActivity.getString(R.string.reminders_settings);
					String meetingAlarmSummary = hostActivity.getString(R.string.preferences_sync_meeting_alarm_summary_click_to_open, linkText);

					SpannableString prefString = new SpannableString(meetingAlarmSummary);
					int start = meetingAlarmSummary.indexOf(linkText);
					int end = start +  linkText.length();
					prefString.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					specialPreference.spanTitle = prefString;
					preferenceList.add(specialPreference);
				}
			} else {
				notificationSettingPreference.cardType = 3;
				preferenceList.add(notificationSettingPreference);
			}
		}


		// addList gathers a card's rows so they can be appended as a group. For the last card it
		// also lets rows be built before their spacer and header are added.
		ArrayList<PreferenceData> addList = new ArrayList<>();

		PreferenceData spcDataG = new PreferenceData();
		spcDataG.viewType = 5;
		spcDataG.cardItemPaddingType = 8;
		addList.add(spcDataG);

		PreferenceData categoryPreference4 = new PreferenceData();
		categoryPreference4.viewType = 0;
		categoryPreference4.title = getString(R.string.preferences_intellect_setting);
		addList.add(categoryPreference4);
		// 事项录入开关
		PreferenceData intellectPreference = new PreferenceData();
		intellectPreference.viewType = 3;
		intellectPreference.key = "preferences_intellect";
		intellectPreference.title = getString(R.string.schedule_intellect);
		intellectPreference.subTitle = context.getString(
				R.string.schedule_intellect_summary);
		intellectPreference.valueB = preferenceStore.getPreferences().getBoolean("preferences_intellect", false);
		intellectPreference.onPreferenceChangeListener = this;
		boolean pad = ProductUtils.isPadProduct();
		boolean providerSupported = Utils.isCalendarProviderVersionAtLeast41320(null);
		// Card shape of the smart-features group. With pad and provider support the rows are
		// intellect 1, suggestions 2, deduplication 3. With pad only they are 1 and 3. With
		// provider support only, intellect 1 and deduplication 3. With neither, intellect stands
		// alone with 4.
		if (pad || providerSupported) {
			intellectPreference.cardType = 1;
		} else {
			intellectPreference.cardType = 4;
		}
		addList.add(intellectPreference);


		if (pad) {
			// 事项智能推荐开关
			PreferenceData syriLixPreference = new PreferenceData();
			syriLixPreference.viewType = 3;
			syriLixPreference.key = "preferences_smart_event_suggestions";

			syriLixPreference.title = getString(R.string.smart_event_suggestions);
			syriLixPreference.subTitle = context.getString(
					R.string.smart_event_suggestions_summary);
			syriLixPreference.valueB = preferenceStore.getPreferences().getBoolean("preferences_smart_event_suggestions", false);
			syriLixPreference.onPreferenceChangeListener = this;
			if (providerSupported) {
				syriLixPreference.cardType = 2;
			} else {
				syriLixPreference.cardType = 3;
			}
			addList.add(syriLixPreference);
		}

		if (providerSupported) {
			// 事项去重开关
			PreferenceData deduplicationPreference = new PreferenceData();
			deduplicationPreference.viewType = 3;
			deduplicationPreference.key = "preferences_deduplication";

			deduplicationPreference.title = getString(R.string.deduplicate_events_of_same_cpd);
			deduplicationPreference.subTitle = context.getString(
					R.string.deduplicate_events_of_same_cpd_summary);
			// The switch starts from the query result, and deduplicationRefresh later reconciles
			// the stored flag and the row.
			deduplicationPreference.valueB = DeduplicationHelper.queryEnabled(context, deduplicationRefresh);
			deduplicationPreference.onPreferenceChangeListener = this;
			deduplicationPreference.cardType = 3;
			addList.add(deduplicationPreference);
		}

		preferenceList.addAll(addList);
		addList.clear();
		getPreferences(context).getBoolean("sp_key_calendar_policy", false);

		// Built here but added only after its spacer and header below, as a single-row card.
		PreferenceData calPermission = new PreferenceData();
		calPermission.viewType = 1;
		calPermission.key = "preferences_calendar_permission";
		calPermission.title = getString(R.string.jump_calendar_permission);
		calPermission.subTitle = getResources().getString(R.string.permission_select_summary);
		calPermission.widgetType = 2;
		/* 添加按权限管理跳转 */
		Intent calPermIntent = new Intent("com.vivo.permission.ACTION_MANAGE_PERMISSION_APPS");
		calPermIntent.setPackage("com.vivo.permissionmanager");
		calPermIntent.putExtra("vpTypeID", VivoPermissionType.Constants.VALUE_WRITE_CALENDAR);
		// The intent is attached only when something can resolve it; otherwise the row has no
		// intent.
		if (Utils.canResolveIntent(context, calPermIntent)) {
			calPermission.intent = calPermIntent;
		}
		calPermission.onPreferenceClickListener = this;

		PreferenceData spcDataD = new PreferenceData();
		spcDataD.viewType = 5;
		spcDataD.cardItemPaddingType = 8;
		preferenceList.add(spcDataD);

		PreferenceData categoryPreference6 = new PreferenceData();
		categoryPreference6.viewType = 0;
		categoryPreference6.title = getString(R.string.preference_permission_tips_title);
		preferenceList.add(categoryPreference6);

		calPermission.cardType = 4;
		preferenceList.add(calPermission);

		// With FAQ enabled the help row opens the last card and the auxiliary row becomes 2.
		// Without it the auxiliary row opens the card with 1. Check-upgrade (2) and about (3)
		// follow in either case.
		if (FaqUtils.isFaqEnabled()) {
			PreferenceData helpAndFeedbackPreference = new PreferenceData();
			helpAndFeedbackPreference.viewType = 1;
			helpAndFeedbackPreference.key = "preferences_calendar_help_and_feedback";
			helpAndFeedbackPreference.title = getString(R.string.calendar_help_and_feedback);
			helpAndFeedbackPreference.widgetType = 2;
			helpAndFeedbackPreference.onPreferenceClickListener = this;
			helpAndFeedbackPreference.cardType = 1;
			addList.add(helpAndFeedbackPreference);
		}

		PreferenceData auxiliaryPreference = new PreferenceData();
		auxiliaryPreference.viewType = 1;
		auxiliaryPreference.key = "preferences_auxiliary";
		auxiliaryPreference.title = getString(R.string.preferences_auxiliary);
		auxiliaryPreference.widgetType = 2;
		Intent auxiliaryIntent = new Intent("com.vivo.action.calendar.GO_AUXILIARY");
		auxiliaryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		auxiliaryPreference.intent = auxiliaryIntent;
		auxiliaryPreference.onPreferenceClickListener = this;
		auxiliaryPreference.cardType = FaqUtils.isFaqEnabled() ? 2 : 1;
		addList.add(auxiliaryPreference);

		/* 检查更新 */
		PreferenceData checkUpgradePreference = new PreferenceData();
		// View type 4 is used only by the check-upgrade row, whose summary shows the current
		// version name.
		checkUpgradePreference.viewType = 4;
		checkUpgradePreference.key = "preferences_calendar_check_upgrade";
		checkUpgradePreference.title = getString(R.string.upgrade_check);
		checkUpgradePreference.widgetType = 2;
		checkUpgradePreference.summary = context.getString(R.string.summary_version, AppUtils.getCurrentVersionName(context.getApplicationContext()));
		checkUpgradePreference.onPreferenceClickListener = this;
		checkUpgradePreference.cardType = 2;
		addList.add(checkUpgradePreference);

		//关于
		PreferenceData aboutPreference = new PreferenceData();
		aboutPreference.viewType = 1;
		aboutPreference.key = "preferences_about";
		aboutPreference.title = getString(R.string.menu_about);
		aboutPreference.widgetType = 2;
		Bundle data6 = new Bundle();
		data6.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		aboutPreference.bundle = data6;
		aboutPreference.activityCls = CalendarAboutActivity.class;
		aboutPreference.fragmentCls = AboutFragment.class;
		aboutPreference.onPreferenceClickListener = this;
		aboutPreference.cardType = 3;
		addList.add(aboutPreference);

		// The spacer and header go into preferenceList before addList is appended, so they appear
		// above the help, auxiliary, upgrade and about rows built earlier.
		PreferenceData spcDataE = new PreferenceData();
		spcDataE.viewType = 5;
		spcDataE.cardItemPaddingType = 8;
		preferenceList.add(spcDataE);

		PreferenceData categoryPreference5 = new PreferenceData();
		categoryPreference5.viewType = 0;
		categoryPreference5.title = getString(R.string.preference_assistant_category);
		preferenceList.add(categoryPreference5);

		preferenceList.addAll(addList);
		addList.clear();
		return preferenceList;
	}

	/**
	 * Static and instance callers all read the same MMKV-backed named scope, so the fragment and
	 * the migration helpers share the same values.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true);
	}

	/**
	 * Default "1". Elsewhere in this class, "2" is treated as the custom alerts type.
	 */
	public static String getAlertsType(Context context) {
		return getPreferences(context).getString("preferences_alerts_type", "1");
	}

	public static int getMonthViewType(Context context) {
		return getPreferences(context).getInt("preference_month_view_type", 0);
	}

	/**
	 * Callback from setupPaddingWithListener. A negative positionIndex means no search row was
	 * found, so nothing is highlighted or scrolled.
	 */
	private void restoreScrollPosition(int positionIndex, int offset, int lastPos) {
		scrollBarHelper.l0(offset, lastPos);
		scrollBarHelper.k0(true);
		if (positionIndex >= 0) {
			preferenceAdapter.setHighlightPosition(positionIndex);
			preferenceAdapter.notifyDataSetChanged();
			recyclerView.scrollToPosition(positionIndex);
		}
	}

	/**
	 * Returns without effect before the adapter exists or once the activity is gone. The search
	 * key is used once and then cleared. Top padding is applied only in card style, and bottom
	 * padding in both styles.
	 */
	private void applyPreferenceList(ArrayList preferenceList) {
		if (!Utils.isActivityAlive(getActivity())) {
			return;
		}
		if (preferenceAdapter != null) {
			this.preferenceList = preferenceList;
			preferenceAdapter.setPreferences(preferenceList);
			int positionIndex = preferenceAdapter.findPositionByKey(searchKey);
			searchKey = null;
			int topHeight = getResources().getDimensionPixelSize(R.dimen.setting_recycler_top_margin);
			int bottom = getResources().getDimensionPixelSize(R.dimen.setting_recycler_bottom_margin);
			if (CommonUtils.isCardStyleEnabled()) {
				recyclerView.setPadding(recyclerView.getPaddingStart(), topHeight, recyclerView.getPaddingEnd(), bottom);
			} else {
				recyclerView.setPadding(recyclerView.getPaddingStart(), 0, recyclerView.getPaddingEnd(), bottom);
			}
			setupPaddingWithListener(recyclerView
					, Math.max(0, positionIndex), null, (offset, lastPos) -> restoreScrollPosition(positionIndex, offset, lastPos), toolbar);
		}
	}

	/**
	 * Handles value changes by row key and returns true when a branch handled the change. With no
	 * context it returns false. The month-view branch updates its row and then returns false, the
	 * same as an unknown key.
	 */
	@Override
	public boolean onPreferenceChange(PreferenceData preference, Object newValue) {
		Context context = getContext();
		if (context == null) {
			return false;
		}
		String key = preference.key;
		if ("preference_calendar_add_info".equals(key)) {
			// The summary is recomputed from the stored flags rather than from newValue, so the
			// new flags must already be saved when this runs.
			preference.summary = getAddInfoSummary(hostActivity, getAddInfoFlags(hostActivity));
			preference.value = String.valueOf(newValue);
			preferenceAdapter.notifyDataSetChanged();
			return true;
		} else if ("preferences_show_week_num".equals(key)) {
			boolean checked = (boolean) newValue;
			getPreferences(context).edit().putBoolean("preferences_show_week_num", checked).apply();
			VcdTracker.getInstance(getActivity()).reportSettingsSwitch(getActivity().getString(R.string.preference_show_week_num), checked ? "1" : "0", pageReportName);
			// A local broadcast lets other components in the process that listen for week-number
			// changes redraw.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.evmerel.calendar.week_num_change"));
			updatePreferenceValue(preference, key,  checked);
			return true;
		} else if ("preferences_meeting_alarm".equals(key)) {
			boolean checked = (boolean) newValue;
			preference.valueB = checked;
			MeetingAlarmSwitchHelper.setSwitch(context, checked);
			updatePreferenceValue(preference, key,  checked);
			VcdTracker.getInstance(getActivity()).reportSettingsSwitch(getActivity().getString(R.string.preferences_sync_meeting_alarm), checked ? "1" : "0", pageReportName);
			return true;
		} else if ("preferences_first_day_of_week".equals(key)) {
			// newValue arrives as a numeric string; a non-numeric value throws
			// NumberFormatException here.
			int day = Integer.valueOf((String) newValue);
			preference.summary = weekStartHelper.getFirstDayName(day).toString();
			preference.value = String.valueOf(day);
			preferenceAdapter.notifyDataSetChanged();
			return true;
		} else if ("preferences_calendar_auto_sync".equals(key)) {
			boolean checked = (boolean) newValue;
			// The switch is applied asynchronously. AutoSyncCallback saves the value and updates
			// the row on success, and sets autoSyncPending on failure so the next refreshSummaries
			// resets the row.
			CloudSwitchHelper.setCloudSwitch(checked, new AutoSyncCallback(this, context, checked, preference, key), getActivity());
			return true;
		} else if ("preferences_vivo_calendar_type".equals(key)) {
			preference.summary = SettingsUtils.getVivoCalendarSummary(context);
			preference.value = String.valueOf(newValue);
			// The add-info summary depends on the calendar type, so it is refreshed here too. It
			// does not notify, so the single notifyDataSetChanged that follows redraws both rows.
			refreshAddInfoSummary();
			preferenceAdapter.notifyDataSetChanged();
			return true;
		} else if ("preferences_smart_event_suggestions".equals(key)) {
			// dismiss the smart event notification
			SystemServices.getInstance(context).getNotificationManager().cancel("syriLix", 11003);
			// Any toggle of this switch clears the guide flag, before its new value is checked.
			getPreferences(context).edit().putBoolean("sp_key_smart_event_guide", false).apply();
			boolean smartEventsChecked = (boolean) newValue;
			// Turning the suggestions off needs no policy check and is saved at once.
			if (!smartEventsChecked) {
				getPreferences(context).edit().putBoolean("preferences_smart_event_suggestions", false).apply();
				((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper()
						.getVcdTracker().reportState69("0");
				updatePreferenceValue(preference, key, false);
				return true;
			}
			// If the policy was already accepted, the switch is turned on at once. Otherwise
			// runAfterCheck asks first, and a cancel stores false and resets the visible checkbox,
			// which the user had already flipped.
			if (getPreferences(context).getBoolean("sp_key_calendar_policy", false)) {
				getPreferences(context).edit().putBoolean("preferences_smart_event_suggestions", true).apply();
				((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper()
						.getVcdTracker().reportState69("1");
			    updatePreferenceValue(preference, key, true);
				return true;
			}
			runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {
				@Override
				public void onCancel() {
					getPreferences(context).edit().putBoolean("preferences_smart_event_suggestions", false).apply();
					updatePreferenceValue(preference, key, false);
					refreshCheckBox(key, false);
				}

				@Override
				public void onConfirm() {
					((CalendarApplication) CalendarSettingsFragment2.this.getActivity().getApplicationContext()).getLazyHelper()
							.getVcdTracker().reportState69("1");
					getPreferences(context).edit().putBoolean("preferences_smart_event_suggestions", true).apply();
					// Accepting the policy for suggestions also turns the intellect switch on,
					// both in its row and in storage, when that row is present.
					int smartPosition = preferenceAdapter.findPositionByKey("preferences_intellect");
					PreferenceData cur = (PreferenceData) preferenceAdapter.getItem(smartPosition);
					if (cur != null) {
						cur.valueB = true;
						getPreferences(context).edit().putBoolean("preferences_intellect", true).apply();
					}
					updatePreferenceValue(preference, key, true);
				}
			});
			return true;
		} else if ("preferences_intellect".equals(key)) {
			// Only turning the switch on needs the policy check. Turning it off is saved and
			// reported right away with the source tag from the arguments.
			boolean intellectChecked = (boolean) newValue;
			if (intellectChecked) {
				runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {
					@Override
					public void onCancel() {
						getPreferences(context).edit().putBoolean("preferences_intellect", false).apply();
						updatePreferenceValue(preference, key, false);
						refreshCheckBox(key, false);
					}

					@Override
					public void onConfirm() {
						((CalendarApplication) CalendarSettingsFragment2.this.getActivity().getApplicationContext()).getLazyHelper()
								.getVcdTracker().reportStateFrom("1", intellectEventFrom);
						getPreferences(context).edit().putBoolean("preferences_intellect", true).apply();
						updatePreferenceValue(preference, key, true);
					}
				});
			} else {
				getPreferences(context).edit().putBoolean("preferences_intellect", false).apply();
				((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper()
						.getVcdTracker().reportStateFrom("0", intellectEventFrom);
				updatePreferenceValue(preference, key, false);
			}
			return true;
		} else if ("preferences_deduplication".equals(key)) {
			boolean checked = (boolean) newValue;
			int state = checked ? 1 : 0;
			// The new state goes to DeduplicationHelper as 1 or 0, and the row is updated to match
			// that value.
			DeduplicationHelper.updateState(context, "deduplicationState", state);
			((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker().reportStateClick69(state == 0 ? "0" : "1");
			updatePreferenceValue(preference, key, state != 0);
			return true;
		} else if("preference_default_month_view".equals(key)) {
			String monthViewValue = (String)newValue;
			preference.value = monthViewValue;
			String type = SettingsUtils.getVivoCalendarType(context);
			List deMonthList = monthViewLoader.getOptions(type);
			// Integer.valueOf throws on a non-numeric value; an unknown number falls back to the
			// first option's label.
			LabeledOption item = findLabeledOption(Integer.valueOf(monthViewValue), deMonthList);
			preference.summary = item.getLabel();
			preferenceAdapter.notifyDataSetChanged();
			return false;
		}
		return false;
	}

	/**
	 * Linear search by option value; a miss returns the first option. For example, value 7 against
	 * options valued 0, 4 and 5 returns the option valued 0. An empty list makes get(0) throw.
	 */
	private LabeledOption findLabeledOption(int monthViewValue, List deMonthList) {
		for(LabeledOption item : (List<LabeledOption>) deMonthList) {
			if (item.getValue() == monthViewValue) {
				return item;
			}
		}
		//找不到的，设定为第一个
		return (LabeledOption) deMonthList.get(0);
	}

	/**
	 * Picks the label from the flags and the calendar type. Flags 3 with type "2" give the huidm
	 * and lunar strings joined by a space, and type "3" gives the random and lunar strings. Flag 1
	 * with type "3" gives the random string alone. Flag 1 with type "1" or "4" falls through, and
	 * since 1 & 2 is 0 it gives the none string. Flag 2 with any type gives the lunar string.
	 */
	private String getAddInfoSummary(Context context, int addInfo) {
		String summary;
		if ((HOLIDAY_INFO_FLAG & addInfo) == HOLIDAY_INFO_FLAG && (LUNAR_INFO_FLAG & addInfo) == LUNAR_INFO_FLAG && "2".equals(SettingsUtils.getVivoCalendarType(context))) {
			summary = context.getResources().getString(R.string.vivo_calendar_item_holiday_huidm) + " " + context.getResources().getString(R.string.vivo_calendar_item_lunar);
		} else if ((HOLIDAY_INFO_FLAG & addInfo) == HOLIDAY_INFO_FLAG && (LUNAR_INFO_FLAG & addInfo) == LUNAR_INFO_FLAG && "3".equals(SettingsUtils.getVivoCalendarType(context))) {
			summary = context.getResources().getString(R.string.vivo_calendar_item_holiday_random) + " " + context.getResources().getString(R.string.vivo_calendar_item_lunar);
		} else if ((LUNAR_INFO_FLAG & addInfo) == LUNAR_INFO_FLAG && (!"1".equals(SettingsUtils.getVivoCalendarType(context)) && !"4".equals(SettingsUtils.getVivoCalendarType(context)))) {
			if ("3".equals(SettingsUtils.getVivoCalendarType(context))) {
				summary = context.getResources().getString(R.string.vivo_calendar_item_holiday_random);
			} else {
				summary = context.getResources().getString(R.string.vivo_calendar_item_holiday_huidm);
			}
		} else if ((HOLIDAY_INFO_FLAG & addInfo) == HOLIDAY_INFO_FLAG) {
			summary = context.getResources().getString(R.string.vivo_calendar_item_lunar);
		} else {
			summary = context.getResources().getString(R.string.vivo_calendar_item_none);
		}
		return summary;
	}

	/**
	 * A stored value wins; -1 means none is stored, and a default is then derived without being
	 * saved. For type "1", month view 5 gives 2 and anything else gives 0. For other types, month
	 * view 5 gives 3 and anything else gives 1.
	 */
	public static int getAddInfoFlags(Context context) {
		int defaultValue = getPreferences(context).getInt("preference_calendar_add_info", -1);
		if (defaultValue == -1) {
			String type = SettingsUtils.getVivoCalendarType(context);
			int month = getPreferences(context).getInt("preference_default_month_view", 0);
			if (TextUtils.equals(type, "1")) {
				if (month == 5) {
					defaultValue = HOLIDAY_INFO_FLAG;
				} else {
					defaultValue = 0;
				}
			} else {
				if (month == 5) {
					defaultValue = HOLIDAY_INFO_FLAG | LUNAR_INFO_FLAG;
				} else {
					defaultValue = LUNAR_INFO_FLAG;
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Static setup that runs without a fragment. It loads the first day of week, maps the old
	 * alerts type "0" to "1", and starts the home-zone, course, deduplication, meeting-alarm and
	 * tips checks with null callbacks. It then migrates view types and copies the reminder
	 * defaults into global settings when they differ.
	 */
	public static void migrateReminderSettings(Context context) {
		FirstDayOfWeekManager.getInstance(context).loadFirstDayOnStart();

		SharedPreferences preferences = getPreferences(context);
		String oldAlertsType = preferences.getString("preferences_alerts_type", "1");
		if (TextUtils.equals(oldAlertsType, "0")) {
			preferences.edit().putString("preferences_alerts_type", "1").apply();
		}

		TimeZoneUtils.getHomeTimeZone(context, null);

		CourseSettings.initCourseCalendars(context);
		DeduplicationHelper.queryEnabled(context, null);
		MeetingAlarmSwitchHelper.checkSwitch(context, null);
		TipsHelper.initTipsState(context);

		migrateViewTypeSettings(context);
		int oldDefaultReminder = GlobalSettings.getGlobalInt(context.getContentResolver(), "preferences_default_reminder", -1);
		String newDefaultReminderStr = preferences.getString("preferences_default_reminder", "5");
		// If the stored string is not a number, the parse fails and this stays Integer.MIN_VALUE.
		// That value differs from any other global value, so it is then written as the global
		// default.
		int newDefaultReminder = Integer.MIN_VALUE;
		try {
			newDefaultReminder = Integer.parseInt(newDefaultReminderStr);
		} catch (NumberFormatException exception) {
			CalLog.error("CalendarSettingsFragment", "fail to load default rminder minute, exception is ", exception);
		}
		// The whole block of reminder defaults and the alerts type is copied only when the global
		// default reminder differs. For example, local "15" against global -1 writes 15 and the
		// others, while equal values skip every write.
		if (oldDefaultReminder != newDefaultReminder) {
			GlobalSettings.putGlobalInt(context.getContentResolver(),
					"preferences_default_reminder", newDefaultReminder);
			GlobalSettings.putGlobalInt(context.getContentResolver(),
					"preferences_default_reminder_allday",
					preferences.getInt("preferences_default_reminder_allday",
							-540));
			GlobalSettings.putGlobalInt(context.getContentResolver(),
					"preferences_default_reminder_birth",
					preferences.getInt("preferences_default_reminder_birth",
							39 * 60));
			GlobalSettings.putGlobalInt(context.getContentResolver(),
					"preferences_default_reminder_anniversary",
					preferences.getInt("preferences_default_reminder_anniversary",
							39 * 60));
			GlobalSettings.putGlobalInt(context.getContentResolver(),
					"preferences_default_reminder_days_matter",
					preferences.getInt("preferences_default_reminder_days_matter",
							39 * 60));
			GlobalSettings.putGlobalString(context.getContentResolver(),
					"preferences_alerts_type",
					preferences.getString("preferences_alerts_type", "1"));
		}
	}

	/**
	 * Runs only while "preference_calendar_view_type" is absent. Month views 0 to 2 get flag 1,
	 * and the month value is copied into both view-type keys. Views 3 and 4 get flags 0, 5 gets 3,
	 * and any other value gets 0. In those cases the marker key is not written, so the check
	 * passes again on the next call.
	 */
	private static void migrateViewTypeSettings(Context context) {
		SharedPreferences defaultSharedPreferences = getPreferences(context);
		boolean containKey = defaultSharedPreferences.contains("preference_calendar_view_type");
		// 没有老版本对应的值的话进行迁移
		if (!containKey) {
			SharedPreferences.Editor editor = defaultSharedPreferences.edit();
			int v = 0;
			int month = defaultSharedPreferences.getInt("preference_default_month_view", 0);
			switch (month) {
				case 0:
				case 1:
				case 2:
					v = LUNAR_INFO_FLAG;
					editor.putInt("preference_calendar_view_type", month);
					editor.putInt("preference_month_view_type", month);
					break;
				case 3:
				case 4:
					break;
				case 5:
					v = LUNAR_INFO_FLAG | HOLIDAY_INFO_FLAG;
					break;
			}
			editor.putInt("preference_calendar_add_info", v);
			// commit() writes synchronously, so the values are stored before the caller reads
			// them.
			editor.commit();
		}
	}

	@Override
	public void onOverScroll(float progress) {
		super.onOverScroll(progress);
		scrollBarHelper.M(progress);
	}

	/**
	 * Returns false before the view exists, and true once the list is there and has been asked to
	 * scroll.
	 */
	@Override
	public boolean scrollToTop() {
		if (recyclerView != null) {
			recyclerView.P(false);
			return true;
		}
		return false;
	}

	/**
	 * Finds the adapter row by key. If found, it sets valueB on that row and writes it back into
	 * the adapter's list without notifying. If not, it sets the passed object and notifies. If the
	 * adapter list is empty, it only logs.
	 */
	final void updatePreferenceValue(PreferenceData cur, String key, boolean value) {
		int position = preferenceAdapter.findPositionByKey(key);
		List list = preferenceAdapter.getPreferences();
		if (list == null || list.isEmpty()) {
			CalLog.debug("CalendarSettingsFragment", "The collection instance is empty or the data is empty");
		} else {
			PreferenceData preferenceData = (PreferenceData) preferenceAdapter.getItem(position);
			if (preferenceData != null) {
				preferenceData.valueB = value;
				list.set(position, preferenceData);
			} else {
				cur.valueB = value;
				preferenceAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Changes the checkbox only on a row that is currently laid out; off-screen rows show their
	 * data value when they are bound again.
	 */
	private void refreshCheckBox(String key, boolean value) {
		int position = preferenceAdapter.findPositionByKey(key);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager != null && position >= 0) {
			View pre = manager.findViewByPosition(position);
			if (pre instanceof CalCheckBoxPreference) {
				((CalCheckBoxPreference) pre).setCheckBox(value);
			}
		}
	}

	/**
	 * Recomputes the home-zone, add-info, first-day and calendar-type summaries, and notifies only
	 * when one actually changed. It then starts an async cloud-switch query and turns on
	 * accessibility mode once if TalkBack is running.
	 */
	private void refreshSummaries() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		for (int i = 0; i < preferenceList.size(); i++) {
			PreferenceData preference = (PreferenceData) preferenceList.get(i);
			if ("preferences_home_tz".equals(preference.key)) {
				boolean isHomeTimeZoneEnable = preferenceStore.getPreferences().getBoolean("preferences_home_tz_enabled", false);
				homeTimeZone = TimeZoneUtils.getHomeTimeZone(context, homeTzRefresh);
				String summary = getHomeTzSummary(context, isHomeTimeZoneEnable, homeTimeZone);

				if (!TextUtils.equals(preference.summary, summary)) {
					preference.summary = summary;
					preferenceAdapter.notifyDataSetChanged();
				}
			}
			if ("preference_calendar_add_info".equals(preference.key)) {
				String summary = getAddInfoSummary(context, getAddInfoFlags(context));
				if (!TextUtils.equals(preference.summary, summary)) {
					preference.summary = summary;
					preferenceAdapter.notifyDataSetChanged();
				}
			}
			if ("preferences_first_day_of_week".equals(preference.key)) {
				int day = weekStartHelper.getLocalFirstDay();
				String summary = weekStartHelper.getFirstDayName(day).toString();
				if (!TextUtils.equals(preference.summary, summary)) {
					preference.summary = summary;
					preferenceAdapter.notifyDataSetChanged();
				}
			}
			if ("preferences_vivo_calendar_type".equals(preference.key)) {
				String summary = SettingsUtils.getVivoCalendarSummary(context);
				if (!TextUtils.equals(preference.summary, summary)) {
					preference.summary = summary;
					preferenceAdapter.notifyDataSetChanged();
				}
			}
		}

		if (CloudSwitchHelper.isCloudCoreSupported(context)) {
			CloudSwitchHelper.queryCloudSwitchStatus(new CloudSwitchHelper.StatusCallback() {
				@Override
				public void onStatusChanged(boolean isOn) {
					// The query result can arrive after the fragment is gone, so it is dropped
					// unless the fragment is added, attached and has a live activity.
					if (!CalendarSettingsFragment2.this.isAdded() || CalendarSettingsFragment2.this.isDetached()
							|| CalendarSettingsFragment2.this.getActivity() == null || CalendarSettingsFragment2.this.getActivity().isFinishing()) {
						return;
					}
					PreferenceData preference = null;
					for (int i = 0; i < preferenceList.size(); i++) {
						PreferenceData item = (PreferenceData) preferenceList.get(i);
						if ("preferences_calendar_auto_sync".equals(item.key)) {
							preference = item;
							break;
						}
					}
					boolean isSyncSwitch = preferenceStore.getPreferences().getBoolean("preferences_calendar_auto_sync", isOn);
					CalLog.debug("CalendarSettingsFragment", "onResume:refreshPreference = currAutoSyncAgenda:" + isOn + ",lastAutoSyncAgenda:" + isSyncSwitch);
					// Returns only when system state, stored value and row all agree and no failed
					// change is pending. For example, stored true with isOn false sets the row and
					// preference to false and starts no sync; isOn true also starts event and
					// course sync.
					if (isOn == isSyncSwitch && preference.valueB == isOn && !autoSyncPending) {
						return;
					}

					autoSyncPending = false;
					preference.valueB = isOn;
					getPreferences(context).edit().putBoolean("preferences_calendar_auto_sync", isOn).apply();
					preferenceAdapter.notifyDataSetChanged();
					if (isOn) {
						EventSyncInterface.getInstance().startSync();
						CourseSyncInterface.getInstance().startSync();
					}
				}
			});

		}

		if (AccessibilityDelegateUtils.isTalkBackEnabled(hostActivity) && !preferenceAdapter.isAccessibilityMode()) {
			preferenceAdapter.setAccessibilityMode(true);
			preferenceAdapter.notifyDataSetChanged();
		}
	}

	private void refreshAddInfoSummary() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		for (int i = 0; i < preferenceList.size(); i++) {
			PreferenceData preference = (PreferenceData) preferenceList.get(i);
			if ("preference_calendar_add_info".equals(preference.key)) {
				String summary = getAddInfoSummary(context, getAddInfoFlags(context));
				if (!TextUtils.equals(preference.summary, summary)) {
					preference.summary = summary;
				}
			}
		}
	}

	/**
	 * Handles a tap on a row by key. Only the account and check-upgrade rows return true. The
	 * other keys report the tap and return false, leaving further handling to the caller.
	 */
	@Override
	public boolean onPreferenceClick(PreferenceData preference) {
		Activity activity = getActivity();
		if (activity == null) {
			return false;
		}

		String prefKey = preference.key;
		if ("preferences_calendar_account".equals(prefKey)) {
			// The policy state is read before the check. If it was not yet accepted, confirming
			// also turns the intellect switch on.
			boolean isSyriLixSuggestions = getPreferences(activity).getBoolean("sp_key_calendar_policy", false);
			runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onConfirm() {
					// Registering the listener leads, after the permission step, to
					// SelectCalendarsListener.onConfirm, which opens the calendar selection page.
					registerPermissionListener(selectCalendarsListener);
					((CalendarApplication) activity.getApplicationContext()).getLazyHelper()
							.getVcdTracker().reportSettingsSwitch(activity.getString(R.string.preference_calendar_account), "", pageReportName);
					if (!isSyriLixSuggestions) {
						int smartPosition = preferenceAdapter.findPositionByKey("preferences_intellect");
						PreferenceData cur = (PreferenceData) preferenceAdapter.getItem(smartPosition);
						if (cur != null) {
							cur.valueB = true;
							getPreferences(CalendarSettingsFragment2.this.getActivity()).edit().putBoolean("preferences_intellect", true).apply();
						}
						preferenceAdapter.notifyDataSetChanged();
					}
				}
			});
			return true;
		} else if ("preferences_office_kit".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker()
					.reportSettingsSwitch(activity.getString(R.string.preference_title_office_kit), "", pageReportName);
		} else if ("preference_holiday_setting".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.holiday_setting), "", pageReportName);
		} else if ("preferences_first_day_of_week".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker()
					.reportSettingsSwitch(activity.getString(R.string.preference_week_start_title) , "", pageReportName);
		} else if ("preference_default_month_view".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.month_views_type_label), "", pageReportName);
		} else if ("preferences_vivo_calendar_type".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.preferences_vivo_calendar_title), "", pageReportName);
		} else if ("preferences_home_tz".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.preferences_home_tz),
					"", pageReportName);
		} else if ("preferences_default_reminder_all".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.preferences_default_reminders), "", pageReportName);
		} else if ("preferences_calendar_remind_ring_set".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper()
					.getVcdTracker().reportSettingsSwitch(activity.getString(R.string.preferences_reminder_notification), "", pageReportName);
		} else if ("preferences_calendar_permission".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.jump_calendar_permission), "", pageReportName);
		} else if ("preferences_auxiliary".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.preferences_auxiliary), "", pageReportName);
		} else if ("preferences_calendar_help_and_feedback".equals(prefKey)) {
			boolean isSyriLixSuggestions = getPreferences(activity).getBoolean("sp_key_calendar_policy", false);
			runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onConfirm() {
					// Request type 2 is handled by SettingsActionListener, which opens the FAQ
					// page.
					startRequest(actionListener, 2, null);
					((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.calendar_help_and_feedback), "", pageReportName);
					if (!isSyriLixSuggestions) {
						int smartPosition = preferenceAdapter.findPositionByKey("preferences_intellect");
						PreferenceData cur = (PreferenceData) preferenceAdapter.getItem(smartPosition);
						if (cur != null) {
							cur.valueB = true;
							getPreferences(CalendarSettingsFragment2.this.getActivity()).edit().putBoolean("preferences_intellect", true).apply();
						}
						preferenceAdapter.notifyDataSetChanged();
					}
				}
			});
		} else if ("preferences_about".equals(prefKey)) {
			((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.menu_about), "", pageReportName);
		} else if ("preferences_calendar_check_upgrade".equals(prefKey)) {
			long now = System.currentTimeMillis();
			// Taps within 1000 ms of the last accepted one are dropped, but the method still
			// returns true. For example, taps at 0 ms and 600 ms run the check once, and a third
			// at 1200 ms runs it again.
			if (now - lastCheckUpgradeTime > 1000) {
				lastCheckUpgradeTime = now;
				boolean isSyriLixSuggestions = getPreferences(activity).getBoolean("sp_key_calendar_policy", false);
				runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onConfirm() {
						((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportSettingsSwitch(activity.getString(R.string.upgrade_check), "", pageReportName);
						// Request type 3 is handled by SettingsActionListener, which resets the
						// database and reports upgrade state 2.
						startRequest(actionListener, 3, null);
						if (!isSyriLixSuggestions) {
							int smartPosition = preferenceAdapter.findPositionByKey("preferences_intellect");
							PreferenceData cur = (PreferenceData) preferenceAdapter.getItem(smartPosition);
							if (cur != null) {
								cur.valueB = true;
								getPreferences(CalendarSettingsFragment2.this.getActivity()).edit().putBoolean("preferences_intellect", true).apply();
							}
							preferenceAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			return true;
		}
		return false;
	}

	/**
	 * Link inside the meeting-alarm explanation row. A tap opens the reminder settings page with
	 * search key "preferences_allow_remind", so that row is found and highlighted. The widget's
	 * context must implement NavigationCallback, or the cast throws.
	 */
	private static class RemindSettingSpan extends ClickableSpan {
		private int textColor;
		RemindSettingSpan(int textColor) {
			this.textColor = textColor;
		}

		@Override
		public void onClick(View widget) {
			Context context = widget.getContext();
			Bundle bundle = new Bundle();
			bundle.putString("search_key", "preferences_allow_remind");
			((NavigationCallback) context).startPage(bundle, RemindNewSettingFragment.class);
		}

		/**
		 * The link is drawn in the given text color with no underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(textColor);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Receives results of startRequest. Type 2 opens the FAQ page with clear-top and single-top
	 * flags, type 3 resets the database and reports upgrade state 2, and other types do nothing.
	 * It holds the fragment weakly and skips work once the activity is gone.
	 */
	private static class SettingsActionListener implements AccountItemListener {
		private WeakReference<CalendarSettingsFragment2> fragmentRef;

		SettingsActionListener(CalendarSettingsFragment2 fragment) {
			fragmentRef = new WeakReference<CalendarSettingsFragment2>(fragment);
		}

		@Override
		public void onAccountItemClick(int type, Object data) {
			CalendarSettingsFragment2 fragment = fragmentRef.get();
			if (fragment == null || !Utils.isActivityAlive(fragment.hostActivity)) {
				return;
			}
			switch (type) {
				case 2:
					Bundle bundle = new Bundle();
					bundle.putInt("flag", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					fragment.hostCallback.replacePage(bundle, FAQActivity.class);
					break;
				case 3:
					((CalendarApplication) fragment.hostActivity.getApplicationContext()).getLazyHelper().resetDatabase();
					UpgradeChecker.getInstance(fragment.hostActivity).reportUpgradeState(2);
					break;
			}
		}

		@Override
		public void onAccountItemCancel(int type, Object data) {

		}
	}

	/**
	 * Result of a cloud-switch change. On success the value is saved and the row refresh runs on
	 * the UI thread if the activity is alive. On failure only autoSyncPending is set, and the next
	 * refreshSummaries resets the row.
	 */
	class AutoSyncCallback implements CloudSwitchHelper.SwitchResultCallback {
		final boolean enabled;
		final PreferenceData data;
		final String key;
		final Context context;
		final CalendarSettingsFragment2 fragment;

		AutoSyncCallback(CalendarSettingsFragment2 fragment, Context context, boolean enabled, PreferenceData data, String key) {
			this.fragment = fragment;
			this.context = context;
			this.enabled = enabled;
			this.data = data;
			this.key = key;
		}

		@Override
		public void onResult(boolean isSuccess) {
			if (isSuccess) {
				getPreferences(context).edit().putBoolean("preferences_calendar_auto_sync", enabled).apply();
				if (Utils.isActivityAlive(fragment.getActivity())) {
					// runOnUiThread runs the refresh on the main thread, at once if it is already
					// there, so the adapter is touched only from that thread.
					fragment.getActivity().runOnUiThread(new AutoSyncRefreshRunnable(this));
				}
			} else {
				fragment.autoSyncPending = true;
			}
		}

		/**
		 * Updates the switch row to the confirmed value, and starts event and course sync only
		 * when sync was turned on.
		 */
		class AutoSyncRefreshRunnable implements Runnable {

			final AutoSyncCallback callback;

			AutoSyncRefreshRunnable(AutoSyncCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.fragment.updatePreferenceValue(callback.data, callback.key, callback.enabled);
				if (callback.enabled) {
					EventSyncInterface.getInstance().startSync();
					CourseSyncInterface.getInstance().startSync();
				}
			}
		}
	}
}
