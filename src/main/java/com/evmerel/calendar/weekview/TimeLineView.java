/*
 * Draws the hour column of the week view: hour labels 0 to 24 spaced one cellHeight apart, a
 * current-time label when today is in view, a minute label for the current quarter hour, two sub
 * labels in 12-hour mode, and a vertical divider on the right edge. onMeasure fixes the height to
 * 24 cells plus a top and bottom offset and derives pixelsPerMinute, which onDraw uses to place
 * the current-time and quarter labels. The setters update cell height, current quarter and the
 * today flag, then request a layout or redraw only when a value changes. Each draw records text
 * bounds in reusable TextLabel objects, while getVirtualViewAt hit-tests boxViews.
 */
package com.evmerel.calendar.weekview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;

import app.util.CommonUtils;
import app.util.DateTimeUtils;
import app.util.LocaleUtils;
import app.util.TimeZoneUtils;

import drawing.DrawCanvas;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TimeLineView extends AccessibilityView {

    private int todayTextColor;
    private int hourTextColor;
    private int subLabelColor;
    private int dividerColor;

    private String firstLabel;
    private String secondLabel;

    private float todayTextSize;
    private float hourTextSize;
    private Paint paint;
    private int cellHeight;
    private CalendarTime calendar;
    /**
     * Index of the quarter hour since midnight, written by setCurrentMinute. For example, minute
     * 615 (10:15) gives 41.
     */
    private int currentQuarter;
    private int topOffset;
    /**
     * Vertical pixels per minute, equal to cellHeight / 60. A cellHeight of 120 gives 2.0. It is
     * recomputed in onMeasure and setCurrentHeight.
     */
    private float pixelsPerMinute;
    private boolean todayInclude;
    private Rect textBounds;
    private int contentWidth;
    /**
     * Minute of the current-time label at the last draw, read back through getDrawMinute.
     */
    private int drawMinute;
    private Context viewContext;
    private final int quarterMinutes = 15;
    /**
     * Labels drawn in the most recent onDraw, in drawing order. The list is cleared at the start
     * of every draw.
     */
    private List drawnLabels;
    /**
     * Holds 25 reused TextLabel objects, one per hour label 0 to 24, so the list index equals the
     * hour.
     */
    private List hourLabels;
    private SimpleDateFormat timeFormat;
    private Date currentDate;
    private TextLabel currentLabel;
    private int timeMargin;
    private boolean is24HourMode;
    private DrawCanvas drawer;
    private NumberFormat numberFormat;
    private HashMap<Integer, BoxPainter> boxViews;
    private boolean isLandWeek;
    /**
     * Final, so it is created once in the constructor and survives onConfigurationChanged.
     */
    private final BoxExternalEnvironment environment;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before loadResources because the drawing code subtracts it from contentWidth to
        // right-align every label.
        timeMargin = getResources().getDimensionPixelSize(R.dimen.week_view_time_margin);
        calendar = new CalendarTime();
        textBounds = new Rect();
        drawnLabels = new ArrayList();
        hourLabels = new ArrayList();
        is24HourMode = true;
        boxViews = new HashMap();
        isLandWeek = false;

        environment = new BoxExternalEnvironment();

        loadResources(context);
        initPaint();
    }

    private static class TextLabel {

        Rect bounds;
        String text;

    }

    /**
     * Pads a text box for hit-testing. The box starts at (iPos, fPos) with the text size and grows
     * by a quarter of the width on each side and half the height above and below. For example,
     * iPos 100, fPos 50, width 40 and height 20 give left 90, top 40, right 150, bottom 80.
     */
    private Rect createBounds(int iPos, int fPos, int textWidth, int textHeight) {
        Rect rect = new Rect();
        rect.top = fPos - textHeight / 2;
        rect.left = iPos - textWidth / 4;
        rect.bottom = fPos + textHeight + textHeight / 2;
        rect.right = iPos + textWidth + textWidth / 4;
        return rect;
    }

    private void loadResources(Context context) {
        viewContext = context;
        // The context is cast to Activity, so this view must be inflated with an Activity context
        // or a ClassCastException follows.
        SharedPreferences prefs = PreferenceHelper.getPreferences((Activity) context);
        // A stored value of -1 means no height was saved, so the dimension resource is used
        // instead.
        cellHeight = prefs.getInt("preference_week_view_cell_height", -1);
        if (cellHeight == -1) {
            cellHeight = getResources().getDimensionPixelSize(R.dimen.week_view_hour_layout_cell_height);
        }
        drawer = new DrawCanvas(LocaleUtils.isRtlLayout());
        todayTextColor = getResources().getColor(R.color.color_133DB8, null);
        hourTextColor = getResources().getColor(R.color.color_101827, null);
        subLabelColor = getResources().getColor(R.color.color_97A1B1, null);
        dividerColor = getResources().getColor(R.color.color_efefef, null);
        numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        firstLabel = getResources().getString(R.string.week_view_label_first);
        secondLabel = getResources().getString(R.string.week_view_label_second);
        // Both text sizes go through CommonUtils.scaleFontSize. With COMPLEX_UNIT_PX,
        // applyDimension returns that pixel value unchanged.
        hourTextSize = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                CommonUtils.scaleFontSize(viewContext, 3,
                        getResources().getDimension(R.dimen.week_view_hour_text_size)),
                viewContext.getResources().getDisplayMetrics()));
        todayTextSize = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                CommonUtils.scaleFontSize(viewContext, 3,
                        getResources().getDimension(R.dimen.week_view_today_hour_text_size)),
                viewContext.getResources().getDisplayMetrics()));
        topOffset = getResources().getDimensionPixelOffset(R.dimen.week_view_hour_top_offset);
        currentLabel = new TextLabel();
        // The list is cleared before refilling so that calls from onConfigurationChanged still
        // leave exactly 25 entries.
        hourLabels.clear();
        for (int i = 0; i <= 24; i++) {
            hourLabels.add(new TextLabel());
        }
        is24HourMode = Utils.is24HourFormat(context);
        // The 12-hour pattern with a zero-padded hour, so 14:05 formats as "02:05". It is used
        // only for the current-time label when neither landscape-week nor 24-hour mode is on.
        timeFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        currentDate = new Date();
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.week_view_divider_stroke_width));
    }

    /**
     * All four edges count as inside, so a point on the border matches.
     */
    private boolean containsPoint(Rect container, float x, float y) {
        if (container.left <= x && container.right >= x
                && container.top <= y && container.bottom >= y) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the key of the first boxViews entry whose bounds contain the point, or
     * Integer.MIN_VALUE when none does. HashMap iteration order is unspecified, so if boxes
     * overlap, which key wins is not fixed.
     */
    @Override
    public int getVirtualViewAt(float x, float y) {
        for (Map.Entry<Integer, BoxPainter> viewEntry : boxViews.entrySet()) {
            BoxPainter boxPainter = viewEntry.getValue();
            Rect bound = boxPainter.getInfo().getBounds();
            if (containsPoint(bound, x, y)) {
                return viewEntry.getKey();
            }
        }
        return Integer.MIN_VALUE;
    }

    public int getDrawMinute() {
        return drawMinute;
    }

    public boolean getIs24HourMode() {
        return is24HourMode;
    }

    @Override
    public int getmonth() {
        return 0;
    }

    /**
     * loadResources also rereads the saved cell height, the 24-hour setting and the colours.
     * pixelsPerMinute and contentWidth change only at the next measure.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        timeMargin = getResources().getDimensionPixelSize(R.dimen.week_view_time_margin);
        loadResources(viewContext);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Labels from the previous frame are dropped first, so drawnLabels lists only what this
        // frame draws.
        drawnLabels.clear();
        drawer.setCanvas(canvas);
        drawer.setViewWidth(getWidth());
        long currentTime = System.currentTimeMillis();
        calendar.setMillis(currentTime);
        // Hour label hidden because the current-time label would overlap it
        int nearHour = -1;
        if (todayInclude) {
            int minute = calendar.getMinuteOfHour();
            int hour = calendar.getHourOfDay();
            int drawHour = calendar.getHourOfDay();
            // Minutes since midnight. For example, 9:10 gives 550, and with pixelsPerMinute 2.0
            // the label is centred 1100 px below topOffset.
            int currentY = drawHour * 60 + minute;
            if (minute < 15) {
                nearHour = hour;
            } else if (minute > 45) {
                nearHour = hour + 1;
            }
            paint.setTextSize(todayTextSize);
            String string;
            if (isLandWeek) {
                string = DateTimeUtils.formatTime(viewContext, hour, minute);
            } else if (is24HourMode) {
                string = DateTimeUtils.formatTime(viewContext, hour, minute);
            } else {
                currentDate.setTime(calendar.getMillisTruncated());
                string = timeFormat.format(currentDate);
            }
            paint.setColor(todayTextColor);
            paint.getTextBounds(string, 0, string.length(), textBounds);
            // Despite their names, ascent holds the text width and descent holds the text height
            // from getTextBounds.
            int ascent = textBounds.width();
            int descent = textBounds.height();
            currentLabel.text = string;
            // In RTL the x value is contentWidth - timeMargin with no width subtracted. DrawCanvas
            // was created with the RTL flag in loadResources.
            if (LocaleUtils.isRtlLayout()) {
                int iPos = contentWidth - timeMargin;
                // fPos is the top of the text box and the baseline sits half a text height below
                // the time line, so the label is vertically centred on it.
                int fPos = (int) (topOffset + pixelsPerMinute * currentY - descent / 2f);
                currentLabel.bounds = createBounds(iPos, fPos, ascent, descent);
                drawer.drawText(string,
                        iPos,
                        topOffset + pixelsPerMinute * currentY + descent / 2f, paint);
            } else {
                int iPos = contentWidth - ascent - timeMargin;
                int fPos = (int) (topOffset + pixelsPerMinute * currentY - descent / 2f);
                currentLabel.bounds = createBounds(iPos, fPos, ascent, descent);
                drawer.drawText(string,
                        contentWidth - ascent - timeMargin,
                        topOffset + pixelsPerMinute * currentY + descent / 2f, paint);
            }

            // Only set while today is included, so outside today getDrawMinute keeps its last
            // value.
            drawMinute = minute;
            drawnLabels.add(currentLabel);
        }
        paint.setTextSize(hourTextSize);
        paint.setColor(hourTextColor);
        // Draws labels for hours 0 through 24. In 12-hour mode hours above 12 drop by 12, so 13
        // shows "1", while 0 and 12 stay as they are.
        for (int i = 0; i <= 24; i++) {
            if (i == nearHour) {
                continue;
            }
            String string;
            if (isLandWeek) {
                string = DateTimeUtils.formatTime(viewContext, i, 0);
            } else {
                if (is24HourMode) {
                    string = String.valueOf(i);
                } else {
                    string = String.valueOf(i > 12 ? i - 12 : i);
                }
            }
            paint.getTextBounds(string, 0, string.length(), textBounds);
            TextLabel label = (TextLabel) hourLabels.get(i);
            label.text = string;
            int ascent = textBounds.width();
            int descent = textBounds.height();
            if (LocaleUtils.isRtlLayout()) {
                int iPos = contentWidth - timeMargin;
                // Hour i sits on the grid line at topOffset + cellHeight * i and is centred on it
                // the same way as the current-time label.
                int fPos = (int) (topOffset + cellHeight * i - descent / 2f);
                label.bounds = createBounds(iPos, fPos, ascent, descent);
                drawer.drawText(string,
                        contentWidth - timeMargin,
                        topOffset + cellHeight * i + descent / 2f, paint);
            } else {
                int iPos = contentWidth - ascent - timeMargin;
                int fPos = (int) (topOffset + cellHeight * i - descent / 2f);
                label.bounds = createBounds(iPos, fPos, ascent, descent);
                drawer.drawText(string,
                        contentWidth - ascent - timeMargin,
                        topOffset + cellHeight * i + descent / 2f, paint);
            }
            // The reused TextLabel for this hour is added, so drawnLabels and hourLabels share the
            // same objects.
            drawnLabels.add(label);
        }
        // Minute label for the current quarter hour when it is not a full hour
        int runoff = currentQuarter % 4;
        if (runoff != 0) {
            // numberFormat has grouping turned off and uses the default locale's digits.
            String string = String.format(":%s", numberFormat.format(quarterMinutes * runoff));
            paint.getTextBounds(string, 0, string.length(), textBounds);
            int ascent = textBounds.width();
            int descent = textBounds.height();
            drawer.drawText(string,
                    contentWidth - ascent - timeMargin,
                    topOffset + (pixelsPerMinute * quarterMinutes) * currentQuarter
                            + descent / 2f, paint);
        }
        paint.setColor(subLabelColor);
        // Drawn just above the first grid line, 0.7 of its text height above topOffset, only in
        // 12-hour portrait week mode.
        if (!isLandWeek && !is24HourMode) {
            paint.getTextBounds(secondLabel, 0, secondLabel.length(), textBounds);
            drawer.drawText(secondLabel,
                    contentWidth - timeMargin - textBounds.width(),
                    topOffset - textBounds.height() * 0.7f,
                    paint);
        }

        if (!isLandWeek && !is24HourMode) {
            paint.getTextBounds(firstLabel, 0, firstLabel.length(), textBounds);
            // Sits 0.8 of its text height above the 13th grid line (cellHeight * 13).
            drawer.drawText(firstLabel,
                    contentWidth - timeMargin - textBounds.width(),
                    topOffset + cellHeight * 13 - textBounds.height() * 0.8f,
                    paint);
        }

        paint.setColor(dividerColor);
        // A vertical line at the measured width, running from the top to topOffset above the
        // bottom.
        drawer.drawLine(getMeasuredWidth(),
                0,
                getMeasuredWidth(),
                getHeight() - topOffset, paint);
        // The canvas is held only for the duration of one draw.
        drawer.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored. With cellHeight 120 and topOffset 20 the height is 24 * 120
        // + 40 = 2920.
        setMeasuredDimension(getMeasuredWidth(), cellHeight * 24 + topOffset * 2);
        contentWidth = getMeasuredWidth();
        pixelsPerMinute = cellHeight / 60f;
    }

    @Override
    public void onItemClickAt(int x, int y, int event) {

    }

    /**
     * Only a changed height recomputes pixelsPerMinute and calls requestLayout, and onMeasure then
     * applies the new total height.
     */
    public void setCurrentHeight(int aHeight) {
        if (cellHeight != aHeight) {
            cellHeight = aHeight;
            pixelsPerMinute = cellHeight / 60f;
            requestLayout();
        }
    }

    /**
     * Redraws only when the quarter changes. Minutes 600 and 614 both give quarter 40, and 615
     * gives 41 and triggers invalidate.
     */
    public void setCurrentMinute(int currentMinute) {
        int quarter = currentMinute / quarterMinutes;
        if (quarter != currentQuarter) {
            currentQuarter = quarter;
            invalidate();
        }
    }

    /**
     * No invalidate here, so the mode takes effect at the next draw.
     */
    public void setIs24HourMode(boolean is24HourMode) {
        this.is24HourMode = is24HourMode;
    }

    /**
     * No invalidate here either, so the change waits for the next redraw.
     */
    public void setIsLandWeek(boolean isLandWeek) {
        this.isLandWeek = isLandWeek;
    }

    public void setTodayInclude(boolean todayInclude) {
        if (this.todayInclude != todayInclude) {
            this.todayInclude = todayInclude;
            invalidate();
        }
    }

}
