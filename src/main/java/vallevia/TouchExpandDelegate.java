/*
 * A TouchDelegate that, when its delegate view is an EditText, forwards a gesture whose DOWN lands
 * inside hitRect. Each coordinate is clamped into clampRect and shifted to clampRect's origin
 * before a copy of the event goes to the view. touchStarted is decided on each DOWN and carried
 * through the rest of the gesture. Non-EditText views and gestures not started in hitRect fall
 * through to TouchDelegate's own handling.
 */
package vallevia;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义触摸代理，扩展EditText的触摸区域。
 */
public class TouchExpandDelegate extends TouchDelegate {
    /**
     * Recomputed on every ACTION_DOWN and then kept for the rest of that gesture.
     */
    private boolean touchStarted = false;
    private final View delegateView;
    private final Rect hitRect;
    /**
     * TouchAreaHelper passes the touch view's original hit rect, in parent coordinates.
     */
    private final Rect clampRect; // clampRect 触摸区域

    public TouchExpandDelegate(Rect hitRect, View delegateView, Rect clampRect) {
        super(hitRect, delegateView);
        this.delegateView = delegateView;
        this.hitRect = hitRect;
        this.clampRect = clampRect;
    }

    /**
     * 工具方法，转换触摸点，使其相对于delegateView的坐标系。
     */
    private float[] clampPoint(float x, float y) {
        float[] point = new float[2];
        // With clampRect (100,20,300,80) and a 200×60 view, the point (50,90) clamps to (100,80)
        // and then shifts to (0,60).
        x = x < clampRect.left ? clampRect.left : (x > clampRect.right ? clampRect.right : x);
        y = y < clampRect.top ? clampRect.top : (y > clampRect.bottom ? clampRect.bottom : y);

        // 以 clampRect 的左上角为原点
        point[0] = x - clampRect.left;
        point[1] = y - clampRect.top;

        // 限制坐标在 delegateView 的范围内
        point[0] = Math.max(0, Math.min(point[0], delegateView.getWidth()));
        point[1] = Math.max(0, Math.min(point[1], delegateView.getHeight()));

        return point;
    }

    // 重写TouchDelegate以自定义触摸事件的处理逻辑。
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // 判断事件是 DOWN 还是 UP，并相应地更新 touchStarted 标志
        if (delegateView instanceof EditText) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The coordinates are truncated to int, and Rect.contains excludes the right and
                // bottom edges.
                touchStarted = hitRect.contains((int) x, (int) y);
                //  第一个 DOWN 要在 hitRect 区域内，后续事件的坐标限制在 clampRect 区域内
            }

            if (touchStarted) {
                // 转换坐标到 delegateView 的坐标系
                float[] point = clampPoint(x, y);
                // Working on a copy leaves the caller's event untouched for super; the copy is
                // recycled after dispatch.
                MotionEvent motionEvent = MotionEvent.obtain(event);
                motionEvent.setLocation(point[0], point[1]);

                // 将事件发送到 delegateView 并返回结果
                boolean result = delegateView.dispatchTouchEvent(motionEvent);

                motionEvent.recycle();
                return result;

            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchStarted = false;
            }
        }

        // 如果条件不满足，调用父类的处理
        return super.onTouchEvent(event);
    }
}
