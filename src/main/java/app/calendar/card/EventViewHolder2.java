/*
 * Binds a regular timed or all-day event to a card row and keeps its look in step with the current
 * time. bind runs in a fixed order: selection sync with MonthFragment, a day-relative time string
 * built against vivoTime (midnight of the controller's time) and the wall clock, and an optional
 * remaining-time or ongoing suffix. It continues with analytics, meeting-link and app-icon
 * handling, the status badge via updateStatus, the accessibility description, then adjustLayout
 * and applyStyle. The action button opens the bound event's meeting or detected link.
 */
package app.calendar.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.torviria.widget.button.VBaseButton;

import app.analytics.CardMonitor;
import app.analytics.VcdTracker;
import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.calendar.MeetingLinkUtils;
import app.calendar.cards.EventCardListAdapter;
import app.calendar.meeting.MeetingIntentHandler;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.ReportHelper;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

public class EventViewHolder2 extends EventViewHolder {
    /**
     * Used to truncate millisecond times to whole minutes in the remaining-time calculation.
     */
    private static final long ONE_MINUTE = 60000L;
    /**
     * One day in milliseconds; baseTime + MILLIS_PER_DAY marks the end of the shown day.
     */
    private static final long MILLIS_PER_DAY = 86400000L;

    public CalendarController calendarConfig;
    /**
     * Alpha written to the selected row's background when the month page is not visible.
     */
    private final int fullAlpha = 255;
    private final int dimAlpha = 102;
    private Event event2;
    private Context context;
    private MonthFragment monthFragment;
    private TextView timeView;
    private LinearLayout contentLayout;
    private TextView statusView2;
    private View statusDivider;
    private TextView titleView;
    private View colorBar;
    private final VBaseButton actionButton;
    private ImageView iconView;
    /**
     * Reused for every bind; cleared before each time string is built.
     */
    private SpannableStringBuilder timeText;
    /**
     * Midnight (00:00:00) of the controller's time in the configured time zone, set by setVivoTime
     * on each bind; null until the first non-null time arrives.
     */
    private CalendarTime vivoTime;
    private TextView reminderView;
    private TextView locationView;
    private String allDayText;
    private String startDateText;
    private String endDateText;
    /**
     * Wall-clock time refreshed at the start of each bind; compared with vivoTime to decide
     * same-day and past state.
     */
    private CalendarTime currentTime;
    private LinearLayout locationContainer;

    public EventViewHolder2(View v, BaseCalendarAdapter.AdapterCallback callback, EventCardListAdapter adapter,
        MonthFragment fragment) {
        super(v, R.id.event_card_item_2, callback, adapter);
        this.context = v.getContext();
        this.calendarConfig = CalendarController.getInstance(this.context);
        this.timeView = (TextView) v.findViewById(com.vivo.connect.R.id.time);

        this.contentLayout = v.findViewById(R.id.content_container);
        this.titleView = (TextView) v.findViewById(R.id.title);
        this.colorBar = v.findViewById(R.id.color_bar);
        this.actionButton = v.findViewById(R.id.action_button);
        this.iconView = v.findViewById(R.id.icon);
        this.locationContainer = v.findViewById(R.id.location_container);
        this.statusView2 = v.findViewById(R.id.status_view);
        this.statusDivider = v.findViewById(R.id.status_divider);
        this.reminderView = (TextView) v.findViewById(R.id.reminder_view);
        this.locationView = (TextView) v.findViewById(R.id.location_view);
        this.allDayText = this.context.getString(R.string.text_day_all);
        this.startDateText = this.context.getString(R.string.event_start_date);
        this.endDateText = this.context.getString(R.string.event_end_date);
        ScreenUtils.setViewNightMode(colorBar, 0);
        ScreenUtils.setViewNightMode(titleView, 0);
        ScreenUtils.setViewNightMode(reminderView, 0);
        ScreenUtils.setViewNightMode(statusDivider, 0);
        ScreenUtils.setViewNightMode(statusView2, 0);
        titleView.setTypeface(TextPaintUtil.getWeightTypeface(65));
        this.monthFragment = fragment;
        // The listener reads event2 when clicked, so it acts on the most recently bound event;
        // meetingLink wins over detectedLink when both are set.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == actionButton.getId()) {
                    String url = !TextUtils.isEmpty(event2.meetingLink) ? event2.meetingLink : event2.detectedLink;
                    MeetingIntentHandler.dispatch(context, url);
                    VcdTracker.getInstance(context).reportOnPage75("1");
                }
            }
        });
        // Allocated once and reused so bind does not create a new builder or time object per row.
        this.timeText = new SpannableStringBuilder();
        this.currentTime = new CalendarTime();
    }

    @Override
    public void bind(Object item, int position, int offset) {
        // A null item returns before super.bind and leaves the previous content in place.
        if (item == null) {
            CalLog.warn("EventViewHolder", "bindView event data is null!");
            return;
        }
        super.bind(item, position, offset);
        event2 = (Event) item;
        eventId = event2.id;
        eventFlag = event2.hasAlarm ? "1" : "0";
        // Only when the fragment has a selected view and a non-zero rowIndex can this row be
        // marked selected; otherwise selection left from a recycled item is cleared.
        if (this.monthFragment != null && this.monthFragment._selectedView != null
                && monthFragment.rowIndex != 0) {
            long selectedTime = monthFragment._selectedEvent == -1
                    ? monthFragment._selectedDate : monthFragment._selectedEvent;
            if (selectedTime == event2.id && (monthFragment.isDateSelectable() || monthFragment.isPageVisible())) {
                getItemView().setSelected(true);
                if (!monthFragment.isPageVisible() && getItemView().getBackground() != null
                        && getItemView().getBackground().getAlpha() != fullAlpha) {
                    getItemView().getBackground().setAlpha(fullAlpha);
                }
                // Matching by date records the row as _selectedView; matching by event records it
                // as popupAnchor.
                if (monthFragment._selectedEvent == -1) {
                    monthFragment._selectedView = getItemView();
                } else {
                    monthFragment.popupAnchor = getItemView();
                }
            } else {
                getItemView().setSelected(false);
            }
        } else {
            getItemView().setSelected(false);
        }
        // vivoTime must be refreshed before the time text and Event.isPast below, both of which
        // read it.
        CalendarTime nowTime = CalendarController.getInstance(this.context).getTime();
        this.setVivoTime(nowTime);

        CharSequence title = event2.title;
        long eventBegin = event2.getBegin();
        long eventEnd = event2.getEnd();
        // allDay here controls whether the remaining-time or ongoing suffix is added, not whether
        // the event is all-day; it stays true for all-day events and for events contained in the
        // shown day.
        boolean allDay = true;
        String startDateStr = allDayText;
        String endDateStr = "";
        long time = System.currentTimeMillis();
        currentTime.setMillis(time);

        if (title != null) {
            titleView.setText(title);
        }
        if (!event2.allDay) {
            // baseTime is midnight of the shown day, or the current time if vivoTime has never
            // been set.
            long baseTime = vivoTime == null ? time : vivoTime.getMillis(false);
            CalLog.debug("EventViewHolder", "mTime: " + vivoTime);
            CalLog.debug("EventViewHolder", "begin: " + eventBegin + ",end: " + eventEnd + ",mtime: " + baseTime);
            // Starts on or after the shown day and runs past its end: shows the start time with
            // the start-date label. Example: for shown day D, an event from 22:00 on D to 02:00 on
            // D+1 takes this branch. In the spanning cases the suffix is only allowed when
            // isSameDay(vivoTime, currentTime) holds.
            if (eventBegin >= baseTime && eventEnd > baseTime + MILLIS_PER_DAY) {
                startDateStr = TimeZoneUtils.formatDateTime(context, eventBegin, eventBegin, DateUtils.FORMAT_SHOW_TIME);
                endDateStr = startDateText;
                allDay = isSameDay(vivoTime, currentTime);
            } else if (eventBegin < baseTime && eventEnd > baseTime + MILLIS_PER_DAY) {
                allDay = isSameDay(vivoTime, currentTime);
            } else if (eventBegin < baseTime && eventEnd <= baseTime + MILLIS_PER_DAY) {
                startDateStr = TimeZoneUtils.formatDateTime(context, eventEnd, eventEnd, DateUtils.FORMAT_SHOW_TIME);
                endDateStr = endDateText;
                allDay = isSameDay(vivoTime, currentTime);
            } else if (eventBegin != eventEnd) {
                startDateStr = TimeZoneUtils.formatDateTime(context, eventBegin, eventBegin, DateUtils.FORMAT_SHOW_TIME);
                endDateStr = TimeZoneUtils.formatDateTime(context, eventEnd, eventEnd, DateUtils.FORMAT_SHOW_TIME);
            } else {
                startDateStr = TimeZoneUtils.formatDateTime(context, eventBegin, eventBegin, DateUtils.FORMAT_SHOW_TIME);
                endDateStr = "";
            }
        }
        timeText.clear();
        timeText.append(startDateStr);
        if (!TextUtils.isEmpty(endDateStr)) {
            // The start-date and end-date labels are attached after two backspace characters
            // instead of a hyphen; any other end text is a time and gets the hyphen.
            if (TextUtils.equals(startDateText, endDateStr) || TextUtils.equals(endDateText, endDateStr)) {
                // 前后空格退格
                timeText.append("\b\b").append(endDateStr);
            } else {
                timeText.append("-").append(endDateStr);
            }
        }
        // Computed from the event's end, vivoTime and the wall clock; combined with the finished
        // status later to dim the row.
        boolean timeOver = Event.isPast(vivoTime, currentTime, event2.getEnd(), event2.allDay);

        // 处理剩余时间文案逻辑
        if (allDay) {
            // Start and now are floored to the minute so the remaining duration is a whole number
            // of minutes.
            long startMs = eventBegin / ONE_MINUTE * ONE_MINUTE;
            long nowMs = System.currentTimeMillis() / ONE_MINUTE * ONE_MINUTE;
            // 向上取整
            long endMs = (eventEnd / ONE_MINUTE + 1) * ONE_MINUTE;
            // The span start is taken before appending so only the suffix, including its three
            // leading spaces, is recolored.
            int startTimeIndex = timeText.length();
            // 12L * 60L * 60L * 1000L is 43,200,000 ms. Example: a start of 14:30 with now at
            // 13:05 gives 85 minutes, so the remaining duration is shown; a start more than 12
            // hours away shows nothing.
            if (nowMs < startMs && startMs - nowMs <= 12L * 60L * 60L * 1000L) {
                // 此events落在12小时内
                String remainText = Utils.formatRelativeDuration(context, startMs, nowMs);
                timeText.append("   ").append(remainText);
                // 变色
                Resources resources = context.getResources();
                Resources.Theme theme = context.getTheme();
                timeText.setSpan(new ForegroundColorSpan(
                                ResourcesCompat.getColor(resources, R.color.card_title_color, theme)),
                    startTimeIndex, timeText.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

            } else if (nowMs >= startMs && nowMs < endMs) {
                timeText.append("   ").append(context.getString(R.string.ongoing_event_tips_text));
                Resources resources = context.getResources();
                Resources.Theme theme = context.getTheme();
                if (CommonUtils.isSystemColorModeEnabled()) {
                    timeText.setSpan(new ForegroundColorSpan(
                                    ResourcesCompat.getColor(resources, R.color.ongoing_color_new_os5, theme)),
                        startTimeIndex, timeText.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    timeText.setSpan(new ForegroundColorSpan(
                                    ResourcesCompat.getColor(resources, R.color.ongoing_color_new, theme)),
                        startTimeIndex, timeText.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        timeView.setText(timeText);

        // time_parent feeds the julian-day argument of the display report below, which also sends
        // whether the event belongs to the local account ("1") or not ("2") and the link type,
        // taken from meetingLink before detectedLink.
        CalendarTime time_parent = CalendarController.getInstance(getItemView().getContext()).getTime();
        // The cast requires the color bar background to be a GradientDrawable.
        GradientDrawable background = (GradientDrawable) colorBar.getBackground();
        background.setColor(event2.color);
        // The account label is reused as the bar's spoken description and as the first part of the
        // row description built below.
        String tts_description = AccountTypeUtils.getAccountLabel(context, event2.ownerAccount, event2.accountName);
        colorBar.setContentDescription(tts_description);
        // 卡片展示上报
        CardMonitor.getInstance(getItemView().getContext()).reportCardEvent(position, "10", "", "",
            CalendarTime.julianDayOffset(time_parent.getMillisChecked(true),
                time_parent.getGmtOffset()), "1",
            AccountTypeUtils.getLocalAccountName(context).equals(event2.accountName) ? "1" : "2",
            ReportHelper.getSchemeSource(event2.scheme),
            ReportHelper.getReportType(!TextUtils.isEmpty(event2.meetingLink) ? event2.meetingLink : event2.detectedLink));

        // Events whose owner account is not a valid email and that have no detectedLink get one
        // from MeetingLinkUtils.firstNonEmptyText over the title and description; the value is
        // stored on the Event itself, so later binds reuse it.
        if (TextUtils.isEmpty(event2.detectedLink) && !AccountTypeUtils.isValidEmail(event2.ownerAccount)) {
            event2.detectedLink = MeetingLinkUtils.firstNonEmptyText(event2.title, event2.description);
        }
        // When either link is non-empty the container is shown, and the app icon below is then
        // hidden.
        boolean showLocation = !TextUtils.isEmpty(event2.meetingLink) || !TextUtils.isEmpty(event2.detectedLink);
        locationContainer.setVisibility(showLocation ? View.VISIBLE : View.GONE);

        String dec = "";
        // The app icon appears only for LOCAL-account events from a third-party package with no
        // link; for a comma-separated package list the first entry must also be third-party. dec
        // keeps the app name for the accessibility text even when no icon loads.
        if (!showLocation && Utils.isThirdPartyPackage(event2.packageName)
            && "LOCAL".equals(event2.accountType)) {
            if (!event2.packageName.contains(",") || Utils.isThirdPartyPackage(event2.packageName.split(",")[0])) {
                Drawable drawable = new AppIconLoader().getIconWithFallback(context, event2.packageName, false);
                String pkg = AppNameCache.getAppName(context, event2.packageName);
                dec = pkg;
                if (drawable != null) {
                    iconView.setImageDrawable(drawable);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                iconView.setVisibility(View.GONE);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }
        // The reminder icon follows hasAlarm, which eventFlag mirrors.
        if (event2.hasAlarm) {
            this.reminderView.setVisibility("1".equals(eventFlag) ? View.VISIBLE : View.GONE);
        } else {
            this.reminderView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(event2.location)) {
            this.locationView.setText(event2.location);
            this.locationView.setVisibility(View.VISIBLE);
        } else {
            this.locationView.setVisibility(View.GONE);
        }

        this.titleView.setText(event2.title);
        // updateStatus must run before the description is assembled, because the description reads
        // the status view's visibility and text.
        updateStatus();
        // Parts are read from the views just bound, so the spoken order is account, title label,
        // status, title, time text, location, app name, reminder, then the item tip.
        String content_description = tts_description + "," + context.getString(R.string.title)
            + "," + (statusView2.getVisibility() == View.VISIBLE
            ? "," + statusView2.getText() : "")
            + titleView.getText()
            + (!TextUtils.isEmpty(timeText) ? "," + timeText : "")
            + "," + (locationView.getVisibility() == View.VISIBLE
            ? "," + locationView.getText()
            : "")
            + (!TextUtils.isEmpty(dec) ? "," + dec : "")
            + (reminderView.getVisibility() == View.VISIBLE ?
            "," + context.getResources().getString(R.string.event_card_reminder) : "")
            + ","
            + context.getString(R.string.adapter_item_tip);
        itemView.setContentDescription(content_description);

        // adjustLayout reads view heights from the last layout pass, so for a freshly created row
        // both heights are 0 and only the base constraints apply.
        adjustLayout();

        // A status or meetingStatus of 2 marks the event finished; such rows are dimmed and their
        // button disabled.
        boolean isFinished = event2.status == 2 || event2.meetingStatus == 2;
        applyStyle(context, timeOver || isFinished);
        actionButton.setEnabled(!isFinished);
        // For unfinished events the button stays enabled, but it is faded to 0.3 with its press
        // animation off once the end is before the bind-time clock.
        if(!isFinished) {
            actionButton.setAlpha(eventEnd >= time ? 1 : 0.3f);
            actionButton.setEnableAnim(eventEnd >= time);
        }
    }

    /**
     * Copies the given time into the reused vivoTime, zeroes hour, minute and second, then applies
     * the time zone id from TimeZoneUtils. A null argument leaves the previous value untouched.
     */
    public void setVivoTime(CalendarTime time) {
        if (time != null) {
            if (this.vivoTime == null) {
                this.vivoTime = new CalendarTime();
            }
            this.vivoTime.copyFrom(time);
            this.vivoTime.setHour(0);
            this.vivoTime.setMinute(0);
            this.vivoTime.setSecond(0);
            this.vivoTime.setTimeZoneById(TimeZoneUtils.getTimeZoneId(this.context, null));

            CalLog.debug("EventViewHolder", "setVivoTime mTime: " + this.vivoTime);
        }
    }

    /**
     * Chooses one badge in priority order: status 100 shows the delay label, then a status or
     * meetingStatus of 1 shows ongoing, then 2 shows finished; otherwise the badge and its divider
     * are hidden. Each branch resets the text, color, rounded background and weight, which
     * applyStyle later builds on.
     */
    private void updateStatus() {
        // 事件状态显示
        if (event2.status == 100) {
            this.statusDivider.setVisibility(View.VISIBLE);
            this.statusView2.setVisibility(View.VISIBLE);
            int textColor = ContextCompat.getColor(context, R.color.event_status_text_color4);
            int backgroundColor = ContextCompat.getColor(context, R.color.event_status_background_color4);
            this.statusView2.setText(context.getString(R.string.status_delay));

            this.statusView2.setTextColor(textColor);
            this.statusView2.setBackground(CommonUtils.createShapeDrawable(backgroundColor,
                context.getResources().getDimension(R.dimen.calendar_event_status_background_radius)));

            this.statusView2.setTypeface(TextPaintUtil.getWeightTypeface(50));
        } else if (event2.status == 1 || event2.meetingStatus == 1) {
            this.statusDivider.setVisibility(View.VISIBLE);
            this.statusView2.setVisibility(View.VISIBLE);
            int textColor = ContextCompat.getColor(context, R.color.event_status_text_color3);
            int backgroundColor = ContextCompat.getColor(context, R.color.event_status_background_color3);
            this.statusView2.setText(context.getString(R.string.status_ongoing));
            this.statusView2.setTextColor(textColor);
            this.statusView2.setBackground(CommonUtils.createShapeDrawable(backgroundColor,
                context.getResources().getDimension(R.dimen.calendar_event_status_background_radius)));

            this.statusView2.setTypeface(TextPaintUtil.getWeightTypeface(50));
        } else if (event2.status == 2 || event2.meetingStatus == 2) {
            this.statusDivider.setVisibility(View.VISIBLE);
            this.statusView2.setVisibility(View.VISIBLE);
            int textColor = ContextCompat.getColor(context, R.color.event_status_text_color2);
            int backgroundColor = ContextCompat.getColor(context, R.color.event_status_background_color2);
            this.statusView2.setText(context.getString(R.string.status_finished));
            this.statusView2.setTextColor(textColor);
            this.statusView2.setBackground(CommonUtils.createShapeDrawable(backgroundColor,
                context.getResources().getDimension(R.dimen.calendar_event_status_background_radius)));

            this.statusView2.setTypeface(TextPaintUtil.getWeightTypeface(50));
        } else {
            this.statusDivider.setVisibility(View.GONE);
            this.statusView2.setVisibility(View.GONE);
        }
    }

    /**
     * The extra constraint is only added when both views have a height and the link container is
     * shorter. This method never removes it.
     */
    private void adjustLayout() {
        // Both casts require the two views to sit directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams locationLayoutParams = (ConstraintLayout.LayoutParams) this.locationContainer.getLayoutParams();
        ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) this.contentLayout.getLayoutParams();

        // Re-anchor the link container to the parent and place the content beside it
        locationLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        locationLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        locationLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
        locationLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        locationLayoutParams.topMargin = 0;
        contentLayoutParams.endToStart = R.id.location_container;
        contentLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

        int locationHeight = this.locationContainer.getHeight();
        int contentHeight = this.contentLayout.getHeight();
        if (locationHeight > 0 && contentHeight > 0 && locationHeight < contentHeight) {
            locationLayoutParams.bottomToBottom = R.id.content_container;
        }

        // Setting the params back requests a new layout with the changed constraints.
        this.locationContainer.setLayoutParams(locationLayoutParams);
        this.contentLayout.setLayoutParams(contentLayoutParams);
    }

    /**
     * Dims or restores the row. Restoring leaves the status badge alone, because updateStatus
     * already reset its color earlier in bind.
     */
    protected void applyStyle(Context context, boolean applyDim) {
        if (applyDim) {
            this.titleView.setTextColor(context.getColor(R.color.card_subtitle_color));
            this.timeView.setAlpha(0.4f);
            this.locationView.setTextColor(context.getColor(R.color.calendar_color_event_desc_new3));
            // The ongoing check compares the badge text set by updateStatus against the ongoing
            // label.
            boolean isOngoing = TextUtils.equals(this.statusView2.getText().toString(), context.getString(R.string.status_ongoing));
            // The alpha byte is 0x99 (153 of 255, about 60%) for ongoing and 0x4C (76, about 30%)
            // otherwise; 0x00FFFFFF keeps the current RGB. Example: 0xFF3A7BFF becomes 0x4C3A7BFF.
            int alpha = isOngoing ? 0x99 << 24 : 0x4C << 24;
            this.statusView2.setTextColor(alpha | (this.statusView2.getCurrentTextColor() & 0x00FFFFFF));
            this.colorBar.setAlpha(0.4f);
            this.reminderView.setAlpha(0.4f);
            this.iconView.setAlpha(0.4f);
        } else {
            this.titleView.setTextColor(context.getColor(R.color.action_button_text_color));
            this.timeView.setAlpha(1.0f);
            this.locationView.setTextColor(context.getColor(R.color.card_title_color));
            this.colorBar.setAlpha(1.0f);
            this.reminderView.setAlpha(1.0f);
            this.iconView.setAlpha(1.0f);
        }
    }
}
