/*
 * Binds a list of Event objects to week-view rows in a RecyclerView, one row per event. For each
 * position bindEvent builds the time summary from the event's span relative to selectedTime and
 * viewDays, swaps in a solar or lunar date for birthday-like account types, and appends a
 * countdown or now marker when the row is in view. It then sets the status badge, meeting link
 * button, location, app icon, past styling and an accessibility description. getItemViewType marks
 * the first, last or only row so onCreateViewHolder can add 20dp of top and/or bottom padding.
 * setSelectedTime and setViewDays feed the labels and the in-view test, and a time-zone listener
 * rebuilds todayDate and rebinds every row when the zone changes.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase.LunarDate;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.button.VBaseButton;
import com.vivo.connect.R;

import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.calendar.MeetingLinkUtils;
import app.calendar.meeting.MeetingIntentHandler;
import app.util.CalLog;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.util.List;

public class WeekViewAdapter extends RecyclerView.Adapter {
    private Context context;
    private CalendarController calendarController;

    /**
     * UTC-based scratch time used for lunar conversion in bindEvent; it is overwritten on each
     * use, so it carries nothing from one row to the next.
     */
    private CalendarTime tempDate;
    private AppIconLoader drawableLoader;
    /**
     * Zone id read through TimeZoneUtils, which is handed timeZoneListener along with the context.
     */
    private String timeZoneId;
    private String defaultLabel;
    private String dayLabel;
    private String untitledLabel;
    private String startLabel;
    private String endLabel;
    /**
     * Raw list of events; bindEvent casts each element to Event, so any other element type fails
     * when its row binds. The adapter keeps the caller's list, and changes to it show only after a
     * notify call.
     */
    private List events;

    /** 暂存点击时间 */
    private CalendarTime clickStart;
    /**
     * Together with clickStart, created on first click and shared by every row's click listener;
     * each click resets both to that row's begin and end before sending.
     */
    private CalendarTime clickEnd;

    /**
     * Stays -1 until setSelectedTime; bindEvent compares each event's begin and end against it to
     * choose start, end or whole-day labels.
     */
    private long selectedTime = -1;
    private int viewDays = 7;
    /**
     * dateFlagsShort shows the year and dateFlagsLong hides it; both format in UTC with an
     * abbreviated month.
     */
    private int dateFlagsShort;
    private int dateFlagsLong;
    private CalendarTime nowDate;
    private CalendarTime selectedDate;
    private CalendarTime todayDate = new CalendarTime();
    /**
     * One builder reused for every row's time text, cleared at the start of each fill in
     * bindEvent.
     */
    private SpannableStringBuilder summaryText;
    /**
     * Re-reads the zone, rebuilds todayDate in it and rebinds all rows, passing itself to
     * getTimeZone again as the constructor does.
     */
    private final Runnable timeZoneListener = new Runnable() {
        @Override
        public void run() {
            timeZoneId = TimeZoneUtils.getTimeZone(context, this);
            todayDate = new CalendarTime(timeZoneId);
            notifyDataSetChanged();
        }
    };

    public WeekViewAdapter(Context context, List eventList) {
        events = eventList;
        this.context = context;
        calendarController = CalendarController.getInstance(context);
        defaultLabel = context.getString(R.string.edit_event_all_day_label);
        dayLabel = context.getString(R.string.edit_event_all_day_label);
        untitledLabel = context.getString(R.string.no_title_label);
        startLabel = context.getString(R.string.agenda_start);
        endLabel = context.getString(R.string.agenda_end);
        summaryText = new SpannableStringBuilder();
        timeZoneId = TimeZoneUtils.getTimeZone(context, timeZoneListener);
        // Kept in UTC, in line with the FORMAT_UTC date flags set below.
        tempDate = new CalendarTime(CalendarTime.UTC_ID);

        dateFlagsShort = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_UTC |
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        dateFlagsLong = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_UTC |
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;

        // Captured once at construction; isDayInView and Event.isPast compare the selected date
        // against it.
        nowDate = new CalendarTime();
        nowDate.setMillis(System.currentTimeMillis());
        selectedDate = new CalendarTime();
        drawableLoader = new AppIconLoader();
    }

    /**
     * julianDayOffset holds the first argument's Julian day and selectedJulianDay the second's. In
     * a one-day view the row is in view only when the two days match; with any other viewDays it
     * is in view when the first day is on or after the second. Callers pass selectedDate then
     * nowDate, so in a seven-day view a selected day of today or later counts.
     */
    private boolean isDayInView(CalendarTime selectedDate, CalendarTime DayDate) {
        boolean isInView = false;
        int julianDayOffset = CalendarTime.julianDayOffset(selectedDate.getMillisTruncated(), selectedDate.getGmtOffset());
        int selectedJulianDay = CalendarTime.julianDayOffset(DayDate.getMillisTruncated(), DayDate.getGmtOffset());
        if (viewDays == 1) {
            if (julianDayOffset == selectedJulianDay) {
                isInView = true;
            }
        } else {
            if (julianDayOffset >= selectedJulianDay) {
                isInView = true;
            }
        }
        return isInView;
    }

    private void appendCountdown(long time, long endTime, SpannableStringBuilder builder, Context context) {
        // All three times are cut to whole minutes so that seconds never decide which case
        // applies.
        long now = System.currentTimeMillis() / 60000 * 60000;
        long mtime = time / 60000 * 60000;
        // Rounds the end up to the next minute boundary, so 10:30:20 becomes 10:31:00 and the now
        // marker stays through the event's final minute.
        long endDre = (endTime / 60000 + 1) * 60000;//Time when the event ends
        // The span starts at the current length so only the appended suffix is colored.
        int spanstart = builder.length();
        // Future starts within 12 hours (43,200,000 ms) get a relative countdown: now 09:00 and
        // start 15:00 leave six hours and get a label, while a 22:00 start gets none. Starts
        // already reached but before the rounded end get the now marker; all other cases append
        // nothing.
        if (now < mtime && mtime - now <= 12 * 3600 * 1000) {
            builder.append("   ").append(Utils.formatRelativeDuration(context, mtime, now));
            Resources resources = context.getResources();
            Resources.Theme theme = context.getTheme();
            builder.setSpan(
                    new ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.card_event_note, theme)), spanstart,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (now >= mtime && now < endDre) {
            builder.append("   ").append(context.getString(R.string.now));
            Resources resources = context.getResources();
            Resources.Theme theme = context.getTheme();
            // The now marker takes the theme primary color when system color mode is on, otherwise
            // the subscribe button color.
            if (CommonUtils.isSystemColorModeEnabled()) {
                builder.setSpan(
                        new ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.theme_primary_color, theme)), spanstart,
                        builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                builder.setSpan(
                        new ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.subscribe_btn_color, theme)), spanstart,
                        builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * past dims the time, color bar and reminder to 40% alpha and switches title and location to
     * expired colors; the other branch restores them but leaves the tag color as bindEvent just
     * set it.
     */
    private void applyItemStyle(Context context, EventViewHolder holder, boolean past) {
        if (past) {
            holder.titleView.setTextColor(context.getColor(R.color.event_expired_main));
            holder.timeView.setAlpha(0.4f);
            holder.locationView.setTextColor(context.getColor(R.color.card_expired_event_note));

            // Keeps the tag's RGB and replaces its alpha: for 0xFF3366CC a change tag becomes
            // 0x993366CC and any other tag 0x4C3366CC. This depends on bindEvent setting the tag
            // text and color before calling this method.
            int currentColor = holder.tagView.getCurrentTextColor() & 0xffffff;
            String tagText = holder.tagView.getText().toString();
            int pastColor = TextUtils.equals(tagText, context.getString(R.string.meeting_change)) ? 0x99000000 : 0x4c000000;
            int newColor = pastColor | currentColor;
            holder.tagView.setTextColor(newColor);
            holder.colorBar.setAlpha(0.4f);
            holder.reminderView.setAlpha(0.4f);
        } else {
            holder.titleView.setTextColor(context.getColor(R.color.card_event_title));
            holder.timeView.setAlpha(1.0f);
            holder.locationView.setTextColor(context.getColor(R.color.card_event_note));
            holder.colorBar.setAlpha(1.0f);
            holder.reminderView.setAlpha(1.0f);
        }
    }

    /**
     * Hands the link or meeting name to MeetingIntentHandler using the adapter's context.
     */
    private void handleActionClick(String link, View v) {
        MeetingIntentHandler.dispatch(this.context, link);
    }

    /**
     * Also moves selectedDate, which isDayInView and Event.isPast read; visible rows change only
     * when they are bound again.
     */
    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
        selectedDate.setMillis(selectedTime);
    }

    /**
     * 1 turns isDayInView into a same-day test, and 7 enables the two-line start and end summary
     * for events longer than a day.
     */
    public void setViewDays(int viewDays) {
        this.viewDays = viewDays;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 is a sole row, 1 the first, 2 the last and 0 any middle row: three events give 1,
        // 0, 2, and one event gives 3.
        if (position == 0 && position == events.size() - 1) {
            return 3;
        } else if (position == 0) {
            return 1;
        } else if (position == events.size() - 1) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        EventViewHolder holder = (EventViewHolder) holder1;
        bindEvent(holder, position);
    }

    public void bindEvent(final EventViewHolder holder, int position) {
        Event event = (Event) events.get(position);
        String title = event.getTitle();
        long begin = event.getBegin();
        long end = event.getEnd();
        final long beginTime = event.id;
        final String eventType = event.getOwnerAccount();
        final String accountType = event.accountType;
        final String accountName = event.accountName;
        // This label is also the color bar's content description and leads the row's accessibility
        // text.
        final String accountLabel = AccountTypeUtils.getAccountLabel(context, accountName, accountType);
        final String packageName = event.packageName;
        final String cpType = event.accountType;
        String meetingLink = event.meetingLink;
        // tag_status starts at 0; if the catch path runs, attendees_status is -1, which matches no
        // badge branch and no cancelled test below.
        int tag_status = 0;
        int attendees_status;
        try {
            tag_status = event.tagStatus;
            attendees_status = event.attendeeStatus;
        } catch (NumberFormatException e) {
            CalLog.error("EventAdapter", e.toString());
            attendees_status = -1;
        }
        String attendees_stat = event.attendeeState;
        boolean hasAttendeeData = event.hasAttendeeData;
        String location = event.location;
        String meetingName = event.meetingName;
        String labelText;
        // 第二段时间文字：结束时间或“开始”/“结束”标签
        String secondText;
        boolean isInView = false;

        int color = ColorUtils.getEventColor(event.color);
        // Casts the bar's background to GradientDrawable, so the item layout must give the color
        // bar a shape background.
        GradientDrawable bg = (GradientDrawable) holder.colorBar.getBackground();
        bg.setColor(color);
        // A zone that differs from todayDate's rebuilds todayDate here during binding, without
        // waiting for the listener.
        String currentZone = TimeZoneUtils.getTimeZone(context, timeZoneListener);
        if (!TextUtils.equals(currentZone, todayDate.getTimeZoneId())) {
            timeZoneId = currentZone;
            todayDate = new CalendarTime(currentZone);
        }

        // Birthday and the three other named account types use the default label, no second text
        // and no countdown; only Birthday fills an empty title and wraps it through a string
        // resource.
        if ("Birthday".equals(eventType)) {
            if (title == null || title.length() == 0) {
                title = context.getString(R.string.unKnow);
            }
            title = Utils.getStringWithArg(context, title);
            labelText = defaultLabel;
            isInView = false;
            secondText = "";
        } else if ("Vivo Anniversary" .equals(eventType)) {
            labelText = defaultLabel;
            isInView = false;
            secondText = "";
        } else if ("Vivo Others" .equals(eventType)) {
            labelText = defaultLabel;
            isInView = false;
            secondText = "";
        } else if ("Vivo Days Matter" .equals(eventType)) {
            labelText = defaultLabel;
            isInView = false;
            secondText = "";
        } else {
            // For other accounts, all-day events show the day label. An event that began before
            // selectedTime shows the day label if it ends more than a day later, else its end time
            // with the end label: with selectedTime at 00:00 and an event from 22:00 the day
            // before to 10:00, the text is the 10:00 time plus the end label.
            if (event.allDay) {
                labelText = dayLabel;
                isInView = isDayInView(selectedDate, nowDate);
                secondText = "";
            } else if (begin < selectedTime) {
                if (end > selectedTime + DateUtils.DAY_IN_MILLIS) {
                    labelText = dayLabel;
                    isInView = isDayInView(selectedDate, nowDate);
                    secondText = "";
                } else {
                    labelText = TimeZoneUtils.formatDateRange(context, end, end, DateUtils.FORMAT_SHOW_TIME);
                    secondText = endLabel;
                    isInView = isDayInView(selectedDate, nowDate);
                }
            } else {
                // Events starting at or after selectedTime but ending more than a day later show
                // their start time with the start label.
                if (end > selectedTime + DateUtils.DAY_IN_MILLIS) {
                    labelText = TimeZoneUtils.formatDateRange(context, begin, begin, DateUtils.FORMAT_SHOW_TIME);
                    secondText = startLabel;
                    isInView = isDayInView(selectedDate, nowDate);
                } else {
                    // Events held within the day show one time when begin equals end, else begin
                    // and end times; these rows are always in view, so they can get a countdown.
                    if (begin == end) {
                        labelText = TimeZoneUtils.formatDateRange(context, begin, begin, DateUtils.FORMAT_SHOW_TIME);
                        secondText = "";
                    } else {
                        labelText = TimeZoneUtils.formatDateRange(context, begin, begin,
                                DateUtils.FORMAT_SHOW_TIME);
                        secondText = TimeZoneUtils.formatDateRange(context, end, end, DateUtils.FORMAT_SHOW_TIME);
                    }
                    isInView = true;
                }
            }
        }

        // Past state comes from the selected date, nowDate and the end time, and decides the
        // dimmed style below.
        final boolean itemInPast = Event.isPast(selectedDate, nowDate, end, event.allDay);

        if (title == null || title.length() == 0) {
            title = untitledLabel;
        }
        holder.titleView.setText(title);
        summaryText.clear();
        summaryText.append(labelText);
        // A second text equal to the start or end label follows two backspace characters, while a
        // plain time follows a dash, as in 09:00-10:00.
        if (!TextUtils.isEmpty(secondText)) {

            if (!TextUtils.equals(startLabel, secondText)
                    && !TextUtils.equals(this.endLabel, secondText)) {
                summaryText.append("-").append(secondText);
            } else {
                summaryText.append("\b\b").append(secondText);
            }

        }

        // 7日视图中跨多天的日程显示起止时间
        if (viewDays == 7 && end - begin > DateUtils.DAY_IN_MILLIS) {
            // The summary built above is discarded for a start line and an end line, each with
            // weekday, date and year; timed events add the time, while all-day events format in
            // UTC without it.
            summaryText.clear();
            long lastBegin = 0;
            int flag = DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;
            if (event.allDay) {
                flag = DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
                final CalendarTime endObj = new CalendarTime(CalendarTime.UTC_ID);
                final CalendarTime beginObj = new CalendarTime(CalendarTime.UTC_ID);
                endObj.setMillis(end);
                beginObj.setMillis(begin);
                // An all-day end at exactly 00:00 that differs from the begin is adjusted with
                // addField, and its truncated result is shown instead of end; otherwise lastBegin
                // stays 0 and the raw end is used.
                if (endObj.getHourOfDay() == 0 && endObj.getMinuteOfHour() == 0 && (beginObj.getYear() != endObj.getYear()
                        || beginObj.getMonth() != endObj.getMonth() || beginObj.getDayOfMonth() != endObj.getDayOfMonth()
                        || beginObj.getHourOfDay() != endObj.getHourOfDay() || beginObj.getMinuteOfHour() != endObj.getMinuteOfHour())) {
                    endObj.addField(12, -1);
                    lastBegin = endObj.getMillisTruncated();
                }
            }
            String start = TimeZoneUtils.formatDateRange(context, begin, begin, flag);
            String last = lastBegin != 0 ? TimeZoneUtils.formatDateRange(context, lastBegin, lastBegin, flag)
                    : TimeZoneUtils.formatDateRange(context, end, end, flag);
            summaryText.append(startLabel).append("\uFF1A").append(start)
                    .append("\n").append(endLabel).append("\uFF1A").append(last);
            // Four lines leave room for the two-line start and end text.
            holder.timeView.setMaxLines(4);
        }

        String dateStr = null;

        // 处理农历生日和除法倒数日
        if ("Birthday".equals(eventType) || "Vivo Days Matter".equals(eventType)) {
            // dateType 2 formats the begin as a lunar date through the UTC tempDate. Other date
            // types use solar formatting, where leapMonth 1 selects the no-year flags without
            // localizing and any other value the with-year flags followed by localizeDate.
            if (event.dateType == 2) {
                tempDate.setMillis(begin);
                LunarDate ld = CalendarManager.getInstance(context).toLunar(tempDate);
                if (ld != null) {
                    if (event.leapMonth == 1) {
                        dateStr = CalendarManager.getInstance(context).formatLunarDate(ld, false);
                    } else {
                        dateStr = CalendarManager.getInstance(context).formatLunarDate(ld, false);
                    }
                }
            } else {
                if (event.leapMonth == 1) {
                    dateStr = Utils.formatDateTime(context, begin, this.dateFlagsLong);
                } else {
                    dateStr = Utils.formatDateTime(context, begin, this.dateFlagsShort);
                    dateStr = Utils.localizeDate(context, dateStr);
                }
            }
        }

        // The anniversary account type reuses startMinute and endMinute as the reference month and
        // day; dateType 2 turns them and refTime into a Julian day shown as lunar, else refTime
        // itself is shown as a solar date.
        if ("Vivo Anniversary".equals(eventType)) {
            long refTime = event.refTime;
            int refMonth = event.startMinute;
            int refDay = event.endMinute;
            if (event.dateType == 2) {
                int julianDayF = EventDetailFragment.getLunarStartJulianDay(context, refTime, refMonth, refDay, event.allDay);
                tempDate.setJulianDay(julianDayF);
                LunarDate ld = CalendarManager.getInstance(context).toLunar(tempDate);
                if (ld != null) {
                    dateStr = CalendarManager.getInstance(context).formatLunarDate(ld, false);
                }
            } else {
                dateStr = Utils.formatDateTime(context, refTime, this.dateFlagsShort);
                dateStr = Utils.localizeDate(context, dateStr);
            }
        }

        // A non-empty dateStr replaces the whole summary, including the seven-day start and end
        // text.
        if (!TextUtils.isEmpty(dateStr)) {
            summaryText.clear();
            summaryText.append(dateStr);
        }

        // Runs after the date override; rows that set dateStr always have isInView false, so no
        // countdown follows a date.
        if (isInView) {
            appendCountdown(begin, end, summaryText, context);
        }

        holder.timeView.setText(summaryText);
        holder.colorBar.setContentDescription(accountLabel);

        // Without a stored link, accounts that are neither an email nor a built-in type take a
        // link from MeetingLinkUtils.firstNonEmptyText over title and description; a non-empty
        // meeting name then overrides any link.
        if (TextUtils.isEmpty(meetingLink)) {
            if (!AccountTypeUtils.isValidEmail(eventType) && AccountTypeUtils.isNotBuiltinType(eventType)) {
                meetingLink = MeetingLinkUtils.firstNonEmptyText(title, event.description);
            }
        }

        if (!TextUtils.isEmpty(meetingName)) {
            meetingLink = meetingName;
        }

        final boolean hasSupportName = !TextUtils.isEmpty(meetingLink);
        if (hasSupportName) {
            holder.linkContainer.setVisibility(View.VISIBLE);
        } else {
            holder.linkContainer.setVisibility(View.GONE);
        }

        // Copied into an effectively final local so the lambda can capture it, because meetingLink
        // is reassigned above.
        String finalCoverName = meetingLink;
        holder.linkButton.setOnClickListener(v -> handleActionClick(finalCoverName, v));

        // The attendee response view shows only when attendee data exists and attendeeState is
        // "1".
        if (hasAttendeeData) {
            if ("1".equals(attendees_stat)) {
                holder.reminderView.setVisibility(View.VISIBLE);
            } else {
                holder.reminderView.setVisibility(View.GONE);
            }
        } else {
            holder.reminderView.setVisibility(View.GONE);
        }

        // Badges are tested in order: attendee status 100 shows conflict, then attendee or tag
        // status 1 shows change, then either status 2 shows cancel, else both tag views hide. With
        // attendees 100 and tag 2 the conflict badge shows, yet the tag status 2 still dims the
        // row and disables the link below.
        if (attendees_status == 100) {
            holder.tagDot.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.VISIBLE);
            int mtextColor = ContextCompat.getColor(context, R.color.meeting_status_conflict_text_color);
            holder.tagView.setText(context.getString(R.string.meeting_conflict));
            holder.tagView.setTextColor(mtextColor);
            holder.tagView.setBackground(CommonUtils.createShapeDrawable(ContextCompat.getColor(context, R.color.meeting_status_conflict_background),
                    context.getResources().getDimension(R.dimen.event_info_status_badge_radius)));
            holder.tagView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else if (attendees_status == 1 || tag_status == 1) {
            holder.tagDot.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.VISIBLE);
            int mtextColor = ContextCompat.getColor(context, R.color.meeting_status_change_text_color);
            holder.tagView.setText(context.getString(R.string.meeting_change));
            holder.tagView.setTextColor(mtextColor);
            holder.tagView.setBackground(CommonUtils.createShapeDrawable(ContextCompat.getColor(context, R.color.meeting_status_change_background),
                    context.getResources().getDimension(R.dimen.event_info_status_badge_radius)));
            holder.tagView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else {
            if (attendees_status == 2 || tag_status == 2) {
                holder.tagDot.setVisibility(View.VISIBLE);
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setVisibility(View.VISIBLE);
                int mtextColor = ContextCompat.getColor(context, R.color.meeting_status_cancel_text_color);
                holder.tagView.setText(context.getString(R.string.meeting_cancel));
                holder.tagView.setTextColor(mtextColor);
                holder.tagView.setBackground(CommonUtils.createShapeDrawable(ContextCompat.getColor(context, R.color.meeting_status_cancel_background),
                        context.getResources().getDimension(R.dimen.event_info_status_badge_radius)));
                holder.tagView.setTypeface(TextPaintUtil.getWeightTypeface(60));
            } else {
                holder.tagDot.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(location)) {
            holder.locationView.setText(location);
            holder.locationView.setVisibility(View.VISIBLE);
        } else {
            holder.locationView.setVisibility(View.GONE);
        }

        // begin, end and beginTime are captured at bind time; the this passed as sender is the
        // anonymous listener, not the adapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickStart == null) {
                    clickStart = new CalendarTime();
                }
                if (clickEnd == null) {
                    clickEnd = new CalendarTime();
                }

                clickStart.setMillis(begin);
                clickEnd.setMillis(end);
                calendarController.sendEvent(this, 33554432L,
                        clickStart, clickEnd, beginTime, 8);
            }
        });

        // Cancelled rows, with either status 2, take the dimmed style just as past rows do.
        if (attendees_status != 2 && tag_status != 2 && !itemInPast) {
            applyItemStyle(context, holder, false);
        } else {
            applyItemStyle(context, holder, true);
        }

        holder.linkButton.setEnabled(attendees_status != 2 && tag_status != 2);

        // For rows that are not cancelled, the link fades to 30% and stops its animation once the
        // end time has passed.
        if (attendees_status != 2 && tag_status != 2) {
            holder.linkButton.setAlpha(end >= System.currentTimeMillis() ? 1f : 0.3f);
            holder.linkButton.setEnableAnim(end >= System.currentTimeMillis());
        }


        holder.titleView.setLines(1);
        String appName = "";
        // The app icon shows only when there is no link text, the package is third-party, the
        // account type is LOCAL and a comma-separated package list starts with a third-party
        // entry; appName is filled only on this path and stays empty otherwise.
        if (!hasSupportName && Utils.isThirdPartyPackage(packageName) && "LOCAL".equals(cpType)
                && (!packageName.contains(",") || Utils.isThirdPartyPackage(packageName.split(",")[0]))) {
            Drawable icon = drawableLoader.getIconWithFallback(context, packageName, false);
            appName = AppNameCache.getAppName(context, packageName);
            if (icon != null) {
                holder.iconView.setImageDrawable(icon);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // Built last because it reads the final text and visibility of tag, title, time and
        // location; parts are joined with commas, and the attendee reminder text ends it when the
        // reminder view was shown.
        StringBuilder builder = new StringBuilder();
        builder.append(accountLabel);
        builder.append(",").append(context.getString(R.string.vcd_reminder_type_event)).append(",");
        builder.append(holder.tagView.getVisibility() == View.VISIBLE ? "," + holder.tagView.getText() : "").append(",");
        builder.append(holder.titleView.getText()).append(",");
        builder.append(holder.timeView.getText()).append(holder.locationView.getVisibility() == View.VISIBLE
                ? ("," + holder.locationView.getText()) : "").append(",").append(appName).append(",");
        builder.append((hasAttendeeData && "1".equals(attendees_stat)) ? context.getString(R.string.vcd_reminder_type_3) : "");
        holder.itemView.setContentDescription(builder.toString());
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_week_view_event, parent, false);
        EventViewHolder viewHolder = new EventViewHolder(v);
        View item = viewHolder.itemView;
        // Here left and right hold start and end padding, which setPaddingRelative gets back.
        Rect padding = new Rect(item.getPaddingStart(), item.getPaddingTop(), item.getPaddingEnd(), item.getPaddingBottom());
        // First rows get 20dp top padding, last rows 20dp bottom and a sole row both; case 3 falls
        // into the empty default, and type 0 keeps the layout's padding.
        switch (viewType) {
            case 1:
                item.setPaddingRelative(padding.left, DensityUtils.dp2Px(20), padding.right, padding.bottom);
                break;
            case 2:
                item.setPaddingRelative(padding.left, padding.top, padding.right, DensityUtils.dp2Px(20));
                break;
            case 3:
                item.setPaddingRelative(padding.left, DensityUtils.dp2Px(20), padding.right, DensityUtils.dp2Px(20));
            default:
        }
        return viewHolder;
    }

    /**
     * Holds the views looked up once per inflated row so bindEvent can reach them on every rebind
     * without searching again.
     */
    protected static class EventViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView titleView;
        TextView timeView;
        View colorBar;
        TextView reminderView;
        VBaseButton linkButton;
        LinearLayout linkContainer;
        TextView tagView;
        View tagDot;
        TextView locationView;
        ImageView iconView;

        public EventViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleView = itemView.findViewById(R.id.event_title);
            timeView = itemView.findViewById(R.id.time);
            colorBar = itemView.findViewById(R.id.color);
            reminderView = itemView.findViewById(R.id.attendee_response);
            linkButton = itemView.findViewById(R.id.support_name);
            linkContainer = itemView.findViewById(R.id.support_name_container);
            tagView = itemView.findViewById(R.id.tag);
            tagDot = itemView.findViewById(R.id.tag_dot);
            locationView = itemView.findViewById(R.id.location);
            iconView = itemView.findViewById(R.id.event_icon);

            ScreenUtils.setViewNightMode(colorBar, 0);
            ScreenUtils.setViewNightMode(reminderView, 0);
            ScreenUtils.setViewNightMode(tagDot, 0);
            ScreenUtils.setViewNightMode(tagView, 0);

            titleView.setTypeface(TextPaintUtil.getWeightTypeface(65));

            // Each row's container gets its own press feedback drawable built from the row's
            // context.
            container.setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(itemView.getContext()));
        }
    }
}
