/*
 * Draws the text of one month cell: the day number, a work/leave label, and a rest label with a
 * dot. In a MonthTypeCFragment, a cell holding the first day of the month after the configured one
 * shows its number as "month/1", and its texts slide between two positions as the environment's
 * transitionAlpha goes from 0 to 255. updateLayout creates monthPaint and auxPaint before the base
 * layout step, and updateDrawing copies activePaint into both after the base drawing step and
 * records their base alphas for that blend.
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;
import android.text.TextUtils;

import com.evmerel.calendar.month.AniCaculator;
import com.evmerel.calendar.month.MonthTypeCFragment;
import com.evmerel.calendar.util.CalendarViewStyle;

import drawing.DrawCanvas;

import java.text.NumberFormat;

/*
 * 绘制盒子中的日期信息等
 */

public class DateLabelBox extends MonthBoxPainter {

    /**
     * Base alphas of monthPaint and auxPaint, captured in updateDrawing and scaled down by the
     * transition in drawSolarText.
     */
    private int solarAlpha, lunarAlpha;

    protected Paint monthPaint;

    public DateLabelBox(int w, int h, BoxExternalEnvironment environment,BoxData dayData) {
        super(w, h, environment, dayData);
    }

    @Override
    public void drawSelectDrawable(DrawCanvas canvas, BoxData data) {
        super.drawSelectDrawable(canvas, data);
    }

    @Override
    public void drawBeforeBox(DrawCanvas canvas) {
        int monthSplitStyle = CalendarViewStyle.monthSplitStyle;
    }

    @Override
    public void drawSolarText(DrawCanvas canvas, BoxData data) {
        // isNextMonthStart moves the animator to this cell's julian day, so the getMonth call
        // below reads this cell's month.
        if (isNextMonthStart() && getEnvironment().fragment instanceof MonthTypeCFragment) {
            // 下个月第一天以“月/1”的形式显示
            String month = NumberFormat.getInstance().format(getEnvironment().animator.getMonth() + 1);
            String day = NumberFormat.getInstance().format(1);
            float monthLen = monthPaint.measureText(month);
            float dayLen = activePaint.measureText(day);
            // The slash is placed midway between festivalX − dayLen/2 and holidayX + monthLen/2;
            // for example festivalX 60, dayLen 10, holidayX 30 and monthLen 8 give 55 and 34, so
            // the slash is drawn at 44.5.
            float splitLeft = this.festivalX - dayLen / 2f;
            float splitRight = this.holidayX + monthLen / 2f;
            // 设置透明度过渡
            monthPaint.setAlpha(Math.min(this.solarAlpha, 255 - getEnvironment().transitionAlpha));
            // The separator alpha is scaled, not capped: transitionAlpha 51 leaves 204/255, so a
            // lunarAlpha of 255 becomes 204.
            int value = (int) (((255 - getEnvironment().transitionAlpha) / 255f) * lunarAlpha);
            auxPaint.setAlpha(value);
            // At transitionAlpha 0 the "1" sits at festivalX; at 255 it reaches lunarTextX, where
            // every other cell draws its day number.
            float finalX = this.lunarTextX + (this.festivalX - this.lunarTextX) * (1 - getEnvironment().transitionAlpha / 255f);
            canvas.drawText(month, this.holidayX, this.dayTextY, this.monthPaint);
            canvas.drawText("/", splitRight + (splitLeft - splitRight) / 2f, this.dayTextY, this.auxPaint);
            canvas.drawText(day, finalX, this.dayTextY, this.activePaint);

        } else  {
            canvas.drawText(data.dayGregorian, this.lunarTextX, this.dayTextY, this.activePaint);

        }
    }

    @Override
    public void drawLunarText(DrawCanvas canvas, BoxData data) {
        String text = data.getWorkLeaveLabel();
        // Nothing is drawn while the label layer is hidden or when the label is null or empty.
        if (getEnvironment().workLeaveAlpha == 0 || TextUtils.isEmpty(text)) {
            return;
        }

        // Cells with a negative dayOffset use the dimmed alpha, except during a MonthToYear
        // transition.
        boolean useA =
                getEnvironment().aniVariationWay != AniCaculator.AniVariationWay.MonthToYear
                && dayOffset < 0;

        solarPaint.setAlpha(useA ? getEnvironment().workLeaveAlphaDim : getEnvironment().workLeaveAlpha);

        if (isNextMonthStart() && getEnvironment().fragment instanceof MonthTypeCFragment) {
            // 下个月第一天随过渡进度移动
            float finalX = this.solarTextX + (this.festivalX - this.lunarTextX) * (1 - getEnvironment().transitionAlpha / 255f);

            float x = finalX;
            canvas.drawText(text, x, this.solarTextY, this.solarPaint);
        } else {
            canvas.drawText(text, this.solarTextX, this.solarTextY, this.solarPaint);
        }
    }

    @Override
    public void drawDot(DrawCanvas canvas, BoxData data) {
        String label = data.getRestLeaveLabel();
        if (getEnvironment().workLeaveAlpha == 0 || TextUtils.isEmpty(label)) {
            return;
        }
        // Same dimming rule as drawLunarText, but only the dot gets the dimmed alpha; the text
        // paint chosen by c always gets the full workLeaveAlpha.
        boolean c = getEnvironment().aniVariationWay != AniCaculator.AniVariationWay.MonthToYear
                && dayOffset < 0;
        dotPaint.setAlpha(c ? getEnvironment().workLeaveAlphaDim : getEnvironment().workLeaveAlpha);
        //上面设置圆点的透明度，下面设置文字的透明度
        if (c) {
            altTextPaint.setAlpha(getEnvironment().workLeaveAlpha);
        } else {
            dayTextPaint.setAlpha(getEnvironment().workLeaveAlpha);
        }

        if (isNextMonthStart() && getEnvironment().fragment instanceof MonthTypeCFragment) {
            // 下个月第一天随过渡进度移动，圆点和文字一起移位
            float finalX = this.solarTextX + (this.festivalX - this.lunarTextX) * (1 - getEnvironment().transitionAlpha / 255f);
            // The dot's center is placed dotRadius − dotOffsetX right of the text start;
            // solarTextX 40, dotRadius 6 and dotOffsetX 2 give 44.
            float circleX = finalX + dotRadius - CalendarViewStyle.dotOffsetX;
            float circleY = this.solarTextY - dotRadius + CalendarViewStyle.dotOffsetY;
            canvas.drawCircle(circleX, circleY, dotRadius, dotPaint);
            canvas.drawText(label, finalX, this.solarTextY, c ? altTextPaint : dayTextPaint);
        } else {
            float finalX = this.solarTextX;
            float circleX = finalX + dotRadius - CalendarViewStyle.dotOffsetX;
            float circleY = this.solarTextY - dotRadius + CalendarViewStyle.dotOffsetY;
            canvas.drawCircle(circleX, circleY, dotRadius, dotPaint);
            canvas.drawText(label, this.solarTextX, this.solarTextY, c ? this.altTextPaint : dayTextPaint);
        }
    }

    boolean isNextMonthStart() {
        // This leaves the shared animator set to this cell's date, which the callers above rely
        // on.
        getEnvironment().animator.setJulianDay(this.getDayData().julianDay);
        // True only on day 1 of the month after the configured one, with wrap-around: a configured
        // month 11 gives (11 + 1) % 12 = 0.
        return getEnvironment().animator.getMonth() == (getEnvironment().calendarConfig.getTime().getMonth() + 1) % 12 && getEnvironment().animator.getMonthDay() == 1;
    }

    @Override
    void updateLayout() {
        // Fresh paints are created on each layout pass, before the base class's layout step runs.
        monthPaint = new Paint();
        auxPaint = new Paint();
        super.updateLayout();
    }

    @Override
    void updateDrawing() {
        super.updateDrawing();
        // These copies are made after super.updateDrawing, so they take activePaint's current
        // settings. Paint.setColor also replaces alpha, so lunarAlpha is the separator color's
        // alpha.
        monthPaint.set(activePaint);
        auxPaint.set(activePaint);
        auxPaint.setColor(CalendarViewStyle.separatorColor);
        solarAlpha = monthPaint.getAlpha();
        lunarAlpha = auxPaint.getAlpha();
    }

}
