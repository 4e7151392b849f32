/*
 * Shows the user's chosen calendars as a reorderable list and lets them add or remove calendars
 * from that choice. onPermissionCheck queries the app's calendar table for the chosen ids (token
 * 0). When that query completes it starts a second query on the system calendars (token 1), which
 * fills in names and colours for the chosen rows and sorts every other calendar into a local group
 * or an other group. The adapter flattens the three lists into one row list with String group
 * headers between them. Add, remove and drag actions keep these lists and the rows in step and
 * write every change back through the same AsyncQueryHandler.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.controller.BasePermissionFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.view.FadeItemAnimator;
import app.itemdrag.ItemDragManager;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;

import calendar.provider.CalendarUris;

import com.evmerel.calendar.CalendarScrollListener;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.accessibility.DragImageView;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.recyclerview.VRecyclerView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds four lists. selectedItems is the chosen calendars in display order and always fills rows 0
 * to size-1. localItems and otherItems are the unchosen calendars, each shown under its own header
 * row. originalItems is the chosen order as first loaded, kept for comparison when the fragment
 * pauses.
 */
public class CalendarsSortFragment extends BasePermissionFragment {

    /**
     * The index of each column here matches the cursor reads in token 1 of onQueryComplete: 0 id,
     * 1 account name, 2 account type, 3 display name, 4 colour, 5 owner account.
     */
    private static final String[] PROJECTION = { "_id", "account_name", "account_type",
            "calendar_displayName", "calendar_color", CalendarContract.Calendars.OWNER_ACCOUNT };

    private com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollBar;
    private VRecyclerView recyclerView;
    private CalendarSortAdapter adapter;
    private View.OnLayoutChangeListener layoutChangeListener;
    private ItemTouchHelper itemTouchHelper;
    private LocationTouchCallback dragCallback;
    private Handler handler;

    private QueryHandler queryHandler;
    /**
     * Unchosen calendars whose account type is "LOCAL", listed under the local-account header row.
     */
    private ArrayList localItems = new ArrayList();
    private ArrayList otherItems = new ArrayList();
    /**
     * Chosen calendars, with the same order as the first rows of the adapter list. The drag
     * callback receives this same list object.
     */
    private ArrayList selectedItems = new ArrayList();
    /**
     * Filled only by the token 0 query, with the same model objects as selectedItems. It is a
     * separate list, so a later reorder of selectedItems does not change it.
     */
    private ArrayList originalItems = new ArrayList();
    /**
     * Shared by every row's add or delete icon, so two taps within 300 ms count once even when
     * they land on different rows.
     */
    private long lastClickTime;
    /**
     * Target row of the most recent accepted drag step, read by onDragFinished to pick the
     * accessibility announcement. Its value is -1 until a drag happens.
     */
    private int lastMovedPosition = -1;
    /**
     * Set by an accepted move in onItemMoved and cleared in onDragFinished, so an announcement is
     * made only after a drag that actually changed the order.
     */
    private boolean orderChanged = false;

    /**
     * Compares the current chosen ids with the first loaded ids, position by position. For
     * example, original ids [5,7] and current ids [7,5] differ at index 0 and return true. A
     * calendar added or removed changes the size and returns true at once.
     */
    private boolean hasOrderChanged() {
        if (originalItems.size() != selectedItems.size()) {
            return true;
        }
        for (int index = 0; index < originalItems.size(); index++) {
            SortCalendarModel oldItem = (SortCalendarModel) originalItems.get(index);
            SortCalendarModel newItem = (SortCalendarModel) selectedItems.get(index);
            if (oldItem.getCalendarId() != newItem.getCalendarId()) {
                return true;
            }
        }
        return false;
    }

    private void onViewLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        scrollBar.refresh();
    }

    /**
     * Writes the current index of each chosen calendar as its position, with status 1, one update
     * per calendar. For example, with three chosen calendars the updates carry positions 0, 1 and
     * 2 and use tokens 2, 3 and 4. QueryHandler overrides only onQueryComplete, so these update
     * results are not read back.
     */
    private void saveOrder() {
        if (queryHandler == null) {
            return;
        }
        int count = selectedItems.size();
        for (int index = 0; index < count; index++) {
            SortCalendarModel item = (SortCalendarModel) selectedItems.get(index);
            item.setOrderPosition(index);
            ContentValues values = new ContentValues();
            values.put("position", Integer.valueOf(index));
            values.put("status", Integer.valueOf(1));
            queryHandler.startUpdate(index + 2, null, CalendarUris.calendarsUri, values, "calendar_id=?", new String[]{String.valueOf(item.getCalendarId())});
        }
    }

    /**
     * Toggles the calendar whose add or delete icon was tapped. It moves the model between
     * selectedItems and its group list, moves its row in the adapter list, and inserts or removes
     * a group header when a group gains its first member or loses its last one. It then refreshes
     * the card levels and rewrites every chosen position.
     */
    private void toggleItem(SortCalendarModel item) {
        List items = adapter.getItems();
        // A status of 1 means the calendar is currently chosen, so this branch removes it from the
        // chosen block.
        if (item.getStatus() == 1) {
            item.setStatus(0);
            int position;
            int newPosition;
            // The local group has no header row yet. The header is inserted at
            // selectedItems.size() while the item still counts in that size, which puts it just
            // after the chosen block. For example, with rows [A,B,C,"Other",X] and B removed: the
            // header goes to 3, B is taken out, and B is inserted at 2+1=3, giving
            // [A,C,"Local",B,"Other",X].
            if ("LOCAL".equals(item.getAccountType()) && localItems.isEmpty()) {
                position = items.indexOf(item);
                items.add(selectedItems.size(), getString(R.string.Local_account_name));
                adapter.notifyItemInserted(selectedItems.size());
                selectedItems.remove(item);
                localItems.add(item);
                items.remove(item);
                items.add(selectedItems.size() + 1, item);
                adapter.notifyItemMoved(position, selectedItems.size() + 1);
                adapter.notifyItemChanged(selectedItems.size() + 1);
                if (position == 0) {
                    recyclerView.scrollToPosition(position);
                }
            } else if (!"LOCAL".equals(item.getAccountType()) && otherItems.isEmpty()) {
                position = items.indexOf(item);
                items.add(getString(R.string.third_account_label));
                adapter.notifyItemInserted(items.size() - 1);
                selectedItems.remove(item);
                otherItems.add(item);
                items.remove(item);
                items.add(item);
                adapter.notifyItemMoved(position, items.size() - 1);
                adapter.notifyItemChanged(items.size() - 1);
                if (position == 0) {
                    recyclerView.scrollToPosition(position);
                }
            } else {
                // Both the item's group and its header already exist. A local item is inserted at
                // selectedItems.size()+localItems.size(), counted after both list updates, which
                // is the end of the local block. For example, with 2 chosen left and 3 locals now,
                // the header is at 2, the locals were at 3 and 4, and the item goes to 5. An other
                // item is simply appended.
                position = items.indexOf(item);
                selectedItems.remove(item);
                items.remove(item);
                if ("LOCAL".equals(item.getAccountType())) {
                    localItems.add(item);
                    items.add(selectedItems.size() + localItems.size(), item);
                } else {
                    otherItems.add(item);
                    items.add(item);
                }
                newPosition = items.indexOf(item);
                adapter.notifyItemMoved(position, newPosition);
                adapter.notifyItemChanged(newPosition);
                // When the top row moves away, the list is scrolled back to row 0 so the new first
                // chosen row stays in view.
                if (position == 0) {
                    recyclerView.scrollToPosition(position);
                }
            }

            // Only one chosen calendar is left, so row 0 is rebound. onBindViewHolder then hides
            // its drag handle and disables its delete icon.
            if (selectedItems.size() == 1) {
                adapter.notifyItemChanged(0);
            }

            // Deletes the app's row for this calendar, using token 3.
            queryHandler.startDelete(3, null, CalendarUris.calendarsUri, "calendar_id=?", new String[]{String.valueOf(item.getCalendarId())});
        } else {
            // The new position is taken from the last chosen item further down, so nothing is
            // added while no calendar is chosen.
            if (selectedItems.size() < 1) {
                return;
            }
            // The single chosen row is rebound now, because after this add its delete icon becomes
            // enabled and its drag handle visible.
            if (selectedItems.size() == 1) {
                adapter.notifyItemChanged(0);
            }
            // Adding is refused at ten chosen calendars, with a short toast.
            if (selectedItems.size() == 10) {
                Toast.makeText(hostActivity, R.string.calendar_added_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            int position = items.indexOf(item);
            item.setStatus(1);
            // Sets the new calendar's order position to one more than the sort rank of the current
            // last chosen item. saveOrder at the end of this method then rewrites every position
            // as a plain index.
            item.setOrderPosition(((SortCalendarModel) selectedItems.get(selectedItems.size() - 1)).getSortRank() + 1);

            items.remove(item);
            // Inserting at selectedItems.size() before the add places the row at the end of the
            // chosen block, just above the first header. For example, rows [A,B,"Local",L1] become
            // [A,B,L1,"Local"].
            items.add(selectedItems.size(), item);
            selectedItems.add(item);
            
            // Set when the item was the only member of its group, which leaves that group's header
            // with nothing under it.
            boolean needRemoveHeader = false;
            if ("LOCAL".equals(item.getAccountType())) {
                localItems.remove(item);
                if (localItems.isEmpty()) {
                    needRemoveHeader = true;
                }
            } else {
                otherItems.remove(item);
                if (otherItems.isEmpty()) {
                    needRemoveHeader = true;
                }
            }

            int newPosition = items.indexOf(item);
            adapter.notifyItemMoved(position, newPosition);
            adapter.notifyItemChanged(newPosition);
            
            final boolean finalNeedRemoveHeader = needRemoveHeader;
            final int finalPosition = position;
            // The emptied header ends up exactly at the item's old index. In the example
            // [A,B,"Local",L1], L1 was at 3 and the header moves to 3. The header is removed 250
            // ms later on the handler rather than in the same pass as the move. onDestroy clears
            // this handler's pending callbacks.
            if (finalNeedRemoveHeader) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemRemoved(finalPosition);
                        items.remove(finalPosition);
                    }
                }, 250);
            }
            
            // Inserts a status-1 row for the calendar with its new position, using token 4.
            ContentValues values = new ContentValues();
            values.put("calendar_id", Long.valueOf(item.getCalendarId()));
            values.put("status", Integer.valueOf(1));
            values.put("position", Integer.valueOf(item.getSortRank()));

            queryHandler.startInsert(4, null, CalendarUris.calendarsUri, values);
        }
        // Both branches reach this point unless they returned early. Levels are recomputed first,
        // then saveOrder renumbers the chosen positions as 0..n-1.
        refreshItemLevels();
        saveOrder();
    }

    /**
     * Recomputes the card-shape code of each calendar row after an add or remove, using the codes
     * listed in the adapter: 1 only, 2 first, 3 last, 4 middle. It does nothing when card style is
     * off. A row is rebound only when its code changes. The checks run in order, so a row that is
     * first in its group gets 1 or 2 and is never re-marked as last.
     */
    private void refreshItemLevels() {
        if (!CommonUtils.isCardStyleEnabled()) {
            return;
        }
        for (int position = 0; position < adapter.getItems().size(); position++) {
            if (adapter.getItems().get(position) instanceof String) {
                continue;
            } else if (adapter.getItems().get(position) instanceof SortCalendarModel) {
                SortCalendarModel item = (SortCalendarModel) adapter.getItems().get(position);
                // Row 0 is the first chosen calendar. It gets code 1 when it is the only chosen
                // calendar and 2 otherwise.
                if (position == 0) {
                    int sortOrder = selectedItems.size() == 1 ? 1 : 2;
                    if (item.getSortOrder() != sortOrder) {
                        item.setSortOrder(sortOrder);
                        adapter.notifyItemChanged(position);
                    }
                } else if (position == selectedItems.size() + 1) {
                    int sortOrder = (localItems.size() != 1 && (localItems.size() != 0 || otherItems.size() != 1))
                            ? 2
                            : 1;
                    if (item.getSortOrder() != sortOrder) {
                        item.setSortOrder(sortOrder);
                        adapter.notifyItemChanged(position);
                    }
                } else if (position == selectedItems.size() + localItems.size() + (adapter.getItems().size() == selectedItems.size() + localItems.size() + otherItems.size() + 2 ? 2 : 1)) {
                    int sortOrder = otherItems.size() == 1 ? 1 : 2;
                    if (item.getSortOrder() != sortOrder) {
                        item.setSortOrder(sortOrder);
                        adapter.notifyItemChanged(position);
                    }
                } else if (position == selectedItems.size() - 1 || position == adapter.getItems().size() - 1 || position == selectedItems.size() + localItems.size()) {
                    if (item.getSortOrder() != 3) {
                        item.setSortOrder(3);
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    if (item.getSortOrder() != 4) {
                        item.setSortOrder(4);
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }

    /**
     * In card style, the card background, grid indent and card style are switched off in dialog
     * mode, where horizontal padding is added instead. The scrollbar overlays the content, and the
     * full-column width is reapplied.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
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

    /**
     * The QueryHandler is created on the first call and reused afterwards. Only the token 0 query
     * starts here. Its completion starts the token 1 query, because matching system calendars
     * against the chosen ids needs selectedItems to be loaded first.
     */
    @Override
    public void onPermissionCheck() {
        if (queryHandler == null) {
            queryHandler = new QueryHandler(hostActivity.getContentResolver(), this);
        }
        String[] projection = {"calendar_id", "position"};
        String[] args = {String.valueOf(1)};
        // Reads only rows with status 1, ordered by position, so selectedItems is filled in the
        // saved order.
        queryHandler.startQuery(0, null, CalendarUris.calendarsUri, projection, "status=?", args, "position ASC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When removeContentView reports true, the existing view is returned and nothing is
        // rebuilt.
        if (removeContentView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_calendars_sort, null);
        handler = new Handler();

        navBarView = contentView.findViewById(R.id.fake_nav_bar);
        recyclerView = contentView.findViewById(R.id.calendars_sort_recycler_view);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new CalendarSortAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new FadeItemAnimator());

        // The callback gets selectedItems itself, so it works on the same list that onItemMoved
        // reorders.
        dragCallback = new LocationTouchCallback(hostActivity, adapter, selectedItems);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        dragCallback.setDragCallback(new ItemDragManager(itemTouchHelper));
        // When a drag ends, the order is saved. If the drag moved a row, an accessibility
        // announcement follows: moving to the top is announced as such. Otherwise the announcement
        // names the chosen calendar that is now directly above the moved row, at
        // lastMovedPosition-1.
        dragCallback.setTouchActionListener(new LocationTouchCallback.TouchActionListener() {
            @Override
            public void onDragFinished() {
                saveOrder();
                if (orderChanged) {
                    orderChanged = false;
                    String description;
                    if (lastMovedPosition < selectedItems.size()) {
                        if (lastMovedPosition == 0) {
                            description = getString(R.string.drag_to_top);
                            adapter.announce(description);
                        } else {
                            description = getString(R.string.drag_to_bottom, new Object[]{AccountTypeUtils.getAccountLabel(hostActivity, ((SortCalendarModel) selectedItems.get(lastMovedPosition - 1)).getAccountName(), ((SortCalendarModel) selectedItems.get(lastMovedPosition - 1)).getDisplayName())});
                            adapter.announce(description);
                        }
                    }
                }
            }

            // Reorders within the chosen block only. A target at or past selectedItems.size()
            // would land among the headers or unchosen rows, so it is ignored along with moves
            // that go nowhere. The row is walked one step at a time with adjacent swaps, in both
            // selectedItems and the adapter list, which share indices 0..s-1. For example, moving
            // from 3 to 1 swaps 3 with 2, then 2 with 1.
            @Override
            public void onItemMoved(int from, int to) {
                int newPosition = to;
                int oldPosition = from;
                if (newPosition >= selectedItems.size() || oldPosition == newPosition) {
                    return;
                }
                lastMovedPosition = newPosition;
                orderChanged = true;
                int direction = oldPosition - newPosition > 0 ? -1 : 1;
                while (oldPosition != newPosition) {
                    int nextPosition = oldPosition + direction;
                    Collections.swap(selectedItems, oldPosition, nextPosition);
                    Collections.swap(adapter.getItems(), oldPosition, nextPosition);
                    oldPosition = nextPosition;
                }
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);
        toolbar = contentView.findViewById(R.id.title_layout);
        toolbar.setTitle(getString(R.string.calendar_type_setting_label));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.onBackPressed();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        // In card style, the list gets top and bottom padding from dimension resources, keeping
        // its own left and right padding.
        scrollBar = createRecyclerScrollbar(recyclerView);
        if (CommonUtils.isCardStyleEnabled()) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.event_info_top_margin), recyclerView.getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.caldav_login_padding_bottom));
        }
        setupScrollbarLayout(recyclerView, null, toolbar, scrollBar);
        recyclerView.addOnScrollListener(new CalendarScrollListener(this));
        
        // Any layout change of the list refreshes the fast scrollbar. The listener is kept in a
        // field so onDestroyView can remove this same instance.
        layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onViewLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        nestedScrollLayout = contentView.findViewById(R.id.scroll_view);
        nestedScrollLayout.setNestedListener(this);
        return contentView;
    }

    /**
     * The order is saved on every pause. A result with code 19 and RESULT_OK is posted on the
     * default EventBus only when the chosen ids differ from those first loaded, in count or in
     * order.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveOrder();
        if (hasOrderChanged()) {
            EventBus.getDefault().post(new ActivityResultHolder(19, Activity.RESULT_OK, null));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
    }

    /**
     * Pending handler callbacks, such as a delayed header removal, are dropped here. The adapter
     * and the query handler also drop their host references, so late callbacks find no fragment
     * and return.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.releaseHost();
            adapter = null;
        }
        if (queryHandler != null) {
            queryHandler.release();
            queryHandler.removeCallbacksAndMessages(null);
            queryHandler = null;
        }
    }

    /**
     * Runs the provider queries and updates off the main thread. It keeps only a WeakReference to
     * the fragment. After release() sets that reference to null, every later completion is
     * ignored.
     */
    private static class QueryHandler extends AsyncQueryHandler {

        WeakReference hostRef;

        QueryHandler(ContentResolver contentResolver, CalendarsSortFragment calendarsSortFragment) {
            super(contentResolver);
            hostRef = new WeakReference(calendarsSortFragment);
        }

        public void release() {
            if (hostRef != null) {
                hostRef.clear();
                hostRef = null;
            }
        }

        /**
         * Handles only the two queries. Token 0 loads the chosen ids and positions, then starts
         * token 1. Token 1 loads every qualifying system calendar and rebuilds the adapter.
         * Results are dropped when the fragment is gone or its activity is not alive.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (hostRef == null) {
                return;
            }
            CalendarsSortFragment hostFragment = (CalendarsSortFragment) hostRef.get();
            if (hostFragment == null || !Utils.isActivityAlive(hostFragment.hostActivity)) {
                return;
            }

            if (token == 0) {
                try {
                    // Both lists are cleared before filling, so a repeat query replaces the
                    // earlier load instead of adding to it. Each row creates a single model object
                    // that goes into both lists.
                    hostFragment.selectedItems.clear();
                    hostFragment.originalItems.clear();
                    if (cursor.moveToFirst()) {
                        do {
                            SortCalendarModel item = new SortCalendarModel();
                            item.setCalendarId(cursor.getInt(0));
                            item.setOrderPosition(cursor.getInt(1));
                            item.setStatus(1);
                            hostFragment.selectedItems.add(item);
                            hostFragment.originalItems.add(item);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    CalLog.error("CalendarsSortFragment", "onQueryComplete exception=" + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Keeps calendars with access level at least 500 but not 501, and drops the three
                // account names listed in whereArgs.
                String[] whereArgs = {String.valueOf(500), "Assistant", "bbknotes", "Course account"};
                hostFragment.queryHandler.startQuery(1, null, CalendarContract.Calendars.CONTENT_URI, CalendarsSortFragment.PROJECTION, "calendar_access_level>=? AND calendar_access_level!=501 AND account_name NOT IN(?,?,?)", whereArgs, null);
            } else if (token == 1) {
                hostFragment.localItems.clear();
                hostFragment.otherItems.clear();
                
                if (cursor.moveToFirst()) {
                    do {
                        SortCalendarModel newItem = new SortCalendarModel();
                        newItem.setCalendarId(cursor.getInt(0));
                        newItem.setAccountName(cursor.getString(1));
                        newItem.setAccountType(cursor.getString(2));
                        newItem.setDisplayName(cursor.getString(3));
                        newItem.setColor(cursor.getInt(4));
                        newItem.setOwnerAccount(cursor.getString(5));
                        newItem.setDisplayColor(ColorUtils.toDisplayColor(newItem.getColor()));

                        // A linear search over the chosen list for each cursor row. Setting
                        // newItem to null marks the row as consumed, so it is not added to a group
                        // as well.
                        for (int i = 0; i < hostFragment.selectedItems.size(); i++) {
                            SortCalendarModel existingItem = (SortCalendarModel) hostFragment.selectedItems.get(i);
                            if (existingItem.getCalendarId() == newItem.getCalendarId()) {
                                existingItem.setAccountName(newItem.getAccountName());
                                existingItem.setAccountType(newItem.getAccountType());
                                existingItem.setDisplayName(newItem.getDisplayName());
                                existingItem.setColor(newItem.getColor());
                                existingItem.setDisplayColor(newItem.getDisplayColor());
                                existingItem.setOwnerAccount(newItem.getOwnerAccount());
                                newItem = null;
                                break;
                            }
                        }

                        if (newItem != null) {
                            if ("LOCAL".equals(newItem.getAccountType())) {
                                hostFragment.localItems.add(newItem);
                            } else {
                                hostFragment.otherItems.add(newItem);
                            }
                        }
                    } while (cursor.moveToNext());
                    // The adapter is rebuilt only when the cursor had at least one row. An empty
                    // result leaves the previous rows on screen.
                    hostFragment.adapter.reload(true);
                }
                cursor.close();
            }
        }
    }

    /**
     * Flattens the fragment's three lists into one row list. Chosen calendars come first, then the
     * local header and locals, then the other header and others. Headers are Strings, and
     * getItemViewType gives them type 1. Every callback reads the fragment through a WeakReference
     * and stops once it is cleared or the activity is not alive.
     */
    public static class CalendarSortAdapter extends RecyclerView.Adapter {

        /**
         * A mix of SortCalendarModel and String header rows. The fragment edits this list directly
         * through getItems, and rows are told apart by instanceof.
         */
        private ArrayList items = new ArrayList();
        private LayoutInflater inflater;
        WeakReference hostRef;
        /**
         * The most recently bound calendar row. announce uses it as the view that speaks.
         */
        private ItemViewHolder lastBoundHolder;

        CalendarSortAdapter(CalendarsSortFragment hostFragment) {
            inflater = LayoutInflater.from(hostFragment.hostActivity);
            hostRef = new WeakReference(hostFragment);
        }

        // Sort order codes: 1 = only item, 2 = first, 3 = last, 4 = middle
        private void assignLevels(ArrayList items) {
            // Gives each member of a group its card code by index. For example, a group of three
            // gets 2, 4 and 3.
            if (items == null || items.size() <= 0) {
                return;
            }
            for (int index = 0; index < items.size(); index++) {
                if (index == 0) {
                    ((SortCalendarModel) items.get(index)).setSortOrder(2);
                } else if (index == items.size() - 1) {
                    ((SortCalendarModel) items.get(index)).setSortOrder(3);
                } else {
                    ((SortCalendarModel) items.get(index)).setSortOrder(4);
                }
                // A group of one ends with code 1 instead of the 2 it received as the first index.
                if (items.size() == 1) {
                    ((SortCalendarModel) items.get(index)).setSortOrder(1);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof String ? 1 : 0;
        }

        public void releaseHost() {
            if (hostRef != null) {
                hostRef.clear();
                hostRef = null;
            }
        }

        public List getItems() {
            return items;
        }

        /**
         * Header rows get their title, and in card style their divider is hidden and their margins
         * set. Calendar rows get a label, a 12dp dot tinted with the calendar colour, an icon that
         * depends on whether the calendar is chosen, and a card shape taken from the stored sort
         * code.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Drawable tintDrawable;
            if (hostRef == null) {
                return;
            }
            CalendarsSortFragment hostFragment = (CalendarsSortFragment) hostRef.get();
            if (hostFragment == null || !Utils.isActivityAlive(hostFragment.hostActivity)) {
                return;
            }

            if (viewHolder instanceof HeaderViewHolder) {
                HeaderViewHolder header = (HeaderViewHolder) viewHolder;
                header.heading.setTitle((String) items.get(position));
                if (CommonUtils.isCardStyleEnabled()) {
                    header.divider.setVisibility(View.GONE);
                    header.heading.setMarginStartAndEnd(hostFragment.getResources().getDimensionPixelSize(R.dimen.calendars_sort_margin_start_and_end));
                    header.heading.setHeadingSpacing(hostFragment.getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin_2));
                }
            } else if (viewHolder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                lastBoundHolder = itemViewHolder;
                SortCalendarModel item = (SortCalendarModel) items.get(position);
                
                String label = AccountTypeUtils.getAccountLabel(hostFragment.hostActivity, item.getAccountName(), item.getDisplayName());
                // A single space is used as the title when the account label is empty.
                itemViewHolder.content.setTitle(TextUtils.isEmpty(label) ? " " : label);
                
                if (CommonUtils.isCardStyleEnabled()) {
                    itemViewHolder.content.setMarginStartAndEnd(hostFragment.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin));
                }

                tintDrawable = DrawableCompat.wrap(hostFragment.getResources().getDrawable(R.drawable.icon_sort_calendar_color));
                tintDrawable.setBounds(0, 0, DensityUtils.dp2px(12.0f), DensityUtils.dp2px(12.0f));
                tintDrawable.setTint(item.getDisplayColor());
                
                ScreenUtils.applyTextStyle(itemViewHolder.content.getTitleView(), 0);
                itemViewHolder.content.getTitleView().setCompoundDrawablePadding(DensityUtils.dp2px(8.0f));
                itemViewHolder.content.getTitleView().setCompoundDrawablesRelative(tintDrawable, null, null, null);

                View iconView = itemViewHolder.content.getIconView();

                // The last remaining chosen calendar can be neither removed nor dragged. Its
                // delete icon is disabled and drawn at 0.3 alpha, and its drag handle is hidden.
                if (item.getStatus() == 1) {
                    itemViewHolder.dragHandle.setVisibility(hostFragment.selectedItems.size() == 1 ? View.GONE : View.VISIBLE);
                    tintDrawable = DrawableUtils.createIconDrawable(hostFragment.hostActivity, 1061020, R.drawable.ic_course_other_break_delete, true, true, true, 16, 400, -1, android.R.color.white, R.color.delete_type_color);
                    itemViewHolder.content.setIcon(tintDrawable);
                    iconView.setEnabled(hostFragment.selectedItems.size() > 1);
                    iconView.setAlpha(!iconView.isEnabled() ? 0.3f : 1.0f);
                    // The model is stored as the icon's tag, and the click listener reads the tag
                    // rather than the bound position. The listener therefore acts on whatever
                    // model the row shows when it is tapped.
                    iconView.setTag(item);
                    iconView.setContentDescription(hostFragment.getString(R.string.talk_back_delete));
                } else {
                    itemViewHolder.dragHandle.setVisibility(View.GONE);
                    tintDrawable = DrawableUtils.createIconDrawable(hostFragment.hostActivity, 1061021, R.drawable.ic_calendar_add_normal, true, true, true, 16, 400, -1, android.R.color.white, R.color.add_type_color);
                    itemViewHolder.content.setIcon(tintDrawable);
                    iconView.setEnabled(true);
                    iconView.setAlpha(1.0f);
                    iconView.setTag(item);
                    iconView.setContentDescription(hostFragment.getString(R.string.talk_back_add));
                }

                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap within 300 ms of the previous accepted tap on any row is ignored.
                        // For example, taps at 1000 ms and 1200 ms run once.
                        if (System.currentTimeMillis() - hostFragment.lastClickTime < 300) {
                            return;
                        }
                        hostFragment.lastClickTime = System.currentTimeMillis();
                        if (view.getTag() instanceof SortCalendarModel) {
                            SortCalendarModel target = (SortCalendarModel) view.getTag();
                            hostFragment.toggleItem(target);
                        }
                    }
                });

                // Pressing the drag handle starts the drag at once, without a long press. When
                // swipe is enabled, it is first switched off and the drag is started again.
                itemViewHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN && hostFragment.itemTouchHelper != null) {
                            hostFragment.itemTouchHelper.startDrag(itemViewHolder);
                            if (hostFragment.dragCallback.isSwipeEnabled()) {
                                hostFragment.dragCallback.setSwipeEnabled(false);
                                hostFragment.itemTouchHelper.startDrag(itemViewHolder);
                            }
                        }
                        // Returning false leaves the touch event unconsumed.
                        return false;
                    }
                });

                // In card style the row's corners follow its sort code. The separator line is
                // hidden under the last row and under a single row, so it only appears between
                // rows of the same group.
                if (CommonUtils.isCardStyleEnabled()) {
                    boolean isLastItem = item.getSortOrder() == 3;
                    boolean isSingleItem = item.getSortOrder() == 1;
                    CardBackgroundUtils.applyCardRadius(itemViewHolder.itemView, item.getSortOrder(), true);
                    itemViewHolder.separator.setVisibility((isSingleItem || isLastItem) ? View.GONE : View.VISIBLE);
                } else {
                    itemViewHolder.separator.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than 1 is a calendar row. Outside card style these rows have a
            // minimum height of 52dp.
            if (viewType != 1) {
                View itemView = inflater.inflate(R.layout.item_calendars_sort, parent, false);
                ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
                if (!CommonUtils.isCardStyleEnabled()) {
                    itemViewHolder.content.setMinimumHeight(DensityUtils.dp2px(52.0f));
                }
                // Gives the drag handle its own role description and hint for accessibility
                // services. They are read from the fragment's resources while the fragment is
                // available.
                ViewCompat.setAccessibilityDelegate(itemViewHolder.dragHandle, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        CalendarsSortFragment hostFragment = (CalendarsSortFragment) hostRef.get();
                        if (hostFragment == null || !Utils.isActivityAlive(hostFragment.hostActivity)) {
                            return;
                        }
                        info.setRoleDescription(hostFragment.getResources().getString(R.string.talk_back_sort));
                        info.setHintText(hostFragment.getResources().getString(R.string.talk_back_sort_desc));
                    }
                });
                return itemViewHolder;
            } else {
                return new HeaderViewHolder(inflater.inflate(R.layout.item_calendars_sort_header, parent, false));
            }
        }

        public void announce(String description) {
            if (lastBoundHolder != null) {
                lastBoundHolder.itemView.announceForAccessibility(description);
            }
        }

        /**
         * Rebuilds the row list from the fragment's lists and recomputes every group's sort codes.
         * Headers are added only for non-empty groups. For example, with 2 chosen, 1 local and 0
         * other, the rows are [S1,S2,"Local",L1] with codes 2, 3 and 1. Rows are cleared first, so
         * calling this again does not duplicate them.
         */
        public void reload(boolean notifyChange) {
            if (hostRef == null) {
                return;
            }
            CalendarsSortFragment hostFragment = (CalendarsSortFragment) hostRef.get();
            if (hostFragment == null || !Utils.isActivityAlive(hostFragment.hostActivity)) {
                return;
            }

            int localSize = hostFragment.localItems.size();
            int otherSize = hostFragment.otherItems.size();
            items.clear();

            assignLevels(hostFragment.selectedItems);
            items.addAll(hostFragment.selectedItems);

            if (localSize > 0) {
                assignLevels(hostFragment.localItems);
                items.add(hostFragment.hostActivity.getString(R.string.Local_account_name));
                items.addAll(hostFragment.localItems);
            }

            if (otherSize > 0) {
                assignLevels(hostFragment.otherItems);
                items.add(hostFragment.hostActivity.getString(R.string.third_account_label));
                items.addAll(hostFragment.otherItems);
            }

            // notifyDataSetChanged runs only when asked for. Without it the view is not told of
            // the rebuild.
            if (notifyChange) {
                notifyDataSetChanged();
            }
        }

        public static class HeaderViewHolder extends RecyclerView.ViewHolder {

            VListHeading heading;
            View divider;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                heading = itemView.findViewById(R.id.calendars_sort_heading);
                divider = itemView.findViewById(R.id.calendars_sort_divider);
            }
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {

            VListContent content;
            DragImageView dragHandle;
            VDivider separator;

            public ItemViewHolder(View itemView) {
                super(itemView);
                content = itemView.findViewById(R.id.calendars_sort_content);
                // The drag handle is looked up inside the content view rather than the row root.
                dragHandle = content.findViewById(R.id.drag_handle);
                separator = itemView.findViewById(R.id.calendars_sort_separator);
                DrawableUtils.setIconDrawable(itemView.getContext(), dragHandle, 1061014, R.drawable.ic_drag_handler, 16, 350, -1, true, R.color.drag_color);
                ViewCompatUtils.applyIconViewStyle(content.getIconView());
            }
        }
    }
}
