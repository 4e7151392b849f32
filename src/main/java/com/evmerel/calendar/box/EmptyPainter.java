/*
 * Fills a grid position with a painter that has no layout, drawing or output, keeping only the
 * cell data held by the base class.
 */
package com.evmerel.calendar.box;

import drawing.DrawCanvas;

public class EmptyPainter extends BoxPainter {

    public EmptyPainter(int row, int column, BoxExternalEnvironment ee, BoxData dayData) {
        super(row, column, ee, dayData);
        updateLayout();
        updateDrawing();
    }

    @Override
    void updateLayout() {

    }

    @Override
    void updateDrawing() {
    }

    @Override
    public void draw(DrawCanvas canvas) {
    }
}
