/*
 * A card that lists events suggested for the title typed into its edit field, in a RecyclerView
 * that shows at most two rows and scrolls the rest. setData keeps the old list and count,
 * refreshData picks an animation in setAnsViewVisibilityWithAnim, and DiffUtil then sends the item
 * changes to the adapter. The card's height moves between the old and new counts using row heights
 * worked out from font metrics rather than measured. A "create more" row fades in from two items
 * up, and its button passes the current list as JSON to a multi-event editor. The title field's
 * scroll area is fixed at three lines once the text reaches three lines.
 */
package com.evmerel.calendar.event.intellectevent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.event.MultiEditEventFragment;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.VScrollView;
import com.google.gson.Gson;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.RecyclerViewFastScroller;
import com.torviria.widget.scrollbar.FastScrollerBuilder;

import app.analytics.VcdTracker;
import app.listener.NavigationCallback;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.SystemServices;

import intellect.IntellectDiffCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import scroll.ScrollUtils;

public class AnalysisOptionView extends LinearLayout {

    /**
     * Holds the view only weakly, so the view tree observer's reference does not keep it alive. On
     * each layout pass it reapplies the title height limit from the current line count.
     */
    private static class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<AnalysisOptionView> viewRef;

        ViewLayoutListener(AnalysisOptionView view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Called from onDetachedFromWindow. After this, onGlobalLayout returns at once.
         */
        public void release() {
            if (viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }
        }

        @Override
        public void onGlobalLayout() {
            if (viewRef == null) {
                return;
            }
            AnalysisOptionView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Runs on every layout pass. This also catches line-count changes made during the
            // first 150 ms, when afterTextChanged skips them because ready is still false.
            view.updateScrollHeight(view.titleEdit.getLineCount(), view.singleEditHeight);
        }
    }

    /**
     * Set when a fade starts and checked by both fade update listeners. Fade-in changes alpha only
     * if the row was hidden when it started, and fade-out only if the row was visible.
     */
    private boolean fadeInRequired;
    /**
     * Defaults to 1 until setCalendarId replaces it. It is sent with the add-more intent.
     */
    private long calendarId = 1L;
    /**
     * The set that is running now. It is ended before a new one is built, so two height animations
     * never overlap.
     */
    private AnimatorSet currentAnimator;
    private Context context;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    /**
     * Item counts before and after the latest change. Every height calculation below reads these
     * two values, never the lists themselves.
     */
    private int previousCount;
    private int currentCount;
    private LinearLayout container;
    private VScrollView scrollView;
    private VRecyclerView recyclerView;
    private IntellectAdapter adapter;
    private RecyclerViewFastScroller scrollbar;
    private IntellectDiffCallback diffCallback;
    /**
     * Old and new lists for the diff. The same events object is passed to the adapter's setData
     * each time.
     */
    private List<IntellectModel> previousEvents = new ArrayList<IntellectModel>();
    private List<IntellectModel> events = new ArrayList<IntellectModel>();
    private VBaseButton addButton;
    private LinearLayout createMoreLayout;
    private ConstraintLayout rootLayout;
    /**
     * Divider height, added once when more than two items leave two full rows visible.
     */
    private final int rowSpacing;
    private ViewGroup.LayoutParams recyclerLayoutParams, rootLayoutParams;
    private boolean smallWindow, isPadLayout;
    private VEditText titleEdit;
    private boolean touching;
    /**
     * Height of one title line, from font metrics. It is used both as the edit field's line height
     * and as the unit for the three-line limit.
     */
    private int singleEditHeight;
    /**
     * Zero means the value has not been computed yet. Each getter fills it once and then returns
     * it.
     */
    private int singleAgendaHeightCache = 0;
    private int createMoreHeightCache = 0;
    private int titleSpacing;
    /**
     * True while the scroll view wraps its content, false once it is fixed to three lines.
     * updateScrollHeight writes layout params only when this flag flips.
     */
    private boolean heightCapped = true;
    private int verticalPadding;
    private LinearLayout.LayoutParams scrollLayoutParams;
    private ViewLayoutListener layoutListener = new ViewLayoutListener(this);
    /**
     * False for the first 150 ms after construction. Until then, afterTextChanged ignores text
     * changes.
     */
    private boolean ready;
    /**
     * The first interpolator drives the show and hide height animations, and the second drives the
     * create-more fades.
     */
    private final PathInterpolator expandInterpolator = new PathInterpolator(0.2f, 0.15f, 0f, 1f);
    private final PathInterpolator collapseInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    public AnalysisOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalysisOptionView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The host context is cast to Activity and to NavigationCallback, so it must be both or
     * construction and clicks throw ClassCastException. In the card-style layout, the container's
     * side and top margins are cleared and the scroll view is padded instead.
     */
    public AnalysisOptionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        isPadLayout = CommonUtils.isCardStyleEnabled();
        SystemServices.getInstance(context).getLayoutInflater().inflate(R.layout.calendar_view_intellect_event, this);
        int cardRadius = CardBackgroundUtils.getCardRadius(context);
        CardBackgroundUtils.setOutlineRadius(this, cardRadius);
        rowSpacing = context.getResources().getDimensionPixelSize(R.dimen.ana_view_rv_divider_height);
        container = (LinearLayout) findViewById(R.id.ll_content_layout);
        scrollView = (VScrollView) findViewById(R.id.scroll_container);
        titleEdit = (VEditText) findViewById(com.vivo.connect.R.id.title);
        rootLayout = (ConstraintLayout) findViewById(R.id.ve_ll_scroll_view);
        recyclerView = (VRecyclerView) findViewById(R.id.pop_rv);
        ScrollUtils.attachScrollView(this.context, scrollView, true);
        IntellectItemAnimator itemAnimator = new IntellectItemAnimator();
        itemAnimator.setAnimationEnabled(true);
        itemAnimator.setRecyclerView(recyclerView);
        recyclerView.setItemAnimator(itemAnimator);
        adapter = new IntellectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);
        scrollbar = createScrollbar(recyclerView);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                scrollbar.L();
            }
        });
        addButton = findViewById(R.id.to_create_more);
        createMoreLayout = findViewById(R.id.intellect_create_more_layout);
        rootLayoutParams = rootLayout.getLayoutParams();
        recyclerLayoutParams = recyclerView.getLayoutParams();
        if (!isPadLayout) {
            container.setBackgroundResource(R.drawable.bg_editevent_card);
        } else {
            CardBackgroundUtils.applyCardBackgroundSimple(container, false, false, false);
        }
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.dp_16);
        if (isPadLayout) {
            int margin = getResources().getDimensionPixelSize(R.dimen.pad_edit_event_margin_v);
            ViewGroup.MarginLayoutParams cLP = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            cLP.setMarginStart(0);
            cLP.setMarginEnd(0);
            cLP.topMargin = 0;
            container.setLayoutParams(cLP);
            scrollView.setPadding(margin, verticalPadding, margin, verticalPadding);
        }

        // Text size is read from the inflated title before the line height is set. Setting that
        // height makes each line exactly singleEditHeight tall, so updateScrollHeight can size
        // three lines as 3 × singleEditHeight.
        singleEditHeight = getSingleEditViewHeight();
        titleEdit.setLineHeight(singleEditHeight);
        titleEdit.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // touching is true from down through move and false after up or cancel, and hiding the
        // card waits while it is true. When the text can scroll, the parent is asked not to
        // intercept, so a drag scrolls the field, and it is released on up. Returning false lets
        // the field still handle the event.
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touching = !(motionEvent.getAction() == MotionEvent.ACTION_UP
                                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL);
                if (isTextScrollable(titleEdit)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Line count is read after the edit. Later layout changes are caught by the global
            // layout listener.
            @Override
            public void afterTextChanged(Editable editable) {
                int newLineCount = titleEdit.getLineCount();
                if (ready) {
                    updateScrollHeight(newLineCount, singleEditHeight);
                }
            }
        });
        titleEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 150);
        titleSpacing = this.context.getResources().getDimensionPixelSize(R.dimen.ana_view_title_vertical_spacing);
        int widgetBgColor = ContextCompat.getColor(context, R.color.widget_bg_color);
        rootLayout.setBackgroundColor(widgetBgColor);
        createMoreLayout.setBackgroundColor(widgetBgColor);
        scrollLayoutParams = (LayoutParams) scrollView.getLayoutParams();
        // Serializes events with Gson into the intent, with the calendar id and the from-edit
        // flag. It wraps the intent in a Bundle and asks the host to open MultiEditEventFragment
        // with it.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle intellectBundle = new Bundle();
                Intent addMoreIntent = new Intent();
                addMoreIntent.setType("vnd.android.cursor.dir/multievents");
                addMoreIntent.setAction("android.intent.action.INSERT");
                addMoreIntent.putExtra("extra_events_list", new Gson().toJson(events));
                addMoreIntent.putExtra("from_edit_event", true);
                addMoreIntent.putExtra("extra_calendar_id", calendarId);
                intellectBundle.putParcelable("intent_data", addMoreIntent);
                ((NavigationCallback)context).startPage(intellectBundle, MultiEditEventFragment.class);
            }
        });
        // Recomputed in onConfigurationChanged.
        smallWindow = ScreenUtils.getScreenStyle((Activity) this.context) == ScreenUtils.ScreenStyle.SmallWindow;
        titleEdit.setOnCursorVisibleChangeListener(new VEditText.a_2() {});
    }

    /**
     * Full line height from the bottom to the top metric. It is the basis of every row-height
     * estimate here.
     */
    private float textLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.bottom - fm.top);
    }

    /**
     * Visibility is chosen before the diff, from whether the new list is empty. A single callback
     * is reused by swapping its lists, and moves are detected (true).
     */
    private void refreshData() {
        if (events.isEmpty()) {
            setAnsViewVisibilityWithAnim(GONE);
        } else {
            setAnsViewVisibilityWithAnim(VISIBLE);
        }
        if (diffCallback == null) {
            diffCallback = new IntellectDiffCallback(previousEvents, events);
        } else {
            diffCallback.setLists(previousEvents, events);
        }
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);
        adapter.setData(events);
        diffResult.dispatchUpdatesTo(adapter);
    }

    /**
     * One text line plus the vertical spacing above and below it. For example, a 20 px line with
     * 10 px spacing gives 40.
     */
    private int getCreateMoreHeight() {
        if (createMoreHeightCache <= 0) {
            Paint paint = new TextPaint();
            paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.ana_view_createmore_text_size));
            float textHeight = textLineHeight(paint);
            float spacing = context.getResources().getDimensionPixelSize(R.dimen.ana_view_createmore_vertical_spacing) * 2;
            createMoreHeightCache = (int) (textHeight + spacing);
        }
        return createMoreHeightCache;
    }

    /**
     * Card height for previousCount. The create-more row is added from two items up. For example,
     * 3 items with 100 px rows, 8 px spacing and a 40 px create-more row give 2×100+8+40 = 248.
     */
    private int getLayoutHeightPre() {
        if (previousCount >= 2) {
            return getRvHeightPre() + getCreateMoreHeight();
        }
        return getRvHeightPre();
    }

    /**
     * Same rule as getLayoutHeightPre, applied to currentCount.
     */
    private int getLayoutMeasuredHeight() {
        if (currentCount >= 2) {
            return getRvMeasuredHeight() + getCreateMoreHeight();
        }
        return getRvMeasuredHeight();
    }

    /**
     * At most two rows are shown. With 100 px rows and 8 px spacing, 1 item gives 100, 2 give 200
     * (no spacing added), and 3 or more give 208.
     */
    private int getRvHeightPre() {
        if (previousCount > 2) {
            return getSingleAgendaHeight() * 2 + rowSpacing;
        } else {
            return getSingleAgendaHeight() * previousCount;
        }
    }

    private int getRvMeasuredHeight() {
        if (currentCount > 2) {
            return getSingleAgendaHeight() * 2 + rowSpacing;
        } else {
            return getSingleAgendaHeight() * currentCount;
        }
    }

    /**
     * A title line plus a description line plus the bottom spacing counted twice. The result is
     * cached after the first call.
     */
    private int getSingleAgendaHeight() {
        if (singleAgendaHeightCache <= 0) {
            Paint paint = new TextPaint();
            paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.ana_view_rv_title_text_size));
            float titleHeight = textLineHeight(paint);
            paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.ana_view_rv_des_text_size));
            float desHeight = textLineHeight(paint);
            float bottomSpacing = context.getResources().getDimensionPixelSize(R.dimen.ana_view_rv_bottom_vertical_spacing) * 2;
            singleAgendaHeightCache = (int) (bottomSpacing + titleHeight + desHeight);
        }
        return singleAgendaHeightCache;
    }

    /**
     * Same sum as textLineHeight, taken at the title field's current text size.
     */
    private int getSingleEditViewHeight() {
        Paint paint;
        paint = new Paint();
        paint.setTextSize(titleEdit.getTextSize());
        return (int)(paint.getFontMetrics().bottom - paint.getFontMetrics().top);
    }

    /**
     * Skips setLayoutParams when the height is unchanged, which avoids a layout request on every
     * animation frame.
     */
    private void setLayoutHeight(int height) {
        if (rootLayoutParams.height == height) {
            return;
        }
        rootLayoutParams.height = height;
        rootLayout.setLayoutParams(rootLayoutParams);
    }

    private void setRecyclerViewHeight(int height) {
        if (recyclerLayoutParams.height == height) {
            return;
        }
        recyclerLayoutParams.height = height;
        recyclerView.setLayoutParams(recyclerLayoutParams);
    }

    /**
     * scrollDiffY is the text layout height minus the visible text area, that is, how far the
     * content can scroll. For example, a 300 px layout in a 200 px field with 20 px of vertical
     * padding gives 120, so it scrolls. A 150 px layout gives -30, and scrollY 0 is at least -31,
     * so it does not scroll.
     */
    private boolean isTextScrollable(EditText editText) {
        Layout layout = editText.getLayout();
        if (layout == null) {
            return false;
        }
        int scrollY = editText.getScrollY();
        int scrollDiffY = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollDiffY == 0 || (scrollY <= 0 && scrollY >= scrollDiffY - 1)) {
            return false;
        }
        return true;
    }

    /**
     * Protected, so a subclass can build a different scroller for the list.
     */
    protected RecyclerViewFastScroller createScrollbar(VRecyclerView vRecyclerView) {
        RecyclerViewFastScroller scrollbar = new FastScrollerBuilder(vRecyclerView).e(0, 0, 0, 0).build();
        scrollbar.j0(true);
        scrollbar.k0(true);
        return scrollbar;
    }

    /**
     * Reports the count, with the first value capped at 3. It then collapses the card at once,
     * without animation, and empties both lists.
     */
    public void clearEvents() {
        VcdTracker.getInstance(context).reportExpCreateCount(""+ Math.min(currentCount, 3), ""+currentCount);
        setLayoutHeight(0);
        previousEvents.clear();
        events.clear();
        currentCount = 0;
        adapter.setData(events);
        adapter.notifyDataSetChanged();
        createMoreLayout.setVisibility(View.GONE);
    }

    /**
     * Three or more lines fix the scroll view to three line heights plus two title spacings. For
     * example, 50 px lines with 10 px spacing give 170. Fewer lines return it to wrap content.
     */
    public void updateScrollHeight(int newLineCount, int singleHeight) {
        if (newLineCount >= 3) {
            if (heightCapped) {
                heightCapped = false;
                scrollLayoutParams.height = singleHeight * 3 + titleSpacing * 2;
                scrollView.setLayoutParams(scrollLayoutParams);
            }
        } else {
            if (!heightCapped) {
                heightCapped = true;
                scrollLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                scrollView.setLayoutParams(scrollLayoutParams);
            }
        }
    }

    /**
     * Makes the current list the old one and empties it, so refreshData takes the hide path.
     */
    public void moveToPrevious() {
        previousCount = currentCount;
        currentCount = 0;
        previousEvents.clear();
        previousEvents.addAll(events);
        events.clear();
        refreshData();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public VScrollView getScrollView() {
        return scrollView;
    }

    public VEditText getTitleEdit() {
        return titleEdit;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        smallWindow = ScreenUtils.getScreenStyle((Activity)this.context) == ScreenUtils.ScreenStyle.SmallWindow;
    }

    /**
     * Unregisters and releases the weak layout listener. If the card is still shown, it reports
     * the last count the same way as clearEvents.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (titleEdit != null) {
            titleEdit.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (layoutListener != null) {
            layoutListener.release();
            layoutListener = null;
        }
        if (rootLayout.getVisibility() == VISIBLE) {
            VcdTracker.getInstance(context).reportExpCreateCount(""+ Math.min(currentCount, 3), ""+currentCount);
        }
    }

    /**
     * Builds all four animators on the first call and reuses them. A running set is ended first,
     * which applies its end values and fires its end listeners. For VISIBLE, the height animates
     * unless it is unchanged. A fade-in is added when the count crosses up to two, and a fade-out
     * when it drops below two. For example, going from 1 to 3 items plays show with fade-in. GONE
     * runs only when something is shown and the title is not being touched.
     */
    public void setAnsViewVisibilityWithAnim(int visibility) {
        if (showAnimator == null) {
            showAnimator = new ValueAnimator();
            showAnimator.setDuration(350);
            showAnimator.setFloatValues(0f, 1f);
            showAnimator.setInterpolator(expandInterpolator);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float f = (float) valueAnimator.getAnimatedValue();
                    // Blends the two heights. With previous 100, current 248 and f 0.5, this gives
                    // (int)(124+50) = 174.
                    int layoutHeight = (int) (getLayoutMeasuredHeight() * f + getLayoutHeightPre() * (1.0f - f));
                    setLayoutHeight(layoutHeight);
                    // The list height animates only when shrinking. When growing, it is set to the
                    // final height at the start, while the card height still grows around it.
                    if (currentCount < previousCount) {
                        int rvHeight = (int) (getRvMeasuredHeight() * f + getRvHeightPre() * (1.0f - f));
                        setRecyclerViewHeight(rvHeight);
                    }
                    if (currentCount > 2) {
                        scrollbar.k0(true);
                        scrollbar.L();
                    }
                }
            });
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Growing lists get their full height before the first frame, so new rows lay
                    // out once.
                    if (currentCount > previousCount) {
                        setRecyclerViewHeight(getRvMeasuredHeight());
                    }
                    scrollbar.k0(false);
                }
            });

            hideAnimator = new ValueAnimator();
            hideAnimator.setFloatValues(1f, 0f);
            hideAnimator.setDuration(350);
            hideAnimator.setInterpolator(expandInterpolator);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float f = (float) animator.getAnimatedValue();
                    // Shrinks to zero from the height shown: the current one, or the previous one
                    // once the list was emptied.
                    int layoutHeight = (int) ((currentCount > 0 ? getLayoutMeasuredHeight() : getLayoutHeightPre()) * f);
                    setLayoutHeight(layoutHeight);
                }
            });
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Uses previousCount when the list was emptied first. It then resets both
                    // lists and counts, so the next setData starts from zero.
                    int shownCount = currentCount > 0 ? currentCount : previousCount;
                    VcdTracker.getInstance(context).reportExpCreateCount(""+ Math.min(shownCount, 3), ""+shownCount);
                    previousEvents.clear();
                    events.clear();
                    currentCount = 0;
                    previousCount = 0;
                    adapter.setData(events);
                    adapter.notifyDataSetChanged();
                }
            });

            fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
            fadeInAnimator.setDuration(250);
            fadeInAnimator.setInterpolator(collapseInterpolator);
            fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    // Removes the row's top-to-bottom constraint. It becomes visible at alpha 0
                    // only if it was hidden.
                    ConstraintLayout.LayoutParams cLP = (ConstraintLayout.LayoutParams)createMoreLayout.getLayoutParams();
                    cLP.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    createMoreLayout.setLayoutParams(cLP);
                    fadeInRequired = createMoreLayout.getVisibility() != View.VISIBLE;
                    if (createMoreLayout.getVisibility() != View.VISIBLE) {
                        createMoreLayout.setVisibility(View.VISIBLE);
                        createMoreLayout.setAlpha(0f);
                    }
                }
            });
            fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (createMoreLayout.getVisibility() == View.VISIBLE
                            && fadeInRequired) {
                        float alphaValue = (float) animator.getAnimatedValue();
                        createMoreLayout.setAlpha(alphaValue);
                    }
                }
            });

            fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
            fadeOutAnimator.setDuration(200);
            fadeOutAnimator.setInterpolator(collapseInterpolator);
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    createMoreLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    // Anchors the row's top to the list's bottom while it fades. The end listener
                    // then sets it GONE.
                    ConstraintLayout.LayoutParams cLP = (ConstraintLayout.LayoutParams)createMoreLayout.getLayoutParams();
                    cLP.topToBottom = recyclerView.getId();
                    createMoreLayout.setLayoutParams(cLP);
                    fadeInRequired = createMoreLayout.getVisibility() == View.VISIBLE;
                }
            });
            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (createMoreLayout.getVisibility() == View.VISIBLE
                            && fadeInRequired) {
                        float alphaValue = (float) animator.getAnimatedValue();
                        createMoreLayout.setAlpha(alphaValue);
                    }
                }
            });
        }
        if (currentAnimator != null && currentAnimator.isStarted()) {
            currentAnimator.end();
        }
        if (visibility == VISIBLE) {
            if (currentCount == previousCount
                || currentCount > 2 && previousCount > 2) {
                // no change of recycler view height
                if (currentCount > 2) {
                    scrollbar.k0(true);
                }
                return;
            }
            currentAnimator = new AnimatorSet();
            // A crossing to two or more adds the create-more row, and a drop below two removes it.
            // Any other change only animates the height.
            if (previousCount < 2 && currentCount >= 2) {
                currentAnimator.playTogether(showAnimator, fadeInAnimator);
            } else if (previousCount >= 2 && currentCount < 2) {
                currentAnimator.playTogether(showAnimator, fadeOutAnimator);
            } else {
                currentAnimator.play(showAnimator);
            }
            currentAnimator.start();
        } else if (visibility == GONE && (previousCount > 0 || currentCount > 0)) {
            if (touching) {
                return;
            }
            // Focus is cleared before the card collapses.
            titleEdit.clearFocus();
            currentAnimator = new AnimatorSet();
            currentAnimator.playTogether(hideAnimator, fadeOutAnimator);
            currentAnimator.start();
        }
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    /**
     * A null list is treated as empty. The items are copied into events, so later changes to the
     * caller's list are not seen. When the list grows, it scrolls to the first item.
     */
    public void setData(List<IntellectModel> list) {
        // A running animation is finished first, so its end listeners act on the old items only.
        if (currentAnimator != null && currentAnimator.isStarted()) {
            currentAnimator.end();
        }
        previousCount = currentCount;
        currentCount = list == null ? 0 : list.size();
        previousEvents.clear();
        previousEvents.addAll(events);
        events.clear();
        if (list != null) {
            events.addAll(list);
        }
        refreshData();
        if (currentCount > previousCount) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Both calls are passed on to the adapter.
     */
    public void setEventColor(int tintColor) {
        adapter.setTintColor(tintColor);
    }

    public void setOnItemClickListener(IntellectAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

}
