/*
 * Re-measures a picker dialog as its panel is laid out, but only on foldable devices or when
 * getFontScale reports 14 or more. A width change checks whether the window is a one-third split,
 * passes the docked flag and the panel width to the dialog through TimePickerDialogCallback, and
 * logs the result. A height or top change centres the scroll view on the picker and tells the
 * dialog whether the scroll view is at least as tall as the picker. TimePickerDialog creates one
 * instance on attach and adds it to its dialog panel, then removes it on detach.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.MultiWindowUtils;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.VCustomScrollView;

public class DialogChangeListener implements View.OnLayoutChangeListener {
    private static final String TAG = "VDialogChangeListener";
    private CompatDialog dialog;
    private View pickerView;
    /**
     * Result of the last width check; recomputed on every width change.
     */
    private boolean isOneThirdDisplay;
    private Context context;
    /**
     * Read once in the constructor; it decides whether onLayoutChange does anything at all.
     */
    private float fontScale;
    /**
     * True only when the docked side is 1 or 3 and the window is one-third wide; pushed to the
     * dialog on each width change.
     */
    private boolean isOneThirdDocked;

    /**
     * pickView must be non-null: it supplies the Context here and the Display and window position
     * later.
     */
    public DialogChangeListener(CompatDialog dialog, View pickView) {
        this.dialog = dialog;
        this.pickerView = pickView;
        context = pickView.getContext();
        fontScale = TimePickerUtils.getFontScale(context);
    }

    private void updateDialogWidth() {
        // Only dialogs that implement the callback get the width. TimePickerDialog does not
        // override setDialogWidth, so there the call reaches the interface's empty default.
        if (dialog instanceof TimePickerUtils.TimePickerDialogCallback) {
            if (dialog.getDialogPanel() != null) {
                ((TimePickerUtils.TimePickerDialogCallback) dialog).setDialogWidth(dialog.getDialogPanel().getWidth());
            }
        }
    }

    /**
     * Check whether the window width is between 20% and 40% of the real display width
     */
    private boolean isOneThirdScreen() {
        Display display = pickerView.getDisplay();
        Rect rect = new Rect();
        Point point = new Point();
        // getRealSize gives the full physical display size, which is the reference width for the
        // ratio below.
        display.getRealSize(point);
        rect.set(0, 0, point.x, point.y);
        Point point2 = new Point();
        display.getSize(point2);
        Rect rect2 = new Rect();
        rect2.set(0, 0, point2.x, point2.y);
        int realWidth = rect.width();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Window width as a percentage of the real width. For example, 600 px of 1800 gives about
        // 33, which counts as one-third; 900 of 1800 gives 50, which does not.
        float ratio = ((float) dm.widthPixels) / realWidth;
        float percentageVis = ratio * 100;
        return percentageVis > 20 && percentageVis <= 40;
    }

    private void scrollToCenter(final VCustomScrollView scrollView) {
        // Does nothing when the scroll view has no content child yet.
        if (scrollView.getChildAt(0) != null) {
            final int[] locationViewInWindow = new int[2];
            if (pickerView != null) {
                pickerView.getLocationInWindow(locationViewInWindow);
                // The picker's window Y plus the current scroll gives its offset in the content,
                // minus the panel top margin and the scroll padding; then half the picker height
                // is added and half the viewport subtracted. For example, Y 500, scrollY 100,
                // margin 40, padding 10, picker 300, viewport 400 gives 500+100-40-10+150-200 =
                // 500. The panel's LayoutParams must be MarginLayoutParams.
                scrollView.scrollTo(0, locationViewInWindow[1] + scrollView.getScrollY()
                        - ((ViewGroup.MarginLayoutParams) dialog.getDialogPanel().getLayoutParams()).topMargin
                        - scrollView.getPaddingTop()
                        + pickerView.getHeight() / 2 - scrollView.getHeight() / 2);
            }
        }
    }

    private void adjustScrollPosition() {
        final VCustomScrollView scrollView = dialog.getScrollView();
        if (scrollView != null && scrollView.isScrollable()) {
            // Posted, so the centring runs later on the UI thread, after the current layout
            // callback returns.
            scrollView.post(() -> scrollToCenter(scrollView));
        }
        if (scrollView != null && scrollView.isScrollable() && pickerView != null) {
            int[] locationViewInWindow = new int[2];
            if (DensityUtils2.isSmallScreen(context)) {
                // A calendar-style VDatePicker on a small screen with the day frame visible
                // returns here, so setSlidePosition2 below is not called in that case.
                if (pickerView instanceof VDatePicker && ((VDatePicker) pickerView).getCalendarStyle()) {
                    com.torviria.widget.datepicker.VDatePicker datePicker = ((VDatePicker) pickerView).getCalendarPicker();
                    if (datePicker != null && datePicker.isDayFrameVisibility()) {
                        View selectDateView = datePicker.getCalendarCurrentSelectedItem();
                        if (selectDateView == null) {
                            return;
                        }
                        selectDateView.getLocationInWindow(locationViewInWindow);
                        return;
                    }
                }
            }
            pickerView.getLocationInWindow(locationViewInWindow);
        }
        // For example, a 400 px scroll view with a 300 px picker gives true.
        if (scrollView != null && dialog instanceof TimePickerUtils.TimePickerDialogCallback) {
            ((TimePickerUtils.TimePickerDialogCallback) dialog).setSlidePosition2(scrollView.getHeight() >= pickerView.getHeight());
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Foldable devices, or a getFontScale value of 14 or more; on any other device layout
        // changes are ignored.
        if (FoldableUtils.isFoldable() || fontScale >= 14) {
            // Runs when the width changes or the right edge moves.
            if (right - left != oldRight - oldLeft || oldRight != right) {
                // Any failure while measuring, such as a missing display, is only logged, and the
                // height check below still runs.
                try {
                    isOneThirdDisplay = isOneThirdScreen();
                    int currentDockedSide = MultiWindowUtils.getDockedSide(context);
                    // docked side 1 or 3 together with a one-third wide window
                    isOneThirdDocked = (currentDockedSide == 1 || currentDockedSide == 3) &&
                            isOneThirdDisplay;
                    if (dialog instanceof TimePickerUtils.TimePickerDialogCallback) {
                        ((TimePickerUtils.TimePickerDialogCallback) dialog).setOneThirdDocked(isOneThirdDocked);
                    }
                    updateDialogWidth();
                    TimePickerUtils.logDebug(TAG, "currentDockedSide=" + currentDockedSide + " isOneThirdDisplay=" + isOneThirdDisplay);
                } catch (Exception e) {
                    TimePickerUtils.logDebug(TAG, "reset pickview size error: " + e.getMessage());
                }
            }
            // Runs when the height changes or the top edge moves, independent of the width branch
            // above.
            if (bottom - top != oldBottom - oldTop || oldTop != top) {
                adjustScrollPosition();
            }
        }
    }

}
