package com.evmerel.calendar.search;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.search.SearchDataLoader.SearchCursorHolder;
import com.torviria.widget.blank.VBlankView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The search result list: one window per search query, each grouped by day by its own
 * SearchAgendaByDayAdapter. Windows of earlier days (load types 0 and 3) go before the list,
 * the others after it. Once every query of a search is back, the list shows when any row
 * matched and the blank view when none did.
 */
public class SearchAdapter extends BaseAdapter implements SearchDataLoader.LoadListener {

    public interface SearchResultListener {
        /**
         * Called when a search has come back: true when it found rows, false when none.
         */
        void onShowOrHide(boolean show);

        /**
         * Called when a search has come back, with the number of instances it matched.
         */
        default void onQueryResult(int count) {
        }
    }

    private static class SearchWindow {
        final SearchCursorHolder holder;
        final SearchAgendaByDayAdapter dayAdapter;
        int offset;

        SearchWindow(SearchCursorHolder holder, SearchAgendaByDayAdapter dayAdapter) {
            this.holder = holder;
            this.dayAdapter = dayAdapter;
        }
    }

    private final Context context;
    private final LKListView listView;
    private final VBlankView blankView;
    private final SearchDataLoader dataLoader;
    private final LinkedList<SearchWindow> windows = new LinkedList<>();
    /** The days each load type last searched, by load type. */
    private final HashMap<Integer, int[]> searchedDays = new HashMap<>();
    private SearchResultListener resultListener;
    private String searchText = "";
    private boolean gridMode;
    private int pendingQueries;
    private int rowCount;
    /** The row holding the search, guide and tips cards, once it has been shown. */
    private View searchLayout;
    /** Whether the AI search answers here: without it the card row stays hidden. */
    private boolean aiSupported;
    /** The day the list opens at once the search is back; null when none is asked for. */
    private CalendarTime goToTime;

    /**
     * The container holding the search bar keeps its place; only the list and the blank view
     * below it change with the results.
     */
    public SearchAdapter(Context context, LKListView listView, LinearLayout searchContainer, VBlankView blankView) {
        this.context = context;
        this.listView = listView;
        this.blankView = blankView;
        this.dataLoader = new SearchDataLoader(context, this);
    }

    public void setSearchResultListener(SearchResultListener listener) {
        this.resultListener = listener;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void setFromTag(String fromTag) {
        dataLoader.setFromTag(fromTag);
    }

    public void setAiSupported(boolean aiSupported) {
        this.aiSupported = aiSupported;
        notifyDataSetChanged();
    }

    /**
     * The rows draw themselves as the list scrolls; the adapter has nothing to move.
     */
    public void onScrollPositionChanged(int firstVisible, int lastVisible, boolean down, int scrollY) {
    }

    public void setPackageName(String packageName) {
        dataLoader.setPackageName(packageName);
    }

    /**
     * A different text drops the results of the previous one.
     */
    public void setSearchText(String text) {
        text = text == null ? "" : text;
        if (!TextUtils.equals(text, searchText)) {
            clear();
        }
        searchText = text;
    }

    /**
     * Searches the days from startDay to endDay for the current text; time is the day the list
     * opens at when the results are back. Nothing is searched for an empty text.
     */
    public void startQuery(int startDay, int endDay, CalendarTime time, int loadType) {
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        pendingQueries++;
        goToTime = time;
        searchedDays.put(loadType, new int[]{startDay, endDay});
        dataLoader.load(searchText, startDay, endDay, loadType);
    }

    /**
     * Cancels the searches under way and drops every result.
     */
    public void clear() {
        dataLoader.cancel();
        for (SearchWindow window : windows) {
            if (!window.holder.cursor.isClosed()) {
                window.holder.cursor.close();
            }
        }
        windows.clear();
        searchedDays.clear();
        pendingQueries = 0;
        rowCount = 0;
        goToTime = null;
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops every result and stops loading for good, when the screen goes away.
     */
    public void releaseResources() {
        clear();
        dataLoader.release();
    }

    @Override
    public void onLoaded(SearchCursorHolder holder) {
        if (!TextUtils.equals(holder.request.keyword, searchText)) {
            holder.cursor.close();
            return;
        }
        pendingQueries = Math.max(0, pendingQueries - 1);
        SearchAgendaByDayAdapter dayAdapter = new SearchAgendaByDayAdapter(context, searchText);
        dayAdapter.setSearchKeyword(searchText);
        dayAdapter.setDisplayFlag(gridMode);
        dayAdapter.updateCursor(holder);
        SearchWindow window = new SearchWindow(holder, dayAdapter);
        int loadType = holder.request.loadType;
        boolean older = loadType == 0 || loadType == 3;
        int[] days = searchedDays.get(loadType);
        // A search run again for the same text (a refresh) replaces the windows it loaded before;
        // the rest of a search (below) is added to them.
        if (days == null || (days[0] == holder.request.startDay && days[1] == holder.request.endDay)) {
            for (Iterator<SearchWindow> it = windows.iterator(); it.hasNext(); ) {
                SearchWindow old = it.next();
                if (old.holder.request.loadType == loadType) {
                    old.holder.cursor.close();
                    it.remove();
                }
            }
        }
        if (older) {
            windows.addFirst(window);
        } else {
            windows.addLast(window);
        }
        // A full page leaves out its edge day (see SearchAgendaByDayAdapter.trimOutOfRange): the
        // days from there on are searched next, as long as the page kept a day.
        if (older ? holder.startDay > holder.request.startDay && holder.startDay <= holder.request.endDay
                : holder.endDay < holder.request.endDay && holder.endDay >= holder.request.startDay) {
            pendingQueries++;
            dataLoader.load(searchText, older ? holder.request.startDay : holder.endDay + 1,
                    older ? holder.startDay - 1 : holder.request.endDay, loadType);
        }
        int offset = 0;
        for (SearchWindow w : windows) {
            w.offset = offset;
            offset += w.dayAdapter.getCount();
        }
        rowCount = offset;
        notifyDataSetChanged();
        if (pendingQueries > 0) {
            return;
        }
        int count = 0;
        for (SearchWindow w : windows) {
            count += w.holder.cursor.getCount();
        }
        boolean found = count > 0;
        listView.showSearchResult(found);
        if (blankView != null) {
            blankView.setVisibility(found ? View.GONE : View.VISIBLE);
        }
        if (found && goToTime != null) {
            int day = CalendarTime.julianDayOffset(goToTime.getMillisChecked(false), goToTime.getGmtOffset());
            for (SearchWindow w : windows) {
                if (day >= w.holder.startDay && day <= w.holder.endDay) {
                    listView.setSelection(w.offset + w.dayAdapter.findPositionForDate(goToTime));
                    break;
                }
            }
        }
        goToTime = null;
        if (resultListener != null) {
            resultListener.onShowOrHide(found);
            resultListener.onQueryResult(count);
        }
    }

    private SearchWindow findWindow(int position) {
        for (SearchWindow window : windows) {
            if (position >= window.offset && position < window.offset + window.dayAdapter.getCount()) {
                return window;
            }
        }
        return null;
    }

    /**
     * The time of the first row on screen: its day for a header row, its start for an event
     * row, now when the list is empty.
     */
    public long getFirstVisibleTime() {
        SearchWindow window = findWindow(listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
        if (window != null) {
            Object item = window.dayAdapter.getItem(listView.getFirstVisiblePosition()
                    - listView.getHeaderViewsCount() - window.offset);
            if (item instanceof SearchAgendaByDayAdapter.AgendaItem) {
                return new CalendarTime().setJulianDay(((SearchAgendaByDayAdapter.AgendaItem) item).day);
            } else if (item instanceof Cursor) {
                return ((Cursor) item).getLong(7);
            }
        }
        return System.currentTimeMillis();
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        SearchWindow window = findWindow(position);
        return window == null ? null : window.dayAdapter.getItem(position - window.offset);
    }

    @Override
    public long getItemId(int position) {
        SearchWindow window = findWindow(position);
        return window == null ? -1 : window.dayAdapter.getItemId(position - window.offset);
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        SearchWindow window = findWindow(position);
        return window == null ? SearchAgendaByDayAdapter.AgendaItem.TYPE_DATE
                : window.dayAdapter.getItemViewType(position - window.offset);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        SearchWindow window = findWindow(position);
        return window != null && window.dayAdapter.isEnabled(position - window.offset);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchWindow window = findWindow(position);
        View view = window.dayAdapter.getRowView(getViewTypeCount(), position - window.offset, convertView, parent);
        if (getItemViewType(position) == SearchAgendaByDayAdapter.AgendaItem.TYPE_NO_TODAY) {
            searchLayout = view;
            view.setVisibility(aiSupported ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    public View getSearchLayout() {
        return searchLayout;
    }
}
