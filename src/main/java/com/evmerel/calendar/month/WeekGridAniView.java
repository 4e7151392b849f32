/*
 * Draws the week grid animation with an extra mark beside a day label: a text sign for days
 * Utils.permissionState reports as 1, and a circle plus a second sign for -1. refreshPaints builds
 * the six mark paints as copies of the activity's calendar style paints and sets their alpha from
 * screen width and the layout flag, and drawSubLabel picks dim or normal variants per call.
 * Configuration changes rebuild them.
 */
package com.evmerel.calendar.month;

import android.content.Context;

import com.evmerel.calendar.Utils;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.util.CalendarViewStyle;

import app.util.CalLog;
import display.DensityUtil;
import drawing.DrawCanvas;

/**
 * Week grid animation view for displaying week overview with decorations.
 */
public class WeekGridAniView extends BaseWeekGridAniView {

    private Paint textPaint9;
    private Paint dimTextPaint;
    private Paint holidayPaint;
    private Paint dimHolidayPaint;
    private Paint leavePaint;
    private Paint workPaint;

    /**
     * Reused for measuring labels and replaced by its mirrored form on each mark draw.
     */
    private Rect textBounds = new Rect();

    public WeekGridAniView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDaysOfYear() {
        return displayDate.getDayOfYear();
    }

    // region 工作日替换 日
    @Override
    void drawSubLabel(final int day, final DrawCanvas canvas,
            final float cellInitX, final float drawBaseY,
            final String label, final Paint basePaint, final boolean dim) {
        int index = 0;
        // The year is passed as its decimal string and the day as its string; any result other
        // than 1 or -1 draws nothing.
        index = Utils.permissionState(displayDate.getYear() + "" + "", day + "");

        if (index == 1) {
            basePaint.getTextBounds(label, 0, label.length(), textBounds);
            textBounds = mirrorRect(textBounds);
            // The mark sits past the label's right half: for cellInitX 100, label width 20 and
            // LABEL_GAP 4, signX is 114.
            final float signX = cellInitX + ((textBounds.right - textBounds.left) / 2f) + CalendarViewStyle.LABEL_GAP;
            canvas.drawText(CalendarViewStyle.headerLabel1, signX, drawBaseY, dim ? dimTextPaint : textPaint9);
        } else if (index == -1) {
            basePaint.getTextBounds(label, 0, label.length(), textBounds);
            textBounds = mirrorRect(textBounds);
            final float signX = cellInitX + ((textBounds.right - textBounds.left) / 2f) + CalendarViewStyle.LABEL_GAP;
            // The circle is drawn before the text so the sign lies on top; dim uses the outline
            // paint, otherwise the fill paint.
            canvas.drawCircle(signX + CalendarViewStyle.CIRCLE_RADIUS - CalendarViewStyle.CIRCLE_OFFSET_X,
                    drawBaseY - CalendarViewStyle.CIRCLE_RADIUS + CalendarViewStyle.CIRCLE_OFFSET_Y,
                    CalendarViewStyle.CIRCLE_RADIUS, dim ? workPaint : leavePaint);
            canvas.drawText(CalendarViewStyle.headerLabel2, signX, drawBaseY, dim ? dimHolidayPaint : holidayPaint);
        }
    }
    // endregion
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshPaints();
    }

    @Override
    public void refreshPaints() {
        super.refreshPaints();
        // Copies of the style paints, so the alpha and alignment changes below stay local to this
        // view.
        textPaint9 = new Paint(mainActivity.getCalendarViewStyle().getTextPaint());
        dimTextPaint = new Paint(mainActivity.getCalendarViewStyle().getLunarTextPaint());
        textPaint9.setTextAlign(RtlAdaptedView.mirrorAlign(textPaint9.getTextAlign()));
        holidayPaint = new Paint(mainActivity.getCalendarViewStyle().getHolidayPaint());
        dimHolidayPaint = new Paint(mainActivity.getCalendarViewStyle().getDimmedPaint());
        leavePaint = new Paint(mainActivity.getCalendarViewStyle().getCircleFillPaint());
        workPaint = new Paint(mainActivity.getCalendarViewStyle().getOutlinePaint());
        final boolean showWorkLeave;
        // A width of 0 or less, taken here as unknown, still shows the marks.
        if (DensityUtil.screenWidth >= 300 || DensityUtil.screenWidth <= 0) {
            showWorkLeave = true;
        } else {
            showWorkLeave = false;
        }

        CalLog.debug("WeekGridAniView",
                "prepareEnvironment, windowWidth : " + DensityUtil.screenWidth + ", showWorkLeave : "
                        + showWorkLeave);

        if (showWorkLeave) {
            int cardAlpha = 255;
            // Normal marks use alpha 255, or 230 when the layout flag is set; dim marks use 102,
            // 40 percent opacity.
            if (CalendarViewStyle.layoutFlag) {
                cardAlpha = 230;
            }
            textPaint9.setAlpha(cardAlpha);
            dimTextPaint.setAlpha(102);

            holidayPaint.setAlpha(cardAlpha);
            dimHolidayPaint.setAlpha(102);

            leavePaint.setAlpha(cardAlpha);
            workPaint.setAlpha(cardAlpha);
        } else {
            // Hidden marks are still drawn in drawSubLabel, but with alpha 0.
            textPaint9.setAlpha(0);
            dimTextPaint.setAlpha(0);

            holidayPaint.setAlpha(0);
            dimHolidayPaint.setAlpha(0);

            leavePaint.setAlpha(0);
            workPaint.setAlpha(0);
        }
    }
}
