/*
 * Draws an indeterminate horizontal progress bar: a rounded filled segment over a rounded
 * background track. Two ValueAnimators sweep a head edge and a tail edge from the left bound to
 * the right bound. Their update listeners store the positions and invalidate, and draw reads them
 * back. An AnimatorSet plays both together, and its listener resets the edges when the set starts
 * and restarts it when it ends, which makes the sweep loop. stopAnimation cancels everything and
 * detaches the listeners; resumeAnimation must reattach them before the set can run again.
 */
package widget.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.LayoutDirectionUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.components.R;

public class HorizontalProgressDrawable extends Drawable {

    private static final String TAG = "c";

    private final Context context;
    private final float unsetValue = -1f;
    /**
     * Both edges sit at -1 until the first animation update or set start gives them real
     * positions.
     */
    private float headPosition = -1f;
    private float tailPosition = -1f;
    private float cornerRadius = ColorResUtils.dp2Px(2);
    private final Paint progressPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private int strokeWidth = ColorResUtils.dp2Px(1);
    private int progressColor;
    private int backgroundColor;
    private final RectF progressRect = new RectF();
    private final RectF backgroundRect = new RectF();
    /**
     * While true, draw returns at once, so a stopped bar paints nothing, not even its background
     * track.
     */
    private boolean stopped = false;
    // 头部、尾部动画
    private ValueAnimator headAnimator, tailAnimator;
    // 总的动画 （包含头部动画、尾部动画）
    private AnimatorSet animatorSet;
    /**
     * Cached by updateBounds and used as the animators' start and end values in initAnimation.
     */
    private int boundsLeft;
    private int boundsRight;

    /**
     * Set by stopAnimation after it strips the listeners, so resumeAnimation reattaches them once
     * and does not add duplicates.
     */
    private boolean listenersDetached = false;

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        // Only the cached edges change here; animators that are already running keep the range
        // they were given in initAnimation.
        updateBounds();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        updateBounds();
    }

    public HorizontalProgressDrawable(Context context) {
        this.context = context;
        initColors();
    }

    private void updateBounds() {
        Rect bounds = getBounds();
        boundsLeft = bounds.left;
        boundsRight = bounds.right;
    }

    private void initColors() {
        LogUtils2.log(TAG," init");
        int defaultProgressColors = R.color.torviria_progressbar_horizontal_progress_rom15_0;
        int defaultProgressBackgroundColors = R.color.torviria_progressbar_horizontal_background_rom15_0;
        progressColor = ColorResUtils.getColor(context, defaultProgressColors);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.FILL);
        backgroundColor = ColorResUtils.getColor(context, defaultProgressBackgroundColors);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * The animators and the set are created once, but both float ranges are reset on every call,
     * so a restart picks up the current bounds. The head curve rises early and the tail curve
     * starts slowly and begins 200 ms later, so the segment first stretches and then shrinks.
     * Example: over bounds 0 to 400, the head reaches 400 at 1000 ms and the tail reaches 400 at
     * 1200 ms.
     */
    private void initAnimation() {
        LogUtils2.log(TAG,"initAnimation");
        // 头部动画
        updateBounds();
        if (headAnimator == null) {
            headAnimator = new ValueAnimator();
            headAnimator.setDuration(1000);
            headAnimator.setInterpolator(new PathInterpolator(0.32f, 0.94f, 0.6f, 1f));
            headAnimator.addUpdateListener(headUpdateListener);
        }
        if (headAnimator != null) {
            headAnimator.setFloatValues(boundsLeft, boundsRight);
        }

        // 尾部动画
        if (tailAnimator == null) {
            tailAnimator = new ValueAnimator();
            tailAnimator.setDuration(1000);
            tailAnimator.setStartDelay(200); // 设置延迟动画
            tailAnimator.setInterpolator(new PathInterpolator(0.4f, 0, 0.68f, 0.06f));
            tailAnimator.addUpdateListener(tailUpdateListener);
        }

        if (tailAnimator != null) {
            tailAnimator.setFloatValues(boundsLeft, boundsRight);
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
    }

    /**
     * stopped is cleared before anything starts, so draw and the set listener treat the bar as
     * live again.
     */
    private void startAnimatorSet() {
        stopped = false;
        initAnimation();
        if (animatorSet != null) {
            animatorSet.playTogether(headAnimator, tailAnimator);
            animatorSet.addListener(animatorListener);
            animatorSet.start();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (stopped) {
            return;
        }
        backgroundRect.set(getBounds());
        canvas.save();
        // In RTL the canvas is shifted by the width and mirrored, mapping x to width minus x.
        // Example: with width 300, an edge at 50 is drawn at 250, so the sweep runs right to left.
        if (LayoutDirectionUtils.isRtl()) {
            canvas.translate(getBounds().width(), 0f);
            canvas.scale(-1f, 1f);
        } else {
            canvas.translate(0f, 0f);
        }
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        // The segment spans the two animated edges and the full height. The background uses
        // getBounds() as it stands.
        progressRect.set(headPosition, 0, tailPosition, getBounds().height());
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        canvas.restore();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        progressPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        this.invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    public void startAnimation() {
        LogUtils2.log(TAG," startAnimator");
        startAnimatorSet();
    }

    /**
     * The listeners are reattached only after stopAnimation has removed them. A paused set is
     * resumed rather than restarted, and a set that is still running is left alone.
     */
    public void resumeAnimation() {
        stopped = false;
        if (headAnimator != null && tailAnimator != null && listenersDetached) {
            headAnimator.addUpdateListener(headUpdateListener);
            tailAnimator.addUpdateListener(tailUpdateListener);
            animatorSet.playTogether(headAnimator, tailAnimator);
            animatorSet.addListener(animatorListener);
            listenersDetached = false;
        }
        if (animatorSet != null) {
            if (!animatorSet.isRunning()) {
                if (animatorSet.isPaused()) {
                    animatorSet.resume();
                } else {
                    // Called from the set listener's onAnimationEnd, this restart is what keeps
                    // the sweep looping.
                    animatorSet.start();
                }
            }
        }
    }

    public void stopAnimation() {
        LogUtils2.log(TAG," stopAnimation");
        // stopped is set before cancel(), so the end callbacks that cancel triggers see it and
        // return without restarting the set.
        stopped = true;
        if (headAnimator != null) {
            if (headAnimator.isRunning()) {
                headAnimator.pause();
                headAnimator.cancel();
            }
            // Removing the update listeners keeps late frames from moving the edges or
            // invalidating after the stop.
            headAnimator.removeAllUpdateListeners();
        }
        if (tailAnimator != null) {
            if (tailAnimator.isRunning()) {
                tailAnimator.pause();
                tailAnimator.cancel();
            }
            tailAnimator.removeAllUpdateListeners();
        }
        if (animatorSet == null) {
            return;
        }
        if (animatorSet.isRunning()) {
            animatorSet.pause();
            animatorSet.cancel();
        }
        animatorSet.removeAllListeners();
        listenersDetached = true;
    }


    private final ValueAnimator.AnimatorUpdateListener headUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            headPosition = (float) animation.getAnimatedValue();
            invalidateSelf();
        }
    };

    private final ValueAnimator.AnimatorUpdateListener tailUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            tailPosition = (float) animation.getAnimatedValue();
            invalidateSelf();
        }
    };

    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (stopped) {
                return;
            }
            // Both edges are reset to the left bound, so the first frame of a new cycle does not
            // show the previous cycle's end positions.
            headPosition = getBounds().left;
            tailPosition = getBounds().left;
            resumeAnimation();
        }


        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (stopped) {
                return;
            }
            resumeAnimation();
        }
    };
}
