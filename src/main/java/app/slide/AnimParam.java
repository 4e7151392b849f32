/*
 * Holds the settings for one slide animation: a mode taken from the MODE constants, a start and an
 * end value whose absolute difference gives the range, and the path interpolator that shapes the
 * motion.
 */
package app.slide;

import android.view.animation.PathInterpolator;

/**
 * description : 滑动过去动画信息
 */
public class AnimParam {

    /**
     * {@link #MODE_NONE } 无效
     * {@link #MODE_SHOW } 展示
     * {@link #MODE_HIDE } 隐藏
     * {@link #MODE_TOGGLE } 切换
     * {@link #MODE_WIDTH } width change
     */
    public static int MODE_NONE = 0;
    public static int MODE_SHOW = 1;
    public static int MODE_HIDE = 2;
    public static int MODE_TOGGLE = 3;
    public static int MODE_WIDTH = 4;


    //使用那种动画
    public int type;

    /**
     * Start and end are read only by getRange and toString, so swapping them leaves the range
     * unchanged.
     */
    private float start;

    private float end;

    private PathInterpolator interpolator;


    public AnimParam(int type, float start, float end, PathInterpolator interpolator) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.interpolator = interpolator;
    }

    /**
     * 范围
     */
    public float getRange() {
        // For example, start 200 and end -100 give a range of 300.
        return Math.abs(end - start);
    }

    /**
     * 差值器
     */
    public PathInterpolator getInterpolator() {
        return interpolator;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AnimParam{" +
                "t=" + type +
                ", s=" + start +
                ", e=" + end +
                "}";
    }
}
