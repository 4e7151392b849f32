/*
 * A TextView that gives its ClickableSpans a pressed look without changing how clicks are
 * delivered. On ACTION_DOWN, onTouchEvent finds the span under the finger and stores it in
 * clickableSpans, and later events of the gesture reuse it. A press fades the span to 30% alpha, a
 * release or cancel fades it back, and a move after 400 ms stamps highlightSpan. Both fades run
 * through startHighlight and endHighlight, which share colorSpanHolder and spanColor and hand over
 * their current alpha. spanColor is resolved by getSystemColor and pushed onto the text by
 * setSpanColor.
 */
package com.evmerel.calendar.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.torviria.core.utils.VThemeIconUtils;

import app.util.CalLog;
import app.util.SpanColorHolder;

@SuppressLint({"AppCompatCustomView"})
public class ClickableAndLongClickableTextView extends TextView {
    // Span animated by both fades. setSpanColor replaces it with a new instance, and init calls
    // setSpanColor, so it exists once the constructor has run.
    private SpanColorHolder colorSpanHolder;
    // ClickableSpans found under the finger at the last ACTION_DOWN. It is null when that touch
    // fell past the end of the text, and then later events of the gesture add no highlight.
    private ClickableSpan[] clickableSpans;
    private int defaultColor;
    // Foreground span applied when the finger moves after 400 ms. It is built once in init, so it
    // keeps the color defaultColor had then.
    private ForegroundColorSpan highlightSpan;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private boolean autoLinkEnabled = false;
    // Cubic Bezier easing with control points (0.25, 0.45) and (0.3, 1.0), shared by both fade
    // animators.
    final Interpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    private int spanColor;
    // Wall-clock time of the last ACTION_DOWN on a span, compared against 400 ms on ACTION_MOVE.
    private long pressTime;
    // Static, so one value is shared by every instance, and each constructor overwrites it with
    // its own highlight color.
    private static int savedHighlightColor;
    // Computed once per instance and passed into the color lookup in getSystemColor.
    private boolean rom14Enabled = VThemeIconUtils.o();

    public ClickableAndLongClickableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableAndLongClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    // Scales the alpha channel of the color by the given factor.
    private int withAlpha(int color, float alpha) {
        // 16777215 is 0xFFFFFF, which keeps red, green and blue while the shifted byte replaces
        // alpha. For example, 0xFF2196F3 with 0.3 gives 255 * 0.3 = 76.5, cut to 76 (0x4C), so the
        // result is 0x4C2196F3. The factors used here stay between 0.3 and 1.0, so the alpha fits
        // in one byte.
        return ((int) (Color.alpha(color) * alpha) << 24) | (color & 16777215);
    }

    private void init(Context context, AttributeSet attrs) {
        // Links respond to taps only with a movement method. This check runs before the custom
        // autoLink attribute is applied below, so it sees only a mask set by the standard
        // attributes.
        if (getAutoLinkMask() == 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        int color = VThemeIconUtils.getThemeMainColor(getContext());
        this.spanColor = color;
        this.defaultColor = color;
        this.highlightSpan = new ForegroundColorSpan(this.defaultColor);
        savedHighlightColor = getHighlightColor();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickableAndLongClickableTextView);
        // Index 0 is the first attribute of the ClickableAndLongClickableTextView styleable.
        boolean autoLink = typedArray.getBoolean(0, false);
        this.autoLinkEnabled = autoLink;
        if (autoLink) {
            // 15 is the Linkify mask with the web, email, phone and map address bits (1 | 2 | 4 |
            // 8) all set.
            setAutoLinkMask(15);
        }
        typedArray.recycle();
        // Applies the link color to spans already in the text. Text that is not spannable is
        // skipped.
        setSpanColor(this.spanColor);
    }

    // Fades the span between start and end from its current alpha factor down to 0.3 of spanColor
    // over 200 ms.
    public void startHighlight(final Spannable text, final int start, final int end) {
        boolean running = false;
        if (this.showAnimator == null) {
            ValueAnimator valueAnimator = new ValueAnimator();
            this.showAnimator = valueAnimator;
            valueAnimator.setDuration(200L);
            this.showAnimator.setInterpolator(this.interpolator);
            // The listener is replaced on every call because it captures this press's text and
            // span range. It reads spanColor and colorSpanHolder anew on each frame.
            this.showAnimator.removeAllUpdateListeners();
            this.showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = ((Float) animation.getAnimatedValue("alpha")).floatValue();
                    ClickableAndLongClickableTextView.this.colorSpanHolder.setColor(ClickableAndLongClickableTextView.this.withAlpha(ClickableAndLongClickableTextView.this.spanColor, alpha));
                    // Setting the same span object again moves it to this range instead of adding
                    // a second copy, and the changed span makes the text redraw.
                    text.setSpan(ClickableAndLongClickableTextView.this.colorSpanHolder, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            this.showAnimator.removeAllUpdateListeners();
            this.showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = ((Float) animation.getAnimatedValue("alpha")).floatValue();
                    ClickableAndLongClickableTextView.this.colorSpanHolder.setColor(ClickableAndLongClickableTextView.this.withAlpha(ClickableAndLongClickableTextView.this.spanColor, alpha));
                    text.setSpan(ClickableAndLongClickableTextView.this.colorSpanHolder, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        float startAlpha = 1.0f;
        if (this.hideAnimator != null && this.hideAnimator.isRunning()) {
            running = true;
        }
        // If the release fade is still running, its current alpha becomes the start value and that
        // fade is cancelled. A press during a release therefore continues from, say, 0.7 instead
        // of jumping back to 1.0.
        if (running) {
            startAlpha = ((Float) this.hideAnimator.getAnimatedValue("alpha")).floatValue();
            this.hideAnimator.cancel();
        }
        // Values are factors that withAlpha applies to spanColor, not absolute alpha bytes.
        this.showAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", startAlpha, 0.3f));
        this.showAnimator.start();
    }

    // Mirror of startHighlight. It fades back up to the full spanColor over 250 ms, starting at
    // 0.3, or at the press fade's current value if that fade is still running.
    public void endHighlight(final Spannable text, final int start, final int end) {
        boolean running = false;
        // Both branches install the same listener. It is replaced on every call because it
        // captures this release's text and range.
        if (this.hideAnimator == null) {
            ValueAnimator valueAnimator = new ValueAnimator();
            this.hideAnimator = valueAnimator;
            valueAnimator.setDuration(250L);
            this.hideAnimator.setInterpolator(this.interpolator);
            this.hideAnimator.removeAllUpdateListeners();
            this.hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = ((Float) animation.getAnimatedValue("alpha")).floatValue();
                    ClickableAndLongClickableTextView.this.colorSpanHolder.setColor(ClickableAndLongClickableTextView.this.withAlpha(ClickableAndLongClickableTextView.this.spanColor, alpha));
                    text.setSpan(ClickableAndLongClickableTextView.this.colorSpanHolder, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            this.hideAnimator.removeAllUpdateListeners();
            this.hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = ((Float) animation.getAnimatedValue("alpha")).floatValue();
                    ClickableAndLongClickableTextView.this.colorSpanHolder.setColor(ClickableAndLongClickableTextView.this.withAlpha(ClickableAndLongClickableTextView.this.spanColor, alpha));
                    text.setSpan(ClickableAndLongClickableTextView.this.colorSpanHolder, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        float startAlpha = 0.3f;
        if (this.showAnimator != null && this.showAnimator.isRunning()) {
            running = true;
        }
        if (running) {
            startAlpha = ((Float) this.showAnimator.getAnimatedValue("alpha")).floatValue();
            this.showAnimator.cancel();
        }
        this.hideAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", startAlpha, 1.0f));
        this.hideAnimator.start();
    }

    // Each callback passed to VThemeIconUtils.L writes spanColor, and the method returns spanColor
    // as it stands once L returns. The day callback takes index 3 or 2 of the color array, the
    // night callback index 0 or 2, and setViewDefaultColor falls back to defaultColor.
    public int getSystemColor() {
        VThemeIconUtils.L(getContext(), this.rom14Enabled, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] systemBasicColor) {
                ClickableAndLongClickableTextView.this.spanColor = VThemeIconUtils.D(systemBasicColor) ? systemBasicColor[3] : systemBasicColor[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemBasicColor) {
                ClickableAndLongClickableTextView.this.spanColor = VThemeIconUtils.D(systemBasicColor) ? systemBasicColor[0] : systemBasicColor[2];
            }

            @Override
            public void setSystemColorRom13AndLess(float osVersion) {
                ClickableAndLongClickableTextView.this.spanColor = VThemeIconUtils.w();
            }

            @Override
            public void setViewDefaultColor() {
                ClickableAndLongClickableTextView clickableAndLongClickableTextView = ClickableAndLongClickableTextView.this;
                // This fallback is how setDefaultColor reaches the links. A new default shows
                // after the next refreshSpanColor, configuration change or visibility change.
                clickableAndLongClickableTextView.spanColor = clickableAndLongClickableTextView.defaultColor;
            }
        });
        return this.spanColor;
    }

    public void refreshSpanColor() {
        setSpanColor(getSystemColor());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-resolves the color so a switch between the day and night callbacks reaches spans that
        // setSpanColor already colored.
        setSpanColor(getSystemColor());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int offset = 0;
        if (getText() instanceof Spannable) {
            Spannable spannable = (Spannable) getText();
            // Only DOWN looks up the span under the finger. UP, MOVE and CANCEL reuse the spans
            // stored from that DOWN.
            if (action == MotionEvent.ACTION_DOWN) {
                // Touch coordinates become layout coordinates by subtracting the total padding and
                // adding the scroll offset. With totalPaddingLeft 24, scrollX 0 and a touch at x
                // 124, the layout sees x 100.
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                int totalPaddingLeft = touchX - getTotalPaddingLeft();
                int totalPaddingTop = touchY - getTotalPaddingTop();
                int scrolledX = totalPaddingLeft + getScrollX();
                int scrolledY = totalPaddingTop + getScrollY();
                Layout layout = getLayout();
                int lineForVertical = layout.getLineForVertical(scrolledY);
                float horizontal = scrolledX;
                offset = layout.getOffsetForHorizontal(lineForVertical, horizontal);
                // A touch beyond the end of the last line gives the text length both at x and one
                // text size further left. Such a touch clears clickableSpans, so the rest of the
                // gesture adds no highlight.
                if (offset >= getText().length() && offset == layout.getOffsetForHorizontal(lineForVertical, horizontal - getTextSize())) {
                    this.clickableSpans = null;
                    return super.onTouchEvent(event);
                }
                // A zero-width range returns every ClickableSpan covering offset, and only the
                // first is used below.
                this.clickableSpans = spannable.getSpans(offset, offset, ClickableSpan.class);
                CalLog.d("ClickableAndLongClickableTextView", "OffsetForHorizontal off=" + offset);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_MOVE) {
                ClickableSpan[] clickableSpanArr = this.clickableSpans;
                if (clickableSpanArr != null && clickableSpanArr.length > 0) {
                    ClickableSpan clickableSpan = clickableSpanArr[0];
                    int spanStart = spannable.getSpanStart(clickableSpan);
                    int spanEnd = spannable.getSpanEnd(clickableSpan);
                    // A span detached from the text reports -1, and an empty range has nothing to
                    // color. In either case the event goes straight to TextView.
                    if (spanStart < 0 || spanEnd <= spanStart) {
                        return super.onTouchEvent(event);
                    }
                    if (action == MotionEvent.ACTION_DOWN) {
                        this.colorSpanHolder.setColor(withAlpha(this.spanColor, 0.3f));
                        startHighlight(spannable, spanStart, spanEnd);
                        this.pressTime = System.currentTimeMillis();
                        // A transparent highlight hides the selection that LinkMovementMethod
                        // draws over a pressed link, so only the fade shows.
                        setHighlightColor(0);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        this.colorSpanHolder.setColor(this.spanColor);
                        endHighlight(spannable, spanStart, spanEnd);
                        setHighlightColor(savedHighlightColor);
                    } else {
                        // Long press: keep the span highlighted with the default color
                        if (System.currentTimeMillis() - this.pressTime > 400 && spanStart > -1 && spanEnd > -1 && spanEnd >= spanStart) {
                            spannable.setSpan(this.highlightSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            setHighlightColor(savedHighlightColor);
                        }
                    }
                }
            }
        }
        // Every path returns TextView's own handling, so the movement method still performs the
        // click and this method only adds visual feedback.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes also re-run the color lookup, so a view that is shown again picks up
        // a color chosen while it was hidden.
        setSpanColor(getSystemColor());
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    // Without a movement method, TextView does not route taps to ClickableSpans, so links stop
    // responding while the fades in onTouchEvent still run.
    public void setLinkClickable(boolean clickable) {
        if (clickable) {
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            setMovementMethod(null);
        }
    }

    public void setSpanColor(int spanColor) {
        this.spanColor = spanColor;
        // Each call installs a new holder set to the plain color. The fade listeners read this
        // field on every frame.
        this.colorSpanHolder = new SpanColorHolder();
        this.colorSpanHolder.setColor(this.spanColor);
        Spannable spannableString = getText() instanceof Spannable ? (Spannable) getText() : null;
        if (!TextUtils.isEmpty(spannableString)) {
            int length = spannableString.length();
            // Every call adds a new ForegroundColorSpan over each ClickableSpan's range.
            for (ClickableSpan clickableSpan : spannableString.getSpans(0, length, ClickableSpan.class)) {
                spannableString.setSpan(new ForegroundColorSpan(this.spanColor), spannableString.getSpanStart(clickableSpan), spannableString.getSpanEnd(clickableSpan), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }
}
