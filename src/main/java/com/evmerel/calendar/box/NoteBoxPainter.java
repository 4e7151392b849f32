/*
 * Draws a multi-line note for one row, taken from the day data's weekNumber string, at the
 * environment's noteX and a y derived from the row. The constructor runs updateLayout and then
 * updateDrawing, so the paints, line height and position are ready before the first draw. draw
 * writes each newline-separated line one lineHeight below the previous one, using the highlight
 * paint after setHighlighted(true).
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;
import android.text.TextUtils;

import drawing.DrawCanvas;
import com.evmerel.calendar.util.CalendarViewStyle;

public class NoteBoxPainter extends BoxPainter {

    private Paint textPaint4;
    private Paint highlightPaint;

    private float textX;
    private float textY;
    private float lineHeight;

    private boolean highlighted;

    public NoteBoxPainter(int row, BoxExternalEnvironment env, BoxData data) {
        // Column is fixed at 0; only the row places this painter.
        super(row, 0, env, data);
        updateLayout();
        updateDrawing();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void draw(DrawCanvas canvas) {

        // A weekNumAlpha of 0 hides notes in every row.
        if (getEnvironment().weekNumAlpha == 0) return;
        if (!isVisible()) return;

        BoxData data = getDayData();

        String notes = data.weekNumber;

        if (TextUtils.isEmpty(notes)) {
            return;
        }

        // String.split drops trailing empty strings, so "a\nb\n" yields two lines.
        String[] lines = notes.split("\n");

        float lineY = textY;

        for (String line : lines) {

            canvas.drawText(line, textX, lineY,
                    highlighted ? highlightPaint : textPaint4);

            // For example, textY 100 and lineHeight 20 put the lines at 100, 120, 140.
            lineY += lineHeight;

        }

    }

    @Override
    void updateLayout() {

        CalendarViewStyle dimens = getEnvironment().dimens;

        highlightPaint = dimens.getHighlightPaint();

        textPaint4 = dimens.getNoteTextPaint();

        // ascent is negative, so for example ascent -24 and descent 6 give a line height of 30.
        lineHeight = textPaint4.descent() - textPaint4.ascent();

    }

    @Override
    void updateDrawing() {

        // A hidden painter keeps its last textX and textY until updateDrawing runs while visible.
        if (!isVisible()) return;

        BoxExternalEnvironment env = getEnvironment();

        textX = env.noteX;

        // The padding goes straight into the y here, since this painter does no canvas translate.
        textY = getRow() * env.cellHeight + env.paddingTop
                + env.paddingBottom + env.noteOffset
                + env.rowExtraHeight * getRow();

    }
}
