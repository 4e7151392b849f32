/*
 * Draws nine rounded, vertically centred bars that move to random heights every 180 ms, or an idle
 * wave when the view is not visible. onDraw drives everything: it advances startHeights to
 * targetHeights, draws each bar through drawBar (which records currentHeights), and keeps posting
 * redraws. Comparing currentHeights with idleHeights (all minHeight) tells whether the bars are at
 * rest. startAnimation uses this to shrink moving bars to rest before restarting, and onDraw
 * restarts the cycle once they get there. Every phase shares startTime, so each phase change
 * resets it.
 */
package com.evmerel.calendar.flip.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.evmerel.calendar.R;
import com.torviria.core.utils.RoundCornerUtils;

import java.util.Arrays;
import java.util.Random;

public class VoiceAnimatedView extends View {

    private Paint paint;
    private RectF rect;
    private int minHeight;
    private float density;
    private int barWidth;
    private int barGap;
    private Random random;
    private long startTime;
    private long finishTime;
    private float volumePercent;

    private PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);

    /**
     * Per-group base heights in dp from a resource array; randomBarHeight groups the bars three at
     * a time.
     */
    private int[] barFactors;

    private static final float[] weights = new float[]{0.6f, 1f, 0.6f};

    /**
     * Each of the four arrays holds nine pixel heights, one per bar; start and target are the two
     * ends of the current 180 ms step.
     */
    private int[] startHeights;

    private int[] targetHeights;

    private int[] currentHeights;

    private int[] idleHeights;

    private int color = 0;

    private boolean animating = false;

    private boolean finishing = false;

    /**
     * Ending lengthens each drawBar step to 360 ms and stops onDraw from generating new targets.
     */
    private boolean ending = false;

    private boolean initialized = false;

    private boolean visible = true;

    private boolean shrinking = false;

    public VoiceAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VoiceAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private LinearGradient createGradient(int startColor, int middleColor, int endColor) {
        return new LinearGradient(0, getHeight() / 2f
                , getWidth(), getHeight() / 2f, new int[]{startColor, middleColor, endColor}
                , null, Shader.TileMode.REPEAT);
    }

    private void drawBar(int index, Canvas canvas, long currentTime) {
        float duration = ending ? 360f : 180f;
        // Not clamped. It is negative during a start delay, when start and target are both
        // minHeight. It passes 1 while shrinking, where the max with minBarHeight holds the bar at
        // rest.
        float factor = (currentTime - startTime) * 1f / duration;
        float minBarHeight = minHeight;
        float standard;
        if (shrinking) {
            standard = startHeights[index] - (startHeights[index] - targetHeights[index]) * factor;
        } else {
            standard = startHeights[index] + (targetHeights[index] - startHeights[index]) * factor;
        }
        float h = Math.max(minBarHeight, standard);
        // Stored as drawn, so that startAnimation and onDraw can tell whether the bars are at
        // rest.
        currentHeights[index] = (int) h;



        // Bars sit barGap apart after a half-bar left margin; with barWidth 4 and barGap 2, bar 3
        // spans x 20 to 24.
        rect.left = (barGap + barWidth) * index + barWidth / 2f;
        rect.right = rect.left + barWidth;
        rect.top = (getHeight() - h) * 0.5f;
        rect.bottom = rect.top + h;
        RoundCornerUtils.drawRoundRect(canvas , rect, 5 , 5 , paint);
    }

    private void drawIdleBar(int index, Canvas canvas, long currentTime) {
        // each bar starts 83 ms after the previous one
        float factor = (currentTime - startTime - index * 1f * 83) / 250f;
        // Triangle wave that rises from 0 to 1 over 250 ms, falls back to 0 over the next 250 ms
        // and stays at 0 outside that window. Bar 2 at 416 ms elapsed gives (416 - 166) / 250 = 1,
        // its peak of 13 dp.
        if (factor < 0 || factor > 2) {
            factor = 0;
        } else if (factor > 1 && factor <= 2) {
            factor = 2 - factor;
        }
        float standard = interpolator.getInterpolation(factor) * this.density * 13;

        float h = Math.max(minHeight, standard);

        rect.left = (barGap + barWidth) * index + barWidth / 2f;
        rect.right = rect.left + barWidth;
        rect.top = (getHeight() - h) * 0.5f;
        rect.bottom = rect.top + h;
        RoundCornerUtils.drawRoundRect(canvas , rect, 5 , 5 , paint);
    }

    private void drawIdle(Canvas canvas) {
        long currentTime = System.currentTimeMillis();
        // 1164 ms is when the last bar's wave ends (8 × 83 + 500 = 1164), so each cycle completes
        // before it restarts.
        if (currentTime - startTime >= 6 * 194) {
            startTime = currentTime;
        }
        for (int i = 0; i < 9; i++) {
            drawIdleBar(i, canvas, currentTime);
        }
    }

    private int randomBarHeight(int i) {
        // Bars 0-2 use barFactors[0], 3-5 use barFactors[1] and 6-8 use barFactors[2], capped at
        // the array's last entry.
        int idx = Math.min(i / 3, barFactors.length - 1);
        int standard = (int) (barFactors[idx] * density + 0.5f);
        double scale = 0.35;
        // nextInt(65) returns 0 to 64, so scale runs from 0.35 to 0.99. A factor of 20 at density
        // 3 gives 60 px and, at scale 0.5, a 30 px bar, never below minHeight.
        scale += random.nextInt(65) / 100d;
        float min = minHeight;
        return Math.max((int) (scale * standard), (int) min);
    }

    private void init(Context context, AttributeSet attrs) {
        if (initialized) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatedView);

        Resources res = context.getResources();
        density = res.getDisplayMetrics().density;
        minHeight = res.getDimensionPixelSize(R.dimen.voice_animated_view_min_height);
        // Attribute index 1 is the bar width and index 0 the gap, each falling back to a dimension
        // resource.
        barWidth = (int) array.getDimension(1, res.getDimension(R.dimen.voice_animated_view_bar_width));
        barGap = (int) array.getDimension(0, res.getDimension(R.dimen.voice_animated_view_bar_gap));
        barFactors = res.getIntArray(R.array.voice_bar_factors);

        idleHeights = new int[9];
        startHeights = new int[9];
        currentHeights = new int[9];
        // Starting every bar at minHeight makes currentHeights equal idleHeights, so the first
        // onDraw counts the view as at rest.
        Arrays.fill(idleHeights, minHeight);
        Arrays.fill(startHeights, minHeight);
        Arrays.fill(currentHeights, minHeight);

        targetHeights = new int[9];

        paint = new Paint();
        paint.setColor(res.getColor(R.color.animator_color, null));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        rect = new RectF();
        random = new Random();

        initialized = true;
        array.recycle();
    }

    private void generateTargets() {
        for (int i = 0; i < targetHeights.length; i++) {
            targetHeights[i] = randomBarHeight(i);
        }
    }

    public void startAnimation(int delay) {
        // If the bars are off rest, they first shrink from their drawn heights to minHeight.
        // Otherwise all state is reset to rest and the bars start moving after delay ms.
        if (!Arrays.equals(idleHeights, currentHeights)) {
            shrinking = true;
            animating = false;
            Arrays.fill(targetHeights, minHeight);
            System.arraycopy(currentHeights, 0, startHeights, 0, startHeights.length);
            startTime = System.currentTimeMillis();
            return;
        }

        shrinking = false;
        animating = true;
        visible = true;
        ending = false;
        finishing = false;
        Arrays.fill(startHeights, minHeight);
        Arrays.fill(targetHeights, minHeight);
        Arrays.fill(currentHeights, minHeight);
        startTime = System.currentTimeMillis() + delay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visible) {
            if (startHeights == null || targetHeights == null) {
                return;
            }

            long currentTime = System.currentTimeMillis();

            // Every 180 ms the finished targets become the new starts and, unless ending, fresh
            // random targets are drawn. While a start delay is pending the elapsed time is
            // negative, so nothing advances.
            if (animating && currentTime - startTime >= 180L) {
                startTime = currentTime;
                System.arraycopy(targetHeights, 0, startHeights, 0, startHeights.length);
                if (!ending) {
                    generateTargets();
                }
            }

            // startTime is not reset here, so progress keeps rising past 1 and drawBar holds every
            // shrinking bar at minHeight.
            if (shrinking && currentTime - startTime >= 180L) {
                System.arraycopy(currentHeights, 0, startHeights, 0, startHeights.length);
            }

            // In the ending phase, once 360 ms have passed since finishTime, later frames draw the
            // idle wave instead of the bars.
            if (ending && currentTime - finishTime >= 360) {
                visible = false;
            }

            // The centre bar is drawn first, then pairs outward (3 and 5, 2 and 6, and so on);
            // every bar is updated each frame.
            drawBar(4, canvas, currentTime);
            for (int i = 3; i >= 0; i--) {
                drawBar(i, canvas, currentTime);
                drawBar(8 - i, canvas, currentTime);
            }

        } else {
            drawIdle(canvas);
        }

        // Keeps redrawing while animating, while bars are off rest, or while finishing. Otherwise
        // the bars are at rest and start moving again.
        if (animating) {
            postInvalidate();
        } else {
            if (!Arrays.equals(idleHeights, currentHeights)) {
                postInvalidate();
            } else {
                if (finishing) {
                    // The switch to the ending phase happens only once; the redraw keeps frames
                    // coming while that phase runs.
                    if (!ending) {
                        ending = true;
                        startTime = 0L;
                    }
                    postInvalidate();
                } else {
                    // At rest and not finishing, so the cycle restarts with no delay.
                    startAnimation(0);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Used as the width. Nine bars end at 8 × barGap + 9.5 × barWidth, which leaves half a bar
        // on each side; barWidth 4 and barGap 2 give 56 px.
        float idealHeight = barWidth * 10 + barGap * 8;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Layout params must already be set; a WRAP_CONTENT height is measured as 0.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension((int) idealHeight, 0);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension((int) idealHeight, height);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        // A gradient of one colour repeated across the current width; a paint's shader takes
        // precedence over its colour when drawing.
        paint.setShader(createGradient(this.color, this.color, this.color));
        invalidate();
    }

    public void setCurrentVolumePercent(float volumePercent) {
        // Values below 0.1 become 0.1 + 2v, so 0.04 is stored as 0.18; larger values are kept as
        // given.
        if (volumePercent < .1f) {
            volumePercent = .1f + ((volumePercent) * 2);
        }
        this.volumePercent = volumePercent;
    }
}
