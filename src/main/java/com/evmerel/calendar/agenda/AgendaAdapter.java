/*
 * Binds rows of an event cursor to agenda list item views: the title, the time text with its
 * countdown or "now" note, badges, app icon, alarm icon, action button, accessibility description
 * and selection background. The cursor arrives through swapCursor or changeCursor and is read by
 * fixed column index in onBindViewHolder, onClick and navigateToEvent. Each bind tags the item
 * content view with an Integer row position or an EventPosition, and getItemTag reads that tag
 * back to map a clicked view to its row. onClick records the split-screen selection, and
 * updateSelection repaints it on every bind. setCurrentDay, and setListener when drawable
 * backgrounds are on, must be called before binding. Two weakly held Runnables repaint the
 * selection or reload the time zone and ask CalendarController for a refresh.
 */
package com.evmerel.calendar.agenda;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.vclickdrawable.PressFeedbackDrawable;

import app.analytics.VcdTracker;
import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.calendar.MeetingLinkUtils;
import app.calendar.meeting.MeetingIntentHandler;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.ReportHelper;
import app.util.SettingsUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.lang.ref.WeakReference;

/**
 * Adapter for calendar agenda list.
 */
public class AgendaAdapter implements View.OnClickListener, View.OnTouchListener {
    /** Maximum alpha value. */
    private final int maxAlpha = 255;
    /** Dimmed alpha value. */
    private final int dimAlpha = 102;
    /** Last touch point. */
    private float[] touchPosition = new float[2];
    /**
     * Rows being shown. changeCursor closes the cursor it replaces; swapCursor hands the old one
     * back to the caller without closing it.
     */
    private Cursor cursor;
    private Context context;
    private String defaultTitle;
    private String earlierLabel;
    private String startedLabel;
    private String endingLabel;
    private String dateLabel;
    /**
     * Start of the shown day in milliseconds, -1 until setCurrentDay. Each row's start and end are
     * compared with the window from currentDay to currentDay plus one day to choose its time text.
     */
    private long currentDay = -1;
    /**
     * Mode 0 allows the action button and the split-screen highlight. Mode 2 narrows the content
     * area, skips long presses and keeps clicks from opening event details.
     */
    private int displayMode = 0;
    /**
     * Rebuilt during bind and by ReloadThemeTask whenever the zone id from TimeZoneUtils differs
     * from the one it holds.
     */
    private CalendarTime zoneTime = new CalendarTime();
    private CalendarController actionHandler;
    private AgendaByDayAdapter.AgendaItem listener;
    /**
     * -1 means no row is selected. For rows longer than a day the sub-position (a Julian day) must
     * also match, so only one day's copy of the row is highlighted.
     */
    private int selectedPosition = -1;
    private int selectedSubPosition = -1;
    /**
     * The view currently painted with selectedColor. onClick resets its background before moving
     * the highlight to another view.
     */
    private View selectedView;
    private int selectedColor;
    private CalendarTime startTime;
    private CalendarTime endTime;
    private String calendarAccount;
    private Resources resources;
    private CalendarTime queryTime;
    private CalendarTime anchorTime;
    /**
     * Shared builder for each row's time text. It is cleared at the start of the time-text step
     * and read again for the content description later in the same bind.
     */
    private SpannableStringBuilder contentBuilder;
    /**
     * True paints rounded card drawables chosen by the view's card_background_type tag; false uses
     * PressFeedbackDrawable and its pressed colour.
     */
    private boolean useDrawableBackground = true;
    private int timeFormatFlags;
    private int allDayFormatFlags;
    private String timeZoneId;
    private String currentTimeZone;
    /**
     * Removed from the old selected view when another row is clicked, so a queued run cannot
     * repaint a view that lost the selection.
     */
    private final Runnable selectionRefresher = new RefreshSelectionTask(this);
    /**
     * Passed to TimeZoneUtils.getTimeZoneId in the constructor and in every bind.
     */
    private final Runnable themeReloader = new ReloadThemeTask(this);
    private int todayJulianDay;
    /**
     * The three colour spans are created on first use and then reused, so their colours are
     * resolved against the theme only once.
     */
    private ForegroundColorSpan lightTextSpan;
    private ForegroundColorSpan darkTextSpan;
    private ForegroundColorSpan upcomingSpan;
    private AppIconLoader iconCache;
    private int cornerRadius;
    private CalendarTime nowTime;
    /**
     * Width of the first item content that reports a non-zero width. While it is still 0 (before
     * layout), bind leaves the width, end margin and time-line count unchanged.
     */
    private float contentWidth = 0;
    /**
     * Horizontal distance used in mode 2 to shrink the content and add an end margin; measured
     * once, the first time it is found to be 0.
     */
    private float leftOffset = 0;

    /**
     * Static, so every constructor overwrites these for all instances; EventViewHolder reads
     * eventPadding, so an adapter must be built before any holder.
     */
    private static int eventMarginStart;
    private static int eventPadding;
    private static int eventIconSize;

    /**
     * Loads labels, format flags, time zone, today's Julian day, the week-start style flags and
     * the selection colour. The context must stay valid for later binds, clicks and the Runnables.
     */
    public AgendaAdapter(Context context, String account) {
        calendarAccount = account;
        resources = context.getResources();
        this.context = context;
        actionHandler = CalendarController.getInstance(context);
        defaultTitle = resources.getString(R.string.no_title_label);
        earlierLabel = resources.getString(R.string.agenda_item_earlier_date_label);
        startedLabel = resources.getString(R.string.agenda_item_started_label);
        endingLabel = resources.getString(R.string.agenda_item_ending_label);
        dateLabel = resources.getString(R.string.agenda_item_earlier_date_label);
        // Utils.formatDateTime uses these two flag sets for the special event types:
        // allDayFormatFlags when repeatType is 1, timeFormatFlags otherwise.
        timeFormatFlags = 73748;
        allDayFormatFlags = 73752;
        queryTime = new CalendarTime(CalendarTime.UTC_ID);
        timeZoneId = AppUtils.getPackageName(context);
        currentTimeZone = TimeZoneUtils.getTimeZoneId(context, themeReloader);
        nowTime = new CalendarTime();
        long nowMillis = System.currentTimeMillis();
        nowTime.setMillis(nowMillis);
        // Today's Julian day comes from the current millis shifted by the local GMT offset, so it
        // follows the local calendar date rather than UTC.
        todayJulianDay = CalendarTime.julianDayOffset(nowMillis, nowTime.getGmtOffset());
        String weekStart = SettingsUtils.getWeekStartDay(context);
        // The style flags compare the week-start setting against fixed strings, and at most one of
        // them can be true.
        isFourthStyle = "4".equals(weekStart);
        isSecondStyle = "2".equals(weekStart);
        isThirdStyle = "3".equals(weekStart);
        contentBuilder = new SpannableStringBuilder();
        anchorTime = new CalendarTime();

        // The selection colour is resolved once here from the current flag; calling
        // setUseDrawableBackground later does not recompute it.
        if (useDrawableBackground) {
            selectedColor = ContextCompat.getColor(this.context, R.color.over_scroll_fill_color);
        } else {
            PressFeedbackDrawable drawable = new PressFeedbackDrawable(this.context);
            ColorStateList colorList = drawable.getBackgroundColorList();
            selectedColor = colorList.getColorForState(new int[]{android.R.attr.state_pressed},
                    colorList.getDefaultColor());
        }
        // Corner radius shared by every selected-card drawable built in this class.
        cornerRadius = CardBackgroundUtils.getCardRadius(this.context);

        final Resources contextResources = context.getResources();
        this.eventMarginStart = contextResources.getDimensionPixelSize(R.dimen.margin_start);
        this.eventPadding = contextResources.getDimensionPixelSize(R.dimen.event_padding);
        this.eventIconSize = contextResources.getDimensionPixelSize(R.dimen.event_icon_size);
    }

    /**
     * Turns both times into Julian day numbers, each with its own GMT offset. Two times on the
     * same local date therefore match even when their millis differ.
     */
    private boolean isSameDay(CalendarTime start, CalendarTime end) {
        long startJulian = CalendarTime.julianDayOffset(start.getMillisTruncated(), start.getGmtOffset());
        long endJulian = CalendarTime.julianDayOffset(end.getMillisTruncated(), end.getGmtOffset());
        return startJulian == endJulian;
    }

    /**
     * 给时间部分添加倒计时提示
     */
    private void appendRelativeTime(long startTime, long endTime, SpannableStringBuilder content,
                                    Context context) {
        // All three times are cut to whole minutes, and the end is pushed to the next minute
        // boundary. For example, an end of 11:00:00 becomes 11:01:00, so the row still counts as
        // running during its last minute.
        long now = (System.currentTimeMillis() / 60000L) * 60000L;
        long start = (startTime / 60000L) * 60000L;
        long end = ((endTime / 60000L) + 1L) * 60000L;
        int spanStart = content.length();
        // A countdown is appended only if the start is still ahead and at most 12 hours (43200000
        // ms) away. For example, now 13:20 and start 14:00 gives a 40-minute gap, which gets the
        // relative duration.
        if (now < start && start - now <= 43200000L) {
            content.append("   ")
                    .append(Utils.formatRelativeDuration(context, start, now));
            Resources res = context.getResources();
            Resources.Theme theme = context.getTheme();
            if (upcomingSpan == null) {
                upcomingSpan = new ForegroundColorSpan(
                        ResourcesCompat.getColor(res, R.color.notice_tips_color_diff, theme));
            }
            // SPAN_EXCLUSIVE_INCLUSIVE makes any text appended at the end of the builder take this
            // colour as well.
            content.setSpan(upcomingSpan, spanStart, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (now >= start && now < end) {
            content.append("   ").append(context.getString(R.string.status_bar_events_now));
            Resources res = context.getResources();
            Resources.Theme theme = context.getTheme();
            // System colour mode picks the black_60 span; otherwise the active-text span is used.
            // Both are cached after first creation.
            if (CommonUtils.isSystemColorModeEnabled()) {
                if (darkTextSpan == null) {
                    darkTextSpan = new ForegroundColorSpan(
                            ResourcesCompat.getColor(res, R.color.black_60_text_color, theme));
                }
                content.setSpan(darkTextSpan, spanStart, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                if (lightTextSpan == null) {
                    lightTextSpan = new ForegroundColorSpan(
                            ResourcesCompat.getColor(res, R.color.active_text_color_diff, theme));
                }
                content.setSpan(lightTextSpan, spanStart, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Finished rows dim the time, colour bar, alarm and app icon to 40% and switch title and
     * subtitle to muted colours; unfinished rows restore full alpha and the normal colours.
     */
    private void applyFinishedStyle(Context context, EventViewHolder holder, boolean finished) {
        if (finished) {
            holder.titleView.setTextColor(context.getColor(R.color.finished_title_text_color_diff));
            holder.timeView.setAlpha(0.4f);
            holder.subtitleView.setTextColor(context.getColor(R.color.disabled_text_color_diff));
            String badgeText = holder.badgeView.getText().toString();
            int textColor = holder.badgeView.getCurrentTextColor();
            if (TextUtils.equals(badgeText, context.getString(R.string.day_event))) {
                // Keeps the badge's RGB and replaces only its alpha: 0x99 (about 60%) for the
                // day-event badge, 0x4c (about 30%) for the others. The unfinished branch leaves
                // badge colour alone because bind sets it again before calling here.
                textColor = (textColor & 0x00ffffff) | 0x99000000;
            } else {
                textColor = (textColor & 0x00ffffff) | 0x4c000000;
            }
            holder.badgeView.setTextColor(textColor);
            holder.colorBar.setAlpha(0.4f);
            holder.alarmIcon.setAlpha(0.4f);
            holder.iconView.setAlpha(0.4f);
        } else {
            holder.titleView.setTextColor(context.getColor(R.color.title_text_color_list_selector_diff));
            holder.timeView.setAlpha(1.0f);
            holder.subtitleView.setTextColor(context.getColor(R.color.notice_tips_color_diff));
            holder.colorBar.setAlpha(1.0f);
            holder.alarmIcon.setAlpha(1.0f);
            holder.iconView.setAlpha(1.0f);
        }
    }

    /**
     * Acts only when the context is MainActivity. With the split view showing in mode 0, the row's
     * tag is compared with the stored selection and the view is painted selected or plain;
     * otherwise a plain background is restored.
     */
    private void updateSelection(View view) {
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            boolean selected = true;
            if (activity.isSplitShowing() && displayMode == 0) {
                Object itemTag = getItemTag(view);
                if (itemTag instanceof EventPosition) {
                    EventPosition position = (EventPosition) itemTag;
                    // Rows tagged with EventPosition need both the row position and the day to
                    // match the stored selection.
                    if (selectedPosition != position.position || selectedSubPosition != position.subPosition) {
                        selected = false;
                    }
                } else {
                    // Any other tag is unboxed as an Integer row position.
                    selected = (selectedPosition == (Integer) itemTag);
                }
                if (selected) {
                    if (useDrawableBackground) {
                        view.setBackground(CardBackgroundUtils.createCardDrawableWithType(selectedColor, cornerRadius, (Integer) view.getTag(R.id.card_background_type)));
                    } else {
                        view.setBackgroundColor(selectedColor);
                    }
                    // Recorded so onClick can reset this view when the selection moves to another
                    // row.
                    selectedView = view;
                } else {
                    if (useDrawableBackground) {
                        applyBackgroundCorners(view);
                    } else if (!(view.getBackground() instanceof PressFeedbackDrawable)) {
                        view.setBackground(new PressFeedbackDrawable(context));
                    }
                }
            } else if (!(view.getBackground() instanceof PressFeedbackDrawable)) {
                if (useDrawableBackground) {
                    applyBackgroundCorners(view);
                } else {
                    view.setBackground(new PressFeedbackDrawable(context));
                }
                view.setSelected(false);
            }
        }
    }

    /**
     * Runs only when the action button container is visible.
     */
    private void alignTimeRow(EventViewHolder holder, Context context) {
        if (holder.actionContainer.getVisibility() == View.VISIBLE) {
            // Posted so the heights are read after layout. If the container is shorter than the
            // content column, its bottom is tied to the content's bottom; otherwise that
            // constraint is removed.
            holder.actionContainer.post(new Runnable() {
                @Override
                public void run() {
                    ConstraintLayout.LayoutParams params =
                            (ConstraintLayout.LayoutParams) holder.actionContainer.getLayoutParams();
                    if (holder.actionContainer.getHeight() < holder.contentLayout.getHeight()) {
                        params.bottomToBottom = R.id.content;
                    } else {
                        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                    }
                    holder.actionContainer.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Returns the tag bound to item_content, or the boxed -1 when the view has none. Callers treat
     * any tag that is not an EventPosition as an Integer.
     */
    private Object getItemTag(View view) {
        View contentView = view.findViewById(R.id.item_content);
        if (contentView != null) {
            return contentView.getTag();
        }
        return -1;
    }

    /**
     * Hands the URL to MeetingIntentHandler, then records the tap through VcdTracker.
     */
    private void openActionUrl(String actionUrl, View view) {
        MeetingIntentHandler.dispatch(context, actionUrl);

        VcdTracker.getInstance(context).reportOnPage75("5");
    }

    private boolean isFourthStyle;
    private boolean isSecondStyle;
    private boolean isThirdStyle;

    /** Swap in a new cursor, returning old one. */
    public Cursor swapCursor(Cursor cursor) {
        if (cursor == this.cursor) {
            return null;
        }
        Cursor old = this.cursor;
        this.cursor = cursor;
        return old;
    }

    /** Bind a cursor row to a view. */
    public void onBindViewHolder(RecyclerView.ViewHolder holderObj, int position) {
        // Columns are read by fixed index, so the query's column order must match. Columns 37 and
        // 38 are optional and read only when the cursor has that many columns.
        EventViewHolder holder = (EventViewHolder) holderObj;
        Cursor cursor = this.cursor;
        String accountName;
        Context context = this.context;
        TextView titleView = holder.titleView;
        TextView timeView = holder.timeView;
        cursor.moveToPosition(position);
        String name = cursor.getString(1);
        // log1 and log2 act as the row's start and end in milliseconds throughout this method.
        long log1 = cursor.getLong(7);
        long log2 = cursor.getLong(8);
        final long eventId = cursor.getLong(9);
        cursor.getString(13);
        String defaultCalendar = cursor.getColumnCount() > 37 ? cursor.getString(37) : null;
        String eventType = cursor.getString(14);
        String calendarType = cursor.getString(29);
        accountName = cursor.getString(30);
        String accountType = AccountTypeUtils.getAccountLabel(context, accountName, cursor.getString(29));
        String calenderDisplayName = cursor.getString(28);
        Integer calendar_calendarType = cursor.getInt(22);
        // A calendar type value of 2 makes the special event types show a lunar date.
        boolean isLunarCalendar = calendar_calendarType.intValue() == 2;
        int repeatType = cursor.getInt(36);
        cursor.getString(16);
        cursor.getLong(20);
        int type = -1;
        int status = 0;
        // Status comes from column 33 and type from the optional column 38. If a read throws
        // NumberFormatException, the values not yet read keep their defaults: type -1, status 0.
        try {
            status = cursor.getInt(33);
            if (cursor.getColumnCount() > 38) {
                type = cursor.getInt(38);
            }
        } catch (NumberFormatException e) {
            CalLog.error("AgendaAdapter", e.toString());
        }
        String formId = cursor.getString(32);
        String mailUuid = cursor.getString(31);
        boolean hasAlarm = cursor.getInt(4) != 0;
        String subTitle = cursor.getString(2);
        String actionUrl = cursor.getString(34);
        String thirdAccountType = cursor.getString(35);

        // Measured from the first item that already has a width, and kept for every later row.
        if (contentWidth == 0) {
            contentWidth = holder.itemContent.getWidth();
        }

        LinearLayout.LayoutParams contentParam = (LinearLayout.LayoutParams) holder.itemContent.getLayoutParams();
        // In mode 2 the content is moved in by leftOffset. For example, an item x of 60 px with 18
        // dp equal to 54 px gives an offset of 6: the width becomes contentWidth minus 6 and the
        // end margin 6. Other modes reset the margin to 0 and use the full width.
        if (displayMode == 2) {
            if (leftOffset == 0) {
                leftOffset = Math.abs(holder.itemContent.getX() - DensityUtils.dp2Px(this.context, 18f));
            }
            if (contentWidth > 0) {
                contentParam.width = (int) (contentWidth - leftOffset);
            }
            contentParam.setMarginEnd((int) leftOffset);
        } else if (contentWidth > 0) {
            contentParam.setMarginEnd(0);
            contentParam.width = (int) contentWidth;
        }
        holder.itemContent.setLayoutParams(contentParam);

        boolean isAllDay = cursor.getInt(3) != 0;
        // Rows longer than a day are tagged with the Julian day of the shown day as well as their
        // row position, because the same row appears under several days.
        if (log2 - log1 > DateUtils.DAY_IN_MILLIS) {
            EventPosition eventPosition = new EventPosition(
                    cursor.getPosition(),
                    CalendarTime.julianDayOffset(currentDay, anchorTime.getGmtOffset()));
            holder.itemContent.setTag(eventPosition);
        } else {
            holder.itemContent.setTag(Integer.valueOf(cursor.getPosition()));
        }
        // The colour bar's background must be a GradientDrawable, since it is cast here.
        int color = ColorUtils.getDisplayColor(cursor.getInt(5));
        ((GradientDrawable) holder.colorBar.getBackground()).setColor(color);
        // Picks up a time zone change made since the last bind and rebuilds zoneTime for it.
        String currentTzId = TimeZoneUtils.getTimeZoneId(context, themeReloader);
        if (!TextUtils.equals(currentTzId, zoneTime.getTimeZoneId())) {
            currentTimeZone = currentTzId;
            zoneTime = new CalendarTime(currentTzId);
        }
        nowTime.setMillis(System.currentTimeMillis());
        boolean isMultipleDays = false;
        boolean isFinished = false;
        String datePrefix = "";
        String timePrefix = "";
        // Birthday and the two other type strings tested here count as special rows, which later
        // show a date instead of a time range.
        final boolean isNotEvent = "Birthday".equals(eventType) || "Vivo Days Matter".equals(eventType)
                || "Vivo Anniversary".equals(eventType);
        // The special types use dateLabel with no time part. A birthday with no name falls back to
        // the unnamed-contact label before being formatted through getStringWithArg.
        if ("Birthday".equals(eventType)) {
            if (name == null || name.length() == 0) {
                name = context.getString(R.string.unnamed_contact_label);
            }
            name = Utils.getStringWithArg(this.context, name);
            datePrefix = dateLabel;
            timePrefix = "";
        } else if ("Vivo Anniversary".equals(eventType)) {
            datePrefix = dateLabel;
            timePrefix = "";
        } else if ("Vivo Others".equals(eventType)) {
            datePrefix = dateLabel;
            timePrefix = "";
        } else if ("Vivo Days Matter".equals(eventType)) {
            datePrefix = dateLabel;
            timePrefix = "";
        } else {
            // isMultipleDays only decides whether the countdown or "now" note is added. For rows
            // that cross the shown day it is true only when the shown day is today.
            if (isAllDay) {
                datePrefix = earlierLabel;
                isMultipleDays = isSameDay(anchorTime, nowTime);
                timePrefix = "";
            } else {
                // Time text depends on where the row falls against the shown day, taken as
                // midnight Monday. Mon 22:00 to Tue 02:00 shows the start time plus startedLabel.
                // Sun to Wed shows earlierLabel. Sun 22:00 to Mon 02:00 shows the end time plus
                // endingLabel. A zero-length row shows its start only. Mon 09:00 to 10:00 shows
                // "start-end".
                if (log1 >= currentDay && log2 > currentDay + DateUtils.DAY_IN_MILLIS) {
                    datePrefix = TimeZoneUtils.formatTimeText(context, log1, log1, 1);
                    timePrefix = startedLabel;
                    isMultipleDays = isSameDay(anchorTime, nowTime);
                } else if (log1 < currentDay && log2 > currentDay + DateUtils.DAY_IN_MILLIS) {
                    datePrefix = earlierLabel;
                    isMultipleDays = isSameDay(anchorTime, nowTime);
                    timePrefix = "";
                } else if (log1 < currentDay && log2 <= currentDay + DateUtils.DAY_IN_MILLIS) {
                    datePrefix = TimeZoneUtils.formatTimeText(context, log2, log2, 1);
                    timePrefix = endingLabel;
                    isMultipleDays = isSameDay(anchorTime, nowTime);
                } else if (log1 == log2) {
                    datePrefix = TimeZoneUtils.formatTimeText(context, log1, log1, 1);
                    timePrefix = "";
                    isMultipleDays = true;
                } else {
                    datePrefix = TimeZoneUtils.formatTimeText(context, log1, log1, 1);
                    timePrefix = TimeZoneUtils.formatTimeText(context, log2, log2, 1);
                    isMultipleDays = true;
                }
            }
        }
        // Whether the row is past is decided from the shown day, the current time, the end and the
        // all-day flag. The result drives the muted style below.
        isFinished = Event.isPast(anchorTime, nowTime, log2, isAllDay);
        String title = "";
        if (name == null || name.length() == 0) {
            title = defaultTitle;
        } else {
            title = name;
        }
        titleView.setText(title);
        holder.itemView.setOnTouchListener(this);
        contentBuilder.clear();
        contentBuilder.append(datePrefix);
        // The started and ending labels follow the time after two "\b" characters; any other
        // second time is joined with "-".
        if (!TextUtils.isEmpty(timePrefix)) {
            if (TextUtils.equals(startedLabel, timePrefix)
                    || TextUtils.equals(endingLabel, timePrefix)) {
                contentBuilder.append("\b\b").append(timePrefix);
            } else {
                contentBuilder.append("-").append(timePrefix);
            }
        }
        String lunarInfo = null;
        // For special rows a non-empty date replaces the whole time text. Lunar rows use the lunar
        // date: without year when repeatType is 1, with year otherwise. Other rows use
        // formatDateTime with allDayFormatFlags for repeatType 1, or a localized timeFormatFlags
        // date otherwise.
        if (isNotEvent) {
            if (isLunarCalendar) {
                queryTime.setMillis(log1);
                LunarCalendarBase.LunarDate mLunarDate = CalendarManager.getInstance(context).toLunar(queryTime);
                if (mLunarDate != null) {
                    lunarInfo = repeatType == 1 ? CalendarManager.getInstance(context).formatLunarDate(mLunarDate, false)
                            : CalendarManager.getInstance(context).formatLunarDateWithYear(mLunarDate, false);
                }
            } else {
                lunarInfo = repeatType == 1 ? Utils.formatDateTime(context, log1, allDayFormatFlags)
                        : Utils.localizeDate(context, Utils.formatDateTime(context, log1, timeFormatFlags));
            }
        }
        if (!TextUtils.isEmpty(lunarInfo)) {
            contentBuilder.clear();
            contentBuilder.append(lunarInfo);
        }
        // The countdown or "now" note is added after any date replacement, so special rows can
        // carry it too.
        if (isMultipleDays) {
            appendRelativeTime(log1, log2, contentBuilder, context);
        }
        timeView.setText(contentBuilder);
        holder.colorBar.setContentDescription(accountType);

        // A row with no calendar display name, a non-built-in calendar type and an event type that
        // is not a valid email takes the first non-empty text of the title and column 18.
        if (TextUtils.isEmpty(calenderDisplayName) && AccountTypeUtils.isNotBuiltinType(calendarType)
                && !AccountTypeUtils.isValidEmail(eventType)) {
            calenderDisplayName = MeetingLinkUtils.firstNonEmptyText(title, cursor.getString(18));
        }
        // The action button's URL falls back to the display name. The button appears only in mode
        // 0 and only when that value is not empty.
        if (TextUtils.isEmpty(actionUrl)) {
            actionUrl = calenderDisplayName;
        }
        boolean canReturnEvent = true;
        if (TextUtils.isEmpty(actionUrl)
                || displayMode != 0) {
            canReturnEvent = false;
        }
        holder.actionContainer.setVisibility(canReturnEvent ? View.VISIBLE : View.GONE);
        if (canReturnEvent) {
            String clickUrl = actionUrl;
            // The URL is captured for this row because recycled views rebind their listener on
            // every bind.
            holder.actionButton.setOnClickListener(v -> openActionUrl(clickUrl, v));
        }
        String appName = "";
        // The app icon is shown only when there is no action button, the package column is a
        // third-party package, the account type is "LOCAL", and either the value holds no comma or
        // its first comma-separated entry is also third-party.
        if (!canReturnEvent && Utils.isThirdPartyPackage(defaultCalendar) && ("LOCAL".equals(thirdAccountType) &&
                (!defaultCalendar.contains(",") || Utils.isThirdPartyPackage(defaultCalendar.split(",")[0])))) {
            if (iconCache == null) {
                iconCache = new AppIconLoader();
            }
            // The app name found here is added to the content description later, even when no icon
            // drawable is returned.
            Drawable drawable = iconCache.getIconWithFallback(this.context, defaultCalendar, true);
            appName = AppNameCache.getAppName(this.context, defaultCalendar);
            if (drawable != null) {
                holder.iconView.setImageDrawable(drawable);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        if (hasAlarm) {
            // The alarm icon needs both an alarm and the value "1" in column 31.
            holder.alarmIcon.setVisibility("1".equals(mailUuid) ? View.VISIBLE : View.GONE);
        } else {
            holder.alarmIcon.setVisibility(View.GONE);
        }
        if (type == 100) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeDivider.setVisibility(View.VISIBLE);
            int textColor = ContextCompat.getColor(this.context, R.color.white_100_diff);
            int bgColor = ContextCompat.getColor(this.context, R.color.todo_badge_fill_diff);
            holder.badgeView.setText(this.context.getString(R.string.upcoming_todo));
            holder.badgeView.setTextColor(textColor);
            holder.badgeView.setBackground(CommonUtils.createShapeDrawable(bgColor, this.context.getResources().getDimension(R.dimen.todo_badge_radius)));
            holder.badgeView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else if (type == 1 || status == 1) {
            holder.badgeDivider.setVisibility(View.VISIBLE);
            holder.badgeView.setVisibility(View.VISIBLE);
            int textColor = ContextCompat.getColor(this.context, R.color.schedule_badge_text_diff);
            int fillColor = ContextCompat.getColor(this.context, R.color.schedule_badge_fill_diff);
            holder.badgeView.setText(this.context.getString(R.string.day_event));
            holder.badgeView.setTextColor(textColor);
            holder.badgeView.setBackground(CommonUtils.createShapeDrawable(fillColor, this.context.getResources().getDimension(R.dimen.todo_badge_radius)));
            holder.badgeView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else if (type == 2 || status == 2) {
            holder.badgeDivider.setVisibility(View.VISIBLE);
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setVisibility(View.VISIBLE);
            int textColor = ContextCompat.getColor(this.context, R.color.task_badge_self_text_diff);
            int fillColor = ContextCompat.getColor(this.context, R.color.task_badge_self_fill_diff);
            holder.badgeView.setText(this.context.getString(R.string.day_task));
            holder.badgeView.setTextColor(textColor);
            holder.badgeView.setBackground(CommonUtils.createShapeDrawable(fillColor, this.context.getResources().getDimension(R.dimen.todo_badge_radius)));
            holder.badgeView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else {
            holder.badgeView.setVisibility(View.GONE);
            holder.badgeDivider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            holder.subtitleView.setText(subTitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        // Click and long-click listeners are set again on every bind so recycled views act on the
        // current row.
        holder.itemView.setOnClickListener(this);
        // A long press outside mode 2 sends this row's values and the last touch point recorded by
        // onTouch, then consumes the press. In mode 2 it returns false and the press is not
        // consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                if (displayMode != 2) {
                    actionHandler.sendEvent(AgendaAdapter.this, 16777216L,
                            eventId, log1, log2, (int)touchPosition[0], (int)touchPosition[1],
                            -1L, defaultCalendar, view,
                            accountName, thirdAccountType, formId);
                    return true;
                }
                return false;
            }
        });
        // Runs after the row's tag has been set, because updateSelection reads that tag.
        updateSelection(holder.itemView);
        // Comma-joined description: account, the calendar label, the badge text if visible, title,
        // time text if any, the subtitle if visible, the app name if any, and the alarm label if
        // the alarm icon is visible.
        StringBuilder descBuilder = new StringBuilder()
                .append(accountType).append(",")
                .append(context.getString(R.string.calendar)).append(",")
                .append((holder.badgeView.getVisibility() == View.VISIBLE ? holder.badgeView.getText() + "," : ""))
                .append(titleView.getText())
                .append((TextUtils.isEmpty(contentBuilder) ? "" : "," + contentBuilder))
                .append((holder.subtitleView.getVisibility() == View.VISIBLE ? "," + holder.subtitleView.getText() : ""))
                .append((TextUtils.isEmpty(appName) ? "" : "," + appName))
                .append((holder.alarmIcon.getVisibility() == View.VISIBLE ? ("," + this.context.getResources().getString(R.string.status_bar_event_title)) : ""));
        holder.itemView.setContentDescription(descBuilder.toString());
        // Tasks always get the finished style and a disabled action button. Other rows keep the
        // button enabled, dimmed to 0.3 with its press animation off once finished.
        boolean isTask = type == 2 || status == 2;
        applyFinishedStyle(context, holder, isFinished || isTask);
        holder.actionButton.setEnabled(!isTask);
        if (!isTask) {
            holder.actionButton.setAlpha(isFinished ? 0.3f : 1.0f);
            holder.actionButton.setEnableAnim(!isFinished);
        }
        // The time text gets two lines when its measured width is wider than the content, and one
        // line otherwise.
        if (contentWidth > 0) {
            int lines = (timeView.getPaint().measureText(timeView.getText().toString()) > contentWidth) ? 2 : 1;
            timeView.setLines(lines);
        }
        titleView.setLines(1);
        alignTimeRow(holder, context);

        // Needs setListener beforehand, since dayRunType is read here. Values 1 and 3 hide the
        // divider; 2 and any other value show it.
        if (useDrawableBackground) {
            int dayRunType = listener.dayRunType;
            if (dayRunType == 2) {
                holder.divider.setVisibility(View.VISIBLE);
            } else if (dayRunType == 3) {
                holder.divider.setVisibility(View.GONE);
            } else if (dayRunType == 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes the replaced cursor; passing the current cursor closes nothing.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) old.close();
    }

    /**
     * Maps the view back to its row through the content tag and returns early when there is no
     * row, no cursor, a closed cursor or a position past the end.
     */
    @Override
    public void onClick(View view) {
        int position = -1;
        int subPosition = -1;
        Object itemTag = getItemTag(view);
        if (itemTag instanceof EventPosition) {
            EventPosition eventPosition = (EventPosition) itemTag;
            position = eventPosition.position;
            subPosition = eventPosition.subPosition;
        } else {
            position = (Integer) itemTag;
        }
        if (position < 0) {
            return;
        }
        if (cursor == null || cursor.isClosed() || cursor.isClosed() || position >= cursor.getCount()) {
            return;
        }
        if (position < 0) {
            return;
        }
        cursor.moveToPosition(position);
        long log1 = cursor.getLong(7);
        long log2 = cursor.getLong(8);
        long eventId = cursor.getLong(9);
        String calendarType = cursor.getString(30);
        String accountType = AccountTypeUtils.getAccountLabel(context, calendarType, cursor.getString(29));
        String accountName = cursor.getString(32);
        String calendarKind = cursor.getString(29);
        String eventType = cursor.getString(14);
        String name = cursor.getString(1);
        String title = name == null || name.isEmpty() ? defaultTitle : name;
        String calendarName = cursor.getString(28);
        if (TextUtils.isEmpty(calendarName) && AccountTypeUtils.isNotBuiltinType(calendarKind)
                && !AccountTypeUtils.isValidEmail(eventType)) {
            calendarName = MeetingLinkUtils.firstNonEmptyText(title, cursor.getString(18));
        }
        // A non-empty action URL takes the place of the calendar name used for the report type
        // below.
        String actionUrl = cursor.getString(34);
        if (!TextUtils.isEmpty(actionUrl)) {
            calendarName = actionUrl;
        }
        if (startTime == null) {
            startTime = new CalendarTime();
        }
        if (endTime == null) {
            endTime = new CalendarTime();
        }
        startTime.setMillis(log1);
        endTime.setMillis(log2);
        // Outside mode 2 the row's times and id are sent to the controller. When MainActivity has
        // the split view showing, the detail pane also opens and the highlight moves to this view.
        if (displayMode != 2) {
            actionHandler.sendEvent(this, 33554432L, startTime, endTime, eventId, 4);
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                if (mainActivity.isSplitShowing()) {
                    mainActivity.openEventDetail(eventId, log1, log2, false, false);
                    // The old view gets a plain background and loses any queued selectionRefresher
                    // before the new view is painted.
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                        if (useDrawableBackground) {
                            applyBackgroundCorners(selectedView);
                        } else {
                            selectedView.setBackground(new PressFeedbackDrawable(context));
                        }
                        selectedView.removeCallbacks(selectionRefresher);
                    }
                    selectedView = view;
                    if (useDrawableBackground) {
                        view.setBackground(CardBackgroundUtils.createCardDrawableWithType(selectedColor, cornerRadius, (Integer) view.getTag(R.id.card_background_type)));
                    } else {
                        view.setBackgroundColor(selectedColor);
                    }
                    // Stored so updateSelection can repaint the highlight when this row is rebound
                    // after scrolling.
                    selectedPosition = position;
                    selectedSubPosition = subPosition;
                    // The controller's selected id comes from column 0, not from the event id in
                    // column 9 that is sent above.
                    long selectedEventId = cursor.getLong(0);
                    actionHandler.setSelectedEventId(selectedEventId);
                }
            }
        }

        // Every click is reported; course-account rows also send an extra click report.
        if (TextUtils.equals(eventType, "Course account")) {
            VcdTracker.getInstance(context).reportFromClick10014("4");
        }
        ((CalendarApplication) this.context.getApplicationContext()).getLazyHelper()
                .getVcdTracker().reportScheduleFrom013(
                        (AccountTypeUtils.getLocalAccountName(context).equals(accountType) ? "1":"2"),
                        ReportHelper.getSchemeSource(accountName),
                        ReportHelper.getReportType(calendarName));
    }

    /**
     * Only records where the touch landed, for the long-press handler. Returning false lets the
     * click and long-click listeners still fire.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchPosition[0] = event.getX();
        touchPosition[1] = event.getY();
        return false;
    }

    public View getSelectedView() {
        return selectedView;
    }

    /**
     * Returns 0 when no cursor is set.
     */
    public int getItemCount() {
        if (cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    /**
     * Opens the row's details in MainActivity outside mode 2. It does not send the controller
     * event or change the stored selection or highlight.
     */
    public void navigateToEvent(View view) {
        int position = -1;
        Object itemTag = getItemTag(view);
        if (itemTag instanceof EventPosition) {
            position = ((EventPosition) itemTag).position;
        } else {
            position = (Integer) itemTag;
        }
        if (position < 0) {
            return;
        }
        if (cursor == null || cursor.isClosed() || cursor.isClosed() || position >= cursor.getCount()) {
            return;
        }
        if (position < 0) {
            return;
        }
        cursor.moveToPosition(position);
        long log1 = cursor.getLong(7);
        long log2 = cursor.getLong(8);
        long eventId = cursor.getLong(9);
        if (displayMode != 2) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.openEventDetail(eventId, log1, log2, false, false);
            }
        }
    }

    /**
     * Only forgets the selection. The old view keeps its background until it is rebound or clicked
     * away.
     */
    public void clearSelection() {
        selectedView = null;
        selectedPosition = -1;
        selectedSubPosition = -1;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Sets both the millis used to choose the time text and the calendar that the finished check,
     * the same-day checks and the EventPosition sub-positions rely on.
     */
    public void setCurrentDay(long currentDay) {
        this.currentDay = currentDay;
        anchorTime.setMillis(currentDay);
    }

    public void setListener(AgendaByDayAdapter.AgendaItem agendaItem){
        listener = agendaItem;
    }

    /**
     * Tag for rows longer than a day: the cursor row plus the Julian day of the day it was bound
     * under.
     */
    static class EventPosition {
        int position;
        int subPosition;

        EventPosition(int position, int subPosition) {
            this.position = position;
            this.subPosition = subPosition;
        }
    }

    /**
     * Holder for agenda item view.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        ViewGroup itemContent;
        View colorBar;
        TextView alarmIcon;
        VBaseButton actionButton;
        ImageView iconView;
        View badgeDivider;
        TextView badgeView;
        TextView subtitleView;
        View divider;
        LinearLayout contentLayout;
        LinearLayout actionContainer;
        LinearLayout rootLayout;

        EventViewHolder(View view, boolean isLargeDevice, boolean isProduct) {
            super(view);
            contentLayout = view.findViewById(R.id.content);
            titleView = view.findViewById(R.id.title);
            timeView = view.findViewById(com.vivo.connect.R.id.time);
            itemContent = view.findViewById(R.id.item_content);
            colorBar = view.findViewById(R.id.ll_left_color);
            alarmIcon = view.findViewById(R.id.channel_name);
            actionContainer = (LinearLayout) view.findViewById(R.id.return_event);
            actionButton = (VBaseButton) view.findViewById(R.id.iv_return_event);
            iconView = view.findViewById(R.id.iv_event_icon);
            badgeView = view.findViewById(R.id.badge);
            badgeDivider = view.findViewById(R.id.badge_line_right);
            subtitleView = view.findViewById(R.id.subtitle);
            divider = view.findViewById(R.id.vb);
            rootLayout = (LinearLayout) view.findViewById(R.id.ll_root_layout);

            ScreenUtils.applyViewMode(colorBar, 0);
            ScreenUtils.applyViewMode(alarmIcon, 0);
            ScreenUtils.applyViewMode(badgeDivider, 0);
            ScreenUtils.applyViewMode(badgeView, 0);
            titleView.setTypeface(TextPaintUtil.getWeightTypeface(65));
            if (isLargeDevice) {
                rootLayout.setPadding(eventPadding,
                        rootLayout.getPaddingTop(), eventPadding,
                        rootLayout.getPaddingBottom());
            }
        }
    }

    /**
     * Holds the adapter weakly so a queued run does not keep it alive. An attached selected view
     * is repainted with the selection colour; otherwise the controller is asked to refresh.
     */
    private static class RefreshSelectionTask implements Runnable {
        WeakReference adapterRef;

        RefreshSelectionTask(AgendaAdapter adapter) {
            adapterRef = new WeakReference(adapter);
        }

        @Override
        public void run() {
            AgendaAdapter adapter = (AgendaAdapter) adapterRef.get();
            if (adapter != null && adapter.context != null) {
                if (adapter.selectedView != null && adapter.selectedView.isAttachedToWindow()) {
                    if (adapter.useDrawableBackground) {
                        adapter.selectedView.setBackground(CardBackgroundUtils.createCardDrawableWithType(adapter.selectedColor, adapter.cornerRadius, (Integer) adapter.getSelectedView().getTag(R.id.card_background_type)));
                    } else {
                        adapter.selectedView.setBackgroundColor(adapter.selectedColor);
                    }
                } else {
                    adapter.actionHandler.sendEvent(adapter, 1048576L, null, null, -1L, 4);
                }
            }
        }
    }

    /**
     * Re-reads the zone id, passing itself as the callback the way the constructor passes
     * themeReloader, then rebuilds zoneTime and asks the controller to refresh.
     */
    private static class ReloadThemeTask implements Runnable {
        WeakReference adapterRef;

        ReloadThemeTask(AgendaAdapter adapter) {
            adapterRef = new WeakReference(adapter);
        }

        @Override
        public void run() {
            AgendaAdapter adapter = (AgendaAdapter) adapterRef.get();
            if (adapter != null && adapter.context != null) {
                adapter.currentTimeZone = TimeZoneUtils.getTimeZoneId(adapter.context, this);
                adapter.zoneTime = new CalendarTime(adapter.currentTimeZone);
                adapter.actionHandler.sendEvent(adapter, 1048576L, null, null, -1L, 4);
            }
        }
    }

    /**
     * The card_background_type tag must hold an Integer, since unboxing a missing tag throws. Type
     * 1 sets both of the first two flags, type 2 only the first, type 3 only the second, and any
     * other type neither; the last two flags are always true.
     */
    private void applyBackgroundCorners(View view) {
        int cardType = (Integer) view.getTag(R.id.card_background_type);
        if (cardType == 2) {
            CardBackgroundUtils.applyPadCardBackground(view, true, false, true, true);
        } else if (cardType == 3) {
            CardBackgroundUtils.applyPadCardBackground(view, false, true, true, true);
        } else if (cardType == 1) {
            CardBackgroundUtils.applyPadCardBackground(view, true, true, true, true);
        } else {
            CardBackgroundUtils.applyPadCardBackground(view, false, false, true, true);
        }
    }

    /**
     * Affects later binds and clicks only; selectedColor keeps the value resolved in the
     * constructor.
     */
    public void setUseDrawableBackground(boolean useDrawableBackground) {
        this.useDrawableBackground = useDrawableBackground;
    }
}
