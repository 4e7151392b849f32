/*
 * Shares the calendar events chosen by id as a rendered image, as plain text, or as an iCalendar
 * file. showShareDialog is the entry point: it caps the selection, lets the user pick a format,
 * and hands off to prepareShareView, shareAsText or shareAsIcs. Each path queries CalendarContract
 * on IcsEventThreadPool. It then posts a step delayed by 500 ms to the main-thread Handler from
 * getHandler, which starts the chooser and dismisses the shared progressDialog. The image path
 * resets and fills the instance fields events, dayCountMap, listItems and viewMode, which
 * buildListItems and fillCalendarInfo read. onDestroy drops pending posts and open dialogs.
 */
package app.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.CalendarContract;
import android.service.chooser.ChooserAction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.ShareBroadcastReceiver;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.agenda.AgendaByDayAdapter;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase.LunarDate;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.shareevent.EventListAdapter;
import com.evmerel.calendar.shareevent.EventRecyclerView;
import com.evmerel.calendar.shareevent.PictureShareEventActivity;
import com.evmerel.calendar.shareevent.ShareEventDetail;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.util.TextLayoutUtils;
import com.evmerel.calendar.view.ScaleAbleTextView;
import com.vivo.connect.R;

import app.analytics.FfpmReporter;
import app.ics.ICSComposer;
import app.ics.MultiEventICSComposer;
import app.threading.IcsEventThreadPool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Utility for sharing events in various formats.
 * 日程分享工具类：支持图片分享、文本分享、ICS分享多种格式
 *
 * 该类负责将日历中的事件导出并通过不同方式分享给用户，支持单事件和多事件分享
 *
 */
public final class EventShareUtil {
    
    // ==================== 常量定义 ====================
    
    /** 事件查询字段投影（用于从日历数据库查询事件信息）
     * 包含：标题、地点、是否全天、时区信息、开始结束时间、描述、重复规则等
     */
    public static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events.TITLE,           // 事件标题
            CalendarContract.Events.EVENT_LOCATION,   // 事件地点
            CalendarContract.Events.ALL_DAY,             // 是否全天事件
            CalendarContract.Events.EVENT_TIMEZONE,       // 事件时区
            CalendarContract.Events.DTSTART,              // 开始时间戳
            CalendarContract.Events.DTEND,                // 结束时间戳
            CalendarContract.Events.DESCRIPTION,          // 事件描述
            CalendarContract.Events.EVENT_END_TIMEZONE,   // 事件结束时区
            CalendarContract.Events.RRULE,                // 重复规则（RRULE格式）
            "BirthdayState",                              // 生日状态（2 表示农历）
            "GDeventstate",                               // 事件状态
            CalendarContract.Events.DURATION,             // 持续时间（RFC5545格式）
            CalendarContract.Events.OWNER_ACCOUNT,        // 日历账户
            "BirthLunarLeapMonth",                        // 农历闰月标志
            "BirthFebaddDays",                            // 额外天数
            CalendarContract.Events.CALENDAR_ID,          // 日历ID
            CalendarContract.Events.OWNER_ACCOUNT + "=='Birthday' AS isBirthday",           // 是否生日
            CalendarContract.Events.OWNER_ACCOUNT + "=='Vivo Anniversary' AS isAnniversary", // 是否纪念日
            CalendarContract.Events.OWNER_ACCOUNT + "=='Vivo Days Matter' AS isDaysMatter",  // 是否Days Matter账户
            CalendarContract.Events.OWNER_ACCOUNT + "=='Vivo Others' AS isOther",          // 是否其他类型
    };

    /** 参与者查询字段投影 */
    private static final String[] ATTENDEE_PROJECTION = new String[]{
            CalendarContract.Attendees.EVENT_ID,           // 事件ID
            CalendarContract.Attendees.ATTENDEE_EMAIL,     // 参与者邮箱
    };

    /** 日历列表查询字段投影 */
    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,                // 日历ID
            CalendarContract.Calendars.ACCOUNT_NAME,        // 账户名
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, // 日历显示名称
            CalendarContract.Calendars.CALENDAR_COLOR,      // 日历颜色
            "(account_name=ownerAccount) AS \"primary\"", // 是否主日历
    };

    /** 分享图片操作Action（用于ChooserAction） */
    public static String SHARE_BITMAP_ACTION = "com.evmerel.calendar.share.bitmap";
    
    /** 分享文件键（在Intent中传递文件对象） */
    public static String SHARE_FILE_KEY = "share_file_key";

    // ==================== 成员变量 ====================
    
    /** 事件列表：存储所有待分享的事件 */
    ArrayList events = new ArrayList();
    
    /** 日期跨度：记录每天的事件数量（key: 日期code, value: 事件数量） */
    TreeMap dayCountMap;
    
    /** 列表项：用于多事件视图的展示 */
    List listItems;
    
    /** 日期标签格式化器 */
    SimpleDateFormat dateFormat;

    /** 分享的视图模式：0=未初始化，1=单事件视图，2=多事件列表视图 */
    int viewMode = 0;
    
    /** ChooserAction的Intent参数key，用于系统分享面板的自定义操作 */
    String CHOOSER_ACTIONS_KEY = "vivo.intent.extra.CHOOSER_CUSTOM_ACTIONS";
    
    /** FileProvider的authority，用于文件共享 */
    String authority = "com.evmerel.calendar.share";
    
    /** 进度对话框：显示分享处理中 */
    com.torviria.widget.dialog.CompatDialog progressDialog = null;
    
    /** 选择对话框：让用户选择分享方式 */
    private com.torviria.widget.dialog.CompatDialog choiceDialog;
    
    /** 主线程Handler：用于UI更新 */
    private Handler handler;

    // ==================== Handler管理 ====================
    
    /**
     * 获取主线程Handler
     * @return 主线程Handler实例
     */
    final Handler getHandler() {
        // Created lazily on first use and bound to the main Looper, so runnables posted from pool
        // threads run on the UI thread. onDestroy sets it to null, and the next call builds a
        // fresh one.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    // ==================== 工具方法 ====================
    
    /**
     * 将时间戳转换为儒略日代码
     * @param millis 时间戳（毫秒）
     * @param tid 时区ID
     * @return 儒略日代码
     */
    public static int toDayCode(long millis, String tid) {
        // The CalendarTime is built only to read the given zone's GMT offset. julianDayOffset then
        // turns the instant into a day number in that zone, so two instants on the same local date
        // give the same code, and codes sort by date.
        CalendarTime ct = new CalendarTime(tid);
        long gmtOffset = ct.getGmtOffset();
        return CalendarTime.julianDayOffset(millis, gmtOffset);
    }

    /**
     * 格式化时间显示
     * @param ctx 上下文
     * @param millis 时间戳
     * @param allDay 是否全天事件
     * @return 格式化后的时间字符串
     */
    public static String formatTime(Context ctx, long millis, boolean allDay) {
        // All-day events are stored at UTC midnight, so FORMAT_UTC keeps their date from shifting
        // by a day in zones away from UTC. Timed events are formatted in the device zone.
        int dateFormat = allDay
                ? DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_YEAR
                : DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR;
        String date = Utils.formatDateTime(ctx, millis, dateFormat);
        // Timed events get the clock time appended after a single space, so the result is the
        // numeric date followed by the time. All-day events return the date alone.
        if (!allDay) {
            int timeFormat = DateUtils.FORMAT_SHOW_TIME;
            String time = Utils.formatDateTime(ctx, millis, timeFormat);
            date = date + " " + time;
        }
        return date;
    }

    /**
     * 创建进度对话框
     * @param ctx 上下文
     * @param msg 提示消息
     * @return 进度对话框
     */
    private com.torviria.widget.dialog.CompatDialog createProgressDialog(Context ctx, String msg) {
        // The dialog text is read from the prepare_share_message resource. The builder's style
        // argument is passed through to the dialog library unchanged.
        com.torviria.widget.dialog.AlertDialogBuilder builder = new com.torviria.widget.dialog.AlertDialogBuilder(ctx, -1);
        builder.setMessage(ctx.getString(R.string.prepare_share_message));
        return builder.create();
    }

    /**
     * 创建分享Intent
     * @param uri 文件URI
     * @return 分享Intent
     */
    final Intent createShareIntent(Uri uri) {
        // The URI goes into both EXTRA_STREAM and ClipData, so the read grant from
        // FLAG_GRANT_READ_URI_PERMISSION travels with the intent through the chooser. The empty
        // string is only the ClipData label.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setClipData(ClipData.newRawUri("", uri));
        return intent;
    }

    /**
     * 格式化日期范围
     * @param context 上下文
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 格式化后的日期范围字符串
     */
    public static String formatDateRange(Context context, long startTime, long endTime) {
        String startDate;
        String endDate;
        // Each date is formatted with the same formatDateSpan call on a span that starts and ends
        // at one instant. For start A and end B, a left-to-right layout gives "A-B" and a
        // right-to-left layout gives "B-A", so the range reads in layout order.
        if (!LocaleUtils.isRtlLayout()) {
            startDate = TimeZoneUtils.formatDateSpan(context, startTime, startTime, 1);
            endDate = TimeZoneUtils.formatDateSpan(context, endTime, endTime, 1);
            startDate = startDate + "-" + endDate;
        } else {
            endDate = TimeZoneUtils.formatDateSpan(context, endTime, endTime, 1);
            startDate = TimeZoneUtils.formatDateSpan(context, startTime, startTime, 1);
            startDate = endDate + "-" + startDate;
        }
        return startDate;
    }

    /**
     * 填充日历信息
     * 获取第一个事件所属日历的显示名称、账户名称和颜色
     * @param ctx 上下文
     */
    final void fillCalendarInfo(Context ctx) {
        // Only the first event is filled in. Its one caller runs this when events holds exactly
        // one entry.
        if (events.isEmpty()) {
            return;
        }
        // The calendar id read by the event query was stored with setStartMillis, so
        // getStartMillis returns that id here and selects the single Calendars row with that _id.
        ShareEventDetail event = (ShareEventDetail) events.get(0);
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    CALENDAR_PROJECTION,
                    "_id =? ",
                    new String[]{String.valueOf(event.getStartMillis())},
                    null);
            if (cursor == null) {
                return;
            }
            int displayNameIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
            int accountNameIndex = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_NAME);
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_COLOR);
            // The cursor is moved to before the first row. With one matching row the loop body
            // runs once; with no rows the event keeps the values it already had.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // The display name goes into the timeZone slot, the account name into location and
                // the calendar color into priority. prepareShareView reads them back through the
                // same getters to draw the account label and tint the color dot.
                event.setTimeZone(cursor.getString(displayNameIndex));
                event.setLocation(cursor.getString(accountNameIndex));
                event.setPriority(cursor.getInt(columnIndexOrThrow));
            }
        } catch (Exception e) {
            // Any query or column-lookup failure is logged and swallowed, leaving the event
            // without calendar info. The finally block still closes the cursor.
            CalLog.error("EventShareUtil", "fail to get display name, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 构建列表项数据
     * 将事件按日期分组，构建用于多事件列表视图的数据结构
     */
    final void buildListItems() {
        // dayCountMap is a TreeMap keyed by start day code, so days come out in ascending order.
        // Item type codes used here: 2 for the header, 0 for a day heading carrying its day code,
        // 1 for an event carrying an index into events, and 3 for the footer.
        Iterator iterator = dayCountMap.keySet().iterator();
        // 添加列表头部项
        AgendaByDayAdapter.AgendaItem header = new AgendaByDayAdapter.AgendaItem(2, 0);
        listItems.add(header);
        // i keeps counting across days, so event items are numbered 0 to events.size()-1 in day
        // order. Each index matches events.get(i) when events were added in the same ascending day
        // order. Example: counts {100:2, 101:1} give header, day 100, event 0, event 1, day 101,
        // event 2, footer.
        int i = 0;
        while (iterator.hasNext()) {
            int daycode = ((Integer) iterator.next()).intValue();
            Integer count = (Integer) this.dayCountMap.get(Integer.valueOf(daycode));
            // A missing or non-positive count is treated as an empty day, which adds no heading
            // and no event items.
            if (count == null) {
                count = Integer.valueOf(0);
            }
            if (count.intValue() <= 0) {
                // 跳过无事件的日期
            } else {
                // 添加日期标题项
                AgendaByDayAdapter.AgendaItem day = new AgendaByDayAdapter.AgendaItem(0, daycode);
                listItems.add(day);
                // 添加该日期下的所有事件项
                for (int j = 0; j < count.intValue(); j++) {
                    AgendaByDayAdapter.AgendaItem event = new AgendaByDayAdapter.AgendaItem(1, i);
                    listItems.add(event);
                    i++;
                }
            }
        }
        // 添加列表尾部项
        AgendaByDayAdapter.AgendaItem footer = new AgendaByDayAdapter.AgendaItem(3, 0);
        listItems.add(footer);
    }

    /**
     * 设置TextView的文本（仅当文本不为空时）
     * @param view TextView
     * @param text 文本内容
     */
    public static void setTextIfNotEmpty(TextView view, String text) {
        // A null view or empty text leaves the view untouched, including its visibility. Only
        // non-empty text makes the view visible.
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(text);
    }

    /**
     * 格式化事件时间字符串
     * @param context 上下文
     * @param time 时间戳
     * @param isLunar 是否为农历
     * @param timezone 时区
     * @return 格式化后的时间字符串
     */
    private String formatEventTime(Context context, long time, boolean isLunar, String timezone) {
        // 农历格式
        if (isLunar) {
            // The stored instant is read in the event's zone. The lunar year title is built from
            // that Gregorian year, the month plus one and the day of month. The formatted lunar
            // month and day are appended only when toLunar returns a date.
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.setTimeZoneById(timezone);
            calendarTime.setMillis(time);
            // 转换为农历日期
            String result = CalendarManager.getInstance(context).getLunarYearTitle(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getDayOfMonth());
            LunarDate lunarDate = CalendarManager.getInstance(context).toLunar(calendarTime);
            if (lunarDate != null) {
                result = result + CalendarManager.getInstance(context).formatLunarDate(lunarDate, false);
            }
            return result;
        }
        // 公历格式
        int timeFormat = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        // Times in the UTC zone are formatted with FORMAT_UTC, so the date matches the stored UTC
        // day; other zones format in the device zone. localizeDate then post-processes the
        // formatted string.
        if (CalendarTime.UTC_ID.equals(timezone)) {
            timeFormat = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        }
        String timeString = Utils.formatDateTime(context, time, timeFormat);
        return Utils.localizeDate(context, timeString);
    }

    // ==================== ICS分享 ====================
    
    /**
     * 分享为ICS文件格式
     * ICS是iCalendar的标准格式，可以被多种日历应用识别和导入
     * @param ctx 上下文
     * @param ids 事件ID数组
     */
    private void shareAsIcs(final Context ctx, final long[] ids) {
        // A null context returns before the dialog is created or shown.
        if (ctx == null) {
            return;
        }
        // All three share paths use the same progress dialog. It is created only when none is held
        // and is cleared by the delayed main-thread step.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(ctx, ctx.getString(R.string.prepare_share_message));
        }
        progressDialog.show();
        // 在后台线程中生成ICS文件
        IcsEventThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                boolean isComposerOK = false;
                try {
                    // 创建.VivoCalendar/ics目录
                    File calendarDir = new File(ScreenShotShareHelper.getExternalFilesDirPath(ctx), ".VivoCalendar");
                    if (calendarDir.exists() || calendarDir.mkdirs()) {
                        File icsDir = new File(calendarDir, "ics");
                        if (icsDir.exists() || icsDir.mkdirs()) {
                            // 生成ICS文件名并创建文件
                            String fileName = ctx.getString(R.string.calendar_app_name) + ".ics";
                            file = new File(icsDir, fileName);
                            if (file.exists() || file.createNewFile()) {
                                // A single id is written by ICSComposer.composeEvent and several
                                // ids by MultiEventICSComposer.composeEvents. Both write to the
                                // file's absolute path and return whether composing succeeded;
                                // that result decides whether the chooser is shown.
                                CalLog.debug("start generating ics , path==" + file.getAbsolutePath());
                                // 根据事件数量创建ICSComposer实例
                                isComposerOK = ids.length == 1 ? new ICSComposer(ctx.getApplicationContext(), file.getAbsolutePath()).composeEvent(ids[0])
                                        : new MultiEventICSComposer(ctx.getApplicationContext(), file.getAbsolutePath()).composeEvents(ids);
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is logged and reported, then execution falls through to the
                    // posted step. That step sees a failed compose, reports with an empty message
                    // and shows no chooser.
                    CalLog.error("EventShareUtil", "fail to composer thread, exception is ", e);
                    FfpmReporter.fromContext(ctx).reportSubscribe("10009_7_3", e.getMessage(), ctx.getResources().getString(R.string.calendar_file));
                }
                // 在主线程中显示分享对话框
                final File resultFile = file;
                final boolean composeSuccess = isComposerOK;
                // The 500 ms delay is counted from the end of the background work. The step checks
                // again that ctx is an Activity that is neither finishing nor destroyed before it
                // touches the UI or starts the chooser.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((ctx instanceof Activity) && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                            // A missing file or a failed compose is reported and the chooser is
                            // skipped. Control then continues to the dialog dismissal below.
                            if (resultFile == null || !composeSuccess) {
                                FfpmReporter.fromContext(ctx).reportSubscribe("10009_7_3", "", ctx.getResources().getString(R.string.calendar_file));
                            } else {
                                Uri uri = EventShareUtil.this.getFileUri(resultFile, ctx);
                                // A null URI is reported with the message "uri is null", and the
                                // step returns at once.
                                if (uri == null) {
                                    // URI为空时上报事件
                                    FfpmReporter.fromContext(ctx).reportSubscribe("10009_7_3", "uri is null", ctx.getResources().getString(R.string.calendar_file));
                                    return;
                                } else {
                                    // 创建分享Intent并显示选择器
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.setType("text/calendar");
                                    // From API 34 the URI is put in ClipData with a read grant;
                                    // below that, read and write grants are added as flags. The
                                    // text/calendar type lets apps that accept calendar data
                                    // appear in the chooser.
                                    if (Build.VERSION.SDK_INT >= 34) {
                                        // Android 14+ 授权方式
                                        intent.setClipData(ClipData.newRawUri("", uri));
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        // 较低版本授权方式
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    }
                                    ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.share)));
                                }
                            }
                            // The dialog is dismissed and the field set to null, so the next share
                            // creates a new dialog through the null check at its start.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        } else {
                            // Without a live Activity the step only logs a warning and starts
                            // nothing.
                            CalLog.warn("EventShareUtil", "executeShareTask context invalid");
                        }
                    }
                }, 500L);
            }
        });
    }

    // ==================== 图片分享 ====================
    
    /**
     * 准备分享视图（单事件或多事件列表）
     * 构建自定义视图并截图，最后通过系统分享面板分享图片
     * @param ctx 上下文
     * @param ids 事件ID数组
     * @param view 父视图
     */
    private void prepareShareView(final Context ctx, final long[] ids, View view) {
        // showShareDialog has already shown the progress dialog before calling here, so this early
        // exit must dismiss it.
        if (ctx == null) {
            dismissProgressDialog();
            return;
        }
        // 获取各个UI组件的引用
        final EventRecyclerView listView = (EventRecyclerView) view.findViewById(R.id.eventList);
        final TextView emptyText = (TextView) view.findViewById(R.id.empty_list);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.shareLayout);
        final TextView dateLabel = (TextView) view.findViewById(R.id.dateLabel);
        final ImageView dot = (ImageView) view.findViewById(R.id.dotView);
        final TextView location = (TextView) view.findViewById(R.id.calendarName);
        final TextView repeat = (TextView) view.findViewById(R.id.repeat);
        final TextView date = (TextView) view.findViewById(R.id.date);
        final TextView desc = (TextView) view.findViewById(R.id.desc);
        final TextView name = (TextView) view.findViewById(R.id.shareTo);
        final ScaleAbleTextView title = (ScaleAbleTextView) view.findViewById(R.id.share_title_tv);

        // 设置标题字体
        title.setTypeface(TextPaintUtil.getWeightTypeface(80));
        // 初始化日期格式化器（月/日格式）
        dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        final Resources resources = ctx.getResources();
        dayCountMap = new TreeMap();
        listItems = new ArrayList();
        events.clear();
        // 在后台线程中查询事件数据
        IcsEventThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // 查询指定ID的事件列表，按开始时间排序
                    cursor = ctx.getContentResolver().query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, buildInClause(ids, CalendarContract.Events._ID), null,
                            "dtstart ASC, allDay DESC, isOther ASC, isDaysMatter ASC, isAnniversary ASC, isBirthday ASC, dtend DESC, createTime ASC");
                    if (cursor == null) {
                        dismissProgressDialog();
                        return;
                    }
                    if (cursor.moveToFirst()) {
                        do {
                            // 提取事件信息
                            ShareEventDetail detail = new ShareEventDetail();
                            // These column numbers follow EVENT_PROJECTION order, from 0 for the
                            // title to 15 for the calendar id. Reordering the projection means
                            // changing every index here and in buildEventText.
                            long calendarId = cursor.getLong(15);
                            long start = cursor.getLong(4);
                            long end = cursor.getLong(5);
                            String title = cursor.getString(0);
                            String locationText = cursor.getString(1);
                            String desc = cursor.getString(6);
                            boolean allDay = cursor.getInt(2) != 0;
                            String timezone = cursor.getString(3);
                            cursor.getString(7);
                            String rrule = cursor.getString(8);
                            // isLunar is true only when BirthdayState is 2, and isSynced only when
                            // GDeventstate is -1.
                            boolean isLunar = cursor.getInt(9) == 2;
                            boolean isSynced = cursor.getInt(10) == -1;
                            String duration = cursor.getString(11);
                            String ownerAccount = cursor.getString(12);
                            int leapMonth = cursor.getInt(13);
                            int feb = cursor.getInt(14);

                            // 计算结束时间
                            long endTime = EventShareUtil.computeEndTime(allDay, start, end, duration);
                            long localStartMillis = start;
                            long localEndMillis = endTime;
                            long startDate = start;
                            detail.setSynced(isSynced);

                            // 农历处理：将农历日期转换为本地日期
                            if (isLunar) {
                                localStartMillis = toLocalTimestamp(ctx, start, leapMonth, feb);
                                localEndMillis = toLocalTimestamp(ctx, endTime, leapMonth, feb);
                            }

                            // 计算事件跨天信息
                            detail.setEventType(toDayCode(localStartMillis, timezone));
                            detail.setStatus(toDayCode(localEndMillis, timezone));

                            // 生成重复描述文本
                            String repeatText = RepeatTextUtils.getEventRepeatText(ctx, rrule, localStartMillis, localEndMillis, timezone, isLunar);
                            startDate = localStartMillis;

                            // 填充事件详细信息
                            detail.setStartMillis(calendarId);
                            detail.setAllDay(allDay);
                            detail.setOrganizer(desc);
                            detail.setDisplayTime(repeatText);
                            detail.setBeginMillis(startDate);
                            detail.setEndMillis(localEndMillis);

                            // 设置标题
                            if (TextUtils.isEmpty(title)) {
                                title = ctx.getString(R.string.unKnow);
                            }
                            // 生日账户的事件使用生日标题格式
                            if ("Birthday".equals(ownerAccount)) {
                                title = ctx.getString(R.string.format_birthday_with_name, title);
                            }
                            detail.setId(title);
                            detail.setPinned(isLunar);
                            detail.setDescription(locationText);
                            events.add(detail);

                            // 更新日期事件计数
                            Integer eventType2 = (Integer) dayCountMap.get(Integer.valueOf(detail.getEventType()));
                            if (eventType2 == null) {
                                eventType2 = Integer.valueOf(0);
                            }
                            dayCountMap.put(Integer.valueOf(detail.getEventType()), Integer.valueOf(eventType2.intValue() + 1));
                        } while (cursor.moveToNext());
                    }

                    // 根据事件数量决定视图模式
                    // 单事件：viewMode = 1
                    // 多事件：viewMode = 2
                    if (events.size() == 1) {
                        // 填充日历信息
                        fillCalendarInfo(ctx);
                        viewMode = 1;
                    } else {
                        // 构建列表项
                        buildListItems();
                        viewMode = 2;
                    }
                } catch (Exception e) {
                    CalLog.error("EventShareUtil", "fail to load daily from db, exception is ", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // 在主线程中显示视图和截图
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 根据视图模式初始化相应的UI
                        View targetView;
                        // listItems and events go to the adapter together, because event items
                        // hold indexes into events.
                        if (viewMode == 2) {
                            CalLog.info("EventShareUtil", "initEventListView");
                            if (events.isEmpty()) {
                                dismissProgressDialog();
                                return;
                            }
                            listView.setVisibility(View.VISIBLE);
                            ScreenUtils.setNightMode(listView, 0);
                            listView.setLayoutManager(new LinearLayoutManager(ctx));
                            listView.setTextView(emptyText);
                            EventListAdapter adapter = new EventListAdapter(ctx);
                            adapter.setData(listItems, events);
                            listView.setAdapter(adapter);
                            targetView = listView;
                        } else {
                            CalLog.info("EventShareUtil", "initEventView");
                            if (events.isEmpty()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                return;
                            }
                            layout.setVisibility(View.VISIBLE);
                            ScreenUtils.setNightMode(layout, 0);
                            ShareEventDetail event = (ShareEventDetail) events.get(0);
                            
                            // 设置UI样式和颜色
                            dateLabel.setFontFeatureSettings("ss14");
                            dot.setSelected(true);
                            location.setMaxLines(2);
                            location.setVisibility(View.VISIBLE);
                            location.setTypeface(TextPaintUtil.getWeightTypeface(75));
                            
                            // 设置颜色点
                            int color = ColorUtils.getEventColor(event.getPriority());
                            Drawable dotDrawable = dot.getDrawable();
                            if (dotDrawable != null) {
                                dotDrawable.setTint(color);
                            }
                            // The account label is built from the account name and display name
                            // that fillCalendarInfo stored.
                            location.setText(AccountTypeUtils.getAccountLabel(ctx, event.getLocation(), event.getTimeZone()));
                            CharSequence shareToText = location.getText();
                            final RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) dateLabel.getLayoutParams();
                            if (!TextUtils.isEmpty(shareToText)) {
                                // The line count is only known after layout, so the check is
                                // posted to the view. When getLineCount reports more than two
                                // lines, the date label is set to match its parent's height and
                                // moved to a fixed top margin.
                                location.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (location.getLineCount() > 2) {
                                            // 超过2行时调整日期标签位置
                                            labelParams.height = -1;
                                            labelParams.topMargin = resources.getDimensionPixelSize(R.dimen.event_share_util_top_margin);
                                            labelParams.bottomMargin = 0;
                                            dateLabel.setLayoutParams(labelParams);
                                        }
                                    }
                                });
                            }
                            // With repeat text, the repeat row is shown with its label. Without
                            // it, the date row takes the bottom margin instead, so the card keeps
                            // its spacing.
                            if (!TextUtils.isEmpty(event.getDisplayTime())) {
                                setTextIfNotEmpty(repeat, ctx.getString(R.string.share_event_repeat_label) + event.getDisplayTime());
                            } else {
                                ViewGroup.MarginLayoutParams dateParams = (LinearLayout.LayoutParams) date.getLayoutParams();
                                dateParams.setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.event_share_util_margin_bottom));
                                date.setLayoutParams(dateParams);
                            }
                            if (!TextUtils.isEmpty(event.getDescription())) {
                                setTextIfNotEmpty(desc, ctx.getString(R.string.share_event_location_label) + event.getDescription());
                            }
                            // The description is passed through TextLayoutUtils.toDisplayText and
                            // shown only if text remains after that conversion.
                            if (!TextUtils.isEmpty(event.getOrganizer())) {
                                String organizerText = TextLayoutUtils.toDisplayText(event.getOrganizer());
                                if (!TextUtils.isEmpty(organizerText)) {
                                    setTextIfNotEmpty(name, ctx.getString(R.string.share_event_description_label) + organizerText);
                                }
                            }
                            setTextIfNotEmpty(title, event.getId());
                            // If the start day code is not below the end day code, the event sits
                            // on one day: it shows one date, plus a time range for timed events.
                            // Otherwise start and end are each formatted by formatTime and joined
                            // with a hyphen.
                            if (event.getEventType() >= event.getStatus()) {
                                // 同一天的事件，显示日期和时间范围
                                int flag = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR;
                                if (event.isAllDay()) {
                                    // 全天事件按UTC格式化
                                    flag |= DateUtils.FORMAT_UTC;
                                }
                                String startDateStr = DateUtils.formatDateTime(ctx, event.getBeginMillis(), flag);
                                String endDateRange;
                                if (event.isAllDay()) {
                                    // 全天事件直接使用日期格式化
                                    endDateRange = startDateStr;
                                } else {
                                    // 非全天事件使用日期范围格式化
                                    endDateRange = startDateStr + " " + formatDateRange(ctx, event.getBeginMillis(), event.getEndMillis());
                                }
                                setTextIfNotEmpty(date, endDateRange);
                            } else {
                                // 跨天事件，显示开始和结束时间
                                String startTime = formatTime(ctx, event.getBeginMillis(), event.isAllDay());
                                String endTime = formatTime(ctx, event.getEndMillis(), event.isAllDay());
                                setTextIfNotEmpty(date, startTime + "-" + endTime);
                                
                            }
                            // 设置日期格式化器的时区（全天事件使用UTC）
                            if (event.isAllDay()) {
                                dateFormat.setTimeZone(TimeZone.getTimeZone(CalendarTime.UTC_ID));
                            }
                            String dateText = dateFormat.format(new Date(event.getBeginMillis()));
                            
                            dateLabel.setText(TextLayoutUtils.buildHighlightedText(ctx, dateText, true));
                            // The text size comes from a dimen adjusted by
                            // ScreenUtils.getFontAdjustedSize and is applied in pixels.
                            dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getFontAdjustedSize(ctx, resources.getDimensionPixelSize(R.dimen.event_share_util_date_text_size)));
                            targetView = layout;
                        }
                        
                        // 截取视图为位图
                        Bitmap bitmap = captureViewBitmap(targetView);
                        if (bitmap == null) {
                            dismissProgressDialog();
                            return;
                        }
                        
                        // 保存位图到文件
                        String filePath = ScreenShotShareHelper.getInstance().createShareFilePath(ctx);
                        File file = ScreenShotShareHelper.getInstance().createShareFile(filePath, ctx);
                        ScreenShotShareHelper.getInstance().savePicture(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                        
                        // 创建分享Intent
                        Intent sendIntent;
                        // When CommonUtils.isEnabled() is true, the VM policy is replaced by an
                        // empty StrictMode policy and a content URI is made with the authority
                        // field. Otherwise a plain file URI is used. Both branches go through
                        // createShareIntent.
                        if (CommonUtils.isEnabled()) {
                            // 重置VmPolicy
                            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                            Uri imageUri = FileProvider.getUriForFile(ctx.getApplicationContext(), authority, file);
                            sendIntent = createShareIntent(imageUri);
                        } else {
                            Uri imageUri = Uri.fromFile(file);
                            sendIntent = createShareIntent(imageUri);
                        }
                        
                        // 显示分享选择器
                        Intent chooserIntent = Intent.createChooser(sendIntent, ctx.getString(R.string.shared));
                        // From API 34 a download action is added: a broadcast PendingIntent to
                        // ShareBroadcastReceiver that carries the file. Request code 1 with
                        // FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras on
                        // each share. FLAG_IMMUTABLE stops other apps from filling in its intent.
                        // The array is stored under CHOOSER_ACTIONS_KEY.
                        if (Build.VERSION.SDK_INT >= 34) {
                            // Android 14+ 添加自定义操作
                            ChooserAction[] customActions = new ChooserAction[1];
                            Icon icon = Icon.createWithResource(ctx, R.drawable.ic_download_alpha);
                            Intent actionIntent = new Intent(EventShareUtil.SHARE_BITMAP_ACTION);
                            actionIntent.setClass(ctx, ShareBroadcastReceiver.class);
                            actionIntent.putExtra(EventShareUtil.SHARE_FILE_KEY, file);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 1, actionIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            customActions[0] = ChooserActionFactory.createChooserActionBuilder(icon,
                                    ctx.getString(R.string.download_picture), pendingIntent).build();
                            chooserIntent.putExtra(CHOOSER_ACTIONS_KEY, customActions);
                        }
                        // The dialog is dismissed only after the chooser has been started.
                        ctx.startActivity(chooserIntent);
                        dismissProgressDialog();
                    }
                }, 500L);
            }
        });
    }

    // ==================== 文本分享 ====================
    
    /**
     * 分享为文本格式
     * 将事件信息转换为格式化的文本字符串并通过系统分享面板分享
     * @param ctx 上下文
     * @param ids 事件ID数组
     */
    private void shareAsText(final Context ctx, final long[] ids) {
        // This follows the same pattern as shareAsIcs: a null context returns before any dialog
        // appears, and the shared dialog stays up until the delayed step.
        if (ctx == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = createProgressDialog(ctx, ctx.getString(R.string.prepare_share_message));
        }
        progressDialog.show();
        
        // 在后台线程中查询事件并构建文本
        IcsEventThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                StringBuilder sb = new StringBuilder();
                try {
                    // 查询事件列表
                    cursor = ctx.getContentResolver().query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, buildInClause(ids, CalendarContract.Events._ID), null,
                            "dtstart ASC, allDay DESC, isOther ASC, isDaysMatter ASC, isAnniversary ASC, isBirthday ASC, dtend DESC, createTime ASC");
                    // An empty or null result is reported but does not stop the build.
                    // buildEventText returns null for a null cursor and an empty builder for zero
                    // rows.
                    if (cursor == null || cursor.getCount() == 0) {
                        // 数据为空时上报事件
                        FfpmReporter.fromContext(ctx).reportSubscribe("10009_7_4", "", ctx.getResources().getString(R.string.text_format));
                    }
                    // 构建事件文本
                    sb = buildEventText(cursor, ctx);
                } catch (Exception e) {
                    CalLog.error("EventShareUtil", "query event uri failed", e);
                    // 查询出错时上报事件
                    FfpmReporter.fromContext(ctx).reportSubscribe("10009_7_4", e.getMessage(), ctx.getResources().getString(R.string.text_format));
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // The builder is captured for the main-thread step. Its string becomes EXTRA_TEXT,
                // with events separated by blank lines.
                final StringBuilder result = sb;
                // 在主线程中显示分享对话框
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((ctx instanceof Activity) && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                            try {
                                // 创建分享Intent
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, result.toString());
                                intent.setType("text/plain");
                                ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.share)));
                            } catch (Exception e) {
                                CalLog.error("EventShareUtil", "start share activity failed", e);
                                // 启动失败时上报事件
                                FfpmReporter.fromContext(ctx).reportSubscribe("10009_7_4", e.getMessage(), ctx.getResources().getString(R.string.text_format));
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        } else {
                            CalLog.warn("EventShareUtil", "executeShareTask context invalid");
                        }
                    }
                }, 500L);
            }
        });
    }

    /**
     * 构建SQL IN子句
     * @param ids ID数组
     * @param column 列名
     * @return IN子句字符串
     */
    public static String buildInClause(long[] ids, String column) {
        // Builds "column IN (id,...)" and closes the list after the last id. Example: ids {3, 7}
        // with column _id give "_id IN (3,7)". A null array returns null.
        if (ids == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(column + " IN (");
        for (int i = 0; i < ids.length; i++) {
            sb.append(ids[i]);
            if (i == ids.length - 1) {
                sb.append(")");
            } else {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 关闭进度对话框
     */
    final void dismissProgressDialog() {
        // Dismisses and clears the shared dialog, so the next share path creates a new one. With
        // no dialog held it does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // ==================== 农历转换 ====================
    
    /**
     * 将农历时间戳转换为本地时间戳
     * @param ctx 上下文
     * @param timeStamp 农历时间戳
     * @param isLeapMonth 是否闰月
     * @param addDays 额外天数
     * @return 本地时间戳
     */
    public static long toLocalTimestamp(Context ctx, long timeStamp, int isLeapMonth, int addDays) {
        // The stored instant's year, month and day are read as lunar values. The month plus one
        // and the day plus addDays go to lunarToDayNumber, with any positive isLeapMonth counting
        // as a leap month, to get a Julian day. The Gregorian result keeps the original hour,
        // minute and second.
        CalendarTime lunarTime = new CalendarTime();
        lunarTime.setMillis(timeStamp);
        // 农历转公历儒略日
        int julianDay = CalendarManager.getInstance(ctx).lunarToDayNumber(lunarTime.getYear(), lunarTime.getMonth() + 1, lunarTime.getDayOfMonth() + addDays, isLeapMonth > 0);
        CalendarTime local = new CalendarTime();
        local.setJulianDay(julianDay);
        local.setHourOfDay(lunarTime.getHourOfDay());
        local.setMinute(lunarTime.getMinuteOfHour());
        local.setSecond(lunarTime.getSecond());
        return local.getMillisTruncated();
    }

    /**
     * 计算事件结束时间
     * @param isAllDay 是否全天事件
     * @param start 开始时间
     * @param end 结束时间（可能为0）
     * @param duration 持续时间（RFC5545格式）
     * @return 结束时间戳
     */
    public static long computeEndTime(boolean isAllDay, long start, long end, String duration) {
        // A DTEND of 0 means no end is stored, so the RFC 5545 DURATION is parsed and added to
        // start. Example: start 1000 with "PT1H" gives an end of 3601000.
        if (end == 0) {
            // 如果没有结束时间，根据持续时间计算
            if (!TextUtils.isEmpty(duration)) {
                try {
                    Duration d = new Duration();
                    d.parse(duration);
                    long lending = d.getMillis() + start;
                    // A negative duration would put the end before the start, so it is rejected
                    // and logged; parse errors are logged too. In both cases end stays 0 and then
                    // falls back to start.
                    if (lending >= start) {
                        end = lending;
                    } else {
                        CalLog.debug("EventShareUtil", "Invalid duration string: " + duration);
                    }
                } catch (DateException e) {
                    CalLog.error("EventShareUtil", "Error parsing duration string " + duration + "  " + e.getMessage());
                }
            }
            if (end == 0) {
                end = start;
            }
        }
        // All-day ends fall on the midnight after the last day, so one day in milliseconds
        // (86400000) is subtracted. Example: start 0, end 86400000 returns 0, the same day as the
        // start. With end 0 and no duration, the result is start minus one day.
        if (isAllDay) {
            // 全天事件：结束时间减去一天
            return end - 86400000;
        }
        return end;
    }

    /**
     * 构建事件文本字符串
     * 将多个事件的信息格式化为易读的文本格式
     * @param cursor 数据库游标
     * @param ctx 上下文
     * @return 格式化后的文本Builder
     */
    private StringBuilder buildEventText(Cursor cursor, Context ctx) {
        // A null cursor returns null, not an empty builder.
        if (cursor == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        if (cursor.moveToFirst()) {
            do {
                // Uses the same column indexes as prepareShareView, fixed by the order of
                // EVENT_PROJECTION.
                long start = cursor.getLong(4);
                long end = cursor.getLong(5);
                String title = cursor.getString(0);
                String location = cursor.getString(1);
                String description = cursor.getString(6);
                boolean allDay = cursor.getInt(2) != 0;
                String timezone = cursor.getString(3);
                String endTimezone = cursor.getString(7); // 获取结束时区
                String rrule = cursor.getString(8);
                boolean isLunar = cursor.getInt(9) == 2;
                String duration = cursor.getString(11);
                String ownerAccount = cursor.getString(12);
                
                // 计算结束时间
                long endTime = computeEndTime(allDay, start, end, duration);
                int leapMonth = cursor.getInt(13);
                int feb = cursor.getInt(14);
                
                // 确定结束时区（如果未设置，使用开始时区）
                String lastTimezone = timezone;
                if (endTimezone != null && endTimezone.length() != 0) {
                    lastTimezone = endTimezone;
                }
                String renderDate;
                long localStartDate = start;
                long localEndDate = endTime;
                
                // 农历处理
                if (isLunar) {
                    localStartDate = toLocalTimestamp(ctx, start, leapMonth, feb);
                    localEndDate = toLocalTimestamp(ctx, endTime, leapMonth, feb);
                }
                
                // 格式化时间字符串
                if (allDay) {
                    // 全天事件：只显示日期
                    if (localStartDate >= localEndDate) {
                        // The BirthdayState lunar flag is passed as the lunar flag for date text
                        // here.
                        renderDate = formatEventTime(ctx, localStartDate, isLunar, timezone);
                    } else {
                        String date1 = formatEventTime(ctx, localStartDate, isLunar, timezone);
                        String date2 = formatEventTime(ctx, localEndDate, isLunar, lastTimezone);
                        renderDate = date1 + ctx.getString(R.string.dividing_line) + date2;
                    }
                } else {
                    // 非全天事件：显示日期和时间
                    String startDate = " " + Utils.formatDateTime(ctx, localStartDate, DateUtils.FORMAT_SHOW_TIME);
                    String endDate = " " + Utils.formatDateTime(ctx, localEndDate, DateUtils.FORMAT_SHOW_TIME);
                    if (localStartDate >= localEndDate) {
                        renderDate = formatEventTime(ctx, localStartDate, isLunar, timezone) + startDate;
                    } else {
                        String str10 = formatEventTime(ctx, localStartDate, isLunar, timezone) + startDate;
                        String date22 = formatEventTime(ctx, localEndDate, isLunar, lastTimezone) + endDate;
                        renderDate = str10 + ctx.getString(R.string.dividing_line) + date22;
                    }
                }
                
                // 生成重复描述
                String repeatText = RepeatTextUtils.getEventRepeatText(ctx, rrule, localStartDate, localEndDate, timezone, isLunar);
                if (TextUtils.isEmpty(title)) {
                    title = ctx.getString(R.string.unKnow);
                }
                if ("Birthday".equals(ownerAccount)) {
                    title = ctx.getString(R.string.format_birthday_with_name, title);
                }
                
                // 构建文本内容
                String text = "" + title;
                if (!TextUtils.isEmpty(location)) {
                    text = (text + "\n") + location;
                }
                if (!TextUtils.isEmpty(renderDate)) {
                    text = (text + "\n") + renderDate;
                }
                if (!TextUtils.isEmpty(repeatText)) {
                    text = (text + "\n") + repeatText;
                }
                if (!TextUtils.isEmpty(description)) {
                    String display = TextLayoutUtils.toDisplayText(description);
                    if (display.length() > 0) {
                        text = (text + "\n") + display;
                    }
                }
                // Each event after the first is preceded by "\n\n", which leaves a blank line
                // between events.
                if (!first) {
                    sb.append("\n\n"); // 多个事件之间空两行
                }
                sb.append(text);
                first = false;
            } while (cursor.moveToNext());
        }
        return sb;
    }

    /**
     * 获取文件的URI
     * @param file 文件
     * @param ctx 上下文
     * @return 文件URI
     */
    public Uri getFileUri(File file, Context ctx) {
        if (file == null) {
            return null;
        }
        // With dual pane enabled, a content URI from the ICS FileProvider authority is returned;
        // otherwise a plain file URI.
        if (Utils.isDualPaneEnabled()) {
            return FileProvider.getUriForFile(ctx.getApplicationContext(), "com.evmerel.calendar.ics.FileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 截取视图为Bitmap
     * 用于将自定义分享视图保存为图片
     * @param view 要截图的视图
     * @return Bitmap位图
     */
    public Bitmap captureViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        // The view's context is cast to Activity, so the view must be inflated from an Activity. A
        // dead Activity returns null.
        Activity context = (Activity) view.getContext();
        if (!CommonUtils.isActivityAlive(context)) {
            return null;
        }
        
        // 根据屏幕宽度计算目标宽度
        int width;
        // Screens wider than 500 dp use the wider dimen as the image width.
        if (context.getResources().getConfiguration().screenWidthDp > 500) {
            width = context.getResources().getDimensionPixelSize(R.dimen.event_share_util_width_2);
        } else {
            width = context.getResources().getDimensionPixelSize(R.dimen.event_share_util_width);
        }
        
        // 测量视图（如果没有预设尺寸）
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, width, view.getMeasuredHeight());
        }
        // 创建Bitmap并绘制视图
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    // ==================== 生命周期管理 ====================
    
    /**
     * Activity销毁时的清理工作
     * @param context Activity实例
     */
    public void onDestroy(Activity context) {
        // Pending delayed share steps are removed first, so none runs against a destroyed
        // Activity. The handler is set to null, and getHandler recreates it if needed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Dialogs are dismissed only while the Activity is still alive. Otherwise the method
        // returns after clearing the handler.
        if (!Utils.isActivityAlive(context)) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (choiceDialog != null) {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
    }

    // ==================== 分享选择对话框 ====================
    
    /**
     * 显示分享方式选择对话框
     * 让用户选择以何种方式分享事件（图片/文本/ICS文件）
     * @param activity Activity实例
     * @param ids 事件ID数组
     * @param source 来源标识（用于统计上报）
     */
    public void showShareDialog(final Activity activity, final long[] ids, final String source) {
        // A null id array returns without any feedback to the user.
        if (ids == null) {
            return;
        }
        // 限制分享数量（最多50个）
        if (ids.length > 50) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.limit_events), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 构建选项列表
        String[] operationItems = {activity.getResources().getString(R.string.picture), activity.getResources().getString(R.string.text_format),
                activity.getResources().getString(R.string.calendar_file)};
        
        // 创建选择对话框
        choiceDialog = new com.torviria.widget.dialog.AlertDialogBuilder(activity, -4)
                .setTitle(activity.getResources().getString(R.string.share_mode))
                .setItems(operationItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into operationItems: 0 for picture, 1 for text, 2 for
                        // the ICS file. Each branch then reports the share count to the app
                        // tracker with its own type code ("3", "2" or "1") and the source.
                        switch (which) {
                            // ROM version 16.0 and above builds the image inside this class; older
                            // versions open PictureShareEventActivity instead.
                            case 0:
                                // 分享为图片
                                if (com.torviria.core.utils.RomVersionHelper.getRomVersion(activity) >= 16.0f) {
                                    // 直接生成分享视图并截图
                                    if (progressDialog == null) {
                                        progressDialog = createProgressDialog(activity, activity.getString(R.string.prepare_share_message));
                                    }
                                    progressDialog.show();
                                    // The image layout is inflated without a parent;
                                    // prepareShareView fills it off screen and captures it as a
                                    // bitmap.
                                    View contentView = LayoutInflater.from(activity).inflate(R.layout.event_share_image, null);
                                    prepareShareView(activity, ids, contentView);
                                } else {
                                    // 启动图片分享Activity
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setClass(activity, PictureShareEventActivity.class);
                                    // The ids travel as a long array under "extra_event_id" inside
                                    // the bundle stored as the "data" extra.
                                    Bundle data = new Bundle();
                                    data.putLongArray("extra_event_id", ids);
                                    intent.putExtra("data", data);
                                    activity.startActivity(intent);
                                    // getIdentifier returns 0 when the named android style is
                                    // absent, and only then are the fixed transition animations
                                    // applied.
                                    if (activity.getResources().getIdentifier("vigourNewBuildActivity", "style", "android") == 0) {
                                        // 系统样式不存在时指定转场动画
                                        activity.overridePendingTransition(50593794, 50593795);
                                    }
                                }
                                // 上报统计事件
                                CalendarApplication calendarApplication = (CalendarApplication) activity.getApplicationContext();
                                calendarApplication.getLazyHelper().getVcdTracker().reportShareNum("3", ids.length, source);
                                break;

                            case 1:
                                // 分享为文本
                                shareAsText(activity, ids);
                                // 上报统计事件
                                CalendarApplication calendarApplication2 = (CalendarApplication) activity.getApplicationContext();
                                calendarApplication2.getLazyHelper().getVcdTracker().reportShareNum("2", ids.length, source);
                                break;

                            case 2:
                                // 分享为ICS文件
                                shareAsIcs(activity, ids);
                                // 上报统计事件
                                CalendarApplication calendarApplication3 = (CalendarApplication) activity.getApplicationContext();
                                calendarApplication3.getLazyHelper().getVcdTracker().reportShareNum("1", ids.length, source);
                                break;

                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel dismisses the dialog only while it is still showing and its
                        // Activity is alive.
                        if (choiceDialog != null && choiceDialog.isShowing() && Utils.isActivityAlive(activity)) {
                            choiceDialog.dismiss();
                        }
                    }
                })
                .create();
        // Touching outside closes the dialog. The field stays set, and onDestroy dismisses the
        // dialog if it is still held.
        choiceDialog.setCanceledOnTouchOutside(true);
        choiceDialog.show();
        com.torviria.core.utils.w_2.y(this.choiceDialog.findViewById(R.id.parentPanel), 0);
        CommonUtils.applyDialogTheme(activity, choiceDialog, -2);
    }
}
