/*
 * Draws a vertical timeline beside each RecyclerView item. Item offsets reserve a gutter on the
 * leading edge, onDraw paints an optional tiled bitmap and a rounded card behind the last adapter
 * item, and onDrawOver paints dashed connecting lines and then filled dots on top of the items.
 * Dot positions are rebuilt on every draw pass from the attached children, and each one comes from
 * a visible indicator view when the item has one. The gutter side follows the right-to-left flag
 * read once at construction, and an instance initializer sets up both paints before any
 * constructor body runs.
 */
package calendar.decor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.RoundCornerUtils;

import app.util.CardBackgroundUtils;
import app.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class TimelineDecoration extends RecyclerView.ItemDecoration {

    private Paint dotPaint;
    // 控制小圆点的圆心x轴位置偏移量
    private int offset;
    // 小圆点半径
    private int dotRadius;
    private int indicatorViewId;
    private Drawable cardBackground;
    /**
     * Captured once in the constructor, so a later layout direction change does not move the
     * gutter or the dots.
     */
    private final boolean rtl;
    /**
     * Decoded once from the resource id; it stays null when the id is 0 or decoding fails, and
     * then no tiles are drawn.
     */
    private Bitmap tileBitmap;
    private int tileHeight;
    /**
     * When true, the trailing line stops 1dp above the bottom, matching the 1dp bottom margin of
     * the last-item card.
     */
    private boolean extendLast = false;

    /**
     * Dashed stroke 4 px wide, with 10 px dashes and 10 px gaps.
     */
    private Paint linePaint = new Paint();
    {
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#99B6AC8F"));
        linePaint.setStrokeWidth(4);
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor("#B6AC8F"));
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Defaults to drawing the trailing line below the last dot.
     */
    public TimelineDecoration(Context context, int indicatorViewId) {
        this(context, indicatorViewId, true);
    }

    public TimelineDecoration(Context context, int indicatorViewId, boolean drawBottomLine) {
        this(context, indicatorViewId, drawBottomLine, null);
    }

    public TimelineDecoration(Context context, int indicatorViewId, boolean drawBottomLine, Drawable cardBackground) {
        this.indicatorViewId = indicatorViewId;
        this.drawBottomLine = drawBottomLine;
        // Radius is 4dp converted to pixels and truncated; at density 3.0 this gives 12 px, and
        // offset gets the same value.
        this.dotRadius = (int) (context.getResources().getDisplayMetrics().density * 4);
        this.offset = dotRadius;
        this.cardBackground = cardBackground;
        rtl = LocaleUtils.isRtlLayout();
    }

    public TimelineDecoration(Context context, int indicatorViewId, boolean drawBottomLine, Drawable cardBackground, int tileDrawable, boolean extendLast) {
        this(context, indicatorViewId, drawBottomLine, cardBackground);
        this.extendLast = extendLast;
        // A tile id of 0 means no tiled background.
        if (tileDrawable != 0) {
            tileBitmap = BitmapFactory.decodeResource(context.getResources(), tileDrawable);
            if (tileBitmap != null) {
                tileHeight = tileBitmap.getHeight();
            }
        }
    }

    /**
     * Reserves offset + 2 * dotRadius on the leading side, which is the right side in RTL and the
     * left otherwise. With the 12 px radius example that is 36 px, and the dot drawn at offset
     * covers 0 to 24 px of the gutter. Only that one side is set; the other sides keep what the
     * super call left.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (rtl) {
            outRect.right = offset + dotRadius * 2;
        } else {
            outRect.left = offset + dotRadius * 2;
        }
    }

    /**
     * Decides whether a line continues below the last dot; the two-argument constructor sets it to
     * true.
     */
    private boolean drawBottomLine;

    /**
     * Draws beneath the item views, tiles first, so the last-item card paints over them.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawBackgroundTiles(c, parent);
        drawLastItemCard(c, parent);
    }

    private void drawBackgroundTiles(Canvas canvas, RecyclerView parent) {
        // A missing bitmap or a zero-size tile would break the column and row division, so tiling
        // is skipped.
        if (tileBitmap == null || tileHeight <= 0 || tileBitmap.getWidth() <= 0) {
            return;
        }

        int viewWidth = parent.getWidth();
        int viewHeight = parent.getHeight();
        int tileWidth = tileBitmap.getWidth();
        int tileH = tileHeight;

        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // 计算需要绘制的列数和行数
        int cols = (int) Math.ceil((double) viewWidth / tileWidth);
        // Tiles repeat from the top-left corner. For example, a 1080 px wide view with 400 px
        // tiles gives ceil(2.7) = 3 columns, at x = 0, 400 and 800.
        int rows = (int) Math.ceil((double) viewHeight / tileH);

        // 循环绘制所有瓦片
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                int left = col * tileWidth;
                int top = row * tileH;
                int right = Math.min(left + tileWidth, viewWidth);
                int bottom = Math.min(top + tileH, viewHeight);

                // Edge tiles are cropped, not scaled. In the 1080 px example the last column's
                // source width is min(400, 280) = 280, which matches its 280 px destination.
                Rect src = new Rect(0, 0,
                        Math.min(tileWidth, viewWidth - left),
                        Math.min(tileH, viewHeight - top));
                Rect dst = new Rect(left, top, right, bottom);

                canvas.drawBitmap(tileBitmap, src, dst, null);
            }
        }
    }

    /**
     * Draws over the items so the line and dots stay visible above item content; lines go first so
     * the dots cover the line ends.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null) {
            return;
        }

        // Counts attached child views, not adapter items, so only items currently laid out get
        // dots.
        int itemCount = parent.getChildCount();
        if (itemCount == 0) {
            return;
        }

        // 确定小圆点的X坐标
        int circleX;
        if (rtl) {
            // Uses the same gutter geometry as getItemOffsets, measured from the padded edge, so
            // the dot centre sits offset pixels in from that edge.
            circleX = parent.getWidth() - parent.getPaddingRight() - offset;
        } else {
            circleX = parent.getPaddingLeft() + offset;
        }

        List<int[]> dotPoints = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            View child = parent.getChildAt(i);
            int cy = 0;
            int pos = parent.getChildAdapterPosition(child);
            // Children that have no adapter position get no dot.
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }

            View indicatorView = findIndicatorView(child);
            if (indicatorView != null) {
                int[] location = new int[2];
                indicatorView.getLocationInWindow(location);
                int[] parentLocation = new int[2];
                parent.getLocationInWindow(parentLocation);
                int relativeY = location[1] - parentLocation[1];
                // Subtracting the two window positions converts the indicator's position inside
                // nested item layouts into RecyclerView coordinates. The dot then sits at the
                // indicator's vertical centre plus 8 px.
                cy = relativeY + indicatorView.getHeight() / 2 + 8;
            } else {
                // Without a visible indicator, the dot falls 24dp below the child's top edge.
                cy = child.getTop() + (int) (child.getResources().getDisplayMetrics().density * 24);
            }
            // Each entry holds x, y and the adapter position; only x and y are read when drawing.
            dotPoints.add(new int[]{circleX, cy, pos});
        }

        if (dotPoints.isEmpty()) {
            return;
        }

        // 绘制虚线
        drawDividerLines(c, parent, dotPoints, circleX);

        // 绘制小圆点
        for (int[] point : dotPoints) {
            c.drawCircle(point[0], point[1], dotRadius, dotPaint);
        }
    }

    /**
     * Connects the dots in list order with vertical dashed segments at circleX: one from the
     * canvas top to the first dot, one between each consecutive pair, and optionally one below the
     * last dot.
     */
    private void drawDividerLines(Canvas canvas, RecyclerView parent, List<int[]> dotPoints, int circleX) {
        if (dotPoints.isEmpty()) {
            return;
        }
        // Read only in the single-dot case: the bottom of the content area, less 1dp when
        // extendLast is set.
        int viewHeight = parent.getHeight() - parent.getPaddingBottom() - (extendLast ? DensityUtils.dp2Px(1) : 0);
        int[] firstDot = dotPoints.get(0);
        int[] lastDot = dotPoints.get(dotPoints.size() - 1);

        // 绘制第1个圆点到顶部的连接线
        if (dotPoints.size() == 1) {
            // With a single dot, the line either spans the whole height or stops at the dot, and
            // the method returns before the trailing-line step.
            if (drawBottomLine) {
                canvas.drawLine(circleX, 0, circleX, viewHeight, linePaint);
            } else {
                canvas.drawLine(circleX, 0, circleX, firstDot[1], linePaint);
            }
            return;
        } else {
            canvas.drawLine(circleX, 0, circleX, firstDot[1], linePaint);
            // 绘制连续圆点之间的连线
            for (int i = 0; i < dotPoints.size() - 1; i++) {
                // For dots at y = 60, 200 and 340 this draws 60–200 and 200–340, after the 0–60
                // segment from the top.
                int[] startDot = dotPoints.get(i);
                int[] endDot = dotPoints.get(i + 1);
                canvas.drawLine(circleX, startDot[1], circleX, endDot[1], linePaint);
            }
        }

        // The trailing line runs from the last dot to the parent's height, shortened by DensityUtils.dp2Px(1)
        // when extendLast is set.
        if (drawBottomLine) {
            canvas.drawLine(circleX, lastDot[1], circleX, parent.getHeight()
                    - (extendLast ? DensityUtils.dp2Px(1) : 0), linePaint);
        }
    }


    /**
     * Paints cardBackground as a rounded card from the top of the last adapter item down to the
     * bottom of the list. It draws only while that item's view is attached and does nothing
     * otherwise.
     */
    private void drawLastItemCard(Canvas canvas, RecyclerView parent) {
        if (cardBackground == null || parent.getAdapter() == null) {
            return;
        }

        int itemCount = parent.getAdapter().getItemCount();
        int lastPos = itemCount - 1;

        // 查找最后一项的 View
        View lastChild = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == lastPos) {
                lastChild = child;
                break;
            }
        }

        if (lastChild == null) {
            return;
        }

        // 计算左右上下边界
        int leftMargin = DensityUtils.dp2Px(1);
        int rightMargin = DensityUtils.dp2Px(1);
        int bottomMargin = DensityUtils.dp2Px(1);

        // The card spans the full width less 1dp on each side and ends 1dp above the
        // RecyclerView's bottom edge, whatever the last item's own height.
        int left = leftMargin;
        int top = lastChild.getTop();
        int right = parent.getWidth() - rightMargin;
        int bottom = parent.getHeight() - bottomMargin;

        // 绘制卡片背景
        canvas.save();
        Path cardPath = new Path();
        float cardRadius = CardBackgroundUtils.getCardRadius(parent.getContext());
        RectF rect = new RectF(left, top, right, bottom);
        cardPath.addRoundRect(rect, cardRadius, cardRadius, Path.Direction.CW);
        RoundCornerUtils.clipPath(canvas, cardPath, parent);
        cardBackground.setBounds(left, top, right, bottom);
        cardBackground.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the indicator only when it exists and is VISIBLE. INVISIBLE or GONE indicators make
     * onDrawOver fall back to the fixed 24dp position.
     */
    private View findIndicatorView(View itemView) {
        View indicatorView = itemView.findViewById(indicatorViewId);
        if (indicatorView != null && indicatorView.getVisibility() == View.VISIBLE) {
            return indicatorView;
        }
        return null;
    }
}
