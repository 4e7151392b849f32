/*
 * Runs the month screen's shared base: a week pager on top, a grid of cards below it, an
 * empty-state view and a header title, while subclasses fill in the many empty hooks (onCollapse,
 * isFullList, getListOffset and others) that the shared code calls. Week pages bind from
 * weekDataCache and queue a WeekQueryTask on a cache miss, and month data comes from
 * PreMonthQueryTask into monthViewCache; both tasks run on the serial executor, hold the fragment
 * weakly and apply their results on the main thread. The expanded flag drives most decisions:
 * whether dates can be selected, whether a fling collapses the card, where the empty view sits and
 * how its free space is measured. Broadcast receivers are registered in onResume and unregistered
 * in onPause, and in onDetach they, the swipe listener, the pager adapter and the tasks drop their
 * weak references. Configuration, transition and slide callbacks rebuild the card grid, fade the
 * week title and move the empty view and floating buttons.
 */
package com.evmerel.calendar.month;

import app.util.CommonUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.MonthDisplayHelper;
import android.util.Property;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.callback2.PolicyPermissionHandler;
import adapter.MonthAdapter;

import analytics.VcdAssistant;
import app.analytics.CardHelper;
import cardevent.CardReporter;
import app.calendar.cards.CardListAdapter;
import almanac.card.AlmanacMainHolder;
import almanac.card.ConstellationMainHolder;
import almanac.card.DailyContentHolder;
import almanac.card.EventCardViewHolder;
import almanac.card.WeatherCardViewHolder;

import com.evmerel.calendar.BaseCalendarFragment;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.MonthSplitViewFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.ads.ui.CpdViewHolder;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.event.AgendaDetailFragment;
import com.evmerel.calendar.event.EventListFragment;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.event.EventViewFragment;
import com.evmerel.calendar.event.SubscribeDetailFragment;
import com.evmerel.calendar.holiday.HolidayDao;
import com.evmerel.calendar.splitview.CalendarSplitPriorityConfig;
import com.evmerel.calendar.splitview.SplitStateProvider;
import com.evmerel.calendar.util.CardLayoutSlideUtil;
import com.evmerel.calendar.util.CardMovementFrameLayout;
import util.DisplayUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarListHeading;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.evmerel.calendar.view.FloatButtonLayout;
import com.evmerel.calendar.view.SpaceItemDecoration;
import com.evmerel.calendar.view.ToolbarButtonControl;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import datediff.DayDiffInfo;
import discover.adapter.SubscribeCardAdapter;
import cards.SortableItem;
import display.DensityUtil;
import disturb.DisturbBar;
import animation2.AnimListener;
import animation2.DynamicAnimation;
import app.calendar.cards.base.BaseCard2;
import app.calendar.card.EventViewHolder;
import expand.ExpandStateStore;
import app.festival.FestivalViewHolder;
import holidaypage.HolidayFragment;
import com.evmerel.calendar.view.FadeItemAnimator;
import ui.lunar.LunarCardAdapter;
import nestedscroll.NestedScrollCallback;
import calendar.permission.InternetPermissionListener;
import app.islamiccalendar.IslamicCalendarUtil;
import animation.Animations;
import app.calendar.settings.TipsHelper;
import tipwindow.BasePopupWindow;
import tipwindow.TipPopupWindow;
import app.listener.TouchSlopChecker;
import app.util.CalLog;
import app.util.LocaleUtils;
import app.util.NetworkUtils;
import app.util.ReportHelper;
import app.util.SettingsUtils;
import utils.StyleUtils;
import app.util.TimeZoneUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base: hooks such as onCollapse, onDateChanged, onPreMonthLoaded, getListOffset and
 * isFullList do nothing or return defaults here, and the shared code reads them, so a subclass
 * that leaves isFullList false and getListOffset at 0 changes what hasEnoughSpaceForNoContent and
 * the empty-view offsets decide.
 */
public abstract class MonthFragment extends BaseCalendarFragment implements InternetPermissionListener, CalendarController.CalendarListener, TouchSlopChecker,
		MonthAgendaListView.CalScrollListener, MonthCallback, SplitStateProvider {
	private static final String TAG = "MonthFragment";
	/**
	 * Static, so every instance shares these values; onCreate overwrites HEADER_SIZE and
	 * HEADER_PADDING from resources each time a fragment is created.
	 */
	protected static int TOP_MARGIN;
	protected static int HEADER_SIZE;
	protected static int MARGIN_BOTTOM_NO_CONTENT_VIEW;
	protected static int HEADER_PADDING;
	/**
	 * Read from resources in onAttach; the fling handler compares the vertical travel of a swipe
	 * against it.
	 */
	private static int SWIPE_THRESHOLD_PX;
	public static int POSITION = 0;
	/**
	 * Set in onCreate; WeekPagerAdapter inflates its placeholder page with it when the fragment is
	 * gone, so that path needs at least one onCreate to have run.
	 */
	protected static LayoutInflater _inflater;
	public static final int[] WEEK_OFFSET_PER_DAY = {5, 6, 7, 1, 2, 3, 4};
	public static final int[] DAY_OFFSET_REVERSE = {5, 4, 3, 2, 1, 7, 6};
	/**
	 * Indexed by the first day of week minus one; WeekPagerAdapter.getItemCount adds one to the
	 * entry to get the number of week pages.
	 */
	public static final int[] WEEK_COUNT_PER_MONTH = {10383, 10383, 10383, 10384, 10384, 10383, 10383};
	/**
	 * Indexed by the first day of week minus one; weekIndexToTime adds seven days per page index
	 * to the entry and uses the sum as a Julian day.
	 */
	public static final int[] WEEK_START_CODES = {2415384, 2415385, 2415386, 2415380, 2415381, 2415382, 2415383};
	// 10 degrees in radians
	private static double MAX_ANGLE_RAD = 0.17453292519943295;
	/**
	 * Static, so the empty view plays its entry animation once per process; every later showing,
	 * in any instance, uses showImmediately instead.
	 */
	public static boolean blankAnimPlayed = false;
	/**
	 * Set once in onCreate and passed to every holiday query in both background tasks.
	 */
	protected boolean holidayProviderAvailable;
	/**
	 * Set in initWeekPager to the same pager object as mWeekPager.
	 */
	ViewPager2 _weekPager;
	protected CardMovementFrameLayout changeViewLayout;
	WeekPagerAdapter _adapterWeek;
	protected VDivider dividerView;
	CardLayoutSlideUtil mMonthScrollHelper;
	private int noContentBottomMargin;
	FrameLayout _fContainer;
	/**
	 * baseListOffset and rowHeight feed the page-change callback, which subtracts one rowHeight
	 * per missing month row from baseListOffset, and the empty view, which is shifted by half a
	 * row when expanded.
	 */
	float baseListOffset;
	float rowHeight;
	MonthDisplayRelativeLayout monthDisplayLayout;
	/**
	 * The activity's month cache, taken in onAttach; PreMonthQueryTask stores one entry per month
	 * index in it.
	 */
	protected LinkedHashMap monthViewCache;
	protected ViewGroup.MarginLayoutParams changeViewLayoutParams;
	/**
	 * True once adjustWidthForSplit has replaced the root width, so onTransitionOutStart knows to
	 * put it back to match-parent (-1).
	 */
	private boolean widthOverridden;
	/**
	 * The activity's week cache, taken in onAttach and keyed by week page position; WeekQueryTask
	 * fills it, page binding and the idle pager state read it, and reloadData clears it. Being the
	 * activity's own map, its entries outlive this fragment while the activity lives.
	 */
	protected LinkedHashMap weekDataCache;
	private DynamicAnimation _animShowTitle;
	private FadeItemAnimator itemAnimator;
	private DynamicAnimation _animHideTitle;
	/**
	 * Kept so onTransitionOutStart can remove the delayed fade-in before it runs.
	 */
	private Runnable _showTitleRunnable;
	protected VDivider weekDivider;
	private GestureDetectorCompat gestureDetectorCompat;
	protected ViewGroup.MarginLayoutParams mSpaceViewLp;
	private int[][] paddingValues;
	protected FrameLayout headerContainer;
	protected ScreenUtils.ScreenStyle mCurrentScreenStyle;
	private View titleSpacer;
	private int headerBaseHeight;
	private int maxSpacerHeight;
	private int spacerTopBase;
	/**
	 * False from onCreate on, true from onDestroy on.
	 */
	protected boolean destroyed;
	private int headerBarHeight;
	private int footerHeight;
	/**
	 * Types 1 and 2 enable fling and scroll collapse and make accessibility read the title after
	 * month_week_pager.
	 */
	protected int viewType;
	protected CalendarController calendarController;
	public ToolbarButtonControl toolbarControl;
	public FloatButtonLayout floatButtonLayout;
	/**
	 * The hashCode under which onCreateView registers this fragment with the controller;
	 * onDestroyView unregisters the same id.
	 */
	private int controllerId;
	protected View shadowView;
	public View bottomMask;
	/**
	 * Created in initListView and set to null in onDestroyView, so code that runs after the view
	 * is gone must check it.
	 */
	protected VListPopupWindow _mPopupWindow;
	protected View headerTitleView;
	NestedScrollLayout nestedScrollLayout;
	/**
	 * Both written by PreMonthQueryTask.onPostExecute from values computed on the background
	 * thread.
	 */
	protected boolean hasEvents;
	protected String eventColorSignature;
	protected boolean refreshPending;
	protected float densityScale;
	/**
	 * The selected day cell; setSlideProgress fades its background, and updateSelectedView
	 * restores full alpha and clears it.
	 */
	public View _selectedView;
	public FrameLayout nestedFragmentContainer;
	private boolean normalScreen;
	private VBlankView mNoContentView;
	/**
	 * Half the screen width, from updateScreenStyle; setSlideProgress scales it by the slide
	 * progress.
	 */
	private float halfScreenWidth;
	private VBlankView.Builder mEmptyViewBuilder;
	/**
	 * Created in onCreateView and cleared and refilled by every showEventPopup call, so only one
	 * popup's items exist at a time.
	 */
	List popupItems;
	/**
	 * The detail-style child fragment that dismissCurrentFragment closes; cleared there and in
	 * onDetach.
	 */
	public Fragment pendingFragment;
	private EventDetailFragment eventDetailFragment;
	private View headerOverlay;
	private GridLayoutManager mGridLayoutManager;
	private CalendarListHeading calendarHeading;
	private SpaceItemDecoration mItemDecoration;
	/**
	 * Reused buffer for the header title, emptied with setLength(0) at the start of each update.
	 */
	private StringBuffer titleBuilder;
	/**
	 * The card view the event popup was shown against; onConfigurationChanged turns it into an
	 * adapter position for the split view.
	 */
	public View popupAnchor;
	private ImageView arrowView;
	/**
	 * Last value from setSlideProgress; above 0.1 the event popup takes its offset from the list
	 * instead of its anchor.
	 */
	private float slideProgress;
	private SharedPreferences _sharedPrefs;
	private PreMonthQueryTask mPreMonthTask;
	private WeekQueryTask mWeekTask;
	private SwipeGestureListener _swipeListener;
	/**
	 * Created by the first holiday tip and reused through showAt after that; dismissed on
	 * configuration change and in onDestroyView.
	 */
	private TipPopupWindow holidayTipWindow;
	/**
	 * These three are filled in onAttach only when the calendar type setting is 3.
	 */
	public Set specialDays = new HashSet<>();
	public Set specialDayKeys = new HashSet<>();
	public Map specialDayMap = new HashMap<>();
	public boolean pendingFlag = false;
	public boolean pendingRefresh = false;
	public int lastMonth = 0;
	public boolean isPaused = false;
	/**
	 * Copy of the list last passed to updateData; the card loader reads it.
	 */
	protected ArrayList eventItems = new ArrayList<>();
	protected ArrayList dayEvents = new ArrayList<>();
	/**
	 * Subscribed items from the latest week or month query; updateData passes a snapshot of it to
	 * the card loader.
	 */
	protected ArrayList discoverItems = new ArrayList<>();
	protected int pageOffset = 0;
	/**
	 * Whether the current drag began with the first card at the top; set on DRAGGING and cleared
	 * at IDLE.
	 */
	private boolean atTopOnScroll = false;
	protected boolean needsReloadAdapter = true;
	/**
	 * Bound to the main looper; onDestroy removes all its callbacks, which drops a card load that
	 * updateData posted in split mode.
	 */
	protected UiHandler mUiHandler = new UiHandler(Looper.getMainLooper());
	protected int firstPosition = 0;
	/**
	 * -1 means no selected date or event.
	 */
	public long _selectedDate = -1L;
	public long _selectedEvent = -1L;
	/**
	 * -1 forces the first successful updateWeekdayTitles call to style the week title.
	 */
	int lastWeekdayIndex = -1;
	/**
	 * Week pager position of the current page; week views carry their position as a tag, so
	 * findViewWithTag(currentPage) finds the page on screen.
	 */
	int currentPage = 0;
	protected MonthAgendaListView mListView = null;
	CardListAdapter mListAdapter = null;
	/**
	 * Latched to true by onInternetPermissionGranted; initListView resumes the adapter when it is
	 * already set.
	 */
	boolean internetPermitted = false;
	/**
	 * canCollapse and flingAction are set by the swipe listener and read again when the list
	 * settles, so a fast downward fling from the top of the list can collapse the card.
	 */
	boolean canCollapse = false;
	boolean flingAction = false;
	/**
	 * Week page of today; getWeekTime returns the current time for it, and that page and the two
	 * after it get weather.
	 */
	int todayPosition = -1;
	WeekTitleView mWeekTitleView = null;
	protected static int sPendingDayPosition;
	protected static int sSplitTopHeight;
	ViewPager2 mWeekPager;
	CardMovementFrameLayout cardLayout;
	FrameLayout mInsetsFrame;
	MonthDisplayRelativeLayout mMonthDisplayLayout;
	GestureDetector mGestureDetector;
	float baseTranslationY;
	ScreenUtils.ScreenStyle screenStyle;
	boolean needsQueryRefresh;
	String eventSourceKey = "";
	boolean largeScreen;
	boolean almanacEnabled;
	boolean specialDaysEnabled;
	boolean listenInsets;
	boolean holidayEnabled;
	public int pressedDay = -1;
	// The month view a touch went down in; the next month's view shifts touches that began above it.
	public int touchedMonthIndex = -1;
	// Whether the week pager is between pages (dragging or settling).
	boolean pagerScrolling;
	public int hoverDay = -1;
	int fragmentMonth;
	final HashSet<Integer> eventIds = new HashSet<>();
	final HashSet<Integer> eventKeys = new HashSet<>();
	final HashSet<Integer> festivalDayIds = new HashSet<>();
	final HashSet<Integer> weatherDayIds = new HashSet<>();
	/**
	 * onDestroyView cancels and removes every task still in this list.
	 */
	final ArrayList<AsyncTask> asyncTasks = new ArrayList<>();
	public View eventInfoView;
	/**
	 * True when the card area is expanded and dates are selectable. setExpanded also persists it,
	 * setSplitMode does not.
	 */
	private boolean expanded = false;
	/**
	 * Set by the weather no-content broadcast and cleared in onTransitionOutStart;
	 * onTransitionProgress re-checks the empty view while it is set.
	 */
	private boolean weatherNoContentReported = false;
	private int spareIndex = 0;
	public int rowIndex = 0;
	public int prevSelectedRow = -1;
	public int prevSelectedCol = -1;
	private int pendingCount = 0;
	protected View anchorView = null;
	private boolean needsRefresh = false;
	protected boolean preMonthLoaded = false;
	private int _scrollToPosition = 0;
	protected boolean tipSuppressed = false;
	/**
	 * Title of the festival card whose popup was open across a configuration change;
	 * consumePendingPopupKey returns it once and resets it to the empty string.
	 */
	private String pendingPopupKey = "";
	// Shows the holiday-manage tip on the first fully visible festival card that offers it
	private final Runnable showHolidayTipRunnable = new Runnable() {
		@Override
		public void run() {
			CardListAdapter adapter = MonthFragment.this.mListAdapter;
			// Runs only while an event card adapter holds a type-four card and the tip preference
			// still has its value 1.
			if (adapter != null && adapter.getEventCardAdapter() != null && MonthFragment.this.mListAdapter.getEventCardAdapter().hasTypeFourCard() && MonthFragment.this.isHolidayTipEnabled()) {
				LinearLayoutManager layoutManager = (GridLayoutManager) MonthFragment.this.mListView.getLayoutManager();
				if (layoutManager != null) {
					// Scans from the first visible item to the last completely visible one, so a
					// card cut off at the bottom is not offered the tip.
					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastCompletelyVisibleItemPosition();
					for (; first <= last; first++) {
						RecyclerView.ViewHolder holder = MonthFragment.this.mListView.findViewHolderForAdapterPosition(first);
						if (holder instanceof FestivalViewHolder) {
							FestivalViewHolder festivalHolder = (FestivalViewHolder) holder;
							View manageView = festivalHolder.getManageView();
							// The manage view must carry the integer 1 under tag key -1 and be at
							// least partly on screen.
							if (manageView != null && manageView.getTag(-1) != null && ((Integer) manageView.getTag(-1)).intValue() == 1
									&& MonthFragment.this.isViewVisible(festivalHolder.itemView)) {
								// The tip window is created once and reused with showAt. The
								// festival card is paused while the tip shows and resumed when it
								// is dismissed.
								if (MonthFragment.this.holidayTipWindow == null) {
									MonthFragment fragment = MonthFragment.this;
									fragment.holidayTipWindow = TipsHelper.showTip(fragment.mainActivity, "preference_showtip_holiday_manage", manageView, Gravity.END,
											new TipsHelper.DismissCallback() {
										@Override
										public void dismiss() {
											festivalHolder.startAutoScroll();
										}
									});
									festivalHolder.stopAutoScroll();
								} else {
									MonthFragment.this.holidayTipWindow.showAt(manageView, 0, 0);
								}
								// Only the first matching card gets the tip.
								return;
							}
						}
					}
				}
			}
		}
	};
	/**
	 * These receivers hold this fragment weakly; onDetach releases and nulls them.
	 */
	private TimeTickReceiver timeTickReceiver = new TimeTickReceiver(this);
	private HolidayArrangementReceiver mHolidayArrangementReceiver = new HolidayArrangementReceiver(this);
	private NoContentReceiver noContentReceiver = new NoContentReceiver(this);
	/**
	 * Reused arrays: downPoint and upPoint are written by the fling handler and listLocation by
	 * isMotionInList, so no array is allocated per touch.
	 */
	float[] downPoint = new float[2];
	float[] upPoint = new float[2];
	int[] listLocation = new int[2];
	/**
	 * Created on first use by setSelectedTime2.
	 */
	protected CalendarTime mTempTime = null;

	/**
	 * Discover cards count as enabled unless the preference has been set to false.
	 */
	private boolean isDiscoverEnabled() {
		return CalendarSettingsFragment2.getPreferences(mainActivity).getBoolean("preferences_discover", true);
	}

	/**
	 * getGlobalVisibleRect returns false when no part of the view is on screen.
	 */
	private boolean isViewVisible(View targetView) {
		return targetView.getGlobalVisibleRect(new Rect());
	}

	/**
	 * Shows the event popup for a card item after a configuration change. Integer.MIN_VALUE for
	 * both coordinates tells showEventPopup not to follow a finger, and toDataPosition maps the
	 * adapter position to the card's own item index.
	 */
	private void showTipAtHolder(View tipView, BaseCard2 card, int position, RecyclerView.ViewHolder holder) {
		tipView.getLocationInWindow(new int[2]);
		Rect visibleRect = new Rect();
		tipView.getRootView().getWindowVisibleDisplayFrame(visibleRect);
		if (tipView.getGlobalVisibleRect(visibleRect)) {
			showEventPopup(Integer.MIN_VALUE, Integer.MIN_VALUE, card.getItem(mListAdapter.getEventCardAdapter().toDataPosition(position)), card.getCardName(), holder.itemView);
		}
	}

	/**
	 * Builds the header title from the lunar day-difference text, the styled date and, with
	 * almanac enabled, the calendar manager's date text, joined by spaces; the content description
	 * joins the same parts with commas. For example, a difference text D, date T and almanac text
	 * A give the title "D T A" and the description "D,T,A".
	 */
	private void updateTitleAndAccessibility() {
		if (this.mListView == null) {
			return;
		}
		// The lunar adapter and the calendar manager need a live activity.
		if (!Utils.isActivityAlive(mainActivity)) {
			return;
		}
		CalendarTime weekTime = CalendarController.getInstance(this.mListView.getContext()).getTime();
		LunarCardAdapter lunarDataAdapter = new LunarCardAdapter(mainActivity, weekTime);
		lunarDataAdapter.setTime(weekTime);
		String dayDiff = lunarDataAdapter.getDayDiffInfo(0).getDiffText();
		String date = lunarDataAdapter.getDayDiffInfo(0).getStyledText().toString();
		String str = CalendarManager.getInstance(getActivity()).getDateText(weekTime);
		titleBuilder.setLength(0);
		if (!TextUtils.isEmpty(dayDiff)) {
			titleBuilder.append(dayDiff);
		}
		// Without a date the title cannot be clicked and the arrow hides; accessibility then reads
		// only the difference text, or skips the view when that is empty too.
		if (TextUtils.isEmpty(date)) {
			headerTitleView.setClickable(false);
			if (arrowView != null) {
				arrowView.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(dayDiff)) {
				ViewCompat.setImportantForAccessibility(headerTitleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
			} else {
				ViewCompat.setImportantForAccessibility(headerTitleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
				headerTitleView.setContentDescription(dayDiff);
				headerTitleView.setAccessibilityTraversalAfter(R.id.month_type_c_week_pager);
			}
		} else {
			ViewCompat.setImportantForAccessibility(headerTitleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
			if (titleBuilder.length() > 0) {
				titleBuilder.append(" ");
			}
			titleBuilder.append(date);
			// Only in almanac mode is the title clickable: without internet permission a click
			// opens dialog 10, otherwise the almanac info page for the controller's time; the
			// click is reported either way.
			if (almanacEnabled) {
				headerTitleView.setClickable(true);
				if (arrowView != null) {
					arrowView.setVisibility(View.VISIBLE);
				}
				titleBuilder.append(" ");
				titleBuilder.append(str);
				headerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mainActivity.isInternetPermitted()) {
							mainActivity.showDialog(10, null);
						} else {
							discover.CommonUtils.startAlmanacInfosActivity(getActivity(), weekTime.toMillis(), "3");
						}
						VcdAssistant.getInstance(mainActivity).reportSourceClick("3");
					}
				});
				headerTitleView.setContentDescription(dayDiff + "," + date + "," + str);
			} else {
				headerTitleView.setClickable(false);
				if (arrowView != null) {
					arrowView.setVisibility(View.GONE);
				}
				headerTitleView.setContentDescription(dayDiff + "," + date);
			}
			// Types 1 and 2 read the title after month_week_pager, other types after
			// month_type_c_week_pager.
			if (this.viewType != 1 && this.viewType != 2) {
				headerTitleView.setAccessibilityTraversalAfter(R.id.month_type_c_week_pager);
			} else {
				headerTitleView.setAccessibilityTraversalAfter(R.id.month_week_pager);
			}
		}
		calendarHeading.setTitle(titleBuilder.toString());
		// Hidden when both the difference text and the date are empty.
		if (TextUtils.isEmpty(dayDiff) && TextUtils.isEmpty(date)) {
			headerTitleView.setVisibility(View.GONE);
		} else {
			headerTitleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The tip stays enabled while the preference keeps its default value 1.
	 */
	private boolean isHolidayTipEnabled() {
		return CalendarSettingsFragment2.getPreferences(mainActivity).getInt("preference_showtip_holiday_manage", 1) == 1;
	}

	/**
	 * Starts or stops auto-scroll of each festival card in the visible range, partly visible cards
	 * included; called on pause, resume and hidden changes.
	 */
	private void setFestivalPlaying(boolean playing) {
		VRecyclerView listView = this.mListView;
		if (listView != null && listView.getLayoutManager() != null) {
			LinearLayoutManager layoutManager = (GridLayoutManager) this.mListView.getLayoutManager();
			int first = layoutManager.findFirstVisibleItemPosition();
			int last = layoutManager.findLastVisibleItemPosition();
			for (; first <= last; first++) {
				RecyclerView.ViewHolder holder = this.mListView.findViewHolderForAdapterPosition(first);
				if (holder instanceof FestivalViewHolder) {
					FestivalViewHolder festivalHolder = (FestivalViewHolder) holder;
					if (playing) {
						festivalHolder.startAutoScroll();
					} else {
						festivalHolder.stopAutoScroll();
					}
				}
			}
		}
	}

	/**
	 * Repositions the empty view when the disturb bar changes. The offset is half of minus a row
	 * height when expanded or when the list fills the screen, otherwise half of minus the slide
	 * helper's maximum; a shown bar adds its height before halving. Example: rowHeight 120 and a
	 * shown bar 40 high give (-120 + 40) / 2 = -40.
	 */
	private void updateNoContentView(boolean barHidden) {
		// Without room the view is dismissed rather than moved.
		if (!hasEnoughSpaceForNoContent()) {
			mNoContentView.dismiss();
			return;
		}
		float negativeRowHeight = -rowHeight;
		int zero = 0;
		float expandedOffset = (negativeRowHeight + (!barHidden ? DisturbBar.INSTANCE.height : 0)) / 2.0F;
		float collapsedOffset = (-mMonthScrollHelper.getMaxY() + (!barHidden ? DisturbBar.INSTANCE.height : 0)) / 2.0F;
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNoContentView.getLayoutParams();
		// Only a normal screen with the bar hidden keeps the extra bottom margin.
		if (mCurrentScreenStyle == ScreenUtils.ScreenStyle.Normal && barHidden) {
			layoutParams.bottomMargin = noContentBottomMargin;
		} else {
			layoutParams.bottomMargin = 0;
		}
		mNoContentView.setLayoutParams(layoutParams);
		int useExpanded = !expanded && isFullList() ? 1 : zero;
		mNoContentView.setTranslationY(useExpanded == 0 && !expanded ? collapsedOffset : expandedOffset);
	}

	private void adjustWidthForSplit(View view) {
		com.vivo.rxui.view.splitview.impl.SplitViewHolder splitViewHolder = mainActivity.getSplitLayout().getSplitViewHolder();
		int splitShowing = splitViewHolder != null && splitViewHolder.isSplitShown() ? 1 : 0;
		// The width is overridden only on large screens in split mode, for styles 0, 2 and 5 or
		// while the split view shows. widthOverridden lets onTransitionOutStart undo it.
		if (largeScreen && (Utils.getPendingCode() == 0 || Utils.getPendingCode() == 2 || Utils.getPendingCode() == 5 || splitShowing != 0) && mainActivity.isSplitMode()) {
			view.getLayoutParams().width = CalendarSplitPriorityConfig.getMainViewWidth(mainActivity, DensityUtil.mainViewConfig);
			widthOverridden = true;
		}
	}

	private BoxWeekView getCurrentWeekView() {
		return null;
	}

	/**
	 * Index 0 is month 0 of the base year 1901: year = index / 12 + 1901 and month = index % 12,
	 * zero-based, on day 1. Example: index 25 gives year 1901 + 2 and month 1.
	 */
	public static CalendarTime monthIndexToTime(int monthIndex) {
		CalendarTime time = new CalendarTime();
		time.reset();
		int year = monthIndex / 12 + 1901;
		int month = monthIndex % 12;
		time.setYear(year);
		time.setMonth(month);
		time.setMonthDay(1);
		time.setUnit(6);
		time.recompute(true);
		return time;
	}

	/**
	 * Shows the action popup for an event card. The event is first looked up in the calendar
	 * provider by id; a null or empty cursor ends the call with no popup. The intent handed to
	 * ItemClickListener carries id, begin, end, owner account, card name and calendar display
	 * name.
	 */
	private void showEventPopup(int x, int y, Object data, String cardName, View anchor) {
		if (data instanceof Event) {
			Event event = (Event) data;
			Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id);
			Cursor cursor = mainActivity.getContentResolver().query(uri, null, null, null, null);
			if (cursor == null) {
				return;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				return;
			}
			cursor.close();
			Intent intent = new Intent();
			this._selectedEvent = event.id;
			intent.putExtra("id", this._selectedEvent);
			intent.putExtra("begin", event.getBegin());
			intent.putExtra("end", event.getEnd());
			intent.putExtra("ownerAccount", event.getOwnerAccount());
			intent.putExtra("cardName", cardName);
			intent.putExtra("calDisplayName", event.calendarDisplayName);
			VListPopupWindow popupWindow = this._mPopupWindow;
			// popupItems is shared, so a popup that is still open is dismissed before the list is
			// rebuilt.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			popupItems.clear();
			// As in the search and agenda menus: [0] the calendar may be written, [1] the event changed.
			boolean[] permissions = EventOperationBuilder.getEventPermissions(mainActivity, event.id);
			event.canEdit = permissions[0];
			event.canDelete = permissions[1];
			// Share is added with id 0 in every case; ids 1 and 2 depend on the two permission
			// flags and id 3 on the account type.
			com.torviria.widget.popup.ListItem item0 = new com.torviria.widget.popup.ListItem(getString(R.string.share));
			item0.setId(0);
			popupItems.add(item0);
			com.torviria.widget.popup.ListItem item2 = null;
			com.torviria.widget.popup.ListItem item1;
			if (event.canEdit) {
				item1 = new com.torviria.widget.popup.ListItem(getString(R.string.delete_label));
				item1.setId(1);
				popupItems.add(item1);
			} else {
				item1 = null;
			}
			if (event.canDelete) {
				item2 = new com.torviria.widget.popup.ListItem(getString(R.string.edit_label));
				item2.setId(2);
				popupItems.add(item2);
			}
			// An event with an account type from a third-party source gets id 3 with a label
			// chosen by whether the account is LOCAL; any other event gets id 3 whenever its
			// account type is not LOCAL.
			if (!TextUtils.isEmpty(event.accountType) && Utils.isThirdPartyPackage(event.transferType)) {
				com.torviria.widget.popup.ListItem item3;
				if (!"LOCAL".equals(event.accountType)) {
					item3 = new com.torviria.widget.popup.ListItem(mainActivity.getString(R.string.account_agenda_manage));
				} else {
					item3 = new com.torviria.widget.popup.ListItem(getString(R.string.app_event_manager));
				}
				item3.setId(3);
				popupItems.add(item3);
			} else if (!"LOCAL".equals(event.accountType)) {
				com.torviria.widget.popup.ListItem item4 = new com.torviria.widget.popup.ListItem(mainActivity.getString(R.string.account_agenda_manage));
				item4.setId(3);
				popupItems.add(item4);
			}
			// Icons are set only when FtBuild reports a ROM version below 12.
			if (FtBuild.getRomVersion() < 12.0F) {
				if (item1 != null) {
					item1.setIcon(getResources().getDrawable(R.drawable.menu_edit));
				}
				if (item2 != null) {
					item2.setIcon(getResources().getDrawable(R.drawable.menu_delete));
				}
				item0.setIcon(getResources().getDrawable(R.drawable.menu_share));
			}
			this._mPopupWindow.setAnimationDirection(0);
			this._mPopupWindow.resetDefaultMargins();
			this._mPopupWindow.setItemInfoList(popupItems);
			this._mPopupWindow.setAutoOffsetAdjust(true);
			this._mPopupWindow.setAnchorView(anchor);
			if (slideProgress > 0.1) {
				this._mPopupWindow.setAnchorForOffset(mListView);
			}
			// Integer.MIN_VALUE in either coordinate leaves the popup at its anchor.
			if (x != Integer.MIN_VALUE && y != Integer.MIN_VALUE) {
				this._mPopupWindow.setFollowFingerPosition(x, y);
			}
			((ListPopupWindow) this._mPopupWindow).setOnItemClickListener(new ItemClickListener(this, intent, event));
			this.popupAnchor = anchor;
			this._mPopupWindow.show();
		}
	}

	/**
	 * Week index 0 is pinned to Julian day 2415386; any other index lands seven days per index
	 * past the start code for the current first day of week. Example: with first day 1, index 3
	 * gives 2415384 + 21 = 2415405.
	 */
	public static CalendarTime weekIndexToTime(int weekIndex) {
		CalendarTime time = new CalendarTime();
		if (weekIndex == 0) {
			time.setJulianDay(2415386);
		} else {
			int startIndex = Utils.getFirstDayOfWeek() - 1;
			time.setJulianDay(weekIndex * 7 + WEEK_START_CODES[startIndex]);
		}
		time.setUnit(6);
		return time;
	}

	/**
	 * Fades the week title in 100 ms after posting; the runnable is kept so onTransitionOutStart
	 * can remove it, and the end listener sets alpha 1 whether or not the animation was canceled.
	 */
	private void scheduleTipDisplay() {
		if (mWeekTitleView != null) {
			Runnable showRunnable = _showTitleRunnable = new Runnable() {
				@Override
				public void run() {
					View titleView = MonthFragment.this.mWeekTitleView;
					if (titleView == null) {
						return;
					}
					// Alpha is zeroed before the view becomes visible so it does not show at full
					// opacity for a frame.
					titleView.setAlpha(0.0F);
					MonthFragment.this.mWeekTitleView.setVisibility(View.VISIBLE);
					MonthFragment fragment = MonthFragment.this;
					DynamicAnimation animation = Animations.of(fragment.mWeekTitleView);
					Property<View, Float> property = View.ALPHA;
					fragment._animShowTitle = animation.animateToFinalPosition(property, 1.0F, 0.15F, 0.0F).setValue(property, 0.0F).addEndListener(property, new AnimListener.AnimCallback() {
						@Override
						public void onAnimationEnd(AnimListener animationListener, boolean canceled, float value, float velocity) {
							MonthFragment.this.mWeekTitleView.setAlpha(1.0F);
						}
					});
					MonthFragment.this._animShowTitle.updateValues();
				}
			};
			mWeekTitleView.postDelayed(showRunnable, 100L);
		}
	}

	/**
	 * After a configuration change outside split mode, releases the split view's expanded festival
	 * card and reopens the event popup at the position the split fragment recorded, where -1 means
	 * none. The show is posted so the card is laid out first.
	 */
	private void restoreSplitPopup() {
		MonthSplitViewFragment splitFragment = mainActivity.getSplitFragment();
		if (splitFragment == null) {
			return;
		}
		FestivalViewHolder festivalHolder = splitFragment.findExpandedCardHolder();
		if (festivalHolder != null) {
			festivalHolder.releaseAdapter();
		}
		int position = splitFragment.getPopupPosition();
		if (position != -1) {
			RecyclerView.ViewHolder holder = mListView.findViewHolderForAdapterPosition(position);
			BaseCard2 card = mListAdapter.getEventCardAdapter().getCardAt(position);
			if (card == null || holder == null) {
				return;
			}
			View itemView = holder.itemView;
			itemView.post(() -> showTipAtHolder(itemView, card, position, holder));
		}
	}

	/**
	 * Fades the week title from 1 to 0 and leaves it INVISIBLE, so it keeps its space;
	 * onTransitionOutPrepare cancels this animation.
	 */
	private void fadeOutTitle() {
		View titleView = mWeekTitleView;
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
			DynamicAnimation animation = Animations.of(mWeekTitleView);
			Property<View, Float> property = View.ALPHA;
			(_animHideTitle = animation.animateToFinalPosition(property, 0.0F, 0.25F, 0.0F).setValue(property, 1.0F).addEndListener(property, new AnimListener.AnimCallback() {
				@Override
				public void onAnimationEnd(AnimListener animationListener, boolean canceled, float value, float velocity) {
					MonthFragment.this.mWeekTitleView.setVisibility(View.INVISIBLE);
				}
			})).updateValues();
		}
	}

	/**
	 * Recomputes the screen style and half the screen width; called from onCreate and on every
	 * configuration change.
	 */
	private void updateScreenStyle() {
		normalScreen = (mCurrentScreenStyle = ScreenUtils.getScreenStyle(mainActivity)) == ScreenUtils.ScreenStyle.Normal;
		halfScreenWidth = ScreenUtils.getScreenWidth(mainActivity) / 2;
	}

	/**
	 * True when the event's raw position lies inside the list's rectangle from
	 * getLocationInWindow, edges included; false when there is no list.
	 */
	private boolean isMotionInList(MotionEvent event) {
		View listView = this.mListView;
		if (listView == null) {
			return false;
		}
		listView.getLocationInWindow(listLocation);
		int left = listLocation[0];
		int right = this.mListView.getMeasuredWidth() + left;
		int top = listLocation[1];
		int bottom = this.mListView.getMeasuredHeight() + top;
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom;
	}

	/**
	 * Decides whether the empty view fits. Outside split screen it fits when expanded, or when
	 * collapsed over a full list with a non-zero page count. Collapsed over a list that is not
	 * full on a small screen, it does not fit unless the list offset equals the slide helper's
	 * maximum. In the remaining cases the free height below the header is compared with the view's
	 * height.
	 */
	public boolean hasEnoughSpaceForNoContent() {
		if (!Utils.isActivityAlive(mainActivity)) {
			return false;
		}
		if ((!expanded && isFullList() && getPageCount() != 0 || expanded) && mainActivity.getScreenStyle() != ScreenUtils.ScreenStyle.SplitScreen) {
			return true;
		}
		if (!expanded && !isFullList() && !largeScreen && getListOffset() != mMonthScrollHelper.getMaxY()) {
			return false;
		}
		// Free space is the card area height minus its translation, the header container height,
		// the title height and the title's top margin. Example: 1600 - 400 - 200 - 60 - 20 = 920
		// px.
		float space = changeViewLayout.getMeasuredHeight() - changeViewLayout.getTranslationY() - headerContainer.getLayoutParams().height - headerTitleView.getMeasuredHeight()
				- ((ViewGroup.MarginLayoutParams) headerTitleView.getLayoutParams()).topMargin;
		if (DisturbBar.INSTANCE.showing) {
			// A shown disturb bar takes its height plus 10 dp more.
			space -= (float) (DisturbBar.getInstance().height + com.torviria.core.utils.DensityUtils.dp2Px(10.0F));
		}
		int measuredHeight = mNoContentView.getMeasuredHeight();
		// A view never laid out reports height 0, so it is measured unspecified first.
		if (measuredHeight == 0) {
			mNoContentView.measure(0, 0);
			measuredHeight = mNoContentView.getMeasuredHeight();
		}
		// Up to 7 dp of overlap still counts as enough: 920 px of space fits a view up to 920 px
		// plus 7 dp tall.
		if (space < measuredHeight - com.torviria.core.utils.DensityUtils.dp2Px(7)) {
			CalLog.debug(TAG, "isEnoughSpaceForNoContentView : false");
			return false;
		}
		return true;
	}

	/**
	 * Applies the split width, takes the activity's float buttons and toolbar control, and hands
	 * the swipe detector to the month display layout; small screens also reset the title state.
	 */
	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		adjustWidthForSplit(view);
		MainActivity activity = mainActivity;
		floatButtonLayout = activity.floatButtonLayout;
		toolbarControl = activity.toolbarControl;
		if (!largeScreen) {
			activity.setTitleState(0);
		}
		mMonthDisplayLayout.setDetector(gestureDetectorCompat);
	}

	/**
	 * Updates the split fragment's title while the split view is showing and its fragment is
	 * added.
	 */
	protected void refreshSplitEvents() {
		if (!Utils.isActivityAlive(mainActivity)) {
			return;
		}
		MonthSplitViewFragment splitFragment = mainActivity.getSplitFragment();
		if (mainActivity.isSplitShowing() && splitFragment != null && splitFragment.isAdded()) {
			splitFragment.updateTitleFromTime();
		}
	}

	protected void onViewTypeChanged(int type) {
		if (!Utils.isActivityAlive(mainActivity)) {
			return;
		}
		mainActivity.setViewType(type);
	}

	/**
	 * True while the event popup is showing.
	 */
	public boolean hasCalendarOrPopup() {
		ListPopupWindow popupWindow = this._mPopupWindow;
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * Every week page gets a fresh view that fills the pager, with the weather fragments and the
	 * activity as accessibility listener.
	 */
	public BoxWeekView createWeekView() {
		BoxWeekView weekView = new BoxWeekView(mainActivity, calendarController, this);
		weekView.setWeather(activityFragments);
		weekView.setAccessibilityListener(mainActivity);
		weekView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		return weekView;
	}

	/**
	 * Copies grid states between the two transition maps, matching by key. For pending codes 1, 3
	 * and 4 the present grids copy from the passed ones; for other codes, and only when expanded,
	 * the passed grids copy from the present ones.
	 */
	@Override
	public void prepareTransitionMaps(HashMap presentMap, HashMap passedMap) {
		if (Utils.getPendingCode() != 1 && Utils.getPendingCode() != 3 && Utils.getPendingCode() != 4) {
			if (expanded) {
				for (Map.Entry passedMapEntry : (Set<Map.Entry>) passedMap.entrySet()) {
					if (presentMap.containsKey(passedMapEntry.getKey())) {
						((MonthBoxGrid) passedMapEntry.getValue()).copyStatesFrom((MonthBoxGrid) presentMap.get(passedMapEntry.getKey()));
					}
				}
			}
		} else {
			for (Map.Entry presentMapEntry : (Set<Map.Entry>) presentMap.entrySet()) {
				if (passedMap.containsKey(presentMapEntry.getKey())) {
					((MonthBoxGrid) presentMapEntry.getValue()).copyStatesFrom((MonthBoxGrid) passedMap.get(presentMapEntry.getKey()));
				}
			}
		}
	}

	/**
	 * Compares year, month and day of the given millis with the controller's time; any value other
	 * than -1 also triggers onSelectionRefresh, whether the days match or not.
	 */
	protected boolean isSelectedDay(long timeInMillis) {
		if (timeInMillis != -1L) {
			CalendarTime select = new CalendarTime();
			select.setMillis(timeInMillis);
			if (calendarController.getTime().getYear() == select.getYear() && calendarController.getTime().getMonth() == select.getMonth()
					&& calendarController.getTime().getMonthDay() == select.getMonthDay()) {
				onSelectionRefresh();
				return true;
			}
			onSelectionRefresh();
		}
		return false;
	}

	public void onCalendarsChanged() {}

	public int getPageType() {
		return currentPage;
	}

	/**
	 * A card height change re-runs the empty-view check and resizes the cards.
	 */
	public void onCardHeightChanged(float height) {
		refreshNoContent(false);
		refreshWeekViews();
	}

	public void refreshCurrentWeekView() {}

	/**
	 * Collapses only when the fragment is hidden and expanded.
	 */
	public void collapseIfHidden() {
		if (isHidden() && isDateSelectable()) {
			onCollapse();
		}
	}

	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			CardListAdapter adapter = this.mListAdapter;
			if (adapter != null) {
				adapter.onResume();
			}
		}
	}

	public int getPageCount() {
		return viewType;
	}

	public void onDateChanged() {}

	@Override
	public long getSupportedEventTypes() {
		return 213632L;
	}

	public void onCollapse() {}

	public boolean isSelectionMode() {
		return false;
	}

	public void resetMinState() {}

	public void refreshLayout() {}

	public void setHeaderBlur(boolean blur) {}

	public void setHeaderState(boolean header, boolean title, boolean show, boolean animation) {}

	/**
	 * Shows or hides the empty view according to hasEventOrSubscribeData. With nothing to show,
	 * the discover adapter is refreshed and the list notified first; the view then appears only
	 * when hasEnoughSpaceForNoContent agrees, placed by the same offset and margin rules as
	 * updateNoContentView but with the bar state read from DisturbBar.
	 */
	protected void refreshNoContent(boolean noSubject) {
		if (!hasEventOrSubscribeData(noSubject)) {
			CalLog.debug(TAG, "refreshNoContent show NoContent : " + noSubject);
			CardListAdapter adapter = this.mListAdapter;
			if (adapter != null && adapter.getDiscoverAdapter() != null) {
				this.mListAdapter.getDiscoverAdapter().refreshItems();
				this.mListAdapter.notifyDataSetChanged();
			}
			if (!hasEnoughSpaceForNoContent()) {
				mNoContentView.dismiss();
				mNoContentView.setVisibility(View.GONE);
				return;
			}
			int visibility = mNoContentView.getVisibility();
			int one = 1;
			// A view that is already visible is only moved, so its entry animation does not
			// restart.
			if (visibility != View.VISIBLE) {
				mNoContentView.setVisibility(View.VISIBLE);
				if (!blankAnimPlayed) {
					mNoContentView.showWithAnimation();
					blankAnimPlayed = true;
				} else {
					mNoContentView.showImmediately();
				}
			}
			boolean barHidden = !DisturbBar.getInstance().showing;
			float expandedOffset = (-rowHeight + (!barHidden ? DisturbBar.INSTANCE.height : 0)) / 2.0F;
			float collapsedOffset = (-mMonthScrollHelper.getMaxY() + (!barHidden ? DisturbBar.INSTANCE.height : 0)) / 2.0F;
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNoContentView.getLayoutParams();
			if (mCurrentScreenStyle == ScreenUtils.ScreenStyle.Normal && barHidden) {
				layoutParams.bottomMargin = noContentBottomMargin;
			} else {
				layoutParams.bottomMargin = 0;
			}
			mNoContentView.setLayoutParams(layoutParams);
			int useExpanded = expanded || !isFullList() ? 0 : one;
			mNoContentView.setTranslationY(useExpanded == 0 && !expanded ? collapsedOffset : expandedOffset);
		} else {
			CalLog.debug(TAG, "refreshNoContent hide NoContent : " + noSubject);
			mNoContentView.dismiss();
			mNoContentView.setVisibility(View.GONE);
		}
	}

	public void onCalScrollStateChanged(int state) {}

	public void clearBottomMask() {}

	/**
	 * Announces the expanded or collapsed state through the card area view, when that view exists.
	 */
	public void announceExpandState(boolean isExpanded) {
		View view = changeViewLayout;
		if (view != null) {
			view.announceForAccessibility(getString(isExpanded ? R.string.talk_back_calendar_card_expand : R.string.talk_back_calendar_card_collapse));
		}
	}

	protected void onSelectionRefresh() {}

	public void potentiallyFireChangeViewAnalytics() {}

	/**
	 * Hands a popup that survived a configuration change to the first visible festival card; when
	 * the visible range holds none, the popup is dismissed. With no type-four card or no layout
	 * manager nothing happens.
	 */
	public void reattachPopup(VListPopupWindow popupWindow, String popupKey) {
		CardListAdapter adapter = this.mListAdapter;
		if (adapter != null && adapter.getEventCardAdapter() != null && this.mListAdapter.getEventCardAdapter().hasTypeFourCard()) {
			LinearLayoutManager layoutManager = (GridLayoutManager) mListView.getLayoutManager();
			if (layoutManager != null) {
				int first = layoutManager.findFirstVisibleItemPosition();
				int last = layoutManager.findLastVisibleItemPosition();
				for (; first <= last; first++) {
					RecyclerView.ViewHolder holder = mListView.findViewHolderForAdapterPosition(first);
					if (holder instanceof FestivalViewHolder) {
						((FestivalViewHolder) holder).attachPopup(popupWindow, popupKey);
						return;
					}
				}
				popupWindow.dismiss();
				return;
			}
		}
	}

	@Override
	public void handleEvent(CalendarController.CalendarChangeEvent eventInfo) {}

	@Override
	public boolean isDateSelectable() {
		return expanded;
	}

	/**
	 * Restores the selected cell's background to full alpha, deselects it when it is selected or
	 * dates cannot be selected, and clears the selection; without a selected view nothing happens.
	 */
	public void updateSelectedView() {
		View selectedView = this._selectedView;
		if (selectedView != null) {
			Drawable background = selectedView.getBackground();
			if (background != null) {
				background.setAlpha(255);
			}
			if (this._selectedView.isSelected() || !isDateSelectable()) {
				this._selectedView.setSelected(false);
			}
			this._selectedView = null;
			_selectedDate = -1L;
		}
	}

	public void invalidateWeekView() {
		View weekView = getCurrentWeekView();
		if (weekView != null) {
			weekView.postInvalidate();
		}
	}

	public boolean isFullList() {
		return false;
	}

	/**
	 * Restyles the week title only when the first day of week differs from the last styled one;
	 * lastWeekdayIndex changes only when the title view exists, so a later call retries.
	 */
	void updateWeekdayTitles() {
		isActive = Utils.isActivityAlive(mainActivity);
		int index = Utils.getFirstDayOfWeek() - 1;
		if (lastWeekdayIndex != index) {
			WeekTitleView titleView = mWeekTitleView;
			if (titleView != null) {
				lastWeekdayIndex = index;
				WeekTitleStyler.applyWeekStyle(index, titleView);
			}
		}
	}

	public void scrollListToTop() {
		VRecyclerView listView = this.mListView;
		if (listView != null) {
			listView.scrollToPosition(0);
		}
	}

	/**
	 * Does nothing until the privacy policy is accepted; otherwise queues a two-month load on the
	 * serial executor. preMonthLoaded turns true at queue time, before any data arrives.
	 */
	public void startMonthQuery(int pageStartIndex) {
		if (!new PolicyPermissionHandler(mainActivity).isPolicyAccepted()) {
			return;
		}
		(mPreMonthTask = new PreMonthQueryTask(this, pageStartIndex)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
		preMonthLoaded = true;
	}

	/**
	 * Resizes the visible cards: festival cards relayout, the listed card types get a height from
	 * size level and orientation, and constellation and event cards then adjust their content.
	 */
	public void refreshWeekViews() {
		if (mListAdapter != null) {
			for (int position = 0; position <= mListAdapter.getItemCount(); position++) {
				RecyclerView.ViewHolder holder = mListView.findViewHolderForLayoutPosition(position);
				if (holder instanceof FestivalViewHolder) {
					((FestivalViewHolder) holder).refreshLayout();
				} else if (holder instanceof WeatherCardViewHolder || holder instanceof DailyContentHolder || holder instanceof AlmanacMainHolder
						|| holder instanceof ConstellationMainHolder || holder instanceof EventCardViewHolder || holder instanceof CpdViewHolder) {
					// Ad cards size their cpd_card view, all other listed types their
					// subjects_card_layout view.
					View view = holder.itemView.findViewById(holder instanceof CpdViewHolder ? R.id.cpd_card : R.id.subjects_card_layout);
					if (view != null) {
						ViewGroup.LayoutParams lp = view.getLayoutParams();
						// Cards get a height from size level and orientation.
						if (DensityUtil.getSizeLevel(mainActivity) >= 4) {
							if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								lp.height = mainActivity.getResources().getDimensionPixelSize(R.dimen.month_height_2);
							} else {
								lp.height = mainActivity.getResources().getDimensionPixelSize(R.dimen.month_height_3);
							}
						} else {
							lp.height = mainActivity.getResources().getDimensionPixelSize(R.dimen.month_height);
						}
						view.setLayoutParams(lp);
					}
					if (holder instanceof ConstellationMainHolder) {
						((ConstellationMainHolder) holder).updateRatingWidth();
					} else if (holder instanceof EventCardViewHolder) {
						((EventCardViewHolder) holder).scaleDateText();
					}
				}
			}
		}
	}

	/**
	 * Undoes the split width, shows the header only when expanded, clears the weather flag,
	 * removes the pending title fade-in, cancels its animation and resets the title state.
	 */
	@Override
	public void onTransitionOutStart() {
		super.onTransitionOutStart();
		if (!Utils.isActivityAlive(mainActivity)) {
			return;
		}
		if (widthOverridden) {
			getView().getLayoutParams().width = -1;
		}
		headerContainer.setAlpha(expanded ? 1.0F : 0.0F);
		weatherNoContentReported = false;
		scheduleHolidayTip(false);
		View titleView = mWeekTitleView;
		if (titleView != null) {
			titleView.removeCallbacks(_showTitleRunnable);
		}
		DynamicAnimation animation = _animShowTitle;
		if (animation != null) {
			animation.cancelAndClear();
		}
		mainActivity.setTitleState(0);
	}

	/**
	 * Also gated on the privacy policy; queued on the serial executor, so it runs after any month
	 * load queued before it.
	 */
	void startWeekQuery(int position, boolean isSelectedMonthStart) {
		if (!new PolicyPermissionHandler(mainActivity).isPolicyAccepted()) {
			return;
		}
		(mWeekTask = new WeekQueryTask(this, position)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
	}

	/**
	 * Moves the float buttons and the empty view as the card slides. Example: half width 540 and
	 * progress 0.4 give 216 px for the buttons and 108 px for the empty view, negative in
	 * left-to-right layouts, and a selected background alpha of 0.4 * 255 = 102.
	 */
	public void setSlideProgress(float progress) {
		this.slideProgress = progress;
		float offset = halfScreenWidth * progress;
		floatButtonLayout.setTranslationX(LocaleUtils.isRtl() ? offset : -offset);
		headerOverlay.setAlpha(progress);
		View selectedView = this._selectedView;
		if (selectedView != null) {
			Drawable background = selectedView.getBackground();
			if (this._selectedView.isSelected() && background != null) {
				background.setAlpha((int) (progress * 255.0F));
			}
		}
		if (mNoContentView.getVisibility() == View.VISIBLE) {
			mNoContentView.setTranslationX(LocaleUtils.isRtl() ? offset / 2.0F : -offset / 2.0F);
		}
	}

	/**
	 * Acts once: later calls return true without resuming the adapter again.
	 */
	@Override
	public boolean onInternetPermissionGranted() {
		CalLog.debug(TAG, "internetPermissionOK");
		if (internetPermitted) {
			return true;
		}
		internetPermitted = true;
		CardListAdapter adapter = this.mListAdapter;
		if (adapter != null) {
			adapter.onResume();
		}
		return true;
	}

	/**
	 * Pending codes 0, 2 and 5 fade the week title back in.
	 */
	@Override
	public void onTransitionInStart() {
		super.onTransitionInStart();
		if (Utils.getPendingCode() == 0 || Utils.getPendingCode() == 2 || Utils.getPendingCode() == 5) {
			scheduleTipDisplay();
		}
	}

	/**
	 * Calls the exit method matching the pending fragment's type; a fragment of another type is
	 * just dropped.
	 */
	public void dismissCurrentFragment() {
		Fragment fragment = pendingFragment;
		if (fragment instanceof EventDetailFragment) {
			((EventDetailFragment) fragment).exitDetail();
		} else if (fragment instanceof HolidayFragment) {
			((HolidayFragment) fragment).exitHoliday();
		} else if (fragment instanceof EventViewFragment) {
			((EventViewFragment) fragment).exitEventView();
		} else if (fragment instanceof AgendaDetailFragment) {
			((AgendaDetailFragment) fragment).exitAgenda();
		} else if (fragment instanceof EventListFragment) {
			((EventListFragment) fragment).exitList();
		} else if (fragment instanceof SubscribeDetailFragment) {
			((SubscribeDetailFragment) fragment).exitSubscribe();
		}
		pendingFragment = null;
	}

	public void shrinkBottomCard(float shrinkX) {}

	public void setPagerScrolling(boolean scrolling) {
		pagerScrolling = scrolling;
	}

	/**
	 * The header fades with the transition only when expanded. The empty view is re-checked here
	 * only once the weather status has arrived, the network is down or discover is off.
	 */
	@Override
	public void onTransitionProgress(long time, float progress) {
		super.onTransitionProgress(time, progress);
		if (expanded) {
			headerContainer.setAlpha(progress);
		}
		if (mNoContentView != null) {
			boolean reported = weatherNoContentReported;
			int one = 1;
			if (reported || !NetworkUtils.isNetworkAvailable(mainActivity) || !CalendarSettingsFragment2.getPreferences(mainActivity).getBoolean("preferences_discover", true)) {
				if (!hasEventOrSubscribeData(false) && hasEnoughSpaceForNoContent()) {
					if (mNoContentView.getVisibility() != View.VISIBLE) {
						mNoContentView.setVisibility(View.VISIBLE);
						// The view is rebuilt through its builder before it is shown.
						new VBlankView.Builder(mNoContentView).build();
						if (!blankAnimPlayed) {
							mNoContentView.showWithAnimation();
							blankAnimPlayed = true;
						} else {
							mNoContentView.showImmediately();
						}
						boolean barHidden = !DisturbBar.getInstance().showing;
						float expandedOffset = (-rowHeight + (!barHidden ? DisturbBar.INSTANCE.height : 0)) / 2.0F;
						float collapsedOffset = (-mMonthScrollHelper.getMaxY() + (!barHidden ? DisturbBar.INSTANCE.height : 0)) / 2.0F;
						ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNoContentView.getLayoutParams();
						if (mCurrentScreenStyle == ScreenUtils.ScreenStyle.Normal && barHidden) {
							layoutParams.bottomMargin = noContentBottomMargin;
						} else {
							layoutParams.bottomMargin = 0;
						}
						mNoContentView.setLayoutParams(layoutParams);
						int useExpanded = expanded || !isFullList() ? 0 : one;
						mNoContentView.setTranslationY(useExpanded == 0 && !expanded ? collapsedOffset : expandedOffset);
					}
				} else if (mNoContentView.getVisibility() != View.GONE) {
					mNoContentView.dismiss();
				}
			}
		}
	}

	/**
	 * True when a visible festival card has its popup open; shouldInterceptTouch uses it.
	 */
	public boolean hasPopupDiscoverCard() {
		CardListAdapter adapter = this.mListAdapter;
		if (adapter != null && adapter.getEventCardAdapter() != null && this.mListAdapter.getEventCardAdapter().hasTypeFourCard()) {
			LinearLayoutManager layoutManager = (GridLayoutManager) mListView.getLayoutManager();
			if (layoutManager != null) {
				int first = layoutManager.findFirstVisibleItemPosition();
				int last = layoutManager.findLastVisibleItemPosition();
				for (; first <= last; first++) {
					RecyclerView.ViewHolder holder = mListView.findViewHolderForAdapterPosition(first);
					if (holder instanceof FestivalViewHolder && ((FestivalViewHolder) holder).isPopupShowing()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Notifies the whole card list only while the split view shows, the slide helper is at its
	 * minimum and no nested fragment is visible.
	 */
	public void refreshCardsIfExpanded(boolean force, int reason) {
		if (Utils.isActivityAlive(mainActivity) && mainActivity.isSplitShowing()) {
			CardLayoutSlideUtil slideUtil = mMonthScrollHelper;
			if (slideUtil != null && slideUtil.isAtMin() && nestedFragmentContainer.getVisibility() == View.GONE) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears the title insets that onTransitionFrame sets for style 9 and cancels the title
	 * fade-out.
	 */
	@Override
	public void onTransitionOutPrepare() {
		super.onTransitionOutPrepare();
		mWeekTitleView.setInsets(0, 0, 0, 0);
		mWeekTitleView.invalidate();
		DynamicAnimation animation = _animHideTitle;
		if (animation != null) {
			animation.cancelAndClear();
		}
	}

	/**
	 * Card columns from the screen width in dp: above 600 gives 4, below 270 gives 1, otherwise 2.
	 * Example: 400 dp gives 2.
	 */
	public int computeSpanCount() {
		int screenWidthDp = mainActivity.getResources().getConfiguration().screenWidthDp;
		if (screenWidthDp > 600) {
			return 4;
		}
		if (screenWidthDp < 270) {
			return 1;
		}
		return 2;
	}

	/**
	 * Persists the flag through ExpandStateStore as well as setting it.
	 */
	public void setExpanded(boolean flag) {
		expanded = flag;
		ExpandStateStore.saveExpanded(flag, mainActivity);
	}

	@Override
	public void onTransitionAnimStart() {
		super.onTransitionAnimStart();
		if (Utils.getPendingCode() == 9) {
			// row 0: current title paddings, row 1: target paddings
			(paddingValues = new int[2][4])[0][0] = mWeekTitleView.getPaddingStart();
			paddingValues[0][1] = mWeekTitleView.getPaddingTop();
			paddingValues[0][2] = mWeekTitleView.getPaddingEnd();
			paddingValues[0][3] = mWeekTitleView.getPaddingBottom();
			paddingValues[1][0] = mainActivity.getResources().getDimensionPixelOffset(R.dimen.calendar_view_style_header_margin_2);
			paddingValues[1][1] = mWeekTitleView.getPaddingTop();
			paddingValues[1][2] = mainActivity.getResources().getDimensionPixelSize(R.dimen.month_padding_values);
			paddingValues[1][3] = mWeekTitleView.getPaddingBottom();
		}
		// Pending codes 1, 3 and 4 fade the week title out.
		if (Utils.getPendingCode() == 1 || Utils.getPendingCode() == 3 || Utils.getPendingCode() == 4) {
			fadeOutTitle();
		}
	}

	public FadeItemAnimator getCardItemAnimator() {
		return itemAnimator;
	}

	@Override
	public void onTransitionFrame(long time, float progress, float value1, float value2, int state) {
		super.onTransitionFrame(time, progress, value1, value2, state);
		if (Utils.getPendingCode() == 9) {
			int[][] values = paddingValues;
			// Each padding is the target minus the current value, scaled by progress. Example: 16
			// to 40 at progress 0.5 gives 12. paddingValues is filled only in onTransitionAnimStart
			// for style 9, so both checks must stay the same.
			int start = Math.round((values[1][0] - values[0][0]) * progress);
			int[][] values1 = paddingValues;
			int top = Math.round((values1[1][1] - values1[0][1]) * progress);
			int[][] values2 = paddingValues;
			int end = Math.round((values2[1][2] - values2[0][2]) * progress);
			int[][] values3 = paddingValues;
			int bottom = Math.round((values3[1][3] - values3[0][3]) * progress);
			mWeekTitleView.setInsets(start, top, end, bottom);
			mWeekTitleView.invalidate();
		}
	}

	public BoxEventView getCurrentEventView2() {
		return null;
	}

	protected void updateTodayButton(CalendarTime time, boolean animate) {
		if (!isHidden() && !largeScreen) {
			CalendarTime today = mainActivity.getToday();
			// The today button is hidden (INVISIBLE) on today's date and shown on any other date.
			// On today's date a missing control is left alone, but elsewhere it is created first.
			if (time.getMonthDay() == today.getMonthDay() && time.getMonth() == today.getMonth() && time.getYear() == today.getYear()) {
				ToolbarButtonControl control = this.toolbarControl;
				if (control == null) {
					return;
				}
				control.setVisibilityWithAnimation(View.INVISIBLE, animate);
			} else {
				if (this.toolbarControl == null) {
					mainActivity.initToolbarControl();
					this.toolbarControl = mainActivity.toolbarControl;
				}
				if (!mainActivity.isToolbarHidden()) {
					this.toolbarControl.setVisibilityWithAnimation(View.VISIBLE, animate);
				}
			}
		}
	}

	public int getCurrentPage() {
		return pageOffset;
	}

	/**
	 * Posted, so the click flag is set after the current layout pass.
	 */
	public void enableAccessibilityClicks() {
		BoxWeekView view = (BoxWeekView) _weekPager.findViewWithTag(currentPage);
		if (view != null) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setClickableForAccessibility(true);
				}
			});
		}
	}

	public void updateButtons(boolean first, boolean second, boolean third, boolean fourth) {}

	/**
	 * Touches are intercepted while either the event popup or a festival popup is open.
	 */
	@Override
	public boolean shouldInterceptTouch() {
		return hasCalendarOrPopup() || hasPopupDiscoverCard();
	}

	/**
	 * Replaces eventItems, takes a snapshot of discoverItems and loads cards into the list. The
	 * snapshot keeps a later change to discoverItems by a task from altering what the loader got.
	 * In split mode the load is posted to mUiHandler, so it runs after the current message and is
	 * dropped if onDestroy comes first.
	 */
	@Override
	public void updateData(ArrayList list, List subjects, boolean clearSelection) {
		eventItems.clear();
		if (list != null) {
			eventItems.addAll(list);
		}
		ArrayList discoverSnapshot = new ArrayList<>();
		discoverSnapshot.addAll(discoverItems);
		refreshSplitEvents();
		View listView = this.mListView;
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
			updateTitleAndAccessibility();
			if (clearSelection) {
				updateSelectedView();
			}
			if (Utils.isActivityAlive(mainActivity) && mainActivity.isSplitMode()) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						CardHelper.getInstance().loadCards(MonthFragment.this.getLifecycle(), MonthFragment.this.getListView(), MonthFragment.this.eventItems, subjects, discoverSnapshot, 0, 1, new UpdateCallback() {
							@Override
							public void update() {
								boolean discoverEnabled = MonthFragment.this.isDiscoverEnabled();
								boolean skipTip = true;
								// Offline or with discover off, the empty state is re-checked with
								// noSubject true, so an empty discover adapter counts as no
								// content.
								if (!discoverEnabled || !Utils.isNetworkConnected(MonthFragment.this.mainActivity)) {
									MonthFragment.this.refreshNoContent(true);
								}
								MonthFragment fragment = MonthFragment.this;
								// The tip is skipped on large screens or while tips are
								// suppressed.
								fragment.scheduleHolidayTip(!fragment.largeScreen && !MonthFragment.this.tipSuppressed ? false : skipTip);
							}
						});
					}
				});
			} else {
				CardHelper.getInstance().loadCards(getLifecycle(), getListView(), eventItems, subjects, discoverSnapshot, 0, 1, new UpdateCallback() {
					@Override
					public void update() {
						boolean discoverEnabled = MonthFragment.this.isDiscoverEnabled();
						boolean skipTip = true;
						if (!discoverEnabled || !Utils.isNetworkConnected(MonthFragment.this.mainActivity)) {
							MonthFragment.this.refreshNoContent(true);
						}
						MonthFragment fragment = MonthFragment.this;
						fragment.scheduleHolidayTip(!fragment.largeScreen && !MonthFragment.this.tipSuppressed ? false : skipTip);
					}
				});
			}
		}
	}

	/**
	 * Takes the activity's caches, catches up on an internet permission already granted and reads
	 * the swipe threshold; calendar type 3 also collects its special days into the three public
	 * sets.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MainActivity main = mainActivity;
		monthViewCache = main.monthDataCache;
		weekDataCache = main.weekDataCache;
		if (main.isInternetPermitted()) {
			onInternetPermissionGranted();
		}
		SWIPE_THRESHOLD_PX = activity.getResources().getDimensionPixelSize(R.dimen.month_type_c_swipe_threshold);
		if ("3".equals(SettingsUtils.getVivoCalendarType(mainActivity))) {
			IslamicCalendarUtil.collectSpecialDays(mainActivity, specialDays, specialDayKeys, specialDayMap);
		}
	}

	public void onTitleStateChanged(boolean state) {}

	/**
	 * Navigates with destination 1 and the selected festival, then reports the click.
	 */
	@Override
	public void onItemSelected(Festival calendarInfo, int position) {
		mainActivity.navigateTo(1, calendarInfo);
		CardHelper.getInstance().performCardClick(this, calendarInfo, position);
	}

	/**
	 * The first visible festival card whose popup is showing, or null.
	 */
	public FestivalViewHolder getPopupFestivalHolder() {
		CardListAdapter adapter = this.mListAdapter;
		if (adapter != null && adapter.getEventCardAdapter() != null && this.mListAdapter.getEventCardAdapter().hasTypeFourCard()) {
			LinearLayoutManager layoutManager = (GridLayoutManager) mListView.getLayoutManager();
			if (layoutManager != null) {
				int first = layoutManager.findFirstVisibleItemPosition();
				int last = layoutManager.findLastVisibleItemPosition();
				for (; first <= last; first++) {
					RecyclerView.ViewHolder holder = mListView.findViewHolderForAdapterPosition(first);
					if (holder instanceof FestivalViewHolder) {
						FestivalViewHolder festivalHolder = (FestivalViewHolder) holder;
						if (festivalHolder.isPopupShowing()) {
							return festivalHolder;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Removing before posting keeps at most one tip pending, which runs 200 ms after the last
	 * call. true returns at once and leaves any earlier pending tip in place.
	 */
	protected void scheduleHolidayTip(boolean skip) {
		if (skip) {
			return;
		}
		mListView.removeCallbacks(showHolidayTipRunnable);
		mListView.postDelayed(showHolidayTipRunnable, 200L);
	}

	/**
	 * True when any event card has items, the discover adapter has items, or, unless noSubject,
	 * the discover adapter is loading or holds an item with a non-zero count. With noSubject true,
	 * an empty discover adapter ends the check with false. A null adapter counts as no data.
	 */
	public boolean hasEventOrSubscribeData(boolean noSubject) {
		CardListAdapter adapter = this.mListAdapter;
		if (adapter == null) {
			CalLog.warn(TAG, "getHasEventOrSubscribeData mListAdapter is null!");
			return false;
		}
		if (adapter.getEventCardAdapter() != null) {
			ArrayList cards = this.mListAdapter.getEventCardAdapter().getItems();
			if (cards != null && !cards.isEmpty()) {
				for (int i = 0; i < cards.size(); i++) {
					BaseCard2 card = (BaseCard2) cards.get(i);
					if (card != null && card.getCount() > 0) {
						CalLog.debug(TAG, "getEventsCardListAdapter true!");
						return true;
					}
				}
			}
		}
		if (this.mListAdapter.getDiscoverAdapter() != null && this.mListAdapter.getDiscoverAdapter().getItemCount() > 0) {
			return true;
		}
		if (noSubject) {
			CalLog.warn(TAG, "getHasEventOrSubscribeData isSubjectEmpty!");
			return false;
		}
		SubscribeCardAdapter discoverAdapter = this.mListAdapter.getDiscoverAdapter();
		if (discoverAdapter != null) {
			if (discoverAdapter.isLoading()) {
				return true;
			}
			ArrayList cards = discoverAdapter.getItems();
			if (cards != null && !cards.isEmpty()) {
				for (int i = 0; i < cards.size(); i++) {
					SortableItem card = (SortableItem) cards.get(i);
					if (card != null && card.getCount() > 0) {
						CalLog.debug(TAG, "getDiscoverCardListAdapter true!");
						return true;
					}
				}
			} else {
				CalLog.debug(TAG, "getHasEventOrSubscribeData getAllCards is null!");
			}
		} else {
			CalLog.warn(TAG, "getHasEventOrSubscribeData getDiscoverCardListAdapter is null!");
		}
		CalLog.debug(TAG, "getHasEventOrSubscribeData false!");
		return false;
	}

	/**
	 * Refreshes the detail fragment in the nested container when one is there.
	 */
	public void refreshDetailFragment() {
		if (isAdded()) {
			Fragment fragment = getChildFragmentManager().findFragmentById(R.id.nested_fragment_container);
			if (fragment instanceof EventDetailFragment) {
				((EventDetailFragment) fragment).refreshDetail();
			}
		}
	}

	public void refreshListAdapter() {
		CardListAdapter adapter = this.mListAdapter;
		if (adapter != null) {
			adapter.onResume();
		}
	}

	public void onRefreshRequested() {}

	public int getPageOffset() {
		return 0;
	}

	public VRecyclerView getListView() {
		return mListView;
	}

	public void onWeekRefresh() {}

	public int getFirstPosition() {
		return firstPosition;
	}

	public void setButtonEnable(int clickX, int clickY, int prevX, int prevY, boolean hasMoved, boolean isEvent) {}

	/**
	 * Registration with the controller happens here and is undone in onDestroyView with the same
	 * id.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		int id = controllerId = hashCode();
		calendarController.registerHandler(id, this);
		anchorView = mainActivity.findViewById(R.id.month_anchor_view);
		popupItems = new ArrayList<>();
		return super.onCreateView(inflater, group, bundle);
	}

	/**
	 * Sum of the base header, the measured title bar (0 until the title is first laid out) and the
	 * footer.
	 */
	public int getHeaderTotalHeight() {
		return headerBaseHeight + headerBarHeight + footerHeight;
	}

	public void onHolidayArrangementChanged() {}

	public float getListOffset() {
		return 0.0F;
	}

	public void setHeaderAlpha(float alpha) {
		headerContainer.setAlpha(alpha);
	}

	public void updateHeaderVisibility(boolean visible) {
		headerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Scales header alpha and height by progress and caps the title spacer at maxSpacerHeight.
	 * Example: base 120, progress 0.5 and maximum 40 give a header 60 high, a spacer 40 high and a
	 * top margin of half spacerTopBase.
	 */
	public void setHeaderProgress(float progress) {
		headerContainer.setAlpha(progress);
		ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
		int height = layoutParams.height = (int) (headerBaseHeight * progress);
		headerContainer.setLayoutParams(layoutParams);
		ViewGroup.MarginLayoutParams spacerParams = (ViewGroup.MarginLayoutParams) titleSpacer.getLayoutParams();
		spacerParams.height = Math.min(height, maxSpacerHeight);
		spacerParams.topMargin = (int) (spacerTopBase * progress);
		titleSpacer.setLayoutParams(spacerParams);
	}

	/**
	 * Redoes everything that depends on screen size. Popups tied to card views are saved first: in
	 * split mode the festival key and the event popup position go to the split fragment; in screen
	 * mode 3 all popups close; otherwise the festival popup is kept for reattaching and
	 * restoreSplitPopup reopens the event popup. The grid is then rebuilt and the adapter set
	 * again.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		updateScreenStyle();
		refreshNoContent(false);
		mWeekTitleView.applyTheme(false, mainActivity);
		boolean visible = isVisible();
		VListPopupWindow festivalPopup = null;
		FestivalViewHolder festivalHolder = null;
		if (visible) {
			refreshWeekViews();
			festivalHolder = getPopupFestivalHolder();
			if (mainActivity.isSplitMode()) {
				MonthSplitViewFragment splitFragment = mainActivity.getSplitFragment();
				if (festivalHolder != null) {
					// The festival card's adapter is released and its title kept as the popup key
					// for the split fragment.
					festivalHolder.releaseAdapter();
					splitFragment.setPopupKey(festivalHolder.getCurrentTitle());
				}
				ListPopupWindow popupWindow = this._mPopupWindow;
				if (popupWindow != null && popupWindow.isShowing() && popupAnchor != null) {
					this._mPopupWindow.dismiss();
					// The popup's anchor becomes an adapter position so the split view can reopen
					// it.
					splitFragment.setPopupPosition(this.mListAdapter.getEventCardAdapter().getRecyclerView().getChildAdapterPosition(popupAnchor));
				}
				if (mainActivity.isSplitListShown()) {
					refreshSplitEvents();
				}
			} else if (DensityUtil.screenMode == 3) {
				VListPopupWindow popupWindow = this._mPopupWindow;
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (festivalHolder != null) {
					festivalHolder.releaseAdapter();
				}
				MonthSplitViewFragment splitFragment = mainActivity.getSplitFragment();
				if (splitFragment != null) {
					splitFragment.dismissTip();
				}
			} else {
				if (festivalHolder != null) {
					festivalPopup = festivalHolder.getPopupWindow();
				}
				restoreSplitPopup();
			}
		} else {
			festivalPopup = null;
		}
		BasePopupWindow tipWindow = this.holidayTipWindow;
		if (tipWindow != null) {
			tipWindow.dismissWindow();
		}
		// Both sides use the month_padding_left dimension.
		this.mListView.setPadding(getResources().getDimensionPixelSize(R.dimen.month_padding_left), this.mListView.getPaddingTop(),
				getResources().getDimensionPixelSize(R.dimen.month_padding_left), this.mListView.getPaddingBottom());
		if (mGridLayoutManager != null) {
			int spanCount = computeSpanCount();
			int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.month_split_view_side_margin);
			int verticalSpace = getResources().getDimensionPixelSize(R.dimen.month_split_view_item_margin);
			// A single column gets no item spacing.
			int spacing = spanCount == 1 ? 0 : verticalSpace;
			mGridLayoutManager.setSpanCount(spanCount);
			mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Unlike the lookup from initListView, this one recomputes the span count on
					// each call.
					if (MonthFragment.this.computeSpanCount() == 1) {
						return 1;
					}
					MonthFragment fragment = MonthFragment.this;
					return fragment.mListAdapter.getSpanSize(position, fragment.mGridLayoutManager.getSpanCount());
				}
			});
			// Discover cards switch to grid mode for more than one column.
			if (this.mListAdapter.getDiscoverAdapter() != null) {
				this.mListAdapter.getDiscoverAdapter().setGridMode(spanCount != 1);
			}
			// The old decoration is removed before the new one is added; RecyclerView applies
			// every added decoration, so offsets would otherwise stack.
			this.mListView.removeItemDecoration(mItemDecoration);
			SpaceItemDecoration decoration;
			decoration = new SpaceItemDecoration(horizontalSpace, spacing, true, spanCount == 1, spanCount != 1);
			mItemDecoration = decoration;
			this.mListView.addItemDecoration(decoration);
			RecyclerView listView = this.mListView;
			if (listView != null) {
				CardListAdapter adapter = this.mListAdapter;
				if (adapter != null) {
					// Setting the adapter again rebinds the holders, so a festival popup is
					// reattached after the new layout through a post.
					listView.setAdapter(adapter);
					if (festivalHolder != null) {
						String popupKey = festivalHolder.getCurrentTitle();
						pendingPopupKey = popupKey;
						if (festivalPopup != null && !TextUtils.isEmpty(popupKey)) {
							VListPopupWindow popupToReattach = festivalPopup;
							this.mListView.post(new Runnable() {
								@Override
								public void run() {
									MonthFragment.this.reattachPopup(popupToReattach, popupKey);
								}
							});
						}
					}
				}
			}
		}
		// When the event popup survives, it is anchored again to the visible event card whose id
		// matches the selected event.
		if (hasCalendarOrPopup()) {
			this.mListView.post(new Runnable() {
				@Override
				public void run() {
					CardListAdapter adapter = MonthFragment.this.mListAdapter;
					if (adapter != null && adapter.getItemCount() > 0) {
						MonthFragment fragment = MonthFragment.this;
						if (fragment.mListView != null && fragment.mGridLayoutManager != null) {
							for (int position = MonthFragment.this.mGridLayoutManager.findFirstVisibleItemPosition(); position
									<= MonthFragment.this.mGridLayoutManager.findLastVisibleItemPosition(); position++) {
								RecyclerView.ViewHolder holder = MonthFragment.this.mListView.findViewHolderForLayoutPosition(position);
								if (holder instanceof EventViewHolder) {
									EventViewHolder eventHolder = (EventViewHolder) holder;
									MonthFragment current = MonthFragment.this;
									if (current._selectedEvent == eventHolder.eventId) {
										View itemView = eventHolder.itemView;
										current._mPopupWindow.setAnchorView(itemView);
									}
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Reads dimensions and settings and builds the swipe detector before any view exists; calendar
	 * type 2 enables the almanac title and type 3 the special days.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		destroyed = false;
		needsReloadAdapter = true;
		listenInsets = true;
		HEADER_SIZE = getResources().getDimensionPixelSize(R.dimen.month_header_size);
		HEADER_PADDING = getResources().getDimensionPixelSize(R.dimen.month_header_padding);
		noContentBottomMargin = getResources().getDimensionPixelSize(R.dimen.month_no_content_bottom_margin);
		densityScale = DisplayUtils.getDensityScale(mainActivity);
		String channel = SettingsUtils.getVivoCalendarType(mainActivity);
		almanacEnabled = "2".equals(channel);
		specialDaysEnabled = "3".equals(channel);
		updateScreenStyle();
		_sharedPrefs = CalendarSettingsFragment2.getPreferences(mainActivity);
		SwipeGestureListener swipeListener = _swipeListener = new SwipeGestureListener(this);
		gestureDetectorCompat = new GestureDetectorCompat(mainActivity, swipeListener);
		_inflater = LayoutInflater.from(mainActivity);
		holidayProviderAvailable = Utils.hasHolidayProvider(mainActivity);
	}

	/**
	 * Drops pending posts and the adapter; destroyed stays true from here on.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CalLog.debug(TAG, "onDestroy");
		destroyed = true;
		Handler handler = mUiHandler;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		mListAdapter = null;
	}

	/**
	 * Unregisters the three receivers registered in onResume, closes the event popup and stops
	 * festival auto-scroll.
	 */
	@Override
	public void onPause() {
		super.onPause();
		CalLog.debug(TAG, "onPause");
		isPaused = true;
		needsReloadAdapter = true;
		mainActivity.unregisterReceiver(timeTickReceiver);
		mainActivity.unregisterReceiver(mHolidayArrangementReceiver);
		CalLog.debug(TAG, "onPause unregisterReceiver mHolidayArrangementReceiver = " + mHolidayArrangementReceiver);
		mainActivity.unregisterReceiver(noContentReceiver);
		VListPopupWindow popupWindow = this._mPopupWindow;
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		setFestivalPlaying(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		CalLog.debug(TAG, "onResume");
		// 0 is View.VISIBLE.
		int visible = 0;
		isPaused = false;
		prevSelectedCol = -1;
		prevSelectedRow = -1;
		IntentFilter timeFilter = new IntentFilter("android.intent.action.TIME_TICK");
		// Each registration here has a matching unregister in onPause. Unregistering a receiver
		// that was never registered throws, so the two lists must stay in step.
		mainActivity.registerReceiver(timeTickReceiver, timeFilter, Context.RECEIVER_EXPORTED);
		IntentFilter holidayFilter = new IntentFilter("com.vivo.action.calendar.UPDATE_HOLIDAY_ARRANGEMENT");
		mainActivity.registerReceiver(mHolidayArrangementReceiver, holidayFilter, Context.RECEIVER_NOT_EXPORTED);
		CalLog.debug(TAG, "onResume registerReceiver mHolidayArrangementReceiver = " + mHolidayArrangementReceiver);
		IntentFilter noContentFilter = new IntentFilter("DISTURB_SHOW_STATUS_CHANGE_ACTION");
		noContentFilter.addAction("com.vivo.weather.ACTION_UPDATE_NO_CONTENT_VIEW_STATUS");
		noContentFilter.addAction("ACTION_UPDATE_SPLIT_NO_CONTENT_VIEW_STATUS");
		mainActivity.registerReceiver(noContentReceiver, noContentFilter, Context.RECEIVER_NOT_EXPORTED);
		CardReporter.get(mainActivity).setEntry("2");
		// Pending codes 10, 0, 2 and 5 keep the week title invisible for its fade-in; other codes
		// show it.
		mWeekTitleView.setVisibility(Utils.getPendingCode() == 10 || Utils.getPendingCode() == 0 || Utils.getPendingCode() == 2 || Utils.getPendingCode() == 5 ? View.INVISIBLE : visible);
		// Festival cards auto-scroll only when expanded or for view type 0.
		if (isDateSelectable() || viewType == 0) {
			setFestivalPlaying(true);
		}
		// The insets listener is set after a post, and each insets change re-runs the empty-view
		// check.
		if (listenInsets) {
			nestedFragmentContainer.post(new Runnable() {
				@Override
				public void run() {
					MonthFragment.this.nestedFragmentContainer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
						@Override
						public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
							MonthFragment.this.refreshNoContent(false);
							return insets;
						}
					});
				}
			});
		}
	}

	/**
	 * Reports leaving the page.
	 */
	@Override
	public void onStop() {
		super.onStop();
		CalLog.debug(TAG, "onStop");
		VcdAssistant.getInstance(mainActivity).reportPageLeave();
	}

	/**
	 * Cancels every task still in asyncTasks, unregisters from the controller and closes both
	 * popups; the event popup is also nulled.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (asyncTasks != null) {
			CalLog.debug(TAG, "mAsyncTasks size: " + asyncTasks.size());
			// Tasks are taken from the head and canceled with interruption until the list is
			// empty.
			while (asyncTasks.size() > 0) {
				asyncTasks.remove(0).cancel(true);
			}
		}
		calendarController.unregisterHandler(controllerId);
		VListPopupWindow popupWindow = this._mPopupWindow;
		if (popupWindow != null) {
			popupWindow.dismiss();
			this._mPopupWindow = null;
		}
		BasePopupWindow tipWindow = this.holidayTipWindow;
		if (tipWindow != null) {
			tipWindow.dismissWindow();
		}
	}

	public BoxEventView getSelectedEventView() {
		return null;
	}

	/**
	 * Limits the card's top margin to minus row times rowHeight. Example: row 2 and rowHeight 100
	 * give -200.
	 */
	void scrollToRow(int row) {
		CardLayoutSlideUtil slideUtil = mMonthScrollHelper;
		if (slideUtil != null) {
			slideUtil.setTopMarginLimit((int) (-row * rowHeight));
		}
	}

	/**
	 * Releases every weak-reference helper and cancels both queries; the receiver fields stay null
	 * afterward.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		eventDetailFragment = null;
		pendingFragment = null;
		TimeTickReceiver tickReceiver = timeTickReceiver;
		if (tickReceiver != null) {
			tickReceiver.release();
			timeTickReceiver = null;
		}
		SwipeGestureListener swipeListener = this._swipeListener;
		if (swipeListener != null) {
			swipeListener.release();
			this._swipeListener = null;
		}
		AsyncTask weekTask = this.mWeekTask;
		if (weekTask != null) {
			weekTask.cancel(true);
			this.mWeekTask.release();
			this.mWeekTask = null;
		}
		WeekPagerAdapter adapter = _adapterWeek;
		if (adapter != null) {
			adapter.release();
			_adapterWeek = null;
		}
		NoContentReceiver contentReceiver = noContentReceiver;
		if (contentReceiver != null) {
			contentReceiver.release();
			noContentReceiver = null;
		}
		HolidayArrangementReceiver holidayReceiver = mHolidayArrangementReceiver;
		if (holidayReceiver != null) {
			holidayReceiver.release();
			mHolidayArrangementReceiver = null;
		}
		AsyncTask monthTask = this.mPreMonthTask;
		if (monthTask != null) {
			monthTask.cancel(true);
			this.mPreMonthTask.release();
			this.mPreMonthTask = null;
		}
	}

	public VBlankView getNoContentView() {
		return mNoContentView;
	}

	public void onPreMonthLoaded(int startIndex, int endIndex) {}

	public void onPositionChanged(int position) {}

	void updatePadding() {}

	public void updateHeaderHeight() {}

	public void onOffsetChanged(float fraction) {}

	/**
	 * Once the touch slop is passed while expanded, the card collapses and the list scrolls to the
	 * top.
	 */
	@Override
	public boolean isTouchSlopExceeded() {
		if (isDateSelectable() && isAdded()) {
			onCollapse();
			scrollListToTop();
			return true;
		}
		return false;
	}

	/**
	 * The split counts as active whenever the card is collapsed; setSplitMode sets the reverse
	 * without persisting it.
	 */
	@Override
	public boolean isSplitActive() {
		return !expanded;
	}

	public void setSplitMode(boolean splitMode) {
		expanded = !splitMode;
	}

	// Whether an event's info page sits in the card area (the slide helper removes it when the
	// card collapses).
	public boolean hasEventInfo() {
		return isAdded() && getChildFragmentManager().findFragmentByTag("eventInfoContainerFragment") != null;
	}

	/**
	 * Read-once: the key is returned and the field reset to the empty string.
	 */
	public String consumePendingPopupKey() {
		String popupKey = pendingPopupKey;
		pendingPopupKey = "";
		return popupKey;
	}

	/**
	 * Showing again rechecks large-screen mode, applies the split width and refreshes the split
	 * title; festival auto-scroll follows visibility either way.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		setFestivalPlaying(!hidden);
		if (!hidden) {
			largeScreen = CommonUtils.isLargeScreen();
			View view = getView();
			if (view != null) {
				adjustWidthForSplit(view);
			}
			refreshSplitEvents();
			if (Utils.getPendingCode() != 10 && Utils.getPendingCode() != 0 && Utils.getPendingCode() != 2 && Utils.getPendingCode() != 5) {
				mWeekTitleView.setVisibility(View.VISIBLE);
				mWeekTitleView.setAlpha(1.0F);
			} else {
				mWeekTitleView.setVisibility(View.INVISIBLE);
			}
			weekDivider.setVisibility(View.VISIBLE);
			if (!largeScreen) {
				mainActivity.setTitleState(0);
			}
		} else {
			weekDivider.setVisibility(View.INVISIBLE);
		}
	}

	public CalendarTime getDisplayTime() {
		return null;
	}

	/**
	 * Normalizes the millis to the app's time zone, clamps the year to 1901..2099 and calls
	 * onDateChanged; -1 means now. Example: a year of 2150 becomes 2099, month 11, day 31; a year
	 * before 1901 becomes 1901, month 0, day 1.
	 */
	public void setSelectedTime2(long timeInMillis) {
		if (timeInMillis == -1L) {
			timeInMillis = System.currentTimeMillis();
		}
		if (this.mTempTime == null) {
			this.mTempTime = new CalendarTime();
		}
		this.mTempTime.setMillis(timeInMillis);
		this.mTempTime.setTimezone(TimeZoneUtils.getTimeZone(null, null));
		this.mTempTime.recompute(true);
		if (mTempTime.getYear() > 2099) {
			mTempTime.setYear(2099);
			mTempTime.setMonth(11);
			mTempTime.setMonthDay(31);
		} else if (mTempTime.getYear() < 1901) {
			mTempTime.setYear(1901);
			mTempTime.setMonth(0);
			mTempTime.setMonthDay(1);
		}
		this.mTempTime.recompute(true);
		onDateChanged();
	}

	void onWeekPageSelected(CalendarTime time, boolean forced) {}

	/**
	 * Selects the day in the activity only while visible; lastMonth updates either way.
	 */
	void onDaySelected(CalendarTime time) {
		if (!isHidden()) {
			MainActivity activity = this.mainActivity;
			if (activity != null) {
				activity.updateSelectedTime(time, true);
			}
		}
		lastMonth = time.getMonth();
	}

	void onDayChangedInternal(CalendarTime time, boolean forced) {
		if (!isHidden()) {
			MainActivity activity = this.mainActivity;
			if (activity != null) {
				// A month scrolled past shows in the title; the day stays selected until the list settles.
				activity.updateTitleDate(time, true);
			}
		}
		lastMonth = time.getMonth();
	}

	public void onModeSwitched(boolean switched) {}

	/**
	 * Finds the list views, builds the card grid and adapter, and wires the popup, click, scroll
	 * and overscroll callbacks. The card adapter and event popup are created here, so methods that
	 * use them need this to have run.
	 */
	void initListView(View view) {
		this.mListView = (MonthAgendaListView) view.findViewById(R.id.list_view);
		this.shadowView = view.findViewById(R.id.shadow_view);
		// The scroller is built with zero insets, and its L is called on each layout change of the
		// list.
		com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollBar = new com.torviria.widget.scrollbar.FastScrollerBuilder(this.mListView).e(0, 0, 0, 0).build();
		scrollBar.j0(true);
		scrollBar.l0(com.torviria.core.utils.DensityUtils.dp2Px(0.5F), com.torviria.core.utils.DensityUtils.dp2Px(58.0F));
		this.mListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View changedView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				scrollBar.L();
			}
		});
		nestedScrollLayout = (NestedScrollLayout) view.findViewById(R.id.month_nested_scroll_layout);
		mNoContentView = (VBlankView) view.findViewById(R.id.no_content_view);
		if (StyleUtils.useCustomBlankIcon()) {
			if (mEmptyViewBuilder == null) {
				mEmptyViewBuilder = new VBlankView.Builder(mNoContentView);
			}
			mEmptyViewBuilder.setIconResource(R.drawable.ic_no_events_anim_os6);
		}
		nestedScrollLayout.setTopOverScrollEnable(false);
		nestedFragmentContainer = (FrameLayout) view.findViewById(R.id.nested_fragment_container);
		headerContainer = view.findViewById(R.id.month_header_container);
		titleSpacer = view.findViewById(R.id.title_spacer);
		CommonUtils.applyViewStyle(mainActivity, headerContainer);
		CommonUtils.setMainTitleBackground(mainActivity, headerContainer);
		headerContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		ScreenUtils.setViewMode(headerContainer, 0);
		(headerTitleView = view.findViewById(R.id.header_title_view)).setAccessibilityTraversalAfter(R.id.month_header_container);
		// Measured height is 0 before layout, so headerBarHeight is read after a post.
		headerTitleView.post(new Runnable() {
			@Override
			public void run() {
				MonthFragment fragment = MonthFragment.this;
				fragment.headerBarHeight = fragment.headerTitleView.getMeasuredHeight();
			}
		});
		headerContainer.setAccessibilityTraversalAfter(R.id.month_week_pager);
		headerBaseHeight = mainActivity.getResources().getDimensionPixelSize(R.dimen.month_header_base_height);
		maxSpacerHeight = mainActivity.getResources().getDimensionPixelSize(R.dimen.month_max_spacer_height);
		footerHeight = mainActivity.getResources().getDimensionPixelSize(R.dimen.month_footer_height);
		spacerTopBase = mainActivity.getResources().getDimensionPixelSize(R.dimen.month_spacer_top_base);
		headerOverlay = view.findViewById(R.id.header_overlay);
		(calendarHeading = (CalendarListHeading) view.findViewById(R.id.calendar_heading)).setWidgetType(2);
		calendarHeading.setTitleColorResId(R.color.card_item_title_line_bg);
		arrowView = calendarHeading.getArrowView();
		titleBuilder = new StringBuffer();
		this.mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		int spanCount = computeSpanCount();
		(mGridLayoutManager = new GridLayoutManager(mainActivity, spanCount)).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Uses the span count from setup; onConfigurationChanged installs a lookup that
				// recomputes it.
				if (spanCount == 1) {
					return 1;
				}
				MonthFragment fragment = MonthFragment.this;
				return fragment.mListAdapter.getSpanSize(position, fragment.mGridLayoutManager.getSpanCount());
			}
		});
		this.mListView.setLayoutManager(mGridLayoutManager);
		int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.month_split_view_side_margin);
		int verticalSpace = getResources().getDimensionPixelSize(R.dimen.month_split_view_item_margin);
		SpaceItemDecoration decoration;
		decoration = new SpaceItemDecoration(horizontalSpace, verticalSpace, true, spanCount == 1, spanCount != 1);
		mItemDecoration = decoration;
		this.mListView.addItemDecoration(decoration);
		if (itemAnimator == null) {
			itemAnimator = new FadeItemAnimator();
		}
		this.mListView.setItemAnimator(itemAnimator);
		this.mListView.setCalScrollListener(this);
		this.mListAdapter = new CardListAdapter(getLifecycle(), this.mListView.getContext(), this, this, this);
		this.mListView.setAccessibilityTraversalAfter(R.id.header_title_view);
		mNoContentView.setAccessibilityTraversalAfter(R.id.list_view);
		_mPopupWindow = new VListPopupWindow(mainActivity);
		// onAction opens the event popup for an event; onItemClick opens events or hands other
		// data to the card helper.
		this.mListAdapter.setCardListener(new BaseCalendarAdapter.AdapterCallback() {
			@Override
			public void onAction(int x, int y, Object data, String cardName, View anchor) {
				if (data instanceof Event) {
					MonthFragment.this.showEventPopup(x, y, (Event) data, cardName, anchor);
					((CalendarApplication) MonthFragment.this.mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportCategoryName(cardName);
				}
			}

			@Override
			public void onItemClick(RecyclerView recyclerView, View itemView, int position, Object data) {
				if (data instanceof Event) {
					Event event = (Event) data;
					// Events of that owner account open from the controller's day at UTC midnight
					// to one day after the event's day; subscribed events go to the card helper,
					// and other events open with their own start and end.
					if ("Vivo Days Matter".equals(event.getOwnerAccount())) {
						CalendarTime dayTime = new CalendarTime(CalendarTime.TIMEZONE_UTC);
						dayTime.setDate(MonthFragment.this.calendarController.getTime().getMonthDay(), MonthFragment.this.calendarController.getTime().getMonth(),
								MonthFragment.this.calendarController.getTime().getYear());
						long startMillis = dayTime.normalize(true);
						long endMillis = event.getDayMillis(MonthFragment.this.calendarController.getTimeZone()) + 86400000L;
						MonthFragment.this.calendarController.viewEvent(event.id, startMillis, endMillis, 0, false);
					} else if ("Subscribe account".equals(event.getOwnerAccount())) {
						CardHelper.getInstance().performCardClick(MonthFragment.this, data, position);
					} else {
						MonthFragment.this.calendarController.viewEvent(event.id, event.startMillis, event.endMillis, 0, false);
					}
					// The report uses 2 when the event's calendar name differs from the local
					// account name, else 1; course account events also set course source 1.
					boolean isCourse = TextUtils.equals("Course account", event.accountName);
					String localType = "1";
					if (isCourse) {
						CardReporter.get(MonthFragment.this.mainActivity.getApplicationContext()).setCourseSource("1");
					}
					((CalendarApplication) MonthFragment.this.mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker()
							.reportScheduleEntry(!AccountTypeUtils.getLocalAccountName(MonthFragment.this.mainActivity).equals(event.calendarDisplayName) ? "2" : localType,
							ReportHelper.getSchemeSource(event.importSource),
							ReportHelper.getReportType(event.sourceName));
				} else {
					CardHelper.getInstance().performCardClick(MonthFragment.this, data, position);
				}
			}
		});
		if (StyleUtils.needsListTopPadding()) {
			View listView = this.mListView;
			listView.setPadding(listView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin_2), this.mListView.getPaddingRight(),
					this.mListView.getPaddingBottom());
		}
		this.mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Ignored while the activity is switching; any scroll that starts clears focus.
				if (MonthFragment.this.mainActivity.isSwitching()) {
					return;
				}
				if (newState != RecyclerView.SCROLL_STATE_IDLE) {
					View currentFocus = MonthFragment.this.mainActivity.getCurrentFocus();
					if (currentFocus != null) {
						currentFocus.clearFocus();
					}
				}
				MonthFragment fragment = MonthFragment.this;
				int type = fragment.viewType;
				boolean atTop = true;
				if ((type == 1 || type == 2) && fragment.isDateSelectable()) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager instanceof GridLayoutManager) {
						int first = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
						// Remember whether the drag started at the top,
						// because the idle check below only knows where the list ended up.
						if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
							MonthFragment.this.atTopOnScroll = first != 0 ? false : atTop;
						}
						// Past the first item, these view types skip both collapse and tip
						// handling.
						if (first != 0) {
							return;
						}
						if (newState == RecyclerView.SCROLL_STATE_IDLE) {
							MonthFragment current = MonthFragment.this;
							// Collapse needs all three: the swipe listener allowed it, the gesture
							// was a fling, and the drag began at the top.
							if (current.canCollapse && current.flingAction && current.atTopOnScroll) {
								MonthFragment target = MonthFragment.this;
								target.canCollapse = false;
								target.onCollapse();
							}
							MonthFragment.this.atTopOnScroll = false;
						}
					}
				}
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					MonthFragment current = MonthFragment.this;
					// At rest the holiday tip is rescheduled, except on large screens.
					current.scheduleHolidayTip(current.largeScreen);
				}
			}
		});
		this.mListView.setAdapter(this.mListAdapter);
		nestedScrollLayout.setNestedListener(new NestedScrollCallback() {
			@Override
			public void onNestedScrollStart() {}

			@Override
			public void onNestedScrollEnd() {}

			@Override
			public void onNestedFling() {}

			@Override
			public void onOverScroll(float distance) {
				// While expanded, top overscroll is allowed only when the list is scrolled past
				// its first item.
				if (MonthFragment.this.isDateSelectable() && distance == 0.0F) {
					RecyclerView.LayoutManager layoutManager = MonthFragment.this.mListView.getLayoutManager();
					if (layoutManager instanceof GridLayoutManager) {
						if (((GridLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
							MonthFragment.this.nestedScrollLayout.setTopOverScrollEnable(false);
						} else {
							MonthFragment.this.nestedScrollLayout.setTopOverScrollEnable(true);
						}
					}
				}
			}

			@Override
			public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {}
		});
		if (internetPermitted) {
			CardListAdapter adapter = this.mListAdapter;
			if (adapter != null) {
				adapter.onResume();
			}
		}
		if (StyleUtils.useTitleBackground()) {
			headerTitleView.setBackgroundResource(R.drawable.bg_lunar_show_selector);
		} else {
			headerTitleView.setBackgroundResource(0);
		}
		// The guide is shown after the first post, if the activity is still alive.
		this.mListView.post(new Runnable() {
			@Override
			public void run() {
				if (!Utils.isActivityAlive(MonthFragment.this.mainActivity)) {
					return;
				}
				MonthFragment.this.mainActivity.showGuide(true, "");
			}
		});
	}

	/**
	 * Binds the week pager, starts it on the week row of the controller's time and handles page
	 * changes; the first setCurrentItem is not smoothed.
	 */
	void initWeekPager(View view) {
		// The subclasses page this pager as mWeekPager.
		mWeekPager = _weekPager = (ViewPager2) view.findViewById(R.id.month_week_pager);
		StyleUtils.setupViewPager(getActivity(), _weekPager);
		WeekPagerAdapter adapter = _adapterWeek = new WeekPagerAdapter(this);
		_weekPager.setAdapter(adapter);
		currentPage = getWeekRow(calendarController.getTime());
		_weekPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				MonthFragment fragment = MonthFragment.this;
				// Accessibility clicks move from the old page to the new one, which gets them
				// after 200 ms.
				AccessibilityView previousView = (BoxWeekView) fragment._weekPager.findViewWithTag(fragment.currentPage);
				if (previousView != null) {
					previousView.setClickableForAccessibility(false);
				}
				MonthFragment current = MonthFragment.this;
				current.currentPage = position;
				BoxWeekView weekView = (BoxWeekView) current._weekPager.findViewWithTag(position);
				if (weekView != null) {
					weekView.postDelayed(new Runnable() {
						@Override
						public void run() {
							weekView.setClickableForAccessibility(true);
						}
					}, 200L);
				}
				// While expanded, a page change selects a day: the controller's day when the page
				// holds it, otherwise the page's own time, which is also pushed to the controller.
				if (MonthFragment.this.isDateSelectable()) {
					MonthFragment target = MonthFragment.this;
					CalendarTime time;
					if (target.currentPage == target.getWeekRow(target.calendarController.getTime())) {
						time = MonthFragment.this.calendarController.getTime();
					} else {
						time = new CalendarTime();
						CalendarTime weekTime;
						if (weekView != null) {
							weekTime = weekView.getTime();
						} else {
							MonthFragment owner = MonthFragment.this;
							weekTime = owner._adapterWeek.getWeekTime(owner.currentPage);
						}
						time.copyFrom(weekTime);
						MonthFragment.this.calendarController.setTimeMillis(time.toMillis());
					}
					if (weekView != null) {
						weekView.applyTime(time, true, 0.0F);
					}
					MonthFragment.this.onDaySelected(time);
					MonthFragment.this.updateTodayButton(time, true);
					if (MonthFragment.this.mMonthScrollHelper != null) {
						// maxOffset = baseListOffset - (5 - row of the last day) * rowHeight, with
						// zero-based rows. Example: a month ending in row 5 gives 0 missing rows;
						// one ending in row 4 gives 1, so with rowHeight 100 the maximum is 100
						// lower.
						MonthDisplayHelper helper = new MonthDisplayHelper(time.getYear(), time.getMonth(), Utils.getFirstDayOfWeek());
						float baseOffset = MonthFragment.this.baseListOffset;
						float missingRows = 5 - helper.getRowOf(helper.getNumberOfDaysInMonth());
						MonthFragment owner = MonthFragment.this;
						float maxOffset = baseOffset - missingRows * owner.rowHeight;
						owner.mMonthScrollHelper.updateMaxY(maxOffset);
						// Then the card limit follows the selected day's row.
						MonthFragment.this.scrollToRow(helper.getRowOf(time.getMonthDay()));
					}
					((CalendarApplication) MonthFragment.this.mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker().exposeEvent(time, MonthFragment.this.viewType, true, true);
					MonthFragment.this.onWeekPageSelected(time, false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (MonthFragment.this._weekPager.getVisibility() != View.VISIBLE) {
					return;
				}
				CalLog.debug(TAG, "mWeekPager-onPageScrollStateChanged state=" + state);
				// The empty view is hidden while a page settles. At idle, cached week data is
				// reapplied to the current page, because a query may have finished while the view
				// was off screen.
				if (state != ViewPager2.SCROLL_STATE_IDLE) {
					MonthFragment.this.setPagerScrolling(true);
				}
				// State 2 is settling and state 0 is idle; state 1, dragging, lands in the last
				// branch, which disables the buttons and title.
				if (state == 2) {
					MonthFragment.this.mNoContentView.setVisibility(View.GONE);
					MonthFragment.this.mNoContentView.dismiss();
				} else if (state == 0) {
					MonthFragment.this.setPagerScrolling(false);
					MonthFragment fragment = MonthFragment.this;
					BoxWeekView weekView = (BoxWeekView) fragment._weekPager.findViewWithTag(fragment.currentPage);
					if (weekView != null) {
						weekView.setClickableForAccessibility(true);
						MonthFragment current = MonthFragment.this;
						if (current.weekDataCache.containsKey(current.currentPage)) {
							MonthFragment target = MonthFragment.this;
							MonthEventsData data = (MonthDayMetrics) target.weekDataCache.get(target.currentPage);
							weekView.setFestivalInfoList(data == null ? null : data.getFestivalInfoList());
							weekView.setEvent(data != null ? data.getDayEventMap() : null);
							weekView.invalidate();
						}
					}
					MonthFragment.this.setTitleButtonClickable(true);
					CalLog.debug(TAG, "onPageScrollStateChanged setTitleBtClickable true");
				} else {
					MonthFragment.this.setButtonEnable(-1, -1, -1, -1, true, false);
					CalLog.debug(TAG, "onPageScrollStateChanged setButtonEnable false");
					MonthFragment.this.setTitleButtonClickable(false);
				}
			}
		});
		_weekPager.setCurrentItem(currentPage, false);
	}

	/**
	 * Handles no messages; used only for posts and cleared in onDestroy.
	 */
	static class UiHandler extends Handler {
		UiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {}
	}

	/**
	 * Notifies the card list's adapter on each time-tick broadcast while the activity lives. Holds
	 * the fragment weakly; after release every broadcast is ignored.
	 */
	private static class TimeTickReceiver extends BroadcastReceiver {
		private WeakReference mMonthFragment;

		TimeTickReceiver(MonthFragment monthFragment) {
			mMonthFragment = new WeakReference<>(monthFragment);
		}

		public void release() {
			Reference ref = mMonthFragment;
			if (ref != null) {
				ref.clear();
				mMonthFragment = null;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Reference ref = mMonthFragment;
			if (ref == null) {
				return;
			}
			MonthFragment fragment = (MonthFragment) ref.get();
			if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
				String action = intent.getAction();
				RecyclerView eventView = fragment.getListView();
				if (Intent.ACTION_TIME_TICK.equals(action) && eventView != null) {
					CalLog.debug(TAG, "Countdown");
					RecyclerView.Adapter adapter = eventView.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Forwards the holiday-arrangement action to onHolidayArrangementChanged while the activity
	 * lives; ignored after release.
	 */
	private static class HolidayArrangementReceiver extends BroadcastReceiver {
		private WeakReference mMonthFragment;

		HolidayArrangementReceiver(MonthFragment fragment) {
			mMonthFragment = new WeakReference<>(fragment);
		}

		public void release() {
			Reference ref = mMonthFragment;
			if (ref != null) {
				ref.clear();
				mMonthFragment = null;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Reference ref = mMonthFragment;
			if (ref == null) {
				return;
			}
			MonthFragment fragment = (MonthFragment) ref.get();
			if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)
					&& "com.vivo.action.calendar.UPDATE_HOLIDAY_ARRANGEMENT".equals(intent.getAction())) {
				CalLog.debug(TAG, "update Holiday Arrangement!");
				fragment.onHolidayArrangementChanged();
			}
		}
	}

	/**
	 * Handles three no-content actions while the activity lives; ignored after release.
	 */
	private static class NoContentReceiver extends BroadcastReceiver {
		private WeakReference mMonthFragment;

		NoContentReceiver(MonthFragment fragment) {
			mMonthFragment = new WeakReference<>(fragment);
		}

		public void release() {
			Reference ref = mMonthFragment;
			if (ref != null) {
				ref.clear();
				mMonthFragment = null;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Reference ref = mMonthFragment;
			if (ref == null) {
				return;
			}
			MonthFragment fragment = (MonthFragment) ref.get();
			if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
				// Disturb-bar changes reposition the empty view. The weather status marks
				// weatherNoContentReported, which onTransitionProgress reads. Split status goes to
				// the split fragment only when it applies.
				if ("DISTURB_SHOW_STATUS_CHANGE_ACTION".equals(intent.getAction())) {
					// The boolean extra is passed straight in as barHidden.
					fragment.updateNoContentView(intent.getBooleanExtra("DISTURB_SHOW_STATUS_CHANGE_KEY", false));
				} else if ("com.vivo.weather.ACTION_UPDATE_NO_CONTENT_VIEW_STATUS".equals(intent.getAction())) {
					fragment.weatherNoContentReported = true;
					boolean noSubject = intent.getBooleanExtra("SUBSCRIBE_NO_SUBJECTS_KEY", false);
					CalLog.debug(TAG, "UPDATE_NO_CONTENT_VIEW_STATUS : " + noSubject);
					fragment.refreshNoContent(noSubject);
				} else if ("ACTION_UPDATE_SPLIT_NO_CONTENT_VIEW_STATUS".equals(intent.getAction())) {
					boolean noSubject = intent.getBooleanExtra("SUBSCRIBE_NO_SUBJECTS_KEY", false);
					MonthSplitViewFragment splitFragment = fragment.mainActivity.getSplitFragment();
					// The split status reaches the split fragment only when split screen is
					// enabled and that fragment is added.
					if (Utils.isSplitScreenEnabled() && splitFragment != null && splitFragment.isAdded()) {
						splitFragment.updateEmptyState(noSubject);
					}
				}
			}
		}
	}

	/**
	 * Decides whether a downward fling collapses the card; flings count only for view types 1 and
	 * 2 while expanded, and any other fling goes to the default handler.
	 */
	private static class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		private WeakReference mMonthFragment = null;

		SwipeGestureListener(MonthFragment fragment) {
			mMonthFragment = new WeakReference<>(fragment);
		}

		public void release() {
			Reference ref = mMonthFragment;
			if (ref != null) {
				ref.clear();
				mMonthFragment = null;
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			MonthFragment fragment = (MonthFragment) mMonthFragment.get();
			if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
				if (e1 != null && e2 != null) {
					int type = fragment.viewType;
					if ((type == 1 || type == 2) && fragment.isDateSelectable()) {
						int deltaX = Math.abs((int) e2.getX() - (int) e1.getX());
						int deltaY = (int) e2.getY() - (int) e1.getY();
						fragment.flingAction = true;
						boolean isInList = fragment.isMotionInList(e1);
						// A downward swipe longer than the threshold and more vertical than
						// horizontal may collapse. A touch that began in the card list always may;
						// outside it, a detail view must be scrolled below minus the threshold and
						// an event list must show its first row; any other child fragment allows
						// it.
						if (deltaY > MonthFragment.SWIPE_THRESHOLD_PX && Math.abs(deltaY) > deltaX) {
							Fragment lastFragment = fragment.getChildFragmentManager().findFragmentById(R.id.nested_fragment_container);
							if (lastFragment instanceof EventDetailFragment) {
								View scrollView = ((EventDetailFragment) lastFragment).getScrollView();
								if (!isInList && (scrollView == null || scrollView.getScrollY() >= -MonthFragment.SWIPE_THRESHOLD_PX)) {
									fragment.canCollapse = false;
								} else {
									fragment.canCollapse = true;
								}
							} else if (lastFragment instanceof EventListFragment) {
								AdapterView listView = ((EventListFragment) lastFragment).getEventListView();
								if (!isInList && (listView == null || listView.getFirstVisiblePosition() != 0)) {
									fragment.canCollapse = false;
								} else {
									fragment.canCollapse = true;
								}
							} else {
								fragment.canCollapse = true;
							}
						} else {
							fragment.canCollapse = false;
						}
						fragment.downPoint[0] = e1.getX();
						fragment.downPoint[1] = e1.getY();
						fragment.upPoint[0] = e2.getX();
						fragment.upPoint[1] = e2.getY();
						float dx = Math.abs(fragment.upPoint[0] - fragment.downPoint[0]);
						float dy = fragment.upPoint[1] - fragment.downPoint[1];
						// Upward movement never collapses.
						if (dy < 0.0F) {
							return false;
						}
						// The fling must lie within the angle limit of vertical and start outside
						// the list. Example: dx 20 and dy 200 give atan(0.1), about 0.0997 rad,
						// under the limit.
						if (Math.atan(dx / dy) <= MonthFragment.MAX_ANGLE_RAD && !isInList && fragment.canCollapse && fragment.flingAction) {
							fragment.canCollapse = false;
							fragment.onCollapse();
							return true;
						}
					}
					return super.onFling(e1, e2, velocityX, velocityY);
				}
				return false;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			MonthFragment fragment = (MonthFragment) mMonthFragment.get();
			if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
				fragment.flingAction = false;
				if (distanceY > 0.0F) {
					fragment.canCollapse = false;
				}
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * Loads one week page: events and holidays for its day range in the background, and subscribed
	 * events too when expanded at creation. Results go into weekDataCache and the page view with
	 * that tag, on the main thread.
	 */
	private static class WeekQueryTask extends AsyncTask<Void, Void, Void> {
		private WeakReference mMonthFragment = null;
		private ArrayList mEventsList = new ArrayList<>();
		private ArrayList mDiscoverList = new ArrayList<>();
		private int mWeekIndex;
		private MonthDayMetrics _data;
		private Context mContext;
		private boolean isExpanded;

		WeekQueryTask(MonthFragment fragment, int weekIndex) {
			mMonthFragment = new WeakReference<>(fragment);
			mWeekIndex = weekIndex;
			_data = new MonthDayMetrics(weekIndex);
			mContext = fragment.mainActivity.getApplicationContext();
			// The expanded state is captured when the task is created, not when it runs.
			isExpanded = fragment.isDateSelectable();
		}

		public void release() {
			Reference ref = mMonthFragment;
			if (ref != null) {
				ref.clear();
				mMonthFragment = null;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			MonthFragment fragment = (MonthFragment) mMonthFragment.get();
			Event.loadEvents(mContext, mEventsList, _data.getStartDay(), _data.getDayCount());
			// Holidays are skipped when the fragment is already gone.
			List holidays = fragment != null ? HolidayDao.queryHolidaysInRange(mContext, _data.getStartDay(), _data.getStartDay() + _data.getDayCount(), fragment.holidayProviderAvailable) : null;
			_data.setEvents(mEventsList);
			_data.setFestivalInfoList(holidays);
			if (isExpanded) {
				Event.loadSubscribeEvents(mContext, mDiscoverList);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Reference ref = mMonthFragment;
			if (ref == null) {
				return;
			}
			MonthFragment fragment = (MonthFragment) ref.get();
			CalLog.debug(TAG, "WeekQueryTask onPostExecute: " + fragment);
			if (fragment != null) {
				// The task leaves the fragment's list before the cancel check, so a canceled task
				// is removed as well.
				fragment.removeTask(this);
				if (isCancelled()) {
					CalLog.debug(TAG, "WeekQueryTask is cancelled, onPostExecute do nothing");
					return;
				}
				if (fragment._weekPager != null) {
					// Only an expanded fragment takes the subscribed items.
					if (fragment.isDateSelectable()) {
						fragment.discoverItems.clear();
						fragment.discoverItems.addAll(mDiscoverList);
					}
					// Caching happens even when the page view is off screen, so a later bind or
					// the idle pager state can apply it.
					fragment.weekDataCache.put(mWeekIndex, _data);
					BoxWeekView weekView = (BoxWeekView) fragment._weekPager.findViewWithTag(mWeekIndex);
					if (weekView != null) {
						weekView.setFestivalInfoList(_data.getFestivalInfoList());
						weekView.setEvent(_data.getDayEventMap());
						weekView.invalidate();
					}
				}
			} else {
				CalLog.debug(TAG, "MonthFragment is null, WeekQueryTask onPostExecute do nothing");
			}
		}

		@Override
		protected void onPreExecute() {
			Reference ref = mMonthFragment;
			if (ref == null) {
				return;
			}
			BaseCalendarFragment fragment = (MonthFragment) ref.get();
			if (fragment != null) {
				fragment.addTask(this);
			}
		}
	}

	/**
	 * Week pages for ViewPager2. Each page view is tagged with its position, and holders are
	 * marked not recyclable.
	 */
	static class WeekPagerAdapter extends RecyclerView.Adapter {
		private WeakReference mMonthFragment = null;

		WeekPagerAdapter(MonthFragment fragment) {
			mMonthFragment = new WeakReference<>(fragment);
		}

		@Override
		public int getItemCount() {
			// A first day below 1 is treated as 1. Example: first day 4 gives 10384 + 1 = 10385
			// pages.
			int weekStart = Utils.getFirstDayOfWeek();
			int index = weekStart < 1 ? 1 : weekStart;
			return MonthFragment.WEEK_COUNT_PER_MONTH[index - 1] + 1;
		}

		public void release() {
			Reference ref = mMonthFragment;
			if (ref != null) {
				ref.clear();
				mMonthFragment = null;
			}
		}

		/**
		 * Today's page maps to the current time; other pages to weekIndexToTime.
		 */
		public CalendarTime getWeekTime(int position) {
			MonthFragment fragment = (MonthFragment) mMonthFragment.get();
			if (fragment != null && position == fragment.todayPosition) {
				CalendarTime result = new CalendarTime();
				result.setMillis(System.currentTimeMillis());
				return result;
			}
			return MonthFragment.weekIndexToTime(position);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			boolean isWeekHolder = holder instanceof WeekViewHolder;
			CalLog.debug(TAG, "onBindViewHolder : " + position + "  " + isWeekHolder);
			if (isWeekHolder) {
				WeekViewHolder weekHolder = (WeekViewHolder) holder;
				MonthFragment fragment = (MonthFragment) mMonthFragment.get();
				if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
					weekHolder.weekView.setTag(Integer.valueOf(position));
					// The page holding the controller's time shows that exact time; other pages
					// show the time of their week index.
					if (position == fragment.getWeekRow(fragment.calendarController.getTime())) {
						weekHolder.weekView.applyTime(fragment.calendarController.getTime(), false, 0.0F);
					} else {
						weekHolder.weekView.applyTime(getWeekTime(position), false, 0.0F);
					}
					if (position == fragment.todayPosition || position == fragment.todayPosition + 1 || position == fragment.todayPosition + 2) {
						weekHolder.weekView.setWeather(fragment.activityFragments);
					}
					boolean containsKey = fragment.weekDataCache.containsKey(position);
					CalLog.debug(TAG, "onBindViewHolder setEvent: " + containsKey);
					if (containsKey) {
						MonthEventsData data = (MonthDayMetrics) fragment.weekDataCache.get(position);
						weekHolder.weekView.setFestivalInfoList(data == null ? null : data.getFestivalInfoList());
						weekHolder.weekView.setEvent(data != null ? data.getDayEventMap() : null);
					} else {
						// A cache miss queues a query that fills the cache and this page later.
						fragment.startWeekQuery(position, false);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MonthFragment fragment = (MonthFragment) mMonthFragment.get();
			if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
				RecyclerView.ViewHolder holder = new WeekViewHolder(fragment.createWeekView());
				holder.setIsRecyclable(false);
				return holder;
			}
			// Without a live fragment a placeholder holder is returned.
			return new CourseLoadingHolder(MonthFragment._inflater.inflate(R.layout.list_placeholder_item, parent, false));
		}

		final class WeekViewHolder extends RecyclerView.ViewHolder {
			BoxWeekView weekView;

			private WeekViewHolder(BoxWeekView view) {
				super(view);
				weekView = view;
			}
		}
	}

	/**
	 * Loads two months starting at a month index: one event query for the whole range, the
	 * subscribed events and the holidays, then one month layer per index sharing those lists.
	 */
	private static class PreMonthQueryTask extends AsyncTask<Void, Void, HashMap> {
		private WeakReference mMonthFragment = null;
		private int mPageSize = 2;
		private int mPageStartIndex;
		private Context mContext;
		private boolean mHasEvents;
		private String mColorSignature;

		PreMonthQueryTask(MonthFragment fragment, int startIndex) {
			mMonthFragment = new WeakReference<>(fragment);
			mPageStartIndex = startIndex;
			mContext = fragment.mainActivity.getApplicationContext();
		}

		public void release() {
			Reference ref = mMonthFragment;
			if (ref != null) {
				ref.clear();
				mMonthFragment = null;
			}
		}

		@Override
		protected HashMap doInBackground(Void... params) {
			Reference ref = mMonthFragment;
			List holidays = null;
			if (ref == null) {
				return null;
			}
			MonthFragment fragment = (MonthFragment) ref.get();
			// The range runs from the first Julian day of the start month to the Julian day of the
			// month two later. Example: start index 10 covers months 10 and 11 and ends at the
			// start of month 12.
			int startDay = BoxEventView.getFirstJulianDayOfMonth(mPageStartIndex);
			CalendarTime endTime = MonthFragment.monthIndexToTime(mPageStartIndex + mPageSize);
			int endDay = CalendarTime.getJulianDay(endTime.toMillis(), endTime.getGmtOffset());
			CalendarTime nowTime = new CalendarTime();
			long todayMillis = nowTime.toMillis();
			int todayJulian = CalendarTime.getJulianDay(todayMillis, nowTime.getGmtOffset());
			ArrayList eventItems = new ArrayList<>();
			ArrayList discoverItems = new ArrayList<>();
			Event.loadEvents(mContext, eventItems, startDay, endDay - startDay);
			Event.loadSubscribeEvents(mContext, discoverItems);
			if (fragment != null) {
				holidays = HolidayDao.queryHolidaysInRange(mContext, startDay, endDay, fragment.holidayProviderAvailable);
			}
			HashMap map = new HashMap<>();
			for (int index = mPageStartIndex; index < mPageStartIndex + mPageSize; index++) {
				MonthEventsData monthEventsData = new MonthEventsLayer(index, todayJulian, todayMillis, discoverItems);
				monthEventsData.setEvents(eventItems);
				monthEventsData.setFestivalInfoList(holidays);
				map.put(index, monthEventsData);
			}
			if (fragment != null) {
				if (!eventItems.isEmpty()) {
					// These values are computed here and applied to the fragment in onPostExecute.
					mHasEvents = true;
				} else {
					mHasEvents = false;
				}
				mColorSignature = "";
				// One mark per event: 1 for the local account's calendar, 2& for any other.
				// Example: local, other, local gives 12&1.
				if (!eventItems.isEmpty()) {
					for (int i = 0; i < eventItems.size(); i++) {
						Event event = (Event) eventItems.get(i);
						mColorSignature = mColorSignature
								+ (AccountTypeUtils.getLocalAccountName(mContext).equals(event.calendarDisplayName) ? "1" : "2&");
					}
				}
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap result) {
			Reference ref = mMonthFragment;
			if (ref != null && result != null) {
				MonthFragment fragment = (MonthFragment) ref.get();
				if (fragment != null) {
					fragment.removeTask(this);
					if (isCancelled()) {
						CalLog.debug(TAG, "PreMonthQueryTask is cancelled, onPostExecute do nothing");
						return;
					}
					// Each loaded month goes into the activity's month cache.
					for (int i = mPageStartIndex; i < mPageStartIndex + mPageSize; i++) {
						if (result.containsKey(i)) {
							fragment.monthViewCache.put(i, (MonthEventsLayer) result.get(i));
						}
					}
					fragment.discoverItems.clear();
					ArrayList subjects;
					if (result.isEmpty()) {
						subjects = null;
					} else {
						// discoverItems is replaced by the start month's event list.
						subjects = ((MonthEventsLayer) result.get(mPageStartIndex)).getEvents();
					}
					if (subjects != null) {
						fragment.discoverItems.addAll(subjects);
					}
					fragment.hasEvents = mHasEvents;
					fragment.eventColorSignature = mColorSignature;
					int startIndex = mPageStartIndex;
					// Reports the loaded range as start to start + 2, end exclusive.
					fragment.onPreMonthLoaded(startIndex, mPageSize + startIndex);
				} else {
					CalLog.debug(TAG, "MonthFragment is null, PreMonthQueryTask onPostExecute do nothing");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			Reference ref = mMonthFragment;
			if (ref == null) {
				return;
			}
			BaseCalendarFragment fragment = (MonthFragment) ref.get();
			if (fragment != null) {
				fragment.addTask(this);
			}
		}
	}

	// Called by the main screen (MainContentFragment).

	/**
	 * The adapter of the month pages on screen; null for a month view without month pages.
	 */
	public MonthAdapter getCurrentAdapter() {
		return null;
	}

	/**
	 * Drops the cached week data and rebinds the week pages, which query again on a cache miss.
	 */
	public void reloadData() {
		if (weekDataCache != null) {
			weekDataCache.clear();
		}
		if (_adapterWeek != null) {
			_adapterWeek.notifyDataSetChanged();
		}
	}

	/**
	 * The callback updateData passes to the card loader; its update re-checks the empty state and
	 * schedules the holiday tip.
	 */
	public interface UpdateCallback {
		void update();
	}
}
