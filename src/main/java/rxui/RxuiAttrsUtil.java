/*
 * Static helpers for screen geometry in responsive layouts. They read an internal framework
 * dimension by reflection, compute the vertical center of the display, find the first visible
 * child of a LinearLayout, and measure a view's offset from that center.
 */
package rxui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import app.util.CalLog;

public abstract class RxuiAttrsUtil {
    // Reads an internal system dimension by field name; returns -1 if it cannot be resolved.
    public static int getSystemDimen(Context context, String dimenName) {
        int result = -1;

        try {
            // The field is read from a new instance of the internal R$dimen class to get a
            // resource id, which is then resolved to pixels. Any failure along the way, such as an
            // unknown name, leaves the result at its initial value.
            Class cls = Class.forName("com.android.internal.R$dimen");
            Object obj = cls.newInstance();
            Field field = cls.getField(dimenName);

            int resourceID = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(resourceID);
        } catch (Exception e) {
            CalLog.error("RxuiAttrsUtil", "getStatusBarHeight error:", e);

        }

        return result;
    }

    public static int getDisplayCenterY(Context context, boolean useRealSize) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Without a WindowManager the metrics keep their default height of 0, so the result is 0.
        if (wm != null) {
            if (useRealSize) {
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        CalLog.debug("RxuiAttrsUtil", "getDisPlayCenterCoord displayMetrics.heightPixels=" + displayMetrics.heightPixels);
        // Real size includes areas taken by system bars. For example, heightPixels 2400 gives
        // 1200; integer division drops the half pixel when the height is odd.
        return displayMetrics.heightPixels / 2;
    }

    public static int findVisibleChildIndex(LinearLayout parentView) {
        if (parentView != null) {
            View childView;
            for (int i = 0; i < parentView.getChildCount(); ++i) {
                childView = parentView.getChildAt(i);
                // INVISIBLE and GONE children are skipped; a null parent or no visible child gives
                // -1.
                if(childView.getVisibility() == View.VISIBLE) {
                    return i;
                }
            }
        }

        return -1;
    }

    public static int getViewCenterY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        CalLog.debug("RxuiAttrsUtil", "getViewCenterCoord location[1]=" + location[1]);
        // The result is the display center minus the view's top edge in its window, not the view's
        // own center. For example, a center of 1200 and a top of 300 give 900, and a view whose
        // top lies below the center gives a negative value.
        int viewCenterY = getDisplayCenterY(view.getContext(), true) - location[1];

        CalLog.debug("RxuiAttrsUtil", "getViewCenterCoord viewCenter=" + viewCenterY);

        return viewCenterY;
    }
}
