/*
 * Draws a button whose background is an optional filled rounded rectangle plus a rounded outline,
 * and animates a press through one progress value, animFraction, from 0 (rest) to 1 (pressed). Two
 * fixed animators, one running 0 to 1 and one 1 to 0, both feed updateListener, which stores the
 * fraction and calls applyAppearance to derive the outline width and view scale. onTouchEvent
 * calls pressDown and pressUp, and each cancels the opposite animator and resumes from the current
 * fraction. When theming is enabled, applyTheme runs each time the view becomes visible and may
 * replace the line colour and corner radius; savedStrokeColor and defaultCornerRadius keep the
 * caller's values for restoring.
 */
package com.vivo.common.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import java.lang.reflect.Method;

public class VAnimRoundRectButton extends Button {

    private boolean animEnable = true;

    private int durationDown;
    private int durationUp;
    /**
     * Both animators are created with the object and never replaced; initAttributes only sets
     * their duration, interpolator and shared listener.
     */
    private ValueAnimator downAnimator = ValueAnimator.ofFloat(0, 1);
    private ValueAnimator upAnimator = ValueAnimator.ofFloat(1, 0);
    private Interpolator downInterpolator;
    private Interpolator upInterpolator;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private float scaleXEnd;
    private float scaleYEnd;
    private float currentScaleX = 1.0f, currentScaleY = 1.0f, currentLineWidth;
    private int lineWidth = 9, lineEndWidth = 3, savedStrokeColor, savedBgColor;
    private boolean showLineBg = true, showRoundRectBg = false;
    private int lineColor = 0xff579cf8, bgColor = 0x0a000000;
    private int defaultCornerRadius = 0, cornerRadius = 0;

    /**
     * Press progress shared by both animators and applyAppearance: 0 is full size with lineWidth,
     * 1 is scaleXEnd/scaleYEnd with lineEndWidth.
     */
    private float animFraction = 0f;
    private boolean useCustomColor = false;
    private boolean enableAnim = true;
    private boolean enableTheme = false;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            animFraction = (float) animation.getAnimatedValue();
            applyAppearance();
        }
    };

    /**
     * On API 22+ the down animator starts at the current fraction, so pressing mid-release at 0.4
     * continues from there instead of snapping back to 0; earlier levels restart from 0.
     */
    public void pressDown() {
        if (upAnimator != null && upAnimator.isRunning()) {
            upAnimator.cancel();
        }

        if (downAnimator != null) {
            if (Build.VERSION.SDK_INT > 21) {
                downAnimator.setCurrentFraction(animFraction);
            }
            downAnimator.start();
        }
    }

    /**
     * The up animator runs 1 to 0, so its linear position is set to 1 - animFraction, placing it
     * opposite where the press reached.
     */
    public void pressUp() {
        if (downAnimator != null && downAnimator.isRunning()) {
            downAnimator.cancel();
        }

        if (upAnimator != null) {
            if (Build.VERSION.SDK_INT > 21) {
                upAnimator.setCurrentFraction(1 - animFraction);
            }
            upAnimator.start();
        }
    }

    /**
     * Interpolates linearly from the fraction, e.g. lineWidth 9, lineEndWidth 3 and fraction 0.5
     * give a width of 9 - 0.5*6 = 6 and a scale of 0.95 + 0.05*0.5 = 0.975. Pivots are reset to
     * the centre each frame, so the button shrinks toward its middle.
     */
    private void applyAppearance() {
        float delta = lineWidth - lineEndWidth;
        currentLineWidth = lineWidth - animFraction * delta;

        currentScaleX = scaleXEnd + (1 - scaleXEnd) * (1 - animFraction);
        currentScaleY = scaleYEnd + (1 - scaleYEnd) * (1 - animFraction);

        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        setScaleX(currentScaleX);
        setScaleY(currentScaleY);

        invalidate();
    }

    /**
     * Scales the existing alpha byte, e.g. 0xFF at 0.3 becomes 76, and keeps the RGB bits.
     */
    private int withAlpha(int color, float colorAlpha) {
        int alpha = (int) (colorAlpha * Color.alpha(color));
        // Clear alpha bits
        color = color & 0x00FFFFFF;
        // Set alpha bits
        color = color | (alpha << 24);
        return color;
    }

    public VAnimRoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, R.attr.VAnimButtonStyle, R.style.VAnimButton);
    }

    public VAnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, R.style.VAnimButton);
    }

    /**
     * If the reflective lookup of the platform ROM version throws, romVersion stays 13 and
     * animEnable is true. The saved colours and defaultCornerRadius copy the attribute values so
     * applyTheme can restore them later.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        float romVersion = 13.0f;
        try {
            Class clz = Class.forName("android.os.FtBuild");
            Method method = clz.getMethod("getRomVersion");
            romVersion = (Float) method.invoke(null);
        } catch (Exception e) {
        }
        animEnable = romVersion >= 13.0f;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VAnimButton, defStyleAttr, defStyleRes);
        durationDown = a.getInteger(R.styleable.VAnimButton_durationDown, 200);
        durationUp = a.getInteger(R.styleable.VAnimButton_durationUp, 250);
        if (Build.VERSION.SDK_INT >= 21) {
            downInterpolator = AnimationUtils.loadInterpolator(context,
                    a.getResourceId(R.styleable.VAnimButton_interpolatorDown, R.anim.vigour_anim_layout_touch_down_interpolator));
            upInterpolator = AnimationUtils.loadInterpolator(context,
                    a.getResourceId(R.styleable.VAnimButton_interpolatorUp, R.anim.vigour_anim_layout_touch_up_interpolator));
        } else {
            downInterpolator = new LinearInterpolator();
            upInterpolator = new LinearInterpolator();
        }
        scaleXEnd = a.getFloat(R.styleable.VAnimButton_scaleX, 0.95f);
        scaleYEnd = a.getFloat(R.styleable.VAnimButton_scaleY, 0.95f);
        lineWidth = a.getDimensionPixelSize(R.styleable.VAnimButton_linewidth, lineWidth);
        lineEndWidth = a.getDimensionPixelSize(R.styleable.VAnimButton_lineendwidth, lineEndWidth);
        currentLineWidth = lineWidth;
        showLineBg = a.getBoolean(R.styleable.VAnimButton_showlinebg, showLineBg);
        showRoundRectBg = a.getBoolean(R.styleable.VAnimButton_showroundrectbg, showRoundRectBg);
        cornerRadius = a.getDimensionPixelSize(R.styleable.VAnimButton_cornerRadius, cornerRadius);
        lineColor = a.getColor(R.styleable.VAnimButton_linecolor, lineColor);
        bgColor = a.getColor(R.styleable.VAnimButton_bgcolor, bgColor);
        defaultCornerRadius = cornerRadius;
        savedStrokeColor = lineColor;
        savedBgColor = bgColor;
        enableAnim = a.getBoolean(R.styleable.VAnimButton_enableAnim, enableAnim);
        a.recycle();

        linePaint.setColor(lineColor);

        downAnimator.setDuration(durationDown);
        downAnimator.setInterpolator(downInterpolator);
        downAnimator.addUpdateListener(updateListener);

        upAnimator.setDuration(durationUp);
        upAnimator.setInterpolator(upInterpolator);
        upAnimator.addUpdateListener(updateListener);
        // The button's own background is removed, so the shapes drawn in onDraw act as its
        // background.
        setBackground(null);
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgLineColor() {
        return lineColor;
    }

    public int getLineEndWidth() {
        return lineEndWidth;
    }

    @Deprecated
    public float getLineMaxWidth() {
        return lineWidth;
    }

    @Deprecated
    public float getLineMinWidth() {
        return lineEndWidth;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Layers are drawn bottom to top: filled rectangle, outline, then the text via super.onDraw.
     * The outline inset uses the resting lineWidth with integer division (9 gives 4), so its
     * position stays fixed while currentLineWidth shrinks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float inset = lineWidth / 2;
        if (showRoundRectBg) {
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linePaint.setColor(this.isEnabled() ? bgColor : bgColor);
            // Float drawRoundRect needs API 21; earlier levels build the same shape as a Path.
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(0,
                        0,
                        0 + getWidth(),
                        0 + getHeight(),
                        cornerRadius,
                        cornerRadius,
                        linePaint);
            } else {
                Path linePath = new Path();
                linePath.addRoundRect(new RectF(0,
                                0,
                                0 + getWidth(),
                                0 + getHeight()),
                        cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.drawPath(linePath, linePaint);
            }
        }
        if (showLineBg) {
            // The text colour follows the line colour, also at 30% alpha when disabled.
            setTextColor(this.isEnabled() ? lineColor : withAlpha(lineColor, 0.3f));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(this.isEnabled() ? lineColor : withAlpha(lineColor, 0.3f));
            linePaint.setStrokeWidth(currentLineWidth);
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(inset,
                        inset,
                        getWidth() - inset,
                        getHeight() - inset,
                        cornerRadius,
                        cornerRadius,
                        linePaint);
            } else {
                Path linePath = new Path();
                linePath.addRoundRect(new RectF(inset,
                                inset,
                                getWidth() - inset,
                                getHeight() - inset),
                        cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.drawPath(linePath, linePaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Either animEnable (from the ROM version check) or enableAnim (from attributes) is enough to
     * animate; the event is always passed on to Button's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.isEnabled()
                        && (animEnable || enableAnim))
                    pressDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.isEnabled()
                        && (animEnable || enableAnim))
                    pressUp();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The theme is re-read whenever the view becomes visible, so cornerRadius and lineColor may
     * change between showings.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            applyTheme();
        }
    }

    /**
     * Setting both fields means a later applyTheme that falls back still uses this colour.
     */
    public void setBgColor(int color) {
        this.savedBgColor = this.bgColor = color;
        applyAppearance();
    }

    public void setBgLineColor(int color) {
        this.savedStrokeColor = this.lineColor = color;
        applyAppearance();
    }

    public void setCornerSize(float cornerSize) {
        this.defaultCornerRadius = this.cornerRadius = (int) cornerSize;
        invalidate();
    }

    @Deprecated
    public void setDefaultCornerSize(float cornerSize) {
        this.defaultCornerRadius = this.cornerRadius = (int) cornerSize;
        invalidate();
    }

    /**
     * The float is truncated to whole pixels, e.g. 2.7f becomes 2.
     */
    public void setLineEndWidth(float width) {
        this.lineEndWidth = (int) width;
        applyAppearance();
    }

    @Deprecated
    public void setLineMaxWidth(float maxWidth) {
        this.lineWidth = (int) maxWidth;
        applyAppearance();
    }

    @Deprecated
    public void setLineMinWidth(float minWidth) {
        this.lineEndWidth = (int) minWidth;
        applyAppearance();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        applyAppearance();
    }

    public void setShowLineBg(boolean showLineBg) {
        this.showLineBg = showLineBg;
        applyAppearance();
    }

    public void setShowRoundRectBg(boolean showRoundRectBg) {
        this.showRoundRectBg = showRoundRectBg;
        applyAppearance();
    }

    public void setUseCustomColor(boolean useCustomColor) {
        this.useCustomColor = useCustomColor;
    }

    /**
     * Does nothing unless enableTheme is set. The colour mode and fillet level come from a system
     * manager by reflection and stay -1 if any step throws, which keeps the saved line colour.
     */
    private void applyTheme() {
        if (!enableTheme) {
            return;
        }
        int colorMode = -1;
        int filletLevel = -1;
        try {
            Class clazz = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            Object object = getInstanceMethod.invoke(clazz);
            clazz = object.getClass();
            Method getColorModeMethod = clazz.getDeclaredMethod("getSystemColorMode");
            getColorModeMethod.setAccessible(true);
            colorMode = (int) getColorModeMethod.invoke(object);
            Method getFilletLevelMethod = clazz.getDeclaredMethod("getSystemFilletLevel");
            getFilletLevelMethod.setAccessible(true);
            filletLevel = (int) getFilletLevelMethod.invoke(object);
        } catch (Exception e) {
        }
        // A custom colour or a mode below 1 restores the caller's colour; otherwise the theme
        // colour is used unless it resolves to opaque white.
        if (useCustomColor || colorMode < 1) {
            lineColor = savedStrokeColor;
        } else {
            int colorCustomId = getResources().getIdentifier("theme_custom_primary_color", "color", "vivo");
            if (colorCustomId != 0) {
                int colorCustom = getResources().getColor(colorCustomId);
                if (colorCustom != 0xffffffff) {
                    lineColor = colorCustom;
                }
            }
        }
        int filletId = getResources().getIdentifier("theme_custom_fillet", "dimen", "vivo");
        if (filletId != 0) {
            int themeCornerRadius = getResources().getDimensionPixelSize(filletId);
            // With a default of 8 px and a theme value of 12 px, level 2 picks 12 and level 1
            // keeps 8, while level 0 always takes the theme value. If the dimen resource is
            // missing, cornerRadius is left unchanged.
            if ((themeCornerRadius > defaultCornerRadius && filletLevel > 1) || filletLevel == 0) {
                cornerRadius = themeCornerRadius;
            } else {
                cornerRadius = defaultCornerRadius;
            }
        }
        invalidate();
    }
}
