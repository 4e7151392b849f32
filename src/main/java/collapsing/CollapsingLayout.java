/*
 * Sits between a text view and the layout it would draw, and reads its scale, pivot, vertical move
 * and collapsed text from the shared CollapsingItem on every draw. The constructor registers the
 * wrapper with the item, so item.getLayout returns it. Metrics are forwarded to the wrapped
 * layout, while draw may swap in a cached one-line StaticLayout. setDirty forces that cached
 * layout to be rebuilt.
 */
package collapsing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;

/**
 * Wraps a text view's layout so its text is drawn at the collapsing item's scale and offset. Once
 * a title of several lines is fully collapsed it draws the item's one-line ellipsized text.
 */
public class CollapsingLayout extends Layout {
    private final Layout layout;
    private final View view;
    private final CollapsingItem item;
    private Layout collapsedLayout;
    private CharSequence collapsedText;
    private boolean dirty = true;

    public CollapsingLayout(Layout layout, View view, CollapsingItem item, BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring) {
        // Passing the wrapped layout's text, paint, width, alignment and spacing keeps the getters
        // that Layout itself implements consistent with the wrapped layout.
        super(layout.getText(), layout.getPaint(), layout.getWidth(), layout.getAlignment(), layout.getSpacingMultiplier(), layout.getSpacingAdd());
        this.layout = layout;
        this.view = view;
        this.item = item;
        item.setLayout(this);
    }

    /** A dirty layout rebuilds its one-line collapsed text on the next draw. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void draw(Canvas canvas, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
        // The save and restoreToCount pair keeps the translate and scale from leaking into
        // whatever the view draws after its text.
        int saveCount = canvas.save();
        if (item.isCollapsingEnabled()) {
            float scale = item.getScale();
            float[] pivot = item.getPivot();
            canvas.translate(0f, item.getTranslationY());
            // The pivot is in view coordinates while the layout draws inside the padding, so
            // padding is subtracted; for example a pivot of {100, 24} with left padding 16 and top
            // padding 8 scales about {84, 16}.
            canvas.scale(scale, scale, pivot[0] - view.getPaddingLeft(), pivot[1] - view.getPaddingTop());
        }
        Layout drawn = layout;
        CharSequence text = item.isCollapsingEnabled() ? item.getCollapsedText() : null;
        if (text != null) {
            // The one-line layout is rebuilt only when marked dirty, when none exists yet, or when
            // the item's collapsed text differs from the cached text.
            if (dirty || collapsedLayout == null || !TextUtils.equals(text, collapsedText)) {
                collapsedText = text;
                collapsedLayout = StaticLayout.Builder.obtain(text, 0, text.length(), layout.getPaint(), layout.getWidth())
                        .setAlignment(layout.getAlignment()).setMaxLines(1).setEllipsize(TextUtils.TruncateAt.END).build();
                dirty = false;
            }
            drawn = collapsedLayout;
        }
        drawn.draw(canvas, highlight, highlightPaint, cursorOffsetVertical);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getLineCount() {
        // Line metrics always come from the full wrapped layout, even while the one-line text is
        // drawn, so measuring and layout of the view do not change as the title collapses.
        return layout.getLineCount();
    }

    @Override
    public int getLineTop(int line) {
        return layout.getLineTop(line);
    }

    @Override
    public int getLineDescent(int line) {
        return layout.getLineDescent(line);
    }

    @Override
    public int getLineStart(int line) {
        return layout.getLineStart(line);
    }

    @Override
    public int getParagraphDirection(int line) {
        return layout.getParagraphDirection(line);
    }

    @Override
    public boolean getLineContainsTab(int line) {
        return layout.getLineContainsTab(line);
    }

    @Override
    public Directions getLineDirections(int line) {
        return layout.getLineDirections(line);
    }

    @Override
    public int getTopPadding() {
        return layout.getTopPadding();
    }

    @Override
    public int getBottomPadding() {
        return layout.getBottomPadding();
    }

    @Override
    public int getEllipsisStart(int line) {
        return layout.getEllipsisStart(line);
    }

    @Override
    public int getEllipsisCount(int line) {
        return layout.getEllipsisCount(line);
    }

    @Override
    public int getEllipsizedWidth() {
        return layout.getEllipsizedWidth();
    }
}
