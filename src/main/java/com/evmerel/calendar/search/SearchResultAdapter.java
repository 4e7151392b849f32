/*
 * Shows one calendar search result row per cursor row, using the row's columns for the title, date
 * text, reminder icon, colour bar, action button and source app icon. Per-row context comes from
 * the AgendaItem passed to setProgressListener: its day, type, endDay and groupMarker.
 * setReferenceTime gives the day start that multi-day events are measured against, and
 * setSearchKeyword gives the text to highlight. Taps, long presses and touches are wired on every
 * bind, so each recycled row reports its current event to CalendarController. A RefreshTask is
 * handed to TimeZoneUtils and rebuilds the current date and redraws the list when the time zone id
 * is re-read.
 */
package com.evmerel.calendar.search;

import app.util.LocaleUtils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.TextViewSnippet;
import com.torviria.widget.button.VBaseButton;

import app.accessibility.AccessibilityDelegateUtils;
import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.SettingsUtils;
import app.util.TimeZoneUtils;
import app.calendar.meeting.MeetingIntentHandler;
import app.calendar.MeetingLinkUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.Locale;

public class SearchResultAdapter extends ResourceCursorAdapter {
    private Context context;
    private String searchQuery;
    private String untitledText;
    private String defaultTitle;
    private String specialDateText;
    private String todayLabel;
    private String tomorrowLabel;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private SpannableStringBuilder descriptionBuilder;
    private Resources resources;
    /**
     * Starts as an empty string so setSearchRange never gets null if binding happens before
     * setSearchKeyword is called.
     */
    private String searchKeyword = "";
    private int queryFlags;
    private int queryFlagsWithEnd;
    private CalendarController calendarOperator;
    /**
     * Stays -1 until setReferenceTime is called; the multi-day branches in bindView compare start
     * and end against this value and this value plus one day.
     */
    private long referenceTime = -1;
    private CalendarTime currentDate;
    private CalendarTime startTime;
    /**
     * Last touch-down coordinates (x, y) within a row, written by the touch listener and read by
     * the long-press handler to place whatever the controller shows.
     */
    private float[] touchPosition = new float[2];
    private int firstDayOfWeek;
    /**
     * Must be set before the first bind: bindView reads its day field without a null check and
     * reads groupMarker whenever compact is true.
     */
    private SearchAgendaByDayAdapter.AgendaItem progressListener;
    private String cachedLabel;
    private boolean compact;
    private int todayJulianDay;
    private boolean isStyle4;
    private boolean isStyle2;
    private boolean isStyle3;

    private CalendarTime nowTime;
    private final Runnable refreshRunnable;
    private SimpleDateFormat shortDateFormat;

    public SearchResultAdapter(Context context, int viewResId, String query) {
        // Starts with no cursor and with auto-requery on, so a cursor has to be supplied later
        // through the CursorAdapter API.
        super(context, viewResId, null, true);
        refreshRunnable = new RefreshTask(this);
        compact = true;
        currentDate = new CalendarTime();
        startTime = new CalendarTime();
        searchQuery = query;
        resources = context.getResources();
        this.context = context;
        calendarOperator = CalendarController.getInstance(context);
        untitledText = resources.getString(R.string.no_title_label);
        formatBuilder = new StringBuilder(50);
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        defaultTitle = resources.getString(R.string.unKnow);
        specialDateText = resources.getString(R.string.edit_event_all_day_label);
        todayLabel = resources.getString(R.string.agenda_start);
        tomorrowLabel = resources.getString(R.string.agenda_end);
        descriptionBuilder = new SpannableStringBuilder();
        queryFlags = 73748;
        queryFlagsWithEnd = 73752;
        firstDayOfWeek = LocaleUtils.getFirstDayOfWeek(context);
        // Passing refreshRunnable lets TimeZoneUtils call back into RefreshTask; the returned id
        // seeds cachedLabel.
        cachedLabel = TimeZoneUtils.getTimeZoneId(context, refreshRunnable);
        nowTime = new CalendarTime();
        long nowMillis = System.currentTimeMillis();
        nowTime.setMillis(nowMillis);
        // Today's Julian day comes from the current millis and the local GMT offset, so the day
        // boundary follows local time and not UTC.
        todayJulianDay = CalendarTime.julianDayOffset(nowMillis, nowTime.getGmtOffset());
        // Each style flag is true only for its exact setting string, so any other value leaves all
        // three false.
        String style = SettingsUtils.getCalendarStyle(context);
        isStyle4 = "4".equals(style);
        isStyle2 = "2".equals(style);
        isStyle3 = "3".equals(style);
        shortDateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
    }

    private void openLink(String link, View v) {
        MeetingIntentHandler.dispatch(context, link);
    }

    /**
     * Caches the row's child views on the row's tag so findViewById runs only the first time a
     * recycled view is bound.
     */
    static class ViewHolder {
        ViewGroup container;
        TextViewSnippet titleView;
        TextView dateView;
        TextView subDateView;
        View colorBar;
        View divider;
        VBaseButton actionButton;
        ImageView alarmIcon;
        ImageView appIcon;
        View bottomDivider;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int day;
        ViewHolder holder;
        // A view whose tag is some other object is treated like a new view, gets a fresh holder
        // and has its tag replaced.
        if (view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = null;
        }
        if (holder == null) {
            holder = new ViewHolder();
            view.setTag(holder);
            holder.container = (ViewGroup) view.findViewById(R.id.agenda_item_container);
            holder.titleView = (TextViewSnippet) view.findViewById(com.vivo.connect.R.id.title);
            holder.dateView = (TextView) view.findViewById(R.id.agenda_item_date);
            holder.subDateView = (TextView) view.findViewById(R.id.agenda_item_date_sub);
            holder.colorBar = view.findViewById(R.id.agenda_event_color);
            holder.divider = view.findViewById(R.id.divider);
            holder.actionButton = (VBaseButton) view.findViewById(R.id.action_button);
            holder.alarmIcon = (ImageView) view.findViewById(R.id.agenda_item_alarm_icon);
            holder.appIcon = (ImageView) view.findViewById(R.id.agenda_source_icon);
            holder.bottomDivider = view.findViewById(R.id.bottom_divider);
            ScreenUtils.setNightMode(holder.colorBar, 0);
            ScreenUtils.setNightMode(holder.alarmIcon, 0);
            // Padding and the pressed-state background are applied only when the holder is
            // created, so setCompact must be called before rows are first bound for a change to
            // reach them.
            if (!this.compact) {
                holder.container.setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(context));
                holder.container.setPadding(this.context.getResources().getDimensionPixelSize(R.dimen.search_result_adapter_padding_left), holder.container.getPaddingTop(), this.context.getResources().getDimensionPixelSize(R.dimen.search_result_adapter_padding_left), holder.container.getPaddingBottom());
            } else {
                holder.container.setPadding(this.context.getResources().getDimensionPixelSize(R.dimen.search_padding_left), holder.container.getPaddingTop(), this.context.getResources().getDimensionPixelSize(R.dimen.search_padding_left), holder.container.getPaddingBottom());
            }
        }


        TextViewSnippet titleView = holder.titleView;
        TextView dateView = holder.dateView;
        TextView subDateView = holder.subDateView;
        View divider = holder.divider;

        // Columns are read by fixed index, so the cursor's projection order must match these
        // positions exactly.
        long eventStart = cursor.getLong(7);
        long eventEnd = cursor.getLong(8);
        long eventId = cursor.getLong(9);
        day = this.progressListener.day;
        boolean eventClockSet = cursor.getInt(19) != 0;
        String description = cursor.getString(14);
        String TimeZoneId = cursor.getString(13);
        String alarmEnabled = cursor.getString(25);
        boolean alarmEnable = cursor.getInt(4) != 0;
        String accountType = cursor.getString(28);
        String accountName = cursor.getString(29);
        String rrule = cursor.getString(30);
        String physicalLocation = cursor.getString(6);
        // Marks the special "days matter" description; it changes the times that are passed to
        // viewEvent when the row is clicked.
        boolean newFragment = TextUtils.equals("Vivo Days Matter", description);
        AccessibilityDelegateUtils.setClickActionLabel(holder.container, this.context.getString(R.string.activate));
        // For type 2 rows the time zone id is read again, and currentDate is rebuilt only when the
        // id differs from the one it already holds.
        if (this.progressListener != null && this.progressListener.type == 2) {
            String timeZone = TimeZoneUtils.getTimeZoneId(this.context, refreshRunnable);
            if (!TextUtils.equals(timeZone, currentDate.getTimeZoneId())) {
                cachedLabel = timeZone;
                currentDate = new CalendarTime(cachedLabel);
            }
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.setJulianDay(this.progressListener.endDay);
        }
        // The reminder icon is visible only when column 4 is non-zero and column 25 is exactly
        // "1"; null or any other string hides it.
        if (alarmEnable) {
            holder.alarmIcon.setVisibility("1".equals(alarmEnabled) ? View.VISIBLE : View.GONE);
        } else {
            holder.alarmIcon.setVisibility(View.GONE);
        }
        String displayTitle = cursor.getString(1);
        String displayDescription;
        // For rows flagged by column 19 or with the Birthday description, the title becomes the
        // birthday format string around the name, and the plain name is kept separately for
        // highlighting. An empty name first falls back to defaultTitle.
        if (!eventClockSet && !"Birthday".equals(description)) {
            displayDescription = null;
        } else {
            if (TextUtils.isEmpty(displayTitle)) {
                displayTitle = defaultTitle;
            }
            String prefixedTitle = context.getString(R.string.format_birthday_with_name, new Object[]{displayTitle});
            displayDescription = displayTitle;
            displayTitle = prefixedTitle;
        }
        String titleText;
        // A null or empty title shows untitledText; the later else branch, which clears the view,
        // runs only if that resource string is itself empty.
        if (displayTitle == null || displayTitle.length() == 0) {
            titleText = untitledText;
        } else {
            titleText = displayTitle;
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setSearchRange(titleText, displayDescription, searchKeyword);
        } else {
            titleView.setText("");
        }
        boolean allDay = cursor.getInt(3) != 0;
        formatBuilder.setLength(0);
        // The date text is chosen in order: the four special descriptions and all-day events show
        // the all-day label. Otherwise start and end are placed against referenceTime (R) and R
        // plus one day, giving a start date with todayLabel, an all-day label, an end date with
        // tomorrowLabel, or a plain date or date range.
        if ("Birthday".equals(description)) {
            displayTitle = specialDateText;
            displayDescription = "";
        } else if ("Vivo Anniversary".equals(description)) {
            displayTitle = specialDateText;
            displayDescription = "";
        } else if ("Vivo Others".equals(description)) {
            displayTitle = specialDateText;
            displayDescription = "";
        } else if (TextUtils.equals("Vivo Days Matter", description)) {
            displayTitle = specialDateText;
            displayDescription = "";
        } else if (allDay) {
            displayTitle = specialDateText;
            displayDescription = "";
        } else if (eventStart >= referenceTime && eventEnd > referenceTime + 86400000L) {
            displayTitle = TimeZoneUtils.formatDateLabel(context, eventStart, eventStart, 1);
            displayDescription = todayLabel;
        } else if (eventStart < referenceTime && eventEnd > referenceTime + 86400000L) {
            displayTitle = specialDateText;
            displayDescription = "";
        } else if (eventStart < referenceTime && eventEnd <= referenceTime + 86400000L) {
            displayTitle = TimeZoneUtils.formatDateLabel(context, eventEnd, eventEnd, 1);
            displayDescription = tomorrowLabel;
        } else if (eventStart == eventEnd) {
            displayTitle = TimeZoneUtils.formatDateLabel(context, eventStart, eventStart, 1);
            displayDescription = "";
        } else {
            displayTitle = TimeZoneUtils.formatDateLabel(context, eventStart, eventStart, 1);
            displayDescription = TimeZoneUtils.formatDateLabel(context, eventEnd, eventEnd, 1);
        }
        dateView.setText(displayTitle);
        if (!TextUtils.isEmpty(displayDescription)) {
            subDateView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            subDateView.setText(displayDescription);
        } else {
            subDateView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // descriptionBuilder holds the spoken date text for the content description. todayLabel
        // and tomorrowLabel are joined with "\b\b", and an end date is joined with "-".
        descriptionBuilder.clear();
        descriptionBuilder.append(displayTitle);
        if (!TextUtils.isEmpty(displayDescription)) {
            if (TextUtils.equals(todayLabel, displayDescription) || TextUtils.equals(tomorrowLabel, displayDescription)) {
                descriptionBuilder.append("\b\b").append(displayDescription);
            } else {
                descriptionBuilder.append("-").append(displayDescription);
            }
        }
        // For birthday, anniversary and days-matter rows the date text is recomputed from the
        // start time and replaces the range text chosen above.
        if ("Birthday".equals(description) || "Vivo Days Matter".equals(description) || "Vivo Anniversary".equals(description)) {
            int iLunarTip = cursor.getInt(31);
            int calendarType = cursor.getInt(22);
            // When column 22 is 2 the start is converted to a lunar date. Column 31 equal to 1
            // selects formatLunarDate and any other value selects formatLunarDateWithYear; if the
            // conversion fails, the earlier text is kept.
            if (calendarType == 2) {
                startTime.setMillis(eventStart);
                LunarCalendarBase.LunarDate calendarTime2 = CalendarManager.getInstance(context).toLunar(startTime);
                if (calendarTime2 != null) {
                    if (iLunarTip == 1) {
                        displayDescription = CalendarManager.getInstance(context).formatLunarDate(calendarTime2, false);
                    } else {
                        displayDescription = CalendarManager.getInstance(context).formatLunarDateWithYear(calendarTime2, false);
                    }
                } else {
                    displayDescription = null;
                }
            } else {
                // Gregorian rows use queryFlagsWithEnd when column 31 is 1. Otherwise they use
                // queryFlags and then pass the result through localizeDate.
                if (iLunarTip == 1) {
                    displayDescription = Utils.formatDateTime(context, eventStart, queryFlagsWithEnd);
                } else {
                    displayDescription = Utils.formatDateTime(context, eventStart, queryFlags);
                    displayDescription = Utils.localizeDate(context, displayDescription);
                }
            }
        } else {
            displayDescription = null;
        }
        // A non-empty special date text replaces the visible date, hides the secondary line and
        // divider, and replaces the spoken date text.
        if (!TextUtils.isEmpty(displayDescription)) {
            dateView.setText(displayDescription);
            subDateView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(displayDescription)) {
            descriptionBuilder.clear();
            descriptionBuilder.append(displayDescription);
        }
        ((GradientDrawable) holder.colorBar.getBackground()).setColor(ColorUtils.getCalendarColor(cursor.getInt(5)));
        String accountTypeStr = cursor.getString(26);
        String actionText = cursor.getString(24);
        String actionButtonText = cursor.getString(27);
        // With no action text in column 24, rows from non-built-in account types that are not
        // special calendar types get one from MeetingLinkUtils, using the title and column 18.
        if (TextUtils.isEmpty(actionText) && AccountTypeUtils.isNotBuiltinType(accountTypeStr)
                && !AccountTypeUtils.isSpecialCalendarType(description)) {
            actionText = MeetingLinkUtils.firstNonEmptyText(titleText, cursor.getString(18));
        }
        String pkgName = null;
        int secondaryColor = cursor.getColumnCount();
        // Column 32 is read only when the cursor has more than 32 columns, so a narrower
        // projection leaves pkgName null instead of going out of range.
        if (secondaryColor > 32) {
            pkgName = cursor.getString(32);
        }
        // The button appears whenever action text exists, but it is enabled only while the event's
        // end has not passed at bind time.
        holder.actionButton.setVisibility(TextUtils.isEmpty(actionText) ? View.GONE : View.VISIBLE);
        holder.actionButton.setEnabled(eventEnd >= System.currentTimeMillis());

        // The value dispatched on tap prefers column 27 and falls back to the action text.
        String buttonText = TextUtils.isEmpty(actionButtonText) ? actionText : actionButtonText;
        holder.actionButton.setOnClickListener(v -> this.openLink(buttonText, v));

        String appName;
        // The source app icon shows only when there is no action text, the package name is set,
        // the account type is "LOCAL", and neither the whole package string nor its first
        // comma-separated entry is this app's package. A null icon hides the view.
        if (TextUtils.isEmpty(actionText) && !TextUtils.isEmpty(pkgName) && "LOCAL".equals(accountType) && !"com.evmerel.calendar".equals(pkgName) && (!pkgName.contains(",") || !TextUtils.equals("com.evmerel.calendar", pkgName.split(",")[0]))) {
            Drawable activityIcon = new AppIconLoader().getIcon(this.context, pkgName);
            appName = AppNameCache.getAppName(this.context, pkgName);
            if (activityIcon != null) {
                holder.appIcon.setImageDrawable(activityIcon);
                holder.appIcon.setVisibility(View.VISIBLE);
            } else {
                holder.appIcon.setVisibility(View.GONE);
            }
        } else {
            appName = "";
            holder.appIcon.setVisibility(View.GONE);
        }

        String accountLabel = AccountTypeUtils.getAccountLabel(this.context, accountName, accountTypeStr);

        // Spoken order: account label, event type, title, date text, then the app name and
        // reminder phrase only when present, all joined with commas.
        holder.container.setContentDescription(new StringBuilder().append(accountLabel).append(",").append(context.getString(R.string.vcd_reminder_type_event)).append(",").append(titleText).append(!TextUtils.isEmpty(descriptionBuilder) ? "," + descriptionBuilder : "").append(!TextUtils.isEmpty(appName) ? "," + appName : "").append(holder.alarmIcon.getVisibility() == View.VISIBLE ? "," + this.context.getResources().getString(R.string.vcd_reminder_type_3) : "").toString());
        // Effectively final copies are needed because the anonymous listeners below capture them.
        int finalDay = day;
        boolean finalNewFragment = newFragment;
        long finalEnd = eventEnd;
        long finalEventStart = eventStart;
        String finalPackageName = pkgName;

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For days-matter rows, the start is referenceTime's local calendar date rebuilt
                // as midnight UTC. The end is computeEndTime with the offsets parsed from the
                // location column, truncated, plus one day.
                if (finalNewFragment) {
                    CalendarTime epochTime = new CalendarTime();
                    epochTime.setMillis(referenceTime);
                    CalendarTime utcMillis = new CalendarTime(CalendarTime.UTC_ID);
                    utcMillis.setDate(epochTime.getDayOfMonth(), epochTime.getMonth(), epochTime.getYear());
                    long eventStartTime = utcMillis.getMillisTruncated();
                    long startLocalTimeMillis = eventStartTime;
                    eventStartTime = Event.computeEndTime(utcMillis, eventStartTime, Event.getStartOffset(physicalLocation), Event.getEndOffset(physicalLocation)).getMillisTruncated() + 86400000L;
                    calendarOperator.viewEvent(eventId, startLocalTimeMillis, eventStartTime, 0, true);
                } else {
                    calendarOperator.viewEvent(eventId, finalEventStart, finalEnd, 0, true);
                }
                // After opening the event, the controller also gets an event carrying the day from
                // progressListener as it was at bind time.
                calendarOperator.sendEvent(SearchResultAdapter.this, 134217728L, null, null, finalDay, 0);
            }
        });
        // The long press passes the last recorded touch point together with the event's ids,
        // times, package, account and recurrence rule; returning true stops a click from
        // following.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                calendarOperator.sendEvent(SearchResultAdapter.this, 67108864L, eventId, finalEventStart, finalEnd, (int) touchPosition[0], (int) touchPosition[1], -1L, finalPackageName, view, accountName, accountType, rrule);
                return true;
            }
        });
        // Records coordinates and returns false, so normal click and long-click handling still
        // receives the event.
        holder.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchPosition[0] = motionEvent.getX();
                touchPosition[1] = motionEvent.getY();
                return false;
            }
        });
        // In compact mode the group marker picks the card shape: 1 and 3 hide the bottom divider,
        // while 2 and any other value show it. Each case passes different first two flags to
        // applyPadCardBackground.
        if (this.compact) {
            int type = this.progressListener.groupMarker;
            if (type == 2) {
                holder.bottomDivider.setVisibility(View.VISIBLE);
                CardBackgroundUtils.applyPadCardBackground(holder.container, true, false, true, true);
            } else if (type == 3) {
                holder.bottomDivider.setVisibility(View.GONE);
                CardBackgroundUtils.applyPadCardBackground(holder.container, false, true, true, true);
            } else if (type == 1) {
                holder.bottomDivider.setVisibility(View.GONE);
                CardBackgroundUtils.applyPadCardBackground(holder.container, true, true, true, true);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
                CardBackgroundUtils.applyPadCardBackground(holder.container, false, false, true, true);
            }
        }
    }

    /**
     * The adapter is held only weakly, so a callback kept by TimeZoneUtils does not keep the
     * adapter alive; once it is collected, run does nothing.
     */
    private static class RefreshTask implements Runnable {
        WeakReference viewRef;

        RefreshTask(SearchResultAdapter v) {
            viewRef = new WeakReference(v);
        }

        @Override
        public void run() {
            SearchResultAdapter view = (SearchResultAdapter) viewRef.get();
            if (view == null || view.context == null) {
                return;
            }
            // Passes itself again so it stays registered for the next refresh. It then rebuilds
            // currentDate for the new zone and rebinds every visible row.
            view.cachedLabel = TimeZoneUtils.getTimeZoneId(view.context, this);
            view.currentDate = new CalendarTime(view.cachedLabel);
            view.notifyDataSetChanged();
        }
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setProgressListener(SearchAgendaByDayAdapter.AgendaItem progress) {
        this.progressListener = progress;
    }

    /**
     * Expected to be a day-start time in millis; see the date branches in bindView for how it is
     * compared.
     */
    public void setReferenceTime(long time) {
        this.referenceTime = time;
    }

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }
}
