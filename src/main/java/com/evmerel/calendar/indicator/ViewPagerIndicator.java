/*
 * Draws a row of page dots centered in the view, with one highlighted dot painted over them. Sizes
 * and colors come from XML attributes at inflation, and the setters change the dot count, radius,
 * spacing and highlighted page, then request a redraw. Nothing is drawn for zero dots, nor for a
 * single dot unless showWhenSingle is set.
 */
package com.evmerel.calendar.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evmerel.calendar.R;

/**
 * 轮播图指示器
 */
public class ViewPagerIndicator extends View {
    /**
     * Measured from the left edge of the dot row, not the view; it stays 0, the row's left edge,
     * until setSelectedPosition is called.
     */
    private float selectedPosition;//选择点中心X坐标
    private float selectedRadius;//选中点半径
    private float radius;//未选中点半径
    private float distance;//点之间的距离

    private int selectedColor;
    private int normalColor;

    private Paint normalPaint;//绘制未选中项的画笔
    private Paint selectedPaint;//绘制选中项的画笔

    private int num;//总点数
    private boolean enabled;
    private boolean showWhenSingle;//只有一个点时是否绘制

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read first because initPaints copies its colors from the fields they
        // fill.
        readAttributes(context, attrs);
        initPaints();

    }

    private void initPaints() {
        normalPaint = new Paint();
        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStrokeWidth(3);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setStrokeWidth(3);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ViewPagerIndicator);
        selectedColor = ta.getColor(R.styleable.ViewPagerIndicator_selectedColor, Color.WHITE);
        normalColor = ta.getColor(R.styleable.ViewPagerIndicator_normalColor, 0xFFCDCDCD);
        // radius is read before selectedRadius and distance because both default to it; with no
        // attributes a dot has radius 20 pixels and gaps of 60.
        radius = ta.getDimension(R.styleable.ViewPagerIndicator_radius, 20);
        selectedRadius = ta.getDimension(R.styleable.ViewPagerIndicator_selectedRadius, radius);
        distance = ta.getDimension(R.styleable.ViewPagerIndicator_distance, radius * 3);
        num = ta.getInteger(R.styleable.ViewPagerIndicator_num, 0);
        enabled = ta.getBoolean(R.styleable.ViewPagerIndicator_enabled, true);
        showWhenSingle = ta.getBoolean(R.styleable.ViewPagerIndicator_showWhenSingle, false);

        ta.recycle();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (num <= 0)
            return;
        if (num == 1 && !showWhenSingle)
            return;

        int w = getWidth();
        int h = getHeight();
        // Width from the first dot's left edge to the last dot's right edge: 3 dots, radius 20 and
        // distance 60 give 3*40 + 2*60 = 240, so a 400-wide view gets startX 80. A row wider than
        // the view makes startX negative and cuts off the outer dots.
        float sumLen = num * 2 * radius + (num - 1) * distance;
        float startX = (w - sumLen) / 2;
        float startY = h / 2.0F;
        canvas.translate(startX, startY);
        //先绘制未选中的点
        for (int i = 0; i < num; i++) {
            // Dot i is centered at i*(2*radius + distance) + radius, row-relative; the numbers
            // above give centers 20, 120 and 220.
            canvas.drawCircle(2 * i * radius + i * distance + radius, 0, radius, normalPaint);
        }
        //再绘制选中项
        canvas.drawCircle(selectedPosition, 0, selectedRadius, selectedPaint);

    }

    public void setDistance(float distance) {
        this.distance = distance;
        invalidate();
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    /**
     * Moves the highlight onto the dot of the given page, centered as onDraw centers that dot.
     */
    public void setSelectedPosition(int position) {
        // Uses the radius and distance current at this call, so a later setRadius or setDistance
        // leaves the highlight in place until this runs again; page 2 with radius 20 and distance
        // 60 gives 80 + 120 + 20 = 220.
        this.selectedPosition = 2 * position * radius + position * distance + radius;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

}
