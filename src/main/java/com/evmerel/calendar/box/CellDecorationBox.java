/*
 * Paints the month's event banners for one grid row, shifted down below the header area. The
 * constructor hands column 0 and the row to the base painter, then runs updateLayout, which takes
 * paints from the environment's style and initializes the MonthEventPainter, and then
 * updateDrawing, which copies the cell sizes and gives the painter its bounds. Drawing happens
 * only through drawContent, and only after a MonthEventsLayer has been set and while the
 * environment's eventAlpha is above zero.
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;

import com.evmerel.calendar.month.MonthEventsLayer;
import com.evmerel.calendar.util.CalendarViewStyle;

import drawing.DrawCanvas;

public class CellDecorationBox extends BoxPainter {

    private MonthEventsLayer monthInfo;

    /**
     * Owned by this box: its paints are set in updateLayout and its bounds in updateDrawing, so
     * both must run before it draws.
     */
    private MonthEventPainter renderer = new MonthEventPainter();

    private Paint titlePaint;
    private float cellWidth, cellHeight;
    private float gridWidth, gridHeight;
    private float gridPadding;
    private float baseOffset;
    private Paint linePaint;



    public CellDecorationBox(int row, BoxExternalEnvironment environment, BoxData dayData) {
        super(row, 0, environment, dayData);

        // Paints must be initialized before bounds are computed, so layout runs before drawing
        // setup.
        updateLayout();
        updateDrawing();
    }

    private void drawDecorations(DrawCanvas canvas, int bannerAlpha) {
        // With no layer set through setMonthInfo, nothing is drawn.
        if (monthInfo != null) {
            renderer.drawEvents(getRow(), canvas, getEnvironment(), monthInfo, bannerAlpha);
        }
    }

    @Override
    public void draw(DrawCanvas canvas) {

    }

    public void drawOverlay(DrawCanvas canvas) {

    }

    public void drawContent(DrawCanvas canvas) {
        // An eventAlpha of zero skips even the save, so a hidden event layer costs nothing.
        if (getEnvironment().eventAlpha > 0) {
            canvas.save();
            canvas.getCanvas().translate(0f,
                    getEnvironment().topOffset + getEnvironment().headerOffset
            );
            drawDecorations(canvas, getEnvironment().eventAlpha);
            // The restore undoes the translate, so later painting on the shared canvas is not
            // shifted by topOffset plus headerOffset.
            canvas.restore();
        }
    }

    @Override
    void updateLayout() {
        CalendarViewStyle cg = getEnvironment().dimens;
        titlePaint = cg.getTitleTextPaint();
        baseOffset = CalendarViewStyle.eventBaseOffset;
        renderer.initPaints(getEnvironment().dimens);
        linePaint = cg.getLinePaint();
    }

    @Override
    void updateDrawing() {
        BoxExternalEnvironment environment = getEnvironment();
        gridPadding=environment.originX;
        cellWidth = environment.cellWidth;
        cellHeight = environment.cellHeight;
        // The grid is seven columns by six rows, so a cellWidth of 50 gives gridWidth 350.
        gridWidth = 7 * cellWidth;
        gridHeight = 6 * cellHeight;
        // Bounds are recomputed on every updateDrawing call, after the cell sizes above are
        // refreshed.
        renderer.updateBounds(
                getEnvironment(), 0, 0, false,this
        );
    }

    public MonthEventsLayer getMonthInfo() {
        return monthInfo;
    }

    public void setMonthInfo(MonthEventsLayer monthInfo) {
        this.monthInfo = monthInfo;
    }
}
