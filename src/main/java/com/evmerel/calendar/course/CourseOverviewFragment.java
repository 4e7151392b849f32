/*
 * Shows a course timetable as one ViewPager2 page per semester week, and handles creating,
 * importing, dragging and editing courses from it. onPermissionCheck locks SyncLock, starts the
 * account query and arms a 300 ms fallback to the empty state. updateCourses takes the result,
 * sets currentCalendarId, recomputes positions and attaches the pager adapter, whose bound pages
 * post their own week queries; showCourses answers those queries. Pages carry their position as
 * view tag, so currentPosition is the key to the visible page. The vertical scroll of
 * mainScrollView is copied into the visible page at once and into its neighbours after a short
 * delay.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import app.recognize.ImageRecognitionPresenter;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.ConfigUtils;
import app.util.DrawableUtils;
import app.util.LocaleUtils;
import app.util.ProductUtils;
import app.util.ScreenShotShareHelper;
import app.util.SystemServices;
import app.util.TextPaintUtil;
import app.util.ViewFadeFeedback;
import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.callback2.CameraResultListener;
import calendar.importer.CourseScanner;
import calendar.permission.PermissionProxy;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ResponsiveLayoutHelper;
import calendar.responsive.ResponsiveListener;
import calendar.sync.SyncLock;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarFabButton;
import com.evmerel.calendar.view.CourseGridDrawable;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.evmerel.calendar.view.ScaleAbleTextView;
import com.evmerel.calendar.view.ToolbarButtonControl;
import com.evmerel.calendar.view.VShadowCalendarLayout;
import com.evmerel.calendar.weekview.EventItem;
import com.evmerel.calendar.weekview.CrossHourEvent;
import com.evmerel.calendar.weekview.WeekLayoutHolder;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import popup.CourseDayPopupWindow;
import widget.ClickListenerWrapper;
import app.course.CourseLoadCallback;
import nestedscroll.NestedScrollCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import highlight.HighlightHelper;
import blur.BlurCornerRadius;
import blur.BlurParamsBuilder;
import tipwindow.TipPopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CourseOverviewFragment extends CourseBaseFragment<ImageRecognitionPresenter> implements CourseLoadCallback, View.OnScrollChangeListener, View.OnClickListener, CourseViewCallbacks, ResponsiveListener {

    /**
     * Query-type tags handed to CourseQueryTask and passed back to showCourses. showToast sends
     * ALL when the current page and its neighbours must all be re-read, for instance after
     * eventObserver fires. CoursePagerAdapter posts SINGLE each time one page is bound.
     */
    public static String QUERY_TYPE_ALL = "1";
    public static String QUERY_TYPE_SINGLE = "2";
    public static String QUERY_TYPE_REFRESH = "3";

    public static boolean sPendingFlag;
    /**
     * Static, so it can still be read after this fragment is gone. It is written just before the
     * course scanner opens: openCourseImport sets it to currentCalendarId when adding to the table
     * on screen, and the confirmation dialog's create button sets it to 0 when a new table is
     * started.
     */
    public static long sPendingCourseId;

    private View menuAnchorView;

    private SharedPreferences prefs2;
    /**
     * Id of the calendar whose weeks are on screen; -1 means none is loaded. updateCourses sets it
     * from the query result. deleteCourses and updateCourses reset it to -1 when there is no
     * table, and showToast refuses to query while it is not positive.
     */
    private long currentCalendarId = -1L;
    /**
     * Calendar id received from the fragment arguments or from setDeepLinkTarget; -1 means none.
     * While it is set, getCurrentTime returns it instead of the id stored in preferences. Request
     * 35 in onSaveCourse clears it.
     */
    private long deepLinkCalendarId = -1L;
    private VBlankView blankView;
    protected ViewPager2 viewPager;
    private ScaleAbleTextView weekNumberText;
    private RelativeLayout weekNumberLayout;
    private View loadingView;
    private VProgressBar progressBar;
    private NestedScrollView mainScrollView;
    private CoursePagerAdapter pageAdapter;
    /**
     * handler4 carries only adjacentScrollTask. Each scroll change removes the pending run and
     * posts a new one 200 ms later, so neighbouring pages are aligned once per burst of scrolling
     * rather than on every frame. onDestroyView clears the handler.
     */
    private Handler handler4 = new Handler();
    private AdjacentScrollSync adjacentScrollTask = new AdjacentScrollSync(this);

    // Re-queries the visible weeks when events change, unless a course is being edited
    private final ContentObserver eventObserver = new ContentObserver(new Handler()) {
        // Returning true means notifications flagged as self changes are accepted as well.
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            CalLog.verbose("CourseOverviewFragment", "event changed...");
            // setLoading and request 32 raise isEditing; request 33, setLoading(false) and the
            // course sheet's dismiss clear it. While it is raised, pages are not re-queried and
            // rebound underneath a drag or an open detail sheet.
            if (CourseOverviewFragment.this.isEditing) {
                CalLog.verbose("CourseOverviewFragment", "course editing...");
                return;
            }
            if (!Utils.isActivityAlive(CourseOverviewFragment.this.getActivity())) {
                return;
            }
            // showToast queries the current page and every neighbour inside the offscreen limit
            // with QUERY_TYPE_ALL; it shows no toast.
            CourseOverviewFragment.this.showToast(CourseOverviewFragment.this.getContext(), CourseOverviewFragment.QUERY_TYPE_ALL);
        }
    };
    /**
     * Watches the Calendars table and re-runs queryCourseData, holding this fragment only weakly.
     */
    private final CalendarChangeObserver calendarObserver = new CalendarChangeObserver(new Handler(), this);
    /**
     * Guards registerObservers and unregisterObservers so that each takes effect only once in a
     * row. registerObservers is reached from both onAttach and onPermissionCheck.
     */
    private boolean observersRegistered;

    /**
     * Page view last selected or bound at currentPosition. The shared scroll listener and the
     * outer overscroll callback use it to find which page's scroll view to keep in step. It may be
     * null before the first page is bound.
     */
    private CourseEventView currentPageView;
    NestedScrollLayout calendarScrollLayout;
    private NestedScrollLayout pageNestedLayout;

    private CourseSessionView sessionViewOne;
    private CourseSessionView sessionViewTwo;
    private CourseSessionView sessionViewThree;

    private NestedScrollView.OnScrollChangeListener scrollChangeListener;
    private NestedScrollCallback nestedScrollListener;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    CourseGridDrawable backgroundDrawable;

    /**
     * Set by updateCourses when the account result reports a change. The next showCourses consumes
     * it and may show the one-time settings tip.
     */
    private boolean pendingTipsCheck;

    /**
     * Reusable buffer for getLocationOnScreen in dispatchDragTouch, which runs for every touch
     * event while a drag is shown.
     */
    private final int[] dragViewLocation = new int[2];

    /**
     * Snapshots taken whenever the pager adapter is attached. On resume, refreshIfChanged compares
     * lastFlagA and lastFlagB with isScrolling and isShowWeekend to decide whether to rebind.
     * onSaveCourse compares lastSemesterWeeks with getWeekSum, and lastWeekCount, which holds the
     * semester start day, with getSemesterStartDay, to choose between a full reload and a position
     * shift.
     */
    private boolean lastFlagA;
    private boolean lastFlagB;
    private int lastWeekCount;
    private int lastSemesterWeeks;
    private VDivider divider;
    protected WindowManager windowManager2;
    private boolean isTablet;
    private VListPopupWindow moreMenuPopup;
    private com.torviria.widget.dialog.CompatDialog loadingDialog2;
    private boolean isFirstLoad = false;
    private Date currentDate;
    private DateFormat dateFormat;
    private CalendarTime calendarHelper;
    private TipPopupWindow tipsPopup;
    private CourseScanner importHelper;
    private File cameraImageFile;

    private VRecyclerView popupRecyclerView;
    private CourseDayPopupWindow weekPopup;
    private com.torviria.widget.sheet.BottomSheetDialog weekSheetDialog;
    private VRecyclerView sheetRecyclerView;
    private com.torviria.widget.dialog.CompatDialog actionDialog;
    private Bitmap cameraBitmap;
    private final CameraResultListener cameraListener = new CameraResultListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
            launchCamera(activity);
        }
    };

    private VBlankView.Builder blankViewBuilder;
    /**
     * Values of pendingAction. The photo menu item chooses modeNone, which leads to the course
     * scanner. The create-table item chooses modeOne, which leads to CourseSettingPreviewActivity.
     */
    private final int modeNone = 0;
    private final int modeOne = 1;
    private boolean isEditing = false;
    private RelativeLayout courseContainer;
    /**
     * Week offset taken from the arguments' isNextWeek or from setDeepLinkTarget.
     * updateCoursePositions adds it to todayPosition only when it picks a fresh currentPosition
     * inside the semester. The sum is clamped to the last week, and the offset is then reset to 0
     * so it applies only once.
     */
    private int pendingWeekOffset = 0;

    /**
     * Static sizes read in onCreate. showWeekSheet uses them to work out how many week cells fit
     * in one row of the sheet.
     */
    public static int sItemWidth;
    public static int sHorizontalPadding2;

    private CourseEditTask saveTask;
    private CourseSettings courseSettingData;
    /**
     * Time of the last accepted toolbar menu click; clicks within 400 ms of it are dropped.
     */
    private long lastMenuClickTime = 0L;
    private int pendingAction;
    /**
     * Copied from hasExtra on each showCourses result. When it is true, handleAddAction shows a
     * dialog asking whether to create a new table or add to the current one before importing.
     */
    private boolean isConfirmNeeded;
    /**
     * Set when the course sheet launches an editor. onStop then dismisses the sheet and clears the
     * flag, so only leaving through the sheet closes it.
     */
    private boolean dismissOnStop;
    /**
     * True until updateCourses delivers the first result after onPermissionCheck. While it stays
     * true, onQueryTimeout may show the empty state, and SyncLock stays held.
     */
    private boolean waitingForData = true;
    /**
     * Index map from the last account result, passed unchanged into every per-page
     * CourseQueryTask. It stays null until a result carries a non-empty map.
     */
    private HashMap queryParams;
    private View fabAnchorView;
    private int screenWidth;
    private boolean isLargeScreen;
    private com.torviria.widget.sheet.BottomSheetDialog eventSheetDialog2;
    /**
     * todayPosition is today's zero-based week index, or -1 before the week-aligned semester
     * start. currentPosition is the page shown and also the view tag used to find it; -1 tells
     * updateCoursePositions to pick a new page. courseCount is the number of course tables,
     * checked against the limit of 20 before a table is added from the menu.
     */
    private int todayPosition;
    private int currentPosition = -1;
    private int courseCount = 0;
    public ToolbarButtonControl fabView;
    private ResponsiveLayoutHelper responsiveHelper = new ResponsiveLayoutHelper();
    private Runnable timeoutRunnable;
    /**
     * cancelTask adds tasks here and executeTask removes them. Any task still listed when the view
     * is destroyed is cancelled there.
     */
    private final ArrayList asyncTasks = new ArrayList();
    public CourseOverviewActivity activity;

    /**
     * Runs 300 ms after onPermissionCheck starts the account query. If no result has arrived, it
     * shows the empty state instead of a bare screen. A later updateCourses hides the blank view
     * again and shows the course container, so a slow query still ends up on screen.
     */
    private void onQueryTimeout() {
        if (waitingForData) {
            showEmptyState();
            CalLog.debug("CourseOverviewFragment", "query slow, show empty view.");
        }
    }

    /**
     * Builds one week page for CoursePagerAdapter. The page is wired to the shared CourseSettings,
     * to this fragment for callbacks and to the activity for accessibility. Both layout dimensions
     * are MATCH_PARENT because ViewPager2 rejects pages that do not fill it.
     */
    private CourseEventView createCourseEventView() {
        CourseEventView courseView = new CourseEventView(this.activity);
        courseView.setCourseSettingData(this.courseSettingData);
        courseView.setCourseFragment(this);
        courseView.setAccessibilityListener(this.activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        courseView.setLayoutParams(lp);
        return courseView;
    }

    private void openCourseManage() {
        if (this.activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.activity, CourseMngActivity.class);
        this.activity.startActivity(intent);
    }

    /**
     * Passes the table id nested in a Bundle under the data extra; callers pass currentCalendarId
     * or 0.
     */
    private void openCoursePreview(long courseId) {
        if (this.activity == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bunder = new Bundle();
        bunder.putLong("_id", courseId);
        intent.putExtra("data", bunder);
        intent.setClass(this.activity, CourseSettingPreviewActivity.class);
        startActivity(intent);
    }

    /**
     * Carries out the pending add action for the current table. For modeNone it records the
     * current id in sPendingCourseId and opens the course scanner with true; the CourseScanner is
     * created once and reused. Any other mode opens the settings preview for the current table.
     */
    private void openCourseImport() {
        if (this.pendingAction == this.modeNone) {
            sPendingCourseId = this.currentCalendarId;
            if (this.importHelper == null) {
                this.importHelper = new CourseScanner();
            }
            this.importHelper.openVtouchLauncher(this.activity, true);
            return;
        }
        openCoursePreview(this.currentCalendarId);
    }

    /**
     * Builds and shows the add menu, anchored at the toolbar item or the floating button's
     * container. The item list is rebuilt on each call: three entries when vision scanning is
     * supported, two otherwise. The popup itself is created only when none is cached, with offsets
     * and animation chosen for wide tablets versus other screens.
     */
    private void showMoreMenu(View anchorView) {
        int[] menuItemIds;
        if (CourseScanner.isVisionSupported(this.activity)) {
            menuItemIds = new int[]{R.string.create_single_course, R.string.photo_create_course_table, R.string.create_course_table};
        } else {
            menuItemIds = new int[]{R.string.create_single_course, R.string.create_course_table};
        }
        List<com.torviria.widget.popup.ListItem> items = new ArrayList<>();
        for (int i = 0; i < menuItemIds.length; i++) {
            items.add(new com.torviria.widget.popup.ListItem(getString(menuItemIds[i])));
        }

        if (this.moreMenuPopup == null) {
            this.moreMenuPopup = new VListPopupWindow(this.activity);
            this.moreMenuPopup.setAnchorView(anchorView);
            this.moreMenuPopup.setUseDefaultVerOffset(true);
            this.moreMenuPopup.setUseDefaultHorOffset(true);
            // On tablets that are not compact-width, the menu gets a 16 dp downward offset and the
            // toolbar item keeps its pressed look until the popup is dismissed, when hideMenuTip
            // releases it. Elsewhere the vertical offset is -16 dp.
            if (ProductUtils.isTabletDevice() && !ScreenUtils.isCompactWidth(this.screenWidth)) {
                this.moreMenuPopup.setVerticalOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
                this.moreMenuPopup.setAnimationDirection(0);
                if (this.toolbar != null && this.toolbar.getMenuItemView(0) != null) {
                    ViewFadeFeedback.pressFeedback(this.toolbar.getMenuItemView(0));
                }
            } else {
                this.moreMenuPopup.setVerticalOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -16.0f, getResources().getDisplayMetrics()));
                this.moreMenuPopup.setAnimationDirection(1);
            }
            this.moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (ProductUtils.isTabletDevice() && !ScreenUtils.isCompactWidth(CourseOverviewFragment.this.screenWidth)) {
                        CourseOverviewFragment.this.hideMenuTip();
                    }
                }
            });
        }
        this.moreMenuPopup.setItemInfoList(items);
        this.moreMenuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!isAdded()) {
                    return;
                }
                // Items are matched by title, not by index, because the photo entry exists only on
                // some devices and shifts the positions of the others. Both table-creating entries
                // stop at 20 tables and show a toast instead.
                String label = ((com.torviria.widget.popup.ListItem) CourseOverviewFragment.this.moreMenuPopup.copyItemList().get(i)).getTitle();
                if (CourseOverviewFragment.this.getString(R.string.create_single_course).equals(label)) {
                    CourseOverviewFragment.this.openCourseEditor();
                } else if (CourseOverviewFragment.this.getString(R.string.photo_create_course_table).equals(label)) {
                    if (CourseOverviewFragment.this.courseCount < 20) {
                        CourseOverviewFragment.this.handleAddAction(CourseOverviewFragment.this.modeNone);
                    } else {
                        Toast.makeText(CourseOverviewFragment.this.activity, R.string.course_table_max_tips, Toast.LENGTH_SHORT).show();
                    }
                } else if (CourseOverviewFragment.this.getString(R.string.create_course_table).equals(label)) {
                    if (CourseOverviewFragment.this.courseCount < 20) {
                        CourseOverviewFragment.this.handleAddAction(CourseOverviewFragment.this.modeOne);
                    } else {
                        Toast.makeText(CourseOverviewFragment.this.activity, R.string.course_table_max_tips, Toast.LENGTH_SHORT).show();
                    }
                }

                // Dropping the popup after a pick makes the next call build a new one with the
                // anchor and offsets of that moment.
                if (CourseOverviewFragment.this.moreMenuPopup != null) {
                    CourseOverviewFragment.this.moreMenuPopup.dismiss();
                    CourseOverviewFragment.this.moreMenuPopup = null;
                }
            }
        });
        // onResume calls this method again while the menu is showing; this check keeps it from
        // being shown a second time.
        if (this.moreMenuPopup != null && !this.moreMenuPopup.isShowing()) {
            this.moreMenuPopup.show();
        }
        this.menuAnchorView = anchorView;
    }


    /**
     * The stub is inflated on the first call only. Inflating replaces the stub in the hierarchy,
     * so later calls find no stub and just refresh the existing blankView.
     */
    private void showBlankView() {
        ViewStub viewStub = (ViewStub) this.contentView.findViewById(R.id.blank_view_stub);
        if (viewStub != null) {
            viewStub.inflate();
            this.blankView = (VBlankView) this.contentView.findViewById(R.id.blank_view);
            showBlankPage(false);
        } else if (this.blankView != null) {
            showBlankPage(false);
        }
    }

    /**
     * Saves a drag that moved a course across lessons on the visible page. It needs the page, a
     * holder from the drag view and both events of that holder; if any is missing it returns false
     * and changes nothing. Otherwise it clears isEditing and hands the holder to the content view,
     * which keeps showing the moved state. It then starts the save.
     */
    private boolean commitDragEdit() {
        CourseEventView pageView = this.viewPager.findViewWithTag(this.currentPosition);
        if (pageView == null) {
            return false;
        }
        DragView dragView = pageView.getDragView();
        WeekLayoutHolder weekHolder = dragView.getCrossHourEventEditing();
        if (weekHolder == null) {
            return false;
        }
        CrossHourEvent afterEvent = weekHolder.getSecondEvent();
        if (afterEvent == null) {
            return false;
        }
        CrossHourEvent beforeEvent = weekHolder.getFirstEvent();
        if (beforeEvent == null) {
            return false;
        }
        setLoading(false);
        pageView.getCourseContentView().setCrossHourEventEditing(weekHolder);
        saveEventForEdit((CourseEvent) beforeEvent, (CourseEvent) afterEvent);
        return true;
    }

    /**
     * Describes the course as it is stored, taking every model field from beforeEvent; afterEvent
     * only supplies the target calendar day and lesson range, passed as extra task arguments. The
     * save runs on the serial executor, queued behind any account query or import already
     * submitted there. Nothing is saved without a context or the basic calendar permission.
     */
    private void saveEventForEdit(CourseEvent beforeEvent, CourseEvent afterEvent) {
        CalendarEventModel model = new CalendarEventModel();
        model.mId = beforeEvent.getEvent().id;
        model.mStart = beforeEvent.getCreatedTime();
        model.mEnd = beforeEvent.getLastUpdated();
        model.mLessonStart = beforeEvent.getLessonStart();
        model.mLessonEnd = beforeEvent.getLessonEnd();
        model.mRrule = beforeEvent.getRule();
        model.mTimezone = beforeEvent.getTzName();
        model.mTitle = toStringOrNull(beforeEvent.getDisplayTitle());
        model.mDescription = toStringOrNull(beforeEvent.getNote());
        model.mLocation = toStringOrNull(beforeEvent.getLocation());
        model.mEventColorIndex = beforeEvent.getEvent().colorIndex;
        model.mAccountType = "LOCAL";
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (PermissionProxy.checkBasicPermission(context)) {
            CalLog.debug("CourseOverviewFragment", "saveForEdit TYPE_DRAG : " + this.currentCalendarId);
            this.saveTask = new CourseEditTask(context, 1, 0, this.currentCalendarId, new CourseSaveTask.SaveCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSaved(boolean saved) {
                    // The callback may arrive after the view is destroyed or after the page has
                    // scrolled away, so the page is looked up again by currentPosition.
                    if (CourseOverviewFragment.this.viewPager == null) {
                        return;
                    }
                    CourseEventView pageRef = CourseOverviewFragment.this.viewPager.findViewWithTag(CourseOverviewFragment.this.currentPosition);
                    if (pageRef == null || pageRef.getDragView() == null) {
                        return;
                    }
                    // After a successful save, the drag overlay is hidden 50 ms later. After a
                    // failure it is hidden at once and the cross-hour editing state is cleared, so
                    // the content view returns to the stored layout. In both cases SyncLock is
                    // released.
                    if (saved) {
                        pageRef.getDragView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageRef.getDragView().setVisibility(View.GONE);
                            }
                        }, 50L);
                    } else {
                        pageRef.getDragView().setVisibility(View.GONE);
                        pageRef.getCourseContentView().setCrossHourEventEditing(null);
                    }
                    SyncLock.getInstance().unlock(CourseOverviewActivity.class.getName());
                }
            });
            this.saveTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, model, com.evmerel.calendar.course.CourseUtils.weekdayToCalendarDay(afterEvent.getWeekDay()), afterEvent.getLessonStart(), afterEvent.getLessonEnd());
            return;
        }
        CalLog.debug("CourseOverviewFragment", "checkBasicPermission false");
    }

    /**
     * Places the floating button and its container above the bottom margin and in from the end
     * edge. For rotations 1 and 3, the 90- and 270-degree rotations, the navigation bar height is
     * added to the end margin: always for the container, and for the button only when
     * fitSystemBars is false. With 48 px padding and a 126 px bar, rotation 1 gives 174 px and
     * rotation 0 gives 48 px.
     */
    private void updateFabMargins() {
        if (this.fabAnchorView == null || this.fabView == null) {
            return;
        }
        View fabButton = this.fabView.getCurrentView();
        if (fabButton == null) {
            return;
        }
        int orientation = this.windowManager2.getDefaultDisplay().getRotation();
        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) fabButton.getLayoutParams();
        int rightPadding = this.activity.getResources().getDimensionPixelSize(R.dimen.course_overview_right_padding);
        if (!this.fitSystemBars && (orientation == 1 || orientation == 3)) {
            rightPadding += ScreenUtils.getNavigationBarHeight(this.activity, false);
        }
        buttonParams.setMarginEnd(rightPadding);
        buttonParams.setMargins(0, 0, rightPadding, this.activity.getResources().getDimensionPixelSize(R.dimen.course_overview_margin_bottom));
        fabButton.setLayoutParams(buttonParams);

        ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) this.fabAnchorView.getLayoutParams();
        int containerPadding = this.activity.getResources().getDimensionPixelSize(R.dimen.course_overview_right_padding);
        if (orientation == 1 || orientation == 3) {
            containerPadding += ScreenUtils.getNavigationBarHeight(this.activity, false);
        }
        containerParams.setMargins(0, 0, containerPadding, this.activity.getResources().getDimensionPixelSize(R.dimen.course_overview_margin_bottom));
        this.fabAnchorView.setLayoutParams(containerParams);
    }

    /**
     * Switches the toolbar between two states. The empty state clears the menu and hides the
     * floating button. In the course state, wide tablets get an add item with id 0 in the toolbar
     * and no floating button, other devices keep the floating button, and all devices get a
     * table-list item with id 1.
     */
    private void updateToolbarMenu(boolean isEmpty) {
        if (!Utils.isActivityAlive(this.activity)) {
            return;
        }
        if (isEmpty) {
            this.toolbar.clearMenu();
            this.fabView.setButtonVisibility(View.GONE);
        } else {
            if (ProductUtils.isTabletDevice() && !ScreenUtils.isCompactWidth(this.screenWidth)) {
                this.fabView.setButtonVisibility(View.GONE);
                this.toolbar.addMenuItem(3874, 0);
                ViewFadeFeedback.attachFeedback(this.toolbar.getMenuItemView(0));
                this.fabView.setButtonVisibility(View.GONE);
            } else {
                this.fabView.setButtonVisibility(View.VISIBLE);
            }
            this.toolbar.addMenuItem(3865, 1);
            this.toolbar.setMenuItemContentDescription(0, this.activity.getString(R.string.create_course));
            this.toolbar.setMenuItemContentDescription(1, this.activity.getString(R.string.course_table_list));
            this.toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The gap is taken as an absolute value, so a click within 400 ms of the last
                    // accepted one in either direction is dropped. A dropped click on a wide
                    // tablet still releases the add item's pressed look.
                    long currentTime = System.currentTimeMillis();
                    if (Math.abs(currentTime - CourseOverviewFragment.this.lastMenuClickTime) < 400) {
                        if (ProductUtils.isTabletDevice() && !ScreenUtils.isCompactWidth(CourseOverviewFragment.this.screenWidth)) {
                            CourseOverviewFragment.this.hideMenuTip();
                        }
                        return false;
                    }
                    CourseOverviewFragment.this.lastMenuClickTime = currentTime;
                    int itemId = item.getItemId();
                    switch (itemId) {
                        case 0:
                            CourseOverviewFragment.this.showMoreMenu(CourseOverviewFragment.this.toolbar.getMenuItemView(0));
                            break;
                        case 1:
                            CourseOverviewFragment.this.openCourseManage();
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Callers pass the 1-based week, currentPosition + 1. Chinese locales use their own format
     * string. The label is described to accessibility services as a Button because tapping it
     * opens the week picker.
     */
    private void updateWeekNumberText(ScaleAbleTextView view, Activity host, int weekNumber) {
        String weekLabel = host.getString(LocaleUtils.isChineseLanguage() ? R.string.per_n_week_summary : R.string.course_week_number_text, Integer.valueOf(weekNumber));
        view.setText(weekLabel);
        AccessibilityDelegateUtils.setAccessibilityDescription(view, Button.class.getName());
    }

    /**
     * Fills the blank view with buttons to start a table: photo import and manual creation when
     * vision scanning is supported, manual creation only otherwise. The builder is created once
     * and reused. refresh is true when called from onResume and skips the entrance animation.
     */
    private void showBlankPage(boolean refresh) {
        if (!Utils.isActivityAlive(this.activity) || this.blankView == null) {
            return;
        }
        if (this.blankViewBuilder == null) {
            this.blankViewBuilder = new VBlankView.Builder(this.blankView);
        }
        String leftText;
        String rightText;
        View.OnClickListener leftListener;
        View.OnClickListener rightListener;
        if (CourseScanner.isVisionSupported(this.activity)) {
            leftText = this.activity.getString(R.string.photo_create_course_table);
            rightText = this.activity.getString(R.string.create_course_table);
            leftListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CourseOverviewFragment.this.importHelper == null) {
                        CourseOverviewFragment.this.importHelper = new CourseScanner();
                    }
                    CourseOverviewFragment.this.importHelper.openVtouchLauncher(CourseOverviewFragment.this.activity, false);
                }
            };
            rightListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseOverviewFragment.this.openCoursePreview(0L);
                }
            };
        } else {
            leftText = this.activity.getString(R.string.create_course_table);
            rightText = null;
            leftListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseOverviewFragment.this.openCoursePreview(0L);
                }
            };
            rightListener = null;
        }
        if (CommonUtils.isFeatureForOs6()) {
            this.blankViewBuilder.setIconResource(R.drawable.ic_no_events_anim_os6);
        }
        this.blankView = this.blankViewBuilder.setCenterButtons(leftText, rightText, leftListener, rightListener).build();
        this.blankView.setVisibility(View.VISIBLE);
        if (!refresh) {
            this.blankView.showWithAnimation();
        }
        // Posted so it runs after layout. If the blank view's centre block starts above the bottom
        // of the toolbar, the whole view is pushed down by the toolbar height; otherwise its top
        // margin is reset to 0.
        this.blankView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) CourseOverviewFragment.this.blankView.getLayoutParams();
                if (CourseOverviewFragment.this.blankView.getBlankCenterLayout().getTop() < CourseOverviewFragment.this.toolbar.getVToolbarMeasureHeight()) {
                    layoutParams.topMargin = CourseOverviewFragment.this.toolbar.getVToolbarMeasureHeight();
                } else {
                    layoutParams.topMargin = 0;
                }
                CourseOverviewFragment.this.blankView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Records the mode and then either imports at once or, when the latest result says the table
     * already has content, asks first. The dialog is built once and reused, so its buttons read
     * pendingAction at click time rather than the mode passed to the first call.
     */
    private void handleAddAction(int mode) {
        this.pendingAction = mode;
        if (!this.isConfirmNeeded) {
            openCourseImport();
            return;
        }
        if (this.actionDialog == null) {
            this.actionDialog = new com.torviria.widget.dialog.AlertDialogBuilder(this.activity, -1).setTitle(R.string.create_course_class_dialog_cover_title).setPositiveButton(R.string.create_course_class, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The create button starts a new table: either the scanner opens with
                    // sPendingCourseId set to 0, or the settings preview opens with id 0. The
                    // neutral button adds to the current table through openCourseImport.
                    if (CourseOverviewFragment.this.pendingAction == CourseOverviewFragment.this.modeNone) {
                        CourseOverviewFragment.sPendingCourseId = 0L;
                        if (CourseOverviewFragment.this.importHelper == null) {
                            CourseOverviewFragment.this.importHelper = new CourseScanner();
                        }
                        CourseOverviewFragment.this.importHelper.openVtouchLauncher(CourseOverviewFragment.this.activity, false);
                    } else {
                        CourseOverviewFragment.this.openCoursePreview(0L);
                    }
                }
            })).setNeutralButton(R.string.overlay_course_class, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CourseOverviewFragment.this.openCourseImport();
                }
            })).setNegativeButton(R.string.dialog_btn_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })).create();
        }
        this.actionDialog.show();
    }

    /**
     * Shown when permission is missing, when the account query times out, or when there is no
     * course table. It hides the week pages, resets the title and clears the toolbar menu.
     */
    private void showEmptyState() {
        showBlankView();
        this.courseContainer.setVisibility(View.GONE);
        this.toolbar.setTitle(getString(R.string.calendar_display_name_coures));
        this.toolbar.setSubtitle("");
        updateToolbarMenu(true);
        if (CommonUtils.needFitCard(this.activity)) {
            setFitCard(true);
        }
    }

    /**
     * Opens the course editor for a manual entry in the current table and reports the action to
     * the tracker.
     */
    private void openCourseEditor() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("_id", this.currentCalendarId);
        bundle.putString("extra_key_from", "course_from_manual");
        intent.putExtra("extra_key_data", bundle);
        intent.setClass(activity, CourseEditActivity.class);
        activity.startActivity(intent);

        VcdTracker.getInstance(activity).reportFrom68("1");
    }

    /**
     * Shows the settings tip under the table-list item once, keyed by a preference flag that is
     * written as soon as the tip is shown. It returns true only when it showed the tip;
     * showCourses uses that to hold back the week-number highlight so the two guides do not appear
     * together.
     */
    private boolean showSettingTipsIfNeeded() {
        if (this.activity == null || this.toolbar == null || this.toolbar.getMenuItemView(1) == null) {
            return false;
        }
        boolean tipShown = this.prefs2.getBoolean("preference_course_setting_tips", false);
        if (tipShown) {
            return false;
        }
        this.tipsPopup = new TipPopupWindow(this.activity);
        this.tipsPopup.J(this.activity.getResources().getString(R.string.delete_course_settings_tips));
        this.tipsPopup.setOutsideTouchable(true);
        this.tipsPopup.G(8388661);
        this.tipsPopup.showAt(this.toolbar.getMenuItemView(1), 0, 0);
        this.prefs2.edit().putBoolean("preference_course_setting_tips", true).apply();
        return true;
    }

    /**
     * Week picker shown as a dropdown under the week label, used when isTablet is true. The popup
     * and its six-column adapter are built on first use and kept; the adapter receives the 1-based
     * current and today weeks of that moment. Picking the week already shown just dismisses the
     * popup; any other pick dismisses it and moves the pager.
     */
    private void showWeekPopup() {
        if (this.weekPopup == null) {
            View popupContent = LayoutInflater.from(this.activity).inflate(R.layout.course_overview_popup, null, false);
            this.popupRecyclerView = popupContent.findViewById(R.id.course_day_recycler_view);
            int radius = CommonUtils.isSupportCardStyle() ? VThemeIconUtils.getSystemRadius(this.activity, 101, true) : this.getResources().getDimensionPixelSize(R.dimen.course_overview_radius);
            CardBackgroundUtils.setOutlineRadius(this.popupRecyclerView, radius);
            this.weekPopup = new CourseDayPopupWindow(popupContent, -2, -2, true);
            this.weekPopup.setContentRecyclerView(this.popupRecyclerView);
            this.weekPopup.setTouchable(true);
            // The interceptor returns false, so touches reach the popup's contents as normal.
            this.weekPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            this.weekPopup.setBackgroundDrawable(new ColorDrawable(0));
            final CourseSessionAdapter sessionAdapter = new CourseSessionAdapter(this.activity, this.currentPosition + 1, this.todayPosition + 1, this.courseSettingData);
            this.popupRecyclerView.setAdapter(sessionAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 6);
            this.popupRecyclerView.setLayoutManager(layoutManager);
            sessionAdapter.setSessionListener(new CourseSessionAdapter.OnSessionSelectedListener() {
                @Override
                public void onSessionSelected(CourseSessionAdapter adapter, int position) {
                    if (CourseOverviewFragment.this.viewPager.getCurrentItem() == position) {
                        CourseOverviewFragment.this.weekPopup.dismiss();
                        return;
                    }
                    if (CourseOverviewFragment.this.weekPopup != null && CourseOverviewFragment.this.weekPopup.isShowing()) {
                        CourseOverviewFragment.this.weekPopup.dismiss();
                    }
                    if (CourseOverviewFragment.this.viewPager != null) {
                        CourseOverviewFragment.this.viewPager.setCurrentItem(position);
                    }
                }
            });
        }
        // Only one picker is shown at a time: the sheet is closed before the popup opens, and
        // showWeekSheet does the reverse.
        if (this.weekSheetDialog != null && this.weekSheetDialog.isShowing()) {
            this.weekSheetDialog.dismiss();
        }
        if (!this.weekPopup.isShowing()) {
            int offsetX = com.torviria.core.utils.DensityUtils.dp2Px(7);
            this.weekPopup.showAsDropDown(this.weekNumberLayout, offsetX, 0);
        }
    }

    /**
     * Week picker shown as a bottom sheet, used when isTablet is false. The dialog and adapter are
     * built on first use; the grid's column count is set after layout from the measured width.
     */
    private void showWeekSheet() {
        if (this.weekSheetDialog == null) {
            this.weekSheetDialog = new com.torviria.widget.sheet.BottomSheetDialog(this.activity);
            View sheetContent = LayoutInflater.from(this.activity).inflate(R.layout.course_overview_sheet, null, true);
            this.weekSheetDialog.setContentView(sheetContent);
            this.sheetRecyclerView = sheetContent.findViewById(R.id.course_day_recycler_view);
            this.weekSheetDialog.setTitleText(this.getResources().getString(R.string.course_select_week));
            this.weekSheetDialog.setCancelable(true);
            this.weekSheetDialog.setCancelOnTouchOutside(true);
            this.weekSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ScreenUtils.adjustSheetDialog(CourseOverviewFragment.this.weekSheetDialog, CourseOverviewFragment.this.activity);
                }
            });
            this.weekSheetDialog.E();
            this.weekSheetDialog.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseOverviewFragment.this.sheetRecyclerView.P(false);
                }
            });

            AccessibilityDelegateUtils.disableAccessibilityAction(this.weekSheetDialog.getTitleView());
            final CourseSessionAdapter sessionAdapter = new CourseSessionAdapter(this.activity, this.currentPosition + 1, this.todayPosition + 1, this.courseSettingData);
            this.sheetRecyclerView.setAdapter(sessionAdapter);
            sessionAdapter.setSessionListener(new CourseSessionAdapter.OnSessionSelectedListener() {
                @Override
                public void onSessionSelected(CourseSessionAdapter adapter, int position) {
                    if (CourseOverviewFragment.this.viewPager.getCurrentItem() == position) {
                        CourseOverviewFragment.this.weekSheetDialog.cancel();
                        return;
                    }
                    if (CourseOverviewFragment.this.weekSheetDialog != null && CourseOverviewFragment.this.weekSheetDialog.isShowing()) {
                        CourseOverviewFragment.this.weekSheetDialog.cancel();
                    }
                    if (CourseOverviewFragment.this.viewPager != null) {
                        CourseOverviewFragment.this.viewPager.setCurrentItem(position);
                    }
                }
            });
        }

        this.sheetRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Columns are the usable width divided by the cell width, capped at 7. For a 1080
                // px list with 48 px padding and 140 px cells, (1080 - 96) / 140 = 7; at 720 px,
                // (720 - 96) / 140 = 4. A result of 0, as when the list is not yet measured,
                // leaves the layout manager unchanged, since a GridLayoutManager needs at least
                // one span.
                int availableWidth = CourseOverviewFragment.this.sheetRecyclerView.getWidth() - (CourseOverviewFragment.sHorizontalPadding2 * 2);
                int spanCount = Math.min(availableWidth / CourseOverviewFragment.sItemWidth, 7);
                if (spanCount <= 0) {
                    return;
                }
                RecyclerView.LayoutManager currentManager = CourseOverviewFragment.this.sheetRecyclerView.getLayoutManager();
                if (currentManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) currentManager).setSpanCount(spanCount);
                } else {
                    GridLayoutManager layoutManager = new GridLayoutManager(CourseOverviewFragment.this.activity, spanCount);
                    CourseOverviewFragment.this.sheetRecyclerView.setLayoutManager(layoutManager);
                }
            }
        });
        if (this.weekPopup != null && this.weekPopup.isShowing()) {
            this.weekPopup.dismiss();
        }
        if (!this.weekSheetDialog.isShowing()) {
            this.weekSheetDialog.show();
        }
    }

    /**
     * Rebinds the pager for currentCalendarId without a new account query. It switches the
     * settings, recomputes positions and refreshes the snapshots. Setting the adapter again
     * recreates every page, and each page then queries its own week.
     */
    private void reloadCoursePage() {
        this.courseSettingData.switchCalendar(this.activity, this.currentCalendarId);
        updateCoursePositions();
        if (this.blankView != null) {
            this.blankView.setVisibility(View.GONE);
        }
        this.courseContainer.setVisibility(View.VISIBLE);
        updateToolbarMenu(false);
        this.lastFlagA = isScrolling();
        this.lastFlagB = isShowWeekend();
        this.lastWeekCount = this.courseSettingData.getSemesterStartDay();
        this.lastSemesterWeeks = this.courseSettingData.getWeekSum();
        this.viewPager.setAdapter(this.pageAdapter);
    }

    /**
     * Derives todayPosition and, when currentPosition is -1, the page to open; the session views
     * and grid background are refreshed from the same settings. Example: if the week-aligned start
     * is Julian day 2460000 and today is 2460017, todayPosition is 17 / 7 = 2, shown as week 3.
     */
    private void updateCoursePositions() {
        sessionViewOne.setCourseSettingData(this.courseSettingData);
        sessionViewTwo.setCourseSettingData(this.courseSettingData);
        sessionViewThree.setCourseSettingData(this.courseSettingData);
        CalendarTime calendarDate = new CalendarTime();
        calendarDate.setNow();
        int startDay = this.courseSettingData.getSemesterStartDay();
        int todayOffset = CalendarTime.julianDayOffset(calendarDate.getMillis(true), calendarDate.getGmtOffset());
        int startIndex = com.evmerel.calendar.course.CourseUtils.getWeekStartDay(this.activity, this.courseSettingData);
        if (todayOffset < startIndex) {
            this.todayPosition = -1;
        } else {
            this.todayPosition = (todayOffset - startIndex) / 7;
        }
        // The grid background is created after the first layout of calendarScrollLayout, once it
        // has a size. The listener removes itself, so this happens only once; later calls just
        // update the existing drawable.
        if (this.backgroundDrawable == null) {
            this.calendarScrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    CourseOverviewFragment.this.calendarScrollLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    CourseOverviewFragment.this.backgroundDrawable = new CourseGridDrawable(CourseOverviewFragment.this.calendarScrollLayout, CourseOverviewFragment.this.activity);
                    CourseOverviewFragment.this.backgroundDrawable.setData(CourseOverviewFragment.this.courseSettingData, 0);
                    CourseOverviewFragment.this.calendarScrollLayout.setBackground(CourseOverviewFragment.this.backgroundDrawable);
                }
            });
        } else {
            this.backgroundDrawable.setData(this.courseSettingData, 0);
            this.backgroundDrawable.invalidateSelf();
        }
        CalLog.info("CourseOverviewFragment", "updatePosition,mTodayPosition = " + this.todayPosition + ",mCurrentPosition = " + this.currentPosition);
        // A position already chosen, from saved state or a page selection, is kept. Otherwise: if
        // today is before the semester start, week 0 opens; if today is on or after startIndex +
        // weekSum * 7, the last week opens; a pending offset opens today's week plus the offset,
        // clamped to the last week; otherwise today's week opens. With 18 weeks, todayPosition 16
        // and offset 3, min(19, 17) gives 17.
        if (this.currentPosition != -1) {
            return;
        }
        if (todayOffset < startDay) {
            this.currentPosition = 0;
        } else if (todayOffset >= startIndex + (this.courseSettingData.getWeekSum() * 7)) {
            this.currentPosition = this.courseSettingData.getWeekSum() - 1;
        } else if (this.pendingWeekOffset != 0) {
            this.currentPosition = Math.min(this.todayPosition + this.pendingWeekOffset, this.courseSettingData.getWeekSum() - 1);
            this.pendingWeekOffset = 0;
        } else {
            this.currentPosition = this.todayPosition;
        }
    }

    /**
     * Called on resume after the first load. If the effective calendar id (deep link or stored
     * preference) differs from the one shown, it re-queries accounts when that id is -1, or else
     * reloads the new table at today's week scrolled to the top. With the same id, it reloads only
     * if the non-week or weekend display settings changed since the adapter was attached.
     */
    private void refreshIfChanged() {
        if (this.currentCalendarId != getCurrentTime()) {
            this.currentCalendarId = getCurrentTime();
            if (this.currentCalendarId == -1L) {
                queryCourseAccount(this.activity);
            } else {
                this.currentPosition = -1;
                this.mainScrollView.setScrollY(0);
                reloadCoursePage();
            }
            return;
        }
        if (this.lastFlagA != isScrolling() || this.lastFlagB != isShowWeekend()) {
            reloadCoursePage();
        }
    }

    /**
     * Reports the showNonWeekCourse setting; this class only compares it with lastFlagA.
     */
    @Override
    public boolean isScrolling() {
        return courseSettingData.showNonWeekCourse();
    }

    /**
     * Receives one page's query result, found by the page's tag. If the page has already scrolled
     * out, nothing is bound, but the tip logic and isConfirmNeeded still run. The visible page is
     * marked as a first add when the result has no extra list. Every page's result updates
     * isConfirmNeeded, so it follows whichever query returned last.
     */
    @Override
    public void showCourses(ArrayList courses, String queryType, int position) {
        if (courses == null || courses.isEmpty()) {
            return;
        }
        CourseInfo data = (CourseInfo) courses.get(0);
        if (data == null) {
            return;
        }
        CourseEventView pageView = viewPager.findViewWithTag(position);
        if (pageView != null) {
            if (position == currentPosition && (data.getExtraList() == null || data.getExtraList().isEmpty())) {
                pageView.setFirstAddInfo(true);
            } else {
                pageView.setFirstAddInfo(false);
            }
            pageView.bindItem(data, queryType);
        }

        // The settings tip is tried once after a changed account result, and the week-number
        // highlight once after the first load. Both need a non-empty extra list, and the highlight
        // is skipped if the tip was just shown.
        boolean tipShown = false;
        if (pendingTipsCheck) {
            if (data.getExtraList() != null && data.getExtraList().size() > 0) {
                tipShown = showSettingTipsIfNeeded();
            }
            pendingTipsCheck = false;
        }

        if (isFirstLoad) {
            if (data.getExtraList() != null && data.getExtraList().size() > 0 && !tipShown) {
                showFirstHighlightTip();
            }
            isFirstLoad = false;
        }
        this.isConfirmNeeded = data.hasExtra();
    }

    /**
     * Starts the system camera with an output file in the app's external files directory, named by
     * the current time in milliseconds. The file is kept in cameraImageFile so the result handler
     * can rebuild its URI. Nothing happens while the sys.super_power_save property is true, and a
     * missing camera app is only logged.
     */
    public void launchCamera(Activity activity) {
        if (ConfigUtils.getBooleanProperty("sys.super_power_save", false)) {
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String fileName = System.currentTimeMillis() + ".jpg";
        this.cameraImageFile = new File(ScreenShotShareHelper.getExternalFilesDirPath(activity), fileName);
        Uri uri = com.evmerel.calendar.course.CourseUtils.getShareFileUri(this.cameraImageFile, activity);
        try {
            intent.putExtra("output", uri);
            activity.startActivityForResult(intent, 200);
            CourseUtils.openTaskAnimation(activity);
        } catch (ActivityNotFoundException e) {
            CalLog.error("CourseOverviewFragment", "<launchCamara> ActivityNotFoundException e: " + e);
        }
    }

    /**
     * currentPosition survives recreation; onCreate restores it unless it was -1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("course_position", this.currentPosition);
    }

    /**
     * Handles results forwarded by the activity. Request 100 loads a bitmap from the returned
     * intent, and request 200 loads the file written by launchCamera; both pass the bitmap to the
     * presenter for recognition. Request 0 imports the list carried in course_intent_data.
     */
    public void handleActivityResult(int requestCode, Intent data) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                if (data != null) {
                    CalLog.debug("CourseOverviewFragment", "REQUEST_PICTRUE");
                    this.cameraBitmap = com.evmerel.calendar.course.CourseUtils.loadBitmap(data, null, activity);
                    ((ImageRecognitionPresenter) this.presenter2).recognize(this.cameraBitmap);
                }
                com.evmerel.calendar.course.CourseUtils.closeTaskAnimation(activity);
                break;
            case 200:
                CalLog.debug("CourseOverviewFragment", "REQUEST_CAMARA");
                Uri imageUri = CourseUtils.getShareFileUri(this.cameraImageFile, activity);
                if (imageUri != null) {
                    this.cameraBitmap = com.evmerel.calendar.course.CourseUtils.loadBitmap(null, imageUri, activity);
                    ((ImageRecognitionPresenter) this.presenter2).recognize(this.cameraBitmap);
                }
                com.evmerel.calendar.course.CourseUtils.closeTaskAnimation(activity);
                break;
            case 0:
                if (data != null) {
                    ArrayList courses = data.getParcelableArrayListExtra("course_intent_data");
                    importCoursesWithConfirm(activity, courses);
                    break;
                }
                break;
        }
    }

    /**
     * Recognition result: a non-empty list is imported after confirmation, and a null or empty one
     * shows the import failure toast.
     */
    @Override
    public void showCourses(ArrayList courses) {
        if (courses != null && courses.size() > 0) {
            importCoursesWithConfirm(this.activity, courses);
        } else {
            Toast.makeText(getContext(), getString(R.string.course_import_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both URIs are observed with descendants included, so changes to single event or calendar
     * rows also notify.
     */
    public void registerObservers() {
        if (this.observersRegistered) {
            return;
        }
        this.activity.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, this.eventObserver);
        this.activity.getContentResolver().registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, this.calendarObserver);
        this.observersRegistered = true;
    }

    /**
     * Redirects the overview to another calendar; -1 is ignored. A new account query runs only
     * when the id differs from the one shown. The week offset is stored for the next time
     * updateCoursePositions picks a page.
     */
    public void setDeepLinkTarget(long calendarId, int isNextWeek) {
        if (calendarId == -1) {
            return;
        }
        this.deepLinkCalendarId = calendarId;
        if (calendarId != this.currentCalendarId) {
            queryCourseAccount(this.activity);
        }
        this.pendingWeekOffset = isNextWeek;
    }

    @Override
    public long getCurrentCalendarId() {
        return this.currentCalendarId;
    }

    /**
     * Removes the task from asyncTasks; cancelTask is the counterpart that adds it.
     */
    @Override
    public void executeTask(AsyncTask task) {
        this.asyncTasks.remove(task);
    }

    /**
     * Effective calendar id: the deep-link id when set, otherwise the id stored in preferences, or
     * -1 when neither exists. refreshIfChanged, updateCourses and deleteCourses compare against
     * it.
     */
    @Override
    public long getCurrentTime() {
        return this.deepLinkCalendarId == -1 ? getStoredCalendarId() : this.deepLinkCalendarId;
    }

    /**
     * Opens the course editor on an existing course, passing its stored times, lessons, text,
     * rule, colour and the current table. The day of week is computed from the course's created
     * time through CalendarTime.
     */
    public void openEditOtherCourse(CourseEvent info) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        CalendarTime calendarHelper = new CalendarTime();
        calendarHelper.setMillis(info.getCreatedTime());
        long courseId = info.getEvent().id;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_id", courseId);
        bundle.putCharSequence("extra_key_week", info.getDisplayTitle());
        bundle.putInt("extra_key_session_start", info.getLessonStart());
        bundle.putInt("extra_key_session_end", info.getLessonEnd());
        bundle.putCharSequence("extra_key_location", info.getLocation());
        bundle.putCharSequence("extra_key_description", info.getNote());
        bundle.putInt("extra_key_day_of_week", calendarHelper.getDayOfWeek());
        bundle.putString("extra_key_rule", info.getRule());
        bundle.putString("extra_key_timezone", info.getTzName());
        bundle.putLong("extra_key_start_mill", info.getCreatedTime());
        bundle.putLong("extra_key_end_mill", info.getLastUpdated());
        bundle.putInt("extra_key_color", info.getEvent().color);
        bundle.putInt("extra_key_color_index", info.getEvent().colorIndex);
        bundle.putLong("_id", this.currentCalendarId);
        bundle.putString("extra_key_from", "course_from_other");
        intent.putExtra("extra_key_data", bundle);
        // REORDER_TO_FRONT brings a running editor forward instead of starting another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(activity, CourseEditActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Runs once the basic permission is confirmed. When the activity has just received a new
     * intent, the flag is cleared and no query starts here. Otherwise it locks SyncLock for this
     * activity, starts the account query and arms the 300 ms timeout. updateCourses, the drag-save
     * callback and onDetach release the lock.
     */
    @Override
    public void onPermissionCheck() {
        registerObservers();
        if (this.activity.isFromNewIntent()) {
            this.activity.setNewIntentReceived(false);
            return;
        }
        this.waitingForData = true;
        SyncLock.getInstance().lock(CourseOverviewActivity.class.getName());
        queryCourseAccount(this.activity);
        this.timeoutRunnable = () -> onQueryTimeout();
        this.contentView.postDelayed(this.timeoutRunnable, 300L);
        CalLog.debug("CourseOverviewFragment", "query course data.");
    }

    public void unregisterObservers() {
        if (!this.observersRegistered) {
            return;
        }
        this.activity.getContentResolver().unregisterContentObserver(this.eventObserver);
        this.activity.getContentResolver().unregisterContentObserver(this.calendarObserver);
        this.observersRegistered = false;
    }

    /**
     * Network failures and recognition failures show the same network error toast.
     */
    @Override
    public void showNetworkError() {
        Toast.makeText(getContext(), getString(R.string.net_util_net_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public DragView getDragView() {
        CourseEventView pageView = viewPager.findViewWithTag(currentPosition);
        if (pageView == null) {
            return null;
        }
        return pageView.getDragView();
    }

    @Override
    public void showRecognizeError() {
        Toast.makeText(getContext(), getString(R.string.net_util_net_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a bottom sheet with the courses in one time slot; each call builds a new dialog that
     * replaces eventSheetDialog2. The add button is enabled only if computeFreeSessions finds a
     * semester week that neither this course nor its children occupy. Touching outside closes the
     * sheet only on large screens.
     */
    @Override
    public void showDialog(CourseEvent event, DialogInterface.OnDismissListener dismissListener) {
        this.eventSheetDialog2 = new com.torviria.widget.sheet.BottomSheetDialog(this.activity);
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.course_overview_content, null, true);
        this.eventSheetDialog2.setContentView(contentView);

        VButton addButton = contentView.findViewById(R.id.course_sheet_add_button);
        VDivider divider = contentView.findViewById(R.id.course_content_divider);

        this.eventSheetDialog2.Q(this.isLargeScreen);
        int[] freeWeeks = computeFreeSessions(event);
        boolean available = freeWeeks != null && freeWeeks.length != 0;

        addButton.setEnabled(available);
        this.eventSheetDialog2.setCancelOnTouchOutside(this.isLargeScreen);
        this.eventSheetDialog2.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ScreenUtils.adjustSheetDialog(CourseOverviewFragment.this.eventSheetDialog2, CourseOverviewFragment.this.activity);
            }
        });

        // The add button opens the editor for a new course (id -1) at the tapped slot's weekday
        // and lesson range. It also sets dismissOnStop, so the sheet closes once this screen
        // stops.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event == null || !available) {
                    return;
                }
                CourseOverviewFragment.this.dismissOnStop = true;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong("extra_key_id", -1L);
                bundle.putInt("extra_key_day_of_week", event.getWeekDay());
                bundle.putInt("extra_key_session_start", event.getLessonStart());
                bundle.putInt("extra_key_session_end", event.getLessonEnd());
                bundle.putLong("_id", CourseOverviewFragment.this.currentCalendarId);
                bundle.putString("extra_key_from", "course_from_other");
                intent.putExtra("extra_key_data", bundle);
                intent.setClass(CourseOverviewFragment.this.activity, CourseEditActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                CourseOverviewFragment.this.activity.startActivity(intent);
                CourseOverviewFragment.this.eventSheetDialog2.dismiss();
            }
        });

        VRecyclerView recyclerView = contentView.findViewById(R.id.course_detail_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        TopSpacingDecoration spacingDecoration = new TopSpacingDecoration(
                this.activity.getResources().getDimensionPixelSize(R.dimen.course_overview_first_top_spacing),
                this.activity.getResources().getDimensionPixelSize(R.dimen.course_overview_top_spacing)
        );
        recyclerView.addItemDecoration(spacingDecoration);
        final CourseDetailSheetAdapter adapter = new CourseDetailSheetAdapter(this.activity, event, this.courseSettingData);
        recyclerView.setAdapter(adapter);
        registerForContextMenu(recyclerView);
        // The bottom divider shows while the list can still scroll down and hides at the end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean canScroll = recyclerView.canScrollVertically(1);
                divider.setVisibility(canScroll ? View.VISIBLE : View.GONE);
            }
        });
        // Tapping a course opens it in the editor, with dismissOnStop set for the same reason as
        // the add button.
        adapter.setClickListener(new CourseDetailSheetAdapter.CourseClickListener() {
            @Override
            public void onCourseClick(CourseDetailSheetAdapter adapter, CourseEvent item) {
                CourseOverviewFragment.this.dismissOnStop = true;
                CourseOverviewFragment.this.openEditOtherCourse(item);
                CourseOverviewFragment.this.eventSheetDialog2.dismiss();
            }
        });
        this.eventSheetDialog2.setTitleText(this.getResources().getString(R.string.show_course_detail));
        this.eventSheetDialog2.setCancelable(true);
        this.eventSheetDialog2.E();

        // Custom blur is applied only on large screens. A foldable in the half-open state with the
        // Normal screen style gets all corners rounded; otherwise only the top two corners are
        // rounded and the bottom ones stay square. Night mode swaps the tint and overlay colours
        // and uses a larger blur radius and overlay alpha.
        if (com.torviria.core.utils.BlurMaterialUtils.e(this.activity)) {
            if (isLargeScreen) {
                BlurParamsBuilder blurParamsBuilder = new BlurParamsBuilder();
                BlurCornerRadius blurCornerRadius;
                if (CommonUtils.isFoldableHalfState(activity) && ScreenUtils.getScreenStyle(activity) == ScreenUtils.ScreenStyle.Normal) {
                    blurCornerRadius = new BlurCornerRadius(eventSheetDialog2.getContent().getSystemRadius());
                } else {
                    blurCornerRadius = new BlurCornerRadius(eventSheetDialog2.getContent().getSystemRadius(), eventSheetDialog2.getContent().getSystemRadius(), 0.0f, 0.0f);
                }


                blurParamsBuilder.setEnabled(true)
                        .setBlurMode(0)
                        .setClipEnabled(true)
                        .setCornerRadius(blurCornerRadius)
                        .setAlpha(1.0f)
                        .setSaturation(1.0f)
                        .setOverlayMode(0)
                        .setTintColor(ScreenUtils.isNightMode(activity) ? 0xffffff : 0x000000)
                        .setBlurRadius(ScreenUtils.isNightMode(activity) ? 0.20f : 0.04f)
                        .setOverlayColor(ScreenUtils.isNightMode(activity) ? 0x000000 : 0xffffff)
                        .setOverlayAlpha(ScreenUtils.isNightMode(activity) ? 0.5f : 0.4f)
                        .setNoiseLevel(0);
                this.eventSheetDialog2.getContent().setUseCustomBlurParams(blurParamsBuilder);
            }
        }

        this.eventSheetDialog2.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.P(false);
            }
        });

        AccessibilityDelegateUtils.disableAccessibilityAction(this.eventSheetDialog2.getTitleView());

        this.eventSheetDialog2.getBehavior().setCallback(new VBottomSheetBehavior.Callback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset, int maxScrollY, int dy) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void a(boolean keyBoardOrMoveTop) {

            }

            @Override
            public void b(View view, boolean show) {

            }

            // This callback's body hands the sheet to dismissListener and logs. The dismiss
            // listener below does the same, so the caller's listener can be reached from both
            // places.
            @Override
            public void d() {
                if (dismissListener != null) {
                    dismissListener.onDismiss(CourseOverviewFragment.this.eventSheetDialog2);
                }
                CalLog.debug("CourseOverviewFragment", "onStartHide: " + (dismissListener != null));
            }
        });

        // Dismissal clears isEditing, so eventObserver re-queries again on the next change.
        this.eventSheetDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CourseOverviewFragment.this.isEditing = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss(CourseOverviewFragment.this.eventSheetDialog2);
                }
                CalLog.debug("CourseOverviewFragment", "dialog is dismiss ");
            }
        });

        this.eventSheetDialog2.show();
        // The title's accessibility action is disabled again after show.
        AccessibilityDelegateUtils.disableAccessibilityAction(this.eventSheetDialog2.getTitleView());
    }

    @Override
    public void dismissLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Adds the task to asyncTasks, so onDestroyView cancels it if it is still listed then.
     */
    @Override
    public void cancelTask(AsyncTask task) {
        this.asyncTasks.add(task);
    }

    @Override
    public Activity getResponsiveSubject() {
        return this.activity;
    }

    /**
     * Caches the host, which must be a CourseOverviewActivity or the cast throws. Observers are
     * registered here only if permission is already granted; otherwise onPermissionCheck registers
     * them later. EventBus registration enables onSaveCourse and is undone in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (CourseOverviewActivity) getActivity();
        if (PermissionProxy.checkBasicPermission(context)) {
            registerObservers();
        }
        EventBus.getDefault().register(this);
        CalLog.debug("CourseOverviewFragment", "onAttach .");
    }

    /**
     * Lets the visible page's content view widen its lesson range to include the given course.
     */
    @Override
    public void addCourse(CourseEvent vEvent) {
        CourseEventView pageView = viewPager.findViewWithTag(currentPosition);
        if (pageView != null) {
            pageView.getCourseContentView().adjustLessonRange(vEvent);
        }
    }

    @Override
    protected ImageRecognitionPresenter createPresenter() {
        return new ImageRecognitionPresenter(this);
    }

    /**
     * Opens the editor for a new course in the chosen slot. The three arguments go, in order, into
     * the day-of-week, session-start and session-end extras.
     */
    @Override
    public void onTimeSelected(int day, int weekDay, int startSession) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_id", -1L);
        bundle.putInt("extra_key_day_of_week", day);
        bundle.putInt("extra_key_session_start", weekDay);
        bundle.putInt("extra_key_session_end", startSession);
        bundle.putLong("_id", this.currentCalendarId);
        bundle.putString("extra_key_from", "course_from_other");
        intent.putExtra("extra_key_data", bundle);
        intent.setClass(this.activity, CourseEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
    }

    /**
     * Forwards a touch to the visible page's drag panel while the panel is shown, and returns
     * whether the panel handled it. The event is shifted by minus the panel's screen position, so
     * coordinates measured from the screen origin become panel-relative: a touch at y 520 over a
     * panel at y 300 arrives at y 220. The original location is restored because the caller keeps
     * using the same event.
     */
    boolean dispatchDragTouch(MotionEvent event) {
        if (this.courseContainer.getVisibility() == View.GONE) {
            return false;
        }
        CourseEventView pageView = viewPager.findViewWithTag(currentPosition);
        if (pageView == null) {
            return false;
        }
        View dragPanel = pageView.getDragView();
        if (dragPanel == null) {
            return false;
        }
        if (View.GONE == dragPanel.getVisibility()) {
            return false;
        }
        dragPanel.getLocationOnScreen(dragViewLocation);
        float x = event.getX();
        float y = event.getY();
        event.offsetLocation(-dragViewLocation[0], -dragViewLocation[1]);
        boolean handled = dragPanel.dispatchTouchEvent(event);
        event.setLocation(x, y);
        return handled;
    }

    /**
     * Queries one week page on the thread pool, so neighbouring pages load in parallel. The query
     * uses the current calendar id and index map, and passes the mode and position along with it.
     */
    void queryCourse(Context context, String mode, int position) {
        if (!PermissionProxy.checkBasicPermission(context)) {
            CalLog.info("CourseOverviewFragment", "Permission not obtained");
            return;
        }
        CourseQueryTask task = new CourseQueryTask(this, mode, position, this.currentCalendarId, null, this.queryParams);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Re-runs the query with calendar argument -1 on the serial executor; CalendarChangeObserver
     * triggers it.
     */
    void queryCourseData(Context context) {
        if (!PermissionProxy.checkBasicPermission(context)) {
            return;
        }
        CourseQueryTask task = new CourseQueryTask(this, null, -1, -1L, null, null);
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * initViews builds the view tree and the pager wiring. Without permission the empty state
     * appears at once; otherwise the content waits for onPermissionCheck.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.fragment_course_overview, null);
        initViews(this.contentView);
        if (this.isLargeScreen) {
            this.contentView.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.card_item_background));
        }
        setFitCard(false);
        if (!PermissionProxy.checkBasicPermission(getContext())) {
            showEmptyState();
        }
        this.responsiveHelper.register(this);
        return this.contentView;
    }

    /**
     * Same query as queryCourseData but with calendar argument -2. The serial executor runs these
     * one at a time, in order with saves and imports.
     */
    void queryCourseAccount(Context context) {
        if (!PermissionProxy.checkBasicPermission(context)) {
            return;
        }
        new CourseQueryTask(this, null, -1, -2L, null, null).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * isTablet chooses between the dropdown and the sheet week pickers. It is true when
     * windowStatus is at least 8 or deviceType equals 8.
     */
    @Override
    public void onBindResponsive(ResponsiveConfig config) {
        this.isTablet = config.windowStatus >= 8 || config.deviceType == 8;
    }

    /**
     * Opens the add menu anchored at the floating button's container and reports the click.
     */
    @Override
    public void onClick(View v) {
        // handle Fab click
        showMoreMenu(this.fabAnchorView);
        VcdTracker.getInstance(this.activity).reportBtClick68("6");
    }

    /**
     * Refreshes the screen width first, then, when system bars are not fitted, recomputes side
     * margins for the course container and toolbar. marginStart begins as the navigation bar
     * height and marginEnd as screenMargin. In Normal style, rotation 1 swaps them, rotation 3
     * keeps them, and other rotations zero both. Split screen keeps one side according to rotation
     * and dock side. Other styles and half-open foldables zero both. With a 24 px margin and a 96
     * px bar, rotation 1 gives start 24 and end 96.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.screenWidth = ScreenUtils.getScreenWidth(this.activity);
        super.onConfigurationChanged(newConfig);
        ScreenUtils.ScreenStyle screenStyle = ScreenUtils.getScreenStyle(this.activity);
        if (this.courseContainer != null && !this.fitSystemBars) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.courseContainer.getLayoutParams();
            int marginEnd = this.screenMargin;
            int marginStart = ScreenUtils.getNavigationBarHeight(this.activity, false);
            int orientation = this.windowManager2.getDefaultDisplay().getRotation();
            int dockEdge = ScreenUtils.getDockSide(this.activity);
            if (!CommonUtils.isFoldableHalfState(this.activity)) {
                if (screenStyle == ScreenUtils.ScreenStyle.Normal) {
                    if (orientation == 1) {
                        int temp = marginStart;
                        marginStart = marginEnd;
                        marginEnd = temp;
                    } else if (orientation != 3) {
                        marginEnd = 0;
                        marginStart = 0;
                    }
                } else if (screenStyle == ScreenUtils.ScreenStyle.SplitScreen) {
                    if (orientation == 1) {
                        if (dockEdge == ScreenUtils.DOCK_SIDE_PRIMARY) {
                            marginStart = marginEnd;
                            marginEnd = 0;
                        } else if (dockEdge == ScreenUtils.DOCK_SIDE_SECONDARY) {
                            marginEnd = marginStart;
                            marginStart = 0;
                        } else {
                            marginEnd = 0;
                            marginStart = 0;
                        }
                    } else if (orientation == 3) {
                        if (dockEdge == ScreenUtils.DOCK_SIDE_PRIMARY) {
                            marginEnd = 0;
                        } else if (dockEdge == ScreenUtils.DOCK_SIDE_SECONDARY) {
                            marginStart = 0;
                        } else {
                            marginEnd = 0;
                            marginStart = 0;
                        }
                    } else {
                        marginEnd = 0;
                        marginStart = 0;
                    }
                } else {
                    marginEnd = 0;
                    marginStart = 0;
                }
            } else {
                marginEnd = 0;
                marginStart = 0;
            }
            layoutParams.setMarginEnd(marginEnd);
            layoutParams.setMarginStart(marginStart);
            if (this.toolbar != null) {
                this.toolbar.setPaddingRelative(marginStart, 0, marginEnd, 0);
            }
            this.courseContainer.setLayoutParams(layoutParams);
        }
        if (!this.fitSystemBars) {
            updateFabMargins();
        }
        if (this.eventSheetDialog2 != null && this.eventSheetDialog2.isShowing()) {
            this.eventSheetDialog2.onConfigurationChanged(newConfig);
        }
        // A visible drag overlay is hidden and the content state reset, since its positions were
        // measured for the old layout; the grid background is reset for the same reason.
        CourseEventView pageView = viewPager.findViewWithTag(currentPosition);
        if (pageView != null && pageView.getDragView() != null && pageView.getDragView().getVisibility() == View.VISIBLE) {
            pageView.getDragView().setVisibility(View.GONE);
            if (pageView.getCourseContentView() != null) {
                pageView.getCourseContentView().resetState();
            }
        }
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.reset();
        }
        this.responsiveHelper.onConfigurationChanged(newConfig);
        // The blank view's top margin is checked again after the new layout, as in showBlankPage.
        if (this.blankView != null && this.blankView.getVisibility() == View.VISIBLE) {
            this.blankView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) CourseOverviewFragment.this.blankView.getLayoutParams();
                    if (CourseOverviewFragment.this.blankView.getBlankCenterLayout().getTop() < CourseOverviewFragment.this.toolbar.getVToolbarMeasureHeight()) {
                        layoutParams.topMargin = CourseOverviewFragment.this.toolbar.getVToolbarMeasureHeight();
                    } else {
                        layoutParams.topMargin = 0;
                    }
                    CourseOverviewFragment.this.blankView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * onAttach has already set activity by now. A saved page position takes precedence over
     * today's week, and the arguments can carry a deep-link calendar id and a week offset.
     * CourseSettings is created with currentCalendarId, still -1 here, and is switched to the real
     * table when a result arrives. isFirstLoad holds off refreshIfChanged until the first results
     * are handled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            int savedPosition = savedInstanceState.getInt("course_position", -1);
            if (savedPosition != -1) {
                this.currentPosition = savedPosition;
            }
        }

        BaseBundle args = getArguments();
        if (args != null) {
            long innerCalendarId = args.getLong("deepLinkCalendarId", -1);
            int nextWeek = args.getInt("isNextWeek", 0);
            if (innerCalendarId != -1) {
                this.deepLinkCalendarId = innerCalendarId;
            }
            pendingWeekOffset = nextWeek;
        }
        this.screenWidth = ScreenUtils.getScreenWidth(this.activity);
        this.isFirstLoad = true;
        this.prefs2 = CalendarSettingsFragment2.getPreferences(this.activity);
        this.courseSettingData = new CourseSettings(this.activity, this.currentCalendarId);
        this.isLargeScreen = CommonUtils.isCardStyleEnabled();
        sHorizontalPadding2 = this.activity.getResources().getDimensionPixelSize(R.dimen.course_overview_horizontal_padding2);
        sItemWidth = this.activity.getResources().getDimensionPixelSize(R.dimen.course_overview_item_width);
        this.windowManager2 = SystemServices.getInstance(this.activity).getWindowManager();
        this.calendarHelper = new CalendarTime();
        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        this.currentDate = new Date();
    }

    /**
     * Closes the add menu and the confirmation dialog so that neither outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Utils.isActivityAlive(this.activity)) {
            if (this.moreMenuPopup != null && this.moreMenuPopup.isShowing()) {
                this.moreMenuPopup.dismiss();
                this.moreMenuPopup = null;
            }
        }
        if (this.actionDialog != null) {
            this.actionDialog.dismiss();
            this.actionDialog = null;
        }
    }

    /**
     * Frees the recognition bitmap. A drag still being painted is committed or reset through
     * isAnimating, so leaving the screen does not leave a half-finished move. The progress
     * animation stops.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.cameraBitmap != null && !this.cameraBitmap.isRecycled()) {
            this.cameraBitmap.recycle();
            this.cameraBitmap = null;
        }
        CourseEventView pageView = viewPager.findViewWithTag(currentPosition);
        if (pageView != null) {
            DragView dragView = pageView.getDragView();
            if (dragView.isPainterActive()) {
                CalLog.debug("CourseOverviewFragment", "onPause saveAndRedraw");
                isAnimating();
            }
        }
        if (this.progressBar != null) {
            this.progressBar.stopAnimation();
        }
    }

    /**
     * When a week picker is open and the window class changes, the picker is reopened in the form
     * that matches the new isTablet; each show method closes the other form.
     */
    @Override
    public void onResponsiveLayout(Configuration config, ResponsiveConfig res, boolean isReload) {
        this.isTablet = res.windowStatus >= 8 || res.deviceType == 8;
        boolean sheetShowing = this.weekSheetDialog != null && this.weekSheetDialog.isShowing();
        boolean popupShowing = this.weekPopup != null && this.weekPopup.isShowing();
        if (sheetShowing || popupShowing) {
            if (this.isTablet) {
                showWeekPopup();
            } else {
                showWeekSheet();
                this.weekSheetDialog.onConfigurationChanged(config);
            }
        }
    }

    /**
     * Refreshes the visible page, and after the first load checks for a changed calendar or
     * changed display settings. A visible blank view is rebuilt without animation, and an open add
     * menu is shown again through showMoreMenu.
     */
    @Override
    public void onResume() {
        super.onResume();
        CourseEventView currentView = viewPager.findViewWithTag(currentPosition);
        if (currentView != null) {
            currentView.refreshContent();
        }
        if (!this.isFirstLoad) {
            refreshIfChanged();
        }
        if (this.blankView != null && this.blankView.getVisibility() == View.VISIBLE) {
            showBlankPage(true);
        }
        if (this.moreMenuPopup != null && this.moreMenuPopup.isShowing() && this.menuAnchorView != null) {
            showMoreMenu(this.menuAnchorView);
        }
    }

    /**
     * Receives activity results posted on EventBus. Request 29 carries 1-based week numbers and
     * moves the pager to the one Utils.findClosestValue picks for the current week, when that
     * value is at least 1. Requests 31 and 34 re-query accounts, and 34 also resets the page.
     * Requests 32 and 33 bracket editing, and 35 switches to the calendar id in the extras.
     */
    @Subscribe
    public void onSaveCourse(ActivityResultHolder holder) {
        CalLog.info("CourseOverviewFragment", "onSaveCourse getRequestCode = " + holder.getRequestCode());
        // Only RESULT_OK results are handled.
        if (holder.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        if (holder.getRequestCode() == 29) {
            int[] index = holder.getData().getIntArrayExtra("course_event_position");
            int currentItem = viewPager.getCurrentItem();
            int result = Utils.findClosestValue(index, currentItem + 1);
            if (result >= 1) {
                int target = result - 1;
                if (currentItem != target) {
                    viewPager.setCurrentItem(target, true);
                }
            }
        } else if (holder.getRequestCode() == 31) {
            queryCourseAccount(this.activity);
        } else if (holder.getRequestCode() == 32) {
            this.isEditing = true;
        } else if (holder.getRequestCode() == 33) {
            this.isEditing = false;
            // After editing ends, a changed week count needs a full reload because the page count
            // changes. A changed start day only shifts weeks: the page is recomputed, the pager
            // moves, all loaded pages are re-queried, and each loaded page is told its new
            // position.
            if (this.lastSemesterWeeks != this.courseSettingData.getWeekSum()) {
                // refresh all
                CalLog.info("CourseOverviewFragment", "onSaveCourse,doQueryCourseAccount");
                this.currentPosition = -1;
                queryCourseAccount(this.activity);
            } else if (this.lastWeekCount != this.courseSettingData.getSemesterStartDay()) {
                this.currentPosition = -1;
                updateCoursePositions();
                viewPager.setCurrentItem(this.currentPosition, true);
                CalLog.info("CourseOverviewFragment", "onSaveCourse,doCourseQueryAll");
                showToast(getContext(), QUERY_TYPE_ALL);
                this.lastWeekCount = this.courseSettingData.getSemesterStartDay();
                CourseEventView currentView = viewPager.findViewWithTag(currentPosition);
                if (currentView != null) {
                    currentView.setPosition(currentPosition);
                }
                // Pages from one up to the offscreen limit away on each side are renumbered; with
                // limit 1 and position 5, these are pages 4 and 6.
                for (int i = 1; i < viewPager.getOffscreenPageLimit() + 1; i++) {
                    CourseEventView aheadView = viewPager.findViewWithTag(currentPosition + i);
                    if (aheadView != null) {
                        aheadView.setPosition(currentPosition + i);
                    }
                    CourseEventView behindView = viewPager.findViewWithTag(currentPosition - i);
                    if (behindView != null) {
                        behindView.setPosition(currentPosition - i);
                    }
                }
            }
        } else if (holder.getRequestCode() == 34) {
            this.currentPosition = -1;
            queryCourseAccount(this.activity);
        } else if (holder.getRequestCode() == 35) {
            long calendarId = holder.getData().getLongExtra("calendarId", -1);
            if (calendarId == -1) {
                return;
            }
            this.currentPosition = -1;
            this.mainScrollView.setScrollY(0);
            // Clearing the deep link makes getCurrentTime fall back to the stored preference.
            this.deepLinkCalendarId = -1;
            this.currentCalendarId = calendarId;
            reloadCoursePage();
        }
    }

    /**
     * Closes the course sheet only when an editor was launched from it, then resets the flag.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.eventSheetDialog2 != null && this.eventSheetDialog2.isShowing() && this.dismissOnStop) {
            this.eventSheetDialog2.dismiss();
        }
        this.dismissOnStop = false;
    }

    /**
     * Cancels, with interruption, every task still listed. It also closes dialogs and pickers,
     * drops the pending neighbour scroll sync, unregisters the page callback and cancels any drag
     * save, all before the superclass tears the view down.
     */
    @Override
    public void onDestroyView() {
        CalLog.debug("CourseOverviewFragment", "onDestroyView, mAsyncTasks size: " + this.asyncTasks.size());
        while (this.asyncTasks.size() > 0) {
            AsyncTask task = (AsyncTask) this.asyncTasks.remove(0);
            task.cancel(true);
        }
        if (this.loadingDialog2 != null) {
            this.loadingDialog2.dismiss();
            this.loadingDialog2 = null;
        }
        this.handler4.removeCallbacksAndMessages(null);
        if (this.weekSheetDialog != null && this.weekSheetDialog.isShowing()) {
            this.weekSheetDialog.dismiss();
        }
        if (this.weekPopup != null && this.weekPopup.isShowing()) {
            this.weekPopup.dismiss();
        }
        if (this.viewPager != null && this.pageChangeCallback != null) {
            this.viewPager.unregisterOnPageChangeCallback(this.pageChangeCallback);
        }
        if (this.tipsPopup != null && this.tipsPopup.isShowing()) {
            this.tipsPopup.dismiss();
        }
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
        super.onDestroyView();
    }

    /**
     * When no course account exists yet, the list is imported directly; otherwise a dialog asks
     * before importing into the existing account.
     */
    private void importCoursesWithConfirm(Activity activity, ArrayList<CourseInfo> courses) {
        if (!com.evmerel.calendar.course.CourseUtils.hasCourseAccount(activity)) {
            importCourses(courses);
            return;
        }

        com.torviria.widget.dialog.AlertDialogBuilder builder = new com.torviria.widget.dialog.AlertDialogBuilder(activity, -1);
        builder.setTitle(activity.getString(R.string.course_import_tips));
        builder.setNegativeButton(activity.getString(R.string.course_not_import), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.course_continue_import), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                importCourses(courses);
                dialog.dismiss();
            }
        });
        com.torviria.widget.dialog.CompatDialog dialog = builder.create();
        dialog.show();
        CommonUtils.applyDialogDefaults(activity, dialog);
    }

    /**
     * Imports on the serial executor with id 0 and false as the extra argument; nothing happens
     * without a context.
     */
    private void importCourses(ArrayList<CourseInfo> courses) {
        Context context = this.getContext();
        if (context == null) {
            return;
        }
        new CourseSaveTask(context, 0L, null).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, courses, false);
    }

    /**
     * The back button finishes the activity after 30 ms, and tapping the title scrolls the
     * timetable to the top. Accessibility traversal visits the toolbar before the week label.
     */
    private void initToolbar(View contentView) {
        this.toolbar = contentView.findViewById(R.id.toolbar);
        this.toolbar.setSuportCustomBackgroundBlur(false);
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationContentDescription(this.getResources().getString(R.string.talk_back_back));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isActivityAlive(CourseOverviewFragment.this.activity)) {
                    CourseOverviewFragment.this.activity.finishDelayed(30L);
                }
            }
        });
        this.toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseOverviewFragment.this.mainScrollView.smoothScrollTo(0, 0);
            }
        });
        this.toolbar.setAccessibilityTraversalBefore(R.id.weekview_week_layout);
    }

    /**
     * Binds the views and wires the pager, scroll mirroring, outer overscroll and week label. The
     * floating button comes from one of two stubs depending on the OS feature check; the layout
     * must contain that stub, since fabView is used right after. An offscreen limit of 1 keeps one
     * page built on each side. That limit drives the neighbour loops in showToast, onSaveCourse
     * and AdjacentScrollSync.
     */
    private void initViews(View mRootView) {
        this.navBarView = mRootView.findViewById(R.id.course_nav_bar_bg);
        this.loadingView = mRootView.findViewById(R.id.loading_view);
        this.progressBar = (VProgressBar) this.contentView.findViewById(R.id.progress_bar);
        this.mainScrollView = mRootView.findViewById(R.id.main_scroll_view);
        this.mainScrollView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if (CommonUtils.isFeatureForOs6()) {
            ViewStub viewStub = (ViewStub) this.contentView.findViewById(R.id.image_recognition_stub2);
            if (viewStub != null) {
                View fabLayout = viewStub.inflate();
                CalendarFabButton fab = (CalendarFabButton) fabLayout.findViewById(R.id.image_recognition_fab2);
                fab.setOnClickListener(this);
                fab.setIcon(DrawableUtils.createIconDrawable(this.activity, 1073218, R.drawable.torviria_vtoolbar_icon_add_rom13_5, true, true, 16, 600, 5, false, false, R.color.fab_button_color));
                this.fabView = fab;
            }

        } else {
            ViewStub stub = (ViewStub) this.contentView.findViewById(R.id.image_recognition_stub);
            if (stub != null) {
                View fabLayout = stub.inflate();
                VShadowCalendarLayout fab = fabLayout.findViewById(R.id.image_recognition_fab);
                fab.setDisappear(false);
                fab.setOnClickListener(this);
                AccessibilityDelegateUtils.setAccessibilityText(fab, getString(R.string.talk_back_button));
                ScreenUtils.setNightMode(fab, 0);
                this.fabView = fab;
            }
        }
        this.viewPager = mRootView.findViewById(R.id.vPager);
        this.viewPager.setOffscreenPageLimit(1);
        this.weekNumberText = mRootView.findViewById(R.id.weekview_week_number);
        this.weekNumberText.setTypeface(TextPaintUtil.getWeightTypeface(70));
        this.weekNumberLayout = mRootView.findViewById(R.id.weekview_week_layout);
        if (this.isLargeScreen) {
            mRootView.findViewById(R.id.divider_left).setBackgroundColor(ContextCompat.getColor(this.activity, R.color.card_item_background));
        }

        AccessibilityDelegateUtils.setAccessibilityInfo(this.fabView.getCurrentView(), "", this.getResources().getString(R.string.talk_back_button), this.getResources().getString(R.string.create_course));
        ScreenUtils.setNightMode(this.weekNumberLayout, 0);
        ScreenUtils.setNightMode(mRootView.findViewById(R.id.course_session_layout), 0);
        ScreenUtils.setNightMode(mRootView.findViewById(R.id.course_drag_view), 0);

        this.courseContainer = mRootView.findViewById(R.id.day_of_weeks);
        this.pageAdapter = new CoursePagerAdapter(this);
        this.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // dragged records that the user swiped, so the week-number drag tip appears only for pages
        // reached by a swipe and not for setCurrentItem calls.
        this.pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            private boolean dragged = false;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // currentPageView, currentPosition and the label are updated together. The page
                // can be null when it is not yet bound; onBindViewHolder sets it later in that
                // case.
                CourseOverviewFragment.this.currentPageView = CourseOverviewFragment.this.viewPager.findViewWithTag(position);
                CourseOverviewFragment.this.currentPosition = position;
                CourseOverviewFragment.this.updateWeekNumberText(CourseOverviewFragment.this.weekNumberText, CourseOverviewFragment.this.activity, CourseOverviewFragment.this.currentPosition + 1);
                if (this.dragged) {
                    CourseOverviewFragment.this.showDragHighlightTip();
                    this.dragged = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    VcdTracker.getInstance(CourseOverviewFragment.this.activity).reportBtClick68("4");
                    this.dragged = true;
                }
            }
        };

        this.viewPager.registerOnPageChangeCallback(this.pageChangeCallback);

        updateWeekNumberText(this.weekNumberText, this.activity, this.currentPosition + 1);
        initToolbar(mRootView);
        this.sessionViewOne = mRootView.findViewById(R.id.course_session_view_one);
        this.sessionViewTwo = mRootView.findViewById(R.id.course_session_view_two);
        this.sessionViewThree = mRootView.findViewById(R.id.course_session_view_three);
        this.sessionViewOne.setCourseSettingData(this.courseSettingData);
        this.sessionViewTwo.setCourseSettingData(this.courseSettingData);
        this.sessionViewThree.setCourseSettingData(this.courseSettingData);
        this.sessionViewOne.setActivity(this.activity);
        this.sessionViewTwo.setActivity(this.activity);
        this.sessionViewThree.setActivity(this.activity);
        this.pageNestedLayout = mRootView.findViewById(R.id.page_nested_layout);
        // Overscroll of the outer layout is copied onto the current page's nested layout with the
        // offset negated; nestedScrollListener below does the reverse for each page.
        this.pageNestedLayout.setNestedListener(new NestedScrollCallback() {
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
                if (CourseOverviewFragment.this.currentPageView != null) {
                    CourseOverviewFragment.this.currentPageView.getNestedScrollLayout().setScrollY((int) -offset);
                }
            }

            @Override
            public void onNestedScroll(View nestedView, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            }
        });

        // Shared by mainScrollView and every page's scroll view; scrollYDiff is the new vertical
        // scroll position. Whichever view scrolled copies its position to the other, and the
        // copying stops there because setting an unchanged scroll position fires no further
        // callback. The grid background takes the same position, and on large screens the top
        // dividers show only when scrolled down.
        this.scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollXDiff, int scrollYDiff, int oldScrollX, int oldScrollY) {
                if (nestedScrollView == mainScrollView && currentPageView != null && currentPageView.getNestedScrollView() != null) {
                    currentPageView.getNestedScrollView().setScrollY(scrollYDiff);
                    handler4.removeCallbacks(adjacentScrollTask);
                    handler4.postDelayed(adjacentScrollTask, 200L);
                } else if (currentPageView != null && nestedScrollView == currentPageView.getNestedScrollView()) {
                    mainScrollView.setScrollY(scrollYDiff);
                    handler4.removeCallbacks(adjacentScrollTask);
                    handler4.postDelayed(adjacentScrollTask, 200L);
                }
                // The drawable may not exist yet if scrolling starts before the first global
                // layout in updateCoursePositions.
                if (backgroundDrawable == null) {
                    backgroundDrawable = new CourseGridDrawable(calendarScrollLayout, activity);
                }
                backgroundDrawable.setData(courseSettingData, scrollYDiff);
                backgroundDrawable.invalidateSelf();
                if (isLargeScreen) {
                    int visibility = scrollYDiff > 0 ? View.VISIBLE : View.GONE;
                    divider.setVisibility(visibility);
                    if (currentPageView != null) {
                        currentPageView.setCourseDividerVisible(visibility);
                    }
                }
            }
        };

        this.nestedScrollListener = new NestedScrollCallback() {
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
                if (pageNestedLayout != null) {
                    pageNestedLayout.setScrollY((int) -offset);
                }
            }

            @Override
            public void onNestedScroll(View nestedView, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            }
        };

        this.divider = mRootView.findViewById(R.id.divider_top);
        if (!this.isLargeScreen) {
            this.divider.setVisibility(View.VISIBLE);
        }
        this.mainScrollView.setOnScrollChangeListener(this.scrollChangeListener);
        // The week label opens the dropdown picker when isTablet is true and the bottom sheet
        // otherwise.
        this.weekNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CourseOverviewFragment.this.isTablet) {
                    CourseOverviewFragment.this.showWeekPopup();
                } else {
                    CourseOverviewFragment.this.showWeekSheet();
                }
                VcdTracker.getInstance(CourseOverviewFragment.this.activity).reportBtClick68("1");
            }
        });
        this.paddingAdjust = false;
        this.fabAnchorView = mRootView.findViewById(R.id.fab_container);
        updateFabMargins();

        this.calendarScrollLayout = mRootView.findViewById(R.id.course_view_layout);
        this.calendarScrollLayout.setIsDisplacement(false);

        ScreenUtils.setNightMode(this.calendarScrollLayout, 0);
        this.calendarScrollLayout.setIsDisplacement(false);
        this.calendarScrollLayout.setIsViewPager(true);
        // ViewPager2 holds its pages in an internal RecyclerView child; the snap helper is handed
        // to the scroll layout only when that child is found.
        if (this.viewPager.getChildAt(0) instanceof RecyclerView) {
            VivoPagerSnapHelper vivoPagerSnapHelper = new VivoPagerSnapHelper();
            this.calendarScrollLayout.setVivoPagerSnapHelper(vivoPagerSnapHelper);
        }
    }


    /**
     * Re-queries the current page and each page within the offscreen limit on either side, all
     * with the given mode. With position 5 and limit 1 it queries 5, 4 and 6; at position 0 it
     * also queries -1. No query runs until a calendar with a positive id is loaded.
     */
    @Override
    public void showToast(Context context, String str) {
        if (this.currentCalendarId <= 0) {
            CalLog.error("CourseOverviewFragment", "<doCourseQueryAll> mCurrentCourseId <= 0");
            return;
        }
        queryCourse(context, str, this.currentPosition);
        for (int i = 1; i < this.viewPager.getOffscreenPageLimit() + 1; i++) {
            queryCourse(context, str, this.currentPosition - i);
            queryCourse(context, str, this.currentPosition + i);
        }
    }

    /**
     * Commits a pending drag through commitDragEdit. When there is nothing to commit, the visible
     * page's content state is reset instead. Returns whether a save started.
     */
    @Override
    public boolean isAnimating() {
        boolean edited = commitDragEdit();
        if (!edited) {
            CourseEventView pageView = viewPager.findViewWithTag(this.currentPosition);
            if (pageView != null) {
                pageView.getCourseContentView().resetState();
            }
        }
        return edited;
    }

    /**
     * Removes the pending timeout and releases SyncLock in case no result arrived. It also undoes
     * the observer and EventBus registrations made in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (this.contentView != null) {
            this.contentView.removeCallbacks(this.timeoutRunnable);
        }
        SyncLock.getInstance().unlock(CourseOverviewActivity.class.getName());
        unregisterObservers();
        EventBus.getDefault().unregister(this);
        CalLog.debug("CourseOverviewFragment", "onDetach .");
    }

    /**
     * Id that updateCourses saved as the last shown table; -1 if there is none.
     */
    public long getStoredCalendarId() {
        return this.prefs2.getLong("preference_current_course_tab_calendar_id", -1L);
    }

    /**
     * Applies the request only to the visible page's scroll view.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        CourseEventView pageView = this.viewPager.findViewWithTag(this.currentPosition);
        if (pageView != null) {
            pageView.getNestedScrollView().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Receives the list of course tables. A null or empty list means none exist: the count and id
     * are reset and the empty state is shown. Otherwise the count is stored, and the title of the
     * entry matching the effective id becomes the toolbar title, the last one if several match.
     * The name Course account, or no match, keeps the generic title.
     */
    @Override
    public void deleteCourses(ArrayList data) {
        if (data == null || data.size() == 0) {
            this.courseCount = 0;
            this.currentCalendarId = -1L;
            showEmptyState();
            return;
        }
        this.courseCount = data.size();
        String courseName = null;
        for (int i = 0; i < data.size(); i++) {
            if (((CourseInfo) data.get(i)).getId() == getCurrentTime()) {
                courseName = ((CourseInfo) data.get(i)).getTitle();
            }
        }
        if (TextUtils.isEmpty(courseName) || TextUtils.equals(courseName, "Course account")) {
            this.toolbar.setTitle(getString(R.string.calendar_display_name_coures));
            this.toolbar.setSubtitle("");
        } else {
            // The subtitle is the date in currentDate, which updateCourses sets to the semester
            // start; it is rewritten only when the title changes.
            if (!TextUtils.equals(this.toolbar.getTitleViewText(), courseName)) {
                this.toolbar.setTitle(courseName);
                this.toolbar.setSubtitle(this.dateFormat.format(this.currentDate));
            }
        }
        // With no calendar loaded yet, the account query is started to fill one in.
        if (this.currentCalendarId == -1) {
            queryCourseAccount(this.activity);
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getHostActivity() {
        return this.activity;
    }

    /**
     * Releases the pressed look attached to the add item in showMoreMenu.
     */
    public void hideMenuTip() {
        if (this.toolbar != null && this.toolbar.getMenuItemView(0) != null) {
            ViewFadeFeedback.releaseFeedback(this.toolbar.getMenuItemView(0));
        }
    }

    /**
     * Reports whether weekend courses exist; the value is snapshotted into lastFlagB.
     */
    public boolean isShowWeekend() {
        return this.courseSettingData.hasWeekendCourse();
    }

    /**
     * Receives the account query result and uses only its first entry. The first result after
     * onPermissionCheck cancels the timeout and releases SyncLock. An id of -1 means there is no
     * table and shows the empty state. Otherwise the table becomes current, and its id is stored
     * in preferences when it differs from the effective id. Positions are then computed and the
     * pager is rebuilt at currentPosition without animation.
     */
    @Override
    public void updateCourses(ArrayList courseData) {
        if (this.waitingForData) {
            if (this.contentView != null) {
                this.contentView.removeCallbacks(this.timeoutRunnable);
            }
            SyncLock.getInstance().unlock(CourseOverviewActivity.class.getName());
            this.waitingForData = false;
            CalLog.debug("CourseOverviewFragment", "course data loaded .");
        }
        if (courseData != null && courseData.size() != 0) {
            CourseInfo currentCourse = (CourseInfo) courseData.get(0);
            if (currentCourse == null) {
                return;
            }
            long courseId = currentCourse.getId();
            if (courseId == -1) {
                this.courseCount = 0;
                this.currentCalendarId = -1L;
                this.isFirstLoad = false;
                showEmptyState();
                return;
            }
            if (this.courseContainer != null && this.courseContainer.getVisibility() == View.GONE) {
                this.courseContainer.setVisibility(View.VISIBLE);
            }
            this.currentCalendarId = courseId;
            this.courseSettingData.switchCalendar(this.activity, courseId);
            if (getCurrentTime() != courseId) {
                this.prefs2.edit().putLong("preference_current_course_tab_calendar_id", courseId).apply();
            }
            // A non-empty index map replaces queryParams for later page queries and reinitialises
            // the settings.
            if (currentCourse.getIndexMap() != null && !currentCourse.getIndexMap().isEmpty()) {
                this.queryParams = currentCourse.getIndexMap();
                this.courseSettingData.initSettings(false, 0);
            }
            if (currentCourse.isChanged()) {
                pendingTipsCheck = true;
            }
            updateCoursePositions();
            this.courseCount = currentCourse.getTotal();
            // A table named Course account is shown under the generic title with no subtitle. Any
            // other table shows its own name, with the semester start date as subtitle.
            String courseName = currentCourse.getTitle();
            if (!TextUtils.equals(courseName, "Course account")) {
                this.toolbar.setTitle(currentCourse.getTitle());
                this.calendarHelper.setJulianDay(this.courseSettingData.getSemesterStartDay());
                this.currentDate.setTime(this.calendarHelper.getMillisTruncated());
                this.toolbar.setSubtitle(this.dateFormat.format(this.currentDate));
            } else {
                this.toolbar.setTitle(getString(R.string.calendar_display_name_coures));
                this.toolbar.setSubtitle("");
            }
            if (this.blankView != null) {
                this.blankView.setVisibility(View.GONE);
            }
            this.courseContainer.setVisibility(View.VISIBLE);
            updateToolbarMenu(false);
            this.lastFlagA = isScrolling();
            this.lastFlagB = isShowWeekend();
            this.lastWeekCount = this.courseSettingData.getSemesterStartDay();
            this.lastSemesterWeeks = this.courseSettingData.getWeekSum();
            this.viewPager.setAdapter(this.pageAdapter);
            this.viewPager.setCurrentItem(this.currentPosition, false);
            if (CommonUtils.needFitCard(this.activity)) {
                setFitCard(false);
            }
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.isEditing = isLoading;
    }

    /**
     * Returns the 1-based semester weeks not taken by this course or its children, or null. Each
     * rule is parsed into a comma-separated string whose fields after the first are week numbers.
     * Example: with 4 weeks and fields 1 and 3 after the first, the result is {2, 4}. A parse
     * error is logged, and the weeks read before it are kept. If the occupied weeks number at
     * least the week count, null is returned.
     */
    private int[] computeFreeSessions(CourseEvent e) {
        if (e == null) {
            return null;
        }
        ArrayList<CourseEvent> events = new ArrayList<>();
        if (e.isInWeek()) {
            events.add(e);
        }
        if (e.getChildren() != null && !e.getChildren().isEmpty()) {
            events.addAll(e.getChildren());
        }
        int semesterWeeks = this.courseSettingData.getWeekSum();
        ArrayList<Integer> occupiedWeeks = new ArrayList<>();
        try {
            for (int i = 0; i < events.size(); i++) {
                EventItem event = events.get(i);
                String weeksString = CourseUtils.parseCourseRruleByStart(this.activity, event.getRule(), event.getEvent().startMillis, event.getTzName(), this.courseSettingData);
                String[] parts = weeksString.split(",");
                for (int j = 1; j < parts.length; j++) {
                    int week = Integer.parseInt(parts[j]);
                    if (!occupiedWeeks.contains(week)) {
                        occupiedWeeks.add(week);
                    }
                }
            }
        } catch (Exception ex) {
            CalLog.error("CourseOverviewFragment", "parseInt error,e = " + ex.toString());
        }
        if (occupiedWeeks.size() >= semesterWeeks) {
            return null;
        }
        ArrayList<Integer> availableWeeks = new ArrayList<>();
        for (int i = 1; i <= semesterWeeks; i++) {
            if (!occupiedWeeks.contains(i)) {
                availableWeeks.add(i);
            }
        }

        return availableWeeks.stream().mapToInt(Integer::intValue).toArray();
    }

    private String toStringOrNull(CharSequence value) {
        return value == null ? null : value.toString();
    }

    /**
     * Static, with a weak reference, so the registered observer does not keep the fragment alive;
     * it does nothing once the fragment or its activity is gone.
     */
    private static class CalendarChangeObserver extends ContentObserver {
        private WeakReference<CourseOverviewFragment> activityRef;

        CalendarChangeObserver(Handler handler, CourseOverviewFragment activity) {
            super(handler);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            CourseOverviewFragment activity = this.activityRef.get();
            if (activity == null || !Utils.isActivityAlive(activity.activity)) {
                return;
            }
            activity.queryCourseData(activity.activity);
        }
    }

    /**
     * The highlight after the first swipe between weeks and the one after the first load each show
     * only once, each with its own preference key.
     */
    private void showDragHighlightTip() {
        if (this.weekNumberLayout == null) {
            return;
        }
        boolean highlightShown = this.prefs2.getBoolean("preference_week_number_drag_high_light_show", false);
        if (!highlightShown) {
            showHighlightGuide();
            this.prefs2.edit().putBoolean("preference_week_number_drag_high_light_show", true).apply();
        }
    }

    private void showFirstHighlightTip() {
        if (this.weekNumberLayout == null) {
            return;
        }
        boolean highlightShown = this.prefs2.getBoolean("preference_week_number_first_high_light_show", false);
        if (!highlightShown) {
            showHighlightGuide();
            this.prefs2.edit().putBoolean("preference_week_number_first_high_light_show", true).apply();
        }
    }

    /**
     * Highlights the week label using the course highlight text colour and the week-number mask
     * colour.
     */
    private void showHighlightGuide() {
        HighlightHelper highlightHelper = new HighlightHelper(this.activity);
        highlightHelper.setTextColor(this.activity.getColor(R.color.course_week_number_highlight_color));
        highlightHelper.setMaskColor(this.activity.getColor(R.color.course_overview_week_number_bg));
        highlightHelper.highlight(this.weekNumberLayout, true);
    }

    /**
     * Supplies one CourseEventView per semester week to the pager, holding the fragment weakly. If
     * the fragment or activity is gone, it returns a placeholder holder and a count of 18 pages.
     * Pages are not recyclable, so each keeps its own view, id and tag; the fragment finds pages
     * by that tag.
     */
    public static class CoursePagerAdapter extends RecyclerView.Adapter {
        private WeakReference<CourseOverviewFragment> activityRef;

        CoursePagerAdapter(CourseOverviewFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final CourseOverviewFragment fragment = this.activityRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.activity)) {
                return new CourseLoadingHolder(LayoutInflater.from(CalendarApplication.instance).inflate(
                        R.layout.list_placeholder_item, parent, false));
            }
            CourseEventView courseEventView = fragment.createCourseEventView();
            PageViewHolder viewHolder = new PageViewHolder(courseEventView);
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holderRaw, final int position) {
            final CourseOverviewFragment fragment = this.activityRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.activity) || !(holderRaw instanceof PageViewHolder)) {
                return;
            }
            final PageViewHolder holder = (PageViewHolder) holderRaw;
            holder.courseView.setId(position);
            holder.courseView.setTag(position);
            holder.courseView.setPosition(position);
            // The week query is posted so it runs after the view is attached; showCourses matches
            // its result to the page by tag.
            holder.courseView.post(new Runnable() {
                @Override
                public void run() {
                    fragment.queryCourse(fragment.activity, CourseOverviewFragment.QUERY_TYPE_SINGLE, position);
                }
            });
            // After layout, the new page takes the main scroll position and the shared listeners,
            // so it lines up with the pages around it and joins the scroll mirroring.
            holder.courseView.getNestedScrollView().post(new Runnable() {
                @Override
                public void run() {
                    holder.courseView.getNestedScrollView().setScrollY(fragment.mainScrollView.getScrollY());
                    holder.courseView.getNestedScrollView().setOnScrollChangeListener(fragment.scrollChangeListener);
                    holder.courseView.getNestedScrollLayout().setNestedListener(fragment.nestedScrollListener);
                    holder.courseView.setCourseDividerVisible(fragment.mainScrollView.getScrollY() > 0 ? View.VISIBLE : View.GONE);
                }
            });
            // Binding the current position also updates currentPageView, which covers pages that
            // onPageSelected found unbound.
            if (position == fragment.currentPosition) {
                fragment.currentPageView = holder.courseView;
            }

        }

        /**
         * The page count is the semester's week count.
         */
        @Override
        public int getItemCount() {
            CourseOverviewFragment fragment = this.activityRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.activity)) {
                return 18;
            }
            int semesterWeekSum = fragment.courseSettingData.getWeekSum();
            CalLog.debug("CourseOverviewFragment", "getItemCount,semesterWeekSum = " + semesterWeekSum);
            return semesterWeekSum;
        }

        /**
         * courseView stays null when the fragment is gone; onBindViewHolder checks the fragment
         * before touching it.
         */
        final class PageViewHolder extends RecyclerView.ViewHolder {
            CourseEventView courseView;

            private PageViewHolder(CourseEventView courseEventView) {
                super(courseEventView);
                CourseOverviewFragment fragment = CoursePagerAdapter.this.activityRef.get();
                if (fragment == null || !Utils.isActivityAlive(fragment.activity)) {
                    return;
                }
                this.courseView = courseEventView;
            }
        }
    }

    /**
     * Every item gets the first spacing on top, and the last item also gets the second spacing at
     * the bottom.
     */
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing;
        private int bottomSpacing;

        public TopSpacingDecoration(int topSpacing, int bottomSpacing) {
            this.topSpacing = topSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = topSpacing;
            outRect.bottom = 0;

            // 如果是最后一个 item，添加底部间距
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.bottom = bottomSpacing;
            }
        }
    }

    /**
     * Copies the main scroll position and divider state to the pages within the offscreen limit on
     * each side of currentPosition, then reports the scroll. It holds the fragment weakly and is
     * posted through handler4 once scrolling settles. With limit 1 and position 5, it updates
     * pages 4 and 6.
     */
    private static class AdjacentScrollSync implements Runnable {

        private WeakReference<CourseOverviewFragment> activityRef;

        AdjacentScrollSync(CourseOverviewFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CourseOverviewFragment fragment = this.activityRef.get();
            if (fragment == null || !Utils.isActivityAlive(fragment.activity)) {
                return;
            }
            int offscreenPageLimit = fragment.viewPager.getOffscreenPageLimit();
            for (int i = 1; i <= offscreenPageLimit; i++) {
                CourseEventView nextView = fragment.viewPager.findViewWithTag(fragment.currentPosition + i);
                if (nextView != null) {
                    nextView.getNestedScrollView().setScrollY(fragment.mainScrollView.getScrollY());
                    nextView.setCourseDividerVisible(fragment.mainScrollView.getScrollY() > 0 ? View.VISIBLE : View.GONE);
                }
                CourseEventView previousView = fragment.viewPager.findViewWithTag(fragment.currentPosition - i);
                if (previousView != null) {
                    previousView.getNestedScrollView().setScrollY(fragment.mainScrollView.getScrollY());
                    previousView.setCourseDividerVisible(fragment.mainScrollView.getScrollY() > 0 ? View.VISIBLE : View.GONE);
                }
            }
            VcdTracker vcc = VcdTracker.getInstance(fragment.activity);
            vcc.reportBtClick68("5");
        }
    }
}
