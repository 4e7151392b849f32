/*
 * Adds one cell decoration box to a box group. The subclass's createController builds it from the
 * same count that layout receives, and the box takes the environment after the group and its child
 * boxes do.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.CellDecorationBox;

import drawing.DrawCanvas;

public abstract class MonthSingleBoxGroup extends MonthBoxGroup {

    /**
     * Null until layout runs, so attachEnvironment, swapBox and both draw methods need layout to
     * have been called first.
     */
    private CellDecorationBox box;

    @Override
    public void attachEnvironment(BoxExternalEnvironment boxExternalEnvironment) {
        super.attachEnvironment(boxExternalEnvironment);
        box.setEnvironment(boxExternalEnvironment);
    }

    public abstract CellDecorationBox createController(int i);

    /**
     * Returns true when the given MonthEventsLayer is a different object. The comparison is by reference,
     * not equals.
     */
    public boolean swapBox(MonthEventsLayer monthInfoBoxController) {
        MonthEventsLayer monthInfo = box.getMonthInfo();
        // The new layer is stored even when it is the same object; in that case the result is
        // false.
        box.setMonthInfo(monthInfoBoxController);
        return monthInfo != monthInfoBoxController;
    }

    @Override
    public MonthBoxGrid layout(int i, int i2) {
        super.layout(i, i2);
        box = createController(i);
        return this;
    }

    @Override
    public void draw(DrawCanvas drawCanvas) {
        box.drawOverlay(drawCanvas);
        super.draw(drawCanvas);
        box.drawContent(drawCanvas);
    }

    @Override
    public void drawWithCallback(DrawCanvas drawCanvas, BoxPainter.OnRefreshListener onRefreshListener) {
        // The box draws its overlay before the grid and child boxes, and its content after them,
        // so the content ends up on top.
        box.drawOverlay(drawCanvas);
        super.drawWithCallback(drawCanvas, onRefreshListener);
        box.drawContent(drawCanvas);
    }

}
