package com.evmerel.calendar.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.ThaiLunarCalendar;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.evmerel.calendar.view.TextViewSnippet;
import com.evmerel.calendar.view.UnderlineTextView;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.torviria.widget.sheet.BottomSheetDialog;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.SettingsUtils;
import app.util.SystemServices;
import app.util.SystemSettings;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import com.evmerel.calendar.view.FadeItemAnimator;
import app.islamiccalendar.IslamicCalendarUtil;
import app.accessibility.AccessibilityDelegateUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class ReferenceSourceActivity extends CalendarBasicThemeActivity implements DialogInterface.OnClickListener,
        DialogInterface.OnKeyListener, View.OnScrollChangeListener {
    private static final String TAG = "ReferenceSourceActivity";
    private LinearLayoutManager layoutManager;
    private BottomSheetDialog bottomSheet;
    private ScreenUtils.ScreenStyle screenStyle;
    private View sheetContent;
    private View sheetParent;
    private VRecyclerView recyclerView;
    private com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollbarHelper;
    private View.OnLayoutChangeListener layoutChangeListener;
    private int orientation;
    private boolean isPad = false;
    private View contentView;
    private ArrayList aiEvents;
    private String searchText;
    private EventAdapter eventAdapter;
    private NightModeObserver nightModeObserver = new NightModeObserver(new Handler(), this);

    private com.torviria.widget.scrollbar.RecyclerViewFastScroller createScrollbar(RecyclerView recyclerView) {
        return new com.torviria.widget.scrollbar.FastScrollerBuilder(recyclerView)
                .e(0, 0, 0, 0)
                .build();
    }

    private void initRecyclerView() {
        recyclerView = contentView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new FadeItemAnimator());
        eventAdapter = new EventAdapter(this, aiEvents, searchText);
        eventAdapter.setShowHeaders(CommonUtils.isCardStyleEnabled());
        recyclerView.setAdapter(eventAdapter);
        scrollbarHelper = createScrollbar(recyclerView);
        scrollbarHelper.j0(true);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollbarHelper.k0(true);
            }
        });
        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    scrollbarHelper.L();
                }
            };
        }
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenStyle = ScreenUtils.getScreenStyle(this);
        boolean isFoldable = screenStyle != ScreenUtils.ScreenStyle.Normal;
        if (isFoldable) {
            sheetParent.setTranslationY(0f);
        }
        if (!isFoldable) {
            bottomSheet.dismiss();
            finish();
        } else if (bottomSheet != null) {
            bottomSheet.onConfigurationChanged(newConfig);
        }
        orientation = newConfig.orientation;
        isPad = CommonUtils.isFoldableHalfState(this);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        orientation = getResources().getConfiguration().orientation;
        isPad = CommonUtils.isFoldableHalfState(this);
        screenStyle = ScreenUtils.getScreenStyle(this);
        boolean isFullScreenImmersive = !isPad && orientation == Configuration.ORIENTATION_LANDSCAPE
                && screenStyle == ScreenUtils.ScreenStyle.Normal;
        if (isFullScreenImmersive) {
            ScreenUtils.setFullScreenImmersive(getWindow());
        } else {
            ScreenUtils.setStatusBarTransparent(this);
            ScreenUtils.setEdgeToEdgeLayout(this);
        }
        super.onCreate(saveInstanceState);
        setContentView(R.layout.reference_source_activity);
        try {
            aiEvents = getIntent().getParcelableArrayListExtra("ai_event_list");
            searchText = getIntent().getStringExtra("ai_event_search_text");
        } catch (Exception e) {
            CalLog.debug(TAG, "getIntent error");
        }
        if (aiEvents == null || aiEvents.isEmpty()) {
            CalLog.error(TAG, "getIntent AiEvents is null!");
            finish();
        } else if (TextUtils.isEmpty(searchText)) {
            CalLog.error(TAG, "getIntent SearchText is null!");
            finish();
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            contentView = inflater.inflate(R.layout.search_bottom_sheet_layout, null, true);
            bottomSheet = new BottomSheetDialog(this);
            bottomSheet.setContentView(contentView);
            bottomSheet.setTitleText(getResources().getString(R.string.event_detail_data_source));
            bottomSheet.setCancelable(true);
            if (isFullScreenImmersive) {
                bottomSheet.setFullScreen();
            } else {
                bottomSheet.setCancelOnTouchOutside(true);
            }
            final boolean finalIsFullScreenImmersive = isFullScreenImmersive;
            bottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (finalIsFullScreenImmersive) {
                        Window window = bottomSheet.getWindow();
                        ScreenUtils.setFullScreenImmersive(window);
                    } else {
                        ScreenUtils.applySheetStatusBarAppearance(bottomSheet, ReferenceSourceActivity.this);
                    }
                }
            });
            bottomSheet.E();
            bottomSheet.getBehavior().setCallback(new VBottomSheetBehavior.Callback() {
                @Override
                public void a(boolean isDraggable) {

                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // 5: the sheet has been hidden
                    if (newState == 5) {
                        finish();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset, int sheetHeight, int sheetWidth) {
                }

                @Override
                public void b(View dragView, boolean isVerticalScreen) {
                }

                @Override
                public void d() {
                }
            });
            initRecyclerView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && ScreenUtils.getScreenStyle(this) != ScreenUtils.ScreenStyle.SplitScreen) {
                bottomSheet.setSoftInputMode(53);
            } else {
                RelativeLayout content = contentView.findViewById(R.id.main_content);
                content.setFitsSystemWindows(true);
            }
            sheetContent = bottomSheet.getContent();
            bottomSheet.Q(true);
            View childAdd = contentView.findViewById(R.id.child_add);
            ScreenUtils.setViewNightMode(childAdd, 0);
            sheetParent = (View) sheetContent.getParent();
            bottomSheet.show();
            getContentResolver().registerContentObserver(SystemSettings.getSystemUriFor("vivo_nightmode_used"),
                    true, nightModeObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(nightModeObserver);
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        if (nightModeObserver != null) {
            nightModeObserver.clearActivity();
            nightModeObserver = null;
        }
        if (layoutChangeListener != null) {
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CalLog.debug(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CalLog.debug(TAG, "onResume");
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static class NightModeObserver extends ContentObserver {

        private WeakReference activityRef;

        NightModeObserver(Handler handler, ReferenceSourceActivity activity) {
            super(handler);
            activityRef = new WeakReference(activity);
        }

        public void clearActivity() {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (activityRef == null) {
                return;
            }
            ReferenceSourceActivity activity = (ReferenceSourceActivity) activityRef.get();
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            activity.finish();
        }
    }

    protected static class EventAdapter extends RecyclerView.Adapter {

        private Context context;
        private LayoutInflater inflater;
        private ArrayList items;
        private ArrayList aiEventList;
        private String keyword;
        private String timeZoneId;
        private int todayJulian;
        private boolean isTypeFour;
        private boolean isTypeTwo;
        private boolean isTypeThree;
        private int listMargin;
        private CalendarTime currentDate = new CalendarTime();
        private int textFlags;
        private SimpleDateFormat dateFormat;
        private String untitledText;
        private String startsText;
        private String endsText;
        private String continuesText;
        private Date today;
        private SpannableStringBuilder titleBuilder;
        private SpannableStringBuilder dateBuilder;
        private boolean showHeaders = true;
        private int dividerColor;

        public EventAdapter(Context context, ArrayList aiEventList, String keyword) {
            this.context = context;
            this.aiEventList = aiEventList;
            this.keyword = keyword;
            timeZoneId = TimeZoneUtils.getTimeZoneName(context, null);
            SystemServices systemServices = SystemServices.getInstance(context);
            inflater = systemServices.getLayoutInflater();
            listMargin = context.getResources().getDimensionPixelSize(R.dimen.event_item_vertical_margin_six);

            textFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH;

            String type = SettingsUtils.getCalendarType(context);
            isTypeFour = "4".equals(type);
            isTypeTwo = "2".equals(type);
            isTypeThree = "3".equals(type);
            dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
            untitledText = context.getResources().getString(R.string.missing_title);
            continuesText = context.getResources().getString(R.string.continues);
            startsText = context.getResources().getString(R.string.all_day_event_every_day_for_text);
            endsText = context.getResources().getString(R.string.all_day_event_last_day_for_text);
            today = new Date();
            titleBuilder = new SpannableStringBuilder();
            dateBuilder = new SpannableStringBuilder();
            dividerColor = ResourcesCompat.getColor(context.getResources(),
                    R.color.table_divider_color, context.getTheme());

            buildItems();
        }

        private void addDateHeader(ArrayList items, int startDay) {
            if (items.isEmpty()) {
                items.add(new ListEntry(ListEntry.VIEW_TYPE_DATE_HEADER, startDay));
            } else {
                ListEntry lastEntry = (ListEntry) items.get(items.size() - 1);
                CalendarTime lastTime = new CalendarTime();
                if (lastEntry.type == ListEntry.VIEW_TYPE_DATE_ENTRY
                        || lastEntry.type == ListEntry.VIEW_TYPE_TIME_HEADER) {
                    lastTime.setJulianDay(lastEntry.dayIndex);
                } else {
                    lastTime.setJulianDay(lastEntry.eventIndex);
                }
                CalendarTime startTime = new CalendarTime();
                startTime.setJulianDay(startDay);
                // A new year gets a header showing the year
                if (lastTime.getYear() != startTime.getYear()) {
                    items.add(new ListEntry(ListEntry.VIEW_TYPE_YEAR_HEADER, startDay));
                } else {
                    items.add(new ListEntry(ListEntry.VIEW_TYPE_DATE_HEADER, startDay));
                }
            }
        }

        // Marks the first and last entry of each run of events so the cards get the right corners
        private void markSpanEdges() {
            int start = -1;
            int end = -1;
            for (int i = 0; i < items.size(); i++) {
                if ((((ListEntry) items.get(i)).type == ListEntry.VIEW_TYPE_DATE_ENTRY) && (start == -1)) {
                    start = i;
                }
                if (((ListEntry) items.get(i)).type != ListEntry.VIEW_TYPE_DATE_ENTRY &&
                        ((ListEntry) items.get(i)).type != ListEntry.VIEW_TYPE_TIME_HEADER
                        && start != i && start != -1) {
                    end = i;
                } else if (i == items.size() - 1) {
                    end = items.size();
                }
                if (start != -1 && end != -1) {
                    int spanLength = end - start;
                    if (spanLength == 1) {
                        ((ListEntry) items.get(start)).flag = ListEntry.FLAG_SINGLE;
                    } else if (spanLength >= 2) {
                        ((ListEntry) items.get(start)).flag = ListEntry.FLAG_HEAD;
                        ((ListEntry) items.get(end - 1)).flag = ListEntry.FLAG_TAIL;
                    }
                    start = -1;
                    end = -1;
                }
            }
        }

        public static SpannableStringBuilder buildDateSpan(Context context, String datePart) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(datePart);

            if (CommonUtils.isFeatureForOs4()) {
                Typeface dateStyleWeight = TextPaintUtil.getWeightTypeface(70);
                sb.setSpan(new TypefaceSpan(dateStyleWeight), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                sb.setSpan(new TypefaceSpan(ScreenUtils.getBarlowTypeface(context)), 0, 2,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.NORMAL), 2, 3,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new TypefaceSpan(ScreenUtils.getBarlowTypeface(context)), 3, 5,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return sb;
        }

        private boolean endsWithHeader(ArrayList items) {
            if (items == null || items.isEmpty()) {
                return false;
            }
            return ((ListEntry) items.get(items.size() - 1)).type == ListEntry.VIEW_TYPE_DATE_HEADER
                    || ((ListEntry) items.get(items.size() - 1)).type == ListEntry.VIEW_TYPE_YEAR_HEADER;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            int type = items != null && items.size() > position ? ((ListEntry) items.get(position)).type : 0;
            int flag = items != null && items.size() > position ? ((ListEntry) items.get(position)).flag : 4;
            if (type == ListEntry.VIEW_TYPE_DATE_HEADER || type == ListEntry.VIEW_TYPE_YEAR_HEADER
                    || type == ListEntry.VIEW_TYPE_TIME_HEADER) {
                return 0;
            }
            if (type == ListEntry.VIEW_TYPE_DATE_ENTRY) {
                if (flag == ListEntry.FLAG_HEAD) {
                    return 2;
                }
                if (flag == ListEntry.FLAG_TAIL) {
                    return 3;
                }
                if (flag == ListEntry.FLAG_SINGLE) {
                    return 4;
                }
                return 1;
            }
            return ListEntry.VIEW_FLAG_ERROR;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ArrayList items = this.items;
            if (items == null || position >= items.size()) {
                return;
            }
            ListEntry listEntry = (ListEntry) this.items.get(position);
            if (holder instanceof DateHeaderHolder) {
                final DateHeaderHolder dateHeaderHolder = (DateHeaderHolder) holder;
                dateHeaderHolder.timeRow.setVisibility(listEntry.type == ListEntry.VIEW_TYPE_TIME_HEADER
                        ? View.VISIBLE : View.GONE);
                dateHeaderHolder.labelView.setVisibility(View.GONE);
                CalendarTime date = new CalendarTime(timeZoneId);
                currentDate = date;
                int dayIndex;
                if (listEntry.type == ListEntry.VIEW_TYPE_TIME_HEADER) {
                    dayIndex = listEntry.dayIndex;
                } else {
                    dayIndex = listEntry.eventIndex;
                }
                date.setJulianDay(dayIndex);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        dateHeaderHolder.timeRow.getLayoutParams();
                if (position > 0 && ((ListEntry) items.get(position - 1)).type == ListEntry.VIEW_TYPE_YEAR_HEADER) {
                    params.topMargin = 0;
                } else {
                    params.topMargin = listMargin;
                }
                dateHeaderHolder.timeRow.setLayoutParams(params);
                if (listEntry.type == ListEntry.VIEW_TYPE_YEAR_HEADER) {
                    ViewGroup.LayoutParams layoutParams = dateHeaderHolder.bottomText.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dateHeaderHolder.bottomText.setLayoutParams(layoutParams);
                    dateHeaderHolder.bottomText.setMinHeight(0);
                    dateHeaderHolder.bottomText.setMaxHeight(Integer.MAX_VALUE);
                    dateHeaderHolder.bottomText.setVisibility(View.VISIBLE);
                    dateHeaderHolder.bottomText.setText(String.valueOf(date.getYear()));
                } else {
                    dateHeaderHolder.bottomText.setHeight(0);
                }
                if (dayIndex < todayJulian) {
                    dateHeaderHolder.dateText.setTextColor(ContextCompat.getColor(context, R.color.color_ff626166));
                } else {

                    dateHeaderHolder.dateText.setTextColor(ContextCompat.getColor(context, R.color.date_text_color));
                }
                String dateText;
                if (LocaleUtils.isChineseLanguage()) {
                    today.setTime(date.getMillisTruncated());
                    dateFormat.setTimeZone(date.getTimeZone());
                    dateText = dateFormat.format(today);
                    if (dayIndex == todayJulian) {
                        dateHeaderHolder.dateText.setTextWithUnderline(buildDateSpan(context, dateText));
                    } else {
                        dateHeaderHolder.dateText.setTextWithoutUnderline(buildDateSpan(context, dateText));
                    }
                } else {
                    dateText = Utils.localizeDate(context, Utils.formatDateTime(context, date.getMillis(true),
                            textFlags));
                    if (dayIndex == todayJulian) {
                        dateHeaderHolder.dateText.setTextWithUnderline(dateText);
                    } else {
                        dateHeaderHolder.dateText.setTextWithoutUnderline(dateText);
                    }
                }
                String lunarDay = Utils.localizeDate(context, Utils.formatDateTime(context, date.getMillis(true),
                        DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY));
                if (isTypeFour) {
                    dateHeaderHolder.timeText.setVisibility(View.VISIBLE);
                    dateHeaderHolder.timeText.setText(
                            ThaiLunarCalendar.getThaiCalendar(context).formatLunarDate(date.getYear(),
                                    date.getMonth() + 1, date.getDayOfMonth()) + "  " + lunarDay);
                } else if (isTypeTwo) {
                    dateHeaderHolder.timeText.setVisibility(View.VISIBLE);
                    dateHeaderHolder.timeText.setText(
                            CalendarManager.getInstance(context).getDateText(date) + "  " + lunarDay);
                } else if (isTypeThree) {
                    dateHeaderHolder.timeText.setVisibility(View.VISIBLE);
                    dateHeaderHolder.timeText.setText(
                            IslamicCalendarUtil.getIslamicDayText(context, date.getYear(), date.getMonth() + 1,
                                    date.getDayOfMonth()) + "  " + lunarDay);
                } else {
                    dateHeaderHolder.timeText.setText(lunarDay);
                }
            } else if (holder instanceof EventItemHolder) {
                CalendarTime currentDate = this.currentDate;
                int eventIndex = listEntry.eventIndex;
                AiEvent aiEvent = (AiEvent) aiEventList.get(eventIndex);
                long dayEndTime = currentDate.setJulianDay(listEntry.dayIndex);
                EventItemHolder holder2 = (EventItemHolder) holder;
                TextViewSnippet titleSnippet = holder2.titleSnippet;
                TextView startText = holder2.startText;
                TextView endText = holder2.endText;
                View dividerView = holder2.dividerView;
                String timeText;
                String dateText;
                long beginTime = aiEvent.getBeginTime();
                long endTime = aiEvent.getEndTime();
                long eventId = aiEvent.getEventId();
                String calendarDisName = aiEvent.getCalendarDisplayName();
                AccessibilityDelegateUtils.setClickActionLabel(holder2.container, context.getString(R.string.open_button));
                String birthdayName = aiEvent.getTitle();
                String title;
                if ("Birthday".equals(calendarDisName)) {
                    title = context.getString(R.string.birthday_title, birthdayName);
                } else {
                    title = birthdayName;
                    birthdayName = null;
                }
                if (title == null || title.isEmpty()) {
                    title = untitledText;
                }
                if (!TextUtils.isEmpty(title)) {
                    titleSnippet.setSearchRange(title, birthdayName, keyword);
                } else {
                    titleSnippet.setText("");
                }
                boolean allDay = aiEvent.getIsAllDay() != 0;
                if (allDay) {
                    timeText = continuesText;
                    dateText = "";
                } else if (beginTime >= dayEndTime && endTime > dayEndTime + DateUtils.DAY_IN_MILLIS) {
                    timeText = TimeZoneUtils.formatDateRange(context, beginTime, beginTime, DateUtils.FORMAT_SHOW_TIME);
                    dateText = startsText;
                } else if (beginTime < dayEndTime && endTime > dayEndTime + DateUtils.DAY_IN_MILLIS) {
                    timeText = continuesText;
                    dateText = "";
                } else if (beginTime < dayEndTime && endTime <= dayEndTime + DateUtils.DAY_IN_MILLIS) {
                    timeText = TimeZoneUtils.formatDateRange(context, endTime, endTime, DateUtils.FORMAT_SHOW_TIME);
                    dateText = endsText;
                } else if (beginTime == endTime) {
                    timeText = TimeZoneUtils.formatDateRange(context, beginTime, beginTime, DateUtils.FORMAT_SHOW_TIME);
                    dateText = "";
                } else {
                    timeText = TimeZoneUtils.formatDateRange(context, beginTime, beginTime, DateUtils.FORMAT_SHOW_TIME);
                    dateText = TimeZoneUtils.formatDateRange(context, endTime, endTime, DateUtils.FORMAT_SHOW_TIME);
                }
                startText.setText(timeText);
                if (!TextUtils.isEmpty(dateText)) {
                    endText.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    endText.setText(dateText);
                } else {
                    endText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                }
                dateBuilder.clear();
                dateBuilder.append(timeText);
                if (!TextUtils.isEmpty(dateText)) {
                    if (TextUtils.equals(startsText, dateText) || TextUtils.equals(endsText, dateText)) {
                        dateBuilder.append("\u0008\u0008").append(dateText);
                    } else {
                        dateBuilder.append("-").append(dateText);
                    }
                }
                int calendarColor = aiEvent.getCalendarColor();
                int displayColor = ColorUtils.getDisplayColor(calendarColor);
                GradientDrawable bgDrawable = (GradientDrawable) holder2.colorBar.getBackground();
                bgDrawable.setColor(displayColor);
                holder2.container.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Utils.launchViewEvent(context, eventId, beginTime, endTime, 0, false);
                    }
                });
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder2.itemView.getLayoutParams();
                if (position == getItemCount() - 1) {
                    layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_em_other_42);
                } else {
                    layoutParams.bottomMargin = 0;
                }
                holder2.itemView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.schedule_date_header, parent, false);
                viewHolder = new DateHeaderHolder(view, showHeaders);
                ((DateHeaderHolder) viewHolder).dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ScreenUtils.getFontAdjustedSize(context,
                                context.getResources().getDimensionPixelSize(R.dimen.card_title_text_size_second)));
                viewHolder.itemView.setEnabled(false);
            } else if (viewType == ListEntry.VIEW_FLAG_NEW_ROW || viewType == ListEntry.VIEW_FLAG_MULTI_HEAD
                    || viewType == ListEntry.VIEW_FLAG_MULTI_TAIL || viewType == ListEntry.VIEW_FLAG_NORMAL) {
                View view = inflater.inflate(R.layout.search_result_event_item, parent, false);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_card_space_six);
                viewHolder = new EventItemHolder(view, showHeaders);
                if (showHeaders) {
                    viewHolder.itemView.setBackground(null);
                    switch (viewType) {
                        case ListEntry.VIEW_FLAG_MULTI_HEAD:
                            ((EventItemHolder) viewHolder).bottomDivider.setVisibility(View.VISIBLE);
                            CardBackgroundUtils.applyCardBackground(((EventItemHolder) viewHolder).container, true, false, dividerColor, true, true);
                            break;
                        case ListEntry.VIEW_FLAG_MULTI_TAIL:
                            ((EventItemHolder) viewHolder).bottomDivider.setVisibility(View.GONE);
                            CardBackgroundUtils.applyCardBackground(((EventItemHolder) viewHolder).container, false, true, dividerColor, true, true);
                            break;
                        case ListEntry.VIEW_FLAG_NORMAL:
                            ((EventItemHolder) viewHolder).bottomDivider.setVisibility(View.GONE);
                            CardBackgroundUtils.applyCardBackground(((EventItemHolder) viewHolder).container, true, true, dividerColor, true, true);
                            break;
                        default:
                            ((EventItemHolder) viewHolder).bottomDivider.setVisibility(View.VISIBLE);
                            CardBackgroundUtils.applyCardBackground(((EventItemHolder) viewHolder).container, false, false, dividerColor, true, true);
                    }
                    ((EventItemHolder) viewHolder).container.setPadding(context.getResources().getDimensionPixelSize(R.dimen.margin_card_space_eight),
                            ((EventItemHolder) viewHolder).container.getPaddingTop(),
                            context.getResources().getDimensionPixelSize(R.dimen.margin_card_space_eight),
                            ((EventItemHolder) viewHolder).container.getPaddingBottom());
                } else {
                    ((EventItemHolder) viewHolder).container.setBackground(new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(context));
                    ((EventItemHolder) viewHolder).container.setPadding(context.getResources().getDimensionPixelSize(R.dimen.item_padding_bottom),
                            ((EventItemHolder) viewHolder).container.getPaddingTop(),
                            context.getResources().getDimensionPixelSize(R.dimen.item_padding_bottom),
                            ((EventItemHolder) viewHolder).container.getPaddingBottom());
                }
            } else {
                viewHolder = new CourseLoadingHolder(
                        inflater.inflate(R.layout.custom_course_loading_layout, parent, false));
                CalLog.error(TAG, "onCreateViewHolder"
                        + ",Unknown event type:" + viewType);
            }
            return viewHolder;
        }

        // Groups the events by day; events spanning several days are repeated under each later day
        public void buildItems() {
            ArrayList entries = new ArrayList<>();
            CalendarTime timenow = new CalendarTime(timeZoneId);
            long currentTime = System.currentTimeMillis();
            long victimTimeMillis = currentTime;
            timenow.setMillis(victimTimeMillis);
            todayJulian = CalendarTime.julianDayOffset(victimTimeMillis, timenow.getGmtOffset());
            LinkedList pendingEvents = new LinkedList();
            int lastDay = -1;
            int startNewDay = 0;
            int maxDay = 0;
            for (int i = 0; i < aiEventList.size(); i++) {
                AiEvent aiEvent = (AiEvent) aiEventList.get(i);
                int dayIndex = aiEvent.getStartDay();
                if (dayIndex != lastDay) {
                    if (lastDay == -1) {
                        addDateHeader(entries, dayIndex);
                        startNewDay = dayIndex;
                    } else {
                        int day = lastDay + 1;
                        boolean hasNewDay = false;
                        while (day <= dayIndex) {
                            hasNewDay = false;
                            Iterator iter = pendingEvents.iterator();
                            while (iter.hasNext()) {
                                EventRange range = (EventRange) iter.next();
                                if (range.endDay < day) {
                                    iter.remove();
                                } else {
                                    if (!hasNewDay) {
                                        addDateHeader(entries, day);
                                        hasNewDay = true;
                                        startNewDay = day;
                                    }
                                    if (endsWithHeader(entries)) {
                                        entries.add(new ListEntry(ListEntry.VIEW_TYPE_TIME_HEADER, range.index, startNewDay));
                                    }
                                    entries.add(new ListEntry(ListEntry.VIEW_TYPE_DATE_ENTRY, range.index, startNewDay));
                                }
                            }
                            day++;
                        }
                        if (!hasNewDay) {
                            addDateHeader(entries, dayIndex);
                            startNewDay = dayIndex;
                        }
                    }
                    lastDay = dayIndex;
                }
                if (endsWithHeader(entries)) {
                    entries.add(new ListEntry(ListEntry.VIEW_TYPE_TIME_HEADER, i, startNewDay));
                }
                entries.add(new ListEntry(ListEntry.VIEW_TYPE_DATE_ENTRY, i, startNewDay));
                int endDay = aiEvent.getEndDay();
                if (endDay > maxDay) {
                    maxDay = endDay;
                }
                if (endDay > dayIndex) {
                    pendingEvents.add(new EventRange(i, endDay));
                }
            }
            if (lastDay > 0) {
                for (int i = lastDay + 1; i <= maxDay; i++) {
                    Iterator iterator = pendingEvents.iterator();
                    boolean hasNewDayInner = false;
                    while (iterator.hasNext()) {
                        EventRange range = (EventRange) iterator.next();
                        if (range.endDay < i) {
                            iterator.remove();
                        } else {
                            if (!hasNewDayInner) {
                                addDateHeader(entries, i);
                                hasNewDayInner = true;
                                startNewDay = i;
                            }
                            if (endsWithHeader(entries)) {
                                entries.add(new ListEntry(ListEntry.VIEW_TYPE_TIME_HEADER, range.index, startNewDay));
                            }
                            entries.add(new ListEntry(ListEntry.VIEW_TYPE_DATE_ENTRY, range.index, startNewDay));
                        }
                    }
                }
            }
            items = entries;
            markSpanEdges();
        }

        public void setShowHeaders(boolean show) {
            this.showHeaders = show;
        }

        public static class ListEntry {
            public static final int VIEW_TYPE_DATE_HEADER = 0;
            public static final int VIEW_FLAG_ERROR = -2;
            public static final int VIEW_FLAG_NEW_ROW = 1;
            public static final int VIEW_FLAG_MULTI_HEAD = 2;
            public static final int VIEW_FLAG_MULTI_TAIL = 3;
            public static final int VIEW_FLAG_NORMAL = 4;
            public static final int VIEW_TYPE_DATE_ENTRY = 1;
            public static final int VIEW_TYPE_TIME_HEADER = 2;
            public static final int VIEW_TYPE_YEAR_HEADER = 3;
            public static final int FLAG_SINGLE = 1;
            public static final int FLAG_HEAD = 2;
            public static final int FLAG_TAIL = 3;
            final int type;
            // For date and year headers this holds the julian day
            final int eventIndex;
            final int dayIndex;
            int flag;

            ListEntry(int type, int eventIndex) {
                this.type = type;
                this.eventIndex = eventIndex;
                dayIndex = 0;
            }

            ListEntry(int type, int eventIndex, int dayIndex) {
                this.type = type;
                this.eventIndex = eventIndex;
                this.dayIndex = dayIndex;
            }
        }

        static class DateHeaderHolder extends RecyclerView.ViewHolder {
            LinearLayout timeRow;
            UnderlineTextView dateText;
            TextView timeText;
            TextView labelView;
            TextView bottomText;
            ConstraintLayout contentLayout;

            DateHeaderHolder(final View itemView, final boolean showHeaders) {
                super(itemView);
                contentLayout = itemView.findViewById(R.id.header_view);
                timeRow = itemView.findViewById(R.id.date_time_layout);
                dateText = itemView.findViewById(R.id.dateString);
                dateText.setFontFeatureSettings("ss14");
                timeText = itemView.findViewById(R.id.day_text);
                timeText.setTypeface(TextPaintUtil.getWeightTypeface(65));
                labelView = itemView.findViewById(R.id.bottom_divider);
                bottomText = itemView.findViewById(R.id.year_text);
                bottomText.setTypeface(TextPaintUtil.getWeightTypeface(75));
                Context context = itemView.getContext();
                if (showHeaders) {
                    CardBackgroundUtils.applyPadCardBackground(labelView, true, true, false, true);
                    labelView.setPadding(
                            context.getResources().getDimensionPixelSize(R.dimen.margin_card_space_eight),
                            labelView.getPaddingTop(),
                            labelView.getPaddingRight(),
                            labelView.getPaddingBottom());
                    labelView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_28));
                    timeRow.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_20));
                    contentLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_20));
                    ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    ViewGroup.MarginLayoutParams bottomLayoutParams = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
                    titleLayoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.daily_bottom_margin);
                    titleLayoutParams.leftMargin = titleLayoutParams.rightMargin =
                            context.getResources().getDimensionPixelSize(R.dimen.dp_6);
                    bottomLayoutParams.leftMargin = bottomLayoutParams.rightMargin=
                            context.getResources().getDimensionPixelSize(R.dimen.dp_6);
                    labelView.setLayoutParams(bottomLayoutParams);
                    contentLayout.setLayoutParams(titleLayoutParams);
                } else {
                    ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    ViewGroup.MarginLayoutParams bottomLayoutParams = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
                    titleLayoutParams.leftMargin = titleLayoutParams.rightMargin =
                            context.getResources().getDimensionPixelSize(R.dimen.dp_6);
                    bottomLayoutParams.leftMargin = bottomLayoutParams.rightMargin=
                            context.getResources().getDimensionPixelSize(R.dimen.dp_6);
                    labelView.setLayoutParams(bottomLayoutParams);
                    contentLayout.setLayoutParams(titleLayoutParams);
                }
            }
        }

        static class EventItemHolder extends RecyclerView.ViewHolder {
            TextViewSnippet titleSnippet;
            TextView startText;
            TextView endText;
            ViewGroup container;
            View colorBar;
            ImageView leftIcon;
            View dividerView;
            VBaseButton actionButton;
            ImageView rightIcon;
            RelativeLayout cardLayout;
            View bottomDivider;

            EventItemHolder(final View itemView, final boolean showHeaders) {
                super(itemView);
                Context context = itemView.getContext();
                cardLayout = itemView.findViewById(R.id.card_layout);
                container = itemView.findViewById(R.id.container);
                titleSnippet = itemView.findViewById(com.vivo.connect.R.id.title);
                startText = itemView.findViewById(R.id.toTxt);
                endText = itemView.findViewById(R.id.fromTxt);
                colorBar = itemView.findViewById(R.id.bar);
                dividerView = itemView.findViewById(R.id.divider);
                actionButton = itemView.findViewById(R.id.vbtn_btn);
                leftIcon = itemView.findViewById(R.id.leftImage);
                rightIcon = itemView.findViewById(R.id.rightImage);
                bottomDivider = itemView.findViewById(R.id.black_bottom_view);
                ScreenUtils.setViewNightMode(colorBar, 0);
                ScreenUtils.setViewNightMode(leftIcon, 0);
            }
        }

        private static class EventRange {
            final int index;
            final int endDay;

            EventRange(int index, int endDay) {
                this.index = index;
                this.endDay = endDay;
            }
        }

    }
}
