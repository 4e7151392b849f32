/*
 * Extends the month grid with a set of child box painters keyed by index. Layout asks the
 * subclass's createBox for each index from 0 to i - 1, attachEnvironment passes the environment to
 * each child after the grid has it, and drawing paints the grid first and the children on top.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;

import drawing.DrawCanvas;

import java.util.Collection;
import java.util.HashMap;

public abstract class MonthBoxGroup extends MonthBoxGrid {

    /**
     * Raw map from Integer index to BoxPainter. Indices for which createBox returned null are left
     * out, so the map may hold fewer than i entries.
     */
    private final HashMap boxes2 = new HashMap();

    @Override
    public void attachEnvironment(BoxExternalEnvironment boxExternalEnvironment) {
        super.attachEnvironment(boxExternalEnvironment);
        for (BoxPainter agendaDayBoxController : (Collection<BoxPainter>) boxes2.values()) {
            agendaDayBoxController.setEnvironment(boxExternalEnvironment);
        }
    }

    public abstract BoxPainter createBox(int i);

    @Override
    public MonthBoxGrid layout(int i, int i2) {
        super.layout(i, i2);
        HashMap hashMap = new HashMap();
        for (int i3 = 0; i3 < i; i3++) {
            BoxPainter createBox = createBox(i3);
            if (createBox != null) {
                hashMap.put(i3, createBox);
            }
            boxes2.clear();
            boxes2.putAll(hashMap);
        }
        return this;
    }

    @Override
    public void draw(DrawCanvas drawCanvas) {
        drawWithCallback(drawCanvas, null);
    }

    @Override
    public void drawWithCallback(DrawCanvas drawCanvas, BoxPainter.OnRefreshListener onRefreshListener) {
        super.drawWithCallback(drawCanvas, onRefreshListener);
        for (BoxPainter agendaDayBoxController : (Collection<BoxPainter>) boxes2.values()) {
            agendaDayBoxController.draw(drawCanvas);
        }
    }

}
