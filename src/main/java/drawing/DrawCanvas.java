package drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws on a Canvas with x given in left-to-right layout. In a right-to-left layout every x is
 * mirrored across the view width, and text anchored left is anchored right, so one drawing code
 * serves both directions.
 */
public class DrawCanvas {
    private final boolean rtl;
    private int width;
    private Canvas canvas;
    private final Rect tempRect = new Rect();

    public DrawCanvas(boolean rtl) {
        this.rtl = rtl;
    }

    public boolean isRtl() {
        return rtl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setViewWidth(int width) {
        setWidth(width);
    }

    public int getWidth() {
        return width;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * The x on screen of a layout x, and back again (the mirror is its own inverse): width - x in
     * right-to-left, x itself otherwise.
     */
    public float mirrorX(float x) {
        return rtl ? width - x : x;
    }

    public float toLayoutX(float x) {
        return mirrorX(x);
    }

    public float toLocalX(float x) {
        return mirrorX(x);
    }

    public float mapX(float x) {
        return mirrorX(x);
    }

    public float convertX(float x) {
        return mirrorX(x);
    }

    public float startX(float x) {
        return mirrorX(x);
    }

    public int save() {
        return canvas.save();
    }

    public void restore() {
        canvas.restore();
    }

    public void translate(float dx, float dy) {
        canvas.translate(rtl ? -dx : dx, dy);
    }

    public boolean clipRect(float left, float top, float right, float bottom) {
        return canvas.clipRect(Math.min(mirrorX(left), mirrorX(right)), top, Math.max(mirrorX(left), mirrorX(right)), bottom);
    }

    public boolean clipRect(Rect rect) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        canvas.drawRect(Math.min(mirrorX(left), mirrorX(right)), top, Math.max(mirrorX(left), mirrorX(right)), bottom, paint);
    }

    public void drawRect(Rect rect, Paint paint) {
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    public void drawRect(RectF rect, Paint paint) {
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    public void drawRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        drawRoundRect(left, top, right, bottom, rx, ry, paint);
    }

    public void fillRect(float left, float top, float right, float bottom, Paint paint) {
        drawRect(left, top, right, bottom, paint);
    }

    public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        canvas.drawRoundRect(Math.min(mirrorX(left), mirrorX(right)), top, Math.max(mirrorX(left), mirrorX(right)), bottom, rx, ry, paint);
    }

    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, paint);
    }

    public void drawRoundRect(Rect rect, float rx, float ry, Paint paint) {
        drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, paint);
    }

    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        canvas.drawLine(mirrorX(startX), startY, mirrorX(stopX), stopY, paint);
    }

    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        canvas.drawCircle(mirrorX(cx), cy, radius, paint);
    }

    /**
     * The drawable's bounds are given in layout x; it is drawn at the mirrored place and its bounds
     * are left as they were.
     */
    public void drawDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (!rtl) {
            drawable.draw(canvas);
            return;
        }
        tempRect.set(drawable.getBounds());
        drawable.setBounds((int) mirrorX(tempRect.right), tempRect.top, (int) mirrorX(tempRect.left), tempRect.bottom);
        drawable.draw(canvas);
        drawable.setBounds(tempRect);
    }

    public void drawText(String text, float x, float y, Paint paint) {
        drawTextRange(text, 0, text.length(), x, y, paint);
    }

    public void drawTitleText(String text, float x, float y, Paint paint) {
        drawText(text, x, y, paint);
    }

    /**
     * In right-to-left the anchor moves to the mirrored x, and a left or right alignment turns
     * over for the call, so the text keeps its place relative to the anchor.
     */
    public void drawTextRange(CharSequence text, int start, int end, float x, float y, Paint paint) {
        if (!rtl) {
            canvas.drawText(text, start, end, x, y, paint);
            return;
        }
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.LEFT) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else if (align == Paint.Align.RIGHT) {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.drawText(text, start, end, mirrorX(x), y, paint);
        paint.setTextAlign(align);
    }
}
