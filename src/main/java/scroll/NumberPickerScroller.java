package scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller of the wheel number picker: timed scrolls and flings, a fling that ends on a
 * chosen target, and a spring back into the allowed range. Type 2 is the newer picker's scroller,
 * whose flings keep their speed when flung again; type 1 is the older one.
 */
public class NumberPickerScroller {
    private static final int MIN_DURATION = 200;
    private static final int MAX_DURATION = 800;

    private final Context context;
    private final Scroller scroller;
    private float stiffness = 200f;
    private float damping = 30f;
    private boolean overScrolled;

    public NumberPickerScroller(int type, Context context) {
        this(type, context, null);
    }

    public NumberPickerScroller(int type, Context context, Interpolator interpolator) {
        this.context = context;
        scroller = new Scroller(context, interpolator, type == 2);
    }

    /**
     * The spring that the fling to a target and the spring back follow: a stiffer spring ends
     * sooner, a more damped one too.
     */
    public void setSpringParams(float stiffness, float damping) {
        this.stiffness = stiffness;
        this.damping = damping;
    }

    private int springDuration(int distance) {
        double period = 2 * Math.PI / Math.sqrt(stiffness) * 1000;
        int duration = (int) (period * Math.min(1.0, 30.0 / damping) + Math.abs(distance) / 4.0);
        return Math.max(MIN_DURATION, Math.min(MAX_DURATION, duration));
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void abortAnimation() {
        scroller.abortAnimation();
        overScrolled = false;
    }

    public boolean computeScrollOffset() {
        boolean running = scroller.computeScrollOffset();
        if (!running) {
            overScrolled = false;
        }
        return running;
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    public int getFinalY() {
        return scroller.getFinalY();
    }

    public void setFinalY(int finalY) {
        scroller.setFinalY(finalY);
    }

    /**
     * Whether a spring back into the allowed range is running.
     */
    public boolean isOverScrolled() {
        return overScrolled && !scroller.isFinished();
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        scroller.startScroll(startX, startY, dx, dy);
    }

    public void startScrollWithDuration(int startX, int startY, int dx, int dy, int duration) {
        scroller.startScroll(startX, startY, dx, dy, duration);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    /**
     * How far a fling at this speed would carry before it stops.
     */
    public int getFlingDistance(int velocityY) {
        Scroller probe = new Scroller(context, null, false);
        probe.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        return probe.getFinalY();
    }

    /**
     * Flings from startY to targetY, kept within minY and maxY; itemHeight rounds the target to a
     * whole item.
     */
    public void flingToTarget(int startY, int targetY, int velocityY, int minY, int maxY, int itemHeight) {
        int target = Math.max(minY, Math.min(maxY, targetY));
        if (itemHeight > 0) {
            target = Math.round(target / (float) itemHeight) * itemHeight;
        }
        overScrolled = false;
        scroller.startScroll(0, startY, 0, target - startY, springDuration(target - startY));
    }

    /**
     * Springs from startY back into minY..maxY; false when it already lies there.
     */
    public boolean springBack(int startY, int minY, int maxY) {
        int target = startY > maxY ? maxY : startY < minY ? minY : startY;
        if (target == startY) {
            return false;
        }
        overScrolled = true;
        scroller.startScroll(0, startY, 0, target - startY, springDuration(target - startY));
        return true;
    }
}
