/*
 * Draws a ring with a check mark inside; a 400 ms animation traces the check from start to end.
 * onSizeChanged builds the circle path, the check path held by pathMeasure, and the ring gradient
 * from the view width, so the view must be laid out before the mark can show. startAnimation
 * resets progress and hides the view, then 150 ms later starts the animator and shows it. Each
 * animator frame stores progress and redraws; onDraw draws the whole ring and the check only up to
 * that fraction of its length.
 */
package com.evmerel.calendar.flip.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.evmerel.calendar.R;

public class RightMarkView extends View {

    private float strokeWidth;
    /**
     * Fraction of the check length drawn, from 0 to 1.
     */
    private float progress;
    private Paint checkPaint;
    private Paint circlePaint;
    private ValueAnimator animator;
    private PathMeasure pathMeasure;
    private Path checkPath;
    private Path circlePath;
    private int startColor;
    private int endColor;
    private int markSize;
    private float checkStrokeWidth;
    private float checkLength;
    private Context context;

    public RightMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
        initAnimator();
        updateGradient();
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    // Every frame stores the animated value and redraws, which is what advances
                    // the check stroke.
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            }
        });
        animator.setDuration(400);
        animator.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
    }

    private void initPaints() {
        strokeWidth = getResources().getDimension(R.dimen.right_mark_stroke_width);
        checkStrokeWidth = getResources().getDimension(R.dimen.right_mark_check_stroke_width);
        checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeWidth(checkStrokeWidth);
        checkPaint.setColor(getResources().getColor(R.color.right_mark_view_white, null));
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        pathMeasure = new PathMeasure();

        checkPath = new Path();
        circlePath = new Path();

        // Both ends read the same color resource, so the ring gradient shows a single color.
        startColor = context.getColor(R.color.right_mark_view_default);
        endColor = context.getColor(R.color.right_mark_view_default);
    }

    private void buildCheckPath() {
        Path path = new Path();
        // Points are fractions of the view width. At 100 px the path runs (32,48) to (44,61) to
        // (70,35).
        path.moveTo((float) (markSize * 0.32), (float) (markSize * 0.48));
        path.lineTo((float) (markSize * 0.44), (float) (markSize * 0.61));
        path.lineTo((float) (markSize * 0.7), (float) (markSize * 0.35));
        // Only pathMeasure keeps this path; onDraw copies segments of it into checkPath.
        pathMeasure.setPath(path, false);
        checkLength = pathMeasure.getLength();
    }

    private void updateGradient() {
        // The gradient runs from the bottom-left corner to the top-right corner of the square.
        LinearGradient linearGradient = new LinearGradient(0f, markSize, markSize, 0f, startColor, endColor, Shader.TileMode.REPEAT);
        circlePaint.setShader(linearGradient);
    }

    public void startAnimation() {
        // setStrokeWidth reaches the paint only here. The ring radius picks it up on the next size
        // change.
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(startColor);
        progress = 0f;
        invalidate();

        // Hidden until the delayed start below
        setVisibility(GONE);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.start();
                setVisibility(VISIBLE);
            }
        }, 150);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops update callbacks from invalidating a detached view.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (checkPath == null) {
            return;
        }
        canvas.drawPath(circlePath, circlePaint);

        checkPath.reset();
        // For example, at progress 0.5 only the first half of the check's length is copied into
        // checkPath.
        float length = checkLength * progress;
        pathMeasure.getSegment(0, length, checkPath, true);
        canvas.drawPath(checkPath, checkPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        markSize = getWidth();
        // Radius leaves room for the stroke plus one pixel
        float radius = (float) markSize / 2 - strokeWidth / 2 - 1.0f;
        circlePath.reset();
        circlePath.addCircle((float) markSize / 2, (float) markSize / 2, radius, Path.Direction.CW);

        buildCheckPath();
        updateGradient();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }
}
