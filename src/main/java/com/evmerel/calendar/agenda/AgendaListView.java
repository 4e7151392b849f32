/*
 * A RecyclerView subclass for the agenda list that wraps an AgendaAdapter2 installed through
 * setAdapter. It turns list positions into adapter positions by subtracting the single header and
 * answers queries for the first and last visible times, days and event ids. For multi-choice mode
 * it keeps check state: it toggles or sets the reminders the adapter returns, marks their mapped
 * positions in mCheckedPositions with a running count, syncs the bound rows and reports each
 * change to CalendarController. Touch dispatch can be swallowed by a CalScrollListener, and go-to
 * requests can be blocked while scrolling. Many methods use the adapter without a null check, so
 * setAdapter must come first.
 */
package com.evmerel.calendar.agenda;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.NestedScrollingChild;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.EventReminders;
import app.util.CalLog;
import app.collection.EventLongSparseArray;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.disturb.activity.DisturbAgendaActivity;
import com.evmerel.calendar.vsideslip.CheckableRelativeLayout;
import com.evmerel.calendar.vsideslip.ListEditModeManager;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;
import com.evmerel.calendar.vsideslip.SlipRecyclerView;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AgendaListView extends SlipRecyclerView implements NestedScrollingChild
{
    /**
     * Asked on every touch dispatch; returning true makes the list consume the event.
     */
    public interface CalScrollListener {
        boolean shouldInterceptTouch();
    }

    private CalScrollListener mCalScrollListener;
    private int[] mTempLocationA = new int[2];
    private int[] mTempLocationB = new int[2];
    private int[] mTempLocationC = new int[2];

    private AgendaAdapter2 mAgendaAdapter;
    private boolean mSmoothScrollEnabled = true;
    /**
     * Maps event id to reminder label; only getCheckedEventIds(true) rebuilds it.
     */
    public HashMap mCheckedEventIds = new HashMap();
    private int mCheckedItemCount = 0;
    /**
     * Maps position to checked flag; it stays null until choice mode 2 is set, and while it is
     * null isPositionChecked reports false.
     */
    private HashMap mCheckedPositions;
    private boolean mGoToBlocked;
    /**
     * Raw scroll offset captured in disturb mode near the top; see computeVerticalScrollOffset for
     * how it is set and subtracted.
     */
    private int mScrollOffsetBase = 0;
    private GestureDetector mGestureDetector;
    private boolean mIsDisturbMode = false;
    private CalendarTime mTempTime;
    /**
     * Holds the view weakly; onDetachedFromWindow removes it from the view's message queue.
     */
    private Runnable mRefreshRunnable = new AgendaListView.WeakViewRunnable(this);
    private int mHeaderHeight = this.getResources().getDimensionPixelSize(R.dimen.agenda_list_view_header_height);
    private int mStickyOffset = this.getResources().getDimensionPixelSize(R.dimen.agenda_list_view_sticky_offset);
    private ListEditModeManager mSlipCallback;
    private AgendaFragment mFragment;
    private View mLoadingView;
    private ClassicRefreshHeaderView mClassicHeaderView;
    private NestedScrollRefreshLoadMoreLayout mNsvLayout;

    public void setAgendaChoice(int position) {
        // Converts a list position to an adapter position: with the one header, list position 5
        // becomes adapter item 4.
        position -= this.getHeaderViewsCount();
        if(this.mAgendaAdapter != null && this.mAgendaAdapter.getItemInfo(position) != null) {
            this.setAgendaChoice(this.mAgendaAdapter.getItemInfo(position).eventId);
        }

    }

    /**
     * Toggles every reminder of the event: each reminder's enabled flag is inverted, and each of
     * its positions, computed as minute plus type, takes the new state. Example: a disabled
     * reminder of type 2 with minutes {10, 30} checks positions 12 and 32. The state sent to
     * CalendarController is the new state of the last reminder in the list.
     */
    public void setAgendaChoice(long eventId) {
        List reminders = this.mAgendaAdapter.getEventReminders(eventId);
        if(reminders != null && !reminders.isEmpty()) {
            boolean checked = false;
            for(EventReminders reminder : (List<EventReminders>) reminders) {
                boolean enabled = reminder.isEnabled();
                for(Integer minute : (Set<Integer>) reminder.getMinutes()) {
                    this.setItemChecked(minute.intValue() + reminder.getType(), !enabled);
                }

                reminder.setEnabled(!enabled);
                checked = !enabled;
            }

            CalendarController.getInstance(this.getContext()).setEventChecked(eventId, checked);
        }

    }

    public AgendaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Disturb mode, which changes how computeVerticalScrollOffset behaves, is on only when the
        // list lives inside DisturbAgendaActivity.
        this.mIsDisturbMode = context instanceof DisturbAgendaActivity;
        this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private int getSelectedItemPosition() {
        return -1;
    }

    /**
     * Moves by offset items relative to the first child whose visible top is not cut off, passing
     * that child's current top as the pixel offset so the rows keep their vertical alignment.
     */
    private void scrollRelativeToFirstVisible(int offset) {
        View firstView = this.getFirstVisibleView();
        if(firstView != null) {
            int firstPosition = this.A();
            int top = firstView.getTop();

            // the sticky header covers the top of the first row
            if(offset > 0 && 1 == firstPosition) {
                top -= this.mStickyOffset;
            }

            this.scrollToOffset(firstPosition + offset, top);
        } else if(this.getSelectedItemPosition() >= 0) {
            this.scrollToPosition(offset + this.getSelectedItemPosition());
        }

    }

    @Override
    public int A()
    {
        return super.A();
    }

    @Override
    public int C()
    {
        return super.C();
    }

    @Override
    public int computeVerticalScrollOffset() {
        int scrollOffset;
        int rawOffset;
        // When A() exceeds 1, the superclass value is returned unchanged. Otherwise a base is
        // subtracted: in disturb mode the first nonzero raw offset becomes the base, so raw 120
        // sets base 120 and returns 0, and a later raw 150 returns 30. Outside disturb mode the
        // base stays 0 and the raw value is returned.
        if(this.A() > 1) {
            scrollOffset = super.computeVerticalScrollOffset();
        } else {
            rawOffset = super.computeVerticalScrollOffset();
            if(this.mIsDisturbMode && this.mScrollOffsetBase == 0) {
                this.mScrollOffsetBase = rawOffset;
            }

            scrollOffset = rawOffset - this.mScrollOffsetBase;
        }

        return scrollOffset;
    }

    @Override
    public SlipRecyclerView setListAnimatorManager(ListEditModeManager callback) {
        // The adapter must already be set; the same callback goes to it and to the superclass.
        this.mSlipCallback = callback;
        this.mAgendaAdapter.setSlipCallback(callback);
        return super.setListAnimatorManager(callback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // An intercepting listener consumes the event outright: neither the gesture detector nor
        // the superclass sees it.
        if(mCalScrollListener != null && this.mCalScrollListener.shouldInterceptTouch()) {
            return true;
        } else {
            if(this.mGestureDetector != null) {
                // The detector only observes the event; its return value does not affect dispatch.
                this.mGestureDetector.onTouchEvent(event);
            }

            return super.dispatchTouchEvent(event);
        }
    }

    public void clearAgendaChoices() {
        if(this.mAgendaAdapter != null) {
            List reminders = this.mAgendaAdapter.getEventReminders(-1L);
            if(reminders != null) {
                for(int i = 0; i < reminders.size(); i++) {
                    EventReminders reminder = (EventReminders) reminders.get(i);
                    reminder.setEnabled(false);
                    for(Integer minute : (Set<Integer>) reminder.getMinutes()) {
                    }
                }
            }

            CalendarController.getInstance(this.getContext()).clearCheckedEvents();
        }

    }

    public int getAdapterChoiceMode() {
        return this.mAgendaAdapter != null?this.mAgendaAdapter.getChoiceMode():0;
    }

    public int getAgendaCount() {
        return this.mAgendaAdapter.getAgendaCount();
    }

    /**
     * Collects the distinct event ids of all reminders: the sparse array keyed by event id merges
     * several reminders of one event into a single entry. Returns null, not an empty array, when
     * there are none.
     */
    public long[] getAllEventIds() {
        EventLongSparseArray eventMap = new EventLongSparseArray();
        List reminders = this.mAgendaAdapter.getEventReminders(-1L);
        if(reminders != null) {
            int size = reminders.size();

            for(int i = 0; i < size; ++i) {
                EventReminders reminder = (EventReminders)reminders.get(i);
                eventMap.put(reminder.getEventId(), reminder);
            }
        }

        long[] result;
        if(eventMap.size() <= 0) {
            result = null;
        } else {
            long[] ids = new long[eventMap.size()];

            for(int i = 0; i < eventMap.size(); ++i) {
                ids[i] = eventMap.keyAt(i);
            }

            result = ids;
        }

        return result;
    }

    public int getCheckedItemCount() {
        return this.mCheckedItemCount;
    }

    public ClassicRefreshHeaderView getClassicHeaderView() {
        return this.mClassicHeaderView;
    }

    public int getEndDay() {
        return this.mAgendaAdapter.getEndDay();
    }


    /** 获取第一个可见事件的日期 */
    public long getFirstVisibleEventDay() {
        // A negative difference is clamped to adapter position 0 before the lookup.
        int position = this.A() - getHeaderViewsCount();
        int adapterPosition;
        if(position < 0) {
            adapterPosition = 0;
        } else {
            adapterPosition = position;
        }

        int julianDay = this.mAgendaAdapter.findJulianDayFromPosition(adapterPosition);
        if(this.mTempTime == null) {
            this.mTempTime = new CalendarTime();
        }

        long millis;
        if(julianDay >= 0) {
            this.mTempTime.setJulianDay(julianDay);
            millis = this.mTempTime.getMillisTruncated();
        } else {
            // A negative julian day yields Integer.MIN_VALUE widened to long, the same marker
            // getFirstVisibleTime returns when there is no item info.
            millis = -2147483648L;
        }

        return millis;
    }

    public long getFirstVisibleTime() {
        int position = this.A() - this.getHeaderViewsCount();
        if(position < 0) {
            position = 0;
        }

        long time;
        // A day header row has no event begin time, so the current wall-clock time is returned for
        // it.
        if(this.mAgendaAdapter.isDayHeader(position)) {
            time = System.currentTimeMillis();
        } else {
            AgendaAdapter2.AgendaItemInfo info = this.mAgendaAdapter.getItemInfo(position);
            if(info != null) {
                time = info.begin;
            } else {
                time = -2147483648L;
            }
        }

        return time;
    }
    /** 获取可见范围内第一个事件的id */
    public long getFirstVisibleTimeEvent() {
        // Unlike the two methods above, the difference is not clamped to 0 before the lookup; -1
        // is returned when the adapter has no info for the position.
        int position = this.A() - this.getHeaderViewsCount();
        AgendaAdapter2.AgendaItemInfo info = this.mAgendaAdapter.getItemInfo(position);
        long eventId;
        if(info != null) {
            eventId = info.eventId;
        } else {
            eventId = -1L;
        }

        return eventId;
    }

    /**
     * Returns the first child, in child order, whose local visible rect has a non-negative top, or
     * null when there are no children or none qualifies. The same Rect is refilled for each child.
     */
    public View getFirstVisibleView() {
        Rect rect = new Rect();
        int childCount = this.getChildCount();

        for(int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            child.getLocalVisibleRect(rect);
            if(rect.top >= 0) {
                return child;
            }
        }

        return null;
    }

    public int getFooterViewsCount() {
        return 1;
    }

    /**
     * Fixed at one; the position helpers here subtract it from list positions before asking the
     * adapter.
     */
    public int getHeaderViewsCount() {
        return 1;
    }

    public long getLastVisibleTime() {
        // The header count is removed from C() before the adapter lookup. A missing item gives 0
        // here, not the MIN_VALUE marker used for the top.
        int position = this.C() - this.getHeaderViewsCount();
        long time;
        AgendaAdapter2.AgendaItemInfo info = this.mAgendaAdapter.getItemInfo(position);
        if(info != null) {
            time = info.begin;
        } else {
            time = 0L;
        }

        return time;
    }

    public NestedScrollRefreshLoadMoreLayout getNsvLayout() {
        return this.mNsvLayout;
    }

    public int getStartDay() {
        return this.mAgendaAdapter.getStartDay();
    }

    public int getPositionForTime(CalendarTime time) {
        return this.mAgendaAdapter.findPositionForTime(time);
    }

    /**
     * Works like getAllEventIds, but only enabled reminders count. With saveLabels, the label map
     * is cleared and refilled with event id to label for those reminders; when the reminders list
     * is null the map is left untouched. Returns null when nothing is enabled.
     */
    public long[] getCheckedEventIds(boolean saveLabels) {
        EventLongSparseArray eventMap = new EventLongSparseArray();
        List reminders = this.mAgendaAdapter.getEventReminders(-1L);
        long[] result;
        if(reminders != null && saveLabels) {
            this.mCheckedEventIds.clear();
            int size = reminders.size();

            for(int i = 0; i < size; ++i) {
                EventReminders reminder = (EventReminders)reminders.get(i);
                if(reminder.isEnabled()) {
                    eventMap.put(reminder.getEventId(), reminder);
                    this.mCheckedEventIds.put(reminder.getEventId(), reminder.getLabel());
                }
            }
        } else if(reminders != null) {
            int size = reminders.size();

            for(int i = 0; i < size; ++i) {
                EventReminders reminder = (EventReminders)reminders.get(i);
                if(reminder.isEnabled()) {
                    eventMap.put(reminder.getEventId(), reminder);
                }
            }
        }

        if(eventMap.size() <= 0) {
            result = null;
        } else {
            long[] ids = new long[eventMap.size()];

            for(int i = 0; i < eventMap.size(); ++i) {
                ids[i] = eventMap.keyAt(i);
            }

            result = ids;
        }

        return result;
    }

    public void goToTime(CalendarTime time, int flags, long eventId, boolean checkIdle) {
        // With checkIdle set, a jump requested while scrolling is dropped and only flagged, and
        // isGoToBlocked exposes that flag.
        if(checkIdle && this.getScrollState() != SCROLL_STATE_IDLE) {
            this.mGoToBlocked = true;
            CalLog.info("AgendaListView", "goTo blocked because of ScrollState is not idle");
        } else {
            this.mGoToBlocked = false;
            // cancel any ongoing touch before jumping
            this.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0));
            this.mAgendaAdapter.goTo(time, flags, eventId, checkIdle);
        }
    }

    public void restoreRange(int startDay, int endDay, CalendarTime time, int calendarId) {
        this.mAgendaAdapter.restoreRange(startDay, endDay, time, calendarId);
    }

    public boolean isGoToBlocked() {
        return this.mGoToBlocked;
    }

    public boolean isFragmentVisible() {
        boolean visible;
        if(this.mFragment != null) {
            visible = !this.mFragment.isHidden();
        } else {
            visible = true;
        }

        return visible;
    }


    public boolean isPositionChecked(int position) {
        return this.mCheckedPositions != null && this.mCheckedPositions.containsKey(position)?((Boolean)this.mCheckedPositions.get(position)).booleanValue():false;
    }

    public void notifyDataChanged() {
        if(this.mAgendaAdapter != null) {
            this.mAgendaAdapter.notifyDataSetChanged();
        }

    }

    public void openEventAt(int position, int type, CalendarTime time, int tag) {
        this.mAgendaAdapter.openEvent(position, type, "" + tag, time);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The runnable is removed before the adapter is closed, so a refresh still queued on this
        // view does not run after close.
        this.removeCallbacks(mRefreshRunnable);
        this.mAgendaAdapter.close();
    }

    /**
     * Sets rather than toggles: every reminder of the event and its minute-plus-type positions
     * take the given state, and CalendarController is told once per reminder.
     */
    public void setEventChecked(long eventId, boolean checked) {
        List reminders = this.mAgendaAdapter.getEventReminders(eventId);
        if(reminders != null && !reminders.isEmpty()) {
            for(EventReminders reminder : (List<EventReminders>) reminders) {
                for(Integer minute : (Set<Integer>) reminder.getMinutes()) {
                    this.setItemChecked(minute.intValue() + reminder.getType(), checked);
                }

                reminder.setEnabled(checked);
                CalendarController.getInstance(this.getContext()).setEventChecked(reminder.getEventId(), checked);
            }
        }

    }

    public void setItemChecked(int position, boolean checked) {
        // The count changes only when the stored state differs, so repeated calls with the same
        // state leave it unchanged.
        if(this.isPositionChecked(position) != checked) {
            if(checked) {
                this.mCheckedItemCount = this.mCheckedItemCount + 1;
            } else {
                --this.mCheckedItemCount;
            }

            if(this.mCheckedPositions != null) {
                this.mCheckedPositions.put(position, checked);
            }
        }

        // The bound row is synced even when the stored state did not change; rows that are off
        // screen have no holder and are skipped.
        ViewHolder holder = this.findViewHolderForAdapterPosition(position);
        if(holder != null) {
            View itemView = holder.itemView;
            if(itemView instanceof SlipCheckableListItem) {
                CheckableRelativeLayout layout = (SlipCheckableListItem)itemView;
                if(layout.isChecked() != checked) {
                    layout.setChecked(checked);
                }
            }
        }

    }

    public void scrollToOffset(int position, int offset) {
        this.scrollToPositionWithOffset(position, offset, false);
    }

    public void scrollToPositionWithOffset(int position, int offset, boolean smooth) {
        LayoutManager layoutManager = this.getLayoutManager();
        // Only a LinearLayoutManager is handled; with any other layout manager the call does
        // nothing.
        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            if(smooth) {
                this.T(position, offset);
            } else {
                linearLayoutManager.scrollToPositionWithOffset(position, offset);
            }
        }

    }

    @Override
    public void setAdapter(Adapter adapter) {
        // An adapter that isn't an AgendaAdapter2 throws ClassCastException here, before the
        // superclass receives it.
        this.mAgendaAdapter = (AgendaAdapter2)adapter;
        super.setAdapter(adapter);
    }

    public void setAdapterChoiceMode(int choiceMode) {
        if(this.mAgendaAdapter != null) {
            this.mAgendaAdapter.setChoiceMode(choiceMode);
        }

        // Choice mode 2 gets an empty position map; other modes keep whatever map already exists,
        // but the count is reset for every mode.
        if(choiceMode == 2) {
            if(this.mCheckedPositions == null) {
                this.mCheckedPositions = new HashMap();
            }

            this.mCheckedPositions.clear();
        }

        this.mCheckedItemCount = 0;
    }

    public void setAdapterEmptyListener(AgendaAdapter2.AdapterEmptyListener listener) {
        this.mAgendaAdapter.setEmptyListener(listener);
    }

    public void setCalScrollListener(CalScrollListener listener) {
        this.mCalScrollListener = listener;
    }
    /**
     * 设置下拉刷新的view
     * @param classicHeaderView
     */
    public void setClassicHeaderView(ClassicRefreshHeaderView classicHeaderView) {
        this.mClassicHeaderView = classicHeaderView;
    }

    public void setDetector(GestureDetector detector) {
        this.mGestureDetector = detector;
    }

    public void setFooterViewPadding(int padding) {
        if(this.mAgendaAdapter != null) {
            this.mAgendaAdapter.setFooterViewPadding(padding);
        }

    }

    public void setFragment(AgendaFragment fragment) {
        this.mFragment = fragment;
    }

    public void setHideDeclinedEvents(boolean hideDeclined) {
        this.mAgendaAdapter.setHideDeclinedEvents(hideDeclined);
    }
    /**
     * 设置loading view
     * @param loadingView
     */
    public void setLoadingView(View loadingView) {
        this.mLoadingView = loadingView;
    }

    public void setLoadingVisibility(int visibility) {
        if(this.mLoadingView != null) {
            this.mLoadingView.setVisibility(visibility);
        }

    }

    public void setNsvLayout(NestedScrollRefreshLoadMoreLayout mNsvLayout) {
        this.mNsvLayout = mNsvLayout;
    }

    public void scrollByItems(int count) {
        this.scrollRelativeToFirstVisible(count);
        int selectedPosition = this.getSelectedItemPosition();
        if(selectedPosition != -1) {
            this.scrollToOffset(selectedPosition + count, 0);
        }

    }


    private static class WeakViewRunnable implements Runnable {
        /**
         * Weak, so a pending post does not keep a detached list alive; run() does nothing once the
         * view has been collected.
         */
        WeakReference viewRef;

        WeakViewRunnable(AgendaListView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void run() {
            AgendaListView view = (AgendaListView)this.viewRef.get();
            if(view != null) {
                view.mAgendaAdapter.refresh();
            }

        }
    }
}
