/*
 * Turns an agenda query cursor into a flat, day-grouped list of AgendaItem rows, binds the day
 * rows itself and hands event rows to an AgendaAdapter helper. loadDays starts CalculateDaysTask.
 * Its background step runs calculateDays, which fills items, holderMap, today and todayJulianDay,
 * trims large results and marks runs. Its main-thread step then gives the cursor to the helper and
 * reports to the DaysLoadedListener with the new item count. bindViewHolder, the lookup methods
 * and the click handlers all read that shared list, so they see rows only after a calculation has
 * finished; until then items is null and getItemCount falls back to the helper. Event rows keep
 * the cursor row index in startDay and the Julian day in endDay, while header rows keep the day in
 * startDay.
 */
package com.evmerel.calendar.agenda;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.agenda.AgendaEvent;
import app.collection.EventLongSparseArray;
import app.islamiccalendar.IslamicCalendarUtil;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.CustomTypefaceSpan;
import app.util.LocaleUtils;
import app.util.SettingsUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.ThaiLunarCalendar;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.UnderlineTextView;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Item types used throughout: 0 and 4 are day headers (4 when the year differs from the previous
 * row, shown with a year label), 2 is a row added for today's Julian day, 3 is a day row placed
 * before the first event under a 0 or 4 header, and 1 is an event row.
 */
public class AgendaByDayAdapter {
    /**
     * Rows built by calculateDays; null until the first calculation succeeds, and the readers here
     * treat null as no rows.
     */
    private ArrayList items;
    /**
     * Top margin for the day layout, dropped to zero when the row directly follows a type 4 year
     * row.
     */
    private int topMarginPx;
    /**
     * Today's Julian day in timeZoneName as of the last calculateDays; bindViewHolder uses it to
     * choose past, current and today colours.
     */
    private int todayJulianDay;
    /**
     * Last value given to setSelectedPosition, which also forwards it to the helper as its display
     * mode.
     */
    private int selectedPosition;
    private final Context context;
    /**
     * Month/day pattern and a reusable Date, used only for the Chinese-language date line; the
     * pattern's five characters are what buildDateSpan's span offsets assume.
     */
    private SimpleDateFormat dateFormat;
    private Date tempDate;
    /**
     * Set by loadDays and called on the main thread after each load finishes.
     */
    private DaysLoadedListener listener;
    /**
     * One AgendaEvent per calendar id, replaced as a whole by calculateDays; each holder records
     * list positions stored as index + 1 for that calendar's event rows.
     */
    private EventLongSparseArray holderMap;
    /**
     * Given to TimeZoneUtils.getTimeZone as the callback that rebuilds dateCalendar when the time
     * zone is looked up again.
     */
    private final Runnable refreshTask;
    private String timeZoneName;
    /**
     * Shared, mutable calendar reused for every bound row; bindViewHolder rebuilds it whenever the
     * zone from TimeZoneUtils differs from its own.
     */
    private CalendarTime dateCalendar;
    /**
     * Current time in timeZoneName as of the last calculateDays; bindViewHolder compares year
     * labels against its year.
     */
    private CalendarTime today;
    /**
     * Single builder reused by buildDateSpan, so each call overwrites the text returned by the
     * previous call.
     */
    private SpannableStringBuilder textBuilder;
    /**
     * Flags passed to Utils.formatDateTime for the non-Chinese date line.
     */
    private int formatFlags;
    private int themeType;
    /**
     * Calendar mode read once in the constructor; at most one of the three is true, and it picks
     * the extra date shown in the subtitle (4 Thai lunar, 2 CalendarManager text, 3 Islamic).
     */
    private boolean isMode2;
    private boolean isMode3;
    private boolean isMode4;
    private StyleSpan boldSpan;
    /**
     * Typeface spans created lazily on the first buildDateSpan call: one entry when the OS4
     * feature is on, two otherwise.
     */
    private CustomTypefaceSpan[] dateSpans;
    private String timeZoneId;
    /**
     * Binds event rows and handles selection and clicks; this class only decides which cursor row
     * sits at which list position.
     */
    private final AgendaAdapter helper;

    /**
     * refreshTask is built before the time-zone lookup because it is handed to that lookup;
     * calendar mode, date format and top margin are fixed here for the adapter's lifetime.
     */
    public AgendaByDayAdapter(Context context, String str) {
        this.dateCalendar = new CalendarTime();
        this.refreshTask = new ConfigRefreshRunnable(this);
        this.holderMap = new EventLongSparseArray();
        this.selectedPosition = 0;
        this.context = context;
        this.timeZoneId = str;
        this.helper = new AgendaAdapter(context, str);
        this.timeZoneName = TimeZoneUtils.getTimeZone(context, this.refreshTask);
        this.dateCalendar = new CalendarTime(this.timeZoneName);
        this.formatFlags = 65560;
        String mode = SettingsUtils.getCalendarMode(this.context);
        this.isMode4 = "4".equals(mode);
        this.isMode2 = "2".equals(mode);
        this.isMode3 = "3".equals(mode);
        this.dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        this.tempDate = new Date();
        this.textBuilder = new SpannableStringBuilder();
        this.topMarginPx = context.getResources().getDimensionPixelSize(R.dimen.agenda_margin_top);
    }

    /**
     * One list row. For event rows (type 1) and day rows (type 3) startDay carries the cursor row
     * index and endDay the Julian day; headers (0, 2, 4) carry the day in startDay and leave
     * endDay 0. dayRunType starts at 4 and markDayRuns changes it only on rows that open or close
     * a run.
     */
    public static class AgendaItem {
        public final int endDay;
        public int dayRunType;
        public final long calendarId;
        public final long eventId;
        public final int startDay;
        public final int type;

        /**
         * Header form: endDay stays 0, which getDayKey uses to fall back to startDay.
         */
        public AgendaItem(int type, int startDay) {
            this.dayRunType = 4;
            this.type = type;
            this.startDay = startDay;
            this.endDay = 0;
            this.eventId = -1L;
            this.calendarId = -1L;
        }

        /**
         * Form used for type 3 day rows, with event and calendar ids left at -1.
         */
        public AgendaItem(int type, int startDay, int endDay) {
            this.dayRunType = 4;
            this.type = type;
            this.startDay = startDay;
            this.endDay = endDay;
            this.eventId = -1L;
            this.calendarId = -1L;
        }

        /**
         * Event row form; eventId is what findTodayPosition matches, and calendarId keys
         * holderMap.
         */
        public AgendaItem(int type, int startDay, int endDay, long eventId, long calendarId) {
            this.dayRunType = 4;
            this.type = type;
            this.startDay = startDay;
            this.endDay = endDay;
            this.eventId = eventId;
            this.calendarId = calendarId;
        }
    }

    /**
     * A multi-day event seen on an earlier day, held so calculateDays can repeat it on each later
     * day up to endDay, which is already clamped to the query end.
     */
    private static class PendingDayEvent {
        final long calendarId;
        final int endDay;
        final long eventId;
        final int rowIndex;

        PendingDayEvent(long calendarId, long eventId, int rowIndex, int endDay) {
            this.calendarId = calendarId;
            this.eventId = eventId;
            this.rowIndex = rowIndex;
            this.endDay = endDay;
        }
    }

    /**
     * An event from a "Subscribe account" calendar, held back so it is listed after the other
     * events of startDay once the list moves on to a later day.
     */
    private static class PendingSubscribeEvent {
        final long calendarId;
        final int rowIndex;
        final int startDay;
        final long eventId;

        PendingSubscribeEvent(long calendarId, long eventId, int rowIndex, int startDay) {
            this.calendarId = calendarId;
            this.eventId = eventId;
            this.rowIndex = rowIndex;
            this.startDay = startDay;
        }
    }

    /**
     * Time-zone callback; it holds the adapter weakly, so a pending callback does not keep the
     * adapter alive.
     */
    private static class ConfigRefreshRunnable implements Runnable {
        WeakReference holderRef;

        ConfigRefreshRunnable(AgendaByDayAdapter agendaByDayAdapter) {
            this.holderRef = new WeakReference(agendaByDayAdapter);
        }

        @Override
        public void run() {
            AgendaByDayAdapter agendaByDayAdapter = (AgendaByDayAdapter) this.holderRef.get();
            if (agendaByDayAdapter != null && agendaByDayAdapter.context != null) {
                // Passes itself again as the callback, as the constructor does, then rebuilds the
                // shared calendar in the new zone.
                agendaByDayAdapter.timeZoneName = TimeZoneUtils.getTimeZone(agendaByDayAdapter.context, this);
                agendaByDayAdapter.dateCalendar = new CalendarTime(agendaByDayAdapter.timeZoneName);
            }
        }
    }

    /**
     * Views for header and day rows. The card style adds rounded corners, start padding and a
     * minimum height to the week label and equal side margins to the container and year label; the
     * flat style zeroes those margins.
     */
    static class DayViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        LinearLayout dayLayout;
        UnderlineTextView dateView;
        TextView subtitleView;
        TextView weekView;
        TextView dayNumberView;

        DayViewHolder(View view, String str, boolean useCardStyle) {
            super(view);
            this.container = (ConstraintLayout) view.findViewById(R.id.agenda_day_container);
            this.dayLayout = (LinearLayout) view.findViewById(R.id.agenda_day_layout);
            this.dateView = (UnderlineTextView) view.findViewById(R.id.agenda_date);
            // The tnum feature asks the font for tabular figures, so date digits keep equal widths
            // from row to row.
            this.dateView.setFontFeatureSettings("ss14,tnum");
            this.subtitleView = (TextView) view.findViewById(R.id.agenda_subtitle);
            this.subtitleView.setTypeface(TextPaintUtil.getWeightTypeface(65));
            this.weekView = (TextView) view.findViewById(R.id.agenda_week);
            this.dayNumberView = (TextView) view.findViewById(R.id.agenda_year);
            this.dayNumberView.setTypeface(TextPaintUtil.getWeightTypeface(75));
            Context context = view.getContext();
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
            ViewGroup.MarginLayoutParams dayNumberParams = (ViewGroup.MarginLayoutParams) this.dayNumberView.getLayoutParams();
            if (useCardStyle) {
                CardBackgroundUtils.setRoundCorners(this.weekView, true, true, false, true);
                this.weekView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.agenda_week_padding_start), this.weekView.getPaddingTop(),
                        this.weekView.getPaddingRight(), this.weekView.getPaddingBottom());
                this.weekView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.agenda_week_min_height));
                this.container.setPaddingRelative(0, context.getResources().getDimensionPixelSize(R.dimen.agenda_day_padding_top), 0,
                        context.getResources().getDimensionPixelSize(R.dimen.agenda_day_padding_bottom));
                int margin = context.getResources().getDimensionPixelSize(R.dimen.agenda_card_margin);
                dayNumberParams.rightMargin = margin;
                dayNumberParams.leftMargin = margin;
                containerParams.rightMargin = margin;
                containerParams.leftMargin = margin;
            } else {
                dayNumberParams.rightMargin = 0;
                dayNumberParams.leftMargin = 0;
                containerParams.rightMargin = 0;
                containerParams.leftMargin = 0;
            }
            // The params were edited in place and are set again so the layout picks up the new
            // margins.
            this.container.setLayoutParams(containerParams);
            this.dayNumberView.setLayoutParams(dayNumberParams);
        }
    }

    /**
     * Called on the main thread once a load has finished, with itemCount already set to the new
     * row count.
     */
    public interface DaysLoadedListener {
        void onDaysLoaded(AgendaAdapter2.AgendaQuery agendaQuery);
    }

    /**
     * Runs calculateDays off the main thread; the weak reference lets the adapter be collected
     * while the task runs, and in that case both steps do nothing.
     */
    private static class CalculateDaysTask extends AsyncTask {
        private WeakReference ownerRef;

        CalculateDaysTask(AgendaByDayAdapter agendaByDayAdapter) {
            this.ownerRef = new WeakReference(agendaByDayAdapter);
        }

        protected AgendaAdapter2.AgendaQuery calculateInBackground(AgendaAdapter2.AgendaQuery... agendaQueryArr) {
            AgendaByDayAdapter agendaByDayAdapter = (AgendaByDayAdapter) this.ownerRef.get();
            // A null result makes onLoadFinished skip both the cursor handoff and the listener.
            if (agendaByDayAdapter == null || agendaQueryArr == null || agendaQueryArr.length <= 0) {
                return null;
            }
            agendaByDayAdapter.calculateDays(agendaQueryArr[0]);
            return agendaQueryArr[0];
        }

        protected void onLoadFinished(AgendaAdapter2.AgendaQuery agendaQuery) {
            AgendaByDayAdapter agendaByDayAdapter = (AgendaByDayAdapter) this.ownerRef.get();
            if (agendaByDayAdapter != null && agendaQuery != null) {
                // The cursor reaches the helper only after the rows are built, so the row indexes
                // stored in items refer to the cursor the helper binds from.
                agendaByDayAdapter.releaseCursor(agendaQuery.cursor);
                agendaQuery.itemCount = agendaByDayAdapter.getItemCount();
                agendaByDayAdapter.notifyLoaded(agendaQuery);
            }
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return calculateInBackground((AgendaAdapter2.AgendaQuery[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onLoadFinished((AgendaAdapter2.AgendaQuery) obj);
        }
    }

    /**
     * True when the last row is a type 0 or 4 header; callers then add a type 3 day row before the
     * first event under that header, and after that the last row is an event, so no second day row
     * follows.
     */
    private boolean endsWithSeparator(ArrayList arrayList) {
        return arrayList != null && !arrayList.isEmpty() && (((AgendaItem) arrayList.get(arrayList.size() - 1)).type == 0 || ((AgendaItem) arrayList.get(arrayList.size() - 1)).type == 4);
    }

    private void notifyLoaded(AgendaAdapter2.AgendaQuery agendaQuery) {
        if (this.listener != null) {
            this.listener.onDaysLoaded(agendaQuery);
        }
    }

    /**
     * Appends a header for day, using type 4 instead of 0 when its year differs from the day of
     * the last row (endDay for event and day rows, startDay for headers). The first row of an
     * empty list is always type 0. Example: last row on a day in one year, new day in the next
     * year, gives type 4.
     */
    private void addDayHeader(ArrayList arrayList, int day) {
        if (arrayList.isEmpty()) {
            arrayList.add(new AgendaItem(0, day));
            return;
        }
        AgendaItem agendaItem = (AgendaItem) arrayList.get(arrayList.size() - 1);
        CalendarTime vivoTime = new CalendarTime();
        if (agendaItem.type == 1 || agendaItem.type == 3) {
            vivoTime.setJulianDay(agendaItem.endDay);
        } else {
            vivoTime.setJulianDay(agendaItem.startDay);
        }
        CalendarTime vivoTime2 = new CalendarTime();
        vivoTime2.setJulianDay(day);
        if (vivoTime.getYear() != vivoTime2.getYear()) {
            arrayList.add(new AgendaItem(4, day));
        } else {
            arrayList.add(new AgendaItem(0, day));
        }
    }

    /**
     * Marks each run that starts at a type 1 or 2 row and continues through type 1 and 3 rows: a
     * one-row run gets dayRunType 1, and a longer run gets 2 on its first row and 3 on its last,
     * while middle rows keep 4. Example: types 0,3,1,1,0,3,1 give run 2..3 (2 then 3) and run 6..6
     * (1).
     */
    private void markDayRuns() {
        int runStart = -1;
        int runEnd = -1;
        for (int i = 0; i < this.items.size(); i++) {
            if ((((AgendaItem) this.items.get(i)).type == 1 || ((AgendaItem) this.items.get(i)).type == 2) && runStart == -1) {
                runStart = i;
            }
            // The run ends at the first later row that is neither type 1 nor type 3; runEnd is
            // exclusive.
            if (((AgendaItem) this.items.get(i)).type != 1 && ((AgendaItem) this.items.get(i)).type != 3 && runStart != i && runStart != -1) {
                runEnd = i;
            } else if (i == this.items.size() - 1) {
                runEnd = this.items.size();
            }
            if (runStart != -1 && runEnd != -1) {
                int runLength = runEnd - runStart;
                if (runLength == 1) {
                    ((AgendaItem) this.items.get(runStart)).dayRunType = 1;
                } else if (runLength >= 2) {
                    ((AgendaItem) this.items.get(runStart)).dayRunType = 2;
                    ((AgendaItem) this.items.get(runEnd - 1)).dayRunType = 3;
                }
                // Reset so the next type 1 or 2 row can open a new run; the row that closed this
                // run does not open one, because the start check already ran for it.
                runEnd = -1;
                runStart = -1;
            }
        }
    }

    /**
     * Gives the finished query's cursor to the helper through changeCursor; event rows are later
     * bound from it by row index.
     */
    private void releaseCursor(Cursor cursor) {
        this.helper.changeCursor(cursor);
    }

    /**
     * For large results, drops the items of the first (or last) listed day so that
     * the query bounds move past that day.
     */
    private void trimItems(AgendaAdapter2.AgendaQuery agendaQuery, ArrayList arrayList, EventLongSparseArray eventLongSparseArray) {
        int day = 0;
        boolean found = false;
        // Only results of 300 or more cursor rows are trimmed; smaller results keep every day.
        if (agendaQuery.cursor.getCount() >= 300) {
            int boundary;
            // Directions 0 and 3 drop the earliest day and raise startDay; every other direction
            // drops the latest day and lowers endDay.
            if (agendaQuery.request.direction == 0 || agendaQuery.request.direction == 3) {
                boundary = -1;
                // The first type 0 header, or type 1 or 3 row, fixes the day (startDay for the
                // header, endDay for the others), and type 2 and 4 rows before it still fall
                // inside the removed range. The scan then extends boundary while rows carry that
                // day. Example: 0(day 100), 3(100), 1(100), 0(101) gives boundary 2.
                for (int i = 0; i < arrayList.size(); i++) {
                    AgendaItem agendaItem = (AgendaItem) arrayList.get(i);
                    if (found) {
                        if (day != agendaItem.endDay && day != agendaItem.startDay) {
                            break;
                        }
                        boundary = i;
                    } else if (agendaItem.type == 1 || agendaItem.type == 3) {
                        day = agendaItem.endDay;
                        found = true;
                        boundary = i;
                    } else if (agendaItem.type == 0) {
                        day = agendaItem.startDay;
                        found = true;
                        boundary = i;
                    }
                }
                // Continuing the example: rows 0..2 go, startDay becomes 101 and removedCount 3.
                // Each removed event row's recorded position (index + 1) is also taken out of its
                // holder, and a holder left with no positions is dropped.
                if (boundary > -1) {
                    int i = 0;
                    while (i < boundary + 1) {
                        AgendaItem agendaItem2 = (AgendaItem) arrayList.get(i);
                        if (agendaItem2.type == 1) {
                            long calendarId = agendaItem2.calendarId;
                            AgendaEvent agendaEvent = (AgendaEvent) eventLongSparseArray.get(calendarId);
                            if (agendaEvent != null) {
                                agendaEvent.getPositions().remove(i + 1);
                                if (agendaEvent.getPositions().isEmpty()) {
                                    eventLongSparseArray.remove(calendarId);
                                }
                            }
                        }
                        i++;
                    }
                    arrayList.subList(0, boundary + 1).clear();
                    agendaQuery.startDay = day + 1;
                    agendaQuery.removedCount = boundary + 1;
                }
                return;
            }
            boundary = -1;
            // Mirror scan from the end: the last event row or header fixes the day, and boundary
            // moves back over that day's rows, its header included.
            for (int i = arrayList.size() - 1; i >= 0; i--) {
                AgendaItem agendaItem3 = (AgendaItem) arrayList.get(i);
                if (found) {
                    if (day != agendaItem3.endDay && day != agendaItem3.startDay) {
                        break;
                    }
                    boundary = i;
                } else if (agendaItem3.type == 1 || agendaItem3.type == 3) {
                    day = agendaItem3.endDay;
                    found = true;
                    boundary = i;
                } else if (agendaItem3.type == 0) {
                    day = agendaItem3.startDay;
                    found = true;
                    boundary = i;
                }
            }
            if (boundary > -1) {
                int i = boundary;
                while (i < arrayList.size()) {
                    AgendaItem agendaItem4 = (AgendaItem) arrayList.get(i);
                    if (agendaItem4.type == 1) {
                        long calendarId = agendaItem4.calendarId;
                        AgendaEvent agendaEvent2 = (AgendaEvent) eventLongSparseArray.get(calendarId);
                        if (agendaEvent2 != null) {
                            agendaEvent2.getPositions().remove(i + 1);
                            if (agendaEvent2.getPositions().isEmpty()) {
                                eventLongSparseArray.remove(calendarId);
                            }
                        }
                    }
                    i++;
                }
                // Everything from boundary to the end goes, and endDay becomes one before the
                // dropped day; removedCount is not set on this path.
                arrayList.subList(boundary, arrayList.size()).clear();
                agendaQuery.endDay = day - 1;
            }
        }
    }

    /**
     * Returns the index of the first row whose eventId equals the controller's selected event id,
     * so a repeated multi-day event resolves to its earliest day; gives -1 when no id is selected
     * (negative), no rows exist, or nothing matches.
     */
    private int findTodayPosition() {
        long selectedEventId = CalendarController.getInstance(this.context).getSelectedEventId();
        if (selectedEventId >= 0 && this.items != null) {
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                if (((AgendaItem) this.items.get(i)).eventId == selectedEventId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ArrayList getItems() {
        return this.items;
    }

    /**
     * True only for type 2 rows; a null list or an out-of-range position gives false.
     */
    public boolean isHeaderAt(int position) {
        return this.items != null && this.items.size() > position && ((AgendaItem) this.items.get(position)).type == 2;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.helper.setDisplayMode(position);
    }

    /**
     * Acts only in a split layout while the helper has no selected view. With no event row on the
     * given day, it clears the selection and opens an empty detail (id -1). Otherwise, if the row
     * at position is not on screen as a SlipCheckableListItem, a throwaway holder is created and
     * bound only to hand its view to the helper, and notifyItemChanged then rebinds the real row.
     */
    public void handleItemClick(CalendarTime vivoTime, RecyclerView recyclerView, int position) {
        if (this.context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) this.context;
            if (mainActivity.isSplitShowing() && this.helper != null && this.helper.getSelectedView() == null) {
                if (findDayStartId(vivoTime) < 0) {
                    this.helper.clearSelection();
                    mainActivity.openEventDetail(-1L, 0L, 0L, false, false);
                    return;
                }
                RecyclerView.ViewHolder findViewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(position);
                if (findViewHolderForAdapterPosition == null || !(findViewHolderForAdapterPosition.itemView instanceof SlipCheckableListItem)) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        findViewHolderForAdapterPosition = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
                        adapter.bindViewHolder(findViewHolderForAdapterPosition, position);
                        this.helper.onClick(findViewHolderForAdapterPosition.itemView);
                        adapter.notifyItemChanged(position);
                        return;
                    }
                    return;
                }
                this.helper.onClick(findViewHolderForAdapterPosition.itemView);
            }
        }
    }

    /**
     * Large-window variant that also runs when force is set, even if the helper has a selection.
     * The target is the selected event's row when it is listed, otherwise the first event row of
     * the given day, shifted by offset. Split layouts open it through onClick and others through
     * navigateToEvent. With no event row on the day and no listed selection, it clears the
     * selection and opens an empty detail.
     */
    public void handleTimedClick(CalendarTime vivoTime, RecyclerView recyclerView, boolean force, int offset) {
        if (this.context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) this.context;
            if (mainActivity.isLargeWindow() && this.helper != null && (this.helper.getSelectedView() == null || force)) {
                int findDayStartId = findDayStartId(vivoTime);
                int findTodayPosition = findTodayPosition();
                if (findDayStartId >= 0 || findTodayPosition >= 0) {
                    int findDayPosition = findDayPosition(vivoTime);
                    // findDayStartId and findDayPosition stop on the same row, so when the day
                    // check passed, this fallback is a real row index.
                    if (findTodayPosition < 0) {
                        findTodayPosition = findDayPosition;
                    }
                    // offset is added to the list index before the adapter lookup; with offset 1,
                    // list row 5 maps to adapter position 6.
                    findTodayPosition += offset;
                    RecyclerView.ViewHolder findViewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(findTodayPosition);
                    if (findViewHolderForAdapterPosition == null || !(findViewHolderForAdapterPosition.itemView instanceof SlipCheckableListItem)) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            RecyclerView.ViewHolder createViewHolder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(findTodayPosition));
                            adapter.bindViewHolder(createViewHolder, findTodayPosition);
                            if (mainActivity.isSplitShowing()) {
                                this.helper.onClick(createViewHolder.itemView);
                            } else {
                                this.helper.navigateToEvent(createViewHolder.itemView);
                            }
                            adapter.notifyItemChanged(findTodayPosition);
                            return;
                        }
                        return;
                    } else if (mainActivity.isSplitShowing()) {
                        this.helper.onClick(findViewHolderForAdapterPosition.itemView);
                        return;
                    } else {
                        this.helper.navigateToEvent(findViewHolderForAdapterPosition.itemView);
                        return;
                    }
                }
                this.helper.clearSelection();
                mainActivity.openEventDetail(-1L, 0L, 0L, false, false);
            }
        }
    }

    /**
     * Stores the theme and pushes it to every holder currently in holderMap.
     */
    public void setThemeType(int themeType) {
        this.themeType = themeType;
        int size = this.holderMap.size();
        for (int i = 0; i < size; i++) {
            ((AgendaEvent) this.holderMap.valueAt(i)).setThemeType(themeType);
        }
    }

    /**
     * Forwarded to the helper, which decides whether event rows use a drawable background.
     */
    public void setCursorFlag(boolean flag) {
        if (this.helper != null) {
            this.helper.setUseDrawableBackground(flag);
        }
    }

    /**
     * Day-like holders take their date, year label, colours and subtitle from the row's day; event
     * holders are bound by the helper from the cursor row index kept in startDay. A null list or a
     * position past its end binds nothing.
     */
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        if (this.items != null && position < this.items.size()) {
            AgendaItem agendaItem = (AgendaItem) this.items.get(position);
            if (viewHolder instanceof DayViewHolder) {
                DayViewHolder dayViewHolder = (DayViewHolder) viewHolder;
                dayViewHolder.dayLayout.setVisibility(ViewGroup.VISIBLE);
                dayViewHolder.weekView.setVisibility(ViewGroup.VISIBLE);
                // Visibility by type: 2 shows the date block and week label, 3 shows only the date
                // block, and 0 and 4 hide both (4 still shows its year label).
                if (agendaItem.type == 3) {
                    dayViewHolder.weekView.setVisibility(ViewGroup.GONE);
                } else if (agendaItem.type != 2) {
                    dayViewHolder.dayLayout.setVisibility(ViewGroup.GONE);
                    dayViewHolder.weekView.setVisibility(ViewGroup.GONE);
                }
                // The zone is checked again on every bind, so a change reaches the next bound row
                // even before refreshTask runs.
                String timeZone = TimeZoneUtils.getTimeZone(this.context, this.refreshTask);
                if (!TextUtils.equals(timeZone, this.dateCalendar.getTimeZoneId())) {
                    this.timeZoneName = timeZone;
                    this.dateCalendar = new CalendarTime(timeZone);
                }
                CalendarTime vivoTime = this.dateCalendar;
                // Day rows keep the day in endDay and headers keep it in startDay.
                int day = agendaItem.type == 3 ? agendaItem.endDay : agendaItem.startDay;
                vivoTime.setJulianDay(day);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dayViewHolder.dayLayout.getLayoutParams();
                // A row directly after a type 4 year row sits flush under it; every other row gets
                // the usual top margin.
                if (position <= 0 || ((AgendaItem) this.items.get(position - 1)).type != 4) {
                    layoutParams.topMargin = this.topMarginPx;
                } else {
                    layoutParams.topMargin = 0;
                }
                dayViewHolder.dayLayout.setLayoutParams(layoutParams);
                // Only type 4 rows show the year, in the past colour when it is earlier than
                // today's year.
                if (agendaItem.type == 4) {
                    dayViewHolder.dayNumberView.setVisibility(ViewGroup.VISIBLE);
                    dayViewHolder.dayNumberView.setText(String.valueOf(vivoTime.getYear()));
                    if (vivoTime.getYear() < this.today.getYear()) {
                        dayViewHolder.dayNumberView.setTextColor(ContextCompat.getColor(this.context, R.color.agenda_title_past_color));
                    } else {
                        dayViewHolder.dayNumberView.setTextColor(ContextCompat.getColor(this.context, R.color.agenda_title_color));
                    }
                } else {
                    dayViewHolder.dayNumberView.setVisibility(ViewGroup.GONE);
                }
                // Past days use the past colour; today's highlight colour is applied below and
                // overrides this.
                if (day < this.todayJulianDay) {
                    dayViewHolder.dateView.setTextColor(ContextCompat.getColor(this.context, R.color.agenda_title_past_color));
                } else {
                    dayViewHolder.dateView.setTextColor(ContextCompat.getColor(this.context, R.color.agenda_title_color));
                }
                String dateText;
                // Chinese locales show month/day from the fixed pattern, styled by buildDateSpan;
                // other locales use formatDateTime with formatFlags, passed through
                // Utils.localizeDate.
                if (LocaleUtils.isChineseLanguage()) {
                    this.tempDate.setTime(vivoTime.getMillisTruncated());
                    // Formatting in the calendar's own zone keeps the printed month/day equal to
                    // the Julian day set above.
                    this.dateFormat.setTimeZone(vivoTime.getTimeZone());
                    dateText = this.dateFormat.format(this.tempDate);
                    if (day == this.todayJulianDay) {
                        dayViewHolder.dateView.setTextWithoutUnderline(buildDateSpan(this.context, dateText));
                        // Today's date takes a highlight colour, chosen by whether the system
                        // colour mode is on.
                        if (CommonUtils.isSystemColorModeEnabled()) {
                            dayViewHolder.dateView.setTextColor(this.context.getResources().getColor(R.color.title_week_foreground_color_for_os3));
                        } else {
                            dayViewHolder.dateView.setTextColor(this.context.getResources().getColor(R.color.title_week_foreground_color));
                        }
                    } else {
                        dayViewHolder.dateView.setTextWithoutUnderline(buildDateSpan(this.context, dateText));
                    }
                } else {
                    dateText = Utils.localizeDate(this.context, Utils.formatDateTime(this.context, vivoTime.getMillis(true), this.formatFlags));
                    if (day == this.todayJulianDay) {
                        if (CommonUtils.isSystemColorModeEnabled()) {
                            dayViewHolder.dateView.setTextColor(this.context.getResources().getColor(R.color.title_week_foreground_color_for_os3));
                        } else {
                            dayViewHolder.dateView.setTextColor(this.context.getResources().getColor(R.color.title_week_foreground_color));
                        }
                        dayViewHolder.dateView.setTextWithoutUnderline(dateText);
                    } else {
                        dayViewHolder.dateView.setTextWithoutUnderline(dateText);
                    }
                }
                // The weekday text is built in every mode; modes 4, 2 and 3 put a converted date
                // in front of it, separated by two spaces.
                String weekdayText = Utils.localizeDate(this.context, Utils.formatDateTime(this.context, vivoTime.getMillis(true), 32770));
                if (this.isMode4) {
                    dayViewHolder.subtitleView.setVisibility(ViewGroup.VISIBLE);
                    dayViewHolder.subtitleView.setText(ThaiLunarCalendar.getThaiCalendar(this.context).formatLunarDate(vivoTime.getYear(), vivoTime.getMonth() + 1, vivoTime.getDayOfMonth()) + "  " + weekdayText);
                    return;
                } else if (this.isMode2) {
                    dayViewHolder.subtitleView.setVisibility(ViewGroup.VISIBLE);
                    dayViewHolder.subtitleView.setText(CalendarManager.getInstance(this.context).getDateText(vivoTime) + "  " + weekdayText);
                    return;
                } else if (this.isMode3) {
                    dayViewHolder.subtitleView.setVisibility(ViewGroup.VISIBLE);
                    dayViewHolder.subtitleView.setText(IslamicCalendarUtil.getIslamicDayText(this.context, vivoTime.getYear(), vivoTime.getMonth() + 1, vivoTime.getDayOfMonth()) + "  " + weekdayText);
                    return;
                } else {
                    // Default mode shows the weekday only.
                    dayViewHolder.subtitleView.setText(weekdayText);
                    return;
                }
            } else if (viewHolder instanceof AgendaAdapter.EventViewHolder) {
                // Event rows: the shared calendar is set to the row's day for the helper, the row
                // becomes the helper's listener target, and startDay (the cursor row index) picks
                // the cursor row to bind.
                this.helper.setCurrentDay(this.dateCalendar.setJulianDay(agendaItem.endDay));
                this.helper.setListener(agendaItem);
                this.helper.onBindViewHolder(viewHolder, agendaItem.startDay);
            }
        }
    }

    /**
     * Styles a month/day string in the shared textBuilder and returns that builder. The offsets
     * assume the five-character MM/dd form: with the OS4 feature, one weight-70 typeface span
     * covers all five characters; otherwise the Barlow typeface covers 0..2 and 3..5 and a normal
     * style span covers the slash at 2..3. A string shorter than five characters makes setSpan
     * throw.
     */
    public SpannableStringBuilder buildDateSpan(Context context, String str) {
        this.textBuilder.clear();
        this.textBuilder.append(str);
        if (CommonUtils.isFeatureForOs4()) {
            // Spans are created once and reused; calling setSpan again with an already attached
            // span moves it rather than adding a copy.
            if (this.dateSpans == null) {
                this.dateSpans = new CustomTypefaceSpan[1];
                this.dateSpans[0] = new CustomTypefaceSpan();
                this.dateSpans[0].setTypeface(TextPaintUtil.getWeightTypeface(70));
            }
            this.textBuilder.setSpan(this.dateSpans[0], 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            if (this.dateSpans == null) {
                this.dateSpans = new CustomTypefaceSpan[2];
                this.dateSpans[0] = new CustomTypefaceSpan();
                this.dateSpans[0].setTypeface(ScreenUtils.getBarlowTypeface(context));
                this.dateSpans[1] = new CustomTypefaceSpan();
                this.dateSpans[1].setTypeface(ScreenUtils.getBarlowTypeface(context));
            }
            this.textBuilder.setSpan(this.dateSpans[0], 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (this.boldSpan == null) {
                this.boldSpan = new StyleSpan(Typeface.NORMAL);
            }
            this.textBuilder.setSpan(this.boldSpan, 2, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            this.textBuilder.setSpan(this.dateSpans[1], 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return this.textBuilder;
    }

    /**
     * Builds the day-grouped item list from the query cursor: day headers, events,
     * multi-day events repeated on each following day, and subscribed events after
     * the other events of their day.
     */
    public void calculateDays(AgendaAdapter2.AgendaQuery agendaQuery) {
        // Rows and holders are built in local collections and assigned to the fields only after
        // trimming, so an exception leaves the previous list in place.
        Cursor cursor = agendaQuery.cursor;
        ArrayList arrayList = new ArrayList();
        EventLongSparseArray eventLongSparseArray = new EventLongSparseArray();
        // today and todayJulianDay are refreshed here from the current clock, on the task's
        // background thread.
        this.today = new CalendarTime(this.timeZoneName);
        long currentTimeMillis = System.currentTimeMillis();
        this.today.setMillis(currentTimeMillis);
        this.todayJulianDay = CalendarTime.julianDayOffset(currentTimeMillis, this.today.getGmtOffset());
        boolean showToday;
        // The today row is allowed only when today is not beyond the bound in the load direction:
        // for directions 0 and 3 today must be on or before endDay, otherwise on or after
        // startDay.
        if (agendaQuery.request.direction == 0 || agendaQuery.request.direction == 3) {
            showToday = this.todayJulianDay <= agendaQuery.endDay;
        } else {
            showToday = this.todayJulianDay >= agendaQuery.startDay;
        }
        LinkedList pendingDayEvents = new LinkedList();
        LinkedList pendingSubscribeEvents = new LinkedList();
        try {
            // An empty result still shows a today row when one is allowed.
            if (cursor.getCount() == 0 && showToday) {
                arrayList.add(new AgendaItem(2, this.todayJulianDay));
            }
            // lastEndDay is the furthest clamped end day of any event, currentDay the day of the
            // newest header, rowIndex the cursor position, and lastDay the previous row's day (-1
            // before the first row).
            int lastEndDay = 0;
            int currentDay = 0;
            int rowIndex = 0;
            int lastDay = -1;
            while (cursor.moveToNext()) {
                // Column indexes read here: 10 start day, 9 calendar id, 0 event id, 14 account
                // type, 13 calendar name, and 11 end day further down.
                int eventStartDay = cursor.getInt(10);
                long calendarId = cursor.getLong(9);
                int eventId = cursor.getInt(0);
                String accountType = cursor.getString(14);
                String calendarName = cursor.getString(13);
                // Events that began before the query window are listed on its first day. Example:
                // start 95 with query startDay 100 gives day 100.
                int day = Math.max(eventStartDay, agendaQuery.startDay);
                AgendaEvent agendaEvent = (AgendaEvent) eventLongSparseArray.get(calendarId);
                // One holder per calendar, created on first sight with the controller's colour and
                // the cursor's calendar name, and stored back at the end of the row.
                if (agendaEvent == null) {
                    agendaEvent = new AgendaEvent(calendarId);
                    agendaEvent.setColor(CalendarController.getInstance(this.context).getCalendarColor(calendarId));
                    agendaEvent.setName(calendarName);
                }
                if (day != lastDay) {
                    // First row: a today row goes in front when today comes earlier than this day,
                    // then this day's header.
                    if (lastDay == -1) {
                        if (showToday && day > this.todayJulianDay) {
                            arrayList.add(new AgendaItem(2, this.todayJulianDay));
                        }
                        addDayHeader(arrayList, day);
                        currentDay = day;
                    } else {
                        // Walks every day after the previous row's day up to this row's day,
                        // repeating pending multi-day events still running on it. Before the first
                        // repeat on a day, subscribed events of the previous header day are
                        // flushed and the day's header is added; entries that have ended are
                        // removed.
                        lastDay++;
                        boolean headerAdded = false;
                        for (; lastDay <= day; lastDay++) {
                            Iterator it = pendingDayEvents.iterator();
                            headerAdded = false;
                            while (it.hasNext()) {
                                PendingDayEvent pendingDayEvent = (PendingDayEvent) it.next();
                                if (pendingDayEvent.endDay < lastDay) {
                                    it.remove();
                                    continue;
                                }
                                if (!headerAdded) {
                                    Iterator it2 = pendingSubscribeEvents.iterator();
                                    while (it2.hasNext()) {
                                        PendingSubscribeEvent pendingSubscribeEvent = (PendingSubscribeEvent) it2.next();
                                        // Subscribed entries older than the current header day are
                                        // dropped without being listed.
                                        if (pendingSubscribeEvent.startDay < currentDay) {
                                            it2.remove();
                                            continue;
                                        }
                                        if (pendingSubscribeEvent.startDay == currentDay) {
                                            if (endsWithSeparator(arrayList)) {
                                                arrayList.add(new AgendaItem(3, pendingSubscribeEvent.rowIndex, currentDay));
                                            }
                                            arrayList.add(new AgendaItem(1, pendingSubscribeEvent.rowIndex, currentDay, pendingSubscribeEvent.eventId, pendingSubscribeEvent.calendarId));
                                            AgendaEvent agendaEvent2 = (AgendaEvent) eventLongSparseArray.get(pendingSubscribeEvent.calendarId);
                                            if (agendaEvent2 != null) {
                                                agendaEvent2.addPosition(arrayList.size());
                                            }
                                            it2.remove();
                                        }
                                    }
                                    addDayHeader(arrayList, lastDay);
                                    currentDay = lastDay;
                                    headerAdded = true;
                                }
                                if (endsWithSeparator(arrayList)) {
                                    arrayList.add(new AgendaItem(3, pendingDayEvent.rowIndex, currentDay));
                                }
                                arrayList.add(new AgendaItem(1, pendingDayEvent.rowIndex, currentDay, pendingDayEvent.eventId, pendingDayEvent.calendarId));
                                AgendaEvent agendaEvent3 = (AgendaEvent) eventLongSparseArray.get(pendingDayEvent.calendarId);
                                if (agendaEvent3 != null) {
                                    agendaEvent3.addPosition(arrayList.size());
                                }
                            }
                        }
                        // No repeat landed on this row's day, so the previous day's subscribed
                        // events are flushed, a today row is added when today lies strictly
                        // between the two days, and this day's header opens.
                        if (!headerAdded) {
                            Iterator it3 = pendingSubscribeEvents.iterator();
                            while (it3.hasNext()) {
                                PendingSubscribeEvent pendingSubscribeEvent2 = (PendingSubscribeEvent) it3.next();
                                if (pendingSubscribeEvent2.startDay < currentDay) {
                                    it3.remove();
                                    continue;
                                }
                                if (pendingSubscribeEvent2.startDay == currentDay) {
                                    if (endsWithSeparator(arrayList)) {
                                        arrayList.add(new AgendaItem(3, pendingSubscribeEvent2.rowIndex, currentDay));
                                    }
                                    arrayList.add(new AgendaItem(1, pendingSubscribeEvent2.rowIndex, currentDay, pendingSubscribeEvent2.eventId, pendingSubscribeEvent2.calendarId));
                                    AgendaEvent agendaEvent4 = (AgendaEvent) eventLongSparseArray.get(pendingSubscribeEvent2.calendarId);
                                    if (agendaEvent4 != null) {
                                        agendaEvent4.addPosition(arrayList.size());
                                    }
                                    it3.remove();
                                }
                            }
                            // Example: previous header day 100, today 103, new day 105 places the
                            // today row between day 100's events and the header for 105.
                            if (currentDay < this.todayJulianDay && this.todayJulianDay < day) {
                                arrayList.add(new AgendaItem(2, this.todayJulianDay));
                            }
                            addDayHeader(arrayList, day);
                            currentDay = day;
                        }
                    }
                    lastDay = day;
                }
                int row = rowIndex;
                // Subscribed events are queued under currentDay instead of listed now, so they
                // follow the day's other events.
                if ("Subscribe account".equals(accountType)) {
                    pendingSubscribeEvents.add(new PendingSubscribeEvent(calendarId, eventId, rowIndex, currentDay));
                } else {
                    if (endsWithSeparator(arrayList)) {
                        arrayList.add(new AgendaItem(3, row, currentDay));
                    }
                    arrayList.add(new AgendaItem(1, row, currentDay, eventId, calendarId));
                    agendaEvent.addPosition(arrayList.size());
                }
                // End day clamped to the query end; an event ending later than its listed day is
                // queued for repetition.
                int eventEndDay = Math.min(cursor.getInt(11), agendaQuery.endDay);
                if (eventEndDay > lastEndDay) {
                    lastEndDay = eventEndDay;
                }
                if (eventEndDay > day) {
                    pendingDayEvents.add(new PendingDayEvent(calendarId, eventId, row, eventEndDay));
                }
                eventLongSparseArray.put(calendarId, agendaEvent);
                // rowIndex counts every cursor row, queued or not, so it tracks the cursor
                // position the helper later binds.
                rowIndex = row + 1;
            }
            // Trailing pass, skipped when the cursor had no rows (lastDay stays -1): from the last
            // listed day through lastEndDay, running multi-day events are repeated on each later
            // day (with a today row on a day that got no header), then each day's subscribed
            // events are flushed.
            if (lastDay > 0) {
                // Example: A spans 100..102, B is on 101, query 100..110, today 105. Rows: header
                // 100, day row, A; header 101, day row, A, B; header 102, day row, A. No today row
                // appears, since 105 is after lastEndDay.
                for (int day = lastDay; day <= lastEndDay; day++) {
                    if (day > lastDay) {
                        Iterator it4 = pendingDayEvents.iterator();
                        boolean headerAdded = false;
                        while (it4.hasNext()) {
                            PendingDayEvent pendingDayEvent2 = (PendingDayEvent) it4.next();
                            if (pendingDayEvent2.endDay < day) {
                                it4.remove();
                                continue;
                            }
                            if (!headerAdded) {
                                addDayHeader(arrayList, day);
                                currentDay = day;
                                headerAdded = true;
                            }
                            if (endsWithSeparator(arrayList)) {
                                arrayList.add(new AgendaItem(3, pendingDayEvent2.rowIndex, currentDay));
                            }
                            arrayList.add(new AgendaItem(1, pendingDayEvent2.rowIndex, currentDay, pendingDayEvent2.eventId, pendingDayEvent2.calendarId));
                            AgendaEvent agendaEvent7 = (AgendaEvent) eventLongSparseArray.get(pendingDayEvent2.calendarId);
                            if (agendaEvent7 != null) {
                                agendaEvent7.addPosition(arrayList.size());
                            }
                        }
                        if (this.todayJulianDay == day && !headerAdded) {
                            arrayList.add(new AgendaItem(2, this.todayJulianDay));
                        }
                    }
                    Iterator it6 = pendingSubscribeEvents.iterator();
                    while (it6.hasNext()) {
                        PendingSubscribeEvent pendingSubscribeEvent4 = (PendingSubscribeEvent) it6.next();
                        if (pendingSubscribeEvent4.startDay < day) {
                            it6.remove();
                            continue;
                        }
                        if (pendingSubscribeEvent4.startDay == day) {
                            if (endsWithSeparator(arrayList)) {
                                arrayList.add(new AgendaItem(3, pendingSubscribeEvent4.rowIndex, day));
                            }
                            arrayList.add(new AgendaItem(1, pendingSubscribeEvent4.rowIndex, day, pendingSubscribeEvent4.eventId, pendingSubscribeEvent4.calendarId));
                            AgendaEvent agendaEvent8 = (AgendaEvent) eventLongSparseArray.get(pendingSubscribeEvent4.calendarId);
                            if (agendaEvent8 != null) {
                                agendaEvent8.addPosition(arrayList.size());
                            }
                            eventLongSparseArray.put(pendingSubscribeEvent4.calendarId, agendaEvent8);
                            it6.remove();
                        }
                    }
                }
            }
            // Trimming runs before assignment, so the stored holder positions and query bounds
            // match the final list.
            trimItems(agendaQuery, arrayList, eventLongSparseArray);
            CalLog.debug("AgendaByDayAdapter", "calculateDays dayAdapterInfo bounndary start: " + agendaQuery.startDay + "  end:" + agendaQuery.endDay);
            this.items = arrayList;
            this.holderMap = eventLongSparseArray;
            // Run marking reads the items field, so it must run after the assignment.
            markDayRuns();
        } catch (Exception e) {
            CalLog.debug("AgendaByDayAdapter", "calculateDays error, e = " + e.getMessage());
        }
    }

    /**
     * Each call starts a new task and replaces the listener, so every task that finishes later
     * reports to whichever listener was set last.
     */
    void loadDays(AgendaAdapter2.AgendaQuery agendaQuery, DaysLoadedListener daysLoadedListener) {
        this.listener = daysLoadedListener;
        new CalculateDaysTask(this).execute(new AgendaAdapter2.AgendaQuery[]{agendaQuery});
    }

    /**
     * Clears the helper's selection.
     */
    public void releaseHelper() {
        if (this.helper != null) {
            this.helper.clearSelection();
        }
    }

    /**
     * Among header rows (types 0, 2, 4), returns the first whose day equals the given time's
     * Julian day, otherwise the nearest, with ties going to the later row because of <=. Headers
     * more than 1000 days away are never chosen, and 0 is returned then. Example: target 105 with
     * headers on 100 and 110 gives the header on 110.
     */
    public int findClosestPosition(CalendarTime vivoTime) {
        int i = 0;
        if (this.items == null) {
            return 0;
        }
        int julianDayOffset = CalendarTime.julianDayOffset(vivoTime.getMillisChecked(false), vivoTime.getGmtOffset());
        int size = this.items.size();
        int minDistance = 1000;
        int closest = 0;
        while (i < size) {
            AgendaItem agendaItem = (AgendaItem) this.items.get(i);
            if (agendaItem.type == 0 || agendaItem.type == 2 || agendaItem.type == 4) {
                int abs = Math.abs(julianDayOffset - agendaItem.startDay);
                if (abs == 0) {
                    return i;
                }
                if (abs <= minDistance) {
                    minDistance = abs;
                    closest = i;
                }
            }
            i++;
        }
        return closest;
    }

    /**
     * Returns the first event row whose endDay is the given day, and stops with -1 once an event
     * row lies after it, which relies on rows being in ascending day order; headers and type 3 day
     * rows are passed over.
     */
    public int findDayPosition(CalendarTime vivoTime) {
        if (this.items == null) {
            return -1;
        }
        int julianDayOffset = CalendarTime.julianDayOffset(vivoTime.getMillisChecked(false), vivoTime.getGmtOffset());
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            AgendaItem agendaItem = (AgendaItem) this.items.get(i);
            if (agendaItem.type == 1) {
                if (julianDayOffset == agendaItem.endDay) {
                    return i;
                }
                if (julianDayOffset < agendaItem.endDay) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Same scan as findDayPosition, but returns that row's cursor index (startDay); the click
     * handlers treat a negative result as no event on that day.
     */
    public int findDayStartId(CalendarTime vivoTime) {
        if (this.items == null) {
            return -1;
        }
        int julianDayOffset = CalendarTime.julianDayOffset(vivoTime.getMillisChecked(false), vivoTime.getGmtOffset());
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            AgendaItem agendaItem = (AgendaItem) this.items.get(i);
            if (agendaItem.type == 1) {
                if (julianDayOffset == agendaItem.endDay) {
                    return agendaItem.startDay;
                }
                if (julianDayOffset < agendaItem.endDay) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Counts event rows, so a multi-day event repeated on three days counts three times.
     */
    public int countEvents() {
        if (this.items == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < this.items.size(); i++) {
            count += ((AgendaItem) this.items.get(i)).type == 1 ? 1 : 0;
        }
        return count;
    }

    public EventLongSparseArray getHolderMap() {
        return this.holderMap == null ? null : this.holderMap;
    }

    /**
     * Holder for a calendar id from the last calculation, or null when that calendar has no
     * holder.
     */
    public AgendaEvent getHolder(long calendarId) {
        return this.holderMap == null ? null : (AgendaEvent) this.holderMap.get(calendarId);
    }

    /**
     * Before the first calculation items is null, and the helper's own count is used instead.
     */
    public int getItemCount() {
        return this.items != null ? this.items.size() : this.helper.getItemCount();
    }

    /**
     * Event and day rows return their cursor row index (startDay). Any other row returns the
     * negated value of the following row when that value is zero or more, otherwise
     * Integer.MIN_VALUE. Example: a header followed by a day row for cursor row 7 returns -7; for
     * cursor row 0 it returns 0.
     */
    public int getDayAt(int position) {
        if (this.items != null && position >= 0) {
            AgendaItem agendaItem = (AgendaItem) this.items.get(position);
            if (agendaItem.type == 1 || agendaItem.type == 3) {
                return agendaItem.startDay;
            }
            if (position + 1 < this.items.size()) {
                int next = getDayAt(position + 1);
                if (next >= 0) {
                    return -next;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Returns the row's day: endDay for event and day rows, startDay for headers (whose endDay is
     * 0); -1 out of range.
     */
    public int getDayKey(int position) {
        if (this.items == null || position < 0 || position >= this.items.size()) {
            return -1;
        }
        AgendaItem agendaItem = (AgendaItem) this.items.get(position);
        return agendaItem.endDay == 0 ? agendaItem.startDay : agendaItem.endDay;
    }

    /**
     * Maps rows to a decoration code: headers and day rows (0, 2, 3, 4) give 0; event rows give 2
     * at a run start, 3 at a run end, 4 for a one-row run and 1 in the middle; any other type
     * gives -2. Out-of-range positions count as type 0 and give 0.
     */
    public int getDecorationType(int position) {
        int type = (this.items == null || this.items.size() <= position) ? 0 : ((AgendaItem) this.items.get(position)).type;
        int dayRunType = (this.items == null || this.items.size() <= position) ? 4 : ((AgendaItem) this.items.get(position)).dayRunType;
        if (type != 2 && type != 0 && type != 4 && type != 3) {
            return type == 1 ? dayRunType == 2 ? 2 : dayRunType == 3 ? 3 : dayRunType == 1 ? 4 : 1 : -2;
        } else {
            return 0;
        }
    }
}
