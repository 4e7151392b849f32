/*
 * Static helpers for the search card views. The helpers turn off a TextView layout feature by
 * reflection, read a view's top margin, and scale a reference corner radius by the theme's radius
 * level. They also predict wrapped text height with a StaticLayout, reject repeated clicks through
 * one process-wide timestamp, and apply a RenderEffect blur on API 31 and later.
 */
package com.torviria.widget.searchcard;

import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;

public abstract class SearchCardUtils {
    private static final String TAG = "VSearchCardUtils";
    /**
     * Shared by every caller of isFastClick in the process. It starts at 0, so a first call with
     * an ordinary delay returns false.
     */
    private static long lastClickTime;

    //通过反射关闭TextView的FLayout
    public static void disableFLayout(TextView textView) {
            // Any failure, such as the method not existing on this platform's TextView, is caught
            // and only logged. The caller continues with the feature left as it was.
            try {
                Method setEnableFLayoutMethod = TextView.class.getDeclaredMethod("setEnableFLayout", boolean.class);
                setEnableFLayoutMethod.setAccessible(true);
                setEnableFLayoutMethod.invoke(textView, false);
                LogUtils2.i(TAG, "disableFLayout successfully");
            } catch (Exception e) {
                LogUtils2.i(TAG, "disableFLayout failed");
            }
    }

    public static int getTopMargin(View editTextOrImageView) {
        // Throws ClassCastException if the view's layout params are not MarginLayoutParams.
        return ((ViewGroup.MarginLayoutParams) editTextOrImageView.getLayoutParams()).topMargin;
    }

    public static int getRadius(Context context, boolean isPostUi){
        // When isPostUi is false, level 1 is passed instead of the theme's radius level. The
        // scaled reference dimension is rounded to whole pixels.
        float scaleType = VThemeIconUtils.getRadiusScale(isPostUi?VThemeIconUtils.getRadiusLevel():1);
        return Math.round(ColorResUtils.getDimension(context, R.dimen.torviria_vsearch_card_reference_radius_rom16_0) * scaleType);
    }

    /**
     * 获取指定文本视图和文本内容、以及最大宽度条件下文本的高度。
     *
     * @param textView     要测量的文本视图
     * @param charSequence 要测量的文本内容
     * @param maxWidth     文本宽度的最大值限制
     * @return 文本的高度，单位为像素
     */
    public static int measureTextHeight(TextView textView,
                                        CharSequence charSequence, int maxWidth) {
        // Uses the view's own paint, line spacing and font padding, so the height matches how the
        // view wraps at maxWidth. View padding and line limits are not applied.
        return new StaticLayout(charSequence, textView.getPaint(), maxWidth,
                Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(), textView.getIncludeFontPadding()
        ).getHeight();
    }

    /**
     * 判断是否为快速点击
     * @param minClickDelayTime 最小点击间隔，如果是-1，默认给2000ms
     * @return 距上次有效点击的间隔不大于最小点击间隔时返回true
     */
    public static boolean isFastClick(long minClickDelayTime) {
        // A value of -1 selects the 2000 ms default.
        if(minClickDelayTime==-1){
            minClickDelayTime=2000L;
        }
        long time = System.currentTimeMillis();
        LogUtils2.i(TAG, "currentClickTime = "+time+",lastClickTime = "+lastClickTime+",clickDelay = "+minClickDelayTime);
        // Only an accepted click moves lastClickTime, so rapid repeats do not extend the window,
        // and a gap exactly equal to the delay counts as fast. With delay 2000 and last 10000, a
        // click at 11500 returns true and keeps 10000. A click at 12100 returns false and stores
        // 12100.
        if (Math.abs(time - lastClickTime)> minClickDelayTime) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    public static void applyBlur(View view, float radiusX, float radiusY, Shader.TileMode tileMode) {
        try {
            // Below API 31 this does nothing, and any exception from creating or setting the
            // effect is swallowed.
            if (Build.VERSION.SDK_INT >= 31) {
                view.setRenderEffect(RenderEffect.createBlurEffect(radiusX, radiusY, tileMode));
            }
        } catch (Exception ignored) {
        }
    }
}
