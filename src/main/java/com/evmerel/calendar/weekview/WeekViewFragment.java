/*
 * Drives a week or day calendar screen built from two ViewPager2 pagers that are kept in step:
 * weekPager holds BoxWeekView header strips and eventPager holds WeekEventView hour grids.
 * weekCell picks the mode. At 7, both pagers are indexed by week position; in day mode the event
 * pager is indexed by julian day minus 2415386. loadWeekData starts a WeekQueryTask, onDataLoaded
 * stores the result in dataCache and binds it to the views, and applySelectionToLayout then
 * chooses the event to show in the split-screen detail pane. EventObserver empties the cache and
 * reloads the current and neighbouring weeks whenever calendar events change. The side time
 * column, each page's hour grid, the pinch scale and the time line share one scroll position
 * through scrollListener, onScale and WeekRefreshTask.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import animation.Animations;
import animation2.AnimListener;
import animation2.DynamicAnimation;
import app.analytics.VcdTracker;
import app.listener.TouchSlopChecker;
import app.util.CalLog;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.SettingsUtils;
import app.util.TimeZoneUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.evmerel.calendar.BaseCalendarFragment;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.dialog.DateTimePickerDialog;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.CalendersQueryHandler;
import com.evmerel.calendar.event.QuickCreateEventActivity;
import com.evmerel.calendar.event.SortCalendarModel;
import com.evmerel.calendar.month.AniBoxMonthView;
import com.evmerel.calendar.month.AniCaculator;
import com.evmerel.calendar.month.BoxWeekView;
import com.evmerel.calendar.month.MonthBoxGrid;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.month.WeekTitleStyler;
import com.evmerel.calendar.month.WeekTitleView;
import com.evmerel.calendar.splitview.CalendarSplitPriorityConfig;
import com.evmerel.calendar.splitview.SplitStateProvider;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.evmerel.calendar.view.ToolbarButtonControl;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dividerline.VDivider;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import nestedscroll.NestedScrollCallback;
import calendar.permission.PermissionProxy;
import app.islamiccalendar.IslamicCalendarUtil;
import display.DensityUtil;
import calendar.util.CalendarHelper;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

public class WeekViewFragment extends BaseCalendarFragment implements CalendarController.CalendarListener, TouchSlopChecker, SplitStateProvider {
    /**
     * Width in pixels of the side column: the time labels, the all-day label and the landscape
     * header. It is set from one of two dimensions in onCreateView and setLandWeek. Because it is
     * static, every instance sees the value written last.
     */
    private static int sideWidth;
    /**
     * Static inflater assigned in onCreate; the popups and both adapters' placeholder holders
     * inflate through it.
     */
    private static LayoutInflater inflater;
    /**
     * Calendar list query handler created lazily by initEventLoader. Its results reach
     * loaderListener, which derives highlightColor. onDestroyView drops it.
     */
    private CalendersQueryHandler eventLoader;
    /**
     * One reused time object passed to the event detail popup; showEventPopup resets its julian
     * day on every call.
     */
    private CalendarTime popupDate;
    private EventPagerAdapter eventPagerAdapter;
    private WeekPagerAdapter weekPagerAdapter;
    private WeekGestureListener gestureListener;
    private TitleLayoutListener layoutListener;
    /**
     * Upper clamp bound for the pinch-scaled hour row height; minCellHeight below is the lower
     * bound.
     */
    private int maxCellHeight;
    private int minCellHeight;
    /**
     * Non-null only from showCrossHourPopup until dismissCrossHourPopup finds it showing and nulls
     * it.
     */
    public CrossHourPopup crossHourPopup;
    public DragCrossDayPopup crossDayPopup;
    /**
     * Cell height at the previous scale step; onScale divides by it to rescale the offset inside
     * the top row.
     */
    private int lastCellHeight;
    protected ViewPager2 weekPager;
    private VcdTracker analytics;
    protected ViewPager2 eventPager;
    private CalendarController eventRepository;
    /**
     * hashCode of this fragment, used as the key for registering with CalendarController and for
     * unregistering in onDestroyView.
     */
    private int fragmentKey;
    private WeekTitleView titleView;
    /**
     * Day to show when the view is created or unhidden. It is set from the arguments, setNowTime
     * or scrollToDate.
     */
    private CalendarTime selectedDate;
    private DynamicAnimation titleShowAnimator;
    private TextView landYearText;
    private DynamicAnimation titleHideAnimator;
    private TextView landMonthText;
    private Runnable titleFadeInRunnable;
    private TextView weekNumberText;
    private VDivider dividerLine;
    private RelativeLayout landHeaderLayout;
    private NestedScrollView timeScrollView;
    private NestedScrollLayout nestedScrollLayout;
    private SimpleDateFormat monthFormat;
    /**
     * Index of the visible week page. In week mode it is also the event pager index and the
     * dataCache key of the shown week.
     */
    private int currentWeekPosition;
    /**
     * Header strip selected last on weekPager; a delayed runnable re-enables its accessibility
     * clicking.
     */
    private BoxWeekView pageWeekView;
    private BoxWeekView dayView;
    /**
     * Julian day of the selected day. In day mode the event pager page equals this value minus
     * 2415386.
     */
    private int selectedJulianDay;
    private int todayJulianDay;
    /**
     * Event to reselect after the next data load. It is cleared on every event pager page change,
     * when the fragment is unhidden, and when the loaded layout does not report it as found.
     */
    private EventItem pendingEvent;
    private EventDetailPopup eventDetailPopup;
    private WeekNumReceiver localBroadcastReceiver;
    private TextView allDayContainer;
    private SharedPreferences prefs;
    WeekEventView currentEventView;
    CompatDialog editDialog;
    /**
     * True only when the display rotation is ROTATION_90; the detail popup reads it to choose its
     * landscape layout.
     */
    private boolean landRotation;
    private CompatDialog crossDayDialog;
    private View contentView;
    private TimeLineView timeLineView;
    /**
     * Title paddings for the transition with pending code 10. Row 0 holds start, top, end and
     * bottom at the start, row 1 the target values; onTransitionFrame interpolates between them.
     */
    private int[][] paddingSnapshot;
    private ToolbarButtonControl scrollHelper;
    private boolean splitWidthApplied;
    /**
     * Week page that contains today. It is recomputed when the fragment is unhidden.
     */
    private int todayPosition;
    private WeekViewDividerView dividerView;
    /**
     * Hour row at the top of the grid when a pinch began; scaleStartOffset is the pixel offset
     * inside that row.
     */
    private int scaleStartRow;
    /**
     * Pager heights for the large-screen simple animation: base and max come from dimensions, and
     * onSplitProgress adds delta scaled by the expand fraction.
     */
    private int pagerHeightBase;
    private int scaleStartOffset;
    private int pagerHeightMax;
    private int pagerHeightDelta;
    /**
     * One listener shared by timeScrollView and by every event page's hour and all-day scroll
     * views; it tells them apart by identity.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener;
    private int lastRotation;
    private NestedScrollCallback nestedListener;
    private int cellHeight;
    private Runnable resumeRunnable;
    private CrossDayEventView crossDayEventView;
    private CrossHourEventView crossHourEventView;
    /**
     * Filled by IslamicCalendarUtil.collectSpecialDays in onAttach, only when the platform type is
     * "3"; pendingEventKeys and eventColorMap are filled by the same call.
     */
    public Set pendingEventIds = new HashSet();
    public Set pendingEventKeys = new HashSet();
    public Map eventColorMap = new HashMap();
    /**
     * 7 selects week mode. Most branches treat any other value as day mode, and several check for
     * exactly 1.
     */
    private int weekCell = 7;
    /**
     * Tasks registered through addTask and removed through removeTask; onDestroyView cancels
     * whatever is still listed.
     */
    private final ArrayList asyncTasks = new ArrayList();
    /**
     * Week layouts keyed by week position. The third constructor argument false keeps insertion
     * order, so eviction drops the key inserted earliest, and putting an existing key again does
     * not move it. For example, after positions 0 to 23 are stored, storing 24 evicts 0.
     */
    public LinkedHashMap dataCache = new LinkedHashMap(25, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry entry) {
            // Checked after each insertion: the eldest entry goes once the map holds 25, which
            // caps the cache at 24 weeks.
            return size() > 24;
        }
    };
    private DateTimePickerDialog dialogHolder = null;
    /**
     * Records whether onAttach registered the content observer, so onDetach unregisters only in
     * that case.
     */
    private boolean observerRegistered = false;
    /**
     * While this or isViewingCrossDay is true and the detail pane is hidden, EventObserver ignores
     * changes; showEditPopup and showDragEditPopup reset both.
     */
    private boolean isEditingCrossHour = false;
    private boolean isViewingCrossDay = false;
    /**
     * Reused clock read by the scroll listener to check whether the time line's minute is stale.
     */
    private CalendarTime nowTime = new CalendarTime();
    /**
     * Handler on the looper of the thread that constructs the fragment. onDestroyView removes all
     * of its pending callbacks.
     */
    private Handler handlerUi = new Handler();
    /**
     * Long-press highlight colour. It stays -1 until the calendar query first returns a non-empty
     * list.
     */
    private int highlightColor = -1;
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    private CalendarColorCallback loaderListener = new CalendarColorCallback(this);
    private WeekRefreshTask refreshRunnable = new WeekRefreshTask(this);
    private DayRefreshTask dayRefreshRunnable = new DayRefreshTask(this);
    /**
     * True from onScaleBegin to onScaleEnd. During a pinch the scroll listener and the overscroll
     * callbacks do nothing, because onScale positions every view itself.
     */
    private boolean isScaling = false;
    /**
     * Makes onResume post the initial scroll to the controller's time only once.
     */
    private boolean firstResume = true;
    /**
     * -1 never equals a first-day index, so the first updateTodayTitle always applies the title
     * style.
     */
    private int lastTitleDay = -1;
    /**
     * Grouping is switched off in updateHeader, so a four-digit year prints without a group
     * separator.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    private boolean isLandWeek = false;
    /**
     * Fields pendingEventId through pendingEndTime come from the edit result with request code 23.
     * applySelectionToLayout reads them, and a runnable resets the id and julian day to -1 200 ms
     * after use.
     */
    private long pendingEventId = -1;
    private long pendingJulianDay = -1;
    private boolean pendingAllDay = false;
    /**
     * One-shot guard. It is set when a popup or quick create fills the detail pane itself; the
     * next applySelectionToLayout consumes it and returns. While it is set and the pane is shown,
     * EventObserver skips reloading.
     */
    private boolean skipNextSelection = false;
    private long pendingStartTime = -1;
    private long pendingEndTime = -1;
    /**
     * Column of the selected day inside its week page, from calcPagerOffset.
     * getWeekDateForPosition adds it back, so swiping weeks keeps the same weekday column.
     */
    private int pagerOffset = -1;
    private EventObserver dataObserver = new EventObserver(new Handler(), this);
    private boolean isPlatformThree = false;
    /** The weather of the shown days, as the last query returned it. */
    final ArrayList pendingWeather = new ArrayList();

    /**
     * Chooses what the split-screen detail pane shows after a week layout arrives, in three tiers.
     * The first is an event returned by the editor (pendingEventId); the second is pendingEvent if
     * the layout found it. The third is an automatic pick on the selected day: a timed event, else
     * the first all-day block covering the day, else an empty pane.
     */
    private void applySelectionToLayout(WeekEventLayout layout) {
        if (layout == null) {
            return;
        }
        // The flag is cleared here, so only the single next pass is skipped.
        if (skipNextSelection) {
            skipNextSelection = false;
            return;
        }
        // A hidden fragment never touches the detail pane.
        if (isHidden()) {
            return;
        }
        // The tag matches what the adapters set: the week position in week mode, and julian day
        // minus 2415386 in day mode.
        WeekEventView eventView = (WeekEventView) eventPager.findViewWithTag(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386);
        // Selection matters only in split screen, and the page's view must already be bound;
        // otherwise nothing changes.
        if (!Utils.isActivityAlive(mainActivity) || !mainActivity.isSplitScreen() || eventView == null) {
            return;
        }

        // Editor-result tier, entered only when an id was returned and the detail pane is shown.
        if (pendingEventId != -1 && mainActivity.isDetailPaneShown()) {
            EventLayoutItem pendingAllDayEvent = null;
            CrossHourEvent pendingHourEvent = null;
            // All-day case: the loop has no break, so when several blocks have a getBeginTime
            // equal to pendingEventId, the last one wins.
            if (pendingAllDay) {
                ArrayList allDayList = layout.getBlocks();
                if (allDayList != null) {
                    for (int i = 0; i < allDayList.size(); i++) {
                        EventLayoutItem item = (EventLayoutItem) allDayList.get(i);
                        if (item.getBeginTime() == pendingEventId) {
                            pendingAllDayEvent = item;
                        }
                    }
                }
            } else if (pendingJulianDay != -1 && layout.getDayMap().containsKey((int) pendingJulianDay)) {
                HashMap mergedHourMap = (HashMap) layout.getDayMap().get((int) pendingJulianDay);
                if (mergedHourMap != null) {
                    for (Object key : mergedHourMap.keySet()) {
                        CrossHourEvent hourEvent = (CrossHourEvent) mergedHourMap.get(key);
                        if (hourEvent.getBeginTime() == pendingEventId) {
                            pendingHourEvent = hourEvent;
                            break;
                        }
                        // A negative getBeginTime marks a grouped entry; its members are matched
                        // by event id, and the group itself is chosen. The inner break leaves only
                        // the inner loop, so a later key can still replace the choice.
                        if (hourEvent.getBeginTime() < 0) {
                            ArrayList subList = hourEvent.getGroupedEvents();
                            for (int i = 0; i < subList.size(); i++) {
                                CrossHourEvent sub = (CrossHourEvent) subList.get(i);
                                if (sub.getEvent().id == pendingEventId) {
                                    pendingHourEvent = hourEvent;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // The id and julian day are reset 200 ms later rather than at once, so layouts
            // delivered inside that window still take this tier.
            handlerUi.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingJulianDay = -1;
                    pendingEventId = -1;
                }
            }, 200);

            // A single event is selected and put into edit state. A group only enters edit state,
            // and the pane is filled from the stored id and times instead.
            if (pendingHourEvent != null) {
                if (pendingHourEvent.getBeginTime() > 0) {
                    eventView.getCrossHourEventView().selectEvent(pendingHourEvent);
                    eventView.getCrossHourEventView().enterEventEditState(pendingHourEvent, null);
                } else {
                    crossHourEventView = eventView.getCrossHourEventView();
                    eventView.getCrossHourEventView().enterEventEditState(pendingHourEvent, null);
                    mainActivity.showEventInDetailPane(pendingEventId, pendingStartTime, pendingEndTime, false, false);
                }
            } else if (pendingAllDayEvent != null) {
                eventView.getCrossDayEventView().beginPress(pendingAllDayEvent, null);
            }
            // This tier always returns, even when nothing matched, so the automatic pick does not
            // run for this layout.
            return;
        }

        // pendingEvent is honoured only if the layout marked it found; otherwise it is dropped and
        // the automatic pick runs.
        if (pendingEvent != null && mainActivity.isDetailPaneShown()) {
            if (layout.selectedFound) {
                if (pendingEvent instanceof CrossHourEvent) {
                    eventView.getCrossHourEventView().selectEvent((CrossHourEvent) pendingEvent);
                    eventView.getCrossHourEventView().enterEventEditState((CrossHourEvent) pendingEvent, null);
                } else if (pendingEvent instanceof EventLayoutItem) {
                    eventView.getCrossDayEventView().beginPress((EventLayoutItem) pendingEvent, null);
                }
                // Here the pane gets zero start and end times, unlike the other calls, which pass
                // the event's own times.
                mainActivity.showEventInDetailPane(pendingEvent.getBeginTime(), 0, 0, false, false);
                return;
            }
            pendingEvent = null;
        }

        boolean selected = false;
        CrossHourEvent target = null;
        // Automatic pick: only the hour map of the selected day is considered.
        if (layout.getDayMap().containsKey(selectedJulianDay)) {
            HashMap mergedHourMap = (HashMap) layout.getDayMap().get(selectedJulianDay);
            if (mergedHourMap != null && mergedHourMap.size() > 0) {
                CrossHourEvent fallback = null;
                CrossHourEvent current = null;
                CrossHourEvent upcoming = null;
                CalendarTime vivoTime = new CalendarTime();
                vivoTime.setToNow();
                // Minutes since midnight; at 14:30 this gives 14 * 60 + 30 = 870.
                int nowMin = vivoTime.getHour() * 60 + vivoTime.getMinute();
                for (Object key : mergedHourMap.keySet()) {
                    CrossHourEvent hourEvent = (CrossHourEvent) mergedHourMap.get(key);
                    // Fallback is the earliest-starting event with a positive getBeginTime. On
                    // equal starts the lower column index wins, but only when getColumnCount is
                    // non-zero.
                    if (hourEvent.getBeginTime() > 0 && (fallback == null || hourEvent.getStartMinute() < fallback.getStartMinute()
                            || (hourEvent.getStartMinute() == fallback.getStartMinute() && hourEvent.getColumnCount() != 0
                            && hourEvent.getColumnIndex() < fallback.getColumnIndex()))) {
                        fallback = hourEvent;
                    }
                    // The current and upcoming candidates exist only when the selected day is
                    // today; on other days only the fallback is set.
                    if (selectedJulianDay == todayJulianDay && hourEvent.getBeginTime() > 0) {
                        // Upcoming means starting at or after now, earliest start first. With now
                        // at 870, an event at 900 to 960 is upcoming and one at 840 to 900 is
                        // current.
                        if (hourEvent.getStartMinute() >= nowMin) {
                            if (upcoming == null || hourEvent.getStartMinute() < upcoming.getStartMinute()
                                    || (hourEvent.getStartMinute() == upcoming.getStartMinute() && hourEvent.getColumnCount() != 0
                                            && hourEvent.getColumnIndex() < upcoming.getColumnIndex())) {
                                upcoming = hourEvent;
                            }
                        } else if (hourEvent.getStartMinute() < nowMin && hourEvent.getEndMinute() >= nowMin
                                && (current == null || hourEvent.getEndMinute() < current.getEndMinute()
                                        || (hourEvent.getEndMinute() == current.getEndMinute() && hourEvent.getColumnCount() != 0
                                                && hourEvent.getColumnIndex() < current.getColumnIndex()))) {
                            // Current means started before now and not yet ended; among several,
                            // the one that ends first is kept.
                            current = hourEvent;
                        }
                    }
                }
                // Priority order is in progress, then next upcoming, then the day's earliest
                // event.
                if (current != null) {
                    target = current;
                } else if (upcoming != null) {
                    target = upcoming;
                } else {
                    target = fallback;
                }
            }
        }

        if (target != null) {
            selected = true;
            // The drag overlay is hidden before the grid selection changes.
            eventView.getDragCrossHourEventView().setVisibility(View.GONE);
            // With the pane shown, the event is highlighted and put into edit state in the grid.
            // Otherwise, only an event with a positive getBeginTime is sent to the pane.
            if (mainActivity.isDetailPaneShown()) {
                crossHourEventView = eventView.getCrossHourEventView();
                eventView.getCrossHourEventView().selectEvent(target);
                eventView.getCrossHourEventView().enterEventEditState(target, null);
            } else if (target.getBeginTime() > 0) {
                mainActivity.showEventInDetailPane(target.getBeginTime(), target.getEvent().getBegin(), target.getEvent().getEnd(), false, false);
            }
        }

        if (!selected) {
            // All-day step, reached only when no timed event was chosen: the first block whose
            // julian range covers the selected day is taken.
            ArrayList allDayEvents = layout.getBlocks();
            EventLayoutItem pendingAllDayEvent = null;
            if (allDayEvents != null && !allDayEvents.isEmpty()) {
                for (int i = 0; i < allDayEvents.size(); i++) {
                    EventLayoutItem itemx = (EventLayoutItem) allDayEvents.get(i);
                    if (itemx.getStartJulianDay() <= selectedJulianDay && itemx.getEndJulianDay() >= selectedJulianDay) {
                        pendingAllDayEvent = itemx;
                        break;
                    }
                }
            }
            if (pendingAllDayEvent != null) {
                eventView.getDragCrossDayEventView().setVisibility(View.GONE);
                if (mainActivity.isDetailPaneShown()) {
                    eventView.getCrossDayEventView().beginPress(pendingAllDayEvent, null);
                } else if (pendingAllDayEvent.getBeginTime() > 0) {
                    mainActivity.showEventInDetailPane(pendingAllDayEvent.getBeginTime(), pendingAllDayEvent.getEvent().getBegin(), pendingAllDayEvent.getEvent().getEnd(), false, false);
                }
            } else {
                // Nothing to show: the pane gets -1 with a final argument of true, the same call
                // used to clear the pane elsewhere.
                mainActivity.showEventInDetailPane(-1, 0, 0, false, true);
            }
        }
    }

    /**
     * Gives the pages tagged one below and one above the given one this page's all-day height, and
     * reads theirs back. The page transformer needs both to interpolate the all-day height while
     * swiping.
     */
    private void syncAllDayHeights(WeekEventView currentView, int weekPosition, int height) {
        WeekEventView prevView = (WeekEventView) eventPager.findViewWithTag(weekPosition - 1);
        if (prevView != null) {
            prevView.setNextAllDayHeight(height);
            currentView.setPreAllDayHeight(prevView.getCrossDayScrollViewHeight());
        }
        WeekEventView nextView = (WeekEventView) eventPager.findViewWithTag(weekPosition + 1);
        if (nextView != null) {
            nextView.setPreAllDayHeight(height);
            currentView.setNextAllDayHeight(nextView.getCrossDayScrollViewHeight());
        }
    }

    /**
     * Narrows the root view to the main-view width only when all three hold: a transition is
     * running, pending code 12 is set or the split view is shown, and the activity is in split
     * screen. The flag lets onTransitionOutStart restore the width to MATCH_PARENT.
     */
    private void applySplitWidth(View view) {
        com.vivo.rxui.view.splitview.impl.SplitViewHolder splitHolder = mainActivity.getSplitLayout().getSplitViewHolder();
        boolean isSplit = (splitHolder != null && splitHolder.isSplitShown());
        if ((!isTransitioning || (Utils.getPendingCode() != 12 && !isSplit)) || !mainActivity.isSplitScreen()) {
            return;
        }
        view.getLayoutParams().width = CalendarSplitPriorityConfig.getMainViewWidth(mainActivity, DensityUtil.mainViewConfig);
        splitWidthApplied = true;
    }

    /**
     * Returns null until weekPager has children, so callers must null-check before a layout has
     * happened.
     */
    private BoxWeekView getCurrentWeekView() {
        if (weekPager == null || weekPager.getChildCount() <= 0) {
            return null;
        }
        return weekPager.findViewWithTag(weekPager.getCurrentItem());
    }

    /**
     * Fades the title in 100 ms after the call. The runnable is kept so onTransitionOutStart can
     * remove it, and the end listener sets alpha to 1 whether the animation finished or was
     * cancelled.
     */
    private void scheduleTitleFadeIn() {
        if (titleView == null) {
            return;
        }
        titleFadeInRunnable = new Runnable() {
            @Override
            public void run() {
                if (titleView == null) {
                    return;
                }
                titleView.setAlpha(0f);
                titleView.setVisibility(View.VISIBLE);
                titleShowAnimator = Animations.of(titleView).animateToFinalPosition(View.ALPHA, 1f, 0.15f, 0f).setValue(View.ALPHA, 0f).addEndListener(View.ALPHA, new AnimListener.AnimCallback() {
                    @Override
                    public void onAnimationEnd(AnimListener animation, boolean canceled, float value, float velocity) {
                        titleView.setAlpha(1f);
                    }
                });
                titleShowAnimator.updateValues();
            }
        };
        titleView.postDelayed(titleFadeInRunnable, 100);
    }

    /**
     * Reuses one handler. Each call starts a fresh query for all calendars, whose result goes to
     * loaderListener.
     */
    private void initEventLoader() {
        if (eventLoader == null) {
            eventLoader = new CalendersQueryHandler(mainActivity.getContentResolver(), loaderListener);
        }
        eventLoader.startQueryAll();
    }

    /**
     * A height of zero hides the all-day side label entirely; any other height shows it at that
     * height. The current page's all-day area is then redrawn.
     */
    private void setAllDayHeight(int height) {
        if (height == 0) {
            allDayContainer.setVisibility(View.GONE);
        } else {
            allDayContainer.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams params = allDayContainer.getLayoutParams();
        params.height = height;
        allDayContainer.setLayoutParams(params);
        if (currentEventView != null && currentEventView.getCrossDayEventView() != null) {
            currentEventView.invalidateCrossDay();
        }
    }

    /**
     * Opens the tapped day from the current header strip with "4" in day mode and "3" in week
     * mode. It returns true even when no strip is bound, so the tap always counts as handled.
     */
    private boolean onWeekViewTap(MotionEvent ev) {
        BoxWeekView transView = getCurrentWeekView();
        if (transView != null) {
            transView.openDayFromTouch(ev, weekCell == 1 ? "4" : "3");
        }
        return true;
    }

    /**
     * The title is made visible first so the alpha run from 1 to 0 can be seen; at the end it
     * becomes INVISIBLE, which keeps its layout space.
     */
    private void fadeOutTitle() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleHideAnimator = Animations.of(titleView).animateToFinalPosition(View.ALPHA, 0f, 0.25f, 0f).setValue(View.ALPHA, 1f).addEndListener(View.ALPHA, new AnimListener.AnimCallback() {
                @Override
                public void onAnimationEnd(AnimListener animation, boolean canceled, float value, float velocity) {
                    titleView.setVisibility(View.INVISIBLE);
                }
            });
            titleHideAnimator.updateValues();
        }
    }

    private void bindScrollHelper() {
        scrollHelper = mainActivity.toolbarControl;
    }

    /**
     * Header strip for weekPager, sized to fill its page and linked to the controller and the
     * activity's accessibility listener.
     */
    private BoxWeekView createBoxWeekView() {
        BoxWeekView view = new BoxWeekView(mainActivity, eventRepository, this);
        view.setAccessibilityListener(mainActivity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Hour grid page for eventPager, holding a back reference to this fragment so it can call the
     * popup and quick-create methods.
     */
    private WeekEventView createWeekEventView() {
        WeekEventView view = new WeekEventView(mainActivity);
        view.setWeekViewFragment(this);
        view.setAccessibilityListener(mainActivity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Reads the time saved for the current mode when the fragment was hidden; -1 means nothing is
     * saved. The saved value is cleared either way. It returns true only when it names the same
     * calendar day as the controller's time, and onHiddenChanged then skips scrollToDate.
     */
    private boolean restoreSavedDate() {
        long savedTime = weekCell == 7 ? hostFragment.calendarPrefs.getWeekTime() : hostFragment.calendarPrefs.getDayTime();
        if (savedTime != -1) {
            CalendarTime selected = new CalendarTime();
            selected.set(savedTime);
            boolean sameDay = eventRepository.getTime().getYear() == selected.getYear()
                    && eventRepository.getTime().getMonth() == selected.getMonth()
                    && eventRepository.getTime().getMonthDay() == selected.getMonthDay();
            if (sameDay) {
                clearSelectedDate();
                return true;
            }
            clearSelectedDate();
        }
        return false;
    }

    /**
     * Reports what the selected day holds: "3" when it has both all-day and timed events, "2"
     * timed only, "1" all-day only, "" none. Once any block covers the day, the all-day count
     * becomes the size of the whole block list, not just the covering blocks.
     */
    private void trackEventVisibility(WeekEventLayout layout) {
        ArrayList allDayEvents = layout.getBlocks();
        int allDayCount = 0;
        for (int index = 0; index < allDayEvents.size(); index++) {
            EventItem event = (EventLayoutItem) allDayEvents.get(index);
            int start = event.getStartJulianDay();
            int end = event.getEndJulianDay();
            if (start <= selectedJulianDay && selectedJulianDay <= end) {
                allDayCount = allDayEvents.size();
                break;
            }
        }
        int hourCount = 0;
        for (Map.Entry cellEntry : ((Set<Map.Entry>) layout.getDayMap().entrySet())) {
            HashMap column = (HashMap) cellEntry.getValue();
            if (((Integer) cellEntry.getKey()).intValue() == selectedJulianDay) {
                hourCount = column.size();
                break;
            }
        }
        String scope;
        if (allDayCount > 0 && hourCount > 0) {
            scope = "3";
        } else if (hourCount > 0) {
            scope = "2";
        } else if (allDayCount > 0) {
            scope = "1";
        } else {
            scope = "";
        }
        analytics.reportScheduleType39("4", scope);
    }

    /**
     * Reports swipe direction ("1" when the new index is higher, "2" otherwise) together with the
     * new page's first julian day. Nothing is reported when the new page is not bound.
     */
    private void trackPageSwipe(int currentIndex, int nextIndex, WeekEventView eventView) {
        if (eventView == null) {
            return;
        }
        if (currentIndex < nextIndex) {
            analytics.reportTypeFirstDay("1", String.valueOf(eventView.getFirstJulianDay()));
        } else {
            analytics.reportTypeFirstDay("2", String.valueOf(eventView.getFirstJulianDay()));
        }
    }

    /**
     * Same four-way classification as trackEventVisibility, but across the whole week: timed
     * events are summed over every day's hour map.
     */
    private void trackWeekEvents(WeekEventLayout layout) {
        ArrayList allDayEvents = layout.getBlocks();
        int hourCount = 0;
        for (Map.Entry cellEntry : ((Set<Map.Entry>) layout.getDayMap().entrySet())) {
            hourCount += ((HashMap) cellEntry.getValue()).size();
        }
        String scope;
        if (allDayEvents.size() > 0 && hourCount > 0) {
            scope = "3";
        } else if (hourCount > 0) {
            scope = "2";
        } else if (allDayEvents.size() > 0) {
            scope = "1";
        } else {
            scope = "";
        }
        analytics.reportScheduleType39("3", scope);
    }

    /**
     * Updates the landscape side header (year, month, week number) and, unless isHidden() is true, the
     * activity title.
     */
    private void updateHeader(CalendarTime dayTime) {
        // The side header fields exist only in landscape week layout; updateLayoutParams looks up
        // the year and month views only in that case.
        if (isLandWeek) {
            long firstDay = dayTime.toMillis();
            Calendar firstDayC = Calendar.getInstance();
            firstDayC.setTimeInMillis(firstDay);
            int position = firstDayC.get(Calendar.MONTH);
            StringBuilder builder = new StringBuilder();
            // 543 is added to the year only when the narrow weekday pattern is "TH" and
            // Utils.isThaiCalendar holds.
            numberFormat.setGroupingUsed(false);
            if ("TH".equals(CalendarHelper.getNarrowWeekdayPattern()) && Utils.isThaiCalendar(mainActivity)) {
                builder.append(numberFormat.format(dayTime.getYear() + 543));
            } else {
                builder.append(numberFormat.format(dayTime.getYear()));
            }
            landYearText.setText(builder.toString());
            landMonthText.setText(monthFormat.format(new Date(firstDay)));
            if (LocaleUtils.useWeekNumberLabel()) {
                // The week number comes from Utils.getQuantityDays for the first day of the week.
                // With a week-number label it is wrapped in a string resource; otherwise it is
                // just the formatted number.
                weekNumberText.setText(getString(R.string.per_n_week_summary, Integer.valueOf(Utils.getQuantityDays(dayTime, Utils.getFirstDayOfWeek()))));
            } else {
                weekNumberText.setText(numberFormat.format(Utils.getQuantityDays(dayTime, Utils.getFirstDayOfWeek())));
            }
            // Calendar.MONTH counts from zero, so January's 0 becomes 1 in the spoken month.
            landHeaderLayout.setContentDescription(getString(R.string.talk_back_year, builder) + getString(R.string.talk_back_month, position + 1));
        }
        if (!isHidden()) {
            mainActivity.updateTitleTime(dayTime, true);
        }
    }

    /**
     * Starts a fake drag on both pagers; resumePagers ends it.
     */
    public void pausePagers() {
        if (weekPager != null) {
            weekPager.beginFakeDrag();
        }
        if (eventPager != null) {
            eventPager.beginFakeDrag();
        }
    }

    /**
     * Turns the hour drag popup into the edit dialog for its event. It resets both editing flags
     * so EventObserver reacts to changes again, and replaces any open edit dialog. Outside
     * landscape week it shows the toolbar. In a mini window the toolbar button returns 500 ms
     * after the dialog is dismissed, or 500 ms after this call if no dialog was built.
     */
    void showEditPopup(boolean isMiniWindow) {
        isEditingCrossHour = false;
        isViewingCrossDay = false;
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
        if (crossHourPopup == null) {
            return;
        }
        // The analytics report is sent only when the popup recorded a non-empty edit type.
        String clickPos = crossHourPopup.getEditType();
        if (!TextUtils.isEmpty(clickPos)) {
            analytics.reportType1_43(clickPos);
        }
        if (!isLandWeek) {
            if (scrollHelper == null) {
                mainActivity.initToolbarControl();
                scrollHelper = mainActivity.toolbarControl;
            }
            scrollHelper.setVisibilityWithAnimation(0, true);
            mainActivity.setTopBarState(0, true);
        }
        mainActivity.updateSelectedTime(eventRepository.getTime(), true);
        // The last argument is the current event page index, computed the same way as the adapter
        // tags.
        editDialog = WeekEventDialogs.updateCrossHourEditing(this, mainActivity, crossHourPopup.getCurrentEvent(), weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386);
        try {
            if (editDialog != null && isMiniWindow) {
                editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        handlerUi.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollHelper != null) {
                                    scrollHelper.setButtonVisibility(View.VISIBLE);
                                }
                            }
                        }, 500);
                    }
                });
            } else if (isMiniWindow) {
                handlerUi.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollHelper != null) {
                            scrollHelper.setButtonVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
            }
            // Failures while showing the dialog are logged and swallowed.
            if (editDialog != null) {
                editDialog.show();
                CommonUtils.applyDialogSize(mainActivity, editDialog, -2);
            }
        } catch (Exception e) {
            CalLog.error("WeekViewFragment", "fail to edit, exception is ", e);
        }
    }

    public void setCrossDayViewing(boolean viewing) {
        isViewingCrossDay = viewing;
    }

    /**
     * true redraws the current page's all-day part and false its hour part; updateLayoutParams
     * calls it both ways to redraw both.
     */
    public void setCurrentEventInteractive(boolean enabled) {
        if (eventPager != null) {
            WeekEventView eventView = (WeekEventView) eventPager.findViewWithTag(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386);
            if (eventView != null) {
                if (enabled) {
                    eventView.invalidateCrossDay();
                } else {
                    eventView.invalidateCrossHour();
                }
            }
        }
    }

    public void setCrossDayView(CrossDayEventView view) {
        crossDayEventView = view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySplitWidth(view);
    }

    /**
     * Hides both drag overlays of the current page if they are visible; both the scroll-begin and
     * page-change paths call it.
     */
    public void hideDragViews() {
        if (currentEventView != null) {
            if (currentEventView.getDragCrossHourEventView() != null && currentEventView.getDragCrossHourEventView().getVisibility() == View.VISIBLE) {
                currentEventView.getDragCrossHourEventView().setVisibility(View.GONE);
            }
            if (currentEventView.getDragCrossDayEventView() != null && currentEventView.getDragCrossDayEventView().getVisibility() == View.VISIBLE) {
                currentEventView.getDragCrossDayEventView().setVisibility(View.GONE);
            }
        }
    }

    public void setPendingEvent(EventItem event) {
        pendingEvent = event;
    }

    /**
     * Only with the detail pane shown: clears grid highlights and empties the pane.
     */
    public void cancelCrossSelection() {
        if (Utils.isActivityAlive(mainActivity) && mainActivity.isDetailPaneShown()) {
            clearCrossViews();
            mainActivity.showEventInDetailPane(-1, 0, 0, false, true);
        }
    }

    public void setCrossHourEditing(boolean editing) {
        isEditingCrossHour = editing;
    }

    /**
     * A popup that exists but is not showing is left in the field; only a showing one is dismissed
     * and dropped.
     */
    public void dismissCrossDayPopup() {
        if (crossDayPopup != null && crossDayPopup.isShowing()) {
            crossDayPopup.dismiss();
            crossDayPopup = null;
        }
    }

    public void setCrossHourView(CrossHourEventView view) {
        crossHourEventView = view;
    }

    public void dismissCrossHourPopup() {
        if (crossHourPopup != null && crossHourPopup.isShowing()) {
            crossHourPopup.dismiss();
            crossHourPopup = null;
        }
    }

    /**
     * Landscape hides the divider line and uses the wider side margin dimension; sideWidth is
     * static, so other instances see the change too.
     */
    public void setLandWeek(boolean landWeek) {
        isLandWeek = landWeek;
        if (landWeek) {
            dividerLine.setVisibility(View.GONE);
            sideWidth = mainActivity.getResources().getDimensionPixelOffset(R.dimen.calendar_view_style_header_margin);
        } else {
            sideWidth = mainActivity.getResources().getDimensionPixelOffset(R.dimen.calendar_view_style_header_margin_2);
        }
    }

    /**
     * The 50 ms delay lets callers such as onBackPressed build the edit dialog from the popup
     * before it goes away.
     */
    public void dismissCrossHourPopupDelayed() {
        handlerUi.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissCrossHourPopup();
            }
        }, 50);
    }

    /**
     * The day drag popup is kept while the detail pane is shown; the other popups and dialogs are
     * always closed.
     */
    public void dismissPopups() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
            editDialog = null;
        }
        dismissCrossHourPopup();
        if (eventDetailPopup != null) {
            eventDetailPopup.dismissPopup();
        }
        if (!mainActivity.isDetailPaneShown()) {
            dismissCrossDayPopup();
        }
    }

    @Override
    public void prepareTransitionMaps(HashMap fromConfigs, HashMap toConfigs) {
        if (Utils.getPendingCode() == 10) {
            for (Map.Entry entry : (Set<Map.Entry>) toConfigs.entrySet()) {
                if (fromConfigs.containsKey(entry.getKey())) {
                    ((MonthBoxGrid) entry.getValue()).copyStatesFrom((MonthBoxGrid) fromConfigs.get(entry.getKey()));
                }
            }
        }
    }

    /**
     * showWeekNumber is refreshed on every call, but the title style is applied again only when
     * the first day of week changed. If titleView is null, lastTitleDay is left unchanged so a
     * later call retries.
     */
    void updateTodayTitle() {
        showWeekNumber = Utils.isWeekNumberShown(mainActivity);
        int day = Utils.getFirstDayOfWeek() - 1;
        if (lastTitleDay != day) {
            if (titleView != null) {
                lastTitleDay = day;
                WeekTitleStyler.applyWeekStyle(day, titleView);
            }
        }
    }

    /**
     * Moves only the side time column; the scroll listener then carries the position to the
     * current page's hour grid.
     */
    public void scrollToY(int y) {
        timeScrollView.setScrollY(y);
    }

    /**
     * Routes a touch to whichever drag surface is active, checked in this order: hour popup, day
     * popup, hour drag view, day drag view. The drag views count only when visible with click type
     * 2. The touch comes in the activity window's coordinates. Returns 2 when the target consumed
     * the event inside its window, 1 when it did not or the touch lies outside (a tab still takes
     * it), and -1 when nothing is active.
     */
    public int dispatchPopupTouch(MotionEvent ev) {
        int result;
        if (crossHourPopup != null && crossHourPopup.isShowing()) {
            result = dispatchInWindow(crossHourPopup.getCrossHourEventView(), ev);
        } else if (crossDayPopup != null && crossDayPopup.isShowing()) {
            result = dispatchInWindow(crossDayPopup.getCrossDayEventView2(), ev);
        } else if (getDragCrossHourView() == null || getDragCrossHourView().getClickType() != 2 || getDragCrossHourView().getVisibility() != View.VISIBLE) {
            // Neither popup is showing and the hour drag view is not active, so the day drag view
            // is the last candidate before -1.
            return (getDragCrossDayView() == null || getDragCrossDayView().getClickType() != 2 || getDragCrossDayView().getVisibility() != View.VISIBLE) ? -1 : dispatchInWindow(getDragCrossDayView(), ev);
        } else {
            result = dispatchInWindow(getDragCrossHourView(), ev);
        }
        return result;
    }

    /** Hands the touch to the view in its own coordinates; a popup's window lies at its params' x and y. */
    private int dispatchInWindow(View view, MotionEvent ev) {
        // A view in the activity's own window gets fresh LayoutParams, whose x and y are 0; a
        // popup's root carries its window position instead.
        View root = view.getRootView();
        WindowManager.LayoutParams window = root == mainActivity.getWindow().getDecorView()
                ? new WindowManager.LayoutParams() : (WindowManager.LayoutParams) root.getLayoutParams();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent local = MotionEvent.obtain(ev);
        // Converts from activity-window coordinates to the view's own. For example, a popup at
        // window y 300 with the view 40 px into it turns a touch at y 500 into 160.
        local.offsetLocation(-window.x - at[0], -window.y - at[1]);
        // The inside test uses the raw event against the root window's bounds. The event is
        // dispatched even when outside, which then yields 1.
        boolean inside = ev.getX() >= window.x && ev.getX() < window.x + root.getWidth()
                && ev.getY() >= window.y && ev.getY() < window.y + root.getHeight();
        boolean handled = view.dispatchTouchEvent(local);
        return handled && inside ? 2 : 1;
    }

    public void setWeekCell(int weekCell) {
        this.weekCell = weekCell;
    }

    /**
     * Does nothing while the activity is gone or calendar permission is missing. Queries run one
     * after another in submit order on the serial executor, and each carries the current
     * pendingEvent.
     */
    void loadWeekData(int position) {
        if (!Utils.isActivityAlive(mainActivity)) {
            return;
        }
        if (!PermissionProxy.hasCalendarPermission(mainActivity)) {
            return;
        }
        new WeekQueryTask(mainActivity.getApplicationContext(), this, position, weekCell, isLandWeek, pendingEvent).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Shows the drag popup for an all-day event at the window y of the current page's all-day area
     * and opens the event in the detail pane. skipNextSelection stops the next data-driven
     * selection from replacing it.
     */
    public void showCrossDayPopup(EventLayoutItem event, WeekEventStyle style) {
        WeekEventStyle popupStyle = new WeekEventStyle(mainActivity, style, true, false);
        View popupView = inflater.inflate(R.layout.week_view_cross_day_popup, null);
        crossDayPopup = new DragCrossDayPopup(this, popupView, -1, currentEventView.getCrossDayScrollView().getHeight());
        crossDayPopup.dragEvent(event, event.getRow(), popupStyle, currentEventView.getFirstJulianDay());
        crossDayPopup.setBackgroundDrawable(null);
        crossDayPopup.setClippingEnabled(false);
        crossDayPopup.setFocusable(false);
        int[] pos = new int[2];
        currentEventView.getCrossDayScrollView().getLocationInWindow(pos);
        crossDayPopup.showAtLocation(currentEventView.getCrossDayScrollView(), Gravity.NO_GRAVITY, 0, pos[1]);
        // Adds the light navigation bar flag to the decor view's current system UI flags and keeps
        // all the others.
        int systemUiVisibility = mainActivity.getWindow().getDecorView().getSystemUiVisibility();
        mainActivity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // Redraws the current page's all-day part.
        setCurrentEventInteractive(true);
        skipNextSelection = true;
        mainActivity.showEventInDetailPane(event.getBeginTime(), event.getEvent().getBegin(), event.getEvent().getEnd(), false, false);
        crossDayPopup.getCrossDayEventView2().setDragMode(mainActivity.dragPopupMode);
    }

    /**
     * Reports the visible week page index.
     */
    @Override
    public int getPageType() {
        return currentWeekPosition;
    }

    /**
     * Ends the fake drags begun by pausePagers.
     */
    public void resumePagers() {
        if (weekPager != null) {
            weekPager.endFakeDrag();
        }
        if (eventPager != null) {
            eventPager.endFakeDrag();
        }
    }

    /**
     * Shows the drag popup for a timed event. Its window y is the hour scroll view's window y
     * minus the all-day area height, the same height handed to updateEventLayout. Like
     * showCrossDayPopup, it sets skipNextSelection and opens the event in the detail pane.
     */
    public void showCrossHourPopup(CrossHourEvent event, WeekEventStyle style) {
        if (currentEventView == null) {
            return;
        }
        View popupView = inflater.inflate(R.layout.week_view_cross_hour_popup, null);
        crossHourPopup = new CrossHourPopup(this, popupView, -1, currentEventView.getDragPopHeight());
        crossHourPopup.updateEventLayout(event, style, currentEventView.getCrossDayScrollViewHeight(), currentEventView.getFirstJulianDay());
        crossHourPopup.setBackgroundDrawable(null);
        crossHourPopup.setClippingEnabled(false);
        crossHourPopup.setFocusable(false);
        int[] loc = new int[2];
        currentEventView.getCrossHourScrollView().getLocationInWindow(loc);
        crossHourPopup.showAtLocation(currentEventView.getCrossHourEventView(), Gravity.NO_GRAVITY, 0, loc[1] - currentEventView.getCrossDayScrollViewHeight());
        // The dismiss listener is bound to this event.
        crossHourPopup.setOnDismissListener(new PopupDismissListener(this, event));
        int systemUiVisibility = mainActivity.getWindow().getDecorView().getSystemUiVisibility();
        mainActivity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        setCurrentEventInteractive(true);
        skipNextSelection = true;
        mainActivity.showEventInDetailPane(event.getBeginTime(), event.getEvent().getBegin(), event.getEvent().getEnd(), false, false);
        crossHourPopup.getCrossHourEventView().setDragMode(mainActivity.dragPopupMode);
    }

    /**
     * Reapplies selection from the cached layout of the visible week; nothing happens if that week
     * is not cached.
     */
    public void applyCachedSelection() {
        WeekEventLayout layout = (WeekEventLayout) dataCache.get(currentWeekPosition);
        if (layout != null) {
            applySelectionToLayout(layout);
        }
    }

    public void setTimeLinePosition(int position) {
        if (timeLineView != null) {
            timeLineView.setCurrentMinute(position);
        }
    }

    @Override
    public void removeTask(AsyncTask task) {
        asyncTasks.remove(task);
    }

    @Override
    public HashMap getTransitionViews() {
        BoxWeekView view = getCurrentWeekView();
        HashMap config = null;
        if (view != null && CommonUtils.supportsBoxAnimation(mainActivity)) {
            MonthBoxGrid grid = view.getMonthConfigForAnim();
            int yDelta = view.getMonthDeltaYForAnim();
            if (grid == null) {
                return null;
            }
            BoxExternalEnvironment env = grid.getEnvironment();
            if (env == null) {
                return null;
            }
            if (Utils.getPendingCode() == 11) {
                view.updateCellsAlpha(false, false);
            } else {
                view.updateCellsAlpha(true, true);
            }
            config = new HashMap();
            env.animOffsetY = yDelta;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) weekPager.getLayoutParams();
            // The environment's origin is moved by the pager's start margin and placed vertically
            // from the side width. In a small multi-window it is lifted by a further dimension.
            env.originX += (float) layoutParams.getMarginStart();
            env.originY = CalendarViewStyle.leftInsetWide + (sideWidth - mainActivity.getResources().getDimensionPixelSize(R.dimen.week_view_origin_y));
            if (ScreenUtils.isInMultiWindow(mainActivity) && ScreenUtils.getScreenStyle(mainActivity) == ScreenUtils.ScreenStyle.SmallWindow) {
                env.originY -= (float) mainActivity.getResources().getDimensionPixelSize(R.dimen.week_view_origin_y_2);
            }
            config.put(getMonthIndex(view.getTime()), grid);
        }
        return config;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * With the detail pane shown, grid highlights are cleared first. A single event (positive
     * getBeginTime) goes to the pane and no popup appears; a group empties the pane and still gets
     * the popup. The popup's date is the selected day in day mode and the event's end day in week
     * mode.
     */
    public void showEventPopup(String clickPos, EventItem event, int x, int y, int offsetY, int pointX, PopupWindow.OnDismissListener dismissListener) {
        if (mainActivity.isDetailPaneShown()) {
            if (crossDayEventView != null) {
                crossDayEventView.cancelPress();
                crossDayEventView = null;
            }
            if (crossHourEventView != null) {
                crossHourEventView.resetState();
                crossHourEventView = null;
            }
            if (event.getBeginTime() > 0) {
                if (!isHidden()) {
                    mainActivity.showEventInDetailPane(event.getBeginTime(), event.getEvent().getBegin(), event.getEvent().getEnd(), false, false);
                }
                return;
            }
            if (!isHidden()) {
                mainActivity.showEventInDetailPane(-1, 0, 0, false, true);
            }
        }

        if (eventDetailPopup == null) {
            eventDetailPopup = new EventDetailPopup(mainActivity);
        }
        eventDetailPopup.setLandscape(landRotation);
        eventDetailPopup.setHoleOnRight(isLandWeek);
        if (popupDate == null) {
            popupDate = new CalendarTime();
        }
        if (weekCell == 1) {
            popupDate.setJulianDay(selectedJulianDay);
        } else {
            popupDate.setJulianDay(event.getEndJulianDay());
        }
        eventDetailPopup.showEventDetailPopup(event, x, y, offsetY, pointX, popupDate, weekCell, dismissListener);
        // Analytics counts the members of a group and 1 for a single event.
        int eventCount = event.getBeginTime() < 0 ? ((CrossHourEvent) event).getGroupedEvents().size() : 1;
        String position = weekCell == 1 ? "4" : "3";
        String eventType = event.getBeginTime() < 0 ? "2" : "1";
        analytics.reportCardFold1_39(position, clickPos, eventType, String.valueOf(eventCount));
    }

    @Override
    public int getPageCount() {
        // 7 in week mode and 8 otherwise; handleEvent compares this with 7 to recognise week mode.
        return weekCell != 7 ? 8 : 7;
    }

    public int getSelectedJulianDay() {
        return selectedJulianDay;
    }

    /**
     * Smooth page change on the header pager; its page callback updates currentWeekPosition, and
     * goPrevWeek works the same way.
     */
    public void goNextWeek() {
        weekPager.setCurrentItem(currentWeekPosition + 1);
    }

    @Override
    public long getSupportedEventTypes() {
        return 33570816L;
    }

    public int getCurrentWeekPosition() {
        return currentWeekPosition;
    }

    public void goPrevWeek() {
        weekPager.setCurrentItem(currentWeekPosition - 1);
    }

    @Override
    public void onPositionChanged(int state) {
    }

    public WeekEventView getCurrentEventView() {
        return currentEventView;
    }

    /**
     * Opens quick create for a span on the current page. The day is its first julian day plus
     * dayOffset; the times are minutes since midnight, so 570 becomes 9:30. Start and end both 0
     * mark an all-day event. With the detail pane shown, request code 23 asks for the result that
     * onReceiveEditEventResult receives.
     */
    public void createQuickEvent(int source, int startMinute, int endMinute, int dayOffset) {
        if (currentEventView != null && Utils.isActivityAlive(mainActivity)) {
            CalendarTime time = new CalendarTime();
            time.setJulianDay(currentEventView.getFirstJulianDay() + dayOffset);
            time.setHour(startMinute / 60);
            time.setMinute(startMinute % 60);
            long beginTime = time.toMillis();
            time.setHour(endMinute / 60);
            time.setMinute(endMinute % 60);
            long endTime = time.toMillis();
            Intent intent = new Intent(mainActivity, QuickCreateEventActivity.class);
            intent.putExtra("beginTime", beginTime);
            intent.putExtra("endTime", endTime);
            if (startMinute == 0 && endMinute == 0) {
                intent.putExtra("is_all_day", true);
            }
            intent.putExtra("from_week", true);
            if (mainActivity.isDetailPaneShown()) {
                skipNextSelection = true;
                intent.putExtra("requestCode", 23);
            }
            mainActivity.startActivity(intent);
            // An all-day start and end closes the day popup; anything else closes the hour popup.
            if (startMinute == 0 && endMinute == 0) {
                dismissCrossDayPopup();
            } else {
                dismissCrossHourPopupDelayed();
            }
            // Source -1 skips analytics; 1 reports "2", any other value "3".
            if (source != -1) {
                analytics.reportCreateType(weekCell == 1 ? "4" : "3", startMinute == 0 && endMinute == 0 ? "1" : "2", source == 1 ? "2" : "3");
            }
        }
    }

    public DragCrossDayEventView getDragCrossDayView() {
        WeekEventView eventView = (WeekEventView) eventPager.findViewWithTag(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386);
        return eventView != null ? eventView.getDragCrossDayEventView() : null;
    }

    /**
     * Slides contentView from its current offset either to 0 or down by the top bar height, over
     * 600 ms with an ease-out interpolator. requireNonNull throws if hostFragment is null.
     */
    public void animateHeader(boolean show) {
        if (!Utils.isActivityAlive(mainActivity)) {
            return;
        }
        Animator animator;
        if (show) {
            animator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY(), 0.0F);
        } else {
            animator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY(), CalendarViewStyle.getTopBarHeight(mainActivity));
        }
        animator.setInterpolator(Utils.createEaseOutInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        if (show) {
            Objects.requireNonNull(hostFragment);
            animatorSet.setDuration(600);
        } else {
            Objects.requireNonNull(hostFragment);
            animatorSet.setDuration(600);
        }
        animatorSet.start();
    }

    /**
     * Controller callback. Type 16384 moves both pagers to the event's time, and type 33554432
     * closes the detail popup. The whole callback is skipped while isHidden() is true.
     */
    @Override
    public void handleEvent(CalendarController.CalendarChangeEvent event) {
        if (isHidden()) {
            return;
        }
        CalendarTime time = event.selectedTime;
        boolean fromActivity;
        // When value 8 is set in extraLong, the activity's selected time replaces the event's
        // time.
        if ((event.extraLong & 8L) != 0L) {
            time = mainActivity.getSelectedTime();
            fromActivity = true;
        } else {
            fromActivity = false;
        }
        long eventType = event.eventType;
        if (eventType == 16384L) {
            eventRepository.setTimeMillis(time.toMillis());
            // Only in portrait week mode, for an event not taken from the activity and with
            // viewType 2, the title is updated and selectDate switches to view 3.
            if (!fromActivity && !isLandWeekMode() && getPageCount() == 7 && event.viewType == 2) {
                mainActivity.updateTitleTime(time, true);
                selectDate(time);
            }
            BoxWeekView weekView = getCurrentWeekView();
            // Nothing is bound yet, so the pager jumps without animation.
            if (weekView == null) {
                currentWeekPosition = getWeekPositionOf(time);
                weekPager.setCurrentItem(currentWeekPosition, false);
            } else {
                int position = getWeekPositionOf(time);
                // Same week: the strip animates only when the time differs from what it shows.
                // Another week: the target strip is preselected before the pager scrolls to it.
                if (position == currentWeekPosition) {
                    weekView.applyTime(time, !weekView.isSameTime(time), 0.0F);
                    weekView.invalidate();
                } else if (weekPager != null) {
                    BoxWeekView targetView = (BoxWeekView) weekPager.findViewWithTag(position);
                    if (targetView != null) {
                        targetView.setSelectedTime(time);
                        targetView.invalidate();
                    }
                    currentWeekPosition = position;
                    weekPager.setCurrentItem(position);
                }
            }
            // normalize returns milliseconds, which getJulianDay turns into the selected day with
            // the time's GMT offset.
            selectedJulianDay = CalendarTime.getJulianDay(time.normalize(true), time.getGmtoff());
            pagerOffset = calcPagerOffset(currentWeekPosition, selectedJulianDay);
            boolean samePage = false;
            // Day mode moves the divider's selected column and the event pager to the day page.
            if (weekCell == 1) {
                dividerView.setSelectedColumn(pagerOffset, true);
                eventPager.setCurrentItem(selectedJulianDay - 2415386, true);
            } else {
                // Week mode moves the event pager only when it shows another week; otherwise the
                // cached layout is reapplied below, because no page change will trigger it.
                if (getWeekPositionOf(time) != eventPager.getCurrentItem()) {
                    eventPager.setCurrentItem(currentWeekPosition, true);
                } else {
                    samePage = true;
                }
                mainActivity.updateSelectedTime(eventRepository.getTime(), true);
            }
            updateHeader(eventRepository.getTime());
            clearCrossViews();
            if (weekCell == 7 && samePage && dataCache.containsKey(currentWeekPosition)) {
                applySelectionToLayout((WeekEventLayout) dataCache.get(currentWeekPosition));
            }
        } else if (eventType == 33554432L) {
            // The detail popup is closed before the event opens.
            if (eventDetailPopup != null) {
                eventDetailPopup.closeWithAnimation();
            }
            // A row of the event popup was tapped: its event opens.
            eventRepository.viewEvent(event.id, event.startTime.toMillis(), event.endTime.toMillis(), 0, false);
        }
    }

    @Override
    public boolean isDateSelectable() {
        return true;
    }

    public DragCrossHourEventView getDragCrossHourView() {
        WeekEventView eventView = (WeekEventView) eventPager.findViewWithTag(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386);
        return eventView != null ? eventView.getDragCrossHourEventView() : null;
    }

    @Override
    public boolean isPageVisible() {
        return false;
    }

    public CrossHourPopup getCrossHourPopup() {
        return crossHourPopup;
    }

    /**
     * A group (negative getBeginTime) only clears skipNextSelection. Any other event becomes
     * pendingEvent; after 700 ms the skip flag is cleared and a reload is forced through
     * dataObserver, whose results reselect pendingEvent. Nothing happens unless the pane is shown
     * and the current page is bound.
     */
    public void selectEventDelayed(EventItem event) {
        if (mainActivity.isDetailPaneShown() && event != null
                && (WeekEventView) eventPager.findViewWithTag(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386) != null) {
            if (event instanceof CrossHourEvent && event.getBeginTime() < 0L) {
                skipNextSelection = false;
                return;
            }
            pendingEvent = event;
            handlerUi.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipNextSelection = false;
                    dataObserver.onChange(false);
                }
            }, 700);
        }
    }

    public int getSideWidth() {
        return sideWidth;
    }

    /**
     * -1 means now; the time is normalized before use.
     */
    public void setNowTime(long time) {
        if (time == -1) {
            time = System.currentTimeMillis();
        }
        if (selectedDate == null) {
            selectedDate = new CalendarTime();
        }
        selectedDate.set(time);
        selectedDate.normalize(true);
    }

    @Override
    public void onTransitionOutStart() {
        super.onTransitionOutStart();
        if (splitWidthApplied) {
            contentContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        isTransitioning = false;
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setAlpha(1f);
        }
        if (weekPager != null) {
            weekPager.setAlpha(1f);
            weekPager.setVisibility(View.VISIBLE);
        }
        setTitleButtonClickable(true);
        if (contentView != null) {
            contentView.setTranslationY(0f);
        }
        refreshCurrentWeek();
        if (titleView != null) {
            titleView.removeCallbacks(titleFadeInRunnable);
        }
        if (titleShowAnimator != null) {
            titleShowAnimator.cancelAndClear();
        }
        if (Utils.isActivityAlive(mainActivity)) {
            mainActivity.refreshMenu(7);
        }
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void refreshCurrentWeek() {
        if (dataCache != null && dataCache.containsKey(currentWeekPosition)) {
            WeekEventLayout layout = (WeekEventLayout) dataCache.get(currentWeekPosition);
            if (layout != null) {
                applySelectionToLayout(layout);
            }
        }
    }

    @Override
    public void onTransitionInStart() {
        super.onTransitionInStart();
        if (Utils.getPendingCode() == 12) {
            scheduleTitleFadeIn();
        }
        if (weekPager != null && Utils.getPendingCode() != 14) {
            weekPager.setVisibility(View.VISIBLE);
        }
        animateHeader(true);
    }

    /**
     * Column of julianDay inside week page position, where a page starts at position * 7 plus the
     * start code for the first-day setting. With position 10 and start code s, the page starts at
     * 70 + s, so day 72 + s gives 2.
     */
    public int calcPagerOffset(int position, int julianDay) {
        int weekStartIndex = Utils.getFirstDayOfWeek() - 1;
        return julianDay - (position * 7 + MonthFragment.WEEK_START_CODES[weekStartIndex]);
    }

    @Override
    public void onTransitionProgress(long selectedDate, float progress) {
        super.onTransitionProgress(selectedDate, progress);
        if (isSimpleAnimation()) {
            weekPager.setAlpha(progress);
        }
    }

    /**
     * The week page that holds the given day; getWeekDateForPosition goes the other way.
     */
    int getWeekPositionOf(CalendarTime time) {
        return Utils.weekRowOfDayIndex(CalendarTime.getJulianDay(time.toMillis(), time.getGmtOffset()));
    }

    /**
     * Inverse of getWeekPositionOf: the page's start day plus pagerOffset, clamped to the
     * supported julian range, with the hour set to 6.
     */
    public CalendarTime getWeekDateForPosition(int position) {
        CalendarTime date = new CalendarTime();
        int weekStartIndex = Utils.getFirstDayOfWeek() - 1;
        int julianDay = position * 7 + MonthFragment.WEEK_START_CODES[weekStartIndex] + pagerOffset;
        // Keep the day inside the supported julian day range
        if (julianDay < 2415386) {
            julianDay = 2415386;
        } else if (julianDay > 2488069) {
            julianDay = 2488069;
        }
        date.setJulianDay(julianDay);
        date.setHour(6);
        return date;
    }

    @Override
    public void onTransitionOutPrepare() {
        super.onTransitionOutPrepare();
        isTransitioning = false;
        titleView.setInsets(0, 0, 0, 0);
        titleView.invalidate();
        if (titleHideAnimator != null) {
            titleHideAnimator.cancelAndClear();
        }
    }

    public int getScrollY() {
        return timeScrollView.getScrollY();
    }

    @Override
    public void onTransitionAnimStart() {
        super.onTransitionAnimStart();
        if (Utils.getPendingCode() == 10) {
            paddingSnapshot = new int[2][4];
            paddingSnapshot[0][0] = titleView.getPaddingStart();
            paddingSnapshot[0][1] = titleView.getPaddingTop();
            paddingSnapshot[0][2] = titleView.getPaddingEnd();
            paddingSnapshot[0][3] = titleView.getPaddingBottom();
            int startPadding;
            int endPadding;
            if (mainActivity.isSplitScreen()) {
                if (showWeekNumber) {
                    startPadding = mainActivity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_top);
                    endPadding = mainActivity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_cell_text_gap);
                } else {
                    startPadding = mainActivity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_right);
                    endPadding = mainActivity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_bottom);
                }
            } else if (showWeekNumber) {
                startPadding = mainActivity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_cell_height_large);
                endPadding = mainActivity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_cell_text_gap);
            } else {
                startPadding = mainActivity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_left);
                endPadding = mainActivity.getResources().getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_bottom);
            }
            paddingSnapshot[1][0] = startPadding;
            paddingSnapshot[1][1] = titleView.getPaddingTop();
            paddingSnapshot[1][2] = endPadding;
            paddingSnapshot[1][3] = titleView.getPaddingBottom();
        } else if (Utils.getPendingCode() == 11) {
            fadeOutTitle();
        }
        if (weekPager != null && Utils.getPendingCode() != 14) {
            weekPager.setVisibility(View.INVISIBLE);
        }
        animateHeader(false);
    }

    public int getWeekCellType() {
        return weekCell;
    }

    @Override
    public void onTransitionFrame(long transitTime, float startProcess, float endProcess, float selectedDate, int weatherOffset) {
        super.onTransitionFrame(transitTime, startProcess, endProcess, selectedDate, weatherOffset);
        if (Utils.getPendingCode() == 10 && paddingSnapshot != null) {
            int startPadding = Math.round((paddingSnapshot[1][0] - paddingSnapshot[0][0]) * startProcess);
            int topPadding = Math.round((paddingSnapshot[1][1] - paddingSnapshot[0][1]) * startProcess);
            int endPadding = Math.round((paddingSnapshot[1][2] - paddingSnapshot[0][2]) * startProcess);
            int bottomPadding = Math.round((paddingSnapshot[1][3] - paddingSnapshot[0][3]) * startProcess);
            titleView.setInsets(startPadding, topPadding, endPadding, bottomPadding);
            titleView.invalidate();
        }
    }

    /**
     * Years after 2099 are clamped to the last day of 2099 and years before 1901 to the first day
     * of 1901. Both pagers then jump without animation, and the grid scrolls to the hour row of
     * now.
     */
    public void scrollToDate(long time) {
        if (!Utils.isActivityAlive(mainActivity)) {
            return;
        }
        selectedDate = new CalendarTime();
        // Read from a fresh CalendarTime before set() is called, so this is the hour of now, not the
        // hour of the given time.
        int savedHour = selectedDate.getHour();
        selectedDate.set(time);
        selectedDate.normalize(true);
        if (selectedDate.getYear() > 2099) {
            selectedDate.setYear(2099);
            selectedDate.setMonth(11);
            selectedDate.setMonthDay(31);
        } else if (selectedDate.getYear() < 1901) {
            selectedDate.setYear(1901);
            selectedDate.setMonth(0);
            selectedDate.setMonthDay(1);
        }
        currentWeekPosition = Utils.getWeekRowOfMonth(selectedDate);
        weekPager.setCurrentItem(currentWeekPosition, false);
        selectedJulianDay = CalendarTime.getJulianDay(selectedDate.normalize(true), selectedDate.getGmtoff());
        pagerOffset = calcPagerOffset(currentWeekPosition, selectedJulianDay);
        eventPager.setCurrentItem(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386, false);
        // For example, hour 9 with a cell height of 100 scrolls to 900 plus a fixed dimension
        // offset.
        timeScrollView.setScrollY(savedHour * cellHeight + mainActivity.getResources().getDimensionPixelOffset(R.dimen.week_view_scroll_y));
    }

    @Override
    protected void onQueryResult(CalendarTime selectedDate, ArrayList weatherInfoList) {
        CalLog.debug("WeekViewFragment", "onWeatherLoaded");
        if (weatherInfoList != null) {
            pendingWeather.clear();
            pendingWeather.addAll(weatherInfoList);
            if (pendingWeather.size() > 0 && weekPager != null) {
                CalLog.debug("WeekViewFragment", "onWeatherLoaded,size = " + pendingWeather.size() + ",mTodayPosition = " + todayPosition);
                BoxWeekView view = (BoxWeekView) weekPager.findViewWithTag(todayPosition);
                if (view != null) {
                    view.setWeather(pendingWeather);
                }
                BoxWeekView transView2 = (BoxWeekView) weekPager.findViewWithTag(todayPosition + 1);
                if (transView2 != null) {
                    transView2.setWeather(pendingWeather);
                }
                BoxWeekView transView3 = (BoxWeekView) weekPager.findViewWithTag(todayPosition + 2);
                if (transView3 != null) {
                    transView3.setWeather(pendingWeather);
                }
            }
        } else {
            CalLog.warn("WeekViewFragment", "WeatherInfo is null!");
        }
    }

    @Override
    public void updateData(ArrayList allDayEvents, List hourEvents, boolean needScroll) {
    }

    @Override
    public void addTask(AsyncTask task) {
        asyncTasks.add(task);
    }

    /**
     * The content observer is registered only with calendar permission, and onDetach unregisters
     * it only then. EventBus registration here is paired with onDetach. Platform type "3" loads
     * the special-day sets, and the activity's pending transition maps are emptied.
     */
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        if (Utils.isActivityAlive(mainActivity) && PermissionProxy.hasCalendarPermission(mainActivity)) {
            mainActivity.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, dataObserver);
            observerRegistered = true;
        }
        EventBus.getDefault().register(this);
        if ("3".equals(SettingsUtils.getPlatformType(mainActivity))) {
            IslamicCalendarUtil.collectSpecialDays(mainActivity, pendingEventIds, pendingEventKeys, eventColorMap);
        }
        if (mainActivity != null) {
            mainActivity.pendingTransitionViews.clear();
            mainActivity.pendingTransitionConfigs.clear();
        }
    }

    /**
     * A pinch on the hour grid is a touch in progress.
     */
    @Override
    public boolean isTouchSlopExceeded() {
        return isScaling;
    }

    public boolean isLandWeekMode() {
        return isLandWeek;
    }

    /**
     * Sets how each layer of the box animation fades. The defaults depend on the activity's target
     * view type (1, 2 or 6 are distinguished); type 6 overrides most layers at the end.
     */
    @Override
    public void configureTransitionWays(AniBoxMonthView.AnimateConfig config, MainActivity activity) {
        boolean titleShown = this.isShown;
        config.weekTitleWay = titleShown ? AniCaculator.AlphaVariationWay.KeepShow : AniCaculator.AlphaVariationWay.KeepHide;
        AniCaculator.AlphaVariationWay keepShow = AniCaculator.AlphaVariationWay.KeepShow;
        config.secondCalendarWay = keepShow;
        config.weatherWay = isSimpleAnimation() ? keepShow : AniCaculator.AlphaVariationWay.KeepHide;
        int viewType = activity.targetViewType;
        config.eventDotWay = viewType == 2 ? AniCaculator.AlphaVariationWay.GraduallyAppear : AniCaculator.AlphaVariationWay.KeepHide;
        config.monthTitleWay = viewType == 2 ? AniCaculator.AlphaVariationWay.KeepHide : keepShow;
        config.weekNumWay = showWeekNumber ? keepShow : AniCaculator.AlphaVariationWay.KeepHide;
        config.selectRectWay = keepShow;
        config.mainAniWay = viewType == 2 ? AniCaculator.AniVariationWay.MonthToGrid : AniCaculator.AniVariationWay.MonthKeep;
        config.eventWay = viewType == 1 ? keepShow
                : viewType == 2 ? AniCaculator.AlphaVariationWay.FadeAway : AniCaculator.AlphaVariationWay.KeepHide;
        config.festivalWay = keepShow;
        config.eventViewBgWay = viewType == 2 ? AniCaculator.AlphaVariationWay.GraduallyAppear : AniCaculator.AlphaVariationWay.KeepHide;
        AniCaculator.AlphaVariationWay keepHide = AniCaculator.AlphaVariationWay.KeepHide;
        config.lunarUnderScoreWay = keepHide;
        if (viewType == 6) {
            config.weekTitleWay = titleShown ? AniCaculator.AlphaVariationWay.FadeAway : keepHide;
            config.secondCalendarWay = AniCaculator.AlphaVariationWay.FadeAway;
            config.weatherWay = keepHide;
            config.monthTitleWay = keepHide;
            config.weekNumWay = keepHide;
            config.selectRectWay = keepHide;
            config.mainAniWay = AniCaculator.AniVariationWay.MonthToYear;
            config.eventWay = keepHide;
            config.festivalWay = keepHide;
            config.lunarUnderScoreWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
        }
    }

    /**
     * Caches the layout and gives the header strip its festivals and day events. The matching
     * event pages are then bound, and on the current one the all-day height and selection are
     * applied; selection is skipped while the activity is switching views and this fragment is not
     * active.
     */
    public void onDataLoaded(int weekPosition, WeekEventLayout data) {
        CalLog.debug("WeekViewFragment", "onDataLoaded, position = " + weekPosition);
        dataCache.put(weekPosition, data);
        BoxWeekView weekView = (BoxWeekView) weekPager.findViewWithTag(weekPosition);
        if (weekView != null) {
            weekView.setFestivalInfoList(data.getFestivalInfoList());
            weekView.setEvent(data.getDayEventMap());
        }

        if (weekCell == 7) {
            WeekEventView eventView = (WeekEventView) eventPager.findViewWithTag(weekPosition);
            if (eventView != null) {
                // Week mode: one layout fills exactly one event page, tagged by the same week
                // position.
                eventView.setTodayIncluded(weekPosition, weekPosition == todayPosition);
                eventView.setWeekData(data, weekPosition);
                syncAllDayHeights(eventView, weekPosition, eventView.getCrossDayScrollViewHeight());
                if (currentWeekPosition == weekPosition) {
                    setAllDayHeight(eventView.getCrossDayScrollViewHeight());
                    if (!mainActivity.isSwitchingView() || isActive) {
                        applySelectionToLayout(data);
                    }
                }
            }
        } else {
            // Day mode: one week layout serves up to seven day pages, so each day within three of
            // the selected one is bound when it falls in the loaded week.
            for (int offset = -3; offset <= 3; offset++) {
                if (weekPosition == Utils.weekRowOfDayIndex(selectedJulianDay + offset)) {
                    WeekEventView eventView = (WeekEventView) eventPager.findViewWithTag((selectedJulianDay - 2415386) + offset);
                    if (eventView != null) {
                        eventView.setTodayIncluded((selectedJulianDay - 2415386) + offset, selectedJulianDay + offset == todayJulianDay);
                        // The layout is read back from the cache by that day's week, which here is
                        // the week just stored.
                        if (dataCache.containsKey(Utils.weekRowOfDayIndex(selectedJulianDay + offset))) {
                            eventView.setWeekData((WeekEventLayout) dataCache.get(Utils.weekRowOfDayIndex(selectedJulianDay + offset)), selectedJulianDay + offset);
                        }
                        syncAllDayHeights(eventView, (selectedJulianDay - 2415386) + offset, eventView.getCrossDayScrollViewHeight());
                        // The selected day's page also gets the all-day height and the selection.
                        if (offset == 0) {
                            if (!mainActivity.isSwitchingView() || isActive) {
                                applySelectionToLayout(data);
                            }
                            setAllDayHeight(eventView.getCrossDayScrollViewHeight());
                        }
                    }
                }
            }
        }
    }

    /**
     * Scales the hour rows and keeps the same point at the top of the grid: row times the new
     * height plus the in-row offset rescaled. For a scroll of 250 with 100 px rows (row 2, offset
     * 50), rows of 120 give 240 + 60 = 300.
     */
    public void onScale(ScaleGestureDetector detector) {
        int newCellHeight = ((Integer) Utils.clamp((int) (cellHeight * detector.getScaleFactor()), minCellHeight, maxCellHeight)).intValue();
        cellHeight = newCellHeight;
        int newScrollY = (int) (scaleStartRow * newCellHeight + scaleStartOffset * 1.0f * newCellHeight / lastCellHeight);
        timeScrollView.setScrollY(newScrollY);
        timeLineView.setCurrentHeight(cellHeight);
        if (currentEventView != null) {
            currentEventView.getCrossHourScrollView().setScrollY(newScrollY);
            currentEventView.getCrossHourEventView().setCurrentHeight(cellHeight);
        }
        lastCellHeight = cellHeight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentContainer = (ViewGroup) inflater.inflate(R.layout.fragment_week_view, null);
        // Consuming the pending flag decides whether this view enters through the transition
        // animation.
        isTransitioning = Utils.consumePendingFlag();
        eventRepository = CalendarController.getInstance(mainActivity);
        gestureListener = new WeekGestureListener(this);
        gestureDetector = new GestureDetector(mainActivity, gestureListener);

        ZoomView zoomView = (ZoomView) contentContainer.findViewById(R.id.zoom_view);
        zoomView.bindFragment(this);

        analytics = VcdTracker.getInstance(mainActivity);

        // A height saved by onScaleEnd wins; -1 means none was saved, so the default dimension is
        // used.
        int preferenceCellHeight = prefs.getInt("preference_week_view_cell_height", -1);
        if (preferenceCellHeight != -1) {
            cellHeight = preferenceCellHeight;
        } else {
            cellHeight = getResources().getDimensionPixelSize(R.dimen.week_view_cell_height);
        }
        maxCellHeight = getResources().getDimensionPixelSize(R.dimen.week_view_max_cell_height);
        minCellHeight = getResources().getDimensionPixelSize(R.dimen.week_view_min_cell_height);

        String platform = SettingsUtils.getPlatformType(mainActivity);
        isTouchEnabled = "2".equals(platform);
        isPlatformThree = "3".equals(platform);

        scrollListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // During a pinch, onScale sets every scroll position itself.
                if (isScaling) {
                    return;
                }

                // The side time column drives the current page's hour grid, and the grid drives
                // the column back. View.scrollTo reports a change only when the position moves, so
                // the two do not echo forever.
                if (v == timeScrollView) {
                    if (currentEventView != null) {
                        currentEventView.getCrossHourScrollView().setScrollY(scrollY);
                        // The time line is redrawn only when today is on screen and its minute is
                        // stale.
                        boolean isInclude = weekCell == 7 ? (todayPosition == currentWeekPosition) : (selectedJulianDay == todayJulianDay);
                        if (isInclude) {
                            nowTime.set(System.currentTimeMillis());
                            if (timeLineView.getDrawMinute() != nowTime.getMinute()) {
                                timeLineView.invalidate();
                                currentEventView.invalidateCrossHour();
                            }
                        }
                        // Debounced by 200 ms: WeekRefreshTask aligns the neighbouring pages and
                        // reports analytics once scrolling has rested.
                        handlerUi.removeCallbacks(refreshRunnable);
                        handlerUi.postDelayed(refreshRunnable, 200);
                    }
                } else if (currentEventView != null && v == currentEventView.getCrossHourScrollView()) {
                    timeScrollView.setScrollY(scrollY);
                } else if (currentEventView != null && v == currentEventView.getCrossDayScrollView()) {
                    handlerUi.removeCallbacks(dayRefreshRunnable);
                    handlerUi.postDelayed(dayRefreshRunnable, 200);
                }
            }
        };

        // Given to every event page's nested hour layout: a page's overscroll moves the side
        // nested layout by the opposite offset. The listener set on the side layout below does the
        // reverse for the current page.
        nestedListener = new NestedScrollCallback() {
            @Override
            public void onNestedScrollStart() {
            }

            @Override
            public void onNestedScrollEnd() {
            }

            @Override
            public void onNestedFling() {
            }

            @Override
            public void onOverScroll(float offset) {
                if (!isScaling && nestedScrollLayout != null) {
                    nestedScrollLayout.setScrollY((int) (-offset));
                }
            }

            @Override
            public void onNestedScroll(View view, int scrollX, int scrollY, int deltaX, int deltaY) {
            }
        };

        timeScrollView = (NestedScrollView) contentContainer.findViewById(R.id.time_scroll_view);
        timeScrollView.setOnScrollChangeListener(scrollListener);

        nestedScrollLayout = (NestedScrollLayout) contentContainer.findViewById(R.id.week_view_nested_scroll_layout);
        nestedScrollLayout.setNestedListener(new NestedScrollCallback() {
            @Override
            public void onNestedScrollStart() {
            }

            @Override
            public void onNestedScrollEnd() {
            }

            @Override
            public void onNestedFling() {
            }

            @Override
            public void onOverScroll(float offset) {
                if (!isScaling && currentEventView != null) {
                    currentEventView.getNestedHourScrollLayout().setScrollY((int) (-offset));
                }
            }

            @Override
            public void onNestedScroll(View view, int scrollX, int scrollY, int deltaX, int deltaY) {
            }
        });

        timeLineView = (TimeLineView) contentContainer.findViewById(R.id.time_separator);
        ScreenUtils.adjustTopMargin(contentContainer.findViewById(R.id.week_view_header_spacer), 0);
        dividerView = (WeekViewDividerView) contentContainer.findViewById(R.id.week_view_divider_view);
        CommonUtils.applyViewStyle(mainActivity, dividerView);

        titleView = (WeekTitleView) contentContainer.findViewById(R.id.week_title_view);
        titleView.setVisibility(View.VISIBLE);
        dividerLine = (VDivider) contentContainer.findViewById(R.id.week_view_divider_line);

        weekPager = (ViewPager2) contentContainer.findViewById(R.id.week_pager);
        CommonUtils.applyViewStyle(mainActivity, weekPager);
        if (Utils.getPendingCode() == 14) {
            weekPager.setVisibility(View.INVISIBLE);
        }

        // Three pages on each side stay bound; EventObserver and WeekRefreshTask use the same
        // limit to reach the neighbours.
        weekPager.setOffscreenPageLimit(3);

        // A new CalendarTime holds now, so today's page and day are taken before the arguments
        // replace selectedDate.
        selectedDate = new CalendarTime();
        todayPosition = Utils.getWeekRowOfMonth(selectedDate);
        todayJulianDay = CalendarTime.getJulianDay(selectedDate.normalize(true), selectedDate.getGmtoff());

        // The arguments may set the start time (now if absent), the mode and landscape week
        // layout.
        if (getArguments() != null) {
            selectedDate.set(getArguments().getLong("beginTime", System.currentTimeMillis()));
            weekCell = getArguments().getInt("weekCell");
            isLandWeek = getArguments().getBoolean("land_week");
        }
        CalLog.debug("WeekViewFragment", "onCreateView,mIsLandWeek = " + isLandWeek);
        if (isLandWeek) {
            dividerLine.setVisibility(View.GONE);
            sideWidth = mainActivity.getResources().getDimensionPixelOffset(R.dimen.calendar_view_style_header_margin);
        } else {
            sideWidth = mainActivity.getResources().getDimensionPixelOffset(R.dimen.calendar_view_style_header_margin_2);
        }

        currentWeekPosition = Utils.getWeekRowOfMonth(selectedDate);
        selectedJulianDay = CalendarTime.getJulianDay(selectedDate.normalize(true), selectedDate.getGmtoff());
        pagerOffset = calcPagerOffset(currentWeekPosition, selectedJulianDay);

        dividerView.setMode(weekCell, isLandWeek);
        dividerView.setSelectedColumn(pagerOffset, false);

        weekPagerAdapter = new WeekPagerAdapter(this);
        weekPager.setAdapter(weekPagerAdapter);

        // The strip is enabled for accessibility clicks only if it is already bound at this point.
        final BoxWeekView currentBoxWeekView = (BoxWeekView) weekPager.findViewWithTag(currentWeekPosition);
        if (currentBoxWeekView != null) {
            currentBoxWeekView.post(new Runnable() {
                @Override
                public void run() {
                    currentBoxWeekView.setClickableForAccessibility(true);
                }
            });
        }

        eventPager = (ViewPager2) contentContainer.findViewById(R.id.event_pager);
        eventPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        eventPager.setOffscreenPageLimit(3);

        eventPagerAdapter = new EventPagerAdapter(this);
        eventPager.setAdapter(eventPagerAdapter);

        eventPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Set when the user starts dragging; only a page change that follows a drag moves the
            // controller time.
            private boolean dragging = false;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Any reselection in progress is abandoned when the page changes.
                pendingEvent = null;
                hideDragViews();
                currentEventView = (WeekEventView) eventPager.findViewWithTag(position);

                // Called before the index is updated, so the old and new indexes give the swipe
                // direction.
                trackPageSwipe(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386, position, currentEventView);

                CalLog.debug("WeekViewFragment", "GridEventView,onPageSelected,mWeekCell = " + weekCell + ",mDragging = " + dragging + ",position = " + position);
                if (weekCell == 7) {
                    currentWeekPosition = position;
                    timeLineView.setTodayInclude(currentWeekPosition == todayPosition);
                    // Week mode after a drag: the controller moves to the same weekday in the new
                    // week, and the header pager follows if it shows another page.
                    if (dragging) {
                        CalendarTime date = getWeekDateForPosition(position);
                        eventRepository.setTimeMillis(date.toMillis());
                        selectedJulianDay = CalendarTime.getJulianDay(date.normalize(true), date.getGmtoff());
                        pagerOffset = calcPagerOffset(currentWeekPosition, selectedJulianDay);
                        BoxWeekView currentWeekView = (BoxWeekView) weekPager.findViewWithTag(position);
                        if (currentWeekView != null) {
                            currentWeekView.setSelectedTime(date);
                            currentWeekView.invalidate();
                        }

                        CalLog.debug("WeekViewFragment", "GridEventView,onPageSelected,mCurrentPosition = " + currentWeekPosition + ",mGridWeekViewPager-getCurrentItem = " + weekPager.getCurrentItem());
                        if (currentWeekPosition != weekPager.getCurrentItem()) {
                            weekPager.setCurrentItem(currentWeekPosition, true);
                        }
                        dragging = false;
                        updateHeader(date);
                    }
                    // Week mode clears grid highlights on every page change.
                    clearCrossViews();
                    if (dataCache.containsKey(currentWeekPosition)) {
                        WeekEventLayout weekEventLayout = (WeekEventLayout) dataCache.get(currentWeekPosition);
                        trackWeekEvents(weekEventLayout);
                    }
                } else {
                    // Day mode: the page index maps straight to a julian day.
                    selectedJulianDay = 2415386 + position;
                    timeLineView.setTodayInclude(selectedJulianDay == todayJulianDay);
                    if (currentEventView != null) {
                        currentEventView.setTodayIncluded(position, selectedJulianDay == todayJulianDay);
                    }

                    int weekPosition = Utils.weekRowOfDayIndex(selectedJulianDay);
                    pagerOffset = calcPagerOffset(weekPosition, selectedJulianDay);
                    dividerView.setSelectedColumn(pagerOffset, true);
                    // After a drag in day mode, the strip animates its selection to the new day.
                    // The header pager moves only when the day lies in another week.
                    if (dragging) {
                        CalendarTime time = new CalendarTime();
                        time.setJulianDay(selectedJulianDay);
                        BoxWeekView weekView = (BoxWeekView) weekPager.findViewWithTag(weekPosition);
                        if (weekView != null) {
                            weekView.setSelectedTimeAnimated(time, 0.15f);
                        }

                        eventRepository.setTimeMillis(time.toMillis());
                        clearCrossViews();
                        CalLog.debug("WeekViewFragment", "GridEventView,onPageSelected,mCurrentPosition = " + currentWeekPosition + ",mGridWeekViewPager-getCurrentItem = " + weekPager.getCurrentItem() + ",weekPosition = " + weekPosition);
                        if (currentWeekPosition != weekPosition && weekPosition != weekPager.getCurrentItem()) {
                            weekPager.setCurrentItem(weekPosition, true);
                            if (weekView != null) {
                                weekView.invalidate();
                            }
                        }
                    }

                    // Day mode updates the activity's selected time and title on every page
                    // change, whether dragged or not.
                    mainActivity.updateSelectedTime(eventRepository.getTime(), true);
                    mainActivity.updateTitleTime(eventRepository.getTime(), true);
                    if (dataCache.containsKey(currentWeekPosition)) {
                        WeekEventLayout weekEventLayout = (WeekEventLayout) dataCache.get(currentWeekPosition);
                        trackEventVisibility(weekEventLayout);
                    }
                    dragging = false;
                }
                // The new page takes the current long-press colour.
                if (currentEventView != null) {
                    currentEventView.getCrossDayEventView().setLongPressColor(highlightColor);
                    currentEventView.getCrossHourEventView().setLongPressColor(highlightColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Dragging marks the next page change as user-driven.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                }
                // Once the pager settles, the cached layout of the week shown is reapplied;
                // applySelectionToLayout returns at once for an uncached week.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    WeekEventLayout eventLayout = (WeekEventLayout) dataCache.get((weekCell == 7 ? currentWeekPosition : Utils.weekRowOfDayIndex(selectedJulianDay)));
                    applySelectionToLayout(eventLayout);
                    boolean isDayView = weekCell == 1;
                    VcdTracker.getInstance(mainActivity).reportSlidingArea(isDayView ? "4" : "3", isDayView ? "" : "4", "2");
                }
            }
        });

        weekPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            private boolean dragging = false;

            // Moves the accessibility click from the old strip to the new one, the latter 200 ms
            // later. After a user drag, the controller moves to the same weekday in the new week,
            // and the event pager follows to that day or week.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                BoxWeekView oldView = (BoxWeekView) weekPager.findViewWithTag(currentWeekPosition);
                if (oldView != null) {
                    oldView.setClickableForAccessibility(false);
                }

                currentWeekPosition = position;
                pageWeekView = (BoxWeekView) weekPager.findViewWithTag(position);
                if (pageWeekView != null) {
                    pageWeekView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pageWeekView != null) {
                                pageWeekView.setClickableForAccessibility(true);
                            }
                        }
                    }, 200);
                }

                CalLog.debug("WeekViewFragment", "GridWeekView,onPageSelected,mWeekCell = " + weekCell + ",mDragging = " + dragging + ",position = " + position);
                if (dragging) {
                    CalendarTime date = getWeekDateForPosition(position);
                    eventRepository.setTimeMillis(date.toMillis());
                    selectedJulianDay = CalendarTime.getJulianDay(date.normalize(true), date.getGmtoff());
                    pagerOffset = calcPagerOffset(currentWeekPosition, selectedJulianDay);

                    BoxWeekView currentWeekView = (BoxWeekView) weekPager.findViewWithTag(position);
                    if (currentWeekView != null) {
                        currentWeekView.setSelectedTime(date);
                        currentWeekView.invalidate();
                    }

                    updateHeader(date);
                    if (weekCell == 1) {
                        // Day mode targets the page of the new week's date, so the weekday column
                        // is kept.
                        int itemIndex = CalendarTime.getJulianDay(date.normalize(true), date.getGmtoff()) - 2415386;
                        CalLog.debug("WeekViewFragment", "GridWeekView,onPageSelected,currentItem = " + itemIndex + ",mGridEventViewPager.getCurrentItem = " + eventPager.getCurrentItem());
                        if (itemIndex != eventPager.getCurrentItem()) {
                            eventPager.setCurrentItem(itemIndex, true);
                        }
                    } else {
                        CalLog.debug("WeekViewFragment", "GridWeekView,onPageSelected,mCurrentPosition = " + currentWeekPosition + ",mGridEventViewPager.getCurrentItem = " + eventPager.getCurrentItem());
                        if (currentWeekPosition != eventPager.getCurrentItem()) {
                            eventPager.setCurrentItem(currentWeekPosition, true);
                        }
                    }

                    dragging = false;
                }
                mainActivity.updateSelectedTime(eventRepository.getTime(), true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                }
                // setMenuEnable gets false when the pager is idle and true while it moves.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    BoxWeekView transView = (BoxWeekView) weekPager.findViewWithTag(currentWeekPosition);
                    if (transView != null) {
                        transView.setClickableForAccessibility(true);
                    }
                    setMenuEnable(false);
                } else {
                    setMenuEnable(true);
                }
            }
        });

        landHeaderLayout = (RelativeLayout) contentContainer.findViewById(R.id.land_header_layout);
        allDayContainer = (TextView) contentContainer.findViewById(R.id.all_day_container);
        weekNumberText = (TextView) contentContainer.findViewById(R.id.week_number_text);
        weekNumberText.setSelected(true);
        if (Utils.isWeekNumberShown(mainActivity)) {
            weekNumberText.setVisibility(View.VISIBLE);
        } else {
            weekNumberText.setVisibility(View.GONE);
        }

        // Interpolates each event page's all-day height while swiping. Position 0 is the centred
        // page and ±1 a page away, so the height runs from the page's own toward pre at +1 or next
        // at -1: own 100 and pre 60 at 0.5 give 80. Only the +1 side also resizes the side label.
        eventPager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                if (!(view instanceof WeekEventView)) {
                    return;
                }

                WeekEventView targetView = (WeekEventView) view;
                if (0.0f <= position && position <= 1.0f) {
                    int originHeight = targetView.getCurrentAllDayHeight();
                    int allDayHeight = (int) ((targetView.getPreAllDayHeight() - originHeight) * position + originHeight);
                    targetView.setCrossDayScrollViewHeight(allDayHeight);
                    setAllDayHeight(allDayHeight);
                } else if (0.0f > position && position >= -1.0f) {
                    int originHeight = targetView.getCurrentAllDayHeight();
                    int allDayHeight = (int) ((originHeight - targetView.getNextAllDayHeight()) * position + originHeight);
                    targetView.setCrossDayScrollViewHeight(allDayHeight);
                }
            }
        });

        // During a transition the menu is refreshed later, in onTransitionOutStart.
        if (!isTransitioning) {
            mainActivity.refreshMenu(7);
        }

        bindScrollHelper();

        weekPager.setCurrentItem(currentWeekPosition, false);
        eventPager.setCurrentItem(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386, false);
        fragmentKey = hashCode();
        // From here on, controller changes arrive in handleEvent until onDestroyView unregisters.
        eventRepository.registerHandler(fragmentKey, this);
        initEventLoader();
        updateLayoutParams();

        return contentContainer;
    }

    /**
     * Large-screen simple animation: the header pager grows with the expand fraction, so a base of
     * 200, a delta of 100 and a fraction of 0.5 give 250.
     */
    public void onSplitProgress(float progress) {
        if (isSimpleAnimation()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) weekPager.getLayoutParams();
            layoutParams.height = pagerHeightBase + Math.round(pagerHeightDelta * mainActivity.getExpandFraction());
            weekPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Splits the scroll position into whole rows and the offset inside the top row: a scroll of
     * 250 with 100 px rows gives row 2, offset 50. A visible hour drag overlay is hidden.
     */
    public void onScaleBegin(ScaleGestureDetector detector) {
        isScaling = true;
        lastCellHeight = cellHeight;
        scaleStartRow = timeScrollView.getScrollY() / cellHeight;
        scaleStartOffset = timeScrollView.getScrollY() % cellHeight;
        if (currentEventView != null && currentEventView.getDragCrossHourEventView() != null && currentEventView.getDragCrossHourEventView().getVisibility() == View.VISIBLE) {
            currentEventView.getDragCrossHourEventView().setVisibility(View.GONE);
        }
    }

    /**
     * The final height is saved for later launches. Neighbouring pages take the new height and
     * scroll 200 ms later through refreshRunnable.
     */
    public void onScaleEnd(ScaleGestureDetector detector) {
        handlerUi.removeCallbacks(refreshRunnable);
        handlerUi.postDelayed(refreshRunnable, 200);
        isScaling = false;
        prefs.edit().putInt("preference_week_view_cell_height", cellHeight).apply();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int rotation = mainActivity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation != lastRotation) {
            landRotation = rotation == Surface.ROTATION_90;
        }
        lastRotation = rotation;
        if (eventDetailPopup != null) {
            eventDetailPopup.setLandscape(landRotation);
            eventDetailPopup.updateScreenSize();
            eventDetailPopup.dismissPopup();
        }
        if (isVisible()) {
            updateLayoutParams();
            if (Utils.isFoldableDevice()) {
                if (mainActivity.isLargeScreen()) {
                    handlerUi.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshCurrentWeek();
                        }
                    });
                } else {
                    refreshEventView(getWeekCellType() == 7 ? currentWeekPosition : selectedJulianDay - 2415386);
                }
                mainActivity.refreshMenu(7);
            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (isLandWeek) {
            layoutParams.height = mainActivity.getResources().getDimensionPixelOffset(R.dimen.week_view_height);
            layoutParams.topMargin = mainActivity.getResources().getDimensionPixelOffset(R.dimen.week_view_top_margin);
            titleView.setLayoutParams(layoutParams);
            titleView.setPaddingRelative(sideWidth, 0, 0, 0);
        } else {
            layoutParams.height = CalendarViewStyle.weekBarHeight;
            titleView.setPaddingRelative(sideWidth, 0, mainActivity.getResources().getDimensionPixelSize(R.dimen.month_padding_values), 0);
        }
        ViewGroup.LayoutParams lp = nestedScrollLayout.getLayoutParams();
        lp.width = sideWidth;
        nestedScrollLayout.setLayoutParams(lp);
        ViewGroup.LayoutParams allDayLp = allDayContainer.getLayoutParams();
        allDayLp.width = sideWidth;
        allDayContainer.setLayoutParams(allDayLp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        monthFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        prefs = CalendarSettingsFragment2.getPreferences(mainActivity);
        IntentFilter filter = new IntentFilter("com.evmerel.calendar.week_num_change");
        localBroadcastReceiver = new WeekNumReceiver(this);
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(localBroadcastReceiver, filter);
        CalLog.debug("WeekViewFragment", "onCreate registerReceiver mLocalBroadcastReceiver = " + localBroadcastReceiver);
        inflater = LayoutInflater.from(mainActivity);
        isWeatherLoaded = true;
        lastRotation = mainActivity.getWindowManager().getDefaultDisplay().getRotation();
        landRotation = lastRotation == Surface.ROTATION_90;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localBroadcastReceiver);
            CalLog.debug("WeekViewFragment", "onDestroy unregisterReceiver mLocalBroadcastReceiver = " + localBroadcastReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timeLineView != null) {
            timeLineView.setCurrentMinute(0);
        }
        if (layoutListener != null && weekPager != null) {
            weekPager.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Subscribe
    public void onReceiveEditEventResult(ActivityResultHolder holder) {
        int requestCode = holder.getRequestCode();
        Intent data = holder.getData();
        if (requestCode == 23) {
            if (data != null) {
                BaseBundle bundle = data.getExtras();
                if (bundle != null) {
                    pendingEventId = (Long) bundle.get("event_id");
                    pendingStartTime = (Long) bundle.get("event_time");
                    pendingEndTime = (Long) bundle.get("event_end_time");
                    pendingAllDay = (Boolean) bundle.get("event_all_day");
                    CalendarTime startTime = new CalendarTime();
                    startTime.set(pendingStartTime);
                    pendingJulianDay = CalendarTime.getJulianDay(startTime.normalize(true), startTime.getGmtoff());
                    skipNextSelection = false;
                    dataObserver.onChange(false);
                }
            }
        } else if (requestCode == 24) {
            skipNextSelection = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            timeScrollView.post(resumeRunnable = new Runnable() {
                @Override
                public void run() {
                    scrollToDate(eventRepository.getTimeMillis());
                }
            });
            firstResume = false;
        }
        // False on every resume after the first, because the line below resets it.
        if (!isWeatherLoaded) {
            initEventLoader();
        }
        updateTodayTitle();
        if (!isHidden()) {
            mainActivity.updateSelectedTime(eventRepository.getTime(), false);
        }
        boolean is24Hour = Utils.is24HourFormat(mainActivity);
        if (timeLineView.getIs24HourMode() != is24Hour) {
            timeLineView.setIs24HourMode(is24Hour);
            timeLineView.invalidate();
        }
        if (layoutListener == null) {
            layoutListener = new TitleLayoutListener(this);
        }
        weekPager.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (Utils.getPendingCode() == 9 || Utils.getPendingCode() == 12 || Utils.getPendingCode() == 14) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        VcdTracker.getInstance(mainActivity).reportType1_34(weekCell == 1 ? "4" : "3");
        isWeatherLoaded = false;
        loadWeekData(currentWeekPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissPopups();
    }

    @Override
    public void onDestroyView() {
        CalLog.debug("WeekViewFragment", "onDestroyView ");
        super.onDestroyView();
        if (asyncTasks != null) {
            CalLog.debug("WeekViewFragment", "mAsyncTasks size: " + asyncTasks.size());
            while (asyncTasks.size() > 0) {
                AsyncTask task = (AsyncTask) asyncTasks.remove(0);
                task.cancel(true);
            }
        }
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
            editDialog = null;
        }
        dismissCrossHourPopup();
        dismissCrossDayPopup();
        if (crossDayDialog != null && crossDayDialog.isShowing()) {
            crossDayDialog.dismiss();
            crossDayDialog = null;
        }
        handlerUi.removeCallbacksAndMessages(null);
        timeScrollView.removeCallbacks(resumeRunnable);
        if (eventDetailPopup != null) {
            eventDetailPopup.dismissPopup();
        }
        eventRepository.unregisterHandler(fragmentKey);
        if (eventLoader != null) {
            eventLoader.removeCallbacksAndMessages(null);
            eventLoader = null;
        }
    }

    /**
     * Forgets the saved time of the current mode; -1 means nothing is saved.
     */
    public void clearSelectedDate() {
        if (weekCell == 7) {
            hostFragment.calendarPrefs.setWeekTime(-1L);
        } else {
            hostFragment.calendarPrefs.setDayTime(-1L);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (observerRegistered) {
            getContext().getContentResolver().unregisterContentObserver(dataObserver);
            observerRegistered = false;
        }
        EventBus.getDefault().unregister(this);
        mainActivity = null;
        if (layoutListener != null) {
            layoutListener.release();
            layoutListener = null;
        }
        if (gestureListener != null) {
            gestureListener.release();
            gestureListener = null;
        }
        if (loaderListener != null) {
            loaderListener.release();
            loaderListener = null;
        }
        if (localBroadcastReceiver != null) {
            localBroadcastReceiver.release();
            localBroadcastReceiver = null;
        }
        if (dataObserver != null) {
            dataObserver.release();
            dataObserver = null;
        }
        if (weekPagerAdapter != null) {
            weekPagerAdapter.release();
            weekPagerAdapter = null;
        }
        if (dayRefreshRunnable != null) {
            dayRefreshRunnable.release();
            dayRefreshRunnable = null;
        }
        if (refreshRunnable != null) {
            refreshRunnable.release();
            refreshRunnable = null;
        }
        if (eventPagerAdapter != null) {
            eventPagerAdapter.release();
            eventPagerAdapter = null;
        }
    }

    /**
     * Moves the controller to the day and switches the activity to view 3.
     */
    public void selectDate(CalendarTime day) {
        eventRepository.setTimeMillis(day.toMillis());
        mainActivity.switchToView(3);
    }

    /**
     * Consumes one back press per call, in this order. An hour popup becomes the edit dialog and
     * closes 50 ms later; an open detail popup closes; a day popup becomes the options dialog and
     * closes. Otherwise a visible drag overlay is hidden. It returns false when nothing was open.
     */
    public boolean onBackPressed() {
        if (crossHourPopup != null && crossHourPopup.isShowing()) {
            showEditPopup(false);
            dismissCrossHourPopupDelayed();
            return true;
        }
        if (eventDetailPopup != null && eventDetailPopup.isShowing()) {
            eventDetailPopup.closeWithAnimation();
            return true;
        }
        if (crossDayPopup != null && crossDayPopup.isShowing()) {
            showDragEditPopup();
            dismissCrossDayPopup();
            return true;
        }
        if (currentEventView != null) {
            if (currentEventView.getDragCrossHourEventView() != null && currentEventView.getDragCrossHourEventView().getVisibility() == View.VISIBLE) {
                currentEventView.getDragCrossHourEventView().setVisibility(View.GONE);
                return true;
            }
            if (currentEventView.getDragCrossDayEventView() != null && currentEventView.getDragCrossDayEventView().getVisibility() == View.VISIBLE) {
                currentEventView.getDragCrossDayEventView().setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSplitActive() {
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Only pending code 14 keeps the transition state while hidden.
            isTransitioning = Utils.getPendingCode() == 14;
            if (weekCell == 7) {
                hostFragment.calendarPrefs.setWeekTime(eventRepository.getTimeMillis());
            } else {
                hostFragment.calendarPrefs.setDayTime(eventRepository.getTimeMillis());
            }
            dividerLine.setVisibility(isLandWeek ? View.GONE : View.INVISIBLE);
            return;
        }

        isTransitioning = Utils.consumePendingFlag();
        pendingEvent = null;
        View fragmentView = getView();
        if (fragmentView != null) {
            applySplitWidth(fragmentView);
        }
        updateLayoutParams();
        eventRepository.setTimeMillis(selectedDate.toMillis());
        CalendarTime today = new CalendarTime();
        todayPosition = Utils.getWeekRowOfMonth(today);
        todayJulianDay = CalendarTime.getJulianDay(today.normalize(true), today.getGmtoff());
        currentWeekPosition = Utils.getWeekRowOfMonth(selectedDate);
        selectedJulianDay = CalendarTime.getJulianDay(selectedDate.normalize(true), selectedDate.getGmtoff());
        pagerOffset = calcPagerOffset(currentWeekPosition, selectedJulianDay);
        dividerView.setSelectedColumn(pagerOffset, false);
        if (Utils.getPendingCode() != 14) {
            weekPager.setVisibility(View.VISIBLE);
        }
        weekPager.setCurrentItem(currentWeekPosition, false);
        eventPager.setCurrentItem(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386, false);
        // restoreSavedDate returns true when the saved day is the current one, and then no scroll
        // happens.
        if (!restoreSavedDate()) {
            scrollToDate(eventRepository.getTimeMillis());
        }
        weekPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so it runs once for this show.
                weekPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if ((BoxWeekView) weekPager.findViewWithTag(currentWeekPosition) == null) {
                    return;
                }
                if (isTransitioning) {
                    // A pager of zero width has not been laid out, and this listener then returns
                    // without starting the transition.
                    if (weekPager.getWidth() == 0) {
                        return;
                    }
                    weekPager.setAlpha(0f);
                    weekPager.post(new Runnable() {
                        @Override
                        public void run() {
                            CalLog.debug("WeekViewFragment", "onGlobalLayout setTitleBtClickable false");
                            setTitleButtonClickable(false);
                            if (Utils.isActivityAlive(mainActivity)) {
                                mainActivity.weatherOffset = getWeatherOffset();
                            }
                            HashMap map = getTransitionViews();
                            hostFragment.startViewAnimation(map);
                        }
                    });
                    return;
                }
                refreshCurrentWeek();
            }
        });
        if (Utils.getPendingCode() == 9 || Utils.getPendingCode() == 12 || Utils.getPendingCode() == 14) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setAlpha(1f);
        }
        mainActivity.updateSelectedTime(eventRepository.getTime(), true);
        dividerLine.setVisibility(isLandWeek ? View.GONE : View.VISIBLE);
        if (isLandWeek) {
            animateHeader(true);
        }
        mainActivity.refreshMenu(7);
    }

    /**
     * Applies the current mode to the layout. It sets the content offset for a transition, the
     * title size and padding, the landscape header and the side widths, and the header pager
     * height and margin. It rebinds both adapters and redraws the current page's all-day and hour
     * parts.
     */
    public void updateLayoutParams() {
        contentView = contentContainer.findViewById(R.id.content_view);
        if (isTransitioning) {
            contentView.setTranslationY(CalendarViewStyle.getTopBarHeight(mainActivity));
        } else {
            contentView.setTranslationY(0);
        }
        RelativeLayout.LayoutParams layoutParams;
        if (isLandWeek) {
            layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.height = mainActivity.getResources().getDimensionPixelOffset(R.dimen.week_view_height);
            layoutParams.topMargin = mainActivity.getResources().getDimensionPixelOffset(R.dimen.week_view_top_margin);
            titleView.setLayoutParams(layoutParams);
            titleView.setPaddingRelative(sideWidth, 0, 0, 0);
        } else {
            layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.height = CalendarViewStyle.weekBarHeight;
            layoutParams.topMargin = 0;
            titleView.setPaddingRelative(sideWidth, 0, mainActivity.getResources().getDimensionPixelSize(R.dimen.month_padding_values), 0);
        }
        titleView.applyTheme(isLandWeek, mainActivity);
        timeLineView.setIsLandWeek(isLandWeek);
        if (isLandWeek) {
            landHeaderLayout.setVisibility(View.VISIBLE);
            landYearText = (TextView) contentContainer.findViewById(R.id.land_year_text);
            ScreenUtils.limitTextSize(landYearText, getResources().getDimensionPixelSize(R.dimen.week_view_limit_text_size_2));
            landMonthText = (TextView) contentContainer.findViewById(R.id.land_month_text);
            ScreenUtils.limitTextSize(landMonthText, getResources().getDimensionPixelSize(R.dimen.week_view_limit_text_size));
        } else {
            landHeaderLayout.setVisibility(View.GONE);
        }
        layoutParams = (RelativeLayout.LayoutParams) landHeaderLayout.getLayoutParams();
        layoutParams.width = sideWidth;
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.calendar_view_style_header_extent);
        landHeaderLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams allDayParams = allDayContainer.getLayoutParams();
        allDayParams.width = sideWidth;
        allDayContainer.setLayoutParams(allDayParams);
        ViewGroup.LayoutParams ds = nestedScrollLayout.getLayoutParams();
        ds.width = sideWidth;
        nestedScrollLayout.setLayoutParams(ds);
        // Simple animation: large screens use the base height, or the max in split screen or a
        // non-normal screen style; landscape week and other screens use fixed heights. Without the
        // simple animation one fixed height is used.
        layoutParams = (RelativeLayout.LayoutParams) weekPager.getLayoutParams();
        if (isSimpleAnimation()) {
            if (mainActivity.isLargeScreen()) {
                pagerHeightBase = getResources().getDimensionPixelSize(R.dimen.week_view_pager_height_base);
                pagerHeightMax = getResources().getDimensionPixelSize(R.dimen.week_view_pager_height_max);
                pagerHeightDelta = pagerHeightMax - pagerHeightBase;
                if (mainActivity.isSplitScreen() || ScreenUtils.getScreenStyle(mainActivity) != ScreenUtils.ScreenStyle.Normal) {
                    layoutParams.height = pagerHeightMax;
                } else {
                    layoutParams.height = pagerHeightBase;
                }
            } else if (isLandWeek) {
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.month_type_c_week_height);
            } else {
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.week_view_pager_height_max);
            }
        } else {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.week_view_height_2);
        }
        // Landscape week moves the header pager past the side column.
        if (isLandWeek) {
            layoutParams.setMarginStart(sideWidth);
        } else {
            layoutParams.setMarginStart(0);
        }
        if (isLandWeek) {
            if (Utils.isWeekNumberShown(mainActivity)) {
                weekNumberText.setVisibility(View.VISIBLE);
            } else {
                weekNumberText.setVisibility(View.GONE);
            }
        } else if (getCurrentWeekView() != null && weekPager.getAdapter() != null) {
            weekPager.getAdapter().notifyDataSetChanged();
        }
        weekPager.setLayoutParams(layoutParams);
        updateHeader(eventRepository.getTime());
        weekPagerAdapter.notifyDataSetChanged();
        eventPagerAdapter.notifyDataSetChanged();
        setCurrentEventInteractive(true);
        setCurrentEventInteractive(false);
    }

    /**
     * Reloads the events of the event page with this tag if it is bound.
     */
    void refreshEventView(int target) {
        WeekEventView view = (WeekEventView) eventPager.findViewWithTag(target);
        if (view != null) {
            view.reloadEvents();
        }
    }

    /**
     * Only with the detail pane shown: resets the highlighted hour event and cancels the pressed
     * all-day event, then forgets both views.
     */
    public void clearCrossViews() {
        if (mainActivity.isDetailPaneShown()) {
            if (crossHourEventView != null) {
                crossHourEventView.resetState();
                crossHourEventView = null;
            }
            if (crossDayEventView != null) {
                crossDayEventView.cancelPress();
                crossDayEventView = null;
            }
        }
    }

    /**
     * isCrossDay with a day drag view present cancels the all-day press; otherwise the hour grid's
     * state is reset. It runs only with the detail pane shown.
     */
    public void cancelDragging(boolean isCrossDay) {
        if (mainActivity.isDetailPaneShown()) {
            if (eventPager != null) {
                WeekEventView eventView = (WeekEventView) eventPager.findViewWithTag(weekCell == 7 ? currentWeekPosition : selectedJulianDay - 2415386);
                if (eventView != null) {
                    if (isCrossDay && eventView.getDragCrossDayEventView() != null) {
                        eventView.getCrossDayEventView().cancelPress();
                    } else if (eventView.getCrossHourEventView() != null) {
                        eventView.getCrossHourEventView().resetState();
                    }
                }
            }
        }
    }

    /**
     * Replaces any open options dialog with one for the dragged all-day event. FLAG_NOT_FOCUSABLE
     * keeps the dialog's window from taking key focus, and errors while showing it are logged.
     */
    public void showDragEditPopup() {
        isEditingCrossHour = false;
        isViewingCrossDay = false;
        if (crossDayDialog != null) {
            crossDayDialog.dismiss();
            crossDayDialog = null;
        }
        DragCrossDayPopup popup = crossDayPopup;
        if (popup == null) {
            return;
        }
        crossDayDialog = WeekEventDialogs.buildOptionsDialog(this, mainActivity, popup.getCrossDayEventView2().getDragCrossDayEvent());
        if (crossDayDialog != null) {
            try {
                Window window = crossDayDialog.getWindow();
                if (window != null) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                crossDayDialog.show();
                CommonUtils.applyDialogSize(mainActivity, crossDayDialog, -2);
            } catch (Exception e) {
                CalLog.error("WeekViewFragment", "fail to edit, exception is ", e);
            }
        }
    }

    /**
     * Reloads on calendar event changes, holding the fragment only weakly. selectEventDelayed and
     * onReceiveEditEventResult also call onChange directly to force a reload.
     */
    private static class EventObserver extends ContentObserver {
        private WeakReference fragmentRef;

        EventObserver(Handler handler, WeekViewFragment fragment) {
            super(handler);
            fragmentRef = new WeakReference(fragment);
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (fragmentRef == null) {
                return;
            }
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                CalLog.info("WeekViewFragment", "event changed...");
                // Open edit or view states without a detail pane freeze the data; the cache is
                // left intact in that case.
                if (fragment.isEditingCrossHour && !fragment.mainActivity.isDetailPaneShown()) {
                    CalLog.info("WeekViewFragment", "cross hour editing...");
                    return;
                }
                if (fragment.isViewingCrossDay && !fragment.mainActivity.isDetailPaneShown()) {
                    CalLog.info("WeekViewFragment", "cross day viewing...");
                    return;
                }
                // From here the cache is emptied, even when the reload below is skipped.
                fragment.dataCache.clear();
                if (fragment.mainActivity.isDestroyed()) {
                    return;
                }
                if (fragment.mainActivity.isDetailPaneShown() && fragment.skipNextSelection) {
                    return;
                }
                // Reloads the current week and the limit's weeks on each side; with the limit of 3
                // that is seven queries.
                fragment.loadWeekData(fragment.currentWeekPosition);
                for (int offset = 1; offset < fragment.weekPager.getOffscreenPageLimit() + 1; offset++) {
                    fragment.loadWeekData(fragment.currentWeekPosition - offset);
                    fragment.loadWeekData(fragment.currentWeekPosition + offset);
                }
            }
        }
    }

    /**
     * Debounced analytics report for all-day scrolling; it does nothing once released or when the
     * activity is gone.
     */
    private static class DayRefreshTask implements Runnable {
        private WeakReference fragmentRef;

        DayRefreshTask(WeekViewFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void run() {
            if (fragmentRef == null) {
                return;
            }
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                boolean isDayView = fragment.weekCell == 1;
                VcdTracker.getInstance(fragment.mainActivity).reportSlidingArea(isDayView ? "4" : "3", isDayView ? "" : "1", "1");
            }
        }
    }

    /**
     * Runs 200 ms after the hour grid stops scrolling or a pinch ends. It copies the side column's
     * scroll and the cell height to the event pages within the offscreen limit on both sides, then
     * reports analytics.
     */
    private static class WeekRefreshTask implements Runnable {
        private WeakReference fragmentRef;

        WeekRefreshTask(WeekViewFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void run() {
            if (fragmentRef == null) {
                return;
            }
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                int maxOffscreen = fragment.eventPager.getOffscreenPageLimit();
                for (int offset = 1; offset <= maxOffscreen; offset++) {
                    WeekEventView nextEventView = (WeekEventView) fragment.eventPager.findViewWithTag((fragment.weekCell == 7 ? fragment.currentWeekPosition : fragment.selectedJulianDay - 2415386) + offset);
                    if (nextEventView != null) {
                        nextEventView.getCrossHourScrollView().setScrollY(fragment.timeScrollView.getScrollY());
                        nextEventView.getCrossHourEventView().setCurrentHeight(fragment.cellHeight);
                    }
                    WeekEventView prevEventView = (WeekEventView) fragment.eventPager.findViewWithTag((fragment.weekCell == 7 ? fragment.currentWeekPosition : fragment.selectedJulianDay - 2415386) - offset);
                    if (prevEventView != null) {
                        prevEventView.getCrossHourScrollView().setScrollY(fragment.timeScrollView.getScrollY());
                        prevEventView.getCrossHourEventView().setCurrentHeight(fragment.cellHeight);
                    }
                }
                boolean isDayView = fragment.weekCell == 1;
                VcdTracker.getInstance(fragment.mainActivity).reportSlidingArea(isDayView ? "4" : "3", isDayView ? "" : "2", "1");
            }
        }
    }

    /**
     * Takes the first calendar of the query result, converts its colour to a long-press colour
     * and, only when that changed, pushes it to both parts of the current page and redraws them.
     */
    private static class CalendarColorCallback implements CalendersQueryHandler.QueryResultCallback {
        private WeakReference fragmentRef;

        CalendarColorCallback(WeekViewFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onResult(ArrayList list) {
            if (fragmentRef == null) {
                return;
            }
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (list != null && list.size() > 0) {
                int color = ColorUtils.toLongPressColor(((SortCalendarModel) list.get(0)).getColor());
                if (fragment.highlightColor != color) {
                    fragment.highlightColor = color;
                    if (fragment.currentEventView != null) {
                        fragment.currentEventView.getCrossDayEventView().setLongPressColor(fragment.highlightColor);
                        fragment.currentEventView.getCrossHourEventView().setLongPressColor(fragment.highlightColor);
                        fragment.currentEventView.invalidateCrossDay();
                        fragment.currentEventView.invalidateCrossHour();
                    }
                }
            }
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }
    }

    /**
     * On the week-number-change action, landscape week toggles its week number label; otherwise
     * the header pager is rebound if a strip is showing.
     */
    private static class WeekNumReceiver extends BroadcastReceiver {
        private WeakReference fragmentRef;

        WeekNumReceiver(WeekViewFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragmentRef == null) {
                return;
            }
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.mainActivity)) {
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals("com.evmerel.calendar.week_num_change")) {
                if (fragment.isLandWeek) {
                    if (Utils.isWeekNumberShown(fragment.mainActivity)) {
                        fragment.weekNumberText.setVisibility(View.VISIBLE);
                    } else {
                        fragment.weekNumberText.setVisibility(View.GONE);
                    }
                } else if (fragment.getCurrentWeekView() != null && fragment.weekPager.getAdapter() != null) {
                    fragment.weekPager.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only single taps act. onDown returns true so the detector keeps following the gesture, and
     * taps during a transition or after release are passed to the superclass.
     */
    static class WeekGestureListener extends GestureDetector.SimpleOnGestureListener {
        private WeakReference fragmentRef;

        WeekGestureListener(WeekViewFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent ev) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent ev) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            if (fragmentRef == null) {
                return super.onSingleTapUp(ev);
            }
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.mainActivity) || fragment.isTransitioning) {
                return super.onSingleTapUp(ev);
            }
            return fragment.onWeekViewTap(ev);
        }
    }

    /**
     * Header pager adapter, one BoxWeekView per week position.
     */
    public static class WeekPagerAdapter extends RecyclerView.Adapter {
        private WeakReference fragmentRef;

        WeekPagerAdapter(WeekViewFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public int getItemCount() {
            // Positions run from 0 to WEEK_COUNT_PER_MONTH[first day - 1] inclusive, so the count
            // depends on the first-day-of-week setting.
            return MonthFragment.WEEK_COUNT_PER_MONTH[Utils.getFirstDayOfWeek() - 1] + 1;
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.mainActivity)) {
                return;
            }
            if (holder instanceof WeekViewHolder) {
                WeekViewHolder weekHolder = (WeekViewHolder) holder;
                // The id and tag equal the position, which is how every findViewWithTag call in
                // the fragment finds this strip.
                weekHolder.weekView.setId(position);
                weekHolder.weekView.setTag(Integer.valueOf(position));
                weekHolder.weekView.setLand(fragment.isLandWeek);
                weekHolder.weekView.resetSelection();
                // The page that holds the controller's time shows that time; other pages show
                // getWeekDateForPosition, so the weekday column is kept.
                int selectedPosition = fragment.getWeekPositionOf(fragment.eventRepository.getTime());
                if (position == selectedPosition) {
                    weekHolder.weekView.applyTime(fragment.eventRepository.getTime(), false, 0.0F);
                } else {
                    weekHolder.weekView.applyTime(fragment.getWeekDateForPosition(position), false, 0.0F);
                }
                if (fragment.dataCache.containsKey(position)) {
                    WeekEventLayout weekEventLayout = (WeekEventLayout) fragment.dataCache.get(position);
                    weekHolder.weekView.setFestivalInfoList(weekEventLayout == null ? null : weekEventLayout.getFestivalInfoList());
                    weekHolder.weekView.setEvent(weekEventLayout != null ? weekEventLayout.getDayEventMap() : null);
                } else {
                    // An uncached week is queried after the bind; its result reaches onDataLoaded
                    // and fills this strip.
                    weekHolder.weekView.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.loadWeekData(position);
                        }
                    });
                }

                // The current page also drives the landscape header and the title, and in week
                // mode whether the time line marks today.
                if (position == fragment.currentWeekPosition) {
                    fragment.dayView = weekHolder.weekView;
                    fragment.updateHeader(fragment.dayView.getTime());
                    if (fragment.weekCell == 7) {
                        fragment.timeLineView.setTodayInclude(fragment.currentWeekPosition == fragment.todayPosition);
                    }
                }
                // Every bound strip gets the latest weather list.
                weekHolder.weekView.setWeather(fragment.pendingWeather);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                WeekViewHolder holder = new WeekViewHolder(fragment.createBoxWeekView());
                holder.weekView.setLand(fragment.isLandWeek);
                return holder;
            }
            // A placeholder holder is returned when the fragment is gone, and onBindViewHolder
            // ignores it.
            return new CourseLoadingHolder(WeekViewFragment.inflater.inflate(R.layout.list_placeholder_item, parent, false));
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }
    }

    public static class EventPagerAdapter extends RecyclerView.Adapter {
        private WeakReference fragmentRef;

        EventPagerAdapter(WeekViewFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public int getItemCount() {
            // Week mode has the same page count as the header pager; otherwise, and also once the
            // fragment is gone, 72684 day pages.
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity) && fragment.weekCell == 7) {
                return MonthFragment.WEEK_COUNT_PER_MONTH[Utils.getFirstDayOfWeek() - 1] + 1;
            }
            return 72684;
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.mainActivity)) {
                return;
            }
            if (holder instanceof EventViewHolder) {
                EventViewHolder eventHolder = (EventViewHolder) holder;
                eventHolder.eventView.setId(position);
                eventHolder.eventView.setTag(Integer.valueOf(position));
                // Today is matched by week position in week mode and by julian day in day mode.
                boolean isToday = fragment.weekCell == 7 ? position == fragment.todayPosition : (position + 2415386) == fragment.todayJulianDay;
                eventHolder.eventView.setTodayIncluded(position, isToday);

                // Day mode looks up the cached layout of the week containing that day and passes
                // the day's julian day instead of a week position.
                if (fragment.dataCache.containsKey(fragment.weekCell == 7 ? position : Utils.weekRowOfDayIndex(position + 2415386))) {
                    WeekEventLayout data = (WeekEventLayout) fragment.dataCache.get(fragment.weekCell == 7 ? position : Utils.weekRowOfDayIndex(position + 2415386));
                    eventHolder.eventView.setWeekData(data, fragment.weekCell == 7 ? position : position + 2415386);
                }
                // The page learns its neighbours' all-day heights for the page transformer.
                fragment.syncAllDayHeights(eventHolder.eventView, position, eventHolder.eventView.getCrossDayScrollViewHeight());

                final EventViewHolder finalHolder = eventHolder;
                // After the first layout the new page takes the side column's scroll; the listener
                // then removes itself.
                eventHolder.eventView.getCrossHourScrollView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        finalHolder.eventView.getCrossHourScrollView().setScrollY(fragment.timeScrollView.getScrollY());
                        finalHolder.eventView.getCrossHourScrollView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                // Posted so the height and the shared scroll and overscroll listeners are attached
                // after the bind completes.
                eventHolder.eventView.getCrossHourScrollView().post(new Runnable() {
                    @Override
                    public void run() {
                        finalHolder.eventView.getCrossHourEventView().setCurrentHeight(fragment.cellHeight);
                        finalHolder.eventView.getCrossHourScrollView().setOnScrollChangeListener(fragment.scrollListener);
                        finalHolder.eventView.getCrossDayScrollView().setOnScrollChangeListener(fragment.scrollListener);
                        finalHolder.eventView.getNestedHourScrollLayout().setNestedListener(fragment.nestedListener);
                    }
                });

                // Binding the page that is on screen makes it currentEventView.
                int currentPage = fragment.weekCell == 7 ? fragment.currentWeekPosition : fragment.selectedJulianDay - 2415386;
                if (position == currentPage) {
                    fragment.currentEventView = eventHolder.eventView;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                RecyclerView.ViewHolder holder = new EventViewHolder(fragment.createWeekEventView(), fragment);
                // The holder is never returned to the recycled view pool, so each page keeps its
                // own view and listeners.
                holder.setIsRecyclable(false);
                return holder;
            }
            return new CourseLoadingHolder(WeekViewFragment.inflater.inflate(R.layout.list_placeholder_item, parent, false));
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }
    }

    /**
     * Added in onResume and removed after its first callback. While a transition is running and
     * the pager has a width, it hides the pager and starts the host's view animation with the
     * current transition map.
     */
    private static class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        WeakReference fragmentRef;

        TitleLayoutListener(WeekViewFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void onGlobalLayout() {
            if (fragmentRef == null) {
                return;
            }
            WeekViewFragment fragment = (WeekViewFragment) fragmentRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.mainActivity)) {
                return;
            }
            if (fragment.isTransitioning && fragment.weekPager.getWidth() != 0) {
                fragment.weekPager.setAlpha(0f);
                fragment.weekPager.post(new Runnable() {
                    @Override
                    public void run() {
                        CalLog.debug("WeekViewFragment", "onGlobalLayout setTitleBtClickable false");
                        fragment.setTitleButtonClickable(false);
                        if (Utils.isActivityAlive(fragment.mainActivity)) {
                            fragment.mainActivity.weatherOffset = fragment.getWeatherOffset();
                            HashMap transitionViews = fragment.getTransitionViews();
                            fragment.hostFragment.startViewAnimation(transitionViews);
                        }
                    }
                });
            }
            fragment.weekPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Holds the header strip that the adapter binds.
     */
    private static final class WeekViewHolder extends RecyclerView.ViewHolder {
        BoxWeekView weekView;

        private WeekViewHolder(BoxWeekView weekView) {
            super(weekView);
            this.weekView = weekView;
        }
    }

    private static final class EventViewHolder extends RecyclerView.ViewHolder {
        WeekEventView eventView;

        /**
         * When the fragment is gone, eventView stays null; otherwise the view is given the
         * fragment's mode.
         */
        private EventViewHolder(WeekEventView eventView, WeekViewFragment fragment) {
            super(eventView);
            if (fragment == null || !Utils.isActivityAlive(fragment.mainActivity)) {
                return;
            }
            this.eventView = eventView;
            eventView.setWeekCell(fragment.weekCell);
        }
    }
}
