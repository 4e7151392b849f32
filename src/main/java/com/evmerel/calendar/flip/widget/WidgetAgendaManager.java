/*
 * Builds the home-screen agenda widget. A process-wide singleton loads today's events through the
 * inherited loader, turns the cursor into a VoiceAgendaModel, and redraws every widget instance of
 * CalendarAgendaWidgetProvider. reloadSettings starts a load for the current moment.
 * onLoadComplete passes the cursor to handleLoadResult, which rebuilds currentModel and calls
 * updateView, and that calls updateWidgetView. The redraw draws the year and month as digit
 * images, the weekday labels, and up to three event rows chosen around the first event that has
 * not ended. It also sets click intents that open FlipActivity. The load and the redraw share
 * currentModel and settings.
 */
package com.evmerel.calendar.flip.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.res.ColorStateList;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.flip.FlipActivity;
import com.evmerel.calendar.flip.voice.BaseVoiceCard;
import com.evmerel.calendar.flip.voice.model.BaseAppModel;
import com.evmerel.calendar.flip.voice.model.EventInfo;
import com.evmerel.calendar.flip.voice.model.RowInfo;
import com.evmerel.calendar.flip.voice.model.VoiceAgendaModel;
import com.vivo.security.utils.SLog;

import app.util.ColorUtils;
import app.util.LocaleUtils;
import app.util.TimeZoneUtils;

import calendar.permission.PermissionProxy;

import datediff.DayDiffInfo;

import ui.lunar.LunarCardAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class WidgetAgendaManager extends BaseVoiceCard {
    private static final String TAG = "WidgetAgendaManager";

    /**
     * Indexed by a single decimal digit, so the drawable for digit d sits at index d. Every index
     * used must be in 0..9.
     */
    private int[] digitResIds = new int[]{R.drawable.bg_calendar_time_number_0, R.drawable.bg_calendar_time_number_1, R.drawable.bg_calendar_time_number_2,
            R.drawable.bg_calendar_time_number_3, R.drawable.bg_calendar_time_number_4, R.drawable.bg_calendar_time_number_5,
            R.drawable.bg_calendar_time_number_6, R.drawable.bg_calendar_time_number_7, R.drawable.bg_calendar_time_number_8,
            R.drawable.bg_calendar_time_number_9};

    /**
     * Set by reloadSettings to the current moment and handed to the model in buildAppModel. It is
     * null until reloadSettings runs.
     */
    protected CalendarTime settings;
    private AppWidgetManager appWidgetManager;
    private boolean hasEvents;
    /**
     * Volatile, so that the double-checked locking in getInstance lets other threads see a fully
     * built instance.
     */
    private static volatile WidgetAgendaManager instance;

    /**
     * Reads AppWidgetManager from this.context, which the base class holds; getInstance always
     * passes the application context here.
     */
    private WidgetAgendaManager(Context context) {
        super(context);
        appWidgetManager = AppWidgetManager.getInstance(this.context);
    }

    /**
     * Returns the position in rowInfos of the first row whose event ends now or later, finding
     * each event through the row's mIndex. Returns -1 when either list is null, when rowInfos is
     * empty, or when every event has already ended. Example: events ending at 9:00, 11:00 and
     * 15:00, with the time now 10:00, give 1.
     */
    private int findFirstUpcomingIndex(LinkedList<RowInfo> rowInfos, List<EventInfo> eventInfos) {
        if (rowInfos != null && eventInfos != null) {
            for (int i = 0; i < rowInfos.size(); i++) {
                RowInfo rowInfo = rowInfos.get(i);
                EventInfo info = eventInfos.get(rowInfo.mIndex);
                if (info.end >= System.currentTimeMillis()) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Lazy double-checked singleton. The first call stores the application context, so the
     * instance holds no activity; later calls ignore their context argument.
     */
    public static WidgetAgendaManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetAgendaManager.class) {
                if (instance == null) {
                    instance = new WidgetAgendaManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }


    private void setSectionVisibility(RemoteViews views, int section1Visibility, int section2Visibility, int section3Visibility) {
        views.setViewVisibility(R.id.section1, section1Visibility);
        views.setViewVisibility(R.id.section2, section2Visibility);
        views.setViewVisibility(R.id.section3, section3Visibility);
    }

    /**
     * Fills section1 from rowInfos[0]. beforeNow is true when the event has already ended, and
     * that flag goes to setRemoteTextColored. An empty title is replaced through defaultIfEmpty,
     * and the icon is tinted with the event's display color. The content description joins title,
     * date and time text with no separator.
     */
    private void bindFirstRow(RemoteViews views, LinkedList rowInfos, String date) {
        RowInfo row1Info = (RowInfo) rowInfos.get(0);
        EventInfo eventInfo = this.currentModel.mEventInfos.get(row1Info.mIndex);
        boolean beforeNow = eventInfo.end < System.currentTimeMillis();
        this.setRemoteTextColored(views, R.id.row1_text1, 0, this.defaultIfEmpty(eventInfo.title), beforeNow);
        this.setRemoteTextVisible(views, R.id.row1_text2, 0, eventInfo.when);
        views.setColorStateList(R.id.row1_img, "setImageTintList", ColorStateList.valueOf(ColorUtils.getDisplayColor(eventInfo.color)));
        views.setContentDescription(R.id.section1, eventInfo.title + date + eventInfo.when);
    }

    /**
     * Binds rows one and two through bindSecondRow, then fills section3 from rowInfos[2], so the
     * list needs at least three entries.
     */
    private void bindThirdRow(RemoteViews views, LinkedList rowInfos, String date) {
        bindSecondRow(views, rowInfos, date);
        RowInfo row3Info = (RowInfo) rowInfos.get(2);
        EventInfo info = this.currentModel.mEventInfos.get(row3Info.mIndex);
        boolean beforeNow = info.end < System.currentTimeMillis();
        this.setRemoteTextColored(views, R.id.row3_text1, 0, this.defaultIfEmpty(info.title), beforeNow);
        this.setRemoteTextVisible(views, R.id.row3_text2, 0, info.when);
        views.setColorStateList(R.id.row3_img, "setImageTintList", ColorStateList.valueOf(ColorUtils.getDisplayColor(info.color)));
        views.setContentDescription(R.id.section3, info.title + date + info.when);
    }

    /**
     * Chains to bindFirstRow before filling section2 from rowInfos[1], so the list needs at least
     * two entries.
     */
    private void bindSecondRow(RemoteViews views, LinkedList rowInfos, String date) {
        bindFirstRow(views, rowInfos, date);
        RowInfo row2Info = (RowInfo) rowInfos.get(1);
        EventInfo info = this.currentModel.mEventInfos.get(row2Info.mIndex);
        boolean beforeNow = info.end < System.currentTimeMillis();
        this.setRemoteTextColored(views, R.id.row2_text1, 0, this.defaultIfEmpty(info.title), beforeNow);
        this.setRemoteTextVisible(views, R.id.row2_text2, 0, info.when);
        views.setColorStateList(R.id.row2_img, "setImageTintList", ColorStateList.valueOf(ColorUtils.getDisplayColor(info.color)));
        views.setContentDescription(R.id.section2, info.title + date + info.when);
    }

    /**
     * For one to three rows, every row is bound and the unused sections are hidden. For more rows,
     * a three-row window is chosen so that it never runs past the last row.
     */
    private void bindRows(RemoteViews views, LinkedList rowInfos, int eventCount, String date, int firstUpcomingIndex) {
        switch (eventCount) {
            case 1:
                bindFirstRow(views, rowInfos, date);
                setSectionVisibility(views, View.VISIBLE, View.GONE, View.GONE);
                break;
            case 2:
                bindSecondRow(views, rowInfos, date);
                setSectionVisibility(views, View.VISIBLE, View.VISIBLE, View.GONE);
                break;
            case 3:
                bindThirdRow(views, rowInfos, date);
                setSectionVisibility(views, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                break;
            default:
                // More than three events: show three consecutive rows around the first event that has not ended yet
                if (firstUpcomingIndex >= 0) {
                    LinkedList<RowInfo> threeEvents = new LinkedList<>();
                    // Window example with 5 rows: a first upcoming index of 4 (next1 == 5) gives
                    // rows 2, 3, 4; index 3 (next2 == 5) also gives rows 2, 3, 4; index 1 gives
                    // rows 1, 2, 3.
                    int next1 = firstUpcomingIndex + 1;
                    int next2 = firstUpcomingIndex + 2;
                    if (next1 == eventCount) {
                        threeEvents.add((RowInfo) rowInfos.get(firstUpcomingIndex - 2));
                        threeEvents.add((RowInfo) rowInfos.get(firstUpcomingIndex - 1));
                        threeEvents.add((RowInfo) rowInfos.get(firstUpcomingIndex));
                    } else if (next2 == eventCount) {
                        threeEvents.add((RowInfo) rowInfos.get(firstUpcomingIndex - 1));
                        threeEvents.add((RowInfo) rowInfos.get(firstUpcomingIndex));
                        threeEvents.add((RowInfo) rowInfos.get(next1));
                    } else {
                        threeEvents.add((RowInfo) rowInfos.get(firstUpcomingIndex));
                        threeEvents.add((RowInfo) rowInfos.get(next1));
                        threeEvents.add((RowInfo) rowInfos.get(next2));
                    }

                    bindThirdRow(views, threeEvents, date);
                    setSectionVisibility(views, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                } else {
                    // Every event has already ended, so the first three rows are shown.
                    bindThirdRow(views, rowInfos, date);
                    setSectionVisibility(views, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                }
        }
    }

    @Override
    protected void updateView() {
        this.updateWidgetView();
    }

    /**
     * Creates the model with the current settings and the literal 1, then fills it from the cursor
     * before returning it.
     */
    protected BaseAppModel buildAppModel(Context context, Cursor cursor, String localTimezone) {
        BaseAppModel model = new VoiceAgendaModel(context, localTimezone, this.settings, 1);
        model.buildFromCursor(cursor, localTimezone);
        return model;
    }

    /**
     * Drops the singleton reference, so the next getInstance call builds a new manager.
     */
    public void clearInstance() {
        try {
            instance = null;
        } catch (Exception e) {
            SLog.e(TAG, e.toString());
        }
    }

    /**
     * Builds a fresh CalendarTime, lets LunarCardAdapter work out the day-difference info for
     * offset 0, and joins its diff text and styled text with a space.
     */
    public String getSummaryText() {
        CalendarTime lunarTime = new CalendarTime();
        LunarCardAdapter adapter = new LunarCardAdapter(this.context, lunarTime);
        adapter.setTime(lunarTime);
        return (adapter.getDayDiffInfo(0)).getDiffText() + " " + adapter.getDayDiffInfo(0).getStyledText().toString();
    }

    /**
     * For an open cursor, it builds a new model from a matrix copy, and the finally block closes
     * both cursors whether or not building throws. If building throws, the error is logged and
     * currentModel keeps its previous value. For a null or closed cursor, the events of the
     * existing model are cleared. Both branches redraw the widget.
     */
    public void handleLoadResult(Loader loader, Cursor cursor) {
        SLog.d(TAG, "onLoadComplete");
        if (cursor != null && !cursor.isClosed()) {
            String localTimezone = TimeZoneUtils.getTimeZone(this.context, this.reloadTask);
            AbstractCursor matrixCursor = Utils.copyCursorAsMatrix(cursor);

            try {
                try {
                    this.currentModel = this.buildAppModel(this.context, matrixCursor, localTimezone);
                } catch (Exception e) {
                    SLog.e(TAG, "buildAppModel exception:", e);
                }
            } finally {
                if (matrixCursor != null) {
                    matrixCursor.close();
                }

                cursor.close();
            }

            this.updateView();
        } else {
            if (cursor == null) {
                SLog.d(TAG, "cursor is null");
            } else {
                SLog.d(TAG, "cursor is closed");
            }

            if (this.currentModel != null) {
                this.currentModel.clearEvent();
            }

            this.updateView();
        }
    }

    @Override
    public void onLoadComplete(Loader loader, Object cursor) {
        this.handleLoadResult(loader, (Cursor) cursor);
    }

    /**
     * Sets settings to the current time and asks the base class to load events from the truncated
     * millis. The result arrives later through onLoadComplete.
     */
    public void reloadSettings(boolean force) {
        this.settings = new CalendarTime();
        this.settings.setNow();
        super.loadEvents(this.settings.getMillisTruncated());
    }

    /**
     * Builds one RemoteViews and pushes that same object to every widget id of the provider.
     */
    protected void updateWidgetView() {
        SLog.d(TAG, "updateWidgetView");
        RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.app_appwidget);
        Object[] yearObj = new Object[1];
        Object[] monthObj = new Object[1];
        Object[] dayObj = new Object[1];
        long curTime = System.currentTimeMillis();
        DateFormat mYearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        DateFormat mMonthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        DateFormat mDayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        String year = mYearFormat.format(new Date(curTime));
        yearObj[0] = year;
        String month = mMonthFormat.format(new Date(curTime));
        String day = mDayFormat.format(new Date(curTime));
        // Year and month are shown digit by digit as images
        int yearInt = Integer.parseInt(year);
        // Example: 1234 gives thousands 1 and leaves 234; hundreds 2 leaves 34; tens 3 leaves
        // units 4. For the month, 09 gives tens 0 and units 9.
        int lastTime = yearInt / 1000;
        views.setImageViewResource(R.id.appwidget_year_number_thousands, this.digitResIds[lastTime]);
        lastTime = yearInt - lastTime * 1000;
        yearInt = lastTime / 100;
        views.setImageViewResource(R.id.appwidget_year_number_hundreds, this.digitResIds[yearInt]);
        lastTime -= yearInt * 100;
        yearInt = lastTime / 10;
        views.setImageViewResource(R.id.appwidget_year_number_tens, this.digitResIds[yearInt]);
        lastTime -= yearInt * 10;
        views.setImageViewResource(R.id.appwidget_year_number_units, this.digitResIds[lastTime]);
        int monthLastInt = Integer.parseInt(month);
        int monthLeftInt = monthLastInt / 10;
        views.setImageViewResource(R.id.appwidget_month_number_tens, this.digitResIds[monthLeftInt]);
        monthLastInt -= monthLeftInt * 10;
        views.setImageViewResource(R.id.appwidget_month_number_units, this.digitResIds[monthLastInt]);

        // Integer.valueOf turns "09" into 9 for the month's spoken text, while the day stays the
        // zero-padded string.
        monthObj[0] = Integer.valueOf(month);
        dayObj[0] = day;
        views.setContentDescription(R.id.appwidget, this.context.getString(R.string.accessibility_calendar_year, yearObj) + this.context.getString(R.string.accessibility_calendar_month, monthObj) + this.context.getString(R.string.accessibility_calendar_day, dayObj));

        String todayWeek = DateUtils.getDayOfWeekString(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), 50);
        String[] weekdays = new String[7];
        for (int i = 0; i < weekdays.length; i++) {
            // Calendar weekdays run from 1 to 7, starting with Sunday. With first day f, label i
            // is ((i + f - 1) mod 7) + 1. With f = 2, i = 0 gives 2 and i = 6 gives 1, so Monday
            // comes first and Sunday last.
            weekdays[i] = DateUtils.getDayOfWeekString((i + LocaleUtils.getFirstDayOfWeek(this.context) - 1) % 7 + 1, 50);
            TextUtils.equals(todayWeek, weekdays[i]);
        }

        views.setTextViewText(R.id.date1, weekdays[0]);
        views.setTextViewText(R.id.date2, weekdays[1]);
        views.setTextViewText(R.id.date3, weekdays[2]);
        views.setTextViewText(R.id.date4, weekdays[3]);
        views.setTextViewText(R.id.date5, weekdays[4]);
        views.setTextViewText(R.id.date6, weekdays[5]);
        views.setTextViewText(R.id.date7, weekdays[6]);
        // Event rows are drawn only when this bucket is 0. Any other value shows the no-schedule
        // view.
        int leftPos = this.findDisplayBucket();

        // Without basic permission the no-schedule view is shown and date_compose is left unset.
        if (!PermissionProxy.checkBasicPermission(this.context)) {
            SLog.d(TAG, "No schedule");
            views.setViewVisibility(R.id.no_schedule, View.VISIBLE);
            views.setViewVisibility(R.id.section_container, View.GONE);
            this.hasEvents = false;
        } else {
            // Events are shown only when a model exists, both of its lists are non-empty, and the
            // bucket is 0.
            if (this.currentModel != null && !this.currentModel.mEventInfos.isEmpty() && !this.currentModel.mRowInfos.isEmpty() && leftPos == 0) {
                this.hasEvents = true;
                views.setViewVisibility(R.id.no_schedule, View.GONE);
                views.setViewVisibility(R.id.section_container, View.VISIBLE);
                String date = this.formatDate(leftPos);
                LinkedList<RowInfo> rowInfos = this.currentModel.mBuckets.get(leftPos);
                SLog.d(TAG, rowInfos.toString());
                int firstUpcomingIndex = findFirstUpcomingIndex(rowInfos, this.currentModel.mEventInfos);
                this.bindRows(views, rowInfos, rowInfos.size(), date, firstUpcomingIndex);
            } else {
                SLog.d(TAG, "No schedule");
                views.setViewVisibility(R.id.no_schedule, View.VISIBLE);
                views.setViewVisibility(R.id.section_container, View.GONE);
                this.hasEvents = false;
            }

            String summaryText = this.getSummaryText();
            this.setRemoteTextVisible(views, R.id.date_compose, 0, summaryText);
        }

        // Both the whole widget and each list item open FlipActivity through the same
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes an existing matching intent instead of
        // creating a second one.
        Intent serviceIntent = new Intent(this.context, WidgetService.class);
        views.setRemoteAdapter(R.id.agenda_list, serviceIntent);
        Intent appWidgetVIntent = new Intent(this.context, FlipActivity.class);
        appWidgetVIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this.context, 0, appWidgetVIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_container, pi);
        views.setPendingIntentTemplate(R.id.agenda_list, pi);
        int[] appWidgetIds = this.appWidgetManager.getAppWidgetIds(CalendarAgendaWidgetProvider.getComponentName(this.context));

        int appWidgetId;
        for (int i = 0; i < appWidgetIds.length; ++i) {
            appWidgetId = appWidgetIds[i];
            this.appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // After every widget is updated, this tells agenda_list to reload its data through
        // WidgetService.
        this.appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.agenda_list);
    }
}
