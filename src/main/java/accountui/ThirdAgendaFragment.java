/*
 * Shows an agenda list of calendar events, filtered by a horizontal strip of calendars, together
 * with search, multi-selection, per-event popup actions and a cloud-sync status bar. onCreateView
 * builds the agenda list, search views, bottom menu and calendar strip, restores the list range
 * from arguments or saved state, and posts queryCalendars after 300 ms. AccountQueryHandler hands
 * the cursor to onCalendarsLoaded, which fills calendarInfos; the selected entry's id then feeds
 * AgendaListView.goToTime. handleEvent acts on CalendarController events only between onResume and
 * onPause, and content observers on events and calendars trigger reloads. Sync results reach
 * messageHandler from resyncCalendars callbacks and syncReceiver broadcasts; messageHandler sets
 * syncStatus and redraws the bar through updateSyncStatusView.
 */
package accountui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarScrollListener;
import com.evmerel.calendar.CalendarSettingsActivity;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.DeleteEventHelper;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.agenda.AgendaAdapter2;
import com.evmerel.calendar.agenda.AgendaListView;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.dialog.DateTimePickerDialog;
import com.evmerel.calendar.disturb.activity.DisturbAgendaActivity;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.search.LKListView;
import com.evmerel.calendar.search.SearchAdapter;
import com.evmerel.calendar.search.SearchControl2;
import com.evmerel.calendar.search.SearchView;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarFabButton;
import com.evmerel.calendar.view.CalendarLinearMenuView;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.evmerel.calendar.view.ToolbarButtonControl;
import com.evmerel.calendar.view.VShadowCalendarLayout;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.search.FakeView;
import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.analytics.FfpmReporter;
import app.analytics.VcdTracker;
import app.anim.MultiSelectAnimHelper;
import app.attachment.AgendaAdapter;
import app.attachment.AgendaItemAnimator;
import app.attachment.AppNameCache;
import app.calendar.CalendarEvent;
import app.calendar.CloudHelper;
import app.callback2.CameraResultListener;
import app.callback2.PolicyPermissionHandler;
import app.controller.NetBaseActivity;
import app.listener.TouchSlopChecker;
import app.navigation.BackPressHandler;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.EventShareUtil;
import app.util.SettingsUtils;
import app.util.SystemServices;
import app.util.SystemSettings;
import app.util.TextPaintUtil;
import app.util.TimeRangeUtil;

import calendar.cell.GestureListener;
import calendar.permission.PermissionProxy;
import calendar.sync.CloudSwitchHelper;
import calendar.sync.EventSyncInterface;
import calendar.sync.SyncScheduler;
import calendar.util.CalendarHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the callback interfaces through which CalendarController, the search view, the two
 * adapters, the strip's item animator and the agenda list call back into it. Several of these
 * callbacks, such as onNetworkChanged, onItemPositionChanged and onShowOrHide, have empty bodies
 * here.
 */
public class ThirdAgendaFragment extends NetBaseActivity implements CalendarController.CalendarListener,
        SearchView.ScrollLockListener, SearchView.OnSearchListener, SearchAdapter.SearchResultListener,
        AgendaAdapter2.AdapterEmptyListener, TouchSlopChecker,
        BackPressHandler, AgendaAdapter.OnItemClickListener, AgendaItemAnimator.AnimationListener,
        AgendaListView.CalScrollListener {
    private static final String TAG = "ThirdAgendaFragment";

    /**
     * Values of syncStatus. updateSyncStatusView draws one bar layout for each value and hides the
     * bar for SYNC_NOT_FINISH or any unlisted value. The value is written to the saved state under
     * save_sync_status and read back from the arguments, so these numbers must stay stable.
     */
    private static final int SYNC_NOT_FINISH = 0;
    private static final int SYNC_NO_NETWORK = 1;
    private static final int SYNC_QUERY_FAILED = 2;
    private static final int SYNC_SYNC_FAILED = 3;
    private static final int SYNC_SYNCING = 4;
    private static final int SYNC_SUCCESS_TIP = 5;
    private static final int SYNC_SWITCH_CLOSED = 6;

    /**
     * Query kinds passed to searchAdapter.startQuery. loadSearchResults uses OBSOLETE for the days
     * before today and UPCOMING for today onward.
     */
    private static final int OBSOLETE = 3;
    private static final int UPCOMING = 4;

    /**
     * Pixel sizes loaded from resources at the start of onCreateView. They are static, so every
     * instance sees the values loaded last. ScrollGestureListener compares scroll distances with
     * the two thresholds, and the header animations clamp with sidePadding and rightPadding.
     */
    private static int scrollDownThreshold;
    private static int scrollUpThreshold;
    private static int sidePadding;
    private static int rightPadding;
    private static int headerPadding;
    private static int headerOffset;
    private static int gridPadding;
    /**
     * Tokens for queryHandler requests. queryToken marks the calendar query that onDestroyView
     * cancels, and syncQueryToken tags the follow-up update that AccountQueryHandler issues. Both
     * are static and start at -1.
     */
    private static int queryToken = -1;
    private static int syncQueryToken = -1;
    /**
     * Columns for the calendar query. The last entry is a computed column named primary, which is
     * true when the account name equals the owner account. onCalendarsLoaded looks up every other
     * column by name with getColumnIndexOrThrow, so renaming one of them makes that lookup throw.
     */
    private static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.CALENDAR_COLOR_KEY,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.SYNC_EVENTS,
            "(" + CalendarContract.Calendars.ACCOUNT_NAME + "=" + CalendarContract.Calendars.OWNER_ACCOUNT + ") AS \""
                    + "primary" + "\"",
    };

    /**
     * More-menu popup. showMoreMenu builds a new one on every call, and onDestroyView dismisses it
     * if it is showing.
     */
    private VListPopupWindow calendarPopupMenu;
    /**
     * Per-event action popup. showEventPopupMenu creates it once and reuses it,
     * shouldInterceptTouch reports whether it is showing, and onPause and onDestroyView dismiss
     * it.
     */
    private VListPopupWindow popupMenu;
    /**
     * Carries the year-label updates that sendScrollMessage posts. It is created in onCreateView
     * and set to null in onDestroyView, and after that sendScrollMessage returns at once.
     */
    private WeakHandler weakHandler;
    private ContentResolver contentResolver;
    private View bottomView;
    /**
     * Height of the sync bar, read by updateSyncStatusView before it changes the content. Its
     * layout listener compares this value with the new height to decide whether bottomView must
     * move.
     */
    private int syncBarHeight;
    /**
     * Drives the list's slide and edit-mode animations. The code branches on two of its states:
     * 4096, in which enterSelectionMode acts, and 4098, in which the exit paths, handleBackPress
     * and onStop act.
     */
    private com.evmerel.calendar.vsideslip.ListEditModeManager sideslipHelper;
    private PathInterpolator pathInterpolator;
    /**
     * Time at which the agenda list opens. It comes from the beginTime argument and is replaced by
     * the saved first-visible time when the list range is restored.
     */
    private CalendarTime beginTime;
    private ObjectAnimator alphaShowAnimator;
    private ImageView iconView;
    private ObjectAnimator alphaHideAnimator;
    private TextView subtitleView;
    private LinearLayout headerLayout;
    /**
     * Package name from the arguments, passed through AppNameCache.getPrimaryName. It filters the
     * calendar query in the two tag modes and is given to both adapters.
     */
    public String accountName;
    private GestureDetector gestureDetector;
    /**
     * Mode string from the from_tag argument. "non_tripartite" and "tripartite" each select their
     * own calendar query and leave out the all-calendars entry. Any non-empty value also changes
     * the title, the more menu and the header text.
     */
    public String fromTagName;
    /**
     * Sent back inside the ActivityResultHolder that onDestroy posts.
     */
    private int requestCode;
    private AgendaListView agendaListView;
    public String titleName;
    private AgendaAdapter2 agendaAdapter;
    /**
     * Color and label of the active calendar in the tag modes. onCalendarsLoaded sets them, and
     * createCalendarHeaderView uses them when strip position 0 is selected.
     */
    private int calendarColor;
    private View dividerAgenda;
    private String calendarDisplayName;
    private View bottomBar;
    private CalendarLinearMenuView linearMenuView;
    private CalendarController calendarController;
    private CalendarLinearMenuView.MenuAnimationListener showMenuListener;
    private View shadow;
    private CalendarLinearMenuView.MenuAnimationListener hideMenuListener;
    private SearchView searchView5;
    private LinearMenuItem deleteMenuItem;
    private ScreenUtils.ScreenStyle screenStyle;
    private RelativeLayout overlayLayout;
    private LinearMenuItem shareMenuItem;
    /**
     * Card-style flag read in onCreateView. It is passed to both adapters and chooses the padding
     * branch in onFitModeChanged.
     */
    private boolean gridMode;
    private VBlurLinearLayout blurLayout6;
    private ValueAnimator showAnimator;
    private LinearLayout searchContainer;
    private ValueAnimator hideAnimator;
    private ConstraintLayout historyContainer;
    private VSearchHistoryView historyView;
    private LinearLayout headerContainer;
    private TextView dateView;
    private ConstraintLayout emptyHistoryContainer;
    private LKListView searchList;
    private ViewGroup blurContainer;
    private VBlankView emptyHistoryBlank;
    private VBlankView searchBlankView;
    private ConstraintLayout animationContainer;
    private SharedPreferences preferences;
    private View searchList2;
    private CalendarTime todayDate1;
    private SearchAdapter searchAdapter;
    /**
     * Selection for the default calendar query, filled by buildCalendarSelection just before each
     * query.
     */
    private String calendarSelection;
    private String[] calendarSelectionArgs;
    /**
     * calendarInfos is the data shown in the calendar strip. localCalendars and accountCalendars
     * are scratch lists that onCalendarsLoaded uses to order the default-mode entries before
     * appending them.
     */
    private ArrayList localCalendars;
    private ArrayList accountCalendars;
    private ArrayList calendarInfos;
    private VRecyclerView recyclerView;
    private NestedScrollLayout nestedScrollLayout;
    /**
     * Chooses the path in shareSelectedEvents: 1 shares the checked events from the bottom menu,
     * and 0 shares the single selectedEventId from the event popup.
     */
    private int selectionMode;
    private LinearLayout syncStatusLayout;
    private long selectedEventId;
    private ImageView syncStatusIcon;
    private VProgressBar syncProgress;
    private VProgressBar loadingProgress;
    private EventShareUtil eventActionHelper;
    private ClickableSpanTextView syncStatusText;
    /**
     * Distance the calendar strip slides during the header animations. The layout listener in
     * onCreateView measures it once, as the strip's height plus its top margin minus the blur
     * header height.
     */
    private int headerHeight;
    private ImageView syncRefreshIcon;
    /**
     * Window coordinates of the selected strip item. animateHideHeader fills them and
     * animateShowHeader reuses them as the end point of the flying header. Outside dialog mode,
     * animateShowHeader reads headerStartPos without setting it, so animateHideHeader must run
     * first.
     */
    private int[] headerStartPos;
    private int[] headerLocation;
    private AgendaAdapter calendarListAdapter;
    private CalendarQueryHandler queryHandler;
    private PolicyPermissionHandler syncHelper;
    private VDivider dividerView;
    private LinearLayoutManager layoutManager;
    public ToolbarButtonControl fabButton;
    private AnimatorSet hideAnimatorSet;
    private AnimatorSet showAnimatorSet;
    private TextView countText = null;
    /**
     * True until the first global layout pass in bindListLayout has padded the search list. While
     * it is false, bindListLayout returns at once. initSearchViews sets it back to true, so a
     * fresh inflation is laid out again.
     */
    private boolean firstLayoutPending = true;
    /**
     * Gap between the search list's bottom edge and its last child, kept current by
     * updateHeaderOffset and passed to the scroll delegate.
     */
    private int bottomOffset = 0;
    private SearchControl2 searchMode = null;
    private boolean resumed = false;
    /**
     * True from lockScroll until unLockScroll. onSearchTextChanged ignores input while it is
     * false, and reloadData and onResume rerun the search only while it is true and searchText is
     * non-empty.
     */
    private boolean searchActive = false;
    private long lastVisibleTime = 0L;
    private boolean dataChanged = false;
    /**
     * Whether calendarObserver is registered. queryCalendars registers it once in the default
     * branch, and onDestroyView unregisters it.
     */
    private boolean observerAdded = false;
    private String searchText = "";
    /**
     * Header direction chosen by ScrollGestureListener from the last scroll past a threshold. True
     * asks for the strip to be shown and false for it to be hidden.
     */
    private boolean showHeaderRequested = true;
    /**
     * Set when the flying header's start had to be clamped. The next show animation then scrolls
     * the strip to the selected item when it starts.
     */
    private boolean scrollToTopNeeded = false;
    /**
     * Reused to turn the search list's first visible time into a year for the count label.
     */
    private CalendarTime searchDate = new CalendarTime();
    /**
     * Calls reloadData on any change under the Events URI, including self-change notifications. It
     * is registered in onCreateView or registerEventsObserver and unregistered in onDestroy;
     * observerRegistered prevents a double registration.
     */
    private final ContentObserver eventsObserver = new ContentObserver(new Handler()) {

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            CalLog.info(TAG, "AgendaFragment============onChange=============");
            reloadData();
        }
    };
    /**
     * Lets updateBottomBar animate the fab in when it is currently invisible. onCreateView clears
     * it when today is already in range, and any scroll state change or 16384L event sets it
     * again.
     */
    private boolean fabAllowed = true;
    /**
     * onCreateView turns grouping off, so a year such as 2025 prints as 2025 and not with a group
     * separator.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    private DateTimePickerDialog dateDialog = null;
    /**
     * UI-thread handler for sync messages. what 1 is a failure carrying an error code in obj, what
     * 2 is a success, and any other value (0 in practice) is a reset. onDestroy sets it to null,
     * which is why every later user checks it.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A message can arrive after the host activity has gone; in that case nothing is
            // touched.
            if (!Utils.isActivityAlive(hostActivity)) {
                return;
            }
            switch (message.what) {
                case 1: {
                    // If obj is null or not numeric, the exception is logged and errorCode stays
                    // 0, which falls through to the default branch.
                    int errorCode = 0;
                    try {
                        errorCode = Integer.parseInt(message.obj.toString());
                    } catch (Exception e) {
                        CalLog.error(TAG, e.toString());
                    }
                    // The default result is SYNC_SYNC_FAILED. The listed codes switch it to
                    // SYNC_SWITCH_CLOSED or SYNC_QUERY_FAILED, and each group reports its own
                    // tracking id. For example, obj 80118 gives SYNC_QUERY_FAILED and the second
                    // id.
                    syncStatus = SYNC_SYNC_FAILED;
                    String trackEventId;
                    switch (errorCode) {
                        case 16:
                        case 80101:
                        case 80102:
                        case 80103:
                            syncStatus = SYNC_SWITCH_CLOSED;
                            trackEventId = "10009_41_1";
                            break;
                        case 80108:
                        case 80118:
                        case 80119:
                            syncStatus = SYNC_QUERY_FAILED;
                            trackEventId = "10009_41_2";
                            break;
                        default:
                            trackEventId = "10009_41_4";
                            break;
                    }
                    updateSyncStatusView();
                    FfpmReporter.fromContext(hostActivity).reportSubType(trackEventId);
                    break;
                }
                // Success shows the completed tip and then posts message 0 after 2000 ms. That
                // message hides the bar unless a new sync has started in the meantime.
                case 2:
                    syncStatus = SYNC_SUCCESS_TIP;
                    updateSyncStatusView();
                    sendEmptyMessageDelayed(0, 2000L);
                    break;
                // A reset is ignored while syncStatus is SYNC_SYNCING, so a pending auto-hide
                // cannot remove the progress bar of a running sync. Otherwise the status is reset
                // and the bar slides away.
                default:
                    if (syncStatus == SYNC_SYNCING) {
                        return;
                    }
                    syncStatus = SYNC_NOT_FINISH;
                    hideBottomBar();
                    // Once calendarLoaded is true, animateHideHeader stops setting barWasSelected.
                    // It is set here only if the header had not been hidden before the bar closed.
                    if (!barWasSelected) {
                        calendarLoaded = true;
                    }
                    break;
            }
        }
    };
    /**
     * Guards the events observer registration done in onCreateView and registerEventsObserver;
     * onDestroy clears it after unregistering.
     */
    private boolean observerRegistered = false;
    private int scrollOffset = 0;
    /**
     * Set when ACTION_QUERY_OVER arrives during a sync. A success that is waiting in
     * pendingSuccessFlag is then released at once.
     */
    private boolean queryOverFlag = false;
    /**
     * Records a sync success whose tip is waiting for ACTION_QUERY_OVER because a reload is still
     * pending.
     */
    private boolean pendingSuccessFlag = false;
    /**
     * Set by reloadData and cleared after each success. While it is true and no query-over has
     * arrived, a success is held back instead of being shown.
     */
    private boolean needsReloadFlag = false;
    /**
     * Flips on every 1048576L event, so handleEvent acts on only every second event of that type.
     */
    private boolean menuToggle = false;
    private boolean selectMode = false;
    /**
     * Computed in onCreateView from whether the assistant package is installed and the local
     * calendar is available. buildCalendarSelection excludes one more account name when it is
     * false.
     */
    private boolean isAssistantSync = true;
    /**
     * Strip position whose calendar the agenda shows. onItemClick3 changes it, and the header
     * animations use it to find the item view.
     */
    private int selectedCalendarPos = 0;
    /**
     * Position to select after the next calendar load, taken from the arguments or the saved
     * state. onCalendarsLoaded prefers it when it is above 0 and then resets it to 0.
     */
    private int pendingCalendarPos = 0;
    private int lastRotation = -1;
    /**
     * True while a sync bar animator set is running. ScrollGestureListener starts no header
     * animation during that time.
     */
    private boolean animating = false;
    /**
     * barOpen records that the header was hidden before any sync bar was shown. syncBarShown is
     * set when the bar is shown from restored state or from a resync.
     */
    private boolean barOpen = false;
    private boolean syncBarShown = false;
    /**
     * Together with syncBarShown, this makes the header animations pick a different vertical start
     * for the flying header. It depends on whether the sync bar is visible.
     */
    private boolean barWasSelected = false;
    private boolean calendarLoaded = false;
    private int syncStatus = SYNC_NOT_FINISH;
    private String fromTag = "LOCAL";
    /**
     * True until onVisibleTimeChanged first runs. Until then, and while dragging, onScrolled
     * animates rows instead of updating the year and the fab.
     */
    private boolean firstScrollDone = true;
    /**
     * First visible agenda position at the previous onScrolled call, or -1 before the first call.
     * The direction of row animation comes from comparing the current position with it.
     */
    private int lastFirstVisible = -1;
    /**
     * Search history, most recent first. It is loaded in onCreate, changed by addSearchHistory,
     * removeSearchHistory and clearSearchHistory, and saved to preferences after each change.
     */
    private ArrayList historyTags = new ArrayList<>();

    /**
     * Link in the switch-closed message. It opens the settings screen with the auto-sync search
     * key, then hides the bar 800 ms later with a 150 ms slide, so the bar is gone by the time the
     * user comes back.
     */
    private ClickableSpan autoSyncSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), CalendarSettingsActivity.class);
            intent.putExtra("search_key", "preferences_calendar_auto_sync");
            startActivity(intent);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideBottomBarWithDuration(150L);
                }
            }, 800L);
        }

        // Draws the link in the link color without an underline; the other three spans use the
        // same drawing.
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(CommonUtils.getLinkColor(getContext()));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Link in the no-network message. It opens system settings in a new, cleared task, but only if
     * an activity resolves the intent, so a missing settings screen cannot crash the tap.
     */
    private ClickableSpan settingsSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(CommonUtils.getLinkColor(getContext()));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Retry link for a failed sync. After 250 ms it restarts the sync and redraws the bar, which
     * shows progress, or the no-network or switch-closed message when the sync cannot start.
     */
    private ClickableSpan syncRetrySpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resyncCalendars();
                    updateSyncStatusView();
                }
            }, 250L);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(CommonUtils.getLinkColor(getContext()));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Retry link for a failed query. It behaves the same as syncRetrySpan, but it is attached to
     * the query-failure message.
     */
    private ClickableSpan queryRetrySpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resyncCalendars();
                    updateSyncStatusView();
                }
            }, 250L);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(CommonUtils.getLinkColor(getContext()));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Reruns queryCalendars whenever the calendars table changes. Only the default branch of
     * queryCalendars registers it, and only once.
     */
    private ContentObserver calendarObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            queryCalendars();
        }
    };

    /**
     * Holds this fragment only weakly. It submits the current search text when the
     * input_method_state setting reads 0.
     */
    private InputMethodObserver inputMethodObserver = new InputMethodObserver(new Handler(), this);

    /**
     * On each minute tick it redraws the agenda rows. It is registered in onResume and
     * unregistered in onPause, so it runs only while the fragment is resumed.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                CalLog.debug(TAG, "Countdown");
                agendaListView.notifyDataChanged();
            }
        }
    };

    /**
     * Navigation click. A DisturbAgendaActivity host finishes with its result, and any other host
     * gets a normal back press.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hostActivity == null) {
                return;
            }
            if (hostActivity instanceof DisturbAgendaActivity) {
                ((DisturbAgendaActivity) hostActivity).finishWithResult();
            } else {
                hostActivity.onBackPressed();
            }
        }
    };

    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitSelectionMode();
        }
    };

    /**
     * Ignores taps while the list's choice mode is 0, that is, outside multi-selection.
     */
    private View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (agendaListView.getAdapterChoiceMode() == 0) {
                return;
            }
            toggleSelectAll();
        }
    };

    /**
     * Share confirmation. Both share paths call onConfirm directly, after setting selectionMode to
     * pick what is shared.
     */
    private final CameraResultListener shareCallback = new CameraResultListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
            shareSelectedEvents();
        }
    };

    /**
     * Local broadcasts about the cloud sync. It is registered in onCreateView and unregistered in
     * onDestroyView.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            // Query-over counts only while a sync is running. If a success is already waiting, its
            // tip is shown now and both flags are cleared.
            if ("com.vivo.action.calendar.ACTION_QUERY_OVER".equals(action)) {
                if (messageHandler == null || syncStatus != SYNC_SYNCING) {
                    return;
                }
                queryOverFlag = true;
                if (pendingSuccessFlag) {
                    queryOverFlag = false;
                    pendingSuccessFlag = false;
                    messageHandler.sendEmptyMessage(2);
                }
            } else if ("com.vivo.action.calendar.ACTION_SYNC_SUCCESS".equals(action)
                    && syncStatusLayout.getVisibility() == View.VISIBLE && syncStatusLayout.getAlpha() == 1.0F) {
                // Success handling runs only when the bar is fully shown: visible with alpha 1.
                final String refreshText = getString(R.string.agenda_menu_reload_events);
                // If the bar currently shows the query-failure text, the success just hides the
                // bar instead of showing the completed tip.
                if (getString(R.string.agenda_cloud_list_synchronization_fail,
                        refreshText).equals(syncStatusText.getText().toString())) {
                    hideBottomBar();
                } else {
                    if (messageHandler == null) {
                        return;
                    }
                    // Same gating as onSuc in resyncCalendars. For example, with needsReloadFlag
                    // false the tip shows at once; with it true and no query-over yet, the success
                    // waits for ACTION_QUERY_OVER.
                    pendingSuccessFlag = true;
                    if (queryOverFlag || !needsReloadFlag) {
                        queryOverFlag = false;
                        pendingSuccessFlag = false;
                        messageHandler.sendEmptyMessage(2);
                    }
                    needsReloadFlag = false;
                }
            }
        }
    };

    /**
     * Passes -1 as the event id with true; deselectAllEvents passes -1 with false, and
     * toggleSelectAll switches between the two.
     */
    private void selectAllEvents() {
        agendaListView.setEventChecked(-1L, true);
    }

    /**
     * 搜索查询
     */
    private void loadSearchResults() {
        // Runs two searches split at today's Julian day: from the minimum day to yesterday as
        // OBSOLETE, and from today to the maximum day as UPCOMING. For example, if today is day
        // 2460000, the ranges are [min, 2459999] and [2460000, max].
        CalendarTime time = new CalendarTime();
        time.setToNow();
        int startDay = TimeRangeUtil.getMinJulianDay();
        int todayDay = CalendarTime.getJulianDay(time.toMillis(), time.getGmtOffset());
        searchAdapter.startQuery(startDay, todayDay - 1, time, OBSOLETE);
        int endDay = TimeRangeUtil.getMaxJulianDay();
        searchAdapter.startQuery(todayDay, endDay, time, UPCOMING);
    }

    /**
     * Sets up the search result list under the pinned search header. On its first layout it pads
     * the list below the header, and on each scroll it blends the header blur and updates the year
     * label. It runs once per search-view inflation.
     */
    private void bindListLayout(final ListView listView, final View pinnedView) {
        if (!this.firstLayoutPending) {
            return;
        }

        // Padding must wait for a layout pass, because the pinned header has to be measured before
        // its height is known.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private static void scrollToStart(ListView view) {
                view.setSelection(0);
            }

            @Override
            public void onGlobalLayout() {
                // Top spacing equals the pinned header's measured height plus the status bar
                // height. For example, a 120 px header under a 60 px status bar gives 180 px, and
                // the list and the search list both start below it.
                final int headerSpacing;
                if (overlayLayout != null) {
                    overlayLayout.bringToFront();
                }
                if (pinnedView != null) {
                    int statusHeight = ScreenUtils.getStatusBarHeight();
                    setContentPaddingRelative(pinnedView, statusHeight, 0);
                    pinnedView.measure(
                            View.MeasureSpec.makeMeasureSpec(searchView5.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(searchView5.getMeasuredWidth() + statusHeight, View.MeasureSpec.UNSPECIFIED));
                    headerSpacing = pinnedView.getMeasuredHeight() + statusHeight;
                    pinnedView.bringToFront();
                    // The header blur starts at alpha 0, and the scroll callbacks raise it as
                    // content moves under the header.
                    com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(pinnedView, 0.0F);
                } else {
                    headerSpacing = 0;
                }

                if (searchList != null) {
                    searchList.updateListPadding(headerSpacing, 0);
                }
                setContentPaddingRelative(listView, headerSpacing, 0);
                listView.setClipToPadding(false);

                // After the padding changes, the list is scrolled to its first row on the next
                // frame. The listener then removes itself and clears firstLayoutPending, so this
                // block runs once.
                listView.post(() -> scrollToStart(listView));
                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                firstLayoutPending = false;
            }
        });

        // Every relayout recomputes bottomOffset for the scroll delegate.
        listView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> updateHeaderOffset(listView, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        t8.ListViewScrollDelegate scrollHandler = new t8.ListViewScrollDelegate();
        // The top alpha reported during scrolling is applied to both the pinned header and
        // blurLayout6; the bottom alpha is not used.
        t8.BarAlphaListener blurHelper = new t8.BarAlphaListener() {
            @Override
            public void onBottomAlphaChanged(float alpha) {
            }

            @Override
            public void onTopAlphaChanged(float blurAlpha) {
                com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(pinnedView, blurAlpha);
                if (blurLayout6 != null) {
                    blurLayout6.setBlurAlpha(blurAlpha);
                }
            }
        };

        // The scroll delegate is updated with the list's padding and the blur callback.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                scrollHandler.updateScroll(listView, CalendarBaseFragment.contentPadding, CalendarBaseFragment.contentPadding, pinnedView, null, blurHelper);
                if (searchAdapter != null) {
                    searchDate.setMillis(searchAdapter.getFirstVisibleTime());
                    countText.setText(String.valueOf(searchDate.getYear()));
                }
                // The year header is shown only once the list has scrolled past its first row and
                // results exist; otherwise it is hidden and the count text is cleared.
                if (firstVisibleItem > 0 && searchAdapter != null && searchAdapter.getCount() > 0) {
                    headerContainer.setVisibility(View.VISIBLE);
                } else {
                    headerContainer.setVisibility(View.GONE);
                    countText.setText("");
                }
                // If the list is fully transparent when it scrolls, full opacity is restored on
                // the next frame.
                if (searchList.getAlpha() == 0) {
                    headerContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            searchList.setAlpha(1);
                        }
                    });
                }
            }
        });

        // The negated scroll offset is passed so the delegate receives how far the content has
        // moved.
        listView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollHandler.handleOffset(listView, CalendarBaseFragment.contentPadding, bottomOffset, pinnedView, null, -scrollY, blurHelper);
            }
        });
    }

    /**
     * Showing always goes through the animation call. Hiding happens only when the fab is
     * currently VISIBLE, so an already hidden fab is not animated again.
     */
    private void updateBottomButtons(boolean visible, boolean animated) {
        if (fabButton == null) {
            return;
        }
        if (visible) {
            fabButton.setVisibilityWithAnimation(View.VISIBLE, animated);
        } else {
            if (fabButton.getButtonVisibilit() == View.VISIBLE) {
                fabButton.setVisibilityWithAnimation(View.INVISIBLE, animated);
            }
        }
    }

    /**
     * Starts the show animation only when neither header animator is running, so the two
     * animations never drive the same views at once.
     */
    private void startShowHeader() {
        if (showAnimator == null || !showAnimator.isRunning()) {
            if (hideAnimator == null || !hideAnimator.isRunning()) {
                animateShowHeader();
            }
        }
    }

    /**
     * Reverse of animateHideHeader. A copy of the header flies from the header bar back to the
     * selected strip item, while the strip slides down by headerHeight and fades in.
     */
    private void animateShowHeader() {
        final int[] startPos = new int[2];
        final int[] itemLocation = new int[2];
        animationContainer.getLocationInWindow(itemLocation);
        headerLayout.getLocationInWindow(startPos);
        final View flyView = createCalendarHeaderView();
        this.animationContainer.addView(flyView);
        final View view = recyclerView.getLayoutManager().findViewByPosition(selectedCalendarPos);
        // Dialog mode measures the item's live position. Split modes 1 and 2 shift it left by
        // sidePadding, and headerOffset is added vertically.
        if (isDialogMode) {
            headerLocation = new int[2];
            if (view != null) {
                view.getLocationInWindow(headerLocation);
            }
            final int splitMode = ScreenUtils.getSplitMode(hostActivity);
            if (splitMode != 1 && splitMode != 2) {
                headerStartPos[0] = headerLocation[0];
            } else {
                headerStartPos[0] = headerLocation[0] - sidePadding;
            }
            headerStartPos[1] = headerLocation[1] + headerOffset;
        }
        // All points are made relative to animationContainer, because the flying view lives inside
        // it.
        final float startX = headerStartPos[0] - itemLocation[0];
        final float startY = headerStartPos[1] - itemLocation[1];
        final float endX = startPos[0] - itemLocation[0];
        final float endY = startPos[1] - itemLocation[1];
        int itemWidth = 0;
        if (view != null) {
            itemWidth = view.getMeasuredWidth();
        }
        // Clamps the target x to the range from sidePadding to screenWidth minus itemWidth minus
        // sidePadding minus rightPadding. For example, a 1080 px screen with a 300 px item, 48 px
        // side padding and 24 px right padding caps x at 660. A value of 800 becomes 660 and asks
        // for a strip scroll.
        float lStartX = startX;
        if (lStartX < sidePadding) {
            scrollToTopNeeded = true;
            lStartX = sidePadding;
        } else if (lStartX > (ScreenUtils.getScreenWidth(hostActivity) - itemWidth - sidePadding - rightPadding)) {
            scrollToTopNeeded = true;
            lStartX = (ScreenUtils.getScreenWidth(hostActivity) - itemWidth - sidePadding - rightPadding);
        }
        // A visible sync bar pushes the strip down by the bar's height. When both syncBarShown and
        // barWasSelected are set, the target y is instead recomputed from headerStartPos, with the
        // bar's height subtracted when the bar is not visible.
        float lStartY = startY;
        final int bottomMeasuredHeight = syncStatusLayout.getMeasuredHeight();
        if (syncStatusLayout.getVisibility() == View.VISIBLE) {
            lStartY += bottomMeasuredHeight;
        }
        if (syncBarShown && barWasSelected) {
            if (syncStatusLayout.getVisibility() == View.VISIBLE) {
                lStartY = headerStartPos[1] - itemLocation[1];
            } else {
                lStartY = headerStartPos[1] - itemLocation[1] - bottomMeasuredHeight;
            }
        }

        // the header flies from its bar position back to the selected calendar item
        Path pathMisc = new Path();
        pathMisc.moveTo(endX, endY);
        // A quadratic curve whose control point equals its start is a straight segment.
        // PathMeasure then gives evenly spaced points along it for each animation fraction.
        pathMisc.quadTo(endX, endY, lStartX, lStartY);
        final PathMeasure pathMeasure = new PathMeasure(pathMisc, false);
        int dividerPadding;
        if (CommonUtils.isFoldableHalfState(hostActivity)) {
            dividerPadding = getResources().getDimensionPixelOffset(R.dimen.agenda_divider_padding_fold_half);
        } else {
            dividerPadding = getResources().getDimensionPixelOffset(R.dimen.agenda_divider_padding);
        }
        // baseY is captured once, so each frame adds to the strip's starting translation instead
        // of compounding.
        final float baseY = nestedScrollLayout.getTranslationY();
        float pathLength = pathMeasure.getLength();
        // The animator is created once, with a 250 ms duration and the standard interpolator, and
        // reused by later calls.
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat(0, 1);
            showAnimator.setDuration(250);
            showAnimator.setInterpolator(Utils.createStandardInterpolator());
        }
        // Each frame places the flying view at fraction×length along the path and moves the strip
        // down by headerHeight×fraction, with alpha equal to the fraction. For example, with a
        // header height of 200 at fraction 0.5, the strip is 100 px down at half opacity. The
        // divider and the blur padding follow, minus dividerPadding.
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                float distance = pathLength * progress;
                float[] stopPos = new float[2];
                pathMeasure.getPosTan(distance, stopPos, null);
                flyView.setTranslationX(stopPos[0]);
                flyView.setTranslationY(stopPos[1]);
                float translationY = headerHeight * progress;
                nestedScrollLayout.setTranslationY(baseY + translationY);
                nestedScrollLayout.setAlpha(progress);
                dividerAgenda.setTranslationY(translationY - dividerPadding);
                setContentPaddingRelative(blurContainer, 0, (int) translationY - dividerPadding);
            }
        });
        // At the start the header bar is hidden, the strip made visible and the selection
        // highlight suppressed while the copy flies. The strip also scrolls to the selected item
        // if the target was clamped.
        showAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (headerLayout != null) {
                    headerLayout.setVisibility(View.INVISIBLE);
                }
                nestedScrollLayout.setVisibility(View.VISIBLE);
                calendarListAdapter.setSelectionHidden(true);
                if (scrollToTopNeeded) {
                    recyclerView.scrollToPosition(selectedCalendarPos);
                    scrollToTopNeeded = false;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flying copy is removed and the highlight restored at the end. Cancellation
                // restores only the highlight.
                if (animationContainer != null) {
                    animationContainer.removeView(flyView);
                }
                calendarListAdapter.setSelectionHidden(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                calendarListAdapter.setSelectionHidden(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        showAnimator.start();
    }

    private void showSearchView() {
        if (null != searchView5) {
            if (searchView5.getVisibility() == View.GONE) {
                searchView5.setVisibility(View.VISIBLE);
            }
        }
        bindListLayout(searchList, blurLayout6);
    }

    /**
     * Cancels both bar animations and makes the bar visible. It then waits for a layout pass with
     * a nonzero height before sliding bottomView down by that height, while the bar fades in after
     * a 100 ms delay.
     */
    private void showSyncBar() {
        showAnimatorSet.cancel();
        hideAnimatorSet.cancel();
        syncStatusLayout.setVisibility(View.VISIBLE);
        syncStatusLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = syncStatusLayout.getMeasuredHeight();
                        // A height of 0 means the bar has not been laid out yet, so the listener
                        // stays registered until a real height arrives.
                        if (height > 0) {
                            syncStatusLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(bottomView,
                                    View.TRANSLATION_Y, 0, height);
                            translationYAnimator.setInterpolator(pathInterpolator);
                            translationYAnimator.setDuration(350);
                            showAnimatorSet.playTogether(alphaShowAnimator, translationYAnimator);
                            showAnimatorSet.start();
                        }
                    }
                });
        // Keeps animating in step with the set, which ScrollGestureListener reads to hold back
        // header animations.
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
    }

    /**
     * 查询日历账户
     */
    private void queryCalendars() {
        // Without the basic permission no query is started, and the strip keeps its current
        // entries.
        if (!PermissionProxy.checkBasicPermission(hostActivity)) {
            return;
        }
        // In the tag modes an empty accountName starts no query at all.
        if ("non_tripartite".equals(fromTagName)) {
            // Matches the exact account name, or that name followed by a comma and more text. For
            // example, "abc" matches "abc" and "abc,x" but not "abcd".
            if (!TextUtils.isEmpty(accountName)) {
                String selectionByAccount = CalendarContract.Calendars.ACCOUNT_NAME + " = ? or "
                        + CalendarContract.Calendars.ACCOUNT_NAME + " like ?";
                queryToken = queryHandler.nextToken();
                queryHandler.startQuery(queryToken, null, CalendarContract.Calendars.CONTENT_URI,
                        CALENDAR_PROJECTION, selectionByAccount, new String[]{accountName, accountName + ",%"}, null);
            }
        } else if ("tripartite".equals(fromTagName)) {
            // Selects calendars that own at least one event whose insert marker equals the name or
            // starts with the name plus a comma.
            if (!TextUtils.isEmpty(accountName)) {
                String calendarSelection = " IN (SELECT calendar_id FROM Events WHERE " +
                        "vivo_insert = ? or vivo_insert like ?)";
                calendarSelection = CalendarContract.Calendars._ID + calendarSelection;
                queryToken = queryHandler.nextToken();
                queryHandler.startQuery(queryToken, null, CalendarContract.Calendars.CONTENT_URI,
                        CALENDAR_PROJECTION, calendarSelection, new String[]{accountName, accountName + ",%"}, null);
            }
        } else {
            // The default query uses buildCalendarSelection's filter, orders by _ID, and registers
            // calendarObserver the first time.
            queryToken = queryHandler.nextToken();
            buildCalendarSelection();
            queryHandler.startQuery(queryToken, null, CalendarContract.Calendars.CONTENT_URI,
                    CALENDAR_PROJECTION, calendarSelection, calendarSelectionArgs, CalendarContract.Calendars._ID);
            if (!observerAdded) {
                hostActivity.getContentResolver().registerContentObserver(CalendarContract.Calendars.CONTENT_URI,
                        true, calendarObserver);
                observerAdded = true;
            }
        }
    }

    /**
     * Only acts when sideslipHelper.getState() returns 4096. The fab is hidden, the search view and chip
     * list are disabled, and the footer padding set here goes back to 0 on exit.
     */
    private void enterSelectionMode(CalendarController.CalendarChangeEvent changeEvent) {
        if (sideslipHelper.getState() == 4096) {
            sideslipHelper.cancelAnimation();
            sideslipHelper.animateToEditMode();
            agendaAdapter.setSlideEnabled(false, null);
            fabButton.setButtonVisibility(View.GONE);
            setSelectionMode(true);
            // The change event is stored on the menu view. When the menu finishes showing, its id
            // is sent back as a 1048576L event.
            setLinearMenuState(changeEvent, true);
            searchView5.setEnabled(false);
            recyclerView.setEnabled(false);
            agendaListView.setFooterViewPadding(DensityUtils.dp2Px(hostActivity, 90.0f));
        }
    }

    /**
     * Leaves selection mode only in state 4098. It clears the checked items, returns the choice
     * mode to 0, re-enables sliding, shows the fab, restores the toolbar, hides the bottom menu
     * with its animation and removes the footer padding.
     */
    private void exitSelectionMode() {
        if (sideslipHelper.getState() == 4098) {
            agendaListView.clearAgendaChoices();
            agendaListView.setAdapterChoiceMode(0);
            agendaListView.notifyDataChanged();
            agendaAdapter.setSlideEnabled(true, null);
            sideslipHelper.cancelAnimation();
            sideslipHelper.animateToNormalMode();
            fabButton.setButtonVisibility(View.VISIBLE);
            setSelectionMode(false);
            setLinearMenuState(null, false);
            searchView5.setEnabled(true);
            recyclerView.setEnabled(true);
            agendaListView.setFooterViewPadding(0);
        }
    }

    /**
     * Same as exitSelectionMode, but the bottom menu is hidden at once and its items disabled
     * directly instead of through the hide animation; onStop uses it.
     */
    private void exitSelectionModeQuiet() {
        if (sideslipHelper.getState() == 4098) {
            agendaListView.clearAgendaChoices();
            agendaListView.setAdapterChoiceMode(0);
            agendaListView.notifyDataChanged();
            agendaAdapter.setSlideEnabled(true, null);
            sideslipHelper.cancelAnimation();
            sideslipHelper.animateToNormalMode();
            setSelectionMode(false);
            linearMenuView.setVisibility(View.GONE);
            deleteMenuItem.setEnabled(false);
            shareMenuItem.setEnabled(false);
            fabButton.setButtonVisibility(View.VISIBLE);
            searchView5.setEnabled(true);
            recyclerView.setEnabled(true);
            agendaListView.setFooterViewPadding(0);
        }
    }

    /**
     * If the list's start day is after the minimum day, the selected day must lie inside the
     * loaded range. Otherwise the window runs from one month before to two months after the
     * controller's day. For example, a controller day of March 15 gives February 15 to May 15,
     * because the shifts are -1 and then +3 months.
     */
    private boolean isDateInAgendaRange() {
        CalendarTime mSelectedDay = getSelectedDay();
        int selectJulianDay = CalendarTime.getJulianDay(mSelectedDay.toMillis(), mSelectedDay.getGmtOffset());
        if (agendaListView != null) {
            int startDay = agendaListView.getStartDay();
            int endDay = agendaListView.getEndDay();
            if (startDay > TimeRangeUtil.getMinJulianDay()) {
                return selectJulianDay >= startDay && selectJulianDay <= endDay;
            }
        }
        CalendarTime localNow = calendarController.getTime();
        int currentJulianDay = CalendarTime.getJulianDay(localNow.toMillis(), localNow.getGmtOffset());
        CalendarTime temp = new CalendarTime();
        temp.setJulianDay(currentJulianDay);
        Utils.shiftMonths(temp, -1);
        int startDay = CalendarTime.getJulianDay(temp.toMillis(), temp.getGmtOffset());
        Utils.shiftMonths(temp, 3);
        int endDay = CalendarTime.getJulianDay(temp.toMillis(), temp.getGmtOffset());
        return selectJulianDay >= startDay && selectJulianDay <= endDay;
    }

    private void deselectAllEvents() {
        agendaListView.setEventChecked(-1L, false);
    }

    private void buildCalendarSelection() {
        // Only calendars with sync_events = 1 are listed, and the subscribe account is excluded.
        // Without assistant sync, the Assistant account is excluded as well.
        if (isAssistantSync) {
            calendarSelection = CalendarContract.Calendars.SYNC_EVENTS + " =? " + "AND account_name NOT IN (?) ";
            calendarSelectionArgs = new String[]{"1", "Subscribe account"};
        } else {
            calendarSelection = CalendarContract.Calendars.SYNC_EVENTS + " =? " +
                    "AND account_name NOT IN (?,?) ";
            calendarSelectionArgs = new String[]{"1", "Subscribe account", "Assistant"};
        }
    }

    /**
     * The change event is stored as the menu's tag before animating, so the show listener can read
     * its id when the animation ends. Each listener is created once and reused.
     */
    private void setLinearMenuState(CalendarController.CalendarChangeEvent changeEvent, boolean enter) {
        linearMenuView.setTag(changeEvent);
        if (enter) {
            if (showMenuListener == null) {
                showMenuListener = new CalendarLinearMenuView.MenuAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A tag that is not a change event, such as the null stored on exit,
                        // yields id -1.
                        long id = linearMenuView.getTag() instanceof CalendarController.CalendarChangeEvent
                                ? ((CalendarController.CalendarChangeEvent) linearMenuView.getTag()).id : -1L;
                        calendarController.sendEvent(hostActivity, 1048576L, null, null, id, 4);
                    }
                };
            }
            linearMenuView.showMenuWithListener(showMenuListener, false);
        } else {
            if (hideMenuListener == null) {
                hideMenuListener = new CalendarLinearMenuView.MenuAnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        deleteMenuItem.setEnabled(false);
                        shareMenuItem.setEnabled(false);
                    }
                };
            }
            linearMenuView.hideMenuWithListener(hideMenuListener);
        }
    }

    /**
     * Empties the history and switches the search helper to the empty-history view. After 350 ms
     * it swaps the containers and plays the blank view's animation, then stores the empty list.
     */
    private void clearSearchHistory() {
        historyTags.clear();
        historyView.setTags(null);
        searchMode.setResultViews(searchList2, emptyHistoryContainer);
        // The 350 ms delay lets the search helper finish switching views before the containers
        // change.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                historyContainer.setVisibility(View.GONE);
                emptyHistoryContainer.setVisibility(View.VISIBLE);
                emptyHistoryBlank.showWithAnimation();
            }
        }, 350);
        saveSearchHistory(historyTags);
    }

    /**
     * Ignores null events and negative ids. A valid id is checked in the list, and the toolbar is
     * refreshed for the new count.
     */
    private void selectAgenda(CalendarController.CalendarChangeEvent changeEvent) {
        if (changeEvent != null && changeEvent.id >= 0) {
            agendaListView.setAgendaChoice(changeEvent.id);
            setSelectionMode(true);
        }
    }

    /**
     * Builds a detached copy of the header, an icon plus a subtitle, for the flying animations. It
     * is tinted and labeled from the entry selected in the strip adapter.
     */
    private View createCalendarHeaderView() {
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.vthird_agenda_header_main, null);
        ScreenUtils.applyViewStyle(view, View.VISIBLE);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.agenda_head_drawable_height));
        lp.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.calendar_header_third_d_margin_end));
        view.setLayoutParams(lp);

        ImageView mHeaderIcon = (ImageView) view.findViewById(R.id.header_icon);
        mHeaderIcon.setSelected(true);
        Drawable drawable = mHeaderIcon.getDrawable();

        TextView subtitleView = (TextView) view.findViewById(R.id.header_subtitle);
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setTypeface(TextPaintUtil.getWeightTypeface(75));
        if (ScreenUtils.isNightMode(hostActivity)) {
            mHeaderIcon.setAlpha(0.9f);
        }
        // Position 0 takes the active calendar's color and name in the tag modes, or the
        // all-calendars color and text otherwise. A position beyond calendarInfos leaves the copy
        // as inflated.
        int selectedPos = calendarListAdapter.getSelectedPosition();
        if (selectedPos == 0) {
            if (!TextUtils.isEmpty(fromTagName)) {
                drawable.setTint(calendarColor);
                subtitleView.setText(calendarDisplayName);
            } else {
                drawable.setTint(getResources().getColor(R.color.calendar_list_calendar_all));
                subtitleView.setText(hostActivity.getResources().getString(R.string.all_calendars));
            }
            subtitleView.setVisibility(View.VISIBLE);
        } else if (selectedPos > 0 && selectedPos < calendarInfos.size()) {
            CalendarEvent event = (CalendarEvent) calendarInfos.get(selectedPos);
            drawable.setTint(ColorUtils.getDisplayColor(event.getStatus()));
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(AccountTypeUtils.getAccountLabel(hostActivity, event.getLocation(), event.getTitle()));
        }
        return view;
    }

    /**
     * Entering updates the title, the select-all label and the menu item states for the current
     * checks. Leaving restores the year label, the back navigation, the title and the toolbar
     * menu.
     */
    private void setSelectionMode(boolean enter) {
        if (enter) {
            selectMode = true;
            long[] checkedId = agendaListView.getCheckedEventIds(true);
            HashMap checkedEventMap = agendaListView.mCheckedEventIds;
            // A null result from getCheckedEventIds counts as 0 checked events.
            int count = checkedId == null ? 0 : checkedId.length;
            toolbar.setEditMode(true);
            if (count == 0) {
                toolbar.setCenterTitleText(getResources().getString(R.string.select_item));
            } else {
                toolbar.setCenterTitleText(getResources().getQuantityString(R.plurals.event_title, count, count));
            }
            // The left button offers deselect-all only when every event is checked. For example, 5
            // of 5 checked shows deselect-all, and 4 of 5 shows select-all.
            if (agendaListView.getCheckedItemCount() == agendaListView.getAgendaCount()) {
                toolbar.setLeftButtonText(getResources().getString(R.string.menu_deselect_all));
                toolbar.setLeftButtonContentDescription(getString(R.string.menu_deselect_all));
            } else {
                toolbar.setLeftButtonText(getResources().getString(R.string.menu_select_all));
                toolbar.setLeftButtonContentDescription(getString(R.string.menu_select_all));
            }
            toolbar.setRightButtonText(getResources().getString(R.string.vigour_text_cancel_button_common));
            toolbar.setRightButtonContentDescription(getResources().getString(R.string.vigour_text_cancel_button_common));
            toolbar.setLeftButtonClickListener(selectAllClickListener);
            toolbar.setRightButtonClickListener(doneClickListener);
            if (count > 0) {
                // Deletable events are loaded asynchronously. A checked id missing from the loaded
                // list counts as unwritable, and delete stays disabled only when every checked id
                // is missing. For example, 3 checked with 2 loaded leaves 1 unwritable, and delete
                // is enabled.
                new DeleteEventHelper(hostActivity, hostActivity, false).queryEventsForDelete(checkedId, new DeleteEventHelper.EventListCallback() {
                    @Override
                    public void onEventsLoaded(ArrayList<CalendarEventModel> events) {
                        // The ids of the checked events that are loaded for deletion.
                        ArrayList eventId = new ArrayList();
                        for (CalendarEventModel model : events) {
                            eventId.add(model.mId);
                        }
                        int unWritableCount = 0;
                        for (long item : checkedId) {
                            if (!eventId.contains(item)) {
                                unWritableCount++;
                            }
                        }
                        if (unWritableCount == checkedId.length) {
                            deleteMenuItem.setEnabled(false);
                        } else {
                            deleteMenuItem.setEnabled(true);
                        }
                    }
                });
                // Share is enabled for any non-empty check set, whether or not the events are
                // writable.
                shareMenuItem.setEnabled(true);
            } else {
                deleteMenuItem.setEnabled(false);
                shareMenuItem.setEnabled(false);
            }
        } else {
            selectMode = false;
            // Leaving selection shows the year of the first visible row again, because WeakHandler
            // skips year updates while selectMode is true.
            updateHeaderDate(hostActivity, agendaListView.getFirstVisibleTime());
            toolbar.setEditMode(false);
            toolbar.setNavigationIcon(3859);
            toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
            toolbar.setNavigationOnClickListener(backClickListener);
            // The title is titleName for non_tripartite, or the app name looked up by accountName
            // for other non-empty tags. The fold-state menu variant applies only when no tag is
            // set.
            if (!TextUtils.isEmpty(fromTagName)) {
                if ("non_tripartite".equals(fromTagName)) {
                    toolbar.setTitle(titleName);
                } else {
                    toolbar.setTitle(AppNameCache.getAppName(hostActivity, accountName));
                }
                updateToolbarMenu(false);
            } else if (CommonUtils.isFoldableHalfState(getActivity()) && screenStyle == ScreenUtils.ScreenStyle.Normal) {
                updateToolbarMenu(true);
            } else {
                updateToolbarMenu(false);
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {
    }

    @Override
    public boolean initData() {
        return false;
    }

    @Override
    public long getSupportedEventTypes() {
        return 261898368L;
    }

    /**
     * A tap on a calendar in the strip. Tapping the already selected position does nothing.
     */
    @Override
    public void onItemClick3(int position, View view) {
        if (selectedCalendarPos == position) {
            return;
        }
        // scrollOffset counts the strip's horizontal scroll since the last selection;
        // animateHideHeader uses it to scroll the selected item back into view.
        scrollOffset = 0;
        selectedCalendarPos = position;
        CalendarEvent item = (CalendarEvent) calendarInfos.get(position);
        int color = ColorUtils.getDisplayColor(item.getStatus());
        this.iconView.getDrawable().setTint(color);
        this.subtitleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(AccountTypeUtils.getAccountLabel(hostActivity, item.getLocation(), item.getTitle()));
        // In selection mode the checks are cleared, because they belong to the previous calendar's
        // rows.
        if (sideslipHelper.getState() == 4098) {
            agendaListView.clearAgendaChoices();
            sideslipHelper.cancelAnimation();
            setSelectionMode(true);
        }
        // onCalendarsLoaded stores each calendar's _ID in startMillis, so this passes the calendar
        // id, narrowed to int.
        loadAgendaAt(beginTime, (int) item.getStartMillis(), -1L);
    }

    /**
     * Reloads the agenda at the first visible time so the list stays at the same place, and marks
     * a reload as pending for the sync-success gating.
     */
    public void reloadData() {
        needsReloadFlag = true;
        if (agendaListView != null) {
            CalendarTime time = new CalendarTime();
            long firstVisibleTime = agendaListView.getFirstVisibleTime();
            // When getFirstVisibleTime returns -2147483648, the controller's time is used instead.
            if (firstVisibleTime != -2147483648L) {
                time.setMillis(firstVisibleTime);
            } else {
                time.setMillis(calendarController.getTimeMillis());
            }
            agendaListView.goToTime(time, getCurrentCalendarId(), -1L, true);
        }
        // An active search with text is rerun, so its results reflect the change.
        if (searchActive && !TextUtils.isEmpty(searchText)) {
            loadSearchResults();
        }
    }

    /**
     * Events are handled only while resumed, because the controller handler is registered in
     * onResume and unregistered in onPause.
     */
    @Override
    public void handleEvent(CalendarController.CalendarChangeEvent changeEvent) {
        if (!resumed) {
            return;
        }
        final long eventType = changeEvent.eventType;
        if (eventType == 16384L) {
            fabAllowed = true;
            // When bit 8 of extraLong is set, the list jumps to today; otherwise it goes to the
            // event's selected time.
            if ((changeEvent.extraLong & 8L) != 0L) {
                reloadToday();
            } else {
                loadAgendaData(changeEvent.selectedTime);
            }
        } else if (eventType == 128L) {
            reloadData();
        } else if (eventType == 262144L) {
            if (sideslipHelper.getState() == 4096) {
                enterSelectionMode(changeEvent);
            } else {
                exitSelectionMode();
            }
        } else if (eventType == 524288L) {
            selectAgenda(changeEvent);
        } else if (eventType == 1048576L) {
            // Acts only on every second 1048576L event. In state 4098 it checks the event, and
            // otherwise it just redraws the list.
            if (menuToggle) {
                if (sideslipHelper.getState() == 4098) {
                    selectAgenda(changeEvent);
                } else {
                    agendaListView.notifyDataChanged();
                }
            }
            menuToggle = !menuToggle;
        } else if (eventType == 67108864L || eventType == 16777216L) {
            // The event popup is not offered while sideslipHelper.getState() returns 4098.
            if (sideslipHelper.getState() != 4098) {
                showEventPopupMenu(changeEvent);
            }
        } else if (eventType == 33554432L && changeEvent.viewType == 4) {
            // Opens the event detail page with the event id, its start and end in milliseconds,
            // and the anchor's tag as from_tag.
            String xpkg = changeEvent.anchor.fromTag;
            Bundle bundle = new Bundle();
            bundle.putLong("eventId", changeEvent.id);
            bundle.putLong("startMillis", changeEvent.startTime.toMillis());
            bundle.putLong("endMillis", changeEvent.endTime.toMillis());
            bundle.putString("from_tag", xpkg);
            hostCallback.startPage(bundle, EventDetailFragment.class);
        } else if (eventType == 134217728L) {
            // Saves the current search text into the history.
            submitSearchText();
        }
    }

    /**
     * Queues a year-label update for the given time, either at once or after 150 ms. It does
     * nothing once weakHandler has been cleared or before the list exists.
     */
    private void sendScrollMessage(long firstVisibleTime, boolean isDelay) {
        if (weakHandler == null || agendaListView == null) {
            return;
        }
        Message msg = weakHandler.obtainMessage(2, firstVisibleTime);
        if (isDelay) {
            weakHandler.sendMessageDelayed(msg, 150);
        } else {
            weakHandler.sendMessage(msg);
        }
    }

    /**
     * A negative time means now. The year is formatted without grouping, and it is shifted by 543
     * when the narrow weekday pattern is "TH" and the Thai calendar is on. For example, 2025 shows
     * as 2568.
     */
    private void updateHeaderDate(Context context, long selectedTime) {
        CalendarTime date = new CalendarTime();
        if (selectedTime < 0) {
            date.setMillis(System.currentTimeMillis());
        } else {
            date.setMillis(selectedTime);
        }
        StringBuilder sb = new StringBuilder();
        if ("TH".equals(CalendarHelper.getNarrowWeekdayPattern()) && Utils.isThaiCalendar(context)) {
            sb.append(numberFormat.format(date.getYear() + 543));
        } else {
            sb.append(numberFormat.format(date.getYear()));
        }
        dateView.setText(sb.toString());
    }

    /**
     * Computed once and cached. It is today, clamped to year 1901 month 0 day 1 at the low end and
     * year 2099 month 11 day 31 at the high end. Later calls return the same object.
     */
    private CalendarTime getSelectedDay() {
        if (todayDate1 != null) {
            return todayDate1;
        }
        todayDate1 = new CalendarTime();
        todayDate1.setToNow();
        if (todayDate1.getYear() > 2099) {
            todayDate1.setYear(2099);
            todayDate1.setMonth(11);
            todayDate1.setMonthDay(31);
        } else if (todayDate1.getYear() < 1901) {
            todayDate1.setYear(1901);
            todayDate1.setMonth(0);
            todayDate1.setMonthDay(1);
        }
        return todayDate1;
    }

    /**
     * Shows the fab when the list has events and today's row lies outside the visible range, or
     * when the selected day is outside isDateInAgendaRange; otherwise it hides the fab.
     */
    private void updateBottomBar(int firstVisibleCalendarIndex, int lastVisibleCalendarIndex, boolean delay) {
        int selectedDayPos = agendaListView.getPositionForTime(getSelectedDay());
        int eventCount = agendaListView.getAgendaCount();
        // For example, with today at position 40 and rows 10 to 20 visible, the fab is shown. With
        // today at position 15 it is hidden.
        if ((eventCount > 0 && (selectedDayPos >= 0 && (selectedDayPos < firstVisibleCalendarIndex || selectedDayPos > lastVisibleCalendarIndex))) || !isDateInAgendaRange()) {
            updateBottomButtons(true, delay || (fabButton.getButtonVisibilit() == View.INVISIBLE && fabAllowed));
        } else {
            updateBottomButtons(false, delay || fabButton.getButtonVisibilit() == View.VISIBLE);
        }
    }

    /**
     * Goes to the time with the current calendar id and no event, without forcing a reload.
     * Nothing happens without the basic permission.
     */
    private void loadAgendaData(CalendarTime time) {
        if (PermissionProxy.checkBasicPermission(hostActivity)) {
            agendaListView.goToTime(time, getCurrentCalendarId(), -1L, false);
        }
    }

    /**
     * Forces a reload at the time, for the given calendar and event. registerGlobalLayoutListener
     * is posted so it runs after this call returns.
     */
    private void loadAgendaAt(CalendarTime time, int currentCalendarId, long eventId) {
        if (PermissionProxy.checkBasicPermission(hostActivity)) {
            agendaListView.goToTime(time, currentCalendarId, eventId, true);
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    registerGlobalLayoutListener();
                }
            });
        }
    }

    /**
     * The controller time is set to today even when the list does not exist yet, so a list built
     * later starts there.
     */
    private void reloadToday() {
        CalendarTime today = getSelectedDay();
        calendarController.setTimeMillis(today.normalize(true));
        if (agendaListView == null) {
            return;
        }
        if (PermissionProxy.checkBasicPermission(hostActivity)) {
            agendaListView.goToTime(today, getCurrentCalendarId(), -1L, false);
        }
    }

    /**
     * Like startShowHeader, this avoids starting while either header animator runs.
     */
    private void startHideHeader() {
        if (showAnimator == null || !showAnimator.isRunning()) {
            if (hideAnimator == null || !hideAnimator.isRunning()) {
                animateHideHeader();
            }
        }
    }

    private void animateHideHeader() {
        // Records whether the header was hidden before any sync bar appeared, and whether it was
        // hidden before the bar first closed. animateShowHeader's vertical target depends on these
        // flags.
        if (!syncBarShown) {
            barOpen = true;
        }
        if (!calendarLoaded) {
            barWasSelected = true;
        }
        if (animationContainer == null || headerLayout == null || recyclerView == null) {
            return;
        }

        // If the selected item has scrolled out of view, the strip is scrolled back by the
        // accumulated scrollOffset, so the flight starts from a visible item.
        if (selectedCalendarPos < layoutManager.findFirstVisibleItemPosition() ||
                selectedCalendarPos > layoutManager.findLastVisibleItemPosition()) {
            recyclerView.scrollBy(-scrollOffset, 0);
        }
        final int[] startPos = new int[2];
        headerStartPos = new int[2];
        final int[] itemLocation = new int[2];
        animationContainer.getLocationInWindow(itemLocation);
        headerLayout.getLocationInWindow(startPos);
        final View view = recyclerView.getLayoutManager().findViewByPosition(selectedCalendarPos);
        // Dialog mode measures the live item position. Otherwise a location stored earlier is
        // used, and offsetHeaderLocation(0) fills it the first time.
        if (isDialogMode) {
            headerLocation = new int[2];
            if (view != null) {
                view.getLocationInWindow(headerLocation);
            }
        } else if (headerLocation == null) {
            offsetHeaderLocation(0);
        }
        headerStartPos[0] = headerLocation[0];
        headerStartPos[1] = headerLocation[1];
        // The stored location predates the strip's scrolling, so scrollOffset is subtracted. For
        // example, an item stored at x 400 after a 100 px scroll starts at 300.
        headerStartPos[0] -= scrollOffset;
        final View flyView = createCalendarHeaderView();
        this.animationContainer.addView(flyView);
        final float startX = headerStartPos[0] - itemLocation[0];
        final float startY = headerStartPos[1] - itemLocation[1];
        final float endX = startPos[0] - itemLocation[0];
        final float endY = startPos[1] - itemLocation[1];
        int itemWidth = 0;
        if (view != null) {
            itemWidth = view.getMeasuredWidth();
        }
        float lStartX = startX;
        // Same clamp as in animateShowHeader: x is kept between sidePadding and the right-hand
        // limit.
        if (lStartX < sidePadding) {
            lStartX = sidePadding;
        } else if (lStartX > (ScreenUtils.getScreenWidth(hostActivity) - itemWidth - sidePadding - rightPadding)) {
            scrollToTopNeeded = true;
            lStartX = (ScreenUtils.getScreenWidth(hostActivity) - itemWidth - sidePadding - rightPadding);
        }
        float lStartY = startY;
        final int bottomMeasuredHeight = syncStatusLayout.getMeasuredHeight();
        if (syncStatusLayout.getVisibility() == View.VISIBLE) {
            lStartY += bottomMeasuredHeight;
        }
        if (syncBarShown && barWasSelected) {
            if (syncStatusLayout.getVisibility() == View.VISIBLE) {
                lStartY = headerStartPos[1] - itemLocation[1];
            } else {
                lStartY = headerStartPos[1] - itemLocation[1] - bottomMeasuredHeight;
            }
        }

        // Straight path from the strip item to the header bar, sampled by fraction as in the show
        // animation.
        Path pathMisc = new Path();
        pathMisc.moveTo(lStartX, lStartY);
        pathMisc.quadTo(lStartX, lStartY, endX, endY);

        int dividerPadding;
        if (CommonUtils.isFoldableHalfState(hostActivity)) {
            dividerPadding = getResources().getDimensionPixelOffset(R.dimen.agenda_divider_padding_fold_half);
        } else {
            dividerPadding = getResources().getDimensionPixelOffset(R.dimen.agenda_divider_padding);
        }

        final PathMeasure pathMeasure = new PathMeasure(pathMisc, false);
        // Created once, with a 250 ms duration and the standard interpolator, and reused by later
        // calls.
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(0, 1);
            hideAnimator.setDuration(250);
            hideAnimator.setInterpolator(Utils.createStandardInterpolator());
        }

        final float pathLength = pathMeasure.getLength();
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                float[] stopPos = new float[2];
                float distance = pathLength * progress;
                pathMeasure.getPosTan(distance, stopPos, null);
                flyView.setTranslationX(stopPos[0]);
                flyView.setTranslationY(stopPos[1]);
                // The strip moves up by headerHeight×fraction and fades to 0.
                float translateY = headerHeight * progress;
                nestedScrollLayout.setTranslationY(-translateY);
                nestedScrollLayout.setAlpha(1 - progress);
                float translationY;
                // The divider stays at headerHeight minus dividerPadding at the start, drops to 0
                // near the end, and in between follows headerHeight×(1−fraction). For example,
                // with 200 and 20: fraction 0.05 gives 180, 0.5 gives 100, and 0.95 gives 0.
                if (translateY > headerHeight - dividerPadding) {
                    translationY = 0;
                } else if (translateY < dividerPadding) {
                    translationY = headerHeight - dividerPadding;
                } else {
                    translationY = (int) (headerHeight * (1.0F - progress));
                }

                dividerAgenda.setTranslationY(translationY);
                setContentPaddingRelative(blurContainer, 0, (int) translationY);
            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                calendarListAdapter.setSelectionHidden(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationContainer != null) {
                    animationContainer.removeView(flyView);
                }
                // At the end the strip becomes invisible and the real header bar becomes visible.
                // ScrollGestureListener reads the strip's visibility to choose the next animation.
                if (nestedScrollLayout != null) {
                    nestedScrollLayout.setVisibility(View.INVISIBLE);
                }
                if (headerLayout != null) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                calendarListAdapter.setSelectionHidden(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                calendarListAdapter.setSelectionHidden(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        hideAnimator.start();
    }

    /**
     * Hides the keyboard for whichever view has focus, if the host is alive and a view is focused.
     */
    private void hideSoftKeyboard() {
        Activity hostActivity = this.hostActivity;
        if (Utils.isActivityAlive(hostActivity)) {
            View focusView = hostActivity.getCurrentFocus();
            if (focusView != null) {
                InputMethodManager imm = SystemServices.getInstance(hostActivity).getInputMethodManager();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 更新搜索状态
     */
    private void updateSearchFlag() {
        // Clears searchActive while the search view is visible. unLockScroll calls it before
        // clearing the flag itself.
        if (searchView5 != null && searchView5.getVisibility() == View.VISIBLE) {
            searchActive = false;
        }
    }

    /**
     * Builds the agenda list, its adapter and the edit-mode helper. The adapter is set up for the
     * third-party view, with the tag, package and grid mode.
     */
    private void initAgendaList() {
        agendaListView = (AgendaListView) contentView.findViewById(R.id.lv_agenda_list);
        VBlankView blankView = (VBlankView) contentView.findViewById(R.id.fragment_empty_view);
        agendaListView.setLayoutManager(new LinearLayoutManager(hostActivity));
        agendaAdapter = new AgendaAdapter2(hostActivity, agendaListView, blankView);
        agendaAdapter.setFromTag(fromTagName);
        agendaAdapter.setPackageName(accountName);
        agendaAdapter.setGridMode(gridMode);
        agendaAdapter.setThirdMode(true);
        agendaListView.setAdapter(agendaAdapter);
        agendaListView.setCalScrollListener(this);
        dividerAgenda = contentView.findViewById(R.id.divider_agenda);
        bottomBar = contentView.findViewById(R.id.divider_top);
        agendaListView.setAdapterEmptyListener(this);
        agendaListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Scroll gestures on the list drive the header show and hide animations through
        // ScrollGestureListener.
        gestureDetector = new GestureDetector(hostActivity, new ScrollGestureListener());
        agendaListView.setDetector(gestureDetector);
        agendaListView.addOnScrollListener(new CalendarScrollListener(this) {

            private boolean isScrollingDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                // Any scroll state change lets the fab animate in again.
                fabAllowed = true;
                switch (state) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrollingDown = true;
                        break;
                    // When scrolling stops, the year label and the fab are updated for the rows
                    // now visible, and the scroll is reported.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScrollingDown = false;
                        final long firstVisibleTime = agendaListView.getFirstVisibleTime();
                        if (firstVisibleTime != -2147483648L) {
                            sendScrollMessage(firstVisibleTime, false);
                        }
                        // When the first child's top is at or below the list top, the visible
                        // range starts at position 0.
                        boolean listTop = view.getChildAt(0).getTop() >= 0;
                        final RecyclerView.LayoutManager manager = view.getLayoutManager();
                        if (manager instanceof LinearLayoutManager) {
                            int firstVisible;
                            int lastVisible;
                            final LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                            if (listTop) {
                                firstVisible = 0;
                            } else {
                                // the first position is taken by the header view
                                firstVisible = linearManager.findFirstVisibleItemPosition() - 1;
                            }
                            lastVisible = linearManager.findLastVisibleItemPosition() - 1;
                            updateBottomBar(firstVisible, lastVisible, false);
                        }
                        ((CalendarApplication) (hostActivity.getApplicationContext())).getLazyHelper().getVcdTracker().reportAgendaScroll();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                dividerView.setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
                final RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    final LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                    final int firstVisible = linearManager.findFirstVisibleItemPosition();
                    final int lastVisible = linearManager.findLastVisibleItemPosition();
                    // While dragging, or before the first visible-time change, the toolbar divider
                    // is hidden and the rows animate according to direction. For example, the
                    // first visible position moving from 5 to 6 animates with true, and from 6 to
                    // 5 with false.
                    if (isScrollingDown || firstScrollDone) {
                        ScreenUtils.setToolbarDividerVisible(toolbar, false);
                        if (firstVisible > lastFirstVisible && lastFirstVisible != -1) {
                            agendaAdapter.animateVisibleItems(firstVisible, lastVisible, true);
                        } else if (firstVisible < lastFirstVisible && lastFirstVisible != -1) {
                            agendaAdapter.animateVisibleItems(firstVisible, lastVisible, false);
                        }
                    } else {
                        // Otherwise the year label and the fab follow each scroll step, with the
                        // range shifted by one for the header position.
                        final long firstVisibleTime = agendaListView.getFirstVisibleTime();
                        if (firstVisibleTime != -2147483648L) {
                            sendScrollMessage(firstVisibleTime, false);
                        }
                        updateBottomBar(firstVisible - 1, lastVisible, false);
                    }
                    lastFirstVisible = firstVisible;
                }
            }
        });
        // The edit-mode helper is attached to the list, so both share one state machine.
        // enterSelectionMode and the exit paths read that state.
        sideslipHelper = new com.evmerel.calendar.vsideslip.ListEditModeManager(hostActivity);
        agendaListView.setListAnimatorManager(sideslipHelper);
        sideslipHelper.setEditModeListener(new com.evmerel.calendar.vsideslip.ListEditModeManager.EditModeListener() {
            final MultiSelectAnimHelper highlighter = new MultiSelectAnimHelper();

            @Override
            public void onBindEditControl(com.evmerel.calendar.vsideslip.EditControl mState, View itemView) {
                // Each item gets its slide delete and share controls, initially hidden. In
                // selection mode its multi-select view is also added to the highlight animation.
                mState.addView(itemView.findViewById(R.id.slide_delete));
                mState.addView(itemView.findViewById(R.id.slide_share));
                mState.setEditControlVisible(0);
                if (selectMode) {
                    View multiselectView = itemView.findViewById(R.id.slide_multiselect);
                    if (multiselectView != null) {
                        highlighter.addTarget(multiselectView);
                    }
                }
            }

            @Override
            public void onAmProgress(float progress, boolean isOriginMultiDeleteOrShare) {
            }

            // When the animation ends, the list is enabled again. If it started from a
            // multi-select action, choice mode 2 is turned on and the rows redrawn.
            @Override
            public void onAnimationEnd(boolean isOriginMultiDeleteOrShare) {
                highlighter.clearTargets();
                agendaListView.setEnabled(true);
                if (isOriginMultiDeleteOrShare) {
                    agendaListView.setAdapterChoiceMode(2);
                    agendaListView.notifyDataChanged();
                }
            }

            // While the edit-mode animation runs, the list is disabled. Multi-select views fade in
            // when entering from a multi-select action and out otherwise.
            @Override
            public void onAnimationStart(boolean isOriginMultiDeleteOrShare) {
                for (int i = 0; i < agendaListView.getChildCount(); i++) {
                    View multiselectView = agendaListView.getChildAt(i).findViewById(R.id.slide_multiselect);
                    if (multiselectView != null) {
                        highlighter.addTarget(multiselectView);
                    }
                }
                agendaListView.setEnabled(false);
                if (isOriginMultiDeleteOrShare) {
                    highlighter.animateIn();
                } else {
                    highlighter.prepareOut();
                    highlighter.animateOut();
                }
            }
        });
        sideslipHelper.setMultiSelectEnable(true);
        // Each position selected through the helper is checked in the list, and the toolbar is
        // refreshed for the new count.
        sideslipHelper.setSelectionListener(new com.evmerel.calendar.vsideslip.MultiSelectionUtil.SelectionListener() {
            @Override
            public void onSelectedPosition(List selectedPositions, boolean isMultiSelect) {
                for (int i = 0; i < selectedPositions.size(); i++) {
                    int selectedPosition = (Integer) selectedPositions.get(i);
                    agendaListView.setAgendaChoice(selectedPosition);
                    setSelectionMode(true);
                }
            }
        });
    }

    /**
     * Builds the bottom menu for selection mode. Delete has index 1 and share index 0, and both
     * start disabled until setSelectionMode enables them.
     */
    private void initLinearMenu() {
        Drawable shareDrawable = DrawableUtils.getTintedDrawable(hostActivity,
                1060934, R.drawable.third_calendar_share_icon, false, false, 16, 400);
        shareMenuItem = new LinearMenuItem(shareDrawable,
                getResources().getString(R.string.share), 0);
        Drawable deleteDrawable = DrawableUtils.getTintedDrawable(hostActivity,
                1060956, R.drawable.third_calendar_delete_icon, false, false, 16, 400);
        deleteMenuItem = new LinearMenuItem(deleteDrawable,
                getResources().getString(R.string.delete_label), 1);
        deleteMenuItem.setEnabled(false);
        shareMenuItem.setEnabled(false);
        linearMenuView.setShowPopItemIcon(true);
        linearMenuView.addMenuItem(deleteMenuItem).addMenuItem(shareMenuItem);
        linearMenuView.setLinearMenuType(0);
        linearMenuView.setMenuListener(new VLinearMenuView.MenuItemListener() {
            @Override
            public void onItemOrderChanged(int i) {
                // Delete runs asynchronously on the checked ids and leaves selection mode when it
                // finishes. The report records whether everything was checked ("1") or only part
                // ("2"), along with the checked and total counts.
                if (i == 1) {
                    new DeleteEventHelper(hostActivity, hostActivity, false).deleteEventsAsync(agendaListView.getCheckedEventIds(false), new Runnable() {
                        @Override
                        public void run() {
                            exitSelectionMode();
                        }
                    });
                    // The counts are read right after the delete has been started, from the list's
                    // current check state.
                    String typeWay = agendaListView.getCheckedItemCount() == agendaListView.getAgendaCount() ? "1" : "2";
                    String totalEventsCount = agendaListView.getAllEventIds() != null
                            ? "" + agendaListView.getAllEventIds().length : "0";
                    long[] selectedDelId = agendaListView.getCheckedEventIds(false);
                    String selectedDelCount = selectedDelId != null ? "" + selectedDelId.length : "0";
                    VcdTracker.getInstance(hostActivity).reportDeleteOperation("2", "2",
                            typeWay, selectedDelCount, totalEventsCount, "");
                } else if (i == 0) {
                    // Share uses the checked events, so selectionMode is set to 1 before
                    // confirming.
                    selectionMode = 1;
                    shareCallback.onConfirm();
                }
            }
        });
        linearMenuView.setMode(3);
        linearMenuView.setSeletedState(false);
        linearMenuView.rebuildMenus();
        linearMenuView.setMaxItems(5);
    }

    /**
     * The calendar strip scrolls horizontally. Its scroll listener adds up the horizontal distance
     * in scrollOffset.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // For example, scrolls of +30 and then -10 leave scrollOffset at 20, until a new selection
        // resets it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dx;
            }
        });
        calendarListAdapter = new AgendaAdapter();
        calendarListAdapter.setListener(this);
        // Outside the two tag modes, the strip starts with a flagged all-calendars entry, so it
        // shows something before the query returns.
        if (!"non_tripartite".equals(fromTagName) && !"tripartite".equals(fromTagName)) {
            CalendarEvent allCalendars = new CalendarEvent();
            allCalendars.setLocation(getResources().getString(R.string.all_calendars));
            allCalendars.setTitle(getResources().getString(R.string.all_calendars));
            allCalendars.setStatus(getResources().getColor(R.color.calendar_list_calendar_all));
            allCalendars.setFlagged(true);
            calendarInfos.add(allCalendars);
            calendarListAdapter.setItems(calendarInfos);
        }
        recyclerView.setAdapter(calendarListAdapter);
        AgendaItemAnimator itemAnimator = new AgendaItemAnimator();
        itemAnimator.setAnimationListener(this);
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * Rebuilds calendarInfos from the cursor. Each CalendarEvent carries calendar fields in event
     * slots: description holds the account type, startMillis the id, title the display name,
     * location the account name, status the color, priority the color key, allDay the visible flag
     * and organizer the owner.
     */
    private void onCalendarsLoaded(Cursor cursor) {
        if (!Utils.isActivityAlive(hostActivity)) {
            return;
        }
        // The list is rebuilt from scratch each time, so entries from an earlier load do not stay.
        calendarInfos.clear();

        final int idIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID);
        final int nameIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
        final int acctIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_NAME);
        final int typeIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_TYPE);
        final int colorIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_COLOR);
        final int colorKeyIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_COLOR_KEY);
        final int visIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.VISIBLE);
        final int ownerIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.OWNER_ACCOUNT);

        // In the tag modes every row is kept, in cursor order, and nothing is prepended.
        if (!TextUtils.isEmpty(fromTagName)) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                CalendarEvent event = new CalendarEvent();
                event.setDescription(cursor.getString(typeIndex));
                event.setStartMillis(cursor.getLong(idIndex));
                event.setTitle(cursor.getString(nameIndex));
                event.setLocation(cursor.getString(acctIndex));
                event.setStatus(cursor.getInt(colorIndex));
                event.setPriority(cursor.getInt(colorKeyIndex));
                event.setAllDay(cursor.getInt(visIndex) != 0);
                event.setOrganizer(cursor.getString(ownerIndex));
                calendarInfos.add(event);
            }
            if (!calendarInfos.isEmpty() && calendarInfos.size() > 0) {
                // An out-of-range selection falls back to the first entry. For example,
                // selectedCalendarPos 5 with 3 rows uses 0. That entry sets the header and loads
                // the agenda for its calendar id.
                int activePos = (selectedCalendarPos < calendarInfos.size()) ? selectedCalendarPos : 0;
                CalendarEvent event = (CalendarEvent) calendarInfos.get(activePos);
                event.setFlagged(true);
                calendarColor = ColorUtils.getDisplayColor(event.getStatus());
                calendarDisplayName = AccountTypeUtils.getAccountLabel(hostActivity, event.getLocation(), event.getTitle());
                showHeaderTitle(calendarDisplayName, calendarColor);
                loadAgendaAt(beginTime, (int) event.getStartMillis(), -1L);
            }
        } else {
            // The default mode starts with the all-calendars entry, which is flagged only when no
            // other position is selected.
            CalendarEvent defaultEvent = new CalendarEvent();
            defaultEvent.setLocation(hostActivity.getResources().getString(R.string.all_calendars));
            defaultEvent.setTitle(hostActivity.getResources().getString(R.string.all_calendars));
            defaultEvent.setStatus(hostActivity.getResources().getColor(R.color.calendar_list_calendar_all));
            defaultEvent.setFlagged(selectedCalendarPos <= 0);
            calendarInfos.add(defaultEvent);
            // The scratch lists are cleared so each load sorts only the current rows.
            localCalendars.clear();
            accountCalendars.clear();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                CalendarEvent event = new CalendarEvent();
                event.setDescription(cursor.getString(typeIndex));
                event.setStartMillis(cursor.getLong(idIndex));
                event.setTitle(cursor.getString(nameIndex));
                event.setLocation(cursor.getString(acctIndex));
                event.setStatus(cursor.getInt(colorIndex));
                event.setPriority(cursor.getInt(colorKeyIndex));
                event.setAllDay(cursor.getInt(visIndex) != 0);
                event.setOrganizer(cursor.getString(ownerIndex));
                // Only visible calendars are kept, because allDay holds the visible flag.
                if (event.isAllDay()) {
                    // The local account goes to the front of the local list, even if it arrives
                    // after other local rows.
                    if ("Local account".equals(event.getLocation())) {
                        event.setRank(0);
                        localCalendars.add(0, event);
                        continue;
                    }
                    // Accounts other than the two default names get rank 1 and an order taken from
                    // their account name, 0 through 5, with 6 for any other name. They are then
                    // sorted by CalendarEvent's natural ordering.
                    if (!"vivo Default".equals(event.getLocation()) && !"Vivo custom".equals(event.getLocation())) {
                        event.setRank(1);
                        String label = event.getLocation();
                        switch (label) {
                            case "bbknotes":
                                event.setOrder(5);
                                break;
                            case "Vivo Others":
                                event.setOrder(3);
                                break;
                            case "Assistant":
                                event.setOrder(4);
                                break;
                            case "Vivo Days Matter":
                                event.setOrder(2);
                                break;
                            case "Birthday":
                                event.setOrder(0);
                                break;
                            case "Vivo Anniversary":
                                event.setOrder(1);
                                break;
                            default:
                                event.setOrder(6);
                                break;
                        }
                        accountCalendars.add(event);
                        continue;
                    }
                    event.setRank(0);
                    localCalendars.add(event);
                }
            }
            // The final order is the all-calendars entry, then the local calendars, then the
            // sorted account calendars.
            Collections.sort(accountCalendars);
            calendarInfos.addAll(localCalendars);
            calendarInfos.addAll(accountCalendars);
        }

        // A pending restored position wins when it is above 0, and it is used only once.
        if (pendingCalendarPos > 0) {
            calendarListAdapter.setItemsAndSelect(calendarInfos, pendingCalendarPos);
        } else {
            calendarListAdapter.setItemsAndSelect(calendarInfos, selectedCalendarPos);
        }
        pendingCalendarPos = 0;
    }

    /**
     * Returns 0 when calendarInfos is empty.
     */
    public int getCurrentCalendarId() {
        if (calendarInfos != null && calendarInfos.size() > 0) {
            long calendarId;
            if (!"non_tripartite".equals(fromTagName) && !"tripartite".equals(fromTagName)) {
                int selectedPos = calendarListAdapter.getSelectedPosition();
                // In the default mode position 0 is the all-calendars entry, so positions at or
                // below 0 return 0, meaning no single calendar.
                if (selectedPos <= 0) {
                    return 0;
                }
                calendarId = ((CalendarEvent) calendarInfos.get(selectedPos)).getStartMillis();
            } else {
                int selectedPos = calendarListAdapter.getSelectedPosition();
                // In the tag modes position 0 is a real calendar, so a non-positive position reads
                // entry 0. The id is narrowed from long to int.
                int position = selectedPos > 0 ? selectedPos : 0;
                calendarId = ((CalendarEvent) calendarInfos.get(position)).getStartMillis();
            }
            return (int) calendarId;
        }
        return 0;
    }

    @Override
    public void onItemPositionChanged(int itemPosition) {
    }

    @Override
    public boolean isTouchSlopExceeded() {
        return false;
    }

    /**
     * After the base class check, the events observer is registered if it has not been already.
     */
    @Override
    public void onPermissionCheck() {
        super.onPermissionCheck();
        registerEventsObserver();
    }

    /**
     * Tints the header icon and shows the title in the weight-75 typeface.
     */
    private void showHeaderTitle(String title, int color) {
        iconView.getDrawable().setTint(color);
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(title);
        subtitleView.setTypeface(TextPaintUtil.getWeightTypeface(75));
    }

    /**
     * Inflates the search stub and wires the search view, the result list, the history views and
     * the search helper. Once the stub has been inflated, findViewById no longer finds it, so a
     * second call returns early.
     */
    private void initSearchViews() {
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.searchview_stub);
        if (viewStub == null) {
            return;
        }
        viewStub.inflate();

        overlayLayout = (RelativeLayout) contentView.findViewById(R.id.overlay_layout);
        overlayLayout.setVisibility(View.GONE);

        blurLayout6 = (VBlurLinearLayout) contentView.findViewById(R.id.linear_layout1);
        searchContainer = (LinearLayout) contentView.findViewById(R.id.search_container);
        blurLayout6.v(true);
        blurLayout6.setDividerAlpha(0f);
        searchView5 = (SearchView) contentView.findViewById(R.id.searchview);
        searchList = (LKListView) contentView.findViewById(R.id.lv_search);

        searchBlankView = (VBlankView) contentView.findViewById(R.id.search_empty_view);
        searchList2 = contentView.findViewById(R.id.search_history_view);
        headerContainer = (LinearLayout) contentView.findViewById(R.id.header_container);
        countText = (TextView) contentView.findViewById(R.id.count_text);

        searchView5.setSearchList(searchList2);
        searchView5.setRightButtonText(getResources().getString(R.string.vigour_text_cancel_button_common));
        searchView5.setSearchResultShadowAlpha(0);
        searchView5.setBackgroundColorResId(0);
        searchView5.setSearchHint(getResources().getString(R.string.search_trip_action));
        // The cancel button only calls onShowOrHide(false), which has an empty body here.
        searchView5.setOnButtonClickLinster(new SearchView.OnSearchButtonClickListener() {
            @Override
            public void onClick2() {
                onShowOrHide(false);
            }
        });

        searchView5.getSearchEditTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action saves the text to the history and closes the
                // keyboard. Other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearchText();
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });

        searchList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        searchList.setScrollBarEnabled(true);
        searchList.post(new Runnable() {
            @Override
            public void run() {
                searchList.setScrollBarShow(true);
            }
        });

        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging over the results hides the keyboard. Returning false lets the list
                // still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hideSoftKeyboard();
                }
                return false;
            }
        });

        historyContainer = (ConstraintLayout) contentView.findViewById(R.id.history_container);
        historyView = (VSearchHistoryView) contentView.findViewById(R.id.history);
        historyView.setSupportExpand(false);
        emptyHistoryContainer = (ConstraintLayout) contentView.findViewById(R.id.empty_history);
        emptyHistoryBlank = (VBlankView) contentView.findViewById(R.id.record_blank_view);
        // With saved history, the tags are shown and used as the list mask. Otherwise the history
        // container is hidden and the blank view plays its animation.
        if (!historyTags.isEmpty()) {
            historyView.setTags(historyTags);
            searchView5.setSearchListMask(historyContainer);
        } else {
            historyContainer.setVisibility(View.GONE);
            emptyHistoryBlank.showWithAnimation();
        }
        historyView.setListener(new VSearchHistoryView.SearchHistoryListener() {
            @Override
            public void onDeleteAllConfirmed() {
                // 第一次点击为切换删除状态，第二次点击为删除所有搜索历史记录
                if (!historyView.isDeleteAllMode()) {
                    historyView.setDeleteAllModes(true);
                } else {
                    clearSearchHistory();
                }
            }

            @Override
            public void onDeleteAllCancelled() {
            }

            @Override
            public void onHistoryCleared() {
            }

            @Override
            public void onTagDeleted(int position, String text, boolean isDelete) {
                VSearchHistoryView.SearchHistoryListener.super.onTagDeleted(position, text, isDelete);
                // A tag tap, as opposed to a delete, copies the tag into the search field and puts
                // the cursor at its end. A delete removes that tag from the history.
                if (!isDelete) {
                    EditText view = searchView5.getSearchEditTextView();
                    view.setText(text);
                    if (!TextUtils.isEmpty(view.getText())) {
                        view.setSelection(view.getText().length());
                    }
                } else {
                    removeSearchHistory(text);
                }
            }
        });
        // 退出删除模式
        historyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyView.isDeleteAllMode()) {
                    historyView.setDeleteAllModes(false);
                }
            }
        });

        // The result adapter gets the same grid mode, tag and package as the agenda adapter, so
        // results are filtered the same way.
        searchAdapter = new SearchAdapter(hostActivity, searchList,
                searchContainer, searchBlankView);
        searchAdapter.setGridMode(gridMode);
        searchAdapter.setFromTag(fromTagName);
        searchAdapter.setPackageName(accountName);
        searchAdapter.setSearchResultListener(this);
        // The blur header starts above its resting position, by the quick-response panel height
        // plus 2 px.
        blurLayout6.setY(-getResources().getDimensionPixelSize(R.dimen.vquick_response_panel_height) - 2);
        // The search helper switches between the normal content and the search container. A
        // FakeView stands in for the navigation bar stub as its top view.
        searchMode = searchView5.getSearchHelper(blurLayout6);
        searchMode.setThreshold(getResources().getInteger(R.integer.search_animation_duration));
        searchMode.setSearchMode(1);
        searchMode.setListView2(searchList);

        View actionBar = contentView.findViewById(R.id.navigation_bar_stub);
        searchMode.setNormalView(contentView);
        searchMode.setSearchContainer(actionBar);
        FakeView fakeView = new FakeView(hostActivity);
        fakeView.setFakedView(actionBar);
        searchMode.setTopView(fakeView);

        // The result area shows the history when tags exist and the empty-history view otherwise.
        searchMode.setResultViews(searchList2, historyTags.isEmpty() ? emptyHistoryContainer : historyContainer);
        searchView5.setScrollLockImp(this);
        searchView5.setSearchLinstener(this);
        searchView5.setSwitchWithAnimator(false);
        int paddingStart = searchView5.getPaddingStart();
        int paddingEnd = searchView5.getPaddingEnd();
        int verticalPadding = hostActivity.getResources().getDimensionPixelOffset(R.dimen.search_padding_vertical);
        searchView5.setPaddingRelative(paddingStart, verticalPadding, paddingEnd, verticalPadding);
        searchView5.setListView(searchList);
        // Forces bindListLayout to lay out the new search list again.
        firstLayoutPending = true;
    }

    /**
     * Only the alpha animators are built here: fade-in 150 ms after a 100 ms delay, and fade-out
     * 150 ms. The translation animators are built for each use, because their distance is the
     * bar's current height.
     */
    private void initAnimators() {
        pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        showAnimatorSet = new AnimatorSet();
        alphaShowAnimator = ObjectAnimator.ofFloat(syncStatusLayout, View.ALPHA, 0, 1);
        alphaShowAnimator.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f));
        alphaShowAnimator.setStartDelay(100);
        alphaShowAnimator.setDuration(150);

        hideAnimatorSet = new AnimatorSet();
        alphaHideAnimator = ObjectAnimator.ofFloat(syncStatusLayout, View.ALPHA, 1, 0);
        alphaHideAnimator.setInterpolator(new PathInterpolator(0.15f, 0.22f, 0.57f, 1.00f));
        alphaHideAnimator.setDuration(150);
    }

    /**
     * The OS feature flag chooses between two fab layouts. Both send the same 16384L event and
     * report the click. If the chosen stub was already inflated, fabButton stays unset.
     */
    private void initFabButton() {
        if (CommonUtils.isFeatureForOs6()) {
            ViewStub stub = (ViewStub) contentView.findViewById(R.id.svcfab_stub3);
            if (stub != null) {
                CalendarFabButton button = (CalendarFabButton) stub.inflate().findViewById(R.id.calendar_fab_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calendarController.sendEventWithExtras(this, 16384L, null,
                                null, null, -1L, 4, 8L, null, null);
                        ((CalendarApplication) (hostActivity.getApplicationContext())).getLazyHelper().getVcdTracker().reportFabClick();
                    }
                });
                fabButton = button;
            }
        } else {
            ViewStub stub = (ViewStub) contentView.findViewById(R.id.today_btn_stub);
            if (stub != null) {
                VShadowCalendarLayout button = (VShadowCalendarLayout) stub.inflate().findViewById(R.id.vshadow_calendar_layout);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calendarController.sendEventWithExtras(this, 16384L, null,
                                null, null, -1L, 4, 8L, null, null);
                        ((CalendarApplication) (hostActivity.getApplicationContext())).getLazyHelper().getVcdTracker().reportFabClick();
                    }
                });
                TooltipCompat.setTooltipText(button, getString(R.string.create_new_event_fab_desc));
                ScreenUtils.applyViewStyle(button, View.VISIBLE);
                fabButton = button;
            }
        }
    }

    /**
     * Keeps bottomOffset as the list height minus the last child's bottom. For example, a 1000 px
     * list whose last child ends at 850 gives 150. An empty list leaves the old value.
     */
    private void updateHeaderOffset(ListView list, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int maxHeight = list.getMeasuredHeight();
        final View lastView = list.getChildAt(list.getChildCount() - 1);
        if (lastView != null) {
            bottomOffset = maxHeight - lastView.getBottom();
        }
    }

    /**
     * Runs the popup action picked for an event. Ids 0, 1 and 2 are share, delete and the check-in
     * item, in the order showEventPopupMenu assigns them.
     */
    private void handleEventMenuAction(CalendarController.CalendarChangeEvent event, int which) {
        if (event != null) {
            final long itemId = event.id;
            final long startTime = event.startTime == null ? -1L : event.startTime.toMillis();
            final long endTime = event.endTime == null ? -1L : event.endTime.toMillis();
            String packageName = event.packageName;
            // The source reported is "1" when the event's packageName equals the assistant package
            // literal, and "2" otherwise.
            String source = !TextUtils.isEmpty(packageName) && packageName.equals("com.vivo.assistant") ? "1" : "2";
            // A missing start or end time counts as -1, and any -1 among the id and the two times
            // means no action is taken.
            if (-1L != itemId && -1L != startTime && -1L != endTime) {
                switch (which) {
                    case 2:
                        calendarController.editEvent(itemId, startTime, endTime, 1);
                        VcdTracker.getInstance(hostActivity).reportDeleteOperation("1", "1", "", "", "", source);
                        break;
                    case 1:
                        new DeleteEventHelper(hostActivity, hostActivity, false).prepareDelete(startTime, endTime, itemId, -1, null, false);
                        String totalEventsCount = agendaListView.getAllEventIds() != null
                                ? "" + agendaListView.getAllEventIds().length : null;
                        VcdTracker.getInstance(hostActivity).reportDeleteOperation("1", "2", "2", "1", totalEventsCount, source);
                        break;
                    case 0:
                        selectedEventId = itemId;
                        selectionMode = 0;
                        shareCallback.onConfirm();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The action follows the button's current label, and the label is flipped before applying it.
     * setSelectionMode then refreshes the title and the menu states.
     */
    private void toggleSelectAll() {
        CharSequence buttonText = toolbar.getLeftButtonText();
        if (buttonText.equals(getString(R.string.menu_select_all))) {
            toolbar.setLeftButtonText(getString(R.string.menu_deselect_all));
            toolbar.setLeftButtonContentDescription(getString(R.string.menu_deselect_all));
            selectAllEvents();
        } else if (buttonText.equals(getString(R.string.menu_deselect_all))) {
            toolbar.setLeftButtonText(getString(R.string.menu_select_all));
            toolbar.setLeftButtonContentDescription(getString(R.string.menu_select_all));
            deselectAllEvents();
        }
        setSelectionMode(true);
    }

    /**
     * Builds the per-event popup. Share is always offered; delete and check-in are added only when
     * the event's permission flags allow them.
     */
    private void showEventPopupMenu(CalendarController.CalendarChangeEvent changeEvent) {
        FragmentActivity activity = hostActivity;
        if (activity == null) {
            return;
        }
        // Index 0 of the flags allows delete and index 1 allows check-in.
        boolean[] eventData = EventOperationBuilder.getEventPermissions(activity, changeEvent.id);
        List list = new ArrayList<>();
        com.torviria.widget.popup.ListItem shareItem = new com.torviria.widget.popup.ListItem(hostActivity.getString(R.string.share));
        shareItem.setId(0);
        list.add(shareItem);
        com.torviria.widget.popup.ListItem checkIn = null;
        com.torviria.widget.popup.ListItem deleteItem;
        if (eventData[0]) {
            deleteItem = new com.torviria.widget.popup.ListItem(hostActivity.getString(R.string.delete_label));
            deleteItem.setId(1);
            list.add(deleteItem);
        } else {
            deleteItem = null;
        }
        if (eventData[1]) {
            checkIn = new com.torviria.widget.popup.ListItem(hostActivity.getString(R.string.check_in));
            checkIn.setId(2);
            list.add(checkIn);
        }
        // A comma-separated package name is cut down to its first part before the event is used
        // further.
        if (!TextUtils.isEmpty(changeEvent.packageName) && changeEvent.packageName.contains(",")) {
            changeEvent.packageName = changeEvent.packageName.split(",")[0];
        }

        // Icons are added only when the ROM version is below 12.
        if (FtBuild.getRomVersion() < 12.0F) {
            shareItem.setIcon(hostActivity.getDrawable(R.drawable.menu_share));
            if (deleteItem != null) {
                deleteItem.setIcon(hostActivity.getDrawable(R.drawable.menu_delete));
            }
            if (checkIn != null) {
                checkIn.setIcon(hostActivity.getDrawable(R.drawable.third_event_popup_checkin));
            }
        }

        // The popup is created once; later calls replace its items and anchor.
        if (popupMenu == null) {
            popupMenu = new VListPopupWindow(hostActivity);
            popupMenu.setAnimationDirection(0);
            popupMenu.resetDefaultMargins();
        }
        popupMenu.setItemInfoList(list);
        CalendarController.AnchorInfo anchorInfo = changeEvent.anchor;
        // Without an anchor the popup is not shown, even though its items have been set.
        if (anchorInfo == null) {
            return;
        }
        popupMenu.setAnchorView(anchorInfo.anchorView);
        // Some screens need the popup lowered by the anchor view's height, so it follows the
        // finger below the row.
        int extraH = ScreenUtils.needsPopupOffset(hostActivity) ? changeEvent.anchor.anchorView.getHeight() : 0;
        popupMenu.setFollowFingerPosition(changeEvent.anchor.x, changeEvent.anchor.y + extraH);
        popupMenu.setAutoOffsetAdjust(true);
        ((ListPopupWindow) popupMenu).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row is mapped to its item id, not its position, because delete or
                // check-in may be missing.
                com.torviria.widget.popup.ListItem listItem = (com.torviria.widget.popup.ListItem) list.get(i);
                handleEventMenuAction(changeEvent, (Integer) listItem.getId());
                if (popupMenu != null && ((ListPopupWindow) popupMenu).isShowing()) {
                    popupMenu.dismiss();
                }
            }
        });
        // Dismiss listeners from earlier calls are cleared, because the popup object is reused.
        popupMenu.clearOnDismissListeners();
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
            }
        });
        hideSoftKeyboard();
        popupMenu.show();
    }

    /**
     * Builds a fresh more-menu popup for each tap. Resync is offered only when no tag is set and
     * cloud sync is supported.
     */
    private void showMoreMenu(View v) {
        int[] itemIds;
        if (!TextUtils.isEmpty(fromTagName)) {
            itemIds = new int[]{R.string.calendar_manager, R.string.action_go_to_date};
        } else if (CloudHelper.isCloudSupported(hostActivity)) {
            itemIds = new int[]{R.string.calendar_manager, R.string.action_go_to_date, R.string.resync_calendars};
        } else {
            itemIds = new int[]{R.string.calendar_manager, R.string.action_go_to_date};
        }
        // Dialog mode gives the popup a translucent background.
        calendarPopupMenu = new VListPopupWindow(hostActivity);
        if (isDialogMode) {
            calendarPopupMenu.setBackgroundDrawable(new ColorDrawable(hostActivity.getColor(R.color.base_primary_translucent)));
        }
        List list = new ArrayList<>();
        for (int i = 0; i < itemIds.length; i++) {
            list.add(new com.torviria.widget.popup.ListItem(getString(itemIds[i])));
        }
        calendarPopupMenu.setItemInfoList(list);
        calendarPopupMenu.setAnimationDirection(0);
        calendarPopupMenu.setAnchorView(v);
        calendarPopupMenu.resetDefaultMargins();
        ((ListPopupWindow) calendarPopupMenu).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The action is chosen by comparing the tapped item's title with each string.
                String text = ((com.torviria.widget.popup.ListItem) calendarPopupMenu.copyItemList().get(position)).getTitle();
                if (getString(R.string.calendar_manager).equals(text)) {
                    calendarController.sendEvent(this, 262144L, null, null, -1L, 4);
                } else if (getString(R.string.resync_calendars).equals(text)) {
                    // Resync runs only after the privacy policy is confirmed. Without cloud core
                    // support the cloud account settings open instead.
                    syncHelper.checkPrivacyPolicy(new PolicyPermissionHandler.PolicyCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            ((CalendarApplication) (hostActivity.getApplicationContext())).getLazyHelper().getVcdTracker().reportResyncClick();
                            if (!CloudSwitchHelper.isCloudCoreSupported(hostActivity)) {
                                CloudHelper.openCloudAccountSettings(hostActivity);
                                return;
                            }
                            // Pending sync messages are dropped, including a queued auto-hide, so
                            // an old reset cannot hide the new sync bar.
                            messageHandler.removeCallbacksAndMessages(null);
                            // A sync already in progress is not started again.
                            if (syncStatus == SYNC_SYNCING) {
                                return;
                            }
                            resyncCalendars();
                            updateSyncStatusView();
                            // syncBarShown is set here only when the header was not hidden before
                            // any bar appeared.
                            if (!barOpen) {
                                syncBarShown = true;
                            }
                            showSyncBar();
                        }
                    });
                } else if (getString(R.string.action_go_to_date).equals(text)) {
                    // The date dialog is created once and preset from the controller's time, with
                    // the 24-hour setting and the date-style flag.
                    if (dateDialog == null) {
                        dateDialog = new DateTimePickerDialog(hostActivity, new DatePickListener());
                        dateDialog.setCanceledOnTouchOutside(true);
                    }
                    boolean dateStyleFlag = "2".equals(SettingsUtils.getDateStyle(hostActivity));
                    dateDialog.setPickerValues(calendarController.getTime().getYear(), calendarController.getTime().getMonth(),
                            calendarController.getTime().getMonthDay(), calendarController.getTime().getHour(),
                            calendarController.getTime().getMinute(),
                            DateFormat.is24HourFormat(hostActivity), true, dateStyleFlag, false);
                    if (Utils.isActivityAlive(hostActivity)) {
                        dateDialog.show();
                    }
                    ((CalendarApplication) (hostActivity.getApplicationContext())).getLazyHelper().getVcdTracker().reportGoToDateClick();
                }
                calendarPopupMenu.dismiss();
            }
        });
        // The first item, calendar manager, is disabled while the agenda has no events.
        if (agendaListView.getAgendaCount() == 0) {
            calendarPopupMenu.setItemEnabledAt(0, false);
        }
        calendarPopupMenu.show();
    }

    /**
     * 移除搜索历史记录
     */
    private void removeSearchHistory(String text) {
        // Unknown text is ignored. When the last tag is removed, the empty-history view is swapped
        // in after 350 ms; otherwise the history container stays. The list is saved either way.
        if (!historyTags.contains(text)) {
            return;
        }
        historyTags.remove(text);

        if (historyTags.isEmpty()) {
            historyView.setTags(null);
            searchMode.setResultViews(searchList2, emptyHistoryContainer);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    historyContainer.setVisibility(View.GONE);
                    emptyHistoryContainer.setVisibility(View.VISIBLE);
                    emptyHistoryBlank.showWithAnimation();
                }
            }, 350);
        } else {
            searchMode.setResultViews(searchList2, historyContainer);
        }
        saveSearchHistory(historyTags);
    }

    /**
     * 提交搜索历史
     */
    private void addSearchHistory(String text) {
        // Moves existing text to the front, or adds new text at the front and drops the oldest
        // entry when 20 are already stored. Text already at the front changes nothing and is not
        // saved again. For example, with 20 tags a new one removes the last and the list stays at
        // 20.
        if (historyTags.contains(text)) {
            int position = historyTags.indexOf(text);
            if (position <= 0) {
                return;
            }
            historyTags.remove(text);
            historyTags.add(0, text);
        } else {
            if (historyTags.size() >= 20) {
                historyTags.remove(historyTags.size() - 1);
            }
            historyTags.add(0, text);
        }
        historyView.setTags(historyTags);
        searchMode.setResultViews(searchList2, historyTags.isEmpty() ?
                emptyHistoryContainer : historyContainer);
        saveSearchHistory(historyTags);
    }

    /**
     * 保存搜索历史
     */
    public void saveSearchHistory(List list) {
        // The history is stored as a JSON array string under third_history_search_list;
        // loadSearchHistory reads it back.
        String json = new JSONArray(list).toString();
        preferences.edit().putString("third_history_search_list", json).apply();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is saved only when the list exists and reports a real first visible time.
        // onCreateView reads these keys back from savedInstanceState.
        if (agendaListView == null) {
            return;
        }
        final long firstVisibleTime = agendaListView.getFirstVisibleTime();
        if (firstVisibleTime != -2147483648L) {
            outState.putLong("save_first_visible_time", firstVisibleTime);
            outState.putInt("save_start_day", agendaListView.getStartDay());
            outState.putInt("save_end_day", agendaListView.getEndDay());
            outState.putInt("save_calendar_id", getCurrentCalendarId());
            outState.putInt("save_calendar_list_pos", selectedCalendarPos);
            outState.putInt("save_sync_status", syncStatus);
        }
    }

    /**
     * In grid mode, dialog mode turns off the grid indent and the card style and pads the lists
     * horizontally. Without grid mode, the agenda list gets the fixed start and end padding.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (gridMode) {
            agendaListView.setGridIndent(!isDialogMode);
            agendaListView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(agendaListView);
            }
            if (searchList != null) {
                searchList.setGridIndent(!isDialogMode);
                searchList.setGridIndent(!isDialogMode);
                searchList.setCardStyle(!isDialogMode);
                if (isDialogMode) {
                    setHorizontalPadding(searchList);
                }
            }
        } else {
            int startEndPadding = getResources().getDimensionPixelSize(R.dimen.list_start_end_padding);
            agendaListView.setPaddingRelative(startEndPadding, agendaListView.getPaddingTop(), startEndPadding, agendaListView.getPaddingBottom());
        }
    }

    // 刷新菜单项
    public void updateToolbarMenu(boolean isFold) {
        // Rebuilds the toolbar menu. Item 0 opens search and the popup item opens the more menu.
        // Item 1 is visible only when isFold is true.
        toolbar.clearMenu();
        toolbar.startAddMenu();
        toolbar.addMenuItem(3873, 0);
        toolbar.addMenuItem(R.drawable.vigour_more_button_light, 1);
        toolbar.setPopupViewVisibility(true);
        toolbar.endAddMenu();
        toolbar.setMenuItemContentDescription(0, getString(R.string.search));
        toolbar.setMenuItemContentDescription(1, getString(R.string.more_menu_desc));
        toolbar.setMenuItemContentDescription(65521, getString(R.string.menuitem_content_desc));
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final int toolbarIcId = item.getItemId();
                switch (toolbarIcId) {
                    // Search is set up before the click is handled, so the result list already has
                    // its pinned-header layout when the search opens.
                    case 0:
                        searchView5.prepareSearch();
                        showSearchView();
                        searchView5.handleSearchClick();
                        ((CalendarApplication) (hostActivity.getApplicationContext())).getLazyHelper().getVcdTracker().reportSearchClick();
                        break;
                    case 65521:
                        View popupView = toolbar.getPopupView();
                        showMoreMenu(popupView);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        if (isFold) {
            toolbar.setMenuItemVisibility(1, true);
        } else {
            toolbar.setMenuItemVisibility(1, false);
        }
    }

    /**
     * Touches are intercepted while the event popup is showing.
     */
    @Override
    public boolean shouldInterceptTouch() {
        ListPopupWindow window = popupMenu;
        return window != null && window.isShowing();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        screenStyle = ScreenUtils.getScreenStyle(hostActivity);
    }

    /**
     * Smooth-scrolls the agenda to the top and returns false.
     */
    @Override
    public boolean scrollToTop() {
        RecyclerView view = agendaListView;
        if (view != null) {
            view.smoothScrollToPosition(0);
        }
        return false;
    }

    /**
     * Called when the search opens. It clears the previous query and results, locks the list,
     * marks search active and shows the overlay.
     */
    @Override
    public void lockScroll() {
        searchText = "";
        searchList2.setVisibility(View.VISIBLE);
        searchList.showSearchResult(false);
        searchList.setAdapter(null);
        searchList.lockScroll();
        searchActive = true;
        onShowOrHide(false);
        overlayLayout.setVisibility(View.VISIBLE);
        FragmentActivity activity = this.hostActivity;
        // When the host is an active GestureListener, a hover-enter event is sent to the search
        // field after 100 ms, so accessibility focus lands there.
        if (activity instanceof GestureListener && ((GestureListener) activity).isActive()) {
            searchView5.getSearchEditTextView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView5.getSearchEditTextView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }, 100);
        }
    }

    /**
     * Stores the selected strip item's window location, shifted right by offset. If the item is
     * not laid out, the location stays [0, 0].
     */
    @Override
    public void offsetHeaderLocation(int offset) {
        final View view = recyclerView.getLayoutManager().findViewByPosition(selectedCalendarPos);
        headerLocation = new int[2];
        if (view != null) {
            view.getLocationInWindow(headerLocation);
            headerLocation[0] += offset;
        }
    }

    /**
     * Builds the whole screen. The order matters: the agenda list and search views come first,
     * then the menu and selection state, then the strip data lists and adapter, then list
     * restoration and observers, and last the calendar query, posted 300 ms later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollDownThreshold = hostActivity.getResources().getDimensionPixelSize(R.dimen.show_bar_scroll_down_threshold);
        scrollUpThreshold = hostActivity.getResources().getDimensionPixelSize(R.dimen.hide_bar_scroll_up_threshold);
        sidePadding = hostActivity.getResources().getDimensionPixelSize(R.dimen.header_text_size_side_padding);
        rightPadding = hostActivity.getResources().getDimensionPixelSize(R.dimen.calendar_header_third_d_margin_end);
        headerPadding = hostActivity.getResources().getDimensionPixelSize(R.dimen.agenda_header_padding_offset);
        headerOffset = hostActivity.getResources().getDimensionPixelSize(R.dimen.header_text_size_header_height_offset);
        gridMode = CommonUtils.isCardStyleEnabled();
        // The card inset grows with the font scale level: levels 7 down to 4 pick inset 16 down to
        // 13, and any other level picks 12.
        switch (CommonUtils.getFontScaleLevel(hostActivity)) {
            case 7:
                gridPadding = hostActivity.getResources()
                        .getDimensionPixelSize(R.dimen.cal_single_card_inset_16);
                break;
            case 6:
                gridPadding = hostActivity.getResources()
                        .getDimensionPixelSize(R.dimen.cal_single_card_inset_15);
                break;
            case 5:
                gridPadding = hostActivity.getResources()
                        .getDimensionPixelSize(R.dimen.cal_single_card_inset_14);
                break;
            case 4:
                gridPadding = hostActivity.getResources()
                        .getDimensionPixelSize(R.dimen.cal_single_card_inset_13);
                break;
            default:
                gridPadding = hostActivity.getResources()
                        .getDimensionPixelSize(R.dimen.cal_single_card_inset_12);
                break;
        }
        calendarController = CalendarController.getInstance(hostActivity);

        contentView = inflater.inflate(R.layout.vthird_layout_agenda, null);
        numberFormat.setGroupingUsed(false);
        navBarView = (NavigationBarFakeView) contentView.findViewById(R.id.navigation_bar);
        toolbar = (VToolbar) contentView.findViewById(R.id.toolbar);
        headerLayout = (LinearLayout) contentView.findViewById(R.id.header_layout);
        iconView = (ImageView) contentView.findViewById(R.id.header_icon);
        iconView.setSelected(true);
        subtitleView = (TextView) contentView.findViewById(R.id.header_subtitle);
        subtitleView.setLineSpacing(3, 1.2f);
        headerLayout.setVisibility(View.INVISIBLE);
        blurContainer = (ViewGroup) contentView.findViewById(R.id.header_container_parallax);
        dateView = (TextView) contentView.findViewById(R.id.calendar_view_top_date);
        dividerView = (VDivider) contentView.findViewById(R.id.divider_top);
        dividerView.setVisibility(View.INVISIBLE);
        ScreenUtils.setDateTextSize(dateView, getResources().getDimensionPixelSize(R.dimen.sp_15));
        if (CommonUtils.isFeatureForOs4()) {
            dateView.setMinWidth(hostActivity.getResources().getDimensionPixelSize(R.dimen
                    .view_agenda_divider_view_top_width_93));
        } else {
            dateView.setMinWidth(hostActivity.getResources().getDimensionPixelSize(R.dimen
                    .view_agenda_divider_view_top_width_85));
        }

        // At font scale levels up to 2, the date label's top margin is removed.
        if (CommonUtils.getFontScaleLevel(hostActivity) <= 2) {
            ViewGroup.MarginLayoutParams dateLayoutParams = (ViewGroup.MarginLayoutParams) dateView.getLayoutParams();
            dateLayoutParams.topMargin = 0;
        }

        recyclerView = (VRecyclerView) contentView.findViewById(R.id.recycler_view);
        nestedScrollLayout = (NestedScrollLayout) contentView.findViewById(R.id.header_nested);
        animationContainer = (ConstraintLayout) contentView.findViewById(R.id.calendar_parent);

        // 云同步
        syncHelper = new PolicyPermissionHandler(getActivity());
        syncStatusLayout = (LinearLayout) contentView.findViewById(R.id.sync_status_layout);
        syncStatusIcon = (ImageView) contentView.findViewById(R.id.sync_status_icon);
        syncProgress = (VProgressBar) contentView.findViewById(R.id.sync_status_progress);
        syncStatusText = (ClickableSpanTextView) contentView.findViewById(R.id.sync_status_text);
        syncRefreshIcon = (ImageView) contentView.findViewById(R.id.sync_refresh_icon);
        bottomView = contentView.findViewById(R.id.bottom_view);

        syncStatusText.setTypeface(TextPaintUtil.getWeightTypeface(65));
        // The refresh icon sends message 0, which hides the bar unless a sync is running.
        syncRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.sendEmptyMessage(0);
            }
        });

        beginTime = new CalendarTime();
        long timeMillis = calendarController.getTimeMillis();
        int savedStartDay;
        int savedEndDay;
        int savedCalendarId;
        long savedEventId;
        long savedTime;
        boolean useSavedData;
        // Restore values come from the arguments first. Missing keys read as 0 or false, and "_id"
        // as −1. The package name is passed through AppNameCache.getPrimaryName before use.
        if (getArguments() != null) {
            beginTime.setMillis(getArguments().getLong("beginTime", System.currentTimeMillis()));
            timeMillis = getArguments().getLong("ControllerTime", calendarController.getTimeMillis());
            pendingCalendarPos = getArguments().getInt("save_calendar_list_pos");
            savedCalendarId = getArguments().getInt("save_calendar_id");
            calendarController.setTimeMillis(timeMillis);
            useSavedData = getArguments().getBoolean("save_agenda_data");
            savedTime = getArguments().getLong("save_first_visible_time");
            savedStartDay = getArguments().getInt("save_start_day");
            savedEndDay = getArguments().getInt("save_end_day");
            syncStatus = getArguments().getInt("save_sync_status");
            savedEventId = getArguments().getLong("_id", -1L);
            accountName = getArguments().getString("package_name");
            accountName = AppNameCache.getPrimaryName(accountName);
            fromTagName = getArguments().getString("from_tag");
            titleName = getArguments().getString("title_name");
            requestCode = getArguments().getInt("requestCode");
        } else {
            savedTime = 0L;
            savedStartDay = 0;
            savedEndDay = 0;
            savedEventId = -1L;
            savedCalendarId = 0;
            useSavedData = false;
        }
        initAnimators();
        initFabButton();
        // If today is already in the visible range, the fab starts hidden, and fabAllowed stops it
        // from animating in until the list scrolls.
        if (isDateInAgendaRange()) {
            fabButton.setVisibilityWithAnimation(View.INVISIBLE, false);
            fabAllowed = false;
        }
        // setSelectionMode(false) below reads agendaListView, so initAgendaList must run before
        // it.
        initAgendaList();
        initSearchViews();
        paddingAdjust = false;
        // A restored non-zero status shows the sync bar at once, with the matching message.
        if (syncStatus != SYNC_NOT_FINISH) {
            syncBarShown = true;
            showSyncBar();
            updateSyncStatusView();
        }

        // 底部操作菜单
        linearMenuView = (CalendarLinearMenuView) contentView.findViewById(R.id.common_linear_menu);
        initLinearMenu();
        setSelectionMode(false);
        updateHeaderDate(hostActivity, timeMillis);

        // calendarInfos must exist before initRecyclerView, which may add the all-calendars entry
        // to it.
        localCalendars = new ArrayList<>();
        accountCalendars = new ArrayList<>();
        calendarInfos = new ArrayList<>();
        initRecyclerView();
        int primaryColor = getResources().getColor(R.color.calendar_list_calendar_all);
        showHeaderTitle(hostActivity.getResources().getString(R.string.all_calendars), primaryColor);
        weakHandler = new WeakHandler(hostActivity);
        contentResolver = hostActivity.getContentResolver();
        // Without saved state, the argument values restore the list range when save_agenda_data is
        // set. Otherwise, outside the tag modes, the list loads at beginTime; the tag modes wait
        // for onCalendarsLoaded. With saved state, the range and strip position come from the
        // bundle.
        if (savedInstanceState == null ||
                !savedInstanceState.containsKey("save_first_visible_time")) {
            if (useSavedData) {
                beginTime.setMillis(savedTime);
                agendaListView.restoreRange(savedStartDay,
                        savedEndDay, beginTime, savedCalendarId);
            } else if (!"non_tripartite".equals(fromTagName) && !"tripartite".equals(fromTagName)) {
                loadAgendaAt(beginTime, savedCalendarId, savedEventId);
            }
        } else {
            beginTime.setMillis(savedInstanceState.getLong("save_first_visible_time"));
            int restoredStartDay = savedInstanceState.getInt("save_start_day");
            int restoredEndDay = savedInstanceState.getInt("save_end_day");
            int restoredCalendarId = savedInstanceState.getInt("save_calendar_id");
            this.pendingCalendarPos = savedInstanceState.getInt("save_calendar_list_pos");
            agendaListView.restoreRange(restoredStartDay, restoredEndDay, beginTime, restoredCalendarId);
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    registerGlobalLayoutListener();
                }
            });
        }

        // The events observer is registered only with the basic permission; onPermissionCheck
        // registers it later otherwise.
        if (!observerRegistered && PermissionProxy.checkBasicPermission(hostActivity)) {
            contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, eventsObserver);
            observerRegistered = true;
        }
        lastRotation = SystemServices.getInstance(hostActivity).getWindowManager().getDefaultDisplay().getRotation();
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        isAssistantSync = AppUtils.isAppInstalled(hostActivity, "com.vivo.assistant") &&
                CalendarHelper.isLocalAvailable();
        // queryHandler must exist before queryCalendars runs, and that call is posted 300 ms
        // later.
        queryHandler = new AccountQueryHandler(hostActivity);
        shadow = contentView.findViewById(R.id.shadow_top);
        loadingProgress = (VProgressBar) contentView.findViewById(R.id.loading_progress);
        shadow.setVisibility(View.VISIBLE);

        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryCalendars();
            }
        }, 300);

        // headerHeight is the strip's height plus its top margin minus the blur header height. For
        // example, 300 + 16 − 60 gives 256. The divider and the blur padding are placed that far
        // down, minus dividerPadding, and the listener then removes itself.
        nestedScrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int topMargin = ((ViewGroup.MarginLayoutParams) nestedScrollLayout.getLayoutParams()).topMargin;
                int blurHeaderHeight = getResources().getDimensionPixelSize(R.dimen.blur_header_height);
                headerHeight = nestedScrollLayout.getHeight() + topMargin - blurHeaderHeight;

                int paddingBottom;
                if (CommonUtils.isFoldableHalfState(hostActivity)) {
                    paddingBottom = getResources().getDimensionPixelOffset(R.dimen.agenda_divider_padding_fold_half);
                } else {
                    paddingBottom = getResources().getDimensionPixelOffset(R.dimen.agenda_divider_padding);
                }
                dividerAgenda.setTranslationY(headerHeight - paddingBottom);
                setContentPaddingRelative(blurContainer, 0, headerHeight - paddingBottom);
                nestedScrollLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Whenever the list padding changes, the top shadow is brought to the front so it stays
        // above the list.
        setupPaddingWithListener(agendaListView, 0, null, new CalendarBaseFragment.PaddingListener() {
            @Override
            public void onPaddingChanged(int start, int top) {
                shadow.bringToFront();
            }
        }, blurContainer);
        VcdTracker.getInstance(hostActivity).reportAgendaShow(TextUtils.isEmpty(fromTagName) ? "1" : "2");
        // Listens for sync success and query-over. The two actions feed the success-tip gating in
        // syncReceiver.
        IntentFilter intentFilter = new IntentFilter("com.vivo.action.calendar.ACTION_SYNC_SUCCESS");
        intentFilter.addAction("com.vivo.action.calendar.ACTION_QUERY_OVER");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(syncReceiver, intentFilter);
        CalLog.debug(TAG, "onCreateView registerReceiver mBroadcastReceiver = " + syncReceiver);

        CommonUtils.setCardBackground(hostActivity, contentView);
        // On devices that support it, input_method_state changes are observed, so the search text
        // can be submitted.
        if (Utils.supportsInputMethodState()) {
            hostActivity.getContentResolver().registerContentObserver(SystemSettings.getSystemUriFor("input_method_state"), true, inputMethodObserver);
        }
        return contentView;
    }

    @Override
    public void onShowOrHide(boolean keyboardShow) {
    }

    /**
     * Casts the content background to ColorDrawable and copies its color to every search surface,
     * so they match the theme.
     */
    @Override
    protected void applyBackgroundTheme() {
        super.applyBackgroundTheme();
        int backgroundColor = ((ColorDrawable) contentView.getBackground()).getColor();
        searchMode.setBackgroundColor2(backgroundColor);
        blurLayout6.setBackgroundColor(backgroundColor);
        searchView5.setBackgroundColor(backgroundColor);
        headerContainer.setBackgroundColor(backgroundColor);
        searchList2.setBackgroundColor(backgroundColor);
        historyContainer.setBackgroundColor(backgroundColor);
        emptyHistoryContainer.setBackgroundColor(backgroundColor);
        shadow.setBackgroundColor(backgroundColor);
    }

    /**
     * Returns null when nothing is stored. On malformed JSON it returns the entries parsed before
     * the error.
     */
    public ArrayList loadSearchHistory() {
        String str = preferences.getString("third_history_search_list", "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ArrayList tags = new ArrayList<>();
        try {
            final JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                tags.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            CalLog.error(TAG, "loadOrderedSet error, e = " + e.getMessage());
        }
        return tags;
    }

    /**
     * In the fold-half state with the normal screen style and no tag, menu item 1 is shown outside
     * selection mode. In every other case it is hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenStyle = ScreenUtils.getScreenStyle(hostActivity);
        if (isVisible()) {
            if (CommonUtils.isFoldableHalfState(getActivity()) && screenStyle == ScreenUtils.ScreenStyle.Normal) {
                if (TextUtils.isEmpty(fromTagName)) {
                    if (selectMode) {
                        toolbar.setMenuItemVisibility(1, false);
                    } else {
                        toolbar.setMenuItemVisibility(1, true);
                    }
                }
            } else {
                toolbar.setMenuItemVisibility(1, false);
            }
        }
    }

    /**
     * Preferences and history are loaded before onCreateView, so initSearchViews already sees the
     * tags.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        preferences = CalendarSettingsFragment2.getPreferences(hostActivity);
        ArrayList histories = loadSearchHistory();
        if (histories != null && !histories.isEmpty()) {
            historyTags.clear();
            historyTags.addAll(histories);
        }
    }

    /**
     * Posts an ActivityResultHolder with the stored requestCode and result
     * Activity.RESULT_OK, then drops messageHandler. All its later users check for null.
     */
    @Override
    public void onDestroy() {
        // The events observer is unregistered here rather than in onDestroyView, matching its
        // registration in onCreateView and onPermissionCheck.
        super.onDestroy();
        CalLog.info(TAG, "ThirdAgendaFragment-----onDestroy---");
        if (observerRegistered) {
            contentResolver.unregisterContentObserver(eventsObserver);
            observerRegistered = false;
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityResultHolder(requestCode, Activity.RESULT_OK, null));
        CalendarController.removeInstance(hostActivity);
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * Undoes what onResume registers: the tick receiver and controller handler 1. It also
     * dismisses the event popup and stops both progress animations.
     */
    @Override
    public void onPause() {
        super.onPause();
        lastVisibleTime = 0L;
        resumed = false;
        hostActivity.unregisterReceiver(timeTickReceiver);
        CalLog.debug(TAG, "onPause unregisterReceiver mTimeTickReceiver = " + timeTickReceiver);
        calendarController.unregisterHandler(1);
        if (eventActionHelper != null) {
            eventActionHelper.onDestroy(hostActivity);
        }
        if (popupMenu != null && ((ListPopupWindow) popupMenu).isShowing()) {
            popupMenu.dismiss();
        }
        if (syncProgress != null) {
            syncProgress.stopAnimation();
        }
        if (loadingProgress != null) {
            loadingProgress.stopAnimation();
        }
    }

    /**
     * Registers the minute-tick receiver, with the exported flag, and controller handler 1. Until
     * onPause, handleEvent accepts events.
     */
    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        hostActivity.registerReceiver(timeTickReceiver, filter, Context.RECEIVER_EXPORTED);
        CalLog.debug(TAG, "onResume registerReceiver mTimeTickReceiver = " + timeTickReceiver);
        resumed = true;
        calendarController.registerHandler(1, this);
        if (this.agendaListView != null) {
            agendaListView.setHideDeclinedEvents(false);
        }
        // An active search with text is rerun, so changes made elsewhere appear.
        if (searchActive && !TextUtils.isEmpty(searchText)) {
            loadSearchResults();
        }

        // The toolbar menu is rebuilt unless the more popup is showing, because rebuilding would
        // replace its anchor.
        if (calendarPopupMenu == null || !((ListPopupWindow) calendarPopupMenu).isShowing()) {
            if (!TextUtils.isEmpty(fromTagName)) {
                updateToolbarMenu(false);
            } else if (CommonUtils.isFoldableHalfState(getActivity()) && screenStyle == ScreenUtils.ScreenStyle.Normal) {
                updateToolbarMenu(true);
            } else {
                updateToolbarMenu(false);
            }
        }
    }

    /**
     * Ignored outside search. Empty text returns to the history view and locks the list; any other
     * text shows the adapter, runs both searches and unlocks scrolling.
     */
    @Override
    public void onSearchTextChanged(String text) {
        if (!searchActive) {
            return;
        }
        searchText = text;
        searchAdapter.setSearchText(text);
        if (TextUtils.isEmpty(text)) {
            historyView.exitDeleteAllMode();
            headerContainer.setVisibility(View.GONE);
            blurLayout6.setDividerAlpha(0f);
            searchAdapter.clear();
            searchList.setAdapter(null);
            searchList.showSearchResult(false);
            searchList.setClickWillBack(true);
            onShowOrHide(false);
            searchList.lockScroll();
        } else {
            searchList.setAdapter(searchAdapter);
            searchList.setClickWillBack(false);
            loadSearchResults();
            searchList.unLockScroll();
        }
    }

    /**
     * On stop, selection mode is left without the menu animation.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (sideslipHelper != null && sideslipHelper.getState() == 4098) {
            exitSelectionModeQuiet();
        }
    }

    /**
     * Unregisters the sync receiver and the observers, dismisses popups and the date dialog, and
     * cancels animators, the pending calendar query and handler messages. The fab and weakHandler
     * are released as well.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
        CalLog.debug(TAG, "onDestroyView unregisterReceiver mBroadcastReceiver = " + syncReceiver);
        if (calendarPopupMenu != null && ((ListPopupWindow) calendarPopupMenu).isShowing()) {
            calendarPopupMenu.dismiss();
        }
        if (popupMenu != null && ((ListPopupWindow) popupMenu).isShowing()) {
            popupMenu.dismiss();
        }
        Dialog dialog = dateDialog;
        if (dialog != null && dialog.isShowing()) {
            dateDialog.dismiss();
            dateDialog = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (fabButton != null) {
            fabButton.releaseAnimators();
            fabButton = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (searchActive) {
            hideSoftKeyboard();
        }
        if (observerAdded) {
            hostActivity.getContentResolver().unregisterContentObserver(calendarObserver);
            observerAdded = false;
        }
        if (Utils.supportsInputMethodState()) {
            hostActivity.getContentResolver().unregisterContentObserver(inputMethodObserver);
        }
        // Cancels the calendar query, so onQueryComplete does not touch views that are gone.
        queryHandler.cancelOperation(queryToken);
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            showAnimatorSet.cancel();
        }
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
        }
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
        // Releases the sync interface, which also holds the listener set in resyncCalendars.
        EventSyncInterface.getInstance().release();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reruns the search only when the submitted text differs from the current one. It always
     * returns true.
     */
    @Override
    public boolean processSearchClick() {
        String text = searchView5.getSearchText();
        if (searchActive && !TextUtils.equals(text, searchText)) {
            searchText = text;
            searchAdapter.setSearchText(text);
            searchList.setAdapter(searchAdapter);
            loadSearchResults();
            searchList.unLockScroll();
        }
        return true;
    }

    /**
     * The observer's reference to this fragment is cleared, and the observer field is dropped.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (inputMethodObserver != null) {
            inputMethodObserver.release();
            inputMethodObserver = null;
        }
    }

    /**
     * The first back press closes an open search (state 4097), a later one leaves selection mode,
     * and false lets the host handle back.
     */
    @Override
    public boolean handleBackPress() {
        if (searchMode != null && searchMode.getState() == 4097) {
            searchAdapter.clear();
            searchList.setAdapter(null);
            searchMode.closeSearch();
            onShowOrHide(false);
            return true;
        }
        if (sideslipHelper.getState() == 4098) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    /**
     * The share dialog gets source "2" for the checked events and "1" for the single event from
     * the popup.
     */
    public void shareSelectedEvents() {
        if (eventActionHelper == null) {
            eventActionHelper = new EventShareUtil();
        }
        if (selectionMode == 1) {
            eventActionHelper.showShareDialog(hostActivity, agendaListView.getCheckedEventIds(false), "2");
        } else if (selectionMode == 0) {
            long[] selectedEventIds = {selectedEventId};
            eventActionHelper.showShareDialog(hostActivity, selectedEventIds, "1");
        }
    }

    /**
     * Hides the sync bar with the default 350 ms slide.
     */
    public void hideBottomBar() {
        hideBottomBarWithDuration(350L);
    }

    /**
     * Builds a new hide set on each call and slides bottomView from the bar's height back to 0
     * while fading the bar. Ending or cancelling resets syncStatus; only the end also removes the
     * bar from layout.
     */
    public void hideBottomBarWithDuration(long duration) {
        showAnimatorSet.cancel();
        hideAnimatorSet.cancel();
        hideAnimatorSet = new AnimatorSet();
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(bottomView, View.TRANSLATION_Y,
                syncStatusLayout.getMeasuredHeight(), 0);
        translationYAnimator.setInterpolator(pathInterpolator);
        translationYAnimator.setDuration(duration);
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                syncStatus = SYNC_NOT_FINISH;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                syncStatus = SYNC_NOT_FINISH;
                if (syncStatusLayout != null) {
                    syncStatusLayout.setVisibility(View.GONE);
                }
            }
        });
        hideAnimatorSet.playTogether(alphaHideAnimator, translationYAnimator);
        hideAnimatorSet.start();
    }

    /**
     * 重新同步云日历
     */
    public void resyncCalendars() {
        // The status is SYNC_SYNCING before the checks. Without a network, or with the cloud
        // switch off, it is replaced and no sync starts; callers redraw afterwards.
        syncStatus = SYNC_SYNCING;
        if (!Utils.isNetworkConnected(getContext())) {
            syncStatus = SYNC_NO_NETWORK;
            CalLog.debug(TAG, "reSyncing NET_NOT_CONNECT!");
            FfpmReporter.fromContext(hostActivity).reportSubType("10009_41_3");
            return;
        }

        if (!CloudSwitchHelper.isCloudSwitchOn(getContext())) {
            syncStatus = SYNC_SWITCH_CLOSED;
            CalLog.debug(TAG, "reSyncing SWITCH_CLOSED!");
            FfpmReporter.fromContext(hostActivity).reportSubType("10009_41_1");
            return;
        }

        EventSyncInterface.getInstance().setListener(new SyncScheduler.SyncListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Failures are forwarded only while the fragment is attached and its activity is
                // not finishing. The error code travels as obj in message 1.
                if (isAdded() && !isRemoving() && getActivity() != null && !getActivity().isFinishing()) {
                    if (messageHandler == null) {
                        return;
                    }
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = errorCode;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onSuc() {
                // Uses the same gating as syncReceiver. The tip shows at once unless a reload is
                // pending with no query-over yet.
                if (messageHandler == null) {
                    return;
                }
                pendingSuccessFlag = true;
                if (queryOverFlag || !needsReloadFlag) {
                    queryOverFlag = false;
                    pendingSuccessFlag = false;
                    messageHandler.sendEmptyMessage(2);
                }
                needsReloadFlag = false;
            }
        });
        EventSyncInterface.getInstance().startSync();
    }

    /**
     * Called when search closes. It clears the results, hides the history list and overlay, resets
     * the search state and leaves delete-all mode.
     */
    @Override
    public void unLockScroll() {
        updateSearchFlag();
        searchAdapter.clear();
        searchList.setAdapter(null);
        searchList2.setVisibility(View.GONE);
        searchActive = false;
        searchText = "";
        onShowOrHide(false);
        overlayLayout.setVisibility(View.GONE);
        historyView.setDeleteAllModes(false);
    }

    /**
     * Redraws the bar for syncStatus. Each linked message puts a clickable span over the inserted
     * argument. Example: argument "Settings" found at index 12 gives a span from 12 to 20.
     */
    public void updateSyncStatusView() {
        // The height is measured before the content changes, so the listener below can tell
        // whether the bar grew or shrank.
        if (!Utils.isActivityAlive(hostActivity)) {
            return;
        }
        this.syncBarHeight = syncStatusLayout.getMeasuredHeight();
        switch (syncStatus) {
            case SYNC_NO_NETWORK: {
                syncRefreshIcon.setVisibility(View.VISIBLE);
                String setNetText = hostActivity.getString(R.string.action_settings);
                String msg = hostActivity.getString(R.string.agenda_cloud_list_no_network, setNetText);
                SpannableString sbStr = new SpannableString(msg);
                int start = msg.indexOf(setNetText);
                int end = setNetText.length() + start;
                sbStr.setSpan(settingsSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                syncStatusText.setText(sbStr);
                syncStatusIcon.setImageResource(R.drawable.vigour_toast_warn_light);
                syncStatusIcon.setVisibility(View.VISIBLE);
                syncProgress.setVisibility(View.GONE);
                break;
            }
            case SYNC_QUERY_FAILED: {
                syncRefreshIcon.setVisibility(View.VISIBLE);
                syncStatusIcon.setImageResource(R.drawable.vigour_toast_warn_light);
                syncStatusIcon.setVisibility(View.VISIBLE);
                syncProgress.setVisibility(View.GONE);
                String refreshText = hostActivity.getString(R.string.agenda_menu_reload_events);
                String msg = hostActivity.getString(R.string.agenda_cloud_list_synchronization_fail, refreshText);
                SpannableString sbStr = new SpannableString(msg);
                int start = msg.indexOf(refreshText);
                int end = refreshText.length() + start;
                sbStr.setSpan(queryRetrySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                syncStatusText.setText(sbStr);
                break;
            }
            case SYNC_SYNC_FAILED: {
                syncRefreshIcon.setVisibility(View.VISIBLE);
                syncStatusIcon.setImageResource(R.drawable.vigour_toast_warn_light);
                syncStatusIcon.setVisibility(View.VISIBLE);
                syncProgress.setVisibility(View.GONE);
                String refreshText = hostActivity.getString(R.string.agenda_menu_reload_events);
                String msg = hostActivity.getString(R.string.sync_fail, refreshText);
                SpannableString sbStr = new SpannableString(msg);
                int start = msg.indexOf(refreshText);
                int end = refreshText.length() + start;
                sbStr.setSpan(syncRetrySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                syncStatusText.setText(sbStr);
                break;
            }
            case SYNC_SYNCING:
                syncRefreshIcon.setVisibility(View.GONE);
                syncStatusText.setText(hostActivity.getString(R.string.agenda_cloud_list_synchronizing));
                syncStatusIcon.setVisibility(View.GONE);
                syncProgress.setVisibility(View.VISIBLE);
                break;
            case SYNC_SUCCESS_TIP:
                syncRefreshIcon.setVisibility(View.GONE);
                syncStatusText.setText(hostActivity.getString(R.string.agenda_cloud_list_synchronization_completed));
                syncStatusIcon.setVisibility(View.VISIBLE);
                syncStatusIcon.setImageResource(R.drawable.vigour_success_fill_icon_light);
                syncProgress.setVisibility(View.GONE);
                break;
            case SYNC_SWITCH_CLOSED: {
                syncRefreshIcon.setVisibility(View.VISIBLE);
                String autoSyncText = hostActivity.getString(R.string.account_sync_calendar_adhs);
                String msg = hostActivity.getString(R.string.agenda_cloud_list_turn_on_automatic_synchronization, autoSyncText);
                SpannableString sbStr = new SpannableString(msg);
                int start = msg.indexOf(autoSyncText);
                int end = autoSyncText.length() + start;
                sbStr.setSpan(autoSyncSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                syncStatusText.setText(sbStr);
                syncStatusIcon.setImageResource(R.drawable.vigour_toast_warn_light);
                syncStatusIcon.setVisibility(View.VISIBLE);
                syncProgress.setVisibility(View.GONE);
                break;
            }
            // SYNC_NOT_FINISH, or any unlisted status, removes the bar from layout.
            default:
                syncStatusLayout.setVisibility(View.GONE);
                break;
        }
        // After the next layout, bottomView is moved to the bar's new height if that height
        // changed, for example when a message wraps onto another line.
        syncStatusLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int measuredHeight = syncStatusLayout.getMeasuredHeight();
                        if (syncBarHeight != measuredHeight) {
                            bottomView.setTranslationY(syncStatusLayout.getMeasuredHeight());
                        }
                        syncStatusLayout.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Registers the events observer only once; observerRegistered tracks whether it is already
     * registered.
     */
    public void registerEventsObserver() {
        if (!observerRegistered) {
            contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, eventsObserver);
            observerRegistered = true;
        }
    }

    /**
     * After the first visible-time change, onScrolled switches to year and fab updates, and the
     * top shadow is hidden.
     */
    @Override
    public void onVisibleTimeChanged(boolean delay) {
        firstScrollDone = false;
        View view = shadow;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Empty text is not saved to the history.
     */
    public void submitSearchText() {
        if (!TextUtils.isEmpty(searchText)) {
            addSearchHistory(searchText);
        }
    }

    /**
     * Static and holding the fragment weakly, so the registered observer does not keep a destroyed
     * fragment alive. release() clears the reference, and later changes are then ignored.
     */
    private static class InputMethodObserver extends ContentObserver {
        private WeakReference ownerRef;

        InputMethodObserver(Handler handler, ThirdAgendaFragment owner) {
            super(handler);
            this.ownerRef = new WeakReference<>(owner);
        }

        public void release() {
            Reference ref = this.ownerRef;
            if (ref != null) {
                ref.clear();
                this.ownerRef = null;
            }
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        /**
         * Submits the search text when input_method_state reads 0, but only while the fragment and
         * its host activity are alive.
         */
        @Override
        public void onChange(boolean selfChange) {
            Reference ref = ownerRef;
            if (ref == null) {
                return;
            }
            final ThirdAgendaFragment owner = (ThirdAgendaFragment) ref.get();
            if (owner != null && Utils.isActivityAlive(owner.hostActivity)
                    && SystemSettings.getSystemInt(owner.hostActivity.getContentResolver(), "input_method_state", 0) == 0) {
                owner.submitSearchText();
            }
        }
    }

    /**
     * Handler holding the activity weakly. what 1 makes a view clickable again. what 2 updates the
     * year label from a Long time, except in selection mode, where the toolbar shows a count
     * instead.
     */
    class WeakHandler extends Handler {

        private WeakReference activityRef;

        WeakHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            switch (what) {
                case 1:
                    if (msg.obj instanceof View) {
                        ((View) msg.obj).setClickable(true);
                    }
                    break;
                case 2:
                    Reference ref = activityRef;
                    if (ref != null) {
                        Activity activity = (Activity) ref.get();
                        if (activity != null && !selectMode) {
                            updateHeaderDate(activity, (Long) msg.obj);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the calendar query. A null or empty cursor leaves the strip unchanged. Otherwise
     * the strip is rebuilt, and every calendar with sync_events 0 is then updated to 1.
     */
    private class AccountQueryHandler extends CalendarQueryHandler {
        AccountQueryHandler(Context context) {
            super(context);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (cursor != null && cursor.getCount() > 0) {
                onCalendarsLoaded(cursor);
                syncQueryToken = queryHandler.nextToken();
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Calendars.SYNC_EVENTS, Integer.valueOf(1));
                queryHandler.startUpdate(syncQueryToken, null, CalendarContract.Calendars.CONTENT_URI,
                        values, "sync_events== 0", null, 0L);
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            super.onUpdateComplete(token, cookie, result);
        }
    }

    /**
     * A scroll of more than scrollDownThreshold in distanceY asks to hide the strip, and one below
     * minus scrollUpThreshold asks to show it. For example, with a 30 px threshold, 40 hides and
     * −40 shows. Nothing starts while the sync bar animates or the strip is already in the
     * requested state.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (distanceY > scrollDownThreshold) {
                showHeaderRequested = false;
            } else if (distanceY < -scrollUpThreshold) {
                showHeaderRequested = true;
            }
            if (!animating && showHeaderRequested && nestedScrollLayout.getVisibility() == View.INVISIBLE) {
                startShowHeader();
            } else if (!animating && !showHeaderRequested && nestedScrollLayout.getVisibility() == View.VISIBLE) {
                startHideHeader();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * The picked date is clamped to the years 1901 through 2099 and sent as a 16384L controller
     * event. Both set and cancel are reported.
     */
    private class DatePickListener implements DateTimePickerDialog.DateSetListener {

        @Override
        public void onCancel(int year, int month, int date, int hour, int minute, boolean allDay) {
            VcdTracker.getInstance(hostActivity).reportGoToDate("2", allDay ? "2" : "1", "1");
        }

        @Override
        public void onDateSet(int year, int month, int date, int hour, int minute, boolean allDay) {
            CalLog.debug(TAG, "onDateSet selectTime = " + year + month + date);
            int actYear = year;
            int actMonth = month;
            int actDate = date;
            if (actYear < 1901) {
                actYear = 1901;
                actMonth = 0;
                actDate = 1;
            } else if (actYear > 2099) {
                actYear = 2099;
                actMonth = 11;
                actDate = 31;
            }
            CalendarTime time = new CalendarTime();
            time.setDate(actDate, actMonth, actYear);
            calendarController.sendEvent(this, 16384L, time, null, -1L, 1);
            VcdTracker.getInstance(hostActivity).reportGoToDate("2", allDay ? "2" : "1", "2");
        }
    }
}
