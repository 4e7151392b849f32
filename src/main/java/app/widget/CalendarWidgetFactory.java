/*
 * Supplies the day cells of the current month for a home-screen calendar widget. onDataSetChanged
 * recomputes today, a MonthDisplayHelper for this month using the locale's first weekday, the
 * number of week rows and a per-day array of event flags. getCount and getViewAt then read that
 * state to build one RemoteViews per cell. All three are synchronized because they share these
 * fields, and getViewAt needs onDataSetChanged to have run first, since currentDate and
 * monthHelper start null.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.MonthDisplayHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.evmerel.calendar.CalendarInstanceUtils;
import com.evmerel.calendar.R;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.flip.FlipActivity;
import com.vivo.security.utils.SLog;

import app.util.LocaleUtils;

import java.text.NumberFormat;
import java.util.TimeZone;

/**
 * 微件
 */
public class CalendarWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context; // 上下文
    private int rowCount; // 行数
    /**
     * Index day-1 says whether that day of the month has an event; null after a failed query, so
     * no event dots are shown.
     */
    private boolean[] eventDays; // 事件天
    private CalendarTime currentDate; // 当前时间
    private MonthDisplayHelper monthHelper; // 月历帮助
    private NumberFormat numberFormat = NumberFormat.getInstance(); // 数字格式

    /**
     * 构造方法
     */
    public CalendarWidgetFactory(final Context context, final Intent intent) {
        this.context = context;
    }

    @Override
    public synchronized int getCount() {
        // Whole weeks only: 5 rows give 35 cells.
        return rowCount * 7;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null; // 没有展示loading view
    }

    @Override
    public synchronized RemoteViews getViewAt(int position) {
        SLog.d("WidgetFactory", "getViewAt==mCurrentTime " + currentDate.getMonth() + "::" + currentDate.getDayOfMonth());
        // Row-major mapping, e.g. position 17 is row 2, column 3.
        int row = position / 7;
        int col = (position - row * 7) % 7;
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.calendar_widget_card_item);
        // Leading and trailing cells that belong to the neighbouring months hide their layout.
        final boolean indexOutOfBand = !monthHelper.isWithinCurrentMonth(row, col);
        if (indexOutOfBand) {
            views.setViewVisibility(R.id.card_list_item_layout_invisible, View.GONE);
        } else {
            views.setViewVisibility(R.id.card_list_item_layout_invisible, View.VISIBLE);
        }
        final int rowCount = getCount() / 7;
        // 在不同的视图中设置视图高度值
        switch (rowCount) {
            case 6:
                // 特殊情况
                views.setViewLayoutHeight(R.id.card_list_item_layout_invisible, 22, TypedValue.COMPLEX_UNIT_DIP);
                break;
            case 5:
                views.setViewLayoutHeight(R.id.card_list_item_layout_invisible, 26, TypedValue.COMPLEX_UNIT_DIP);
                break;
            default:
                views.setViewLayoutHeight(R.id.card_list_item_layout_invisible, 33, TypedValue.COMPLEX_UNIT_DIP);
                break;
        }
        int day = monthHelper.getDayAt(row, col);
        // getDayAt gives a 1-based day, so day 1 reads index 0; the length check turns a day past
        // the end of the array into no event.
        final boolean hasEvent = (eventDays != null && eventDays.length > day - 1) ? eventDays[day - 1] : false;
        views.setTextViewText(R.id.text_date_number, numberFormat.format(day));
        boolean isTodayEvent = currentDate.getDayOfMonth() == day;
        views.setImageViewResource(R.id.point, R.drawable.bg_month_big_table_point);
        // Today gets 13dip text and a circle whose drawable also shows whether it has events;
        // other days use 11dip text and the plain dot.
        if (isTodayEvent) {
            views.setTextViewTextSize(R.id.text_date_number, TypedValue.COMPLEX_UNIT_DIP, 13);
            views.setViewVisibility(R.id.text_date_number_circle, View.VISIBLE);
            if (hasEvent) {
                views.setImageViewResource(R.id.text_date_number_circle, R.drawable.bg_month_today_event);
                views.setViewVisibility(R.id.point, View.VISIBLE);
            } else {
                views.setImageViewResource(R.id.text_date_number_circle, R.drawable.bg_month_today);
                views.setViewVisibility(R.id.point, View.GONE);
            }
        } else {
            views.setViewVisibility(R.id.point, hasEvent ? View.VISIBLE : View.GONE);
            views.setViewPadding(R.id.text_date_number, 0, 0, 0, 0);
            views.setViewVisibility(R.id.text_date_number_circle, View.GONE);
            views.setTextViewTextSize(R.id.text_date_number, TypedValue.COMPLEX_UNIT_DIP, 11);
        }
        // Days before today use the other text colour.
        if (day < currentDate.getDayOfMonth()) {
            views.setTextColor(R.id.text_date_number, context.getColor(R.color.app_widget_text_time_color_bigger));
        } else {
            views.setTextColor(R.id.text_date_number, context.getColor(R.color.app_widget_text_time_color));
        }
        // A fill-in intent is merged into the collection's pending intent template, so a tap on a
        // cell opens FlipActivity.
        final Intent fillIn = new Intent(context, FlipActivity.class);
        fillIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickFillInIntent(R.id.card_list_item_layout_invisible, fillIn);
        return views;
    }

    @Override
    public int getViewTypeCount() {
        return 1; // 只有一种item类型
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public synchronized void onDataSetChanged() {
        currentDate = new CalendarTime(TimeZone.getDefault().getID());
        currentDate.setNow();
        monthHelper = new MonthDisplayHelper(currentDate.getYear(), currentDate.getMonth(), LocaleUtils.getFirstDayOfWeek(context));
        // Row index of the last day plus one, e.g. a 31-day month starting on a Saturday with
        // Sunday-first weeks puts day 31 in row 5, giving 6 rows.
        rowCount = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth()) + 1;
        // begin is midnight on the first of the month; its Julian day is the start of the event
        // query.
        CalendarTime begin = new CalendarTime();
        begin.setMillis(currentDate.getMillisTruncated());
        begin.clearTime(true);
        begin.setDay(1);
        int startDay = CalendarTime.julianDayOffset(begin.getMillisTruncated(), begin.getGmtOffset());
        int endDay = begin.getActualMaximum(5);
        // Any failure leaves eventDays null rather than stale, and the finally block closes the
        // cursor on both paths.
        Cursor cursor = null;
        try {
            cursor = CalendarInstanceUtils.queryInstancesByDay(context, startDay, endDay);
            eventDays = CalendarInstanceUtils.markDaysWithEvents(cursor, startDay);
        } catch (Exception e) {
            eventDays = null;
            SLog.e("WidgetFactory", "fail to load events, exception is " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onDestroy() {
    }
}
