/*
 * Lays out and draws a day's weather icon with its high temperature for one calendar cell.
 * loadPaints must run first, because it creates alphaPaint as a copy of the style's text paint.
 * layout then fixes the icon square and text position for a row and column, moving them down by
 * paddingSmall according to progress and iconState. drawWeatherIcon paints the temperature with a
 * unit sign and then the day's icon inside that square. CellBoxPainter calls loadPaints from
 * updateLayout and layout from updateDrawing, and reads bottom to decide whether the icon fits in
 * the row.
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import drawing.DrawCanvas;
import app.util.CalLog;
import app.util.ResourceHolder;
import com.evmerel.calendar.month.MonthTypeCFragment;
import com.evmerel.calendar.month.WeatherInfo2;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.weekview.WeekViewFragment;

class WeatherIconPainter {
    protected Paint iconPaint;
    protected Paint textPaint;
    protected float iconX;
    protected float iconY;
    protected Drawable icon;
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;
    private Paint alphaPaint;
    private boolean inMonthView;
    private float alphaValue;
    /**
     * Alpha of the style text paint, kept so drawWeatherIcon can scale it outside month and week
     * views.
     */
    private int baseAlpha;

    private boolean useCelsius = true;

    public void drawWeatherIcon(DrawCanvas canvas, BoxData data, int alpha) {

        if (alpha == 0) {
            return;
        }

        WeatherInfo2 weatherInfo = data.weatherInfo;
        if (weatherInfo == null) {
            return;
        }

        String temp = weatherInfo.getHighTemp();
        // This local icon comes from the day's weather info and hides the icon field set by
        // loadPaints.
        Drawable icon = data.weatherInfo.getWeatherIcon();

        CalLog.debug("WeatherModeBoxPainter", "drawWeatherIcon: " + alpha +
                "  " + (icon == null) + ",temp = " + temp);

        if (TextUtils.isEmpty(temp) || icon == null) {
            return;
        }

        // Month and week views use env.shadowAlpha as stored by layout. Other views scale the base
        // alpha: for example, base 200 and alpha 128 give 25600 / 255 = 100.
        if (inMonthView) {
            alphaPaint.setAlpha((int) alphaValue);
        } else {
            // Apply alpha
            alphaPaint.setAlpha(baseAlpha * alpha / 255);
        }

        temp = temp + (useCelsius ? "\u2103" : "\u00B0");

        canvas.drawText(temp, iconX, iconY, alphaPaint);

        // Apply alpha
        icon.setAlpha(alpha);

        icon.setBounds(left, top, right, bottom);
        canvas.drawDrawable(icon);

    }


    void loadPaints(CalendarViewStyle dimens) {

        textPaint = dimens.getTextPaint();

        icon = dimens.getWeatherIconDrawable();

        iconPaint = dimens.getIconPaint();

        baseAlpha = textPaint.getAlpha();

        alphaPaint = new Paint();
        // A private copy, so setAlpha in drawWeatherIcon leaves the style's text paint unchanged.
        alphaPaint.set(textPaint);
    }

    void layout(BoxExternalEnvironment env, int row, int column, float progress, int iconState) {

        // At weatherAlpha 0 the old bounds are left as they are; drawWeatherIcon returns at that
        // alpha anyway.
        if (env.weatherAlpha == 0) {
            return;
        }

        // For example, column 2, cellWidth 100, weatherOffsetX 6 and originX 10 give left 216;
        // with weatherIconPadding 20, right is 236 and the text starts at 236 + weatherTextX.
        left = Math.round(column * env.cellWidth + env.weatherOffsetX
                + env.originX);
        top = Math.round(row * (env.cellHeight + env.rowExtraHeight)
                + env.weatherOffsetY);

        right = left + Math.round(env.weatherIconPadding);
        bottom = top + Math.round(env.weatherIconPadding);

        iconX = right + env.weatherTextX;
        iconY = row * (env.cellHeight + env.rowExtraHeight) + env.weatherTextY;

        inMonthView = env.fragment instanceof MonthTypeCFragment
                || env.fragment instanceof WeekViewFragment;

        alphaValue = env.shadowAlpha;
        // The unit sign follows env.visible.
        useCelsius = env.visible;

        // A progress of zero or more animates: state 2 moves down by paddingSmall * progress and
        // state 1 by paddingSmall * (1 - progress), the same amounts CellBoxPainter adds to its
        // badge.
        if (progress >= 0.f) {

            if (iconState == 2) {

                top += (int) (ResourceHolder.paddingSmall * progress);

                bottom = top
                        + Math.round(env.weatherIconPadding);

                iconY += (int) (ResourceHolder.paddingSmall * progress);

            } else if (iconState == 1) {

                top += (int) (ResourceHolder.paddingSmall * (1 - progress));

                bottom = top
                        + Math.round(env.weatherIconPadding);

                iconY += (int) (ResourceHolder.paddingSmall * (1 - progress));

            }

        } else {

            // A negative progress means no animation, so state 2 gets the full paddingSmall shift
            // and other states none.
            if (iconState == 2) {

                top += ResourceHolder.paddingSmall;

                bottom = top + Math.round(env.weatherIconPadding);

                iconY += ResourceHolder.paddingSmall;

            }
        }

    }

    void layoutWithoutProgress(BoxExternalEnvironment env, int row, int column, int state) {
        // Passing -1 selects the fixed-offset branch of layout.
        layout(env, row, column, -1, state);
    }

}
