/*
 * Runs a voice card with a month pager, a date header and a list of the selected day's events,
 * plus a message-driven state machine that creates calendar events by speech. The constructor
 * builds and starts four states with JoviState first, but views are found only in bindViews, so
 * attachView must run before any call that touches views. JoviState connects the voice client,
 * CreatingState runs recognition and passes parsed results to subclasses through handleNluResult,
 * SavingState stores an event and shows it, and IdleState waits. Page changes, day taps and saves
 * all lead to onDateSelected and loadMonthEvents, which refresh the day list and the month
 * markers.
 */
package com.evmerel.calendar.flip.voice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.CalendarInstanceUtils;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.accessibility.VoiceImageView;
import com.evmerel.calendar.flip.FlipActivity;
import com.evmerel.calendar.flip.voice.model.BaseAppModel;
import com.evmerel.calendar.flip.voice.model.CalendarEventModel;
import com.evmerel.calendar.flip.voice.model.EventHelper;
import com.evmerel.calendar.flip.voice.model.EventInfo;
import com.evmerel.calendar.flip.voice.model.FlipMonthInfo;
import com.evmerel.calendar.flip.voice.model.RowInfo;
import com.evmerel.calendar.flip.widget.CalendarColor;
import com.evmerel.calendar.flip.widget.CalendarMonthView;
import com.evmerel.calendar.flip.widget.FreeScrollBar;
import com.evmerel.calendar.flip.widget.RightMarkView;
import com.evmerel.calendar.flip.widget.ScaleAbleTextView;
import com.evmerel.calendar.flip.widget.VoiceAnimationView;
import com.evmerel.calendar.flip.widget.VoiceViewFlipper;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.month.MonthListView;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.security.utils.SLog;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.analytics.VcdTracker;
import app.callback3.RemoteCallbackStub;
import app.callback3.ServiceCallback;
import app.named.VoiceState;
import app.threading.ThreadPoolUtil;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.NetworkUtils;
import app.util.SystemServices;
import app.util.SystemSettings;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;
import app.voice.StateCallback;
import app.voice.VoiceInteractionClient;

import datediff.DayDiffInfo;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import ui.lunar.LunarCardAdapter;
import nestedscroll.NestedScrollCallback;

/**
 * Relies on BaseVoiceCard's state machine calls (addState, sendMessage, transitionTo,
 * deferMessage, removeMessages) and handles clicks on both voice icons and the empty entry view.
 */
public abstract class BaseVoiceManager extends BaseVoiceCard implements View.OnClickListener {
    protected com.evmerel.calendar.flip.widget.VoiceViewFlipper voiceViewFlipper;
    protected ScaleAbleTextView firstTitleText;
    protected ScaleAbleTextView secondTitleText;
    private TextView yearText;
    private TextView monthText;
    protected CalendarColor calendarColorView;
    protected RightMarkView rightMarkView;
    private VoiceImageView primaryVoiceIcon;
    private VoiceImageView secondaryVoiceIcon;
    protected View rootView;
    protected View headerView;
    private LinearLayout dateHeaderLayout;
    protected ViewPager2 monthPager;
    private LinearLayoutManager layoutManager;
    /**
     * Rows narrowed by highlightVisibleRows near the bottom of the list; -1 means none. The hide
     * animation's end clears both.
     */
    private int firstHighlightedPosition = -1;
    private int secondHighlightedPosition = -1;
    private VBlankView blankView;
    /**
     * Created on the first create request handled by JoviState and set back to null on disconnect;
     * showCreatingState needs it to be non-null.
     */
    protected VoiceInteractionClient joviInteractor;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this manager; scroll checks and month marker results run there.
     */
    private final Handler handler = new Handler();

    /**
     * Set true when creation is cancelled or times out and when an event is saved; only
     * setSuspended changes it.
     */
    private boolean suspended = false;
    /**
     * The recognition in progress; CreatingState.exit and the retry path cancel it while it is
     * still running.
     */
    protected RemoteCallbackStub recognizeRequest;
    protected EventHelper eventHelper;
    /**
     * Only the value 1 is tested: it makes a successful result restart listening in continuous
     * mode.
     */
    protected int recognizeMode = -1;
    /**
     * Set true just before eventHelper.saveEvent receives it.
     */
    protected volatile BooleanHolder savingFlag = new BooleanHolder(false);
    private CreatingState creatingState;
    private SavingState savingState;
    private IdleState idleState;
    private JoviState joviState;

    /**
     * The context must be a FlipActivity, or the cast throws. initFields starts the state machine
     * here, before any view is bound.
     */
    public BaseVoiceManager(Context context) {
        super(context);
        flipActivity = (FlipActivity) context;
        initFields();
    }

    /**
     * Writes the year and "/MM" for the given instant, both formatted in the zone set in
     * initFields. Only the slash, characters 0 to 1, gets the highlight color, which depends on
     * night mode. Integer.valueOf turns "03" into 3 for the spoken description.
     */
    private void updateDateHeader(long dateInMillis) {
        String yearStr = yearFormat.format(dateInMillis);
        String monthStr = monthFormat.format(dateInMillis);
        yearText.setText(yearStr);
        SpannableString spannable = new SpannableString("/" + monthStr);
        boolean nightMode = ScreenUtils.isNightMode();
        ForegroundColorSpan colorSpan = nightMode ?
                new ForegroundColorSpan(context.getResources().getColor(R.color.calendar_month_highlight_slash_day_color_night)) :
                new ForegroundColorSpan(context.getResources().getColor(R.color.calendar_month_highlight_slash_day_color));
        spannable.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        monthText.setText(spannable);
        String desc = context.getString(com.vivo.calendar.R.string.desc_date_in_year, yearStr)
                + context.getString(com.vivo.calendar.R.string.desc_date_in_month, Integer.valueOf(monthStr));
        dateHeaderLayout.setContentDescription(desc);
    }
    /**
     * The day whose events are listed; the shown month page marks it, and loadMonthEvents takes
     * its month.
     */
    protected CalendarTime selectedDate;
    /**
     * The last value read for now; isSameMonth, onActivityResume and jumpToDate refresh it.
     */
    private CalendarTime todayDate;
    private SimpleDateFormat monthFormat;
    private VBaseButton todayButton;
    /**
     * The pager page currently shown. onPageSelected keeps it up to date, and other methods read
     * it to tell whether a month is the one on screen.
     */
    private int currentMonthPosition;
    protected VoiceAnimationView voiceAnimationView;
    private VRecyclerView eventRecyclerView;
    protected EventListAdapter eventAdapter;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    protected boolean pendingUpdate;
    private MonthPagerAdapter monthAdapter;
    /**
     * Narrow row width, applied to highlighted rows and to the expanded row.
     */
    private int itemWidth;
    private int itemBottomMargin;
    /**
     * Row drawn at itemWidth instead of full width during one layout pass; -1 means none. The
     * global layout listeners reset it after that pass.
     */
    private int expandedPosition = -1;
    /**
     * While true, bindEventRow also narrows row 2 when the selected day is not today. updateEvents
     * sets it, and the next layout clears it.
     */
    private boolean rowWidthExpanded;
    /**
     * Gives today's month position and the day number shown on the today button.
     */
    private CalendarTime currentDate;
    private SimpleDateFormat yearFormat;
    private FlipActivity flipActivity;
    // Event markers per month position, holding at most 24 months.
    private LinkedHashMap<Integer, FlipMonthInfo> monthInfoCache = new LinkedHashMap<Integer, FlipMonthInfo>(25, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 24;
        }
    };

    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            SLog.d("BaseVoiceManager", "flip month selected position = " + position);
            currentMonthPosition = position;
            // The selection first moves to the first day of the newly shown month.
            selectedDate = MonthFragment.monthIndexToTime(position);
            updateDateHeader(selectedDate.getMillisTruncated());
            // Today's month hides the today button; any other month shows it and scrolls the list
            // back to the top.
            if (MonthListView.monthIndex(todayDate) == position) {
                todayButton.setVisibility(View.GONE);
            } else {
                todayButton.setVisibility(View.VISIBLE);
                eventRecyclerView.scrollToPosition(0);
            }
            // isSameMonth refreshes todayDate, so on today's month the selection moves from the
            // 1st to today.
            if (isSameMonth()) {
                selectedDate.setMillis(todayDate.getMillisTruncated());
            }
            // Month pages carry their position as a tag, set in bindMonthView. A page not created
            // yet is skipped and reads the selection when it is bound.
            CalendarMonthView calendarMonthView = (CalendarMonthView) monthPager.findViewWithTag(position);
            if (calendarMonthView != null) {
                calendarMonthView.setSelectedTime(selectedDate.getMillisTruncated());
            }
            // Loads the day's list first, then the markers for the whole month.
            onDateSelected(selectedDate.getMillisTruncated());
            loadMonthEvents();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Exposure is reported once per settled swipe.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                VcdTracker.getInstance(context).reportAreaExposure("1");
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                VcdTracker.getInstance(context).reportAreaExposure("2");
                handler.removeCallbacks(scrollCheckRunnable);
                // Brings the icon back only if it is not already showing and the list has rows.
                // The check runs 200 ms later, and a later idle or overscroll change removes and
                // posts it again.
                if (!showAnimator.isRunning() && eventAdapter.getItemCount() > 0) {
                    // Only when the nested layout is not overscrolled. Otherwise onOverScroll re-posts the
                    // check once overScrollY returns to 0.
                    if (overScrollY == 0f) {
                        if (hideAnimator.isRunning()) {
                            hideAnimator.end();
                        }
                        handler.postDelayed(scrollCheckRunnable, 200);
                    }
                }
            }
            // Dragging hides the voice icon. A running show is ended first, so only one animator
            // is changing the icon's scale and alpha.
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                VcdTracker.getInstance(context).reportAreaExposure("2");
                if (!hideAnimator.isRunning() && eventAdapter.getItemCount() > 0) {
                    if (showAnimator.isRunning()) {
                        showAnimator.end();
                    }
                    hideAnimator.start();
                }
            }
        }
    };
    private View emptyEntryView;
    /**
     * Latest overscroll reported by the nested layout; 0 means not overscrolled.
     */
    private float overScrollY;
    // Shows the voice icon again once the list has settled.
    Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // With fewer than 3 rows the icon shows at once. Otherwise the bottom rows are
            // narrowed first, and the show waits for the layout that applies the new widths; the
            // listener removes itself, so it fires once.
            if (eventAdapter.getItemCount() < 3) {
                showAnimator.start();
            } else {
                highlightVisibleRows();
                eventRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        eventRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        showAnimator.start();
                    }
                });
            }
        }
    };

    /**
     * Changes only a row that is laid out now; an off-screen position finds no view and is
     * skipped. The width lasts until the row is bound again, because bindEventRow sets the width
     * on every bind.
     */
    private void setRowWidth(int rowPos, int width) {
        View child = layoutManager.findViewByPosition(rowPos);
        if (child != null) {
            View content = child.findViewById(R.id.content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.width = width;
            content.setLayoutParams(params);
        }
    }

    /**
     * Returns the index of the first row whose event has not yet ended, or -1 for null input or
     * when every event has ended. Rows map to events through mIndex. Example: ends at 9:00, 11:00
     * and 14:00 with now at 10:30 give 1.
     */
    private int findFirstUpcomingRow(LinkedList rows, List events) {
        if (rows == null || events == null) {
            return -1;
        }
        for (int i = 0; i < rows.size(); i++) {
            RowInfo row = (RowInfo) rows.get(i);
            long eventEnd = ((EventInfo) events.get(row.mIndex)).end;
            if (eventEnd >= System.currentTimeMillis()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Picks the row two below firstRow, clamped to the last row, once the list has at least 3
     * rows; smaller lists give -1. Example: 5 rows with firstRow 1 give 3, 4 rows with firstRow 2
     * give 3, and 3 rows with firstRow 2 give 2.
     */
    private int computeExpandedPosition(int firstRow) {
        if (eventAdapter.getItemCount() >= 3) {
            if (eventAdapter.getItemCount() - 1 - firstRow == 0) {
                return firstRow;
            }
            if (eventAdapter.getItemCount() - 1 - firstRow == 1) {
                return firstRow + 1;
            }
            if (eventAdapter.getItemCount() - 1 - firstRow >= 2) {
                return firstRow + 2;
            }
        }
        return -1;
    }

    /**
     * Wraps the system settings intent in a bundle and asks a fixed launcher activity to open it
     * for this package. Nothing starts when no activity resolves the intent.
     */
    private void openFlipSettings() {
        Bundle extras = new Bundle();
        Intent settingsIntent = new Intent("android.settings.SETTINGS");
        extras.putParcelable("flip_source_intent", settingsIntent);
        Intent flipIntent = new Intent();
        flipIntent.setClassName("com.vivo.fliplauncher", "com.vivo.fliplauncher.FlipToContinue");
        flipIntent.putExtra("vivo_flip_source_bundle", extras);
        // NEW_TASK is needed when starting from a context that may not be an activity task.
        flipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        flipIntent.putExtra("vivo_flip_target_packagename", context.getPackageName());
        if (Utils.canResolveIntent(context, flipIntent)) {
            context.startActivity(flipIntent);
        }
    }

    /**
     * Both dates start at now, and the year and month formats use the zone id from TimeZoneUtils.
     * The four states are registered, JoviState is made the first state and the machine starts,
     * all before attachView binds any view.
     */
    private void initFields() {
        selectedDate = new CalendarTime();
        todayDate = new CalendarTime();
        todayDate.setNow();
        selectedDate.setNow();
        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        yearFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        monthFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        eventHelper = new EventHelper(context);
        creatingState = new CreatingState();
        savingState = new SavingState();
        idleState = new IdleState();
        joviState = new JoviState();
        addState(creatingState);
        addState(savingState);
        addState(idleState);
        addState(joviState);
        setInitialState(joviState);
        start();
    }

    /**
     * Both animators run a 0 to 1 fraction and map it onto the primary voice icon themselves.
     */
    private void initAnimators() {
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(200);
        final PathInterpolator bounceInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scale follows the eased curve from 0.5 to 1, while alpha rises linearly and
                // reaches 1 at fraction 3/8, 75 ms into the 200 ms run. Example: fraction 0.3
                // gives alpha 0.8.
                float progress = animation.getAnimatedFraction();
                float bounceProgress = bounceInterpolator.getInterpolation(progress);
                float scaleFactor = 0.5f + 0.5f * bounceProgress;
                if (primaryVoiceIcon != null) {
                    primaryVoiceIcon.setScaleX(scaleFactor);
                    primaryVoiceIcon.setScaleY(scaleFactor);
                    primaryVoiceIcon.setAlpha(Math.min(1.0f, progress * 8f / 3.0f));
                }
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (primaryVoiceIcon == null) {
                    return;
                }
                if (primaryVoiceIcon.getVisibility() != View.VISIBLE) {
                    primaryVoiceIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon takes clicks again only once it is fully shown; hideAnimator disables
                // it as soon as hiding starts.
                primaryVoiceIcon.setEnabled(true);
            }
        });
        hideAnimator = ValueAnimator.ofFloat(0f, 1f);
        hideAnimator.setDuration(150);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scale falls linearly from 1 to 0.5 and alpha from 1 to 0 over 150 ms. Example:
                // fraction 0.5 gives scale 0.75 and alpha 0.5.
                float progress = animation.getAnimatedFraction();
                if (primaryVoiceIcon != null) {
                    float scale = 1.0f - 0.5f * progress;
                    primaryVoiceIcon.setScaleX(scale);
                    primaryVoiceIcon.setScaleY(scale);
                    primaryVoiceIcon.setAlpha(1.0f - progress);
                }
            }
        });
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (primaryVoiceIcon.getVisibility() != View.VISIBLE) {
                    primaryVoiceIcon.setVisibility(View.VISIBLE);
                }
                primaryVoiceIcon.setEnabled(false);
                // Rebinding every row drops the narrow widths set through setRowWidth, because
                // bindEventRow writes each row's width again.
                eventAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (primaryVoiceIcon == null) {
                    return;
                }
                // The end hides the icon and puts alpha back to 1; the next show sets alpha from
                // its own fraction. The highlighted rows are cleared as well.
                if (primaryVoiceIcon.getVisibility() != View.GONE) {
                    primaryVoiceIcon.setVisibility(View.GONE);
                }
                primaryVoiceIcon.setAlpha(1.0f);
                firstHighlightedPosition = -1;
                secondHighlightedPosition = -1;
            }
        });
    }

    /**
     * After the next layout pass, expandedPosition and rowWidthExpanded are reset, so the narrow
     * widths apply only to rows bound in that pass. The listener removes itself, so it fires once.
     */
    private void clearRowWidthOnLayout() {
        eventRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                eventRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                expandedPosition = -1;
                rowWidthExpanded = false;
            }
        });
    }

    /**
     * Finds every view under root; wires the adapters, the listeners and the error pad buttons;
     * moves the pager to the current month; and builds the animators last. The scroll callbacks
     * use those animators, so the callbacks depend on this final step.
     */
    private void bindViews(View root) {
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.layout_order_event_row);
        itemBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.events_list_divider_height);
        voiceAnimationView = (VoiceAnimationView) root.findViewById(R.id.anim_view);
        voiceViewFlipper = (com.evmerel.calendar.flip.widget.VoiceViewFlipper) root.findViewById(R.id.voice_flipper);
        firstTitleText = (ScaleAbleTextView) root.findViewById(R.id.title);
        secondTitleText = (ScaleAbleTextView) root.findViewById(R.id.subtitle);
        calendarColorView = (CalendarColor) root.findViewById(R.id.calendar_color_command);
        rightMarkView = (RightMarkView) root.findViewById(R.id.right_mark_view);
        primaryVoiceIcon = (VoiceImageView) root.findViewById(R.id.voice_icon);
        secondaryVoiceIcon = (VoiceImageView) root.findViewById(R.id.voice_icon_when_cnn_err);
        headerView = root.findViewById(R.id.btn_before_month);
        emptyEntryView = root.findViewById(R.id.editer_command);
        blankView = (VBlankView) root.findViewById(R.id.blank_pad);
        new VBlankView.Builder(blankView)
                .setCenterButtons(context.getString(com.vivo.calendar.R.string.button_retry_event), context.getString(com.vivo.calendar.R.string.button_flip_set),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry drops pending error follow-ups and then queues a
                                // disconnect (4) followed by a start (1), so recognition begins
                                // again with a new client.
                                cancelPending();
                                stopVoiceInput();
                                startVoiceInput();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openFlipSettings();
                            }
                        })
                .setCenterButtonOrientation(0).build();
        eventRecyclerView = (VRecyclerView) root.findViewById(R.id.events_container);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        eventRecyclerView.setLayoutManager(layoutManager);
        // Without card style, rows are spaced by itemBottomMargin. With card style, bindEventRow
        // spaces rows through margins instead.
        if (!CommonUtils.isCardStyleEnabled()) {
            // Spacing below every row except the last one.
            eventRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = parent.getChildAdapterPosition(view);
                    if (itemPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // state.getItemCount is the adapter count for this layout. The last row gets
                    // no bottom space.
                    int itemCount = state.getItemCount();
                    if (itemCount > 0 && itemPosition < itemCount - 1) {
                        outRect.bottom = itemBottomMargin;
                    }
                }
            });
        }
        eventAdapter = new EventListAdapter();
        eventRecyclerView.setAdapter(eventAdapter);
        eventRecyclerView.addOnScrollListener(scrollListener);
        monthAdapter = new MonthPagerAdapter();
        bindWeekHeader(headerView);
        yearText = (TextView) headerView.findViewById(R.id.year_view);
        monthText = (TextView) headerView.findViewById(R.id.month_view);
        dateHeaderLayout = (LinearLayout) headerView.findViewById(R.id.date_header);
        todayButton = (VBaseButton) headerView.findViewById(R.id.today_button);
        monthPager = (ViewPager2) headerView.findViewById(R.id.month_pager);
        // Two pages on each side stay bound, so neighbouring months keep their views and tags.
        monthPager.setOffscreenPageLimit(2);
        monthPager.setAdapter(monthAdapter);
        monthPager.registerOnPageChangeCallback(pageChangeListener);
        currentDate = new CalendarTime();
        currentDate.setMillisExact(System.currentTimeMillis());
        // The pager opens on the current month without animation.
        currentMonthPosition = MonthListView.monthIndex(currentDate);
        monthPager.setCurrentItem(currentMonthPosition, false);
        // Accessibility traversal reaches the month grid after the last week-day label.
        monthPager.setAccessibilityTraversalAfter(R.id.saturday);
        firstTitleText.setTypeface(TextPaintUtil.getWeightTypeface(65));
        secondTitleText.setTypeface(TextPaintUtil.getWeightTypeface(65));
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTodayClicked();
            }
        });
        // Chinese locales use a drawable without text. Other locales print today's day of month in
        // locale digits with grouping off.
        if (LocaleUtils.isChineseLocale()) {
            todayButton.setBackgroundResource(R.drawable.ic_today_indicator_inner_day_chinese);
            todayButton.setText("");
        } else {
            todayButton.setBackgroundResource(R.drawable.ic_today_indicator_inner_day);
            NumberFormat format = NumberFormat.getInstance();
            format.setGroupingUsed(false);
            String dayStr = format.format(currentDate.getDayOfMonth());
            todayButton.setText(dayStr);
        }
        NestedScrollLayout nestedLayout = (NestedScrollLayout) root.findViewById(R.id.nested_layout);
        FreeScrollBar scrollBar = (FreeScrollBar) root.findViewById(R.id.files_scroll_bar);
        nestedLayout.setNestedListener(new NestedScrollCallback() {
            @Override
            public void onOverScroll(float overScrollY) {
                BaseVoiceManager.this.overScrollY = overScrollY;
                scrollBar.setOverScrollY(BaseVoiceManager.this.overScrollY);
                handler.removeCallbacks(scrollCheckRunnable);
                if (overScrollY == 0f) {
                    if ((eventRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
                            && !showAnimator.isRunning()
                            && eventAdapter.getItemCount() > 0) {
                        if (BaseVoiceManager.this.overScrollY == 0f) {
                            if (hideAnimator.isRunning()) {
                                hideAnimator.end();
                            }
                            handler.postDelayed(scrollCheckRunnable, 200);
                        }
                    }
                }
            }

            @Override
            public void onNestedScrollEnd() {
            }

            @Override
            public void onNestedScroll(View target, int scrollY, int dx, int dy, int type) {
            }

            @Override
            public void onNestedScrollStart() {
            }

            @Override
            public void onNestedFling() {
            }
        });
        scrollBar.bindScrollLayout(nestedLayout);
        ScreenUtils.setViewNightMode(primaryVoiceIcon, 0);
        ScreenUtils.setViewNightMode(secondaryVoiceIcon, 0);
        primaryVoiceIcon.setOnClickListener(this);
        secondaryVoiceIcon.setOnClickListener(this);
        emptyEntryView.setOnClickListener(this);
        // Card style gives both titles the same start margin. The casts expect the title's parent
        // to be a FrameLayout and the subtitle's parent a LinearLayout.
        if (CommonUtils.isCardStyleEnabled()) {
            ((FrameLayout.LayoutParams) firstTitleText.getLayoutParams()).leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.layout_breadth_content_margin_end);
            ((LinearLayout.LayoutParams) secondTitleText.getLayoutParams()).leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.layout_breadth_content_margin_end);
        }
        initAnimators();
    }

    /**
     * Refreshes todayDate before comparing year and month, so the result follows the clock.
     */
    private boolean isSameMonth() {
        todayDate.setNow();
        return selectedDate.getYear() == todayDate.getYear()
                && selectedDate.getMonth() == todayDate.getMonth();
    }

    /**
     * Does not refresh todayDate. It compares against the value last set by isSameMonth,
     * onActivityResume or jumpToDate.
     */
    private boolean isSameDay() {
        return selectedDate.getYear() == todayDate.getYear()
                && selectedDate.getMonth() == todayDate.getMonth()
                && selectedDate.getDayOfMonth() == todayDate.getDayOfMonth();
    }

    /**
     * Checks the last visible row. If at most half of it shows, that row and the one above are
     * narrowed; if more than half shows, only that row is narrowed. Example with a 200 px row: 80
     * px visible narrows the last row and the one above, and 150 px narrows only the last. When
     * the last row is 0, the row above is -1 and is skipped.
     */
    private void highlightVisibleRows() {
        firstHighlightedPosition = -1;
        secondHighlightedPosition = -1;
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        View child = layoutManager.findViewByPosition(lastVisiblePos);
        if (child != null) {
            int height = child.getMeasuredHeight();
            Rect visibleRect = new Rect();
            child.getLocalVisibleRect(visibleRect);
            int visibleHeight = visibleRect.bottom - visibleRect.top;
            if (visibleHeight > 0 && visibleHeight <= height / 2) {
                firstHighlightedPosition = lastVisiblePos;
                secondHighlightedPosition = lastVisiblePos - 1;
            } else if (visibleHeight > height / 2 && visibleHeight <= height) {
                firstHighlightedPosition = lastVisiblePos;
                secondHighlightedPosition = -1;
            }
        }
        if (firstHighlightedPosition != -1) {
            setRowWidth(firstHighlightedPosition, itemWidth);
        }
        if (secondHighlightedPosition != -1) {
            setRowWidth(secondHighlightedPosition, itemWidth);
        }
    }

    /**
     * Must run once before any call that touches views; it stores root and finds every view from
     * it.
     */
    public void attachView(View root) {
        rootView = root;
        bindViews(rootView);
    }

    /**
     * Plays the tone and vibration, passes the event fields to the flipper as a bundle, starts the
     * check mark, colors the marker with the event color and reports the result.
     */
    public void showEventCreated(EventInfo eventInfo) {
        playSuccessTip();
        Bundle extras = new Bundle();
        extras.putLong("INFO_ID", eventInfo.id);
        extras.putString("INFO_TITLE", eventInfo.title);
        extras.putString("INFO_WHEN", eventInfo.when);
        extras.putString("INFO_DAY", eventInfo.day);
        extras.putBoolean("INFO_COLOR", eventInfo.visibTime);
        voiceViewFlipper.restoreState(extras);
        rightMarkView.startAnimation();
        calendarColorView.setColor(ColorUtils.getDisplayColor(eventInfo.color));
        VcdTracker.getInstance(context).reportResult74("1");
    }

    /**
     * Shows the message through the flipper, brings in the error pad with its retry and settings
     * buttons, and resets the waveform. savePending is passed under KEY_SHOW_ANI.
     */
    protected void showError(String errorMsg, boolean savePending) {
        Bundle extras = new Bundle();
        extras.putString("KEY_ERROR_INFO", errorMsg);
        extras.putBoolean("KEY_SHOW_ANI", savePending);
        voiceViewFlipper.showNetWorkError(extras);
        blankView.showWithAnimation();
        voiceAnimationView.reset();
    }

    protected void showWrongAgenda() {
        voiceViewFlipper.showInvalidAgendaView(context.getString(com.vivo.calendar.R.string.wrong_agenda));
    }

    /**
     * Shows the prompt, starts a recognition request whose callbacks go to creatingState, and sets
     * a 6 s timeout (message 5). CreatingState.onStart removes the timeout when speech begins;
     * otherwise message 5 ends creation in IdleState. joviInteractor must already exist, because
     * only JoviState creates it.
     */
    protected void showCreatingState(String hint1, String hint2) {
        SLog.d("BaseVoiceManager", "start create event");
        Bundle extras = new Bundle();
        extras.putString("SUGGEST_AGENDA_TO_CREATE", hint1);
        extras.putString("TRY_SAY_SOMETHING", hint2);
        voiceViewFlipper.showCreateView(extras);
        voiceViewFlipper.setCreateFlag(true);
        voiceAnimationView.reset();
        Bundle requestExtras = new Bundle();
        requestExtras.putBoolean("extra_key_nlu", true);
        requestExtras.putBoolean("extra_key_window", false);
        requestExtras.putBoolean("extra_key_feedback_audio", true);
        requestExtras.putBoolean("extra_key_feedback_vibrate", true);
        recognizeRequest = new InnerRecognizeRequest(creatingState, requestExtras);
        joviInteractor.interact(recognizeRequest);
        sendMessageDelayed(5, 6000);
    }

    /**
     * Stops the waveform and sends message 21 after 200 ms, with arg1 1 in continuous mode.
     * CreatingState then shows the wrong-agenda view, and 1.5 s later sends 7 to listen again when
     * arg1 is 1, or 6 otherwise, which moves to IdleState.
     */
    protected void restartListening(boolean continuous) {
        voiceAnimationView.stopWaveform();
        if (continuous) {
            sendMessageDelayed(21, 1, 200);
        } else {
            sendMessageDelayed(21, 200);
        }
    }

    /**
     * Installs the model and chooses the scroll position and the narrowed row. Today scrolls to
     * the first event that has not ended and narrows the row from computeExpandedPosition; if none
     * remain and there are more than 2 rows, row 2 is narrowed. Other days with more than 2 rows
     * scroll to the top, and rowWidthExpanded narrows row 2. Every case resets after the next
     * layout. Nothing happens before the adapter exists.
     */
    protected void updateEvents(BaseAppModel model) {
        if (eventAdapter != null) {
            rowWidthExpanded = true;
            eventAdapter.setModel(model);
            eventAdapter.notifyDataSetChanged();
            if (todayDate.getYear() == selectedDate.getYear()
                    && todayDate.getMonth() == selectedDate.getMonth()
                    && todayDate.getDayOfMonth() == selectedDate.getDayOfMonth()) {
                // Example: 6 rows with row 1 the first not yet ended: row 1 scrolls to the top and
                // row 3 is narrowed.
                int upcomingRow = findFirstUpcomingRow(model.mBuckets.get(0), model.mEventInfos);
                if (upcomingRow >= 0) {
                    expandedPosition = computeExpandedPosition(upcomingRow);
                    layoutManager.scrollToPositionWithOffset(upcomingRow, 0);
                    eventRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            eventRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            expandedPosition = -1;
                            rowWidthExpanded = false;
                        }
                    });
                } else if (eventAdapter.getItemCount() > 2) {
                    // No event left today but more than 2 rows: position 2 is narrowed. The next
                    // layout resets expandedPosition.
                    eventRecyclerView.scrollToPosition(0);
                    expandedPosition = 2;
                    clearRowWidthOnLayout();
                }
            } else if (eventAdapter.getItemCount() > 2) {
                eventRecyclerView.scrollToPosition(0);
                clearRowWidthOnLayout();
            }
        }
    }

    /**
     * When today's month is already shown, no page change fires, so the page is rebound, the
     * button hidden and today's events loaded here. Otherwise the page change's onPageSelected
     * selects today, because isSameMonth holds there.
     */
    public void onTodayClicked() {
        currentDate.setNow();
        int todayPosition = MonthListView.monthIndex(currentDate);
        if (currentMonthPosition == todayPosition) {
            monthAdapter.notifyItemChanged(todayPosition);
            todayButton.setVisibility(View.GONE);
            selectedDate.setMillis(System.currentTimeMillis());
            onDateSelected(System.currentTimeMillis());
        } else {
            monthPager.setCurrentItem(MonthListView.monthIndex(currentDate));
        }
    }

    /**
     * The cover screen can come back on another day, so today is read again.
     */
    public void onActivityResume() {
        todayDate.setNow();
    }

    /**
     * Queues message 3. CreatingState cancels creation and goes idle; SavingState shows the idle
     * view before going idle.
     */
    public void startCreateFlow() {
        sendMessage(3);
    }

    /**
     * Queues message 1. JoviState connects the voice client for it, and IdleState moves to
     * CreatingState.
     */
    public void startVoiceInput() {
        sendMessage(1);
    }

    /**
     * Removes the page and scroll listeners that bindViews added, so it needs attachView to have
     * run.
     */
    public void detachListeners() {
        monthPager.unregisterOnPageChangeCallback(pageChangeListener);
        eventRecyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Queues message 4. CreatingState, IdleState and SavingState each move to JoviState and defer
     * it, and JoviState destroys the voice client.
     */
    public void stopVoiceInput() {
        sendMessage(4);
    }

    /**
     * Takes both texts from the lunar adapter's first day-difference entry for selectedDate. An
     * empty diff text leaves only the styled text; otherwise the two are joined by a space.
     */
    protected String buildDateAgendaText() {
        LunarCardAdapter lunarAdapter = new LunarCardAdapter(context, selectedDate);
        lunarAdapter.setTime(selectedDate);
        String dateText = lunarAdapter.getDayDiffInfo(0).getDiffText();
        String diffText = lunarAdapter.getDayDiffInfo(0).getStyledText().toString();
        if (TextUtils.isEmpty(dateText)) {
            return diffText;
        }
        return dateText + " " + diffText;
    }

    /**
     * Subclasses parse the NLU JSON. true makes the request report success and restart listening;
     * false stops the result handling there.
     */
    protected abstract boolean handleNluResult(String nluJson);

    /**
     * Fills a header from selectedDate: the year, a "/MM" month with a colored slash and a spoken
     * full date, then the seven week-day labels in locale order. It uses yearFormat and
     * monthFormat, so initFields must have run.
     */
    public void bindWeekHeader(View header) {
        TextView yearView = (TextView) header.findViewById(R.id.year_view);
        TextView monthView = (TextView) header.findViewById(R.id.month_view);
        LinearLayout dateHeader = (LinearLayout) header.findViewById(R.id.date_header);
        ScreenUtils.setTextViewFontSize(yearView, context.getResources().getDimensionPixelSize(R.dimen.calendar_widget_title_text_size));
        ScreenUtils.setTextViewFontSize(monthView, context.getResources().getDimensionPixelSize(R.dimen.calendar_widget_title_text_size));
        monthView.setFontFeatureSettings("ss14");
        String[] weekDays = context.getResources().getStringArray(R.array.inthemonth_content_descriptions);
        long dateMillis = selectedDate.getMillisTruncated();
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        dayFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        String yearStr = yearFormat.format(new Date(dateMillis));
        String monthStr = monthFormat.format(new Date(dateMillis));
        String dayStr = dayFormat.format(new Date(dateMillis));
        SpannableString monthSpannable = new SpannableString("/" + monthStr);
        boolean nightMode = ScreenUtils.isNightMode();
        ForegroundColorSpan colorSpan = nightMode ?
                new ForegroundColorSpan(context.getResources().getColor(R.color.calendar_month_highlight_slash_day_color_night)) :
                new ForegroundColorSpan(context.getResources().getColor(R.color.calendar_month_highlight_slash_day_color));
        monthSpannable.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yearView.setText(yearStr);
        monthView.setText(monthSpannable);
        String desc = context.getString(com.vivo.calendar.R.string.desc_date_in_year, yearStr)
                + context.getString(com.vivo.calendar.R.string.desc_date_in_month, Integer.valueOf(monthStr))
                + context.getString(com.vivo.calendar.R.string.desc_date_in_day, dayStr);
        dateHeader.setContentDescription(desc);
        TextView[] dayViews = new TextView[7];
        dayViews[0] = (TextView) header.findViewById(R.id.sunday);
        dayViews[1] = (TextView) header.findViewById(R.id.monday);
        dayViews[2] = (TextView) header.findViewById(R.id.tuesday);
        dayViews[3] = (TextView) header.findViewById(R.id.wednesday);
        dayViews[4] = (TextView) header.findViewById(R.id.thursday);
        dayViews[5] = (TextView) header.findViewById(R.id.friday);
        dayViews[6] = (TextView) header.findViewById(R.id.saturday);
        dayViews[0].setTypeface(TextPaintUtil.getWeightTypeface(75));
        dayViews[1].setTypeface(TextPaintUtil.getWeightTypeface(75));
        dayViews[2].setTypeface(TextPaintUtil.getWeightTypeface(75));
        dayViews[3].setTypeface(TextPaintUtil.getWeightTypeface(75));
        dayViews[4].setTypeface(TextPaintUtil.getWeightTypeface(75));
        dayViews[5].setTypeface(TextPaintUtil.getWeightTypeface(75));
        dayViews[6].setTypeface(TextPaintUtil.getWeightTypeface(75));
        for (int i = 0; i < 7; i++) {
            // Starts from the locale's first day of the week and wraps back into 1 to 7 for
            // DateUtils. Example with a first day of 2 (Calendar.MONDAY): i 0 gives 2, and i 6
            // gives 7 % 7 + 1 = 1, so the labels run Monday to Sunday.
            int day = LocaleUtils.getFirstDayOfWeek(context) + i - 1;
            int tempDay = day % 7 + 1;
            String weekDay = DateUtils.getDayOfWeekString(tempDay, DateUtils.LENGTH_SHORTEST);
            dayViews[i].setText(weekDay);
            dayViews[i].setContentDescription(weekDays[i]);
        }
    }

    public boolean isCreatingState() {
        return getCurrentState() instanceof CreatingState;
    }

    public boolean isSavingState() {
        return getCurrentState() instanceof SavingState;
    }

    /**
     * Both voice icons start voice input and report the same click id; the empty entry view starts
     * the create flow.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.voice_icon) {
            startVoiceInput();
            VcdTracker.getInstance(context).reportBtClick74("3");
        } else if (id == R.id.voice_icon_when_cnn_err) {
            startVoiceInput();
            VcdTracker.getInstance(context).reportBtClick74("3");
        } else if (id == R.id.editer_command) {
            startCreateFlow();
        }
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Serves a fixed number of month pages. A position maps to a month through
     * MonthFragment.monthIndexToTime, and these positions are compared with
     * MonthListView.monthIndex elsewhere.
     */
    private class MonthPagerAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return 2388;
        }

        /**
         * Tags the page with its position for findViewWithTag. The shown month selects
         * selectedDate; other months select their first day. Cached event markers are applied only
         * once loadMonthEvents has stored them, and its notifyDataSetChanged rebinds pages when
         * they arrive.
         */
        public void bindMonthView(MonthViewHolder holder, int position) {
            CalendarMonthView monthView = holder.monthView;
            monthView.setTag(Integer.valueOf(position));
            FlipMonthInfo monthInfo = monthInfoCache.get(position);
            long monthStart = MonthFragment.monthIndexToTime(position).getMillisTruncated();
            monthView.setMonthTime(monthStart);
            monthView.setAccessibilityListener(flipActivity);
            if (position == currentMonthPosition) {
                monthView.setSelectedTime(selectedDate.getMillisTruncated());
            } else {
                long monthStartTrunc = MonthFragment.monthIndexToTime(position).getMillisTruncated();
                monthView.setSelectedTime(monthStartTrunc);
            }
            if (monthInfo != null) {
                monthView.setMonthInfo(monthInfo);
            }
            monthView.setOnTimeSelectedListener(new CalendarMonthView.OnTimeSelectedListener() {
                @Override
                public void onTimeSelected(long timeInMillis) {
                    selectedDate.setMillis(timeInMillis);
                    // Compares the Julian day numbers of now and of the tapped day, both in the
                    // selection's GMT offset, so the today button hides only for today itself.
                    int todayJulian = CalendarTime.julianDayOffset(System.currentTimeMillis(), selectedDate.getGmtOffset());
                    int selectedJulian = CalendarTime.julianDayOffset(selectedDate.getMillisTruncated(), selectedDate.getGmtOffset());
                    if (todayJulian == selectedJulian) {
                        todayButton.setVisibility(View.GONE);
                    } else {
                        todayButton.setVisibility(View.VISIBLE);
                    }
                    onDateSelected(timeInMillis);
                }
            });
        }

        @Override
        public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_item_view, parent, false);
            return new MonthViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMonthView((MonthViewHolder) holder, position);
        }

        final class MonthViewHolder extends RecyclerView.ViewHolder {
            CalendarMonthView monthView;

            MonthViewHolder(View itemView) {
                super(itemView);
                monthView = itemView.findViewById(R.id.month);
            }
        }
    }

    /**
     * Shows the rows of the model's first bucket. Each row points into mEventInfos through mIndex.
     */
    private class EventListAdapter extends RecyclerView.Adapter {
        private BaseAppModel model;

        @Override
        public int getItemCount() {
            // Zero rows for no model, no buckets or a null first bucket. RecyclerView asks view
            // types only for counted rows, so getItemViewType reads the model without checks.
            if (model == null || model.mBuckets.isEmpty() || model.mBuckets.get(0) == null) {
                return 0;
            }
            return model.mBuckets.get(0).size();
        }

        @Override
        public int getItemViewType(int position) {
            // The corner type is also the view type, so a holder is reused only for rows of its
            // own corner type and keeps the background chosen in onCreateViewHolder.
            return model.mBuckets.get(0).get(position).mCornerType;
        }

        public void bindEventRow(EventViewHolder holder, int position) {
            LinkedList rows = model.mBuckets.get(0);
            EventInfo eventInfo = model.mEventInfos.get(((RowInfo) rows.get(position)).mIndex);
            // A row is past when its event ended before now. Past rows are greyed only when
            // Utils.isToday(todayDate) holds.
            boolean isPastEvent = eventInfo.end < System.currentTimeMillis();
            holder.colorView.setColor(ColorUtils.getDisplayColor(eventInfo.color));
            holder.titleText.setText(defaultIfEmpty(eventInfo.title));
            holder.whenText.setText(defaultIfEmpty(eventInfo.when));
            holder.titleText.setTypeface(TextPaintUtil.getWeightTypeface(75));
            holder.whenText.setTypeface(TextPaintUtil.getWeightTypeface(60));
            holder.rowRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VcdTracker.getInstance(context).reportBtClick74("2");
                    // Opens the detail of the tapped event, passing selectedDate as it is at tap
                    // time.
                    VoiceViewFlipper.openEventDetail(context, VoiceViewFlipper.buildEventUri(eventInfo.id), eventInfo, selectedDate);
                }
            });
            // instanceStatus is tested first: 100 shows the pre-instance label, then 1 in either
            // field shows busy, then 2 in either field shows free; otherwise the label hides.
            // Example: instanceStatus 2 with meetingStatus 1 shows busy, because the busy test
            // comes before the free test.
            int instanceStatus = eventInfo.instanceStatus;
            if (instanceStatus == 100) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusText.setText(context.getString(com.vivo.calendar.R.string.vivo_busy_time_status_preinstance));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.status_pre_instance_text_color));
                holder.statusText.setBackground(CommonUtils.createShapeDrawable(
                        context.getResources().getColor(R.color.status_pre_instance_bg_color),
                        context.getResources().getDimension(R.dimen.status_normal_radius)));
            } else if (instanceStatus == 1 || eventInfo.meetingStatus == 1) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusText.setText(context.getString(com.vivo.calendar.R.string.vivo_busy_time_status_busy));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.status_busy_text_color));
                holder.statusText.setBackground(CommonUtils.createShapeDrawable(
                        context.getResources().getColor(R.color.status_busy_bg_color),
                        context.getResources().getDimension(R.dimen.status_normal_radius)));
            } else if (instanceStatus == 2 || eventInfo.meetingStatus == 2) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusText.setText(context.getString(com.vivo.calendar.R.string.vivo_busy_time_status_free));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.status_free_text_color));
                holder.statusText.setBackground(CommonUtils.createShapeDrawable(
                        context.getResources().getColor(R.color.status_free_bg_color),
                        context.getResources().getDimension(R.dimen.status_normal_radius)));
            } else {
                holder.statusLayout.setVisibility(View.GONE);
            }
            if (isPastEvent && Utils.isToday(todayDate)) {
                holder.titleText.setTextColor(context.getColor(R.color.event_title_color_past));
                holder.whenText.setTextColor(context.getColor(R.color.event_when_color_past));
            } else {
                holder.titleText.setTextColor(context.getColor(R.color.event_title_color));
                holder.whenText.setTextColor(context.getColor(R.color.event_when_color));
            }
            ViewGroup.LayoutParams params = holder.contentView.getLayoutParams();
            // Full width unless the row is expandedPosition, or rowWidthExpanded is set, the row
            // is 2 and the selected day is not today. Example: another day with 5 rows right after
            // updateEvents: row 2 is narrow until the next layout clears the flag.
            if ((!rowWidthExpanded || position != 2 || isSameDay()) && position != expandedPosition) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = itemWidth;
            }
            holder.contentView.setLayoutParams(params);
            if (CommonUtils.isCardStyleEnabled()) {
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) holder.contentView.getLayoutParams();
                // The first row gets a corner-radius top margin and the last row a corner-radius
                // bottom margin. The other rows use the separator height on top and no bottom
                // margin.
                contentParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.layout_normal_border_padding_start);
                if (position == 0) {
                    contentParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_recyclerview_item);
                } else {
                    contentParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.layout_normal_separator_height);
                }
                if (position == getItemCount() - 1) {
                    contentParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_recyclerview_item);
                } else {
                    contentParams.bottomMargin = 0;
                }
                // The corner view hides for types 1 and 3 and shows for 2 and for any other value.
                int cornerType = ((RowInfo) rows.get(position)).mCornerType;
                if (1 == cornerType) {
                    holder.cornerView.setVisibility(View.GONE);
                } else if (2 == cornerType) {
                    holder.cornerView.setVisibility(View.VISIBLE);
                } else if (3 == cornerType) {
                    holder.cornerView.setVisibility(View.GONE);
                } else {
                    holder.cornerView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item_view, parent, false);
            EventViewHolder holder = new EventViewHolder(view);
            // Card backgrounds are fixed per view type here, since each view type is a corner
            // type. Without card style, rows keep the layout's background.
            if (CommonUtils.isCardStyleEnabled()) {
                if (1 == viewType) {
                    CardBackgroundUtils.applyCardBackgroundSimple(holder.rowRoot, true, true, true);
                } else if (2 == viewType) {
                    CardBackgroundUtils.applyCardBackgroundSimple(holder.rowRoot, true, false, true);
                } else if (3 == viewType) {
                    CardBackgroundUtils.applyCardBackgroundSimple(holder.rowRoot, false, true, true);
                } else {
                    CardBackgroundUtils.applyCardBackgroundSimple(holder.rowRoot, false, false, true);
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEventRow((EventViewHolder) holder, position);
        }

        // Marks the first and last rows so they get rounded corners.
        public void setModel(BaseAppModel model) {
            this.model = model;
            if (model != null && model.mBuckets.get(0) != null) {
                LinkedList rows = model.mBuckets.get(0);
                // A single row gets type 1. With two or more rows, the first gets 2 and the last
                // 3, and middle rows keep whatever mCornerType they already hold.
                if (rows.size() == 1) {
                    ((RowInfo) rows.get(0)).mCornerType = 1;
                } else if (rows.size() >= 2) {
                    ((RowInfo) rows.get(0)).mCornerType = 2;
                    ((RowInfo) rows.get(rows.size() - 1)).mCornerType = 3;
                }
            }
        }

        final class EventViewHolder extends RecyclerView.ViewHolder {
            View rowRoot;
            TextView titleText;
            TextView whenText;
            CalendarColor colorView;
            LinearLayout statusLayout;
            ImageView iconView;
            TextView statusText;
            View contentView;
            View cornerView;

            EventViewHolder(View itemView) {
                super(itemView);
                this.rowRoot = itemView;
                this.colorView = itemView.findViewById(R.id.event_color_marker);
                this.titleText = itemView.findViewById(R.id.event_title);
                this.whenText = itemView.findViewById(R.id.event_time);
                this.statusLayout = itemView.findViewById(R.id.status_layout);
                this.statusText = itemView.findViewById(R.id.status);
                this.iconView = itemView.findViewById(R.id.status_dot);
                this.contentView = itemView.findViewById(R.id.content);
                this.cornerView = itemView.findViewById(R.id.corner_view);
            }
        }
    }

    /**
     * Active while a spoken event is captured. It is also the recognition callback, so speech
     * start, speech end and recognised text update the views.
     */
    private class CreatingState extends VoiceState implements ServiceCallback {
        @Override
        public void enter() {
            SLog.d("BaseVoiceManager", "CreatingState enter");
            // Without network it shows the connection error and sends message 2 after 3 s, which
            // leads to IdleState. With network it shows the prompt and starts listening.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showError(context.getString(R.string.vivo_intelligent_text_extractor_cnnection_error), true);
                sendMessageDelayed(2, 3000);
            } else {
                showCreatingState(context.getString(com.vivo.calendar.R.string.try_say_something),
                        context.getString(com.vivo.calendar.R.string.suggest_agenda_to_create));
            }
        }

        @Override
        public void exit() {
            SLog.d("BaseVoiceManager", "CreatingState exit");
            // Clears the no-speech timeout (5) and the partial-result timeout (17) and cancels a
            // running request, so neither timeout reaches a later state.
            removeMessages(5);
            removeMessages(17);
            if (recognizeRequest != null && recognizeRequest.isRunning()) {
                recognizeRequest.cancel();
            }
        }

        @Override
        public boolean processMessage(Message message) {
            int msgType = message.what;
            // Message 16, sent by the request's onCancel, and messages 2, 3, 5 and 6 each set the
            // suspended flag and move to IdleState.
            if (msgType != 16) {
                if (msgType == 17) {
                    SLog.d("BaseVoiceManager", "CreatingState process message STATE_MSG_TIMEOUT_WHEN_SPEECHING");
                    restartListening(false);
                    return true;
                }
                if (msgType == 21) {
                    SLog.d("BaseVoiceManager", "CreatingState process message STATE_MSG_SHOW_WRONG_AGENDA_VIEW");
                    showWrongAgenda();
                    if (message.arg1 == 1) {
                        sendMessageDelayed(7, 1500);
                        return true;
                    }
                    sendMessageDelayed(6, 1500);
                    return true;
                }
                switch (msgType) {
                    case 2:
                    case 5:
                    case 6:
                        break;
                    case 3:
                        SLog.d("BaseVoiceManager", "CreatingState process message STATE_MSG_CANCEL_CREATE_EVENT");
                        setSuspended(true);
                        transitionTo(idleState);
                        return true;
                    case 4:
                        // Moves to JoviState with the message deferred; JoviState destroys the
                        // client for message 4.
                        transitionTo(joviState);
                        deferMessage(message);
                        return true;
                    case 7:
                        SLog.d("BaseVoiceManager", "CreatingState process message STATE_MSG_RETRY_AFTER_CREATE_ERROR_SHOW");
                        // Cancels any running request before starting a new one with the same
                        // prompts.
                        if (recognizeRequest != null && recognizeRequest.isRunning()) {
                            recognizeRequest.cancel();
                        }
                        showCreatingState(context.getString(com.vivo.calendar.R.string.try_say_something),
                                context.getString(com.vivo.calendar.R.string.suggest_agenda_to_create));
                        return true;
                    case 8:
                        // The save request is deferred and the state moves to SavingState, where
                        // message 8 runs the save.
                        deferMessage(message);
                        transitionTo(savingState);
                        return true;
                    default:
                        return false;
                }
            }
            SLog.d("BaseVoiceManager", "CreatingState process message trans to idle state, due to msg " + message.what);
            setSuspended(true);
            transitionTo(idleState);
            return true;
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onStart() {
            SLog.d("BaseVoiceManager", "onBeginningOfSpeech");
            // Speech began, so the 6 s no-speech timeout (5) is removed.
            removeMessages(5);
            voiceAnimationView.startWaveform();
        }

        @Override
        public void onData(byte[] data) {
        }

        @Override
        public void onStop() {
            SLog.d("BaseVoiceManager", "onEndOfSpeech called");
            voiceViewFlipper.startWaiting();
        }

        @Override
        public void onError(Bundle result) {
        }

        @Override
        public void onSuccess(Bundle result) {
            String asr = result.getString("result_key_asr");
            SLog.d("BaseVoiceManager", "onAsrResult:" + asr);
            voiceViewFlipper.showAgenda(asr);
        }
    }

    /**
     * Mutable flag whose reference is passed to eventHelper.saveEvent together with the save.
     */
    public static class BooleanHolder {
        private boolean value;

        public BooleanHolder(boolean initialValue) {
            this.value = initialValue;
        }

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean newValue) {
            this.value = newValue;
        }
    }

    /**
     * Shows the idle view on entry. Unless the state is left first, it sends message 4 after 30 s,
     * which disconnects the voice client through JoviState; exit removes that message.
     */
    private class IdleState extends VoiceState {
        @Override
        public void enter() {
            SLog.d("BaseVoiceManager", "IdleState enter");
            showIdleView();
            sendMessageDelayed(4, 30000);
        }

        @Override
        public void exit() {
            SLog.d("BaseVoiceManager", "IdleState exit");
            removeMessages(4);
        }

        @Override
        public boolean processMessage(Message message) {
            int msgType = message.what;
            if (msgType == 1) {
                transitionTo(creatingState);
                return true;
            }
            if (msgType == 4) {
                transitionTo(joviState);
                deferMessage(message);
                return true;
            }
            return false;
        }
    }

    /**
     * The first state, and the owner of the voice client connection. A create request (1) connects
     * or registers the client and is deferred; once connected, the client's state callback sends
     * 18, which moves to CreatingState.
     */
    private class JoviState extends VoiceState implements StateCallback {
        private boolean joviConnected;
        /**
         * The first entry comes from start() in the constructor, before attachView, so it skips
         * the views; later entries show the idle view.
         */
        private boolean skipFirstEnter = true;

        @Override
        public void enter() {
            SLog.d("BaseVoiceManager", "JoviState enter");
            if (skipFirstEnter) {
                skipFirstEnter = false;
                return;
            }
            showIdleView();
        }

        @Override
        public void exit() {
            SLog.d("BaseVoiceManager", "JoviState exit");
        }

        @Override
        public boolean processMessage(Message message) {
            int msgType = message.what;
            if (msgType == 1) {
                SLog.d("BaseVoiceManager", "JoviState STATE_MSG_CRETE_EVENT");
                // Creates the client on first use, sets this state as its callback and initializes
                // it. An existing client that is not connected is registered again.
                VoiceInteractionClient interactor = joviInteractor;
                if (interactor == null) {
                    SLog.d("BaseVoiceManager", "mInteractor is null, initialize mInteractor first");
                    joviInteractor = VoiceInteractionClient.createWithDefaultType(context, "YOUR_JOVI_APP_KEY", Looper.getMainLooper());
                    joviInteractor.setStateCallback(this);
                    joviInteractor.initialize();
                } else {
                    if (!joviConnected) {
                        interactor.register();
                    }
                }
                deferMessage(message);
                return true;
            }
            if (msgType == 4) {
                SLog.d("BaseVoiceManager", "JoviState STATE_MSG_DISCONNECT_JOVI");
                VoiceInteractionClient interactor = joviInteractor;
                // Destroys the client if it is still alive. In both branches the field is cleared,
                // so the next create request builds a new client.
                if (interactor != null && !interactor.isDestroyed()) {
                    joviInteractor.destroy();
                    joviInteractor = null;
                    joviConnected = false;
                } else {
                    joviInteractor = null;
                    joviConnected = false;
                }
                return true;
            }
            // Message 16 goes idle, 18 (sent on connect) starts creating, 19 (sent 3 s after a
            // connection error) restores the idle view, and any other message is left unhandled.
            if (msgType == 16) {
                transitionTo(idleState);
                return true;
            }
            if (msgType != 18) {
                if (msgType != 19) {
                    return false;
                }
                showIdleView();
                return true;
            }
            transitionTo(creatingState);
            return true;
        }

        @Override
        public void onStateChanged(int state) {
            // Turns client states into messages: -1, 0 and 101 mark the client disconnected and
            // send 4; 1 marks it connected and sends 18; 102 shows the connection error, sends 4
            // and sends 19 three seconds later. Other values are ignored.
            SLog.d("BaseVoiceManager", "JoviState onStateChanged: state=" + state);
            if (state != -1) {
                switch (state) {
                    case 0:
                        SLog.d("BaseVoiceManager", "jovi focus changed");
                        joviConnected = false;
                        sendMessage(4);
                        break;
                    case 1:
                        SLog.d("BaseVoiceManager", "jovi is connected + mManager = " + toString());
                        joviConnected = true;
                        sendMessage(18);
                        break;
                    default:
                        switch (state) {
                            case 101:
                                joviConnected = false;
                                sendMessage(4);
                                break;
                            case 102:
                                showError(context.getString(R.string.vivo_intelligent_text_extractor_cnnection_error), false);
                                sendMessage(4);
                                sendMessageDelayed(19, 3000);
                                break;
                        }
                }
            } else {
                SLog.d("BaseVoiceManager", "jovi is disconnected");
                joviConnected = false;
                sendMessage(4);
            }
        }
    }

    /**
     * Recognition request that gives its ServiceCallback to the base class (creatingState in
     * showCreatingState) and handles recognition results and cancellation itself.
     */
    protected class InnerRecognizeRequest extends RemoteCallbackStub {
        public InnerRecognizeRequest(ServiceCallback callback, Bundle extras) {
            super(callback, extras);
        }

        private boolean handleRecognitionError(int errorCode) {
            // 15105, 30203 and 30213 show the connection error and send 2 after 3 s, which ends
            // creation. 30207 restarts listening in single mode. Any other code, including -1 when
            // the code is missing, counts as no error.
            if (errorCode != 15105 && errorCode != 30203) {
                if (errorCode == 30207) {
                    restartListening(false);
                    return true;
                }
                if (errorCode != 30213) {
                    return false;
                }
            }
            showError(context.getString(R.string.vivo_intelligent_text_extractor_cnnection_error), false);
            sendMessageDelayed(2, 3000);
            return true;
        }

        @Override
        public void onCancel() {
            super.onCancel();
            SLog.d("BaseVoiceManager", "InnerRecognizeRequest onCancel");
            // Message 16 makes CreatingState set suspended and move to IdleState.
            sendMessage(16);
        }

        @Override
        public void onRecognitionResult(boolean isCompleted, Bundle result) {
            if (isCompleted) {
                // A completed result clears the partial-result timeout and reads code, msg, asr
                // and nlu, each with a default when absent.
                removeMessages(17);
                int code = result.getInt("result_key_code", -1);
                String msg = result.getString("result_key_msg", "");
                String asr = result.getString("result_key_asr", "");
                String nlu = result.getString("result_key_nlu", "");
                SLog.d("BaseVoiceManager", "onRecognitionResult: isCompleted=" + isCompleted + ",\n result[ code=" + code + ", msg=" + msg + ", asr=" + asr + ", nlu=" + nlu + "]");
                if (handleRecognitionError(code)) {
                    SLog.d("BaseVoiceManager", "recognize result error, the code is " + code);
                    return;
                }
                boolean success = handleNluResult(nlu);
                // Only a handled NLU result reports success and restarts listening, in continuous
                // mode when recognizeMode is 1.
                if (success) {
                    VcdTracker.getInstance(context).reportResult74("2");
                    if (recognizeMode == 1) {
                        restartListening(true);
                    } else {
                        restartListening(false);
                    }
                }
            } else {
                SLog.d("BaseVoiceManager", "onRecognitionResult is not completed");
                // Each partial result pushes the 6 s timeout (17) back, so CreatingState restarts
                // listening only after 6 s with no new result. Example: partial results at 0 s and
                // 4 s make 17 fire at 10 s if nothing else arrives.
                removeMessages(17);
                sendMessageDelayed(17, 6000);
            }
        }
    }

    /**
     * Runs the save (8), shows the saved event when the reply (1) arrives, then returns to
     * IdleState through 9 and 20.
     */
    private class SavingState extends VoiceState {
        @Override
        public void enter() {
            SLog.d("BaseVoiceManager", "SavingState enter");
        }

        @Override
        public void exit() {
            SLog.d("BaseVoiceManager", "SavingState exit");
        }

        @Override
        public boolean processMessage(Message message) {
            int msgType = message.what;
            // Message 0, like 20 further down, falls through to the move to IdleState.
            if (msgType != 0) {
                if (msgType == 1) {
                    // A reply without an event logs and goes idle. Otherwise onEventSaved gets
                    // arg1, the success view shows, 9 follows after 2 s, and the day list and
                    // month markers reload so the new event appears.
                    if (message.obj == null) {
                        SLog.e("BaseVoiceManager", "an error occur when query the insert event");
                        transitionTo(idleState);
                    } else {
                        onEventSaved(message.arg1);
                        setSuspended(true);
                        EventInfo eventInfo = (EventInfo) message.obj;
                        showEventCreated(eventInfo);
                        sendMessageDelayed(9, 2000);
                        onDateSelected(selectedDate.getMillisTruncated());
                        loadMonthEvents();
                    }
                    return true;
                }
                // Messages 3 and 9 both show the idle view and send 20 after 500 ms, which ends in
                // IdleState.
                if (msgType != 3) {
                    if (msgType != 4) {
                        if (msgType != 8) {
                            if (msgType != 9) {
                                if (msgType != 20) {
                                    return false;
                                }
                            } else {
                                showIdleView();
                                sendMessageDelayed(20, 500);
                                return true;
                            }
                        } else {
                            // Only a CalendarEventModel starts a save. The flag is set before the
                            // helper receives it along with the state machine's handler.
                            Object obj = message.obj;
                            if (obj instanceof CalendarEventModel) {
                                CalendarEventModel event = (CalendarEventModel) obj;
                                savingFlag.setValue(true);
                                eventHelper.saveEvent(event, getHandler(), savingFlag);
                            }
                            return true;
                        }
                    } else {
                        transitionTo(joviState);
                        deferMessage(message);
                        return true;
                    }
                } else {
                    showIdleView();
                    sendMessageDelayed(20, 500);
                    return true;
                }
            }
            SLog.d("BaseVoiceManager", "SavingState process message trans to idle state, due to msg " + message.what);
            transitionTo(idleState);
            return true;
        }
    }

    /**
     * Receives the save reply's arg1 before the success view is shown.
     */
    public abstract void onEventSaved(int result);

    public void setSuspended(boolean flag) {
        suspended = flag;
    }

    /**
     * On a pool thread, takes the selected month's first day, its pager position and its Julian
     * day, queries that month's instances and marks the days that have events. The marks are
     * posted through handler, stored in monthInfoCache, and all pages are rebound. The cursor is
     * closed on every path; a failure is only logged.
     */
    public void loadMonthEvents() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CalendarTime startTime = new CalendarTime();
                startTime.setMillis(selectedDate.getMillisTruncated());
                // clearTime and setDay(1) move the copy to the start of the month, so the position
                // and the start day describe the whole month.
                startTime.clearTime(true);
                startTime.setDay(1);
                final int monthPosition = MonthListView.monthIndex(startTime);
                int startDay = CalendarTime.julianDayOffset(startTime.getMillisTruncated(), startTime.getGmtOffset());
                int maxDays = startTime.getActualMaximum(5);
                Cursor cursor = null;
                try {
                    cursor = CalendarInstanceUtils.queryInstancesByDay(context, startDay, maxDays);
                    final boolean[] eventFlags = CalendarInstanceUtils.markDaysWithEvents(cursor, startDay);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // monthPosition is the queried month, taken when the query started,
                            // not when the posted runnable runs.
                            FlipMonthInfo monthInfo = monthInfoCache.get(monthPosition);
                            if (monthInfo == null) {
                                monthInfo = new FlipMonthInfo();
                            }
                            monthInfo.setMonthEvents(eventFlags);
                            monthInfoCache.put(monthPosition, monthInfo);
                            monthAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    SLog.e("BaseVoiceManager", "fail to load events, exception is " + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Plays the sound from the system setting, or a fixed system file when the setting is unset,
     * on the system stream and only when that stream's volume is above 0. Failures are logged. The
     * short vibration follows in either case.
     */
    protected void playSuccessTip() {
        SLog.d("BaseVoiceManager", "playSuccessTip");
        String soundPath = SystemSettings.getSystemString(context.getContentResolver(), "vivo_alarm_component_sound");
        if (soundPath == null) {
            SLog.d("BaseVoiceManager", "tip sound path is null");
            soundPath = "/system/media/audio/ui/success.ogg";
        }
        try {
            Uri soundUri = Uri.parse(soundPath);
            Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
            ringtone.setStreamType(AudioManager.STREAM_SYSTEM);
            AudioManager audioManager = SystemServices.getInstance(context).getAudioManager();
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            if (volume != 0) {
                ringtone.play();
            }
        } catch (Exception e) {
            SLog.e("BaseVoiceManager", "play success tip has an error:", e);
        }
        Vibrator vibrator = SystemServices.getInstance(context).getVibrator();
        // Pattern: wait 1 ms, then vibrate for 25 ms; repeat index -1 plays it once.
        long[] pattern = {1, 25};
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        if (vibrator != null) {
            vibrator.vibrate(pattern, -1, audioAttributes);
        }
    }

    /**
     * Sends message 8 with the event after 200 ms. CreatingState defers it and moves to
     * SavingState, which runs the save.
     */
    protected void sendEventToSave(CalendarEventModel event) {
        Message msg = Message.obtain();
        msg.obj = event;
        msg.what = 8;
        sendMessageDelayed(msg, 200);
    }

    /**
     * Leaves the error, creating or success view: the error pad goes, the waveform stops and the
     * flipper shows its default child again.
     */
    protected void showIdleView() {
        blankView.dismiss();
        voiceAnimationView.reset();
        voiceViewFlipper.showDefaultView(true);
    }

    /**
     * Loads the events of the chosen day into the list; callers have already moved selectedDate.
     */
    protected void onDateSelected(long timeInMillis) {
        loadEvents(timeInMillis);
    }

    /**
     * Redraws what depends on the date and settings: the week header, the year and month header and
     * the month pages.
     */
    public void refreshViews() {
        rebindHeader();
        updateDateHeader(selectedDate.getMillisTruncated());
        monthAdapter.notifyDataSetChanged();
    }

    public void rebindHeader() {
        bindWeekHeader(headerView);
    }

    public void cancelPending() {
        // Drops the pending idle-view restore (19) and the error exit (2), so neither arrives
        // after a retry has started.
        removeMessages(19);
        removeMessages(2);
    }

    /**
     * todayDate is read again, as the clock may have moved. The page is computed from
     * selectedDate. When that month is already shown, the page is rebound and the day's events
     * are loaded here, since no page change follows.
     */
    public void jumpToDate(long timeInMillis) {
        selectedDate.setMillis(timeInMillis);
        todayDate.setNow();
        int position = MonthListView.monthIndex(selectedDate);
        if (position == currentMonthPosition) {
            monthAdapter.notifyItemChanged(position);
            onDateSelected(selectedDate.getMillisTruncated());
        } else {
            monthPager.setCurrentItem(position);
        }
    }
}
