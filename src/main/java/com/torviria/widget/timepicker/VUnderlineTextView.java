/*
 * Shows a single TextView inside a vertical LinearLayout and draws an underline beneath it. One
 * progress value from 0 to 1 sets the underline's length, its opacity and the text's color.
 * setUnderlineVisibility moves progress either at once or through a 300 ms animator. Each step
 * calls updateTextColor, which blends between the unselected and selected colors and triggers a
 * redraw. onMeasure records the text's width for the underline and clamps the view between fixed
 * dp bounds, and dispatchDraw paints the line after the text. An accessibility delegate reports
 * the selected state and turns click actions into selection.
 */
package com.torviria.widget.timepicker;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;

public class VUnderlineTextView extends LinearLayout {
    private TextView textView;
    /**
     * Stroke width starts at underlineThickness; the color stays Paint's default black until
     * setUnderlineColor is called.
     */
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0f; // Drives underline length, underline alpha and text color
    private float maxProgress = 1f; // Underline length fraction used while the underline is hidden
    private int currentColor; // Current text color
    private int unselectedColor; // Unselected state color
    private int selectedColor; // Selected state color
    private int animDuration = 300;
    /**
     * Size bounds in pixels, converted from dp in init; onMeasure clamps to them and measures the
     * text at most maxWidth wide.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Text width including padding from the last onMeasure; it is 0 before the first measure, so
     * until then the underline has no length.
     */
    private int contentWidth;
    private int minWidth;
    private int minHeight;
    private int underlineThickness; // Control underline thickness
    private Context context;
    public final Interpolator interpolator = LogUtils2.createBezierInterpolator(0.36f, 0.30f, 0.10f, 1f);
    /**
     * True on foldables or at font scale 14 and above; it only chooses the underline thickness.
     */
    private boolean useLargeScale;
    private boolean selected = true; // Whether the underline is shown
    private ValueAnimator showAnimator; // Appear animation
    private ValueAnimator hideAnimator; //  Disappear animation
    /**
     * False by default, so setUnderlineVisibility jumps straight to 0 or 1 until
     * setAnimateEnabled(true) is called.
     */
    private boolean animateEnabled;

    public VUnderlineTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Sets the text color directly without touching the stored colors; the next updateTextColor
     * call replaces it with the blended color.
     */
    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Reads the unselected and selected colors from the list, using 0 (transparent) when no state
     * matches. It then reapplies the blend for the current progress, so at progress 1 the text
     * takes the new selected color at once.
     */
    public void setTextColor(ColorStateList textColor) {
        unselectedColor = textColor.getColorForState(new int[]{-android.R.attr.state_selected }, 0);
        selectedColor = textColor.getColorForState(new int[]{android.R.attr.state_selected }, 0);
        currentColor = unselectedColor;
        updateTextColor();
    }

    public VUnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VUnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clamps progress to 0..1, then blends each ARGB channel linearly and rounds it. For example,
     * 0xFF000000 to 0xFFFFFFFF at 0.5 gives 127.5 per color channel, rounded to 128, which yields
     * 0xFF808080. Masking with 0xFF after the shift keeps the alpha of a negative int in 0..255.
     */
    private int interpolateColor(float progress, int startColor, int endColor) {
        progress = progress < 0 ? 0 : progress;
        progress = progress > 1 ? 1 : progress;
        // A R G B
        float startA = (startColor >> 24) & 0xFF;
        float startR = (startColor >> 16) & 0xFF;
        float startG = (startColor >> 8) & 0xFF;
        float startB = startColor & 0xFF;
        float linearR = startR + (((endColor >> 16) & 0xFF) - startR) * progress;
        float linearG = startG + (((endColor >> 8) & 0xFF) - startG) * progress;
        float linearB = startB + progress * ((endColor & 0xFF) - startB);
        int finalColor = (Math.round(startA + (((endColor >> 24) & 0xFF) - startA) * progress) << 24)
                | (Math.round(linearR) << 16) | (Math.round(linearG) << 8) | Math.round(linearB);
        return finalColor;
    }

    private void updateTextColor() {
        // Must be called after every progress change; invalidate is what redraws the underline for
        // the new progress.
        currentColor = interpolateColor(progress, unselectedColor, selectedColor);
        textView.setTextColor(currentColor);
        invalidate();
    }

    /**
     * Null arrays and null entries are skipped, and only animators that have started are
     * cancelled.
     */
    private void cancelAnimators(Animator... animators) {
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            if (animator != null) {
                if (animator.isStarted() || animator.isRunning()) {
                    animator.cancel();
                }
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        // Reduces to: foldable, or a font scale of at least 14.
        useLargeScale = FoldableUtils.isFoldable() || (!FoldableUtils.isFoldable() && TimePickerUtils.getFontScale(context) >= 14f);
        setOrientation(LinearLayout.VERTICAL);
        minHeight = DensityUtils.dpToPx(context, 26f);
        minWidth = DensityUtils.dpToPx(context, 58f);
        maxHeight = DensityUtils.dpToPx(context, 50f);
        maxWidth = DensityUtils.dpToPx(context, 100f);
        textView = new TextView(context, null,
                R.attr.vTabSelectorStyle,
                R.style.Vigour_VTabSelector);
        // Both colors come from the same color state list, one queried without and one with the
        // selected state; 0 is used if no state matches.
        unselectedColor = getResources().getColorStateList(R.color.torviria_timepicker_tabselector_text_color_rom13_5)
                .getColorForState(new int[]{-android.R.attr.state_selected}, 0);
        selectedColor = getResources().getColorStateList(R.color.torviria_timepicker_tabselector_text_color_rom13_5)
                .getColorForState(new int[]{android.R.attr.state_selected}, 0);
        currentColor = unselectedColor;
        LayoutParams textViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(textViewParams);
        addView(textView);
        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);
        // Underline thickness is 4dp when useLargeScale is set, otherwise 6dp
        underlineThickness = DensityUtils.dpToPx(context, useLargeScale ? 4f : 6f);
        underlinePaint.setStrokeWidth(underlineThickness);
        // When selected, the node reports a selected state description on Android 11 (API R) and
        // later and drops its click action. Otherwise it offers a click action labelled with the
        // select string.
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (VUnderlineTextView.this.selected) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        info.setStateDescription(context.getResources().getString(R.string.torviria_timepicker_selected));
                    }
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                } else {
                    info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, ColorResUtils.getString(context, R.string.torviria_vtimepicker_select)));
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // A click marks the host selected and any other action clears selection, before
                // the default handling runs.
                if (action != AccessibilityNodeInfo.ACTION_CLICK) {
                    host.setSelected(false);
                } else {
                    host.setSelected(true);
                }
                return super.performAccessibilityAction(host, action, args);
            }

            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) { // Skip view-selected events
                    return;
                }
                super.sendAccessibilityEvent(host, eventType);
            }
        });
        ComponentVersionUtils.registerComponent(this, "6.1.0.1");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Draw underline at bottom of TextView
        int textViewBottom = textView.getBottom();
        // The stroke is centered on the line, so offsetting by half the thickness puts the
        // stroke's top edge at the text's bottom.
        float underlineY = textViewBottom + (underlineThickness / 2f);
        float startX = textView.getLeft();
        // While shown, the line grows with progress; while hidden, it stays at the full
        // maxProgress length and fades instead.
        float endX = startX + contentWidth * (selected ? progress : maxProgress);

        // Use selection status to determine the alpha value
        int alpha = selected ? 255 : (int) (progress * 255);
        underlinePaint.setAlpha(alpha); // Set underline transparency
        canvas.drawLine(startX, underlineY, endX, underlineY, underlinePaint);
    }

    public void setAnimateEnabled(boolean show) {
        this.animateEnabled = show;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextSize(int unit, float size) {
        if (textView != null) {
            textView.setTextSize(unit, size);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A TextView with MARQUEE ellipsize scrolls only while selected or focused, so selecting
        // it on attach lets setEllipsize(MARQUEE) scroll without focus.
        textView.setSelected(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textView.setSelected(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The text is measured again with a width limit of maxWidth, whatever the parent's width
        // spec, and with its own height layout parameter.
        int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, textView.getLayoutParams().height);
        int unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        textView.measure(unspecifiedMeasureSpec, childHeightMeasureSpec);
        contentWidth = textView.getMeasuredWidth(); // Underline width includes padding

        // Width and height are clamped between the min and max bounds, with the underline
        // thickness added to the text height first; for example, text 40dp wide still gets a
        // 58dp-wide view.
        int measuredWidth = Math.min(Math.max(textView.getMeasuredWidth(), minWidth), maxWidth);
        int measuredHeight = Math.min(Math.max(textView.getMeasuredHeight() + underlineThickness, minHeight), maxHeight);
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        );
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        if (textView != null) {
            textView.setEllipsize(where);
        }
    }

    @Override
    public void setGravity(int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    public void setTabBackground(Drawable background) {
        setBackground(background);
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        invalidate();
    }

    /**
     * Changes only the drawn stroke width; underlineThickness, which sets the line's vertical
     * offset and the measured height, keeps its init value.
     */
    public void setUnderlineHeight(int height) {
        underlinePaint.setStrokeWidth(height);
        invalidate();
    }

    public void setUnderlineVisibility(int visibility) {
        // selected is updated first, so dispatchDraw switches between growing and fading mode
        // before progress starts to move.
        selected = visibility == VISIBLE;
        if (!animateEnabled) {
            // Without animation, any running animator is cancelled first so it cannot overwrite
            // the progress set here.
            cancelAnimators(showAnimator, hideAnimator);
            progress = visibility == VISIBLE ? 1f : 0f;
            updateTextColor();
            animateEnabled = false;
        } else {
            if (visibility == VISIBLE) {
                // Each animator is created once, with an update listener that copies the animated
                // progress and recolors the text; later calls reuse it.
                if (showAnimator == null) {
                    showAnimator = new ValueAnimator();
                    showAnimator.setInterpolator(interpolator);
                    showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                            progress = (float) animation.getAnimatedValue("progress");
                            updateTextColor();
                        }
                    });
                }
                if (hideAnimator != null && hideAnimator.isRunning()) {
                    hideAnimator.cancel();
                }
                // The show animation always runs from 0 to 1 whatever the current progress, so
                // reversing a half-finished hide restarts from an empty line.
                PropertyValuesHolder progressHolder = PropertyValuesHolder.ofFloat("progress", 0f, 1f);
                showAnimator.setValues(progressHolder);
                showAnimator.setDuration(animDuration);
                showAnimator.start();
            } else {
                if (hideAnimator == null) {
                    hideAnimator = new ValueAnimator();
                    hideAnimator.setInterpolator(interpolator);
                    hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                            progress = (float) animation.getAnimatedValue("progress");
                            updateTextColor();
                        }
                    });
                }
                if (showAnimator != null && showAnimator.isRunning()) {
                    showAnimator.cancel();
                }
                // Likewise, the hide animation always starts from 1. The opposite animator is
                // cancelled first so the two never write progress at the same time.
                PropertyValuesHolder progressHolder = PropertyValuesHolder.ofFloat("progress", 1f, 0f);
                hideAnimator.setValues(progressHolder);
                hideAnimator.setDuration(animDuration);
                hideAnimator.start();
            }
        }
    }
}
