/*
 * Shows a header for the calendar controller's current date and, under it, a two-column card list
 * of that day's events, holidays and subscribed items, or an empty-state view when nothing counts
 * as content. updateTitleFromTime fills the header and then starts EventLoadTask, either at once
 * or 500 ms later; the task loads data off the main thread and hands it to CardHelper, whose
 * callback refreshes the empty state and may schedule the holiday tip check. Tapping an event card
 * opens it through CalendarController. An action on a card builds a popup menu, and
 * EventItemClickListener and ItemActionRunnable then read the shared popupItems and popupWindow.
 * The activity reference is set in onAttach and cleared in onDetach, which also cancels the load,
 * and the popups are closed on pause and when the view is destroyed.
 */
package com.evmerel.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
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
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import almanac.card.AlmanacMainHolder;
import almanac.card.ConstellationMainHolder;
import almanac.card.DailyContentHolder;
import almanac.card.EventCardViewHolder;
import almanac.card.WeatherCardViewHolder;
import app.analytics.CardHelper;
import app.analytics.VcdTracker;
import callback.ActivityCallback;
import app.calendar.cards.base.BaseCard2;
import app.calendar.cards.CardListAdapter;
import datediff.DayDiffInfo;
import discover.adapter.SubscribeCardAdapter;
import display.DensityUtil;
import app.festival.FestivalViewHolder;
import tipwindow.TipPopupWindow;
import ui.lunar.LunarCardAdapter;
import calendar.permission.PermissionProxy;
import cards.SortableItem;
import app.calendar.settings.TipsHelper;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.ReportHelper;
import app.util.SettingsUtils;
import app.util.TextPaintUtil;

import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.holiday.HolidayDao;
import com.evmerel.calendar.month.MonthCallback;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.evmerel.calendar.view.SpaceItemDecoration;
import com.evmerel.calendar.ads.ui.CpdViewHolder;
import com.evmerel.calendar.view.CalendarListHeading;
import com.evmerel.calendar.view.CustomRecycleView;
import com.evmerel.calendar.view.UnderlineTextView;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.popup.VListPopupWindow;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the scroll listener of the custom recycler view and as the position-change and
 * festival-selection callback of the card adapter.
 */
public class MonthSplitViewFragment extends Fragment implements ActivityCallback, CustomRecycleView.CalScrollListener, CardListAdapter.OnPositionChangedListener, MonthCallback {
    private static final String TAG = "MonthSplitViewFragment";

    /**
     * Set in onCreate from whether a holiday provider exists, and passed to the holiday query in
     * EventLoadTask.
     */
    private boolean isLunarEnabled;
    /**
     * Guards onBackPressed so that the adapter is resumed only once; after it is true, later calls
     * just return true.
     */
    private boolean isPolicyShown = false;
    private SharedPreferences preferences;
    private UnderlineTextView yearMonthView;
    private TextView lunarView;
    private TextView descriptionView;
    private CalendarListHeading headingView;
    private VBlankView.Builder blankViewHelper;
    private VBlankView blankView;
    private RelativeLayout emptyLayout;
    private View underView;
    /**
     * Despite its name, this holds whether the controller's time is today, as set in
     * updateTitleFromTime; it picks the underline drawable and decides whether the load task looks
     * for unfinished events.
     */
    private boolean isChineseLunar = false;
    private RelativeLayout headerLayout;
    /**
     * The event action popup, created in initRecyclerView and set to null in onDestroyView;
     * ItemActionRunnable checks it for null before dismissing it.
     */
    protected VListPopupWindow popupWindow;
    /**
     * Rows of the current popup, rebuilt by each showEventPopup call; ItemActionRunnable reads
     * item IDs from it by the tapped position, so it has to stay unchanged while the popup is
     * open.
     */
    List popupItems;
    /**
     * Host activity, set in onAttach and cleared in onDetach; most methods dereference it without
     * a check, so they require the fragment to be attached.
     */
    MainActivity activity;
    private CardListAdapter adapter;
    /**
     * Style flags read once in onCreate; updateTitleFromTime uses them to choose which header
     * parts are shown.
     */
    private boolean isStyleTwo;
    private CalendarController eventManager;
    private boolean isStyleFour;
    /**
     * Loads one day of events, subscribed events and holidays off the main thread, then hands them
     * to CardHelper on the main thread. It holds the fragment only through a weak reference, and
     * cancelLoad drops that reference so both phases return early once the fragment detaches.
     */
    private static class EventLoadTask extends AsyncTask<Void,Void,Void> {
        WeakReference<MonthSplitViewFragment> activityRef = null;
        ArrayList<Event> events = new ArrayList<>();
        ArrayList<Event> subscribeEvents = new ArrayList<>();
        List holidays;
        private CalendarTime selectedDate;
        private boolean needsHighlight;
        private Context appContext;
        @Override
        protected void onPreExecute() {

        }

        /**
         * The application context is taken here, on the caller's thread, because the background
         * phase must not reach through the activity, which onDetach may clear.
         */
        EventLoadTask(MonthSplitViewFragment fragment, CalendarTime date,
                             boolean hasHighlight) {
            activityRef = new WeakReference<MonthSplitViewFragment>(fragment);
            selectedDate = date;
            needsHighlight = hasHighlight;
            appContext = fragment.activity.getApplicationContext();
        }

        /**
         * Does not stop a doInBackground that is already running; it only makes the later null
         * checks skip the remaining work and the UI update.
         */
        public void cancelLoad() {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (activityRef == null) {
                return null;
            }

            MonthSplitViewFragment fragment = activityRef.get();
            if (fragment == null) {
                return null;
            }
            // Converts the selected date into a Julian day number using its GMT offset, so events
            // and holidays are queried for the local day.
            int julianDay = CalendarTime.julianDayOffset(selectedDate.getMillisTruncated(),
                    selectedDate.getGmtOffset());
            // Events are loaded for that Julian day with a count of 1; the subscribed-event call
            // takes no day, so it is not limited to this date.
            Event.loadEvents(appContext,events, julianDay, 1);
            Event.loadSubscribeEvents(appContext, subscribeEvents);
            // Holidays are queried from julianDay to julianDay + 1, reading the fragment's lunar
            // flag on the background thread.
            holidays = HolidayDao.queryHolidaysInRange(appContext, julianDay,
                    julianDay + 1, fragment.isLunarEnabled);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (activityRef == null) {
                return;
            }
            MonthSplitViewFragment fragment = activityRef.get();
            // Skips the UI update when the fragment is gone or its activity is no longer alive,
            // because the views below would belong to a finished screen.
            if (fragment == null || !Utils.isActivityAlive(fragment.activity)) {
                return;
            }

            // The underline shows events only when highlighting was requested, that is when the
            // date is today, and only if some loaded event ends after now; an event ending at
            // 10:00 counts at 09:30 but not at 10:30.
            boolean hasEvents = false;
            if (needsHighlight) {
                int size = events.size();
                long now = System.currentTimeMillis();
                for (int i = 0; i < size; i++) {
                    if (events.get(i).endMillis > now) {
                        hasEvents = true;
                        break;
                    }
                }
            }
            fragment.updateUnderlineDrawable(hasEvents);
            // Passes the loaded lists to CardHelper; the callback runs once the cards are built,
            // and the empty-state and tip handling happen there.
            CardHelper.getInstance().loadCards(
                    fragment.getLifecycle(),
                    fragment.getRecyclerView(),
                    events,
                    holidays,
                    subscribeEvents,
                    0,
                    1,
                    new MonthFragment.UpdateCallback() {
                        @Override
                        public void update() {
                            if (fragment != null) {
                                fragment.refreshEmptyState();

                                // When the split view is showing, this waits for the next layout
                                // pass so the cards are on screen before it looks for a tip
                                // anchor.
                                if (fragment.activity != null && fragment.activity.isSplitShowing()) {
                                    fragment.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // The listener removes itself first, so the tip check
                                            // is scheduled once per load and not on every later
                                            // layout.
                                            fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            if (fragment.activity != null  && !fragment.activity.getSplitView().getSplitViewHolder().isSplitShown()) {
                                                fragment.scheduleTipCheck();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Starts a load only when basic permission is granted; otherwise the list keeps what it showed
     * before. The serial executor runs loads one at a time in submission order, so an older load
     * completes before a newer one starts.
     */
    private void loadEventData(CalendarTime targetTime, boolean hasLunar) {
        if (!PermissionProxy.checkBasicPermission(activity)) {
            return;
        }

        loadTask = new EventLoadTask(this, targetTime, hasLunar);
        loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Each loadEventData call replaces this, so onDetach cancels only the latest task.
     */
    private EventLoadTask loadTask;
    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Always reports the back press as consumed. The first call while isPolicyShown is false sets
     * it and resumes the adapter; onCreateView clears the flag and calls this to force that
     * resume.
     */
    @Override
    public boolean onBackPressed() {
        if (isPolicyShown) {
            return true;
        }
        isPolicyShown = true;
        if (adapter != null) {
            adapter.onResume();
        }
        return true;
    }

    @Override
    public boolean shouldInterceptTouch() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * The stored int defaults to 1, so the holiday tip stays on until the preference is written
     * with another value.
     */
    public boolean isHolidayTipEnabled() {
        return PreferenceHelper.getPreferences(activity)
                .getInt("preference_showtip_holiday_manage", 1) == 1;
    }

    /**
     * Discover counts as enabled unless the preference is stored as false; refreshEmptyState
     * relies on this.
     */
    private boolean isDiscoverEnabled() {
        return PreferenceHelper.getPreferences(activity)
                .getBoolean("preferences_discover", true);
    }

    /**
     * Its layout manager is a GridLayoutManager, which extends LinearLayoutManager, so the
     * LinearLayoutManager casts used in this class hold.
     */
    private CustomRecycleView recyclerView;
    /**
     * Holiday-manage tip, created on the first qualifying check and reused after that; it is
     * dismissed on configuration change and when the view is destroyed.
     */
    private TipPopupWindow tipPopup;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onItemSelected(Festival festival, int itemIndex) {
        // Forwards the festival to the host's navigateTo with code 1; itemIndex is not used.
        activity.navigateTo(1, festival);
    }

    /**
     * Formats the header day and its spoken description with the default locale of the moment the
     * fragment is created.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Walks the adapter positions but changes only holders that are already laid out, since
     * findViewHolderForLayoutPosition returns null for the rest and the instanceof checks skip
     * null. Festival holders lay themselves out again, and the listed card types get a content
     * height chosen by orientation.
     */
    public void updateItemHeights() {
        if (adapter != null) {
            for (int i = 0; i <= adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
                if (viewHolder instanceof FestivalViewHolder) {
                    ((FestivalViewHolder) viewHolder).refreshLayout();
                } else if (viewHolder instanceof WeatherCardViewHolder || viewHolder instanceof DailyContentHolder
                        || viewHolder instanceof AlmanacMainHolder || viewHolder instanceof ConstellationMainHolder
                        || viewHolder instanceof EventCardViewHolder || viewHolder instanceof CpdViewHolder) {
                    // CpdViewHolder cards keep their content under cpd_layout, while the other
                    // listed types use tl_dailyContent.
                    int id = viewHolder instanceof CpdViewHolder ? R.id.cpd_layout : R.id.tl_dailyContent;
                    View contentLayout = viewHolder.itemView.findViewById(id);
                    if (contentLayout != null) {
                        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                        // The height is replaced only above density level 2: level 3 uses
                        // month_split_view_height in portrait and month_split_view_height_2 in
                        // landscape. At lower levels the params are set back unchanged, which
                        // still requests a layout.
                        if (DensityUtil.getDensityLevel(activity) > 2) {
                            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                params.height = activity.getResources().getDimensionPixelSize(R.dimen.month_split_view_height);
                            } else {
                                params.height = activity.getResources().getDimensionPixelSize(R.dimen.month_split_view_height_2);
                            }
                        }
                        contentLayout.setLayoutParams(params);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_month_split_view, container, false);

        // The views are looked up first because initRecyclerView, the blank view setup and
        // updateTitleFromTime all use these fields.
        yearMonthView = (UnderlineTextView) root.findViewById(R.id.tv_yearMonth);
        headerLayout = (RelativeLayout) root.findViewById(R.id.rl_header);
        headerLayout.setFocusable(true);
        lunarView = (TextView) root.findViewById(R.id.tv_lunar);
        descriptionView = (TextView) root.findViewById(R.id.tv_lunar_description);
        headingView = (CalendarListHeading) root.findViewById(R.id.calendar_list_heading);
        recyclerView = (CustomRecycleView) root.findViewById(R.id.recyclerView);
        underView = root.findViewById(R.id.view_under);
        emptyLayout = (RelativeLayout) root.findViewById(R.id.empty_layout);
        blankView = (VBlankView) root.findViewById(R.id.blank_view);

        yearMonthView.setTypeface(TextPaintUtil.getWeightTypeface(70));
        descriptionView.setTypeface(TextPaintUtil.getWeightTypeface(70));
        // Kept for the policy flag read below.
        preferences = PreferenceHelper.getPreferences(activity);
        headingView.setWidgetType(2);
        headingView.setTitleColorResId(R.color.card_item_title_line_bg);
        headingView.setMarginStartAndEnd(getResources().getDimensionPixelSize(R.dimen.month_split_view_margin_start_and_end));
        // popupItems has to exist before any popup can open, so it is created before the list gets
        // its card listener.
        popupItems = new ArrayList();

        initRecyclerView();

        // The animated empty-state icon is set only when CommonUtils.isFeatureForOs6 returns true.
        if (CommonUtils.isFeatureForOs6()) {
            blankViewHelper = new VBlankView.Builder(blankView);
            blankViewHelper.setIconResource(R.drawable.ic_no_events_anim_os6);
            blankViewHelper.build();
        }
        // When the policy preference is set, the flag is cleared and onBackPressed is called so
        // that the adapter resumes now.
        if (preferences.getBoolean("sp_key_calendar_policy", false)) {
            isPolicyShown = false;
            onBackPressed();
        }
        eventManager = CalendarController.getInstance(activity);
        CommonUtils.setCardBackground(activity, root);
        setupHeaderMargin(root);
        // Runs last because it fills the header and starts the day's load, which needs every view
        // above as well as the activity.
        updateTitleFromTime();
        return root;
    }

    private void initRecyclerView() {
        // Two columns, with each position's span supplied by the adapter, so a card can take one
        // or both columns. The lookup reads the adapter field when layout runs, and by then the
        // field has been assigned below.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position, layoutManager.getSpanCount());
            }
        });
        int sideMargin = getResources().getDimensionPixelSize(R.dimen.month_split_view_side_margin);
        int itemMargin = getResources().getDimensionPixelSize(R.dimen.month_split_view_item_margin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(sideMargin, itemMargin, true, false, true));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        adapter = new CardListAdapter(getLifecycle(), recyclerView.getContext(), null, this, this);
        recyclerView.setCalScrollListener(this);
        recyclerView.setAdapter(adapter);
        // Popup offsets are measured against the list's parent, which the layout must make a
        // RelativeLayout or this cast fails.
        popupParent = (RelativeLayout) recyclerView.getParent();
        popupWindow = new VListPopupWindow(activity);

        adapter.setCardListener(new BaseCalendarAdapter.AdapterCallback() {
            @Override
            public void onAction(int viewX, int viewY, Object item, String cardName, View anchorView) {
                // Only Event items open the action popup, and the card name is then reported to
                // the tracker.
                if (item instanceof Event) {
                    showEventPopup(viewX, viewY, (Event) item, cardName, anchorView);
                    CalendarApplication calendarApplication = ((CalendarApplication)activity.getApplicationContext());
                    calendarApplication.getLazyHelper().getVcdTracker().reportCategoryName(cardName);
                }
            }

            @Override
            public void onItemClick(RecyclerView view, View anchor, int position, Object item) {
                if (item instanceof Event) {
                    Event event = (Event) item;
                    // Events of this owner account open for the controller's current date: the
                    // start is that date at UTC midnight, and the end is the event's day in the
                    // controller's time zone plus 86,400,000 ms, which is 24 hours. Other events
                    // open with their own start and end.
                    if ("Vivo Days Matter".equals(event.getOwnerAccount())) {
                        CalendarTime vivoTime = new CalendarTime(CalendarTime.UTC_ID);
                        vivoTime.setDate(eventManager.getTime().getMonthDay()
                                , eventManager.getTime().getMonth(), eventManager.getTime().getYear());
                        long start = vivoTime.toMillis(true);
                        long end = event.getDayMillis(eventManager.getTimeZone()) + 86400000L;
                        eventManager.viewEvent(event.id, start, end, 0, false);
                    } else {
                        eventManager.viewEvent(event.id, event.startMillis, event.endMillis, 0, false);
                    }

                    if (TextUtils.equals("Course account", event.accountName)) {
                        VcdTracker.getInstance(activity.getApplicationContext()).reportFromClick10014("1");
                    }

                    // The reported calendar id is "1" when the event's calendar display name
                    // equals the local account name, and "2" otherwise.
                    String calId = "2";
                    String localAccount = AccountTypeUtils.getLocalAccountName(activity);
                    if (localAccount.equals(event.calendarDisplayName)) {
                        calId = "1";
                    }
                    String isSaveEventVCard = ReportHelper.getSchemeSource(event.importSource);
                    CalendarApplication calendarApplication = ((CalendarApplication)activity.getApplicationContext());
                    calendarApplication.getLazyHelper().getVcdTracker().reportScheduleEntry(calId
                            , isSaveEventVCard, ReportHelper.getReportType(TextUtils.isEmpty(event.sourceName)?event.sourceName:event.sourceName));
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every time scrolling settles, the holiday tip check is scheduled again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleTipCheck();
                }
            }
        });
    }

    /**
     * Debounces tip checks: because the pending runnable is removed before reposting, calls made
     * within 450 ms of each other lead to a single check, run 450 ms after the last call.
     */
    public void scheduleTipCheck() {
        recyclerView.removeCallbacks(tipCheckRunnable);
        recyclerView.postDelayed(tipCheckRunnable, 450);
    }

    /**
     * Looks for a visible festival card whose manage view is marked and shows the holiday-manage
     * tip on it. It runs only when the event cards include a type-four card and the tip preference
     * is on.
     */
    private final Runnable tipCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getEventCardAdapter() != null
                    && adapter.getEventCardAdapter().hasTypeFourCard()
                    && isHolidayTipEnabled()) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null) {
                    int firstVisible = manager.findFirstVisibleItemPosition();
                    // The scan stops at the last completely visible item, so a card cut off at the
                    // bottom edge never anchors the tip.
                    int lastVisible = manager.findLastCompletelyVisibleItemPosition();

                    for (int i = firstVisible; i <= lastVisible; i++) {
                        RecyclerView.ViewHolder holder = recyclerView
                                .findViewHolderForAdapterPosition(i);
                        if (holder instanceof FestivalViewHolder) {
                            final FestivalViewHolder holidayHolder = (FestivalViewHolder) holder;
                            View manageView = holidayHolder.getManageView();
                            // A manage view qualifies only when its tag under key -1 is present
                            // and equals 1.
                            if (manageView != null
                                    && manageView.getTag(-1) != null
                                    && (int) manageView.getTag(-1) == 1) {
                                // The first tip is built through TipsHelper and pauses the card's
                                // auto-scroll until that tip is dismissed; later checks show the
                                // same tip again on the current manage view.
                                if (MonthSplitViewFragment.this.tipPopup == null) {
                                    MonthSplitViewFragment.this.tipPopup = TipsHelper.showTip(
                                            activity,
                                            "preference_showtip_holiday_manage",
                                            manageView,
                                            Gravity.END,
                                            new TipsHelper.DismissCallback() {
                                                @Override
                                                public void dismiss() {
                                                    holidayHolder.startAutoScroll();
                                                }
                                            });
                                    holidayHolder.stopAutoScroll();
                                } else {
                                    MonthSplitViewFragment.this.tipPopup.showAt(manageView, 0, 0);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs only on devices with a notch: inflates the header stub, brings it above its siblings
     * and pushes the header down by the top-margin dimension.
     */
    private void setupHeaderMargin(View root) {
        if (CommonUtils.hasNotch()) {
            ViewStub stub = (ViewStub) root.findViewById(R.id.vs_header);
            View stubHeader = stub.inflate();
            stubHeader.bringToFront();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)headerLayout.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.month_split_view_top_margin);
            headerLayout.setLayoutParams(params);
        }
    }

    private RelativeLayout popupParent;

    @Override
    public void onVisibleChange(boolean visible) {
        if(visible) {
            if(adapter != null) {
                adapter.onResume();
            }
        }
    }

    @Override
    public void onPositionChanged(int pos) {
        Fragment page = activity.getMainFragment().getCurrentFragment();
        if (page instanceof MonthFragment) {
            ((MonthFragment) page).onPositionChanged(pos);
        }
    }

    /**
     * The festival popup and the event popup position of the month list, kept here while the
     * month list is laid out again after a configuration change; -1 when no popup was open.
     */
    private String popupKey;
    private int popupPosition = -1;

    public void setPopupKey(String popupKey) {
        this.popupKey = popupKey;
    }

    public void setPopupPosition(int popupPosition) {
        this.popupPosition = popupPosition;
    }

    public int getPopupPosition() {
        return popupPosition;
    }

    /**
     * Closes both popups this screen can show: the open festival card popup, by releasing that
     * card's adapter, and the event action popup.
     */
    public void dismissTip() {
        FestivalViewHolder holder = findExpandedCardHolder();
        if(holder != null) {
            holder.releaseAdapter();
        }
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Despite its name, this returns the position of the open event popup's anchor view inside the
     * event card adapter's list, and it closes the popup as a side effect. It returns -1 when no
     * popup is showing or no anchor was recorded.
     */
    public int getPreviousItemCount() {
        ListPopupWindow listPopupWindow = popupWindow;
        int index = -1;
        if (listPopupWindow != null && listPopupWindow.isShowing()) {
            if (anchorView != null) {
                popupWindow.dismiss();
                index = adapter.getEventCardAdapter()
                        .getRecyclerView().getChildAdapterPosition(anchorView);
            }
        }
        return index;
    }

    /**
     * Returns the first visible festival card holder whose popup is showing, or null; it only
     * searches when the event cards include a type-four card.
     */
    public FestivalViewHolder findExpandedCardHolder() {
        FestivalViewHolder holder = null;
        if (adapter != null) {
            if (adapter.getEventCardAdapter() != null) {
                if (adapter.getEventCardAdapter()
                        .hasTypeFourCard()) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();

                    if (manager != null) {
                        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
                            RecyclerView.ViewHolder p = recyclerView
                                    .findViewHolderForAdapterPosition(position);
                            if (p instanceof FestivalViewHolder) {
                                FestivalViewHolder festivalHolder = (FestivalViewHolder) p;
                                if (festivalHolder.isPopupShowing()) {
                                    holder = festivalHolder;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return holder;
    }

    private View anchorView;

    /**
     * Shows the event popup for a card only when its view is at least partly on screen;
     * getGlobalVisibleRect overwrites the rect filled just before it. Integer.MAX_VALUE for both
     * coordinates makes showEventPopup anchor to the view rather than to a touch point.
     */
    private void showCardTip(View view, BaseCard2 card, int position) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect anchorRect = new Rect();
        view.getRootView()
                .getWindowVisibleDisplayFrame(anchorRect);
        boolean isVisible = view.getGlobalVisibleRect(anchorRect);
        if (isVisible) {
            showEventPopup(Integer.MAX_VALUE, Integer.MAX_VALUE
                    , card.getItem(adapter.getEventCardAdapter().toDataPosition(position))
                    , card.getCardName(), view);
        }
    }

    /**
     * Adds or removes the discover cards; after onDestroy has cleared the adapter it does nothing.
     */
    public void setCardsExpanded(boolean expand) {
        if (adapter == null) {
            return;
        }

        if (expand) {
            adapter.addDiscover();
        } else {
            adapter.removeDiscover();
        }
    }

    /**
     * Resolves the card at the adapter position now but defers the popup with post, so the popup
     * opens only after the view finishes its pending layout work.
     */
    public void showCardTipAt(int pos) {
        RecyclerView.ViewHolder p = recyclerView.findViewHolderForAdapterPosition(pos);
        final BaseCard2 card = adapter.getEventCardAdapter()
                .getCardAt(adapter.getEventCardAdapter().toDataPosition(pos));
        if (card != null) {
            final int position = pos;
            final View anchorView = p.itemView;
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    showCardTip(anchorView, card, position);
                }
            });
        }
    }



    /**
     * Builds and shows the action popup for an event. It first checks that the event still exists
     * in the calendar provider, returns when the query gives null or no rows, and closes the
     * cursor on every path that gets one.
     */
    private void showEventPopup(int x, int y, Object item, String cardName, View anchorView) {
        if (item instanceof Event) {
            Event event = (Event) item;
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id);
            Cursor cursor = activity.getContentResolver().query(uri, null, null,
                    null, null);
            if (cursor == null) {
                return;
            } else if (cursor.getCount() <= 0) {
                cursor.close();
                return;
            }
            cursor.close();

            // The extras describe the event for the action handler, and "from" marks this screen
            // as the source; sourcePackage is added only when the event has a package name.
            Intent intent = new Intent();
            intent.putExtra("id",event.id);
            intent.putExtra("begin", event.getBegin());
            intent.putExtra("end", event.getEnd());
            intent.putExtra("ownerAccount", event.getOwnerAccount());
            intent.putExtra("cardName", cardName);
            intent.putExtra("calDisplayName", event.calendarDisplayName);
            intent.putExtra("from", "month_split");

            if (!TextUtils.isEmpty(event.packageName)) {
                intent.putExtra("sourcePackage", event.packageName);
            }

            // The previous popup is closed before popupItems is cleared, because
            // ItemActionRunnable maps positions through this same list.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Rows and their IDs: share is 0 and always present, 1 is added when the event has an
            // alarm, 2 when it has an attachment, and 3 is the management row. For example, an
            // event with no alarm, with an attachment and in a non-LOCAL account gives IDs 0, 2,
            // 3.
            popupItems.clear();
            com.torviria.widget.popup.ListItem item1 = new com.torviria.widget.popup.ListItem(getString(R.string.share));
            item1.setId(0);
            popupItems.add(item1);
            com.torviria.widget.popup.ListItem reminderItem = null;
            if (event.hasAlarm) {
                reminderItem = new com.torviria.widget.popup.ListItem(getString(R.string.delete_label));
                reminderItem.setId(1);
                popupItems.add(reminderItem);
            }

            com.torviria.widget.popup.ListItem attachmentItem = null;
            if (event.hasAttachment) {
                attachmentItem = new com.torviria.widget.popup.ListItem(getString(R.string.edit_label));
                attachmentItem.setId(2);
                popupItems.add(attachmentItem);
            }

            // Third-party events with an account type always get row 3, with a label that depends
            // on whether the type is LOCAL. Other events get row 3 only when the type is not
            // LOCAL, which includes an empty or null type.
            if (!TextUtils.isEmpty(event.accountType) && Utils.isThirdPartyPackage(event.packageName)) {
                com.torviria.widget.popup.ListItem moreItem;
                if (!"LOCAL".equals(event.accountType)) {
                    moreItem = new com.torviria.widget.popup.ListItem(activity.getString(R.string.account_agenda_manage));
                } else {
                    moreItem = new com.torviria.widget.popup.ListItem(getString(R.string.app_event_manager));
                }
                moreItem.setId(3);
                popupItems.add(moreItem);
            } else {
                if (!"LOCAL".equals(event.accountType)) {
                    com.torviria.widget.popup.ListItem moreItem = new com.torviria.widget.popup.ListItem(activity.getString(R.string.account_agenda_manage));
                    moreItem.setId(3);
                    popupItems.add(moreItem);
                }
            }

            popupWindow.setAnimationDirection(0);
            popupWindow.resetDefaultMargins();
            popupWindow.setItemInfoList(popupItems);
            popupWindow.setAnchorView(anchorView);
            popupWindow.setAnchorForOffset(popupParent);
            // Integer.MAX_VALUE in either coordinate means there is no touch point, so the popup
            // follows the finger only when both coordinates are real.
            if (x != Integer.MAX_VALUE && y != Integer.MAX_VALUE) {
                popupWindow.setFollowFingerPosition(x, y);
            }
            popupWindow.setAutoOffsetAdjust(true);
            // Row icons are set only on ROM versions below 12.0.
            if (FtBuild.getRomVersion() < 12.0f) {
                if (reminderItem != null) {
                    reminderItem.setIcon(getResources().getDrawable(R.drawable.menu_edit));
                }

                if (attachmentItem != null) {
                    attachmentItem.setIcon(getResources().getDrawable(R.drawable.menu_delete));
                }
                item1.setIcon(getResources().getDrawable(R.drawable.menu_share));
            }
            // The listener carries this event's intent and event, so each popup gets a new one.
            popupWindow.setOnItemClickListener(new EventItemClickListener(this,
                    intent, event));
            // Saved so that getPreviousItemCount can find the anchored card's position later.
            this.anchorView = anchorView;
            popupWindow.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateHeaderPadding();
        updateItemHeights();
        if (tipPopup != null) {
            tipPopup.dismissWindow();
        }
    }

    private void updateHeaderPadding() {
        // The header and the empty layout share the same left and right padding dimensions.
        headerLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.month_split_view_padding_left)
                , 0, getResources().getDimensionPixelSize(R.dimen.month_split_view_padding_right), 0);
        emptyLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.month_split_view_padding_left)
                , 0, getResources().getDimensionPixelSize(R.dimen.month_split_view_padding_right), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String style = SettingsUtils.getCalendarStyle(activity);
        isStyleTwo = "2".equals(style);
        isStyleFour = "4".equals(style);
        isLunarEnabled =  Utils.hasHolidayProvider(activity);
    }

   @Override
   public void onDestroy() {
       super.onDestroy();
       // Removing all handler callbacks keeps delayed loads and popup actions from running on a
       // destroyed fragment, and the null adapter makes the adapter-guarded methods return early.
       handler.removeCallbacksAndMessages(null);
       adapter = null;
   }

    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The popup is set to null along with the view and the tip is dismissed;
        // ItemActionRunnable and shouldInterceptTouch both handle the null.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (tipPopup != null) {
            tipPopup.dismissWindow();
        }
        super.onDestroyView();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; EventItemClickListener and the delayed load post through it.
     */
    Handler handler = new Handler();

    @Override
    public void onDetach() {
        // Clearing the activity and cancelling the load keep the task's post-execute step from
        // touching this fragment after it detaches.
        super.onDetach();
        activity = null;
        if (loadTask != null) {
            loadTask.cancelLoad();
            loadTask = null;
        }
    }
    /**
     * Refreshes visible festival cards whose current title equals cardName, and skips any card
     * with an open popup so that it is not rebuilt underneath it.
     */
    public void updateCardsByName(String cardName) {
       if (adapter != null) {
           if (adapter.getEventCardAdapter() != null) {
               if (adapter.getEventCardAdapter()
                       .hasTypeFourCard()) {
                   LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                           .getLayoutManager();

                   if (manager != null) {
                       int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                       int lastVisiblePosition = manager.findLastVisibleItemPosition();
                       for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
                           RecyclerView.ViewHolder p = recyclerView
                                   .findViewHolderForAdapterPosition(position);
                           if (p instanceof FestivalViewHolder) {
                               FestivalViewHolder festivalHolder = (FestivalViewHolder) p;
                               if (!festivalHolder.isPopupShowing()) {
                                    if (festivalHolder.getCurrentTitle().equals(cardName)) {
                                        festivalHolder.refreshLayout();
                                    }
                               }
                           }
                       }
                   }
               }
           }
       }
    }


    /**
     * Shows the list when hasEventOrSubscribeData finds content and the empty layout otherwise.
     * The blank view animation plays only when the empty layout goes from GONE to visible, so
     * repeated calls do not replay it.
     */
    public void updateEmptyState(boolean showDiscoverOnly) {
       if (adapter == null || emptyLayout == null) {
           return;
       }
       boolean hasCard = hasEventOrSubscribeData(showDiscoverOnly);
       if (hasCard) {
           recyclerView.setVisibility(View.VISIBLE);
           this.emptyLayout.setVisibility(View.GONE);
       } else {
           if (emptyLayout.getVisibility() == View.GONE) {
               emptyLayout.setVisibility(View.VISIBLE);
               blankView.showWithAnimation();
           }
           recyclerView.setVisibility(View.GONE);
       }
    }

    /**
     * Picks the header underline: for today, a has-event or no-event drawable, each with a
     * night-mode variant; for any other date, the same no-event drawable whatever the events are.
     */
    private void updateUnderlineDrawable(boolean hasEvent) {
        Drawable underDrawable;
        if (isChineseLunar){
            if(hasEvent) {
                underDrawable = CommonUtils.isNightMode() ? activity.getResources().getDrawable(R.drawable.split_today_has_event_system) :
                        activity.getResources().getDrawable(R.drawable.split_today_has_event);
            } else {
                underDrawable = CommonUtils.isNightMode() ? activity.getResources().getDrawable(R.drawable.split_today_no_event_system) :
                        activity.getResources().getDrawable(R.drawable.split_today_no_event);
            }

        } else {
            underDrawable = activity.getResources().getDrawable(R.drawable.split_no_event);
        }
        yearMonthView.setUnderlineDrawable(underDrawable);
    }

    /**
     * With discover enabled and a network present, the list is shown when anything counts as
     * content, including subscriptions that are still loading, but this branch never shows the
     * empty layout, so the current visibility stays when nothing is found. Otherwise only event
     * and discover cards count, and the empty layout is handled as in updateEmptyState.
     */
    public void refreshEmptyState() {
        if (recyclerView == null || emptyLayout == null) {
            return;
        }

        if (isDiscoverEnabled() && Utils.isNetworkConnected(activity)) {
            if (hasEventOrSubscribeData(false)) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            if (hasEventOrSubscribeData(true)) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    blankView.showWithAnimation();
                }
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the header for the controller's current time and then loads that day's cards. It also
     * sets isChineseLunar to whether that time is today, which later picks the underline and turns
     * on event highlighting.
     */
    public void updateTitleFromTime() {
        final CalendarTime today = CalendarController.getInstance(MonthSplitViewFragment.this.activity).getTime();
        LunarCardAdapter lunarCardAdapter = new LunarCardAdapter(MonthSplitViewFragment.this.activity, today);
        this.isChineseLunar = Utils.isToday(today);
        lunarCardAdapter.setTime(today);

        // The first day-diff entry of the lunar adapter supplies both the lunar line and the
        // description text.
        String lunarDiffText = lunarCardAdapter.getDayDiffInfo(0).getDiffText();
        String description = lunarCardAdapter.getDayDiffInfo(0).getStyledText().toString();
        yearMonthView.setText(numberFormat.format(today.getMonthDay()));
        if (!TextUtils.isEmpty(lunarDiffText)) {
            lunarView.setText(lunarDiffText);
            // The spoken header reads the year, month and day, followed by the lunar text; one is
            // added to the month before formatting, so a stored 0 is spoken as 1.
            headerLayout.setContentDescription(activity.getString(R.string.talk_back_year, numberFormat.format(today.getYear()))
                    + activity.getString(R.string.talk_back_month_str, numberFormat.format(today.getMonth() + 1))
                    + activity.getString(R.string.talk_back_date_str, numberFormat.format(today.getMonthDay())) + lunarDiffText);
        } else {
            lunarView.setText("");
            headerLayout.setContentDescription(activity.getString(R.string.talk_back_year, numberFormat.format(today.getYear()))
                    + activity.getString(R.string.talk_back_month_str, numberFormat.format(today.getMonth() + 1))
                    + activity.getString(R.string.talk_back_date_str, numberFormat.format(today.getMonthDay())));
        }

        if (!TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
            descriptionView.setFocusable(true);
            descriptionView.setContentDescription(description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // In style two, a festival name for the date shows the heading and description and frees
        // the lunar line from the bottom edge, while no festival hides both and pins the lunar
        // line to the bottom. Style four only forces the description visible, and the other styles
        // hide both and pin the lunar line.
        if (this.isStyleTwo) {
            String festivalTitle = CalendarManager
                    .getInstance(getActivity())
                    .getFestivalName(
                            today.getYear(), today.getMonth() + 1, today.getMonthDay());
            if (!TextUtils.isEmpty(festivalTitle)) {
                headingView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
                headingView.setTitle(festivalTitle);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lunarView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lunarView.setLayoutParams(layoutParams);
                headingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When not logged in, this calls the host's navigateTo with code 10
                        // instead of opening the almanac page.
                        if (!MonthSplitViewFragment.this.activity.isCalendarLoggedIn()) {
                            MonthSplitViewFragment.this.activity.navigateTo(10, null);
                            return;
                        }
                        discover.CommonUtils.startAlmanacInfosActivity(MonthSplitViewFragment.this.getActivity(), today.getMillisTruncated(), "3");
                    }
                });
            } else {
                headingView.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) lunarView.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lunarView.setLayoutParams(layoutParams2);
            }
        } else if (this.isStyleFour) {
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            headingView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) lunarView.getLayoutParams();
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lunarView.setLayoutParams(layoutParams3);
        }
        // Loads at once when the split view is showing; otherwise the load runs 500 ms later
        // through the handler, whose pending posts onDestroy clears.
        if (activity.isSplitShowing()){
            loadEventData(today, isChineseLunar);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadEventData(today, isChineseLunar);
                }
            },500);
        }
    }


    /**
     * Checks in order: any event card with a positive count, then a discover adapter with items.
     * With showDiscoverCardOnly true it stops there; otherwise a discover adapter that is still
     * loading counts as content, and so does any subscribe item with a positive count. A null
     * adapter gives false.
     */
    public boolean hasEventOrSubscribeData(boolean showDiscoverCardOnly) {
       if (adapter == null) {
           CalLog.warn(TAG, "getHasEventOrSubscribeData mListAdapter is null!");
           return false;
       }
       if (adapter.getEventCardAdapter() != null) {
           ArrayList<BaseCard2> cards = adapter.getEventCardAdapter()
                   .getItems();
           if (cards != null && !cards.isEmpty()) {
               for (int i = 0; i < cards.size(); i++) {
                   BaseCard2 card = cards.get(i);
                   if (card != null) {
                       if (card.getCount() > 0) {
                           CalLog.info(TAG, "getEventsCardListAdapter true!");
                           return true;
                       }
                   }
               }
           }
       }
       if (adapter.getDiscoverAdapter() != null
               && adapter.getDiscoverAdapter().getItemCount() > 0) {
           return true;
       }
       if (showDiscoverCardOnly) {
           CalLog.warn(TAG, "getHasEventOrSubscribeData isSubjectEmpty!");
           return false;
       }
       SubscribeCardAdapter subscribeAdapter = adapter.getDiscoverAdapter();
       if (subscribeAdapter != null) {
           if (subscribeAdapter.isLoading()) {
               return true;
           }
           ArrayList<SortableItem> subscribeCards = subscribeAdapter.getItems();
           if (subscribeCards != null && !subscribeCards.isEmpty()) {
               for (int i = 0; i < subscribeCards.size(); i++) {
                   SortableItem subscribeCard = subscribeCards.get(i);
                   if (subscribeCard != null) {
                       if (subscribeCard.getCount() > 0) {
                           CalLog.info(TAG, "getDiscoverCardListAdapter true!");
                           return true;
                       }
                   }
               }
           } else {
               CalLog.info(TAG, "getHasEventOrSubscribeData getAllCards is null!");
           }
       } else {
           CalLog.warn(TAG, "getHasEventOrSubscribeData getDiscoverCardListAdapter is null!");
       }
       CalLog.info(TAG, "getHasEventOrSubscribeData false!");
       return false;
    }
}
