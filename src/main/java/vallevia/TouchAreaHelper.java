package vallevia;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public abstract class TouchAreaHelper {

    /**
     * 扩展触摸区域的方法。
     *
     * @param parent  触摸区域的父 ViewGroup 。
     * @param touch   需要扩展触摸区域的 View。
     * @param expand  设置触摸代理的 View。
     */
    public static void expandTouchArea(ViewGroup parent, View touch, View expand) {
        // 在 touchView 的 post 方法中操作，以确保视图已经被 measure 和 layout。
        touch.post(new Runnable() {
            @Override
            public void run() {

                // touch's hit rect becomes the clamp area. A copy stretched from top 0 becomes the
                // hit area. For example, expand bottom 100, expand height 80 and parent height 120
                // give bottom 120. No delegate is set when the result is empty.
                Rect rect = new Rect();// 初始化一个Rect对象来保存touchView的点击区域（默认的）。

                // 获取touchView的原始点击区域
                touch.getHitRect(rect);

                // 创建原始点击区域的副本。
                Rect newHitRect = new Rect(rect);
                // 修改点击区域的顶部为0。
                newHitRect.top = 0;

                // 点击区域的底部为expandView的底部加上其高度与父布局高度之差的一半。
                newHitRect.bottom = expand.getBottom() + (parent.getHeight() - expand.getHeight()) / 2;

                // 确保新的点击区域是有效的。
                if (newHitRect.width() > 0 && newHitRect.height() > 0) {
                    // 创建一个新的触摸事件代理。
                    TouchExpandDelegate delegate = new TouchExpandDelegate(newHitRect, touch, rect);

                    // 设置新的触摸事件代理给expandView。
                    expand.setTouchDelegate(delegate);
                }
            }
        });
    }
}
